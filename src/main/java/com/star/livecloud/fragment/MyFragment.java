/*
 * Shows the signed-in user's personal center. It inflates fragment_my, asks the server for the
 * PERSONALCENTER record of the current user id, and copies the reply into the header, counters,
 * unread-notice badge and two web-page links. getInfo runs from onActivityCreated, again on every
 * later onResume, and again when the notice screen (request 102) returns with RESULT_OK. Each
 * reply also refreshes json, which the edit button forwards as the "data" extra, and is stored
 * through PersonalcenterDBUtils. The logout row posts a LOGOUT request and calls the base logout
 * only when that request succeeds.
 */
package com.star.livecloud.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.star.livecloud.R;
import com.star.livecloud.activity.LiveRoomSettingActivity;
import com.star.livecloud.activity.MyEditingActivity;
import com.star.livecloud.activity.NoticeActivity;
import com.star.livecloud.activity.SetActivity;
import com.star.livecloud.bean.PersonalcenterBean;
import com.star.livecloud.bean.ResponseBean;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.demo.SimpleWebviewActivity;
import com.star.livecloud.utils.APPConfigure;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.PersonalcenterDBUtils;
import com.star.livecloud.utils.UserDBUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.selrivo.base.MyBaseFragment;
import org.selrivo.imageview.MyGlideUtil;

/**
 * 我的-个人中心
 */

public class MyFragment extends MyBaseFragment implements View.OnClickListener {
    public static final String TAG = "com.star.livecloud.fragment.MyFragment";

    /**
     * Decoded page addresses from the latest reply; null until the first getInfo succeeds, and the
     * rows that open them only get click listeners inside that success callback.
     */
    private String fansUrl;
    private String userMomeyUrl;

    private LinearLayout noticeLinearLayout;
    private LinearLayout setLinearLayout;
    private ImageView headImageView;
    private TextView nameTextView;
    private TextView briefTextView;
    private TextView agencyTextView;
    private TextView fansTextView;
    private LinearLayout fansLinearLayout;
    private TextView incomeTextView;
    private TextView userMoneyTextView;
    private TextView shangjinTV; // 用户账号的打赏金额
    private LinearLayout userMoneyLinearLayout;
    private View thisView;
    /**
     * Gson text of brief_intro_json from the latest reply; still null if the edit button is tapped
     * before any reply arrives, so the edit screen then receives a null "data" extra.
     */
    private String json;
    private ImageView btEdit;
    private TextView noticeCountTextView;
    private LinearLayout btSetliveroom;//设置直播间
    private LinearLayout llLogout;

