/*
 * Drives the body of a live RTC screen: a chat list capped at 300 entries, a paged audience list
 * with a popup to ban or unban a member's speaking, an overlay used for a start countdown and
 * reconnect messages, a scrolling notice banner, and gift animations. It is built with a
 * LiveRTCActivity and the screen's root view, and binds all of its views at once. initData
 * supplies the course whose id getVister sends, and getData runs the countdown that hides the
 * overlay and then calls the activity's startRefreshTimer. Requests go through OkUtil.postAnchor
 * with JsonCallback, and their results update shared state (visterData, banSayPos, chatList) that
 * the popup and adapters read. onDestroy cancels the countdown and releases the gift and
 * connect-mic hint managers.
 */
package com.star.livecloud.helper;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.star.livecloud.R;
import com.star.livecloud.activity.LiveRTCActivity;
import com.star.livecloud.adapter.LiveRTCChatAdapter;
import com.star.livecloud.adapter.LiveVisterAdapter;
import com.star.livecloud.bean.AudienceNumberBean;
import com.star.livecloud.bean.DetailCorseBean;
import com.star.livecloud.bean.LiveVisterBean;
import com.star.livecloud.bean.MsgStatusBean;
import com.star.livecloud.bean.ShareMiniBean;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.dialog.CommentOperationDialog;
import com.star.livecloud.dialog.SimpleItemDialog;
import com.star.livecloud.myview.SpaceItemDecoration;
import com.star.livecloud.utils.AnimMessage;
import com.star.livecloud.utils.ConnMicHintManager;
import com.star.livecloud.utils.ConnMicHintManagerNew;
import com.star.livecloud.utils.DensityUtil;
import com.star.livecloud.utils.LPAnimationManager;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.UserDBUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONObject;
import org.selrivo.base.MyUtil;
import org.selrivo.imageview.MyGlideUtil;
import org.selrivo.imageview.RoundedImageView;
import org.selrivo.items.ChatItem;

public class LiveRTCBodyPresenter {

    /**
     * Root of the live screen; every view here is looked up under it, and the ban popup is shown
     * anchored to it.
     */
    private View rootView;
    /**
     * Owning activity, used both as the Context and as the target for toasts, the loading dialog,
     * the connect-mic popup, the refresh timer and forwarded chat items.
     */
    private LiveRTCActivity mContext;
    private RelativeLayout rlToast;
    private TextView tvInit;
    private RecyclerView rvChat;
    private LiveRTCChatAdapter chatAdapter;
    private LinearLayout ShowNewLL;
    private TextView ShowNewTV;
    private ImageView ivIGiftGIF;
    /**
     * Main-thread handler for hiding the gift GIF; together with giftHideRunnable it lets a new
     * gift cancel the hide still pending from an earlier one.
     */
    private Handler giftHandler = new Handler();
    private Runnable giftHideRunnable;
    /**
     * Created by getData and kept so onDestroy can cancel it before its onFinish calls into the
     * activity.
     */
    private CountDownTimer countDownTimer;

    private PullToRefreshListView visterListView;
    /**
     * Next page to request on pull-up; set to 2 after page 1 is reloaded and incremented after
     * each append.
     */
    private int visterPage;
    /**
     * Set through initData; while it is null, getVister sends an empty res_id.
     */
    private DetailCorseBean courseInfo;

    private boolean ifStart = false;
    /**
     * Audience rows behind visterAdapter; replaced on every page-1 load, so the popup and the ban
     * request read whichever list was loaded last.
     */
    private List<LiveVisterBean> visterData;
    private LiveVisterAdapter visterAdapter;
    private PopupWindow banSayPopupWindow;
    private TextView ifBanTextView;
    private TextView banSayNameTV;
    private RoundedImageView banSayHeadIV;
    /**
     * Index into visterData of the row last tapped; -1 until a row is tapped, and the ban button
     * reads it.
     */
    private int banSayPos = -1;

    /**
     * Both fields must be assigned before initView, since every lookup and manager init uses
     * rootView and mContext.
     */
    public LiveRTCBodyPresenter(LiveRTCActivity mContext, View rootView) {
        this.rootView = rootView;
        this.mContext = mContext;
        initView();
        setListener();
    }

