/*
 * Hosts the two-page home screen plus a floating prop-store entry. onCreate registers with
 * EventBus, sets up the pager and analytics, starts login and startup tasks, requests the popup
 * configuration, and refreshes pay and tips data. Later EventBus events fill in the store button
 * and switch tabs. The Home and Me tab buttons drive the pager directly and keep their selected
 * state in step, while the sketch tab opens another activity instead.
 */
package com.lanvarix.tinter.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import app.adapter.home.HomePagerAdapter;
import app.ads.slot.MarkerSlot;
import app.ads.slot.RewardedSlot;
import app.color.fill.data.PopupConfHandler;
import app.data.DeployConfig;
import app.data.PopupConfExtractor;
import app.color.fill.data.PopupConfResponse;
import app.data.Tips;
import app.event.PayConfLoadedEvent;
import app.color.fill.event.TabChangeEvent;
import app.net.http.Http;
import app.share.HuaweiHelper;
import app.ui.handlers.BaseActivity;
import app.ui.handlers.MainPageChangeListener;
import app.dialog.PropStoreDialog;
import app.util.Logger;
import app.sdk.common.startup.tasks.StartupTasks;

import com.color365.sketch.R;
import com.lanvarix.tinter.ui.widget.propstore.FloatStoreLayout;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主页
 */
@RewardedSlot
@MarkerSlot
public final class MainActivity extends BaseActivity {

    @BindView(R.id.store)
    public FloatStoreLayout mFloatStore;
    @BindView(R.id.tab_home)
    public Button mTabHome;
    @BindView(R.id.tab_me)
    public Button mTabMe;
    @BindView(R.id.view_pager)
    public ViewPager mViewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // This registration is paired with unregister in onDestroy. The two @Subscribe methods
        // receive events only between those two calls.
        EventBus.getDefault().register(this);
        // Keeps up to two pages on each side of the current one alive, rather than the default of
        // one.
        mViewPager.setOffscreenPageLimit(2);
        HomePagerAdapter adapter = new HomePagerAdapter(getContext(), getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(new MainPageChangeListener(this));
        Context context = getContext();
        Logger.debug();
        MobclickAgent.onEvent(context, "home_page_display");
        HuaweiHelper.login(this);
        StartupTasks.start();
        // The response is mapped by PopupConfExtractor before the switch to the main thread, so
        // only the handling runs on the UI thread. A failure is only logged.
        Http.apiRequest("ColorFill.getPopupConfV3")
                .asyncResp(new PopupConfResponse())
                .subscribeOn(Schedulers.io())
                .map(PopupConfExtractor.INSTANCE)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(conf -> PopupConfHandler.handle(this, conf), Logger::error);

        Tips.TipsHolder.instance.refreshPayConf();
        Tips.TipsHolder.instance.fetchTips();

        // The store keeps its layout visibility unless the deploy config enables it.
        if (DeployConfig.DeployHolder.instance.isPropStoreVisible()) {
            mFloatStore.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStoreEvent(@NonNull PayConfLoadedEvent e) {
        // This runs on the main thread whatever thread posts the event. The store becomes
        // clickable only once the pay config has loaded, and each event replaces the previous
        // click listener.
        mFloatStore.setFirstCharge(Tips.TipsHolder.instance.hasNewHandTip());
        mFloatStore.setOnClickListener(v -> {
            PropStoreDialog.show(v.getContext());
            Context context = getContext();
            Logger.debug();
            MobclickAgent.onEvent(context, "home_prop_store_click");
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabChanged(@NonNull TabChangeEvent event) {
        // Lets other components switch the pager by posting a TabChangeEvent. The tab buttons'
        // selected state is not updated here.
        mViewPager.setCurrentItem(event.position);
    }

    @OnClick(R.id.subscribe)
    @SuppressLint("CheckResult")
    public void onSubscribeClick(@NonNull View view) {
    }

    @OnClick({R.id.tab_home, R.id.tab_me, R.id.tab_sketch})
    public void onTabClick(@NonNull View view) {
        // Home and Me map to pages 0 and 1 and swap the selected state between the two buttons.
        // The sketch tab leaves the pager and the selection alone and launches PrivetroActivity
        // from the tapped view.
        switch (view.getId()) {
            case R.id.tab_home:
                mViewPager.setCurrentItem(0);
                mTabHome.setSelected(true);
                mTabMe.setSelected(false);
                break;
            case R.id.tab_me:
                mViewPager.setCurrentItem(1);
                mTabHome.setSelected(false);
                mTabMe.setSelected(true);
                break;
            case R.id.tab_sketch:
                Context context = getContext();
                Logger.debug();
                MobclickAgent.onEvent(context, "diy_tab_click");
                PrivetroActivity.launch(getContext(), null, view);
                break;
        }
    }
}
