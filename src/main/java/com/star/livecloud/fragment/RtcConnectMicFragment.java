/*
 * Hosts two child fragments in a ViewPager with one tab each. onActivityCreated fills the title
 * and fragment lists, then setPager attaches the pager adapter, the tab listener and the tab link,
 * in that order.
 */
package com.star.livecloud.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.star.livecloud.R;

import java.util.ArrayList;
import java.util.List;

import org.selrivo.base.MyBaseFragment;

public class RtcConnectMicFragment extends MyBaseFragment
{

    private View rootView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Parallel to titles: page i shows fragments[i] under titles[i], so both lists must keep the
     * same length.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        this.rootView = inflater.inflate(R.layout.popwin_live_rtc_connect_mic, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Runs after the view is inflated, because it looks up the tab and pager views in
        // rootView.
        setPopupConnectMicView(rootView, null);

    }


    public static RtcConnectMicFragment newInstance(String param)
    {
        RtcConnectMicFragment fragment = new RtcConnectMicFragment();

        Bundle bundle = new Bundle();
        bundle.putString("data", param);

        fragment.setArguments(bundle);

        return fragment;
    }

    private void setPopupConnectMicView(View view, PopupWindow popupWindow)
    {
        tabLayout = view.findViewById(R.id.tabLayout);
        viewPager = view.findViewById(R.id.viewPager);

        // Both lists are cleared first, so running this again does not add duplicate pages.
        titles.clear();
        titles.add("\u8fde\u9ea6\u7ba1\u7406");
        titles.add("\u9080\u8bf7\u8fde\u9ea6");


        fragments.clear();
        fragments.add(RtcConnectMicManagerFragment.newInstance(""));
        fragments.add(RtcConnectMicInvitationFragment.newInstance(""));

        setPager();

    }

    private void setPager()
    {
        // Uses the child fragment manager because the pages are nested inside this fragment.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager())
        {

            @Override
            public Fragment getItem(int position)
            {
                return fragments.get(position);
            }

            @Override
            public int getCount()
            {
                return fragments.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object)
            {
                super.destroyItem(container, position, object);

            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position)
            {
                return titles.get(position);
            }

            public void setPageTitle(int index, String title)
            {
                // Ignores out-of-range indexes; with two titles, index 2 changes nothing.
                if (index >= 0 && index < titles.size())
                {
                    titles.set(index, title);

                    notifyDataSetChanged();
                }
            }
        });

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
        {
            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab)
            {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab)
            {

            }
        });

        // Called after the adapter is set, so the tabs are built from getPageTitle.
        tabLayout.setupWithViewPager(viewPager);

        // The limit equals the page count (2), so both pages stay alive rather than being
        // destroyed when the user swipes away.
        viewPager.setOffscreenPageLimit(fragments.size());
    }

}
