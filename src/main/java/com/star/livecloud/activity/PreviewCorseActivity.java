/*
 * Shows a course's preview screen. It requests the course record by the id passed in the intent,
 * then fills in the cover, title, star rating, counters and introduction, and routes the start
 * button to a live stream, a voice stream or recorded playback. onCreate builds the views, seeds a
 * DetailCorseBean holding only the id, fires the detail request and wires the related-product row.
 * The request's success callback replaces that bean with the server's, and every later click
 * handler reads that shared field. Starting a stream runs through initSimple's permission check,
 * then afterPermission, then startLive, which opens the camera screen directly or first posts a
 * start request. Returning from product selection re-runs the request, which rebuilds the
 * introduction rows.
 */
package com.star.livecloud.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alivc.live.pusher.AlivcFpsEnum;
import com.alivc.live.pusher.AlivcResolutionEnum;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.star.livecloud.R;
import com.star.livecloud.bean.DetailCorseBean;
import com.star.livecloud.bean.ResourceDataBean;
import com.star.livecloud.bean.ResponseBean;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.demo.ActionFenxiangActivity;
import com.star.livecloud.demo.SimpleWebviewActivity;
import com.star.livecloud.dialog.SimpleItemDialog;
import com.star.livecloud.fanpermission.FanPermissionListener;
import com.star.livecloud.fanpermission.FanPermissionUtils;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.UserDBUtils;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.zhy.autolayout.AutoLinearLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.selrivo.base.MyBaseSwipeBackActivity;
import org.selrivo.base.MyUtil;
import org.selrivo.imageview.MyGlideUtil;
import org.selrivo.widget.X5WebView;

public class PreviewCorseActivity extends MyBaseSwipeBackActivity implements View.OnClickListener {

    /**
     * Intent extra key under which the caller passes the course id; getData reads it to seed the
     * first request.
     */
    public static final String ID_URI = "id";
    public static final String CHANGE_LIVE_ACTION = "change_live_action";
    private LinearLayout mainLinearLayout;
    private LinearLayout noResuleLinearLayout;
    private TextView clickToFresh;
    private LinearLayout allLinearLayout;
    private LinearLayout btnBack;
    private TextView tvTitle;
    private ImageView rightImageView;
    private LinearLayout shareLinearLayout;
    private ImageView cover;
    private TextView title;
    private ImageView typeImageView;
    private TextView readings;
    private TextView startTime;
    private LinearLayout evaluate;
    private ImageView firstStar;
    private ImageView secondStar;
    private ImageView thirdStar;
    private ImageView fouthStar;
    private ImageView fivthStar;
    private TextView evaluateNum;
    private X5WebView introWebView;
    private LinearLayout introLL;//简介
    private TextView firstIntroTV;
    private LinearLayout edit;
    private TextView begin;
    private PopupWindow definitionPopupWindow;
    private LinearLayout otherLinearLayout;
    private TextView fdTextView;
    private TextView sdTextView;
    private TextView hdTextView;
    private TextView cancleTextView;
    /**
     * Shared by every callback in this class. It starts as a bean holding only the id, and each
     * successful detail response replaces it with the server's bean.
     */
    private DetailCorseBean detailCorseBean;
    /**
     * Set to 1 or 2 by the start button, depending on the course type, and passed through the
     * permission check to pick the branch in afterPermission.
     */
    private int liveType;
    /**
     * Stays null until one of the three definition options in the popup is tapped; startLive
     * forwards whatever it holds at that moment as the "resolution" extra.
     */
    private AlivcResolutionEnum videoResolution;
    private int minBitrate = 1000;
    private int maxBitrate = 1200;
    private int bestBitrate = 1200;
    private int initBitrate = 1200;

