/*
 * Builds the launcher screen: the toolbar becomes the action bar, a ViewPager gets a two-page
 * adapter, and the TabLayout makes its tabs from that pager.
 */
package com.dortania.fakechat.activity;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dortania.fakechat.R;
import com.dortania.fakechat.fragments.Chats;
import com.dortania.fakechat.fragments.Contacts;
import com.google.android.material.tabs.TabLayout;

/**
 * The launcher: the Chats and Contacts fragments as two tabs under a toolbar with the app's name.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar() returns the toolbar only after setSupportActionBar has run, so
        // these two calls must stay in this order.
        getSupportActionBar().setTitle(getString(R.string.app_name));

        ViewPager viewPager = findViewById(R.id.viewpager);
        // With this behavior only the page in view is resumed; the other fragment stops at
        // started.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                // The pager calls getItem only when it has no fragment for that position yet, and
                // it reuses that fragment afterwards; any position other than 0 gives Contacts.
                return position == 0 ? new Chats() : new Contacts();
            }

            @Override
            public int getCount() {
                // This count must agree with the position checks in getItem and getPageTitle; with
                // 3, positions 1 and 2 would both be Contacts.
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == 0 ? R.string.chats : R.string.contacts);
            }
        });
        TabLayout tabs = findViewById(R.id.tabs);
        // The tabs are made from the adapter's getPageTitle, so this must follow setAdapter.
        tabs.setupWithViewPager(viewPager);
    }
}
