/*
 * Shows three ranking lists for one live room through one shared RecyclerView under a row of tabs.
 * Each tab selection calls load, which posts a request chosen by the tab index and, on success,
 * swaps in the adapter for that list. The field current holds the tab asked for last, so a late
 * answer for another tab is dropped. The static channelId is read each time a request is built.
 */
package com.star.livecloud.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.star.livecloud.adapter.LiveRtcRankingContributeAdapter;
import com.star.livecloud.adapter.LiveRtcRankingInviteAdapter;
import com.star.livecloud.adapter.LiveRtcRankingLikeAdapter;
import com.star.livecloud.bean.RankingContributeInfo;
import com.star.livecloud.bean.RankingInviteInfo;
import com.star.livecloud.bean.RankingLikeInfo;
import com.star.livecloud.bean.ServerDataResult;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.UserDBUtils;

import java.util.List;

import org.selrivo.base.MyBaseFragment;

/**
 * The ranking lists of the live room channelId: rewards, likes and invitations, one tab each. The
 * anchor screen sets channelId before the popup holding this fragment is shown; each tab reloads
 * when it is selected.
 */
public class RtcRankingListFragment extends MyBaseFragment {

    /**
     * Static, so every instance shares it; it must be set before a tab loads, and it is sent as
     * res_id.
     */
    public static String channelId;

    static final String LIVE_REWARD_RANKING = "live_reward_ranking";
    static final String LIVE_LIKE_RANKING = "live_like_ranking";
    static final String LIVE_INVITE_RANKING = "live_invite_ranking";

    /**
     * Order matters: indexes 0, 1 and 2 map to the reward, like and invite requests in load.
     */
    private static final String[] TITLES = {"贡献榜", "点赞榜", "邀请榜"};

    private RecyclerView recyclerView;
    private int current;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        TabLayout tabLayout = new TabLayout(inflater.getContext());
        for (String title : TITLES) {
            tabLayout.addTab(tabLayout.newTab().setText(title));
        }
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                load(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting a tab reloads it, so tapping the tab already shown refreshes its
                // list.
                load(tab.getPosition());
            }
        });
        recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        root.addView(tabLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // A height of 0 with weight 1 lets the list fill whatever height the tabs leave.
        root.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        // The first tab is selected as soon as it is added, before the listener is attached, so no
        // selection event fires for it and it is loaded here.
        load(0);
        return root;
    }

    private void load(final int tab) {
        // Set before the request goes out; a response is shown only if current still equals its
        // tab. For example, tap likes (current 1) and then invites (current 2): the like reply
        // then finds current 2 and is dropped, whichever reply comes first.
        current = tab;
        // Any index other than 0 and 1 falls to the invite request.
        final String apiType = tab == 0 ? LIVE_REWARD_RANKING : tab == 1 ? LIVE_LIKE_RANKING : LIVE_INVITE_RANKING;
        OkUtil.BasetParams params = new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams httpParams) {
                httpParams.put(OkUtil.API_TYPE, apiType);
                httpParams.put("user_id", UserDBUtils.getUserDB().getUserIdx());
                httpParams.put("res_id", channelId);
            }
        };
        if (tab == 0) {
            // The reward list comes in the invoke field of the body, not in data as for the other
            // two lists.
            OkUtil.postAnchor(this, params, new JsonCallback<RankingContributeInfo>() {
                @Override
                public void onSuccess(Response<RankingContributeInfo> response) {
                    if (current == tab) recyclerView.setAdapter(new LiveRtcRankingContributeAdapter(response.body().invoke));
                }
            });
        } else if (tab == 1) {
            OkUtil.postAnchor(this, params, new JsonCallback<ServerDataResult<List<RankingLikeInfo>>>() {
                @Override
                public void onSuccess(Response<ServerDataResult<List<RankingLikeInfo>>> response) {
                    if (current == tab) recyclerView.setAdapter(new LiveRtcRankingLikeAdapter(response.body().data));
                }
            });
        } else {
            OkUtil.postAnchor(this, params, new JsonCallback<ServerDataResult<List<RankingInviteInfo>>>() {
                @Override
                public void onSuccess(Response<ServerDataResult<List<RankingInviteInfo>>> response) {
                    if (current == tab) recyclerView.setAdapter(new LiveRtcRankingInviteAdapter(response.body().data));
                }
            });
        }
    }
}