    private AlivcFpsEnum frameRate = AlivcFpsEnum.FPS_25;
    /**
     * Sent as the "img" parameter of the start request in startLive; nothing in this class assigns
     * it after its declaration.
     */
    private String screenPX = "";
    /**
     * Usable width inside introLL, measured when a detail response arrives. It is shared with the
     * asynchronous Glide callbacks that size each introduction picture.
     */
    private int getLLWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_corse);
        //左侧边缘滑动返回
        getSwipeBackLayout().setEdgeTrackingEnabled(1);
        // Order matters: initView must run before the views are touched, and getData creates
        // detailCorseBean, which setRelateProduct reads immediately. Calling setRelateProduct
        // first would dereference a null field.
        initView();
        getData();
        setRelateProduct();
    }

    private void initView() {
        mainLinearLayout = (LinearLayout) findViewById(R.id.ll_main_preview_activity);
        noResuleLinearLayout = (LinearLayout) findViewById(R.id.llNoResult);
        clickToFresh = (TextView) findViewById(R.id.tvTips);
        clickToFresh.setOnClickListener(this);
        allLinearLayout = (LinearLayout) findViewById(R.id.ll_all_preview_activity);
        btnBack = (LinearLayout) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(getString(R.string.corse_previewcorse_fragment));
        rightImageView = (ImageView) findViewById(R.id.ivIconRight);
        rightImageView.setVisibility(View.VISIBLE);
        rightImageView.setImageResource(R.drawable.icon_share);
        // The same 8dp value converted to pixels pads all four sides of the share icon.
        rightImageView.setPadding(MyUtil.convertDipToPixels(this,8),
                MyUtil.convertDipToPixels(this,8),
                MyUtil.convertDipToPixels(this,8),
                MyUtil.convertDipToPixels(this,8));
        shareLinearLayout = (LinearLayout) findViewById(R.id.loOption);
        cover = (ImageView) findViewById(R.id.iv_cover_preview_activity);
        title = (TextView) findViewById(R.id.tv_title_preview_activity);
        typeImageView = (ImageView) findViewById(R.id.iv_video_type_preview_activity);
        readings = (TextView) findViewById(R.id.tv_readings_preview_activity);
        startTime = (TextView) findViewById(R.id.tv_starttime_preview_activity);
        evaluate = (LinearLayout) findViewById(R.id.ll_evaluate_preview_activity);
        firstStar = (ImageView) findViewById(R.id.iv_frist_star_preview_activity);
        secondStar = (ImageView) findViewById(R.id.iv_second_star_preview_activity);
        thirdStar = (ImageView) findViewById(R.id.iv_third_star_preview_activity);
        fouthStar = (ImageView) findViewById(R.id.iv_fouth_star_preview_activity);
        fivthStar = (ImageView) findViewById(R.id.iv_fivth_star_preview_activity);
        evaluateNum = (TextView) findViewById(R.id.tv_evaluate_num_preview_activity);
        introWebView = (X5WebView) findViewById(R.id.wv_intro_preview_activity);
        // Links tapped inside the introduction page load in this same X5 web view, because the
        // method returns true after calling loadUrl itself.
        introWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //使用自己的WebView组件来响应Url加载事件，而不是使用默认浏览器器加载页面
                view.loadUrl(url);
                //相应完成返回true
                return true;
            }
        });
        introLL = (LinearLayout) findViewById(R.id.ll_intro_preview_activity);
        firstIntroTV = (TextView) findViewById(R.id.tv_firstintro_preview_activity);
        edit = (LinearLayout) findViewById(R.id.ll_edit_preview_activity);
        begin = (TextView) findViewById(R.id.tv_begin_preview_activity);

        View viewDefinition = LayoutInflater.from(this).inflate(R.layout.popuwindow_definition_preview_activity, null, false);
        // The fourth argument makes the popup focusable. A transparent background drawable plus
        // setOutsideTouchable lets a touch outside the content dismiss it.
        definitionPopupWindow = new PopupWindow(viewDefinition, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        definitionPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        definitionPopupWindow.setOutsideTouchable(true);
        definitionPopupWindow.setTouchable(true);

        // The area around the definition choices dismisses the popup on click, as the cancel text
        // does. Each of the three choices sets a resolution and starts the stream.
        otherLinearLayout = (LinearLayout) viewDefinition.findViewById(R.id.ll_other_more_popuwindow);
        otherLinearLayout.setOnClickListener(this);
        fdTextView = (TextView) viewDefinition.findViewById(R.id.tv_fd_more_popuwindow);
        fdTextView.setOnClickListener(this);
        sdTextView = (TextView) viewDefinition.findViewById(R.id.tv_sd_more_popuwindow);
        sdTextView.setOnClickListener(this);
        hdTextView = (TextView) viewDefinition.findViewById(R.id.tv_hd_more_popuwindow);
        hdTextView.setOnClickListener(this);
        cancleTextView = (TextView) viewDefinition.findViewById(R.id.tv_cancle_more_popuwindow);
        cancleTextView.setOnClickListener(this);

    }

    private void getData() {
        // Only the id is filled in here, because getCorseDetail needs nothing else to build its
        // request. The full bean arrives later in the response.
        detailCorseBean = new DetailCorseBean();
        detailCorseBean.setId(getIntent().getStringExtra(ID_URI));
        getCorseDetail();
    }

    private AutoLinearLayout ll_relate_product;
    /**
     * Opens product selection for the current course. The click handler reads the id at click
     * time, so it uses the server's bean once one has loaded.
     */
    private void setRelateProduct() {
        ll_relate_product=(AutoLinearLayout) findViewById(R.id.ll_relate_product);
        ll_relate_product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String live_id = detailCorseBean.getId();
                if (!MyUtil.isEmpty(live_id)) {
                    Intent intent = new Intent(PreviewCorseActivity.this, SelectProductsActivityV2.class);
                    intent.putExtra("live_id", live_id);
                    // The result comes back through onActivityResult under request code 5555.
                    startActivityForResult(intent, 5555);
                }
            }
        });
        // Visibility is decided once, from the id that came in the intent; later responses do not
        // change it.
        if (TextUtils.isEmpty(detailCorseBean.getId())) {
            ll_relate_product.setVisibility(View.GONE);
        } else {
            ll_relate_product.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code for this request, including a cancel, triggers a full reload of the
        // detail.
        if (requestCode == 5555) {
            getCorseDetail();
        }
    }

    private void getCorseDetail() {
        // The loading dialog is hidden in onFinish, which runs after both success and failure, so
        // a failed request does not leave it on screen.
        showLoadingDialog();
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put(OkUtil.API_TYPE, OkUtil.GET_RESOURCE_DATA);
                params.put("user_id", UserDBUtils.getUserDB().getUserIdx());
                params.put("res_id", detailCorseBean.getId());
            }
        }, new JsonCallback<ResourceDataBean>() {


            @Override
            public void onFinish() {
                super.onFinish();

                hideLoading();
            }

            @Override
            public void onSuccess(Response<ResourceDataBean> response) {

                // The no-result panel, whose tip text re-requests on click, stays shown until
                // binding finishes and the panels are swapped back near the end. An exception
                // thrown in between leaves it visible.
                noResuleLinearLayout.setVisibility(View.VISIBLE);
                mainLinearLayout.setVisibility(View.GONE);
                // From here on, every handler reads this server bean instead of the id-only seed.
                detailCorseBean = response.body().getRes_data();
                MyGlideUtil.loadByBurglarproofChain(mContext,detailCorseBean.getCover(),MyGlideUtil.getDefaulOptions(),cover);

                // Types 8, 9 and 10 get the voice icon. Every other type, including the listed 2,
                // 3 and 4, gets the live icon.
                if ("2".equals(detailCorseBean.getType())) {
                    typeImageView.setImageDrawable(getResources().getDrawable(R.drawable.live_circle));
                }else if ("3".equals(detailCorseBean.getType())) {
                    typeImageView.setImageDrawable(getResources().getDrawable(R.drawable.live_circle));
                }else if ("4".equals(detailCorseBean.getType())) {
                    typeImageView.setImageDrawable(getResources().getDrawable(R.drawable.live_circle));
                }else if ("8".equals(detailCorseBean.getType())) {
                    typeImageView.setImageDrawable(getResources().getDrawable(R.drawable.voice_circle));
                }else if ("9".equals(detailCorseBean.getType())) {
                    typeImageView.setImageDrawable(getResources().getDrawable(R.drawable.voice_circle));
                }else if ("10".equals(detailCorseBean.getType())) {
                    typeImageView.setImageDrawable(getResources().getDrawable(R.drawable.voice_circle));
                }
                else {
                    typeImageView.setImageDrawable(getResources().getDrawable(R.drawable.live_circle));
                }

                // Double.valueOf throws on a null or non-numeric score. The chain below fills
                // stars from the first one: a score of 3.7 matches ">= 3.5", so three stars become
                // full and the fourth becomes half. Stars a branch does not touch keep whatever
                // drawable they already had, and a score under 0.5 changes none.
                double localAnchoNum = Double.valueOf(detailCorseBean.getAvg_score());
                if (localAnchoNum >= 5.0) {
                    firstStar.setImageDrawable(getResources().getDrawable(R.drawable.icon_star_all));
                    secondStar.setImageDrawable(getResources().getDrawable(R.drawable.icon_star_all));
                    thirdStar.setImageDrawable(getResources().getDrawable(R.drawable.icon_star_all));
                    fouthStar.setImageDrawable(getResources().getDrawable(R.drawable.icon_star_all));
                    fivthStar.setImageDrawable(getResources().getDrawable(R.drawable.icon_star_all));

                } else if (localAnchoNum >= 4.5) {
                    firstStar.setImageDrawable(getResources().getDrawable(R.drawable.icon_star_all));
                    secondStar.setImageDrawable(getResources().getDrawable(R.drawable.icon_star_all));
                    thirdStar.setImageDrawable(getResources().getDrawable(R.drawable.icon_star_all));
                    fouthStar.setImageDrawable(getResources().getDrawable(R.drawable.icon_star_all));
                    fivthStar.setImageDrawable(getResources().getDrawable(R.drawable.icon_star_half));

                } else if (localAnchoNum >= 4.0) {
                    firstStar.setImageDrawable(getResources().getDrawable(R.drawable.icon_star_all));
                    secondStar.setImageDrawable(getResources().getDrawable(R.drawable.icon_star_all));
                    thirdStar.setImageDrawable(getResources().getDrawable(R.drawable.icon_star_all));
                    fouthStar.setImageDrawable(getResources().getDrawable(R.drawable.icon_star_all));

                } else if (localAnchoNum >= 3.5) {
                    firstStar.setImageDrawable(getResources().getDrawable(R.drawable.icon_star_all));
                    secondStar.setImageDrawable(getResources().getDrawable(R.drawable.icon_star_all));
                    thirdStar.setImageDrawable(getResources().getDrawable(R.drawable.icon_star_all));
                    fouthStar.setImageDrawable(getResources().getDrawable(R.drawable.icon_star_half));

                } else if (localAnchoNum >= 3.0) {
                    firstStar.setImageDrawable(getResources().getDrawable(R.drawable.icon_star_all));
                    secondStar.setImageDrawable(getResources().getDrawable(R.drawable.icon_star_all));
                    thirdStar.setImageDrawable(getResources().getDrawable(R.drawable.icon_star_all));

                } else if (localAnchoNum >= 2.5) {
                    firstStar.setImageDrawable(getResources().getDrawable(R.drawable.icon_star_all));
                    secondStar.setImageDrawable(getResources().getDrawable(R.drawable.icon_star_all));
                    thirdStar.setImageDrawable(getResources().getDrawable(R.drawable.icon_star_half));

                } else if (localAnchoNum >= 2.0) {
                    firstStar.setImageDrawable(getResources().getDrawable(R.drawable.icon_star_all));
                    secondStar.setImageDrawable(getResources().getDrawable(R.drawable.icon_star_all));

                } else if (localAnchoNum >= 1.5) {
                    firstStar.setImageDrawable(getResources().getDrawable(R.drawable.icon_star_all));
                    secondStar.setImageDrawable(getResources().getDrawable(R.drawable.icon_star_half));

                } else if (localAnchoNum >= 1.0) {
                    firstStar.setImageDrawable(getResources().getDrawable(R.drawable.icon_star_all));

                } else if (localAnchoNum >= 0.5) {
                    firstStar.setImageDrawable(getResources().getDrawable(R.drawable.icon_star_half));

                }

                //直播或语音直播
                if ("2".equals(detailCorseBean.getType()) || "8".equals(detailCorseBean.getType())) {
                    if ("2".equals(detailCorseBean.getStatus()) || "4".equals(detailCorseBean.getStatus())) {
                        begin.setText(getResources().getString(R.string.go_corse_previewcorse_fragment));
                    } else {
                        begin.setText(getResources().getString(R.string.begin_previewcorse_fragment));
                    }
                } else {
                    begin.setText(getResources().getString(R.string.go_corse_previewcorse_fragment));
                }

                begin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Types 2 and 8 refuse to start when the status is 2, 3 or 4, showing a
                        // matching toast; otherwise they start a stream with liveType 1 or 2
                        // through the permission check. All other types go to recorded playback.
                        if ("2".equals(detailCorseBean.getType())) {
                            if ("2".equals(detailCorseBean.getStatus())) {
                                displayToastShort(getResources().getString(R.string.video_end_previewcorse_fragment));
                            } else if ("3".equals(detailCorseBean.getStatus())) {
                                displayToastShort(getResources().getString(R.string.video_prohibit_previewcorse_fragment));
                            } else if ("4".equals(detailCorseBean.getStatus())) {
                                displayToastShort(getResources().getString(R.string.video_cancle_previewcorse_fragment));
                            } else {
                                liveType = 1;
                                initSimple(liveType);
                            }
                        } else if ("8".equals(detailCorseBean.getType())) {
                            if ("2".equals(detailCorseBean.getStatus())) {
                                displayToastShort(getResources().getString(R.string.video_end_previewcorse_fragment));
                            } else if ("3".equals(detailCorseBean.getStatus())) {
                                displayToastShort(getResources().getString(R.string.video_prohibit_previewcorse_fragment));
                            } else if ("4".equals(detailCorseBean.getStatus())) {
                                displayToastShort(getResources().getString(R.string.video_cancle_previewcorse_fragment));
                            } else {
                                liveType = 2;
                                initSimple(liveType);
                            }
                        } else {
                            // Playback is refused when the video URL is empty according to
                            // MyUtil.isEmpty or is the literal text "null".
                            if (MyUtil.isEmpty(detailCorseBean.getVideourl()) || "null".equals(detailCorseBean.getVideourl())) {
                                displayToastShort(getResources().getString(R.string.video_creating_previewcorse_fragment));
                            } else {
                                Intent intent;
                                // Types 3 and 4 open LiveVideoActivity, and any other type opens
                                // RadioBackedActivity. Both get call_type 17 and hide sharing
                                // unless res_status is "1". Type 9 on the first screen and type 4
                                // on the second also pass if_zhibo and maibei_num.
                                if (!"3".equals(detailCorseBean.getType()) && !"4".equals(detailCorseBean.getType())) {
                                    //课堂回播
                                    intent = new Intent(mContext, RadioBackedActivity.class);
                                    intent.putExtra("info", detailCorseBean);
                                    intent.putExtra("call_type",17);
                                    if (!"1".equals(detailCorseBean.getRes_status())) {
                                        intent.putExtra("if_hide_share",true);
                                    }
                                    if ("9".equals(detailCorseBean.getType())) {
                                        intent.putExtra("if_zhibo", true);
                                        intent.putExtra("maibei_num",detailCorseBean.getMaibei_num());
                                    }
                                } else {
                                    //直播回播
                                    intent = new Intent(mContext, LiveVideoActivity.class);
                                    intent.putExtra("info", detailCorseBean);
                                    intent.putExtra("call_type",17);
                                    if (!"1".equals(detailCorseBean.getRes_status())) {
                                        intent.putExtra("if_hide_share",true);
                                    }
                                    if ("4".equals(detailCorseBean.getType())) {
                                        intent.putExtra("if_zhibo", true);
                                        intent.putExtra("maibei_num",detailCorseBean.getMaibei_num());
                                    }
                                }
                                // A screen_type of "0" sends true. Any other value, including
                                // null, sends false.
                                boolean screenOrientation = "0".equals(detailCorseBean.getScreen_type());
                                intent.putExtra("videoURL", detailCorseBean.getVideourl());
                                intent.putExtra("roomId", detailCorseBean.getId());
                                intent.putExtra("title", detailCorseBean.getTitle());
                                intent.putExtra("content", detailCorseBean.getShare_intro());
                                intent.putExtra("rtmpurl", detailCorseBean.getRtmpurl());
                                intent.putExtra("img_url", detailCorseBean.getCover());
                                intent.putExtra("QRCode", detailCorseBean.getShare_url());
                                intent.putExtra("screenOrientation",screenOrientation);
                                startActivity(intent);
                                // The preview is closed after the player starts, so back from the
                                // player does not return here.
                                finish();
                            }
                        }
                    }
                });

                title.setText(detailCorseBean.getTitle());
                readings.setText(detailCorseBean.getReadings());
                startTime.setText(detailCorseBean.getStarttime());
                evaluateNum.setText(detailCorseBean.getEvaluate_num());
                evaluate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(PreviewCorseActivity.this, SimpleWebviewActivity.class);
                        // Opens the bean's evaluation URL in a plain web view screen.
                        intent.putExtra("url", detailCorseBean.getEvaluate_url());
                        startActivity(intent);
                    }
                });
                // Sharing is wired only when res_status is "1". Otherwise the share icon is hidden
                // and the share area gets no listener from this callback.
                if ("1".equals(detailCorseBean.getRes_status())) {
                    shareLinearLayout.setOnClickListener(PreviewCorseActivity.this);
                } else {
                    rightImageView.setVisibility(View.GONE);
                }
                edit.setOnClickListener(PreviewCorseActivity.this);
                noResuleLinearLayout.setVisibility(View.GONE);
                mainLinearLayout.setVisibility(View.VISIBLE);

                // If introLL has not been laid out yet, getWidth returns 0, and every introduction
                // picture is then sized to zero width.
                getLLWidth=introLL.getWidth()-introLL.getPaddingRight()-introLL.getPaddingLeft();

                // This compares the string form of the intro object with "-1.0". Only a
                // floating-point -1 renders that way, so an integer -1 would print as "-1" and
                // fall into the JSON branch.
                if ("-1.0".equals(String.valueOf(detailCorseBean.getLiveintro_json()))){
                    introWebView.loadUrl(detailCorseBean.getShow_intro_url());
                    introLL.setVisibility(View.GONE);
                }else{
                    try {
                        introWebView.setVisibility(View.GONE);
                        introLL.setVisibility(View.VISIBLE);
                        // Gson turns the bean's already-parsed intro object back into JSON text so
                        // org.json can read it by key. A missing "head_content", "contents",
                        // "content" or "complete_img_path" key throws JSONException, which falls
                        // back to the web page.
                        JSONObject jsons = new JSONObject(new Gson().toJson(detailCorseBean.getLiveintro_json()));
                        if (!MyUtil.isEmpty(jsons.getString("head_content"))){
                            firstIntroTV.setText(jsons.getString("head_content"));
                        }else{
                            firstIntroTV.setVisibility(View.GONE);
                        }
                        JSONArray jsons2 = jsons.getJSONArray("contents");
                        // Rows of an earlier load (before product selection) are dropped first.
                        for (int i = introLL.getChildCount() - 1; i >= 0; i--) {
                            if (introLL.getChildAt(i) != firstIntroTV) introLL.removeViewAt(i);
                        }
                        for (int i=0,lenContents=jsons2.length(); i<lenContents; i++){
                            JSONObject obj = jsons2.getJSONObject(i);
                            // Each entry of "contents" becomes one inflated row, with optional
                            // text above a picture. Rows are appended in array order after the
                            // heading.
                            final LayoutInflater fatherInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            View merchantView = fatherInflater.inflate(R.layout.adapter_intro_item, null);
                            final ImageView pictureIV = (ImageView) merchantView.findViewById(R.id.iv_introurl_intro_adapter);
                            TextView contentTV = (TextView) merchantView.findViewById(R.id.tv_intro_intro_adapter);
                            if (MyUtil.isEmpty(obj.getString("content"))){
                                contentTV.setVisibility(View.GONE);
                            }else{
                                contentTV.setText(""+obj.getString("content"));
                            }
                            final String compPath=obj.getString("complete_img_path");
                            Glide.with(mContext).asBitmap().load(MyGlideUtil.buildGlideUrl(compPath)).apply(MyGlideUtil.getDefaulOptions()).into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                                    //指定宽高
                                    ViewGroup.LayoutParams para = pictureIV.getLayoutParams();
                                    para.width = getLLWidth;
                                    // The height keeps the bitmap's aspect ratio using integer
                                    // division. For example, a usable width of 1000 with an
                                    // 800x600 bitmap gives 1000*600/800 = 750.
                                    para.height = getLLWidth * bitmap.getHeight() / bitmap.getWidth();
                                    pictureIV.setLayoutParams(para);
                                    pictureIV.setImageBitmap(bitmap);
                                }
                            });
                            introLL.addView(merchantView);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // On a parse error, the native rows give way to the server-rendered intro
                        // page. Rows added before the failure stay in introLL, but introLL is
                        // hidden.
                        introWebView.setVisibility(View.VISIBLE);
                        introWebView.loadUrl(detailCorseBean.getShow_intro_url());
                        introLL.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    //初始化权限
    private void initSimple(final int type) {
        // Asks for storage, camera and audio together. Only full success continues to
        // afterPermission; any denial just shows a failure toast and leaves the screen as it is.
        FanPermissionUtils.with(this)
                .addPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .addPermissions(android.Manifest.permission.CAMERA)
                .addPermissions(android.Manifest.permission.RECORD_AUDIO)
                .setPermissionsCheckListener(new FanPermissionListener() {
                    @Override
                    public void permissionRequestSuccess() {
                        liveType = type;
                        afterPermission(liveType);
                    }

                    @Override
                    public void permissionRequestFail(String[] grantedPermissions, String[] deniedPermissions, String[] neverAskAgainPermissions) {
                        Toast.makeText(mContext, "授权失败", Toast.LENGTH_SHORT).show();
                    }
                })
                .startCheckPermission();
    }
    private static final int PERMISSION_REQUEST_CODE =100 ;
    public static String[] PERMISSION_STORAGE = {
            android.Manifest.permission.CAMERA,
            android.Manifest.permission.RECORD_AUDIO};

    private void afterPermission(int liveType) {
        switch (liveType) {
            case 1:
                // Case 1 goes to the RTC screen only when the course type is "2" and the bean's
                // live_type field is 2. Any other case-1 bean, and every case-2 bean, goes through
                // startLive.
                if ("2".equals(detailCorseBean.getType())
                        && detailCorseBean != null
                        && detailCorseBean.live_type == 2){
                    Intent localIntent = new Intent(PreviewCorseActivity.this, LiveRTCActivity.class);
                    localIntent.putExtra("info", detailCorseBean);
                    localIntent.putExtra("isCreate",false);
                    startActivity(localIntent);
                }else {
                    startLive();
                }
                break;
            case 2:
                startLive();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.ll_edit_preview_activity:
                // The intent is built before the type check but is only started in the else
                // branch. Types 3 and 10 instead show a dialog with the manage URL in full-width
                // parentheses and stay on this screen.
                intent = new Intent(this, RoomCreateActivityV2.class);
                intent.putExtra("open_type", "2");
                intent.putExtra("curriculum_id",getIntent().getStringExtra("curriculum_id"));
                if ("3".equals(detailCorseBean.getType())||"10".equals(detailCorseBean.getType())){
                    new SimpleItemDialog(PreviewCorseActivity.this).show(getResources().getString(
                            R.string.text1_previewcorse_fragment) + "（" + detailCorseBean.getManage_url() + "）");
                }else{
                    // The editor receives live_type "1" for course types 2 and 4 and "2" for every
                    // other type, together with the id and the whole bean as a serializable extra.
                    if ("2".equals(detailCorseBean.getType()) || "4".equals(detailCorseBean.getType())) {
                        intent.putExtra("live_type", "1");
                    }else {
                        intent.putExtra("live_type", "2");
                    }
                    intent.putExtra("live_id",detailCorseBean.getId());
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("live_bean",detailCorseBean);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.ll_other_more_popuwindow:
                definitionPopupWindow.dismiss();
                break;
            case R.id.loOption:
                // Sharing starts only when all six fields are non-null; if any is null, the click
                // does nothing.
                if (detailCorseBean.getShare_intro() != null
                        && detailCorseBean.getId() != null
                        && detailCorseBean.getRtmpurl() != null
                        && detailCorseBean.getCover() != null
                        && detailCorseBean.getTitle() != null
                        && detailCorseBean.getShare_url() != null) {
                    intent = new Intent(mContext, ActionFenxiangActivity.class);
                    intent.putExtra("sel_idx", detailCorseBean.getId());
                    intent.putExtra("sel_url", detailCorseBean.getRtmpurl());
                    intent.putExtra("img_url", detailCorseBean.getCover());
                    intent.putExtra("title", detailCorseBean.getTitle());
                    intent.putExtra("content", detailCorseBean.getShare_intro());
                    intent.putExtra("QRCode", detailCorseBean.getShare_url());
                    intent.putExtra("from_preview",true);
                    startActivity(intent);
                }
                break;
            case R.id.tv_cancle_more_popuwindow:
                definitionPopupWindow.dismiss();
                break;
            case R.id.tv_fd_more_popuwindow:
                // startLive hands the chosen resolution to the camera screen.
                videoResolution = AlivcResolutionEnum.RESOLUTION_480P;
                startLive();
                definitionPopupWindow.dismiss();
                break;
            case R.id.tv_sd_more_popuwindow:
                videoResolution = AlivcResolutionEnum.RESOLUTION_540P;
                startLive();
                definitionPopupWindow.dismiss();
                break;
            case R.id.tv_hd_more_popuwindow:
                videoResolution = AlivcResolutionEnum.RESOLUTION_720P;
                startLive();
                definitionPopupWindow.dismiss();
                break;
            case R.id.tvTips:
                // Tapping the tip on the no-result panel repeats the same detail request.
                getCorseDetail();
                break;
            default:
                break;
        }
    }

    private void startLive() {
        // Type "2" goes straight to the camera screen with the current resolution, which may still
        // be null. Every other type first posts a start request and opens the radio screen only
        // after it succeeds.
        if ("2".equals(detailCorseBean.getType())) {
            Intent intent = new Intent(this, LiveCameraActivity.class);
            intent.putExtra("info", detailCorseBean);
            intent.putExtra("resolution", videoResolution);
            startActivity(intent);
            finish();
        } else {
            showLoadingDialog();
            OkUtil.postAnchor(this, new OkUtil.BasetParams() {
                @Override
                public void setHttpParams(HttpParams params) {
                    params.put("api_type", OkUtil.LIVE);
                    params.put("uuid", UserDBUtils.getUserDB().getUuid());
                    params.put("user_id", UserDBUtils.getUserDB().getUserIdx());
                    params.put("live_id", detailCorseBean.getId());
                    // The request asks for play_type 1 and is_record 1, for the current course and
                    // the stored user's uuid and id.
                    params.put("play_type", 1);
                    params.put("is_record", 1);
                    params.put("img", screenPX);
                }
            }, new JsonCallback<ResponseBean>() {
                @Override
                public void onSuccess(final Response<ResponseBean> response) {
                    // Success opens the radio screen and closes this one. On failure only onFinish
                    // runs, so the loading dialog hides and the preview stays open.
                    hideLoading();
                    Intent intent = new Intent(PreviewCorseActivity.this, LiveRadioActivity.class);
                    intent.putExtra("info", detailCorseBean);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    hideLoading();
                }
            });
        }
    }
}
