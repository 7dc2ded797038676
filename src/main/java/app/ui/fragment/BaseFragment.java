/*
 * Base for the app's fragments: it inflates the layout, binds views when asked, and sends every
 * lifecycle step into a BehaviorSubject that lifecycle() turns into a stream terminator. Start
 * steps are sent after super, so streams bound then see the new state. End steps are sent before
 * super, so streams stop while views and context still exist. onDestroyView also closes the
 * loading dialog and unbinds the views.
 */
package app.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.trello.rxlifecycle3.LifecycleTransformer;
import com.trello.rxlifecycle3.android.FragmentEvent;
import com.trello.rxlifecycle3.android.RxLifecycleAndroid;

import app.dialog.LoadingDialog;
import butterknife.ButterKnife;
import butterknife.Unbinder;
import io.reactivex.subjects.BehaviorSubject;

/**
 * A fragment whose view comes from {@link #getLayoutId()}, whose views are bound with ButterKnife in
 * {@link #bindViews}, and whose streams can end with its lifecycle through {@link #lifecycle()}.
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Keeps the latest event, so a stream bound at any time picks the matching end. For example, a
     * stream bound after START ends at STOP.
     */
    private final BehaviorSubject<FragmentEvent> lifecycleEvents = BehaviorSubject.create();
    /**
     * Null until bindViews runs, and null again after onDestroyView.
     */
    private Unbinder unbinder;
    /**
     * Made on the first showLoading call and reused for the rest of the fragment's life.
     */
    private Dialog loading;

    public abstract int getLayoutId();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Not attached to the container here, because the fragment manager adds the returned view.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @CallSuper
    public void bindViews(View rootView, @Nullable Bundle savedInstanceState) {
        // Nothing in this class calls this method, so subclasses must. Overrides must call super,
        // or the unbinding in onDestroyView is skipped.
        unbinder = ButterKnife.bind(this, rootView);
    }

    /** Ends a stream (Observable or Flowable) at the matching end of this fragment's lifecycle. */
    @NonNull
    public <T> LifecycleTransformer<T> lifecycle() {
        return RxLifecycleAndroid.bindFragment(lifecycleEvents);
    }

    public void showLoading() {
        // requireContext throws if the fragment is not attached.
        if (loading == null) loading = new LoadingDialog(requireContext());
        loading.show();
    }

    public void dismissLoading() {
        // Does nothing if the dialog was never made.
        if (loading != null) loading.dismiss();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        lifecycleEvents.onNext(FragmentEvent.ATTACH);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleEvents.onNext(FragmentEvent.CREATE);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lifecycleEvents.onNext(FragmentEvent.CREATE_VIEW);
    }

    @Override
    public void onStart() {
        super.onStart();
        lifecycleEvents.onNext(FragmentEvent.START);
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycleEvents.onNext(FragmentEvent.RESUME);
    }

    @Override
    public void onPause() {
        // Sent before super, as are all the later teardown events.
        lifecycleEvents.onNext(FragmentEvent.PAUSE);
        super.onPause();
    }

    @Override
    public void onStop() {
        lifecycleEvents.onNext(FragmentEvent.STOP);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        lifecycleEvents.onNext(FragmentEvent.DESTROY_VIEW);
        // The dialog goes with the view, so it does not outlive the screen it covers.
        dismissLoading();
        if (unbinder != null) {
            unbinder.unbind();
            // Cleared so that a repeated onDestroyView does not unbind twice.
            unbinder = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        lifecycleEvents.onNext(FragmentEvent.DESTROY);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        lifecycleEvents.onNext(FragmentEvent.DETACH);
        super.onDetach();
    }
}
