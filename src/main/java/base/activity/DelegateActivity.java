/*
 * Subclasses use bindLifecycle with RxJava's compose, so a subscription is disposed at the
 * opposite lifecycle event; for example, one started in onResume ends in onPause.
 */
package base.activity;

import androidx.annotation.NonNull;

import com.trello.rxlifecycle3.LifecycleTransformer;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

/**
 * The base of the app's activities: an AppCompat activity whose streams can end with its lifecycle.
 */
public abstract class DelegateActivity extends RxAppCompatActivity {

    /** Ends a stream when the activity reaches the matching end of its lifecycle. */
    @NonNull
    public <T> LifecycleTransformer<T> bindLifecycle() {
        return bindToLifecycle();
    }
}
