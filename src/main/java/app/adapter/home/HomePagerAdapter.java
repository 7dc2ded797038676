/*
 * Two fixed home pages: ClassifyFragment at position 0 and MeFragment at 1. The count follows the
 * array, and each page is created by class name with no arguments, so adding a page means adding
 * its class name here.
 */
package app.adapter.home;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lanvarix.tinter.ui.fragment.ClassifyFragment;
import com.lanvarix.tinter.ui.fragment.MeFragment;

public final class HomePagerAdapter extends FragmentPagerAdapter {

    public final Context context;
    public final static String[] classNames = new String[]{
            ClassifyFragment.class.getName(),
            MeFragment.class.getName()
    };

    public HomePagerAdapter(@NonNull Context context, @NonNull FragmentManager fragmentManager) {
        super(fragmentManager);
        this.context = context;
    }

    @Override
    public int getCount() {
        return classNames.length;
    }

    @Override
    public Fragment getItem(int position) {
        return Fragment.instantiate(context, classNames[position]);
    }
}
