/*
 * Builds the tabs of the creations page. Each tab is a CreationListFragment made through
 * Fragment.instantiate with an "extra.type" argument, and each title comes from the me_tab_titles
 * string array.
 */
package app.ui.creation;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.color365.sketch.R;
import com.lanvarix.tinter.ui.fragment.CreationListFragment;

public final class CreationPagerAdapter extends FragmentPagerAdapter {
    public final Context context;
    public final String[] titles;
    public final int[] tabTypes;

    public CreationPagerAdapter(@NonNull Context context, @NonNull FragmentManager manager) {
        super(manager);
        this.context = context;
        titles = context.getResources().getStringArray(R.array.me_tab_titles);
        // Entries pair with titles by index: tab 0 lists type 0 and tab 1 lists type 2. getCount
        // uses titles.length, so me_tab_titles must have at most two entries for getItem to stay
        // within this array.
        tabTypes = new int[]{
                0,
                2
        };
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("extra.type", tabTypes[position]);
        return Fragment.instantiate(context, CreationListFragment.class.getName(), bundle);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Positions at or past titles.length give a null title instead of throwing.
        return position < titles.length ? titles[position] : null;
    }
}
