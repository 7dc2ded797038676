/*
 * Delays a page's first-time work until the page is resumed, visible to the user and has a view.
 * Both setUserVisibleHint and onResume try dispatchLazyInit, because either one can come last.
 * Destroying the view clears the flag, so a re-created view runs the initialisation again.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A page of a ViewPager: its views are bound when its view is made ({@link #bindLazyViews}), and
 * {@link #onLazyInit} runs once the page is first shown to the user.
 */
public abstract class LazyLoadFragment extends BaseFragment {
    /**
     * True from the first onLazyInit call until the view is destroyed.
     */
    private boolean lazyInitDone;
    /**
     * The bundle from the latest onCreateView, which is handed to onLazyInit.
     */
    private Bundle savedState;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        savedState = savedInstanceState;
        bindLazyViews(rootView, savedInstanceState);
        return rootView;
    }

    @CallSuper
    public void bindLazyViews(View rootView, @Nullable Bundle savedInstanceState) {
        bindViews(rootView, savedInstanceState);
    }

    /** Runs once the page is first visible, after its views are bound. */
    public void onLazyInit(@Nullable Bundle savedInstanceState) {
    }

    /** Runs when the page's view goes, before its views are unbound. */
    public void dispatchDestroyView() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        dispatchLazyInit();
    }

    @Override
    public void onResume() {
        super.onResume();
        dispatchLazyInit();
    }

    private void dispatchLazyInit() {
        // For example, an off-screen page is resumed with the hint false and waits. Swiping to it
        // sets the hint true and runs onLazyInit. A hint set before the view exists waits for
        // onResume.
        if (!lazyInitDone && isResumed() && getUserVisibleHint() && getView() != null) {
            // Set before the call, so a nested dispatch cannot run it twice.
            lazyInitDone = true;
            onLazyInit(savedState);
        }
    }

    @Override
    public void onDestroyView() {
        dispatchDestroyView();
        // Reset after dispatchDestroyView, so that hook still sees the done state.
        lazyInitDone = false;
        super.onDestroyView();
    }
}