    /**
     * True until the first onResume, which is skipped because onActivityCreated has just called
     * getInfo through init; without it the first display would send two identical requests.
     */
    private boolean ifFirst = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so initView can look up the child views later, in onActivityCreated.
        thisView = inflater.inflate(R.layout.fragment_my, container, false);
        return thisView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initView must run first: getInfo's callback writes into the views it finds, and
        // setListener needs llLogout to be non-null.
        initView();
        init();
        setListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!ifFirst) {
            getInfo();
        } else {
            ifFirst = false;
        }
    }

    /**
     * Notice, settings, edit and live-room rows are routed to this.onClick here; the fans and
     * money rows are wired in getInfo's success callback, and the logout row in setListener.
     */
    private void initView() {
        noticeLinearLayout = (LinearLayout) thisView.findViewById(R.id.ll_notice_my_fragment);
        noticeLinearLayout.setOnClickListener(this);
        setLinearLayout = (LinearLayout) thisView.findViewById(R.id.ll_set_my_fragment);
        setLinearLayout.setOnClickListener(this);
        headImageView = (ImageView) thisView.findViewById(R.id.iv_head_my_fragment);
        nameTextView = (TextView) thisView.findViewById(R.id.tv_name_my_fragment);
        briefTextView = (TextView) thisView.findViewById(R.id.tv_brief_my_fragment);
        agencyTextView = (TextView) thisView.findViewById(R.id.tv_agency_my_fragment);
        fansTextView = (TextView) thisView.findViewById(R.id.tv_fans_my_fragment);
        incomeTextView = (TextView) thisView.findViewById(R.id.tv_income_my_fragment);
        userMoneyTextView = (TextView) thisView.findViewById(R.id.tv_user_money_my_fragment);
        // 初始化打赏金额文本框
        shangjinTV = (TextView) thisView.findViewById(R.id.tv_sanjin_my_fragment);

        fansLinearLayout = (LinearLayout) thisView.findViewById(R.id.ll_fans_my_fragment);
        userMoneyLinearLayout = (LinearLayout) thisView.findViewById(R.id.ll_user_money_my_fragment);
        btEdit = (ImageView) thisView.findViewById(R.id.bt_user_edit);
        btEdit.setOnClickListener(this);

        noticeCountTextView = (TextView) thisView.findViewById(R.id.tvPqBadge);

        btSetliveroom = (LinearLayout) thisView.findViewById(R.id.bt_setliveroom);
        btSetliveroom.setOnClickListener(this);
        llLogout = (LinearLayout) thisView.findViewById(R.id.llLogout);
    }

    private void setListener(){
        llLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLogout();
            }
        });
    }

    private void init(){
        getInfo();
    }

    public void getInfo(){
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put("api_type", OkUtil.PERSONALCENTER);
                // Reads the id from the locally stored user record, so a user must already be
                // logged in when this runs.
                params.put("user_id", UserDBUtils.getUserDB().getUserIdx());
            }
        }, new JsonCallback<PersonalcenterBean>() {
            @Override
            public void onSuccess(Response<PersonalcenterBean> response) {
                // The thumbnail suffix is appended directly to the head image URL before loading
                // it into the round head view.
                MyGlideUtil.loadByBurglarproofChain(mContext,
                        response.body().getRs().getHeadimgurl()+APPConfigure.HEAD_THUMBNAIL,
                        MyGlideUtil.getHeadOptions(),
                        headImageView);
                nameTextView.setText(response.body().getRs().getName());
                briefTextView.setText(response.body().getRs().getBrief_intro());
                agencyTextView.setText(response.body().getRs().getAgency_name());
                fansTextView.setText(response.body().getRs().getFocus_num());
                incomeTextView.setText(response.body().getRs().getEarnings());
                userMoneyTextView.setText(response.body().getRs().getUser_money());
                shangjinTV.setText(response.body().getRs().getRewards_money());

                // Badge rule: 99 or more shows "99", 1 to 98 shows the number, 0 or below hides
                // it; for example 150 gives "99", 5 gives "5", 0 gives GONE.
                int noticeCount= response.body().getRs().getUnread_count();
                if(noticeCount>=99){
                    noticeCountTextView.setText("99");
                    noticeCountTextView.setVisibility(View.VISIBLE);
                }else{
                    if(noticeCount>0){
                        noticeCountTextView.setText(""+noticeCount);
                        noticeCountTextView.setVisibility(View.VISIBLE);
                    }else{
                        noticeCountTextView.setVisibility(View.GONE);
                    }
                }
                // The server sends both links URL-encoded, so "%3A" becomes ":" here; UTF-8 is a
                // charset every Java platform must support, and if an exception were thrown the
                // fields would keep their previous values.
                try {
                    fansUrl= URLDecoder.decode(response.body().getRs().getFocus_h5_url(),"UTF-8");
                    userMomeyUrl= URLDecoder.decode(response.body().getRs().getAssets_h5_url(),"UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                // Listeners are re-attached on every reply, and they read the fields at click
                // time, so a tap always opens the most recently decoded address.
                fansLinearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), SimpleWebviewActivity.class);
                        intent.putExtra("url", fansUrl);
                        startActivity(intent);
                    }
                });
                userMoneyLinearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), SimpleWebviewActivity.class);
                        intent.putExtra("url", userMomeyUrl);
                        startActivity(intent);
                    }
                });
                json = new Gson().toJson(response.body().getRs().getBrief_intro_json());
                // Saves the whole record locally after the screen has been updated.
                PersonalcenterDBUtils.upData(response.body().getRs());
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The notice screen is started with request code 102 so onActivityResult can reload the
        // badge count when it returns.
        switch (v.getId()){
            case R.id.ll_notice_my_fragment:
                start(NoticeActivity.class,102);
                break;
            case R.id.ll_set_my_fragment:
                start(SetActivity.class);
                break;
            case R.id.bt_user_edit:
                start(MyEditingActivity.class, new BaseIntent() {
                    @Override
                    public void setIntent(Intent intent) {
                        intent.putExtra("data", json);
                    }
                });
                break;
            case R.id.bt_setliveroom:
                start(LiveRoomSettingActivity.class);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; any other result, including a cancelled screen, leaves the
        // displayed data untouched.
        if(resultCode!=-1){
            return;
        }
        if(requestCode==102){
            getInfo();
        }
    }

    private void setLogout(){
        // The loading dialog opened here is closed in onFinish, which runs once the request ends.
        showLoadingDialog();
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put(OkUtil.API_TYPE, OkUtil.LOGOUT);
                params.put("uuid", UserDBUtils.getUserDB().getUuid());
                params.put("user_id", UserDBUtils.getUserDB().getUserIdx());
            }
        }, new JsonCallback<ResponseBean>() {
            @Override
            public void onSuccess(Response<ResponseBean> response) {
                // Local logout only happens after the server accepts the LOGOUT request; on
                // failure the user stays signed in.
                logout();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }
        });
    }
}
