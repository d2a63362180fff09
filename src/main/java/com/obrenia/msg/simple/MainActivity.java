/*
 * Builds the app's one screen: onCreate creates the four page fragments once, reads their titles
 * from the page_titles array and hands both to an anonymous FragmentPagerAdapter on the pager. The
 * adapter answers purely by position, so index i of pages and of titles must describe the same
 * page, and titles needs at least as many entries as pages.
 */
package com.obrenia.msg.simple;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.obrenia.msg.simple.fragment.AppGridFragment;
import com.obrenia.msg.simple.fragment.AppListFragment;
import com.obrenia.msg.simple.fragment.SettingsFragment;
import com.obrenia.msg.simple.fragment.StatisticsFragment;

// The launcher activity: the four pages, with their titles, in a ViewPager.
public class MainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        final Fragment[] pages = new Fragment[]{new AppListFragment(), new StatisticsFragment(), new AppGridFragment(), new SettingsFragment()};
        final String[] titles = getResources().getStringArray(R.array.page_titles);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls getItem only for a position with no fragment already
                // in the fragment manager, so these instances are used only when a page is first
                // added.
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
    }
}