    private void initView() {
        rlToast = (RelativeLayout) rootView.findViewById(R.id.rlToast);
        tvInit = (TextView) rootView.findViewById(R.id.tvInit);
        initRecyclerViewComment();
        ShowNewLL = (LinearLayout) rootView.findViewById(R.id.ShowNewLL);
        ShowNewTV = (TextView) rootView.findViewById(R.id.ShowNewTV);
        ivIGiftGIF = (ImageView) rootView.findViewById(R.id.iv_Gift_GIF);
        // The gift animation manager and the connect-mic hint manager are both handed the same
        // ll_gift_container.
        LPAnimationManager.init(mContext);
        LPAnimationManager.addGiftContainer((LinearLayout) rootView.findViewById(R.id.ll_gift_container));

        ConnMicHintManager.init(mContext);
        ConnMicHintManager.addGiftContainer((LinearLayout) rootView.findViewById(R.id.ll_gift_container));
        ConnMicHintManagerNew.init(mContext,rootView);

        initVisitor();

        ((LinearLayout) rootView.findViewById(R.id.llReceiveRequestHint)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContext != null){
                    mContext.showPopConnMic();
                }
            }
        });
    }

    /**
     * Must be called before the audience list is opened; getVister reads courseInfo's id at
     * request time.
     */
    public void initData(DetailCorseBean courseInfo) {
        this.courseInfo = courseInfo;
    }

    private void initVisitor() {
        View bodyView = rootView.findViewById(R.id.bodyLive);
        // The ban popup is built first because the row click listener below fills its views.
        initBanSayPopupWindow();
        // Opening the header swaps it for the full list and loads page 1; closing swaps back
        // without clearing data, so each reopening reloads page 1.
        bodyView.findViewById(R.id.llVisitedListHeader).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bodyView.findViewById(R.id.llVisitedListHeader).setVisibility(View.GONE);
                bodyView.findViewById(R.id.llVisitedList).setVisibility(View.VISIBLE);
                getVister(true);
            }
        });
        bodyView.findViewById(R.id.llVisitedList).setVisibility(View.GONE);
        bodyView.findViewById(R.id.llCloseParticipateList).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bodyView.findViewById(R.id.llVisitedListHeader).setVisibility(View.VISIBLE);
                bodyView.findViewById(R.id.llVisitedList).setVisibility(View.GONE);
            }
        });
        final SimpleItemDialog simpleItemDialog = new SimpleItemDialog(mContext);
        bodyView.findViewById(R.id.llShowVisterDialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                simpleItemDialog.show(mContext.getResources().getString(R.string.dialog_visterlist_notice));
            }
        });
        visterListView = (PullToRefreshListView) bodyView.findViewById(R.id.lvListVisiter);
        visterListView.setOnRefreshListener(lvRefresh);
        // Pull-down only at first; getVister widens this to BOTH once a page returns at least 20
        // rows.
        visterListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        visterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position is shifted by one to index visterData, so list position 1 maps to the
                // first audience entry.
                banSayPos = position - 1;
                MyGlideUtil.loadByBurglarproofChain(mContext, visterData.get(banSayPos).getHeadimgurl(), MyGlideUtil.getDefaulOptions(), banSayHeadIV);
                banSayNameTV.setText(visterData.get(banSayPos).getName() + "");
                // A say_status of "2" marks a banned member, so the button offers to lift the ban;
                // any other value offers to ban.
                if ("2".equals(visterData.get(banSayPos).getSay_status())) {
                    ifBanTextView.setText(mContext.getResources().getString(R.string.activiti_liveradio_cancle_bansay));
                } else {
                    ifBanTextView.setText(mContext.getResources().getString(R.string.activiti_liveradio_bansay));
                }
                banSayPopupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
            }
        });
    }

    private void initBanSayPopupWindow() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.popuwindow_bansay, null, false);
        // Full-screen focusable popup; with a transparent background and outside touch enabled,
        // touches outside its content dismiss it, as do the outer layout and the cancel text.
        banSayPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        banSayPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        banSayPopupWindow.setOutsideTouchable(true);
        banSayPopupWindow.setTouchable(true);
        ((LinearLayout) view.findViewById(R.id.ll_all_bansay_popuwindow)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                banSayPopupWindow.dismiss();
            }
        });
        banSayHeadIV = (RoundedImageView) view.findViewById(R.id.iv_head_bansay_popuwindow);
        banSayNameTV = (TextView) view.findViewById(R.id.tv_name_bansay_popuwindow);
        ifBanTextView = (TextView) view.findViewById(R.id.tv_ifban_bansay_popuwindow);
        ifBanTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request sends the member's current say_status; on success the local value is
                // switched so the button text flips. Example: "1" is sent, the row becomes "2" and
                // the button now reads cancel-ban.
                mContext.showLoadingDialog();
                OkUtil.postAnchor(this, new OkUtil.BasetParams() {
                    @Override
                    public void setHttpParams(HttpParams params) {
                        params.put(OkUtil.API_TYPE, OkUtil.SET_POWER_SAY);
                        params.put("user_id", UserDBUtils.getUserDB().getUserIdx());
                        params.put("member_id", visterData.get(banSayPos).getMember_id());
                        params.put("status", visterData.get(banSayPos).getSay_status());
                        params.put("member_type", visterData.get(banSayPos).member_type);
                    }
                }, new JsonCallback<ShareMiniBean>() {
                    @Override
                    public void onSuccess(Response<ShareMiniBean> response) {
                        // Only "1" turns into "2"; any other value, including "2", becomes "1".
                        if ("1".equals(visterData.get(banSayPos).getSay_status())) {
                            visterData.get(banSayPos).setSay_status("2");
                            ifBanTextView.setText(mContext.getResources().getString(R.string.activiti_liveradio_cancle_bansay));
                            mContext.displayToastShort(mContext.getResources().getString(R.string.activiti_liveradio_bansay_success));
                        } else {
                            visterData.get(banSayPos).setSay_status("1");
                            ifBanTextView.setText(mContext.getResources().getString(R.string.activiti_liveradio_bansay));
                            mContext.displayToastShort(mContext.getResources().getString(R.string.activiti_liveradio_cancle_bansay_success));
                        }
                        // The audience row is redrawn so it shows the new speaking state.
                        visterAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Loading is hidden in onFinish so it closes after a failure as well as
                        // after a success.
                        mContext.hideLoading();
                    }
                });
            }
        });
        ((TextView) view.findViewById(R.id.tv_cancle_bansay_popuwindow)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                banSayPopupWindow.dismiss();
            }
        });
    }

    /**
     * isPage true reloads page 1 and replaces the list and adapter; false appends page visterPage.
     * Example: the first load returns 20 rows, so visterPage becomes 2 and pull-up is enabled; a
     * pull-up then gets 7 rows, appends them, visterPage becomes 3 and the mode drops back to
     * pull-down only.
     */
    private void getVister(final boolean isPage) {
        final String channelId = courseInfo == null ? "" : courseInfo.getId();
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put(OkUtil.API_TYPE, OkUtil.GET_AUDIENCE_LIST);
                params.put("user_id", UserDBUtils.getUserDB().getUserIdx());
                params.put("res_id", channelId);
                params.put("page", isPage ? 1 : visterPage);
            }
        }, new JsonCallback<AudienceNumberBean>() {
            @Override
            public void onSuccess(Response<AudienceNumberBean> response) {
                visterListView.onRefreshComplete();
                if (isPage) {
                    visterData = new ArrayList<>();
                    visterData.addAll(response.body().getAudience_list());
                    visterAdapter = new LiveVisterAdapter(mContext, visterData);
                    visterListView.setAdapter(visterAdapter);
                    visterPage = 2;
                } else {
                    // Pull-up mode is only switched on by a successful load, so visterData and
                    // visterAdapter already exist when this append path runs.
                    visterData.addAll(response.body().getAudience_list());
                    visterAdapter.notifyDataSetChanged();
                    visterPage++;
                }
                // 20 is treated as the page size: a shorter page means there are no more rows, so
                // pull-up is turned off.
                if (response.body().getAudience_list().size() < 20) {
                    visterListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    visterListView.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }

            @Override
            public void onError(Response<AudienceNumberBean> response) {
                super.onError(response);
                // The refresh indicator is stopped on error too, and the list keeps the rows it
                // had.
                visterListView.onRefreshComplete();
            }
        });
    }

    /**
     * Pull-down reloads from page 1; pull-up fetches the next page.
     */
    PullToRefreshBase.OnRefreshListener2<ListView> lvRefresh = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            getVister(true);
        }

        @Override
        public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
            getVister(false);
        }
    };


    /**
     * Starts the overlay countdown; the activity's refresh timer only starts when it finishes.
     */
    public void getData() {
        startCountDown();
    }

    /**
     * Backing list of chatAdapter, shared by both updateChatMsg methods and the delete path; kept
     * at no more than 300 entries.
     */
    private List<ChatItem> chatList = new ArrayList<>();

    /**
     * The intro line is added as an adapter header view, ahead of the chat items.
     */
    private void initRecyclerViewComment() {
        rvChat = (RecyclerView) ((LinearLayout) rootView.findViewById(R.id.bodyLive)).findViewById(R.id.rvComment);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        SpaceItemDecoration decoration = new SpaceItemDecoration(mContext, DensityUtil.px2dp(28));
        rvChat.setLayoutManager(manager);
        rvChat.addItemDecoration(decoration);
        chatAdapter = new LiveRTCChatAdapter(chatList);
        chatAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the member avatar opens the operation dialog; the adapter position is
                // stored on the item before the member's status is fetched.
                if (view.getId() == R.id.ivMember) {
                    final ChatItem item = (ChatItem) adapter.getItem(position);
                    item.pos = position;
                    getMsgStatus(item, view);
                }
            }
        });
        rvChat.setAdapter(chatAdapter);
        View view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.adapter_livechat_head, null);
        ((TextView) view.findViewById(R.id.tv_text_livechat_header_adapter)).setText(mContext.getResources().getString(R.string.activity_live_camera_info_text1));
        chatAdapter.addHeaderView(view);
        System.out.println("hbh--rvChat.getVisibility():" + rvChat.getVisibility());
    }

    /**
     * Fetches the member's current delete and speaking status, stores it on the ChatItem and opens
     * CommentOperationDialog with that item; the dialog reports back which action was taken.
     */
    private void getMsgStatus(final ChatItem item, final View view) {
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
                    @Override
                    public void setHttpParams(HttpParams params) {
                        params.put(OkUtil.API_TYPE, OkUtil.GET_MEMBER_MSG_STATUS);
                        params.put("user_id", UserDBUtils.getUserDB().getUserIdx());
                        params.put("member_id", item.idx);
                        // A uType of "4" is sent as member_type 2, any other value as 1.
                        params.put("member_type", "4".equals(item.uType) ? 2 : 1);
                    }
                },
                new JsonCallback<MsgStatusBean>() {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // The tapped view is re-enabled when the request finishes.
                        view.setEnabled(true);
                    }

                    @Override
                    public void onSuccess(Response<MsgStatusBean> response) {

                        Bundle bundle = new Bundle();
                        item.setDelete_status(response.body().getDelete_status());
                        item.setSay_status(response.body().getSay_status());
                        bundle.putSerializable("data", item);
                        CommentOperationDialog instance = CommentOperationDialog.getInstance(bundle, mContext.getSupportFragmentManager(), "CommentOperationDialog");
                        instance.setOnDateInputListener(new CommentOperationDialog.CommentOperationDialog_Listener() {
                            @Override
                            public void getDataFrom_DialogFragment(int positionInList, int position) {
                                //type==2删除
                                if (positionInList == 2) {
                                    // The dialog returns 2 as the delete action. The selected item
                                    // itself is removed from chatList, if it is still there.
                                    chatList.remove(item);
                                    chatAdapter.notifyDataSetChanged();
                                    ((LinearLayoutManager) rvChat.getLayoutManager()).scrollToPositionWithOffset(chatList.size() - 1, 0);
                                }
                            }
                        });
                    }
                });
    }


    /**
     * An empty notice hides the banner; otherwise the text scrolls as a marquee and the banner
     * hides itself 5 seconds later.
     */
    public void setNoticeAction(String notice) {
        if (MyUtil.isEmpty(notice)) {
            ShowNewLL.setVisibility(View.GONE);
        } else {
            ShowNewLL.setVisibility(View.VISIBLE);
            ShowNewTV.setText(notice);


            // A TextView marquee only runs while the view is selected, and a repeat limit of -1
            // keeps it looping until the banner hides.
            ShowNewTV.setSelected(true);
            ShowNewTV.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            ShowNewTV.setMarqueeRepeatLimit(-1);

            // After 5000 ms the banner is hidden and ellipsize is reset to END, which stops the
            // marquee; the activity check avoids touching views of a finishing screen.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (mContext != null && !mContext.isFinishing()) {

                            ShowNewLL.setVisibility(View.GONE);
                            ShowNewTV.setEllipsize(TextUtils.TruncateAt.END);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 1000 * 5);

        }
    }


    /**
     * Clears the overlay text and hides the overlay once the connection is back.
     */
    public void updateConnectionRecovery() {
        tvInit.setText("");
        rlToast.setVisibility(View.GONE);
    }

    /**
     * Shows the reconnecting message at 20sp on the same overlay the countdown uses.
     */
    public void updateConnectionLost() {
        rlToast.setVisibility(View.VISIBLE);
        tvInit.setTextSize(20);
        tvInit.setText(mContext.getString(R.string.activity_live_camera_network_error_reconnecting));
    }

    /**
     * Shows the same overlay and message as updateConnectionLost.
     */
    public void updateTryToReconnect() {
        rlToast.setVisibility(View.VISIBLE);
        tvInit.setTextSize(20);
        tvInit.setText(mContext.getString(R.string.activity_live_camera_network_error_reconnecting));
    }

    /**
     * Runs 4000 ms with 1000 ms ticks. Ticks report just under whole seconds, for example about
     * 3990, 2990 and 1990 ms, which divide to 3, 2 and 1 and show "2", "1" and "GO"; any other
     * quotient leaves the text as it is.
     */
    private void startCountDown() {
        //动画完成后再开始加载直播及定时器
        countDownTimer = new CountDownTimer(4000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Both tick and finish return early once the activity is finishing, so no view is
                // updated and no refresh timer starts.
                if (mContext.isFinishing()) {
                    return;
                }
                switch (Integer.parseInt("" + (millisUntilFinished / 1000))) {
                    case 3:
                        tvInit.setText("2");
                        break;
                    case 2:
                        tvInit.setText("1");
                        break;
                    case 1:
                        tvInit.setText("GO");
                        break;
                }
            }

            @Override
            public void onFinish() {
                System.out.println("hbh--onFinish:");
                if (mContext.isFinishing()) {
                    return;
                }
                // The overlay is hidden before the activity's refresh timer is started.
                rootView.findViewById(R.id.rlToast).setVisibility(View.GONE);
                mContext.startRefreshTimer();
            }

        };
        countDownTimer.start();
    }

    private void setListener() {
    }

    /**
     * Cancelling first stops onFinish from starting the refresh timer after the screen is gone.
     */
    public void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        System.out.println("hbh---LiveRTCBody.release()");
        LPAnimationManager.release();
        ConnMicHintManager.release();
    }

    /**
     * Batch version that can be called from any thread; null or empty input returns without
     * posting anything.
     */
    public void updateChatMsg(final List<ChatItem> list) {
        if (list == null || list.isEmpty()) {
            return;
        }

        // The batch is copied here, since the caller may clear its list on return, then
        // appended, trimmed and notified on the UI thread.
        final List<ChatItem> batch = new ArrayList<>(list);
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    chatList.addAll(batch);
                    int size = chatList.size();
                    // The list is capped at 300 items. The oldest items are removed until the
                    // list is back at 300.
                    while (size > 300) {
                        chatList.remove(0);
                        size -= 1;
                    }
                    // Example: 290 items plus a batch of 15 gives 305; the five oldest are
                    // removed, leaving 300, and the view scrolls to index 299.
                    chatAdapter.notifyDataSetChanged();
                    ((LinearLayoutManager) rvChat.getLayoutManager()).scrollToPositionWithOffset(size - 1, 0);
                } catch (Exception e) {
                    // A failure while updating is printed and dropped, so the posted runnable does
                    // not throw.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Single-item version; it touches views directly, so it must run on the UI thread. With the
     * list held at 300, one add can only reach 301, so one removal brings it back to the cap.
     */
    public void updateChatMsg(ChatItem chatItem) {
        chatList.add(chatItem);
        int size = chatList.size();
        if (size > 300) {
            chatList.remove(0);
            size -= 1;
        }
        chatAdapter.notifyDataSetChanged();
        ((LinearLayoutManager) rvChat.getLayoutManager()).scrollToPositionWithOffset(size - 1, 0);
    }

    /**
     * content_type "3" is a gift and "7" a red packet; other types are ignored. Every gift is
     * queued on LPAnimationManager, and when action_way is not 1 its image is also played as a
     * full GIF.
     */
    public void receiveGift(final JSONObject finalJsContentObj) {
        ChatItem itemGift = new ChatItem();
        itemGift.type = MyUtil.getStrFromObj(finalJsContentObj.get("content_type"));

        if ("3".equals(itemGift.type)) {//礼物消息

            if (MyUtil.getIntFromObj(finalJsContentObj.get("action_way")) == 1) {//点击礼物的行为 1-无操作'
                LPAnimationManager.addAnimalMessage(new AnimMessage(MyUtil.getStrFromObj(finalJsContentObj.get("name")),
                        MyUtil.getStrFromObj(finalJsContentObj.get("headimgurl")),
                        MyUtil.getIntFromObj(finalJsContentObj.get("multiple")),//数字几
                        MyUtil.getStrFromObj(finalJsContentObj.get("meaning")),//点赞，鸡腿
                        MyUtil.getStrFromObj(finalJsContentObj.get("present_img"))));
            } else {
                LPAnimationManager.addAnimalMessage(new AnimMessage(MyUtil.getStrFromObj(finalJsContentObj.get("name")),
                        MyUtil.getStrFromObj(finalJsContentObj.get("headimgurl")),
                        MyUtil.getIntFromObj(finalJsContentObj.get("multiple")),//数字几
                        MyUtil.getStrFromObj(finalJsContentObj.get("meaning")),//点赞，鸡腿
                        MyUtil.getStrFromObj(finalJsContentObj.get("present_img"))));

                // Loaded with the application context, so the request is not tied to this
                // activity's lifecycle.
                Glide.with(mContext.getApplicationContext()).asGif().load(MyUtil.getStrFromObj(finalJsContentObj.get("present_img"))).listener(new RequestListener<GifDrawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                        ivIGiftGIF.setVisibility(View.GONE);
                        // Returning true marks the failure as handled, so Glide puts nothing into
                        // the target and the GIF view stays hidden.
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        ivIGiftGIF.setVisibility(View.VISIBLE);


                        // A hide still pending from an earlier gift is cancelled, so the newest
                        // GIF stays for its own full stay_time. Example: a stay_time of 3 hides it
                        // 3000 ms after it is ready.
                        if (giftHideRunnable != null) giftHandler.removeCallbacks(giftHideRunnable);
                        giftHideRunnable = new Runnable() {

                            @Override
                            public void run() {
                                // hide the gift after its stay_time has passed
                                try {
                                    if (mContext != null && !mContext.isFinishing()) {
                                        ivIGiftGIF.setVisibility(View.GONE);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        giftHandler.postDelayed(giftHideRunnable, 1000 * MyUtil.getIntFromObj(finalJsContentObj.get("stay_time")));

                        // Returning false lets Glide set the loaded GIF into ivIGiftGIF.
                        return false;
                    }
                }).into(ivIGiftGIF);
            }
        } else if ("7".equals(itemGift.type)) {//红包消息
            // A red packet becomes a chat line, with the sender's name plus a fixed phrase and the
            // amount plus a label, passed to the activity's updateChatMsg.
            itemGift.name = MyUtil.getStrFromObj(finalJsContentObj.get("name")) + mContext.getResources().getString(R.string.activiti_liveradio_give_me) + "  ";
            itemGift.content = MyUtil.getStrFromObj(finalJsContentObj.get("unit_price")) + mContext.getResources().getString(R.string.activiti_liveradio_rad_package);
            if (mContext != null) {
                mContext.updateChatMsg(itemGift);
            }
        }
    }


}
