/*
 * Tests the main screen. The sketch tab starts PrivetroActivity without moving the pager. Without
 * a backend the screen still opens and the category page shows its empty view. The floating store
 * shows for the channel list all, shows its first-charge badge once the Tips::NewHand item
 * arrives, and opens PropStoreDialog. Tests that change shared state, such as the Rx plugins, the
 * server config or the tip items, put it back in finally blocks.
 */
package com.lanvarix.tinter.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import app.data.DeployConfig;
import app.data.Tips;
import app.dialog.PropStoreDialog;
import app.event.PayConfLoadedEvent;

import com.lanvarix.tinter.model.deploy.Server;
import com.lanvarix.tinter.model.store.PropItem;
import com.lanvarix.tinter.ui.fragment.ClassifyFragment;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import butterknife.internal.DebouncingOnClickListener;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    // ButterKnife's click debouncing is one static flag that a post to the main looper turns back on; a test that
    // ends before that post runs leaves clicks off for the tests after it.
    @Before
    public void enableClicks() throws Exception {
        // The field is not public and is static, so it is opened with setAccessible and set with a
        // null target.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    @Test
    public void sketchTabOpensTheDrawingBoard() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(com.color365.sketch.R.id.tab_sketch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PrivetroActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The tab starts another screen instead of switching pages, so the pager stays on page 0.
        assertEquals(0, main.mViewPager.getCurrentItem());
    }

    @Test
    public void withoutTheServerTheMainScreenOpensAndItsCategoryPageShowsTheError() {
        List<Throwable> unhandled = new ArrayList<>();
        // Errors Rx cannot deliver are collected instead of thrown. The empty list at the end
        // shows every failed request reached a subscriber.
        RxJavaPlugins.setErrorHandler(unhandled::add);
        // trampoline runs io work at once on the calling thread, so the failed requests have
        // already answered before the looper drain below.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            ClassifyFragment classify = (ClassifyFragment) main.getSupportFragmentManager().getFragments().get(0);
            assertEquals(View.VISIBLE, classify.mEmptyView.getVisibility());
            assertEquals(Collections.emptyList(), unhandled);
        } finally {
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void storeShowsOnItsChannelsWithItsFirstChargeBadgeAndOpensThePropStore() {
        DeployConfig deploy = DeployConfig.DeployHolder.instance;
        Server before = deploy.serverConfig;
        Server conf = new Server();
        conf.androidShowPropStoreChannels = Collections.singletonList("all");
        // serverConfig is set directly rather than through applyServer, and the old value is kept
        // so it can be put back.
        deploy.serverConfig = conf;
        List<PropItem> items = Tips.TipsHolder.instance.tipItems;
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertEquals(View.VISIBLE, main.mFloatStore.getVisibility());
            PropItem newHand = new PropItem();
            newHand.type = "Tips::NewHand";
            newHand.title = "New hand";
            newHand.times = 5;
            newHand.payMoney = 100;
            // tipItems is the shared instance, so it is cleared here and in finally instead of
            // being replaced.
            items.clear();
            items.add(newHand);
            // Posting the event is what brings the new item to the badge. The looper drain lets
            // the badge change run on the main thread.
            EventBus.getDefault().post(new PayConfLoadedEvent());
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.VISIBLE, main.mFloatStore.firstChargeView.getVisibility());
            main.mFloatStore.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(ShadowDialog.getLatestDialog() instanceof PropStoreDialog);
        } finally {
            deploy.serverConfig = before;
            items.clear();
        }
    }
}
