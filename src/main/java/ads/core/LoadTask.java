package ads.core;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.Logger;

/**
 * Base for ad tasks. Subclasses choose between immediate and deferred loading by overriding
 * isImmediate, show(CompleteListener) and load(LoadListener). Lifecycle hooks do nothing by default.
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

    public void show(@NonNull CompleteListener callback) {
    }

    public void load(@NonNull LoadListener callback) {
    }

    /**
     * Returns this task unless a subclass overrides it.
     */
    public LoadTask unwrap() {
        return this;
    }

    /**
     * Immediate tasks call onLoad and then show on the same listener. Deferred tasks get
     * a ForwardingCallback, so a later onLoad from it keeps that order and an error still reaches
     * the listener.
     */
    public void show(@NonNull Listener listener) {
        if (isImmediate()) {
            listener.onLoad(this);
            show((CompleteListener) listener);
        } else {
            load(new ForwardingCallback(this, listener));
        }
    }

    public void load() {
        // Reports to NO_OP rather than to any caller listener, so stopping only logs.
        load(LoadListener.NO_OP);
    }

    /**
     * The banner listener stored by setListener; null for tasks nobody listens to.
     */
    @Nullable
    public Listener listener;

    /**
     * Stores the listener and shows at once, since the page has set its content before this.
     */
    public void setListener(@Nullable Listener listener) {
        this.listener = listener;
        refresh();
    }

    /**
     * Shows again for a stored listener; tasks without one (splash, rewarded) do nothing.
     */
    public void refresh() {
        if (listener != null) {
            show(listener);
        }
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

    public interface LoadListener {
        void onLoad(@NonNull LoadTask task);

        void onError(@NonNull LoadTask task, int code);

        LoadListener NO_OP = new LoggingCallback();
    }

    public interface CompleteListener {
        void onShow(@NonNull LoadTask task);

        void onClick(@NonNull LoadTask task);

        void onComplete(@NonNull LoadTask task, @Nullable Bundle result);

        // The default listener: it only logs
        CompleteListener NO_OP = new LoggingCompleteListener();
    }


    /**
     * One object serves both load(LoadListener) and show(CompleteListener), which is what show(Listener) relies on.
     */
    public interface Listener extends LoadListener, CompleteListener {
        // The default listener: it only logs
        Listener NO_OP = new LoggingListener();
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
            Logger.debug();

            if(delegate != null) {
                delegate.onLoad(task);
            }
        }

        @Override
        public void onShow(@NonNull LoadTask task) {
            Logger.debug();

            if(delegate != null) {
                delegate.onShow(task);
            }
        }

        @Override
        public void onClick(@NonNull LoadTask task) {
            Logger.debug();

            if(delegate != null) {
                delegate.onClick(task);
            }
        }

        @Override
        public void onError(@NonNull LoadTask task, int code) {
            Logger.debug();

            if(delegate != null) {
                delegate.onError(task, code);
            }
        }

        @Override
        public void onComplete(@NonNull LoadTask task, @Nullable Bundle result) {
            Logger.debug();

            if(delegate != null) {
                delegate.onComplete(task, result);
            }
        }
    }

}
