/*
 * Pages one ClassifyListFragment per category title, each created by class name with its title
 * under "extra.classify" in the arguments. setTitles replaces the titles and notifies the pager.
 * Because getItemPosition answers POSITION_NONE, the pager then drops and rebuilds every shown
 * page against the new titles.
 */
package app.adapter.classify;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import com.lanvarix.tinter.ui.fragment.ClassifyListFragment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class ClassifyPagerAdapter extends FragmentPagerAdapter {

    public final Context      context;
    public final List<String> titles;

    public ClassifyPagerAdapter(@NonNull Context context, @NonNull FragmentManager fragmentManager) {
        super(fragmentManager);
        this.context = context;
        this.titles = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        // The position must be below getCount, since titles.get throws otherwise.
        bundle.putString("extra.classify", titles.get(position));

        return Fragment.instantiate(context, ClassifyListFragment.class.getName(), bundle);
    }

    /**
     * Pages are found again by this id, so it follows the title: a new list of titles gets new
     * pages instead of the old ones with their old categories.
     */
    @Override
    public long getItemId(int position) {
        return titles.get(position).hashCode();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    public void setTitles(@Nullable Collection<String> collection) {
        synchronized (this) {
            titles.clear();

            // Null and empty both leave zero pages.
            if (collection != null && !collection.isEmpty()) {
                titles.addAll(collection);
            }

            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Declaring every page gone makes notifyDataSetChanged rebuild all pages instead of
        // keeping stale ones by position.
        return PagerAdapter.POSITION_NONE;
    }
}
