/*
 * Drives the top bar of the anchor's connected-mic live screen. The constructor looks up the
 * avatar, name and watch-count views inside layoutRtcLive and wires the exit button to the
 * activity's popExist. receiveLiveLogin takes the raw live_login JSON, fills in the name and
 * avatar of one client from its client list, and writes the online count.
 */
package com.star.livecloud.helper.anchor_user;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.star.livecloud.R;
import com.star.livecloud.activity.AnchorConnMicLiveActivity;
import com.star.livecloud.bean.DetailCorseBean;
import com.star.livecloud.bean.LiveLoginInfo;

import java.lang.reflect.Type;
import java.util.Map;

import org.selrivo.imageview.MyGlideUtil;
import org.selrivo.imageview.RoundedImageView;

public class LiveRTCTopPresenterUser {
    private AnchorConnMicLiveActivity mContext;
    private View rootView;
    private RoundedImageView ivHead;
    private TextView tvName;
    private TextView tvWatchCount;
    private DetailCorseBean courseInfo;

    public LiveRTCTopPresenterUser(AnchorConnMicLiveActivity ctx, View view) {
        mContext = ctx;
        rootView = view;
        initView();
        setListener();
    }

    private void initView() {
        // All three views are looked up inside layoutRtcLive, so their ids must sit within that
        // FrameLayout.
        FrameLayout layoutRtcLive = rootView.findViewById(R.id.layoutRtcLive);

        ivHead = layoutRtcLive.findViewById(R.id.ivHead);
        tvName = layoutRtcLive.findViewById(R.id.tvName);
        tvWatchCount = layoutRtcLive.findViewById(R.id.tvWatchCount);
    }

    public void receiveLiveLogin(String eventResult){
        if (TextUtils.isEmpty(eventResult)) return;

        Gson gson = new Gson();
        Type type = new TypeToken<LiveLoginInfo>() {
        }.getType();
        LiveLoginInfo model = gson.fromJson(eventResult, type);

        if (model == null) return;

        // Walks clients_list in the map's iteration order and shows the first entry whose
        // live.visitor_type is 3; without such an entry the name and avatar keep their old values.
        for (Map.Entry<String, LiveLoginInfo.LiveLoginInfoValue> entry : model.clients_list.entrySet()) {
            LiveLoginInfo.LiveLoginInfoValueData live = entry.getValue().live;
            if (live.visitor_type == 3){
                tvName.setText(live.user_name);
                MyGlideUtil.loadByBurglarproofChain(mContext, live.user_headimgurl, MyGlideUtil.getHeadOptions(), ivHead);
                break;
            }
        }

        // The count is written whether or not a match was found, with no abbreviation: online_num
        // 25 shows "25人观看".
        tvWatchCount.setText(model.online_num + "人观看");
    }

    public void initData(DetailCorseBean info) {
        courseInfo = info;
    }

    private void setListener() {
        rootView.findViewById(R.id.ivExit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mContext != null)
                    mContext.popExist();
            }
        });
    }
}
