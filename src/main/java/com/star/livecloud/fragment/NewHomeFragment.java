/*
 * Home screen with two tabs, HomeFragment then CurriculumFragment, shown in a ViewPager driven by
 * a SlidingTabLayout. ButterKnife binds tabs and vpHome in onCreateView and clears them in
 * onDestroyView, and the pager is built in onActivityCreated, after binding. Page selections are
 * broadcast on the default EventBus as MessageEvent objects, tagged "NewHomeFragment" with the
 * index, and the very first selection is also tagged "isonCreate".
 */
package com.star.livecloud.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.flyco.tablayout.SlidingTabLayout;
import com.star.livecloud.R;
import com.star.livecloud.event.MessageEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.selrivo.base.MyBaseFragment;

/**
 * 首页
 */

public class NewHomeFragment extends MyBaseFragment {

    public static final String TAG = "com.star.livecloud.fragment.NewHomeFragment";

    @BindView(R.id.tabs)
    SlidingTabLayout tabs;
    @BindView(R.id.vp_home)
    ViewPager vpHome;
    Unbinder unbinder;

    private CurriculumFragment CFragment;
    private HomeFragment HFragment ;
    private ArrayList<Fragment> mFragments;

    /**
     * Stays true until the first onPageSelected call, so the "isonCreate" event is posted at most
     * once per fragment instance.
     */
    private boolean isonCreate = true;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_home,container,false);
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    private void initView() {
        mFragments=new ArrayList<>();
        String[] tabTitles ;
        HFragment=new HomeFragment();
        CFragment=new CurriculumFragment();
        mFragments.add(HFragment);
        mFragments.add(CFragment);

        // Titles must follow the order of mFragments: index 0 is the home page, index 1 the
        // curriculum page.
        tabTitles=new String[]{getString(R.string.course_home_fragment),getString(R.string.curriculum)};

        tabs.setViewPager(vpHome,tabTitles, getActivity(),mFragments);


        vpHome.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Posts the selected index for every page except index 2.
                if (position!=2){
                    EventBus.getDefault().post(new MessageEvent("NewHomeFragment",position) );
                }
                if (isonCreate){
                    isonCreate = false;
                    EventBus.getDefault().post(new MessageEvent("isonCreate",position));
                }


            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields; the binding throws IllegalStateException if unbind is called a
        // second time.
        unbinder.unbind();
    }
}
