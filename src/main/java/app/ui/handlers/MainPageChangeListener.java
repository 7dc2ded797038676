/*
 * Keeps the home and me tabs in step with the main pager and reports page views. Scrolling selects
 * the tab of the nearer page, and each selection sends a display event.
 */
package app.ui.handlers;

import android.content.Context;

import androidx.viewpager.widget.ViewPager;

import app.util.Logger;

import com.lanvarix.tinter.ui.activity.MainActivity;
import com.umeng.analytics.MobclickAgent;

public class MainPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

    public final MainActivity activity;

    public MainPageChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Rounds the scroll offset to the nearer page. At position 0 with offset 0.6 the page is
        // 1, so the me tab is selected once the swipe passes halfway.
        int page = position + Math.round(positionOffset);
        activity.mTabHome.setSelected(page == 0);
        activity.mTabMe.setSelected(page == 1);
    }

    @Override
    public void onPageSelected(int position) {
        Context context = activity.getContext();
        // Any position other than 0 counts as the my-work page.
        String event = position == 0 ? "home_page_display" : "my_work_page_display";
        Logger.log();
        MobclickAgent.onEvent(context, event);
    }
}
