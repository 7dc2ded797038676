/*
 * Reports which classify page is shown. On each page selection it reads that page's title from the
 * activity's adapter and sends a material_list_display analytics event.
 */
package app.ui.handlers;

import android.content.Context;
import android.text.TextUtils;

import androidx.viewpager.widget.ViewPager;

import app.util.Logger;

import com.lanvarix.tinter.ui.activity.ClassifyActivity;
import com.umeng.analytics.MobclickAgent;

public class ClassifyPageListener extends ViewPager.SimpleOnPageChangeListener {

    public final ClassifyActivity activity;

    public ClassifyPageListener(ClassifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        Context context = activity.getContext();
        String label = ClassifyActivity.getAdapter(activity).titles.get(position);
        Logger.log();
        // A null or empty title sends the event without a label.
        if (TextUtils.isEmpty(label)) {
            MobclickAgent.onEvent(context, "material_list_display");
        } else {
            MobclickAgent.onEvent(context, "material_list_display", label);
        }
    }
}
