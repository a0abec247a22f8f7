/*
 * Builds a scrollable six-tab screen whose pager shows one EPFeedListFragment per tab, created by
 * MyPagerAdapter from the tab's position. Tab and pager are kept in step both ways. The pager's
 * page-change listener moves the tab indicator. Selecting a tab moves the pager and saves the
 * position in Main.myPre under "KEY_LAST_SELECT_TAB". onCreateView reads that saved position back,
 * so the screen reopens on the last chosen tab. selectTab lets callers jump to a page once the
 * view exists.
 */
package com.vallador.podsisun;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallador.podsisun.com.DepthPageTransformer;

/**
 * {@link Fragment} subclass.
 */
public class MainTabFragment extends Fragment {
    String TAG = "MainTabFragment";
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private ViewPager viewPager;

    /**
     * Both values go into the arguments Bundle rather than fields, so they are still there when
     * the system recreates the fragment; onCreate reads them back.
     */
    public static MainTabFragment newInstance(String param1, String param2) {
        MainTabFragment fragment = new MainTabFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built with the plain constructor instead of
        // newInstance; both params then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view= inflater.inflate(R.layout.fragment_main_tab, container, false);

        TabLayout tabLayout = view.findViewById(R.id.tabLayout);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.lb_tab_utube));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.lb_tab_ted));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.lb_tab_bbc));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.lb_tab_voa));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.lb_tab_cnn));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.lb_tab_korean));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        viewPager = view.findViewById(R.id.viewPager);
        // The page count is taken from the tabs added above, so a new tab needs a matching branch
        // in MyPagerAdapter.getItem. The adapter uses this fragment's child manager, so the pages
        // go with it.
        final MyPagerAdapter adapter = new MyPagerAdapter(getChildFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        viewPager.setPageTransformer(true, new DepthPageTransformer());
        // Swiping the pager selects the matching tab, which also fires the tab listener below, so
        // swipes are saved as the last tab too.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                  viewPager.setCurrentItem(tab.getPosition());
                  // Saved on every selection, so the value always holds a position between 0 and
                  // 5.
                  Main.myPre.edit().putInt("KEY_LAST_SELECT_TAB", tab.getPosition()).apply();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // With nothing saved this is 0, the first page; a saved 2, for example, reopens the third
        // page, the "bbc" feed.
        int lastSelectTab = Main.myPre.getInt("KEY_LAST_SELECT_TAB", 0);
        viewPager.setCurrentItem(lastSelectTab);

        return view;
    }


    public void selectTab(int position) {
        // viewPager is only set in onCreateView, so calls made before the view is created are
        // ignored.
        if(viewPager!=null) viewPager.setCurrentItem(position);
    }


    /**
     * Inner class of the fragment; the page count is fixed when it is built and must match the
     * branches in getItem.
     */
    public class MyPagerAdapter extends FragmentStatePagerAdapter {

        int mNumOfTabs;

        public MyPagerAdapter(FragmentManager fm, int NumOfTabs) {
            super(fm);
            this.mNumOfTabs = NumOfTabs;
        }

        @Override
        public Fragment getItem(int position) {

            // Maps the position to the feed key given to the list fragment. Positions above 5
            // return null; getCount keeps the pager inside the six tabs.
            if(position==0) return EPFeedListFragment.newInstance("utube", "");
            else if(position==1) return EPFeedListFragment.newInstance("ted", "");
            else if(position==2) return EPFeedListFragment.newInstance("bbc", "");
            else if(position==3) return EPFeedListFragment.newInstance("voa", "");
            else if(position==4) return EPFeedListFragment.newInstance("cnn", "");
            else if(position==5) return EPFeedListFragment.newInstance("korean", "");
            else
                return null;
        }

        @Override
        public int getCount() {
            // Equals the tab count passed in onCreateView, which is 6 there.
            return mNumOfTabs;
        }
    }

}
