package ads.core;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.Logger;

/**
 * Base for ad tasks. Subclasses choose between immediate and deferred loading by overriding
 * isImmediate, reportSuccess and reportError. Lifecycle hooks do nothing by default.
 */
public abstract class LoadTask {
    /**
     * A single shared DefaultState instance, whose load always fails with 404.
     */
    public static final LoadTask DEFAULT_STATE = new DefaultState();

    @NonNull
    public abstract String getName();

    public boolean isImmediate() {
        return true;
    }

    public void reportSuccess(@NonNull CompleteListener callback) {
    }

    public void reportError(@NonNull ErrorListener callback) {
    }

    /**
     * Returns this task unless a subclass overrides it.
     */
    public LoadTask unwrap() {
        return this;
    }

    /**
     * Immediate tasks call onLoad and then reportSuccess on the same listener. Deferred tasks get
     * a ForwardingCallback, so a later onLoad from it keeps that order and an error still reaches
     * the listener.
     */
    public void load(@NonNull Listener listener) {
        if (isImmediate()) {
            listener.onLoad(this);
            reportSuccess(listener);
        } else {
            reportError(new ForwardingCallback(this, listener));
        }
    }

    public void stop() {
        // Reports to NO_OP rather than to any caller listener, so stopping only logs.
        reportError(ErrorListener.NO_OP);
    }

    public void onStart() {

    }

    public void onPause() {

    }

    public void onResume() {

    }

    public void onStop() {

    }

    public void onDestroy() {

    }

    public void onCancel() {

    }

    public interface ErrorListener {
        void onLoad(@NonNull LoadTask task);

        void onError(@NonNull LoadTask task, int code);

        ErrorListener NO_OP = new LoggingCallback();
    }

    public interface CompleteListener {
        void onShow(@NonNull LoadTask task);

        void onClick(@NonNull LoadTask task);

        void onComplete(@NonNull LoadTask task, @Nullable Bundle result);

        // Creates a logging listener when the interface is initialised
        boolean initialized = new LoggingCompleteListener() != null;
    }


    /**
     * One object serves both reportError and reportSuccess, which is what load() relies on.
     */
    public interface Listener extends ErrorListener, CompleteListener {
        // Creates a logging listener when the interface is initialised
        boolean initialized = new LoggingListener() != null;
    }

    // Passes each callback on to the delegate, if there is one
    public abstract static class ForwardingListener implements Listener {
        /**
         * May be null. Overrides that skip super neither log nor forward.
         */
        public final Listener delegate;

        public ForwardingListener(Listener delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onLoad(@NonNull LoadTask task) {
            Object[] args = {task.getName()};
            Logger.debug();

            if(delegate != null) {
                delegate.onLoad(task);
            }
        }

        @Override
        public void onShow(@NonNull LoadTask task) {
            Object[] args = {task.getName()};
            Logger.debug();

            if(delegate != null) {
                delegate.onShow(task);
            }
        }

        @Override
        public void onClick(@NonNull LoadTask task) {
            Object[] args = {task.getName()};
            Logger.debug();

            if(delegate != null) {
                delegate.onClick(task);
            }
        }

        @Override
        public void onError(@NonNull LoadTask task, int code) {
            Object[] args = {task.getName(), code};
            Logger.debug();

            if(delegate != null) {
                delegate.onError(task, code);
            }
        }

        @Override
        public void onComplete(@NonNull LoadTask task, @Nullable Bundle result) {
            Object[] args = {task.getName(), result};
            Logger.debug();

            if(delegate != null) {
                delegate.onComplete(task, result);
            }
        }
    }

}
