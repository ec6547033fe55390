/*
 * Shows settings as swipeable tabs. setupToolbar builds a pager adapter with two fixed tabs, adds
 * a third only for non-pro sessions, and links the tab strip to the pager so the titles come from
 * the adapter.
 */
package ru.melritra.pandora.ui.settings;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import ru.melritra.pandora.BaseActivity;

import unnamed.FirstTabFragment;
import unnamed.SecondTabFragment;
import unnamed.ThirdTabFragment;

public class ApplicationSettingsActivity extends BaseActivity {

    ViewPager viewPager;

    TabLayout tabLayout;

    @Override
    public void setupToolbar() {
        super.setupToolbar();

        // A new adapter is built on every call, so repeated setup replaces the tab set instead of
        // adding to it.
        TabsPagerAdapter adapter = new TabsPagerAdapter(getSupportFragmentManager());
        adapter.addTab(new FirstTabFragment(), getString(2131821397));
        adapter.addTab(new SecondTabFragment(), getString(2131821394));
        // Example: for a pro session getCount is 2 and only positions 0 and 1 are valid; otherwise
        // it is 3.
        if(!sessionManager.isPro())
            adapter.addTab(new ThirdTabFragment(), getString(2131821402));
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }


    class TabsPagerAdapter extends FragmentPagerAdapter {
        // Tab pages and their titles, in the same order
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        /**
         * Adds to both lists together, so one position indexes a page and its title alike.
         * Positions outside the count throw from the list lookups.
         */
        public void addTab(Fragment fragment, String title) {
           this.fragments.add(fragment);
            this.titles.add(title);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
