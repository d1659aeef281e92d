/*
 * Drives the anchor's pre-broadcast screen for an RTC live room. It binds views under the given
 * root and keeps the connect-mic and save-playback toggles, a capped chat list, gift animations
 * and a scrolling notice. Tapping save or start first checks the title, the two labels and the
 * covers held by the activity's top presenter. It then posts a fast-create-room request built from
 * this screen's flags and the activity's right-presenter settings. On success a save closes the
 * activity; a start fetches the room's resource data and hands it back to the activity for RTC or
 * camera streaming, and onDestroy cancels the toggle timer.
 */
package com.star.livecloud.helper;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.star.livecloud.R;
import com.star.livecloud.activity.LiveCameraActivity;
import com.star.livecloud.activity.LiveRTCActivity;
import com.star.livecloud.adapter.LiveRTCChatAdapter;
import com.star.livecloud.base.AppCompile;
import com.star.livecloud.bean.LiveSaveCreateInfo;
import com.star.livecloud.bean.MsgStatusBean;
import com.star.livecloud.bean.ProductBean;
import com.star.livecloud.bean.ResourceDataBean;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.dialog.CommentOperationDialog;
import com.star.livecloud.fanpermission.FanPermissionListener;
import com.star.livecloud.fanpermission.FanPermissionUtils;
import com.star.livecloud.myview.SpaceItemDecoration;
import com.star.livecloud.utils.AnimMessage;
import com.star.livecloud.utils.AppBaseUtils;
import com.star.livecloud.utils.DensityUtil;
import com.star.livecloud.utils.LPAnimationManager;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.UserDBUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.simple.JSONObject;
import org.selrivo.base.MyUtil;
import org.selrivo.items.ChatItem;

public class LiveRTCBodyPresenterBefore {

    /**
     * Set only here to false; no shown method reads or writes it afterwards.
     */
    private boolean ifStart = false;
    private View rootView;

    private ImageView cbSaveBack;
    private ImageView cbConnectMic;
    private LinearLayout llSupportConnMic;
    private LinearLayout llSavePlayback;

    private TextView tvTitle;
    private TextView tvSave;
    private TextView tvStart;
    private RelativeLayout rlToast;
    private TextView tvInit;

    private RecyclerView rvChat;
    /**
     * 聊天Adapter
     */
    private LiveRTCChatAdapter chatAdapter;
    /**
     * 聊天消息集合
     */
    private List<ChatItem> chatList = new ArrayList<>();
    /**
     * 公告
     */
    private LinearLayout ShowNewLL;
    private TextView ShowNewTV;

    /**
     * 礼物动画
     */
    private ImageView ivIGiftGIF;
    /**
     * Created during construction, so it posts to the looper of the thread that built this
     * presenter; only gift-hide runnables use it.
     */
    private Handler giftHandler = new Handler();
    /**
     * Holds the most recently scheduled gift hide so that a newer GIF can cancel it before
     * scheduling its own.
     */
    private Runnable giftHideRunnable;

    /**
     * Used as a context, to reach the activity's topPresenterBefore and rightPresenter, and to
     * start streaming after a room is created.
     */
    private LiveRTCActivity mContext;

    /**
     * Starts false. oneKeyLive sends it as if_livelink and uses it to force screen_type to 1.
     * getCourseDetail reads it to choose between requesting an RTC token and starting camera live.
     */
    private boolean isConnMic = false;  //是否开启连麦
    /**
     * Sent as replay_type, 1 when true and 0 when false; initView resets it to true on every
     * construction.
     */
    private boolean isSavePlayback = true; //是否保存回放

    /**
     * initView must run before setListener, because the listeners are attached to views that
     * initView looks up; rootView has to contain every id used there.
     */
    public LiveRTCBodyPresenterBefore(LiveRTCActivity mContext, View rootView) {
        this.rootView = rootView;
        this.mContext = mContext;

        initView();
        setListener();
    }


    private void initView() {
        // The visitor block nested inside bodyBefore is hidden, so only the anchor's setup
        // controls remain on this screen.
        LinearLayout visitor = rootView.findViewById(R.id.bodyBefore);
        RelativeLayout rlVisitor = visitor.findViewById(R.id.visitLayout);
        rlVisitor.setVisibility(View.GONE);

        cbConnectMic = rootView.findViewById(R.id.cbConnectMic);
        cbSaveBack = rootView.findViewById(R.id.cbSaveBack);
        llSupportConnMic = rootView.findViewById(R.id.llSupportConnMic);
        llSavePlayback = rootView.findViewById(R.id.llSavePlayback);
        //是否支持连麦直播
        if (AppCompile.checkLinkOnOff()) {
            // INVISIBLE rather than GONE keeps the row's space in the layout, so neighbouring
            // controls stay in place when link-mic is switched off.
            llSupportConnMic.setVisibility(View.VISIBLE);
        } else {
            llSupportConnMic.setVisibility(View.INVISIBLE);
        }

        tvTitle = rootView.findViewById(R.id.tvTitle);
        tvSave = rootView.findViewById(R.id.tvSave);
        tvStart = rootView.findViewById(R.id.tvStart);
        rlToast = rootView.findViewById(R.id.rlToast);
        tvInit = rootView.findViewById(R.id.tvInit);

        //初始化rvChat
        initRecyclerViewComment();
        //初始化公告
        ShowNewLL = rootView.findViewById(R.id.ShowNewLL);
        ShowNewTV = rootView.findViewById(R.id.ShowNewTV);
        //礼物
        ivIGiftGIF = rootView.findViewById(R.id.iv_Gift_GIF);
        // The animation manager is set up with the activity and given this container; receiveGift
        // later queues AnimMessage entries to the same manager.
        LPAnimationManager.init(mContext);
        LinearLayout gift_container = rootView.findViewById(R.id.ll_gift_container);
        LPAnimationManager.addGiftContainer(gift_container);

        //是否需要保存回放
        isSavePlayback = true;
        // Icons are drawn from the flags here, so the first screen matches what oneKeyLive would
        // send: playback saved, connect-mic off.
        updateSavePlaybackImage(isSavePlayback);
        isConnMic = false;
        updateConnMicImage(isConnMic);
    }

    /**
     * 初始化聊天列表
     */
    private void initRecyclerViewComment() {
        rvChat = rootView.findViewById(R.id.rvComment);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        // Item spacing comes from DensityUtil.px2dp(28) and is applied between chat rows by the
        // decoration.
        SpaceItemDecoration decoration = new SpaceItemDecoration(mContext, DensityUtil.px2dp(28));
        rvChat.setLayoutManager(manager);
        rvChat.addItemDecoration(decoration);
        // The adapter is given chatList itself, so updateChatMsg and the delete callback change
        // the list in place and then only need to notify the adapter.
        chatAdapter = new LiveRTCChatAdapter(chatList);
        chatAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only a tap on the member avatar opens moderation. The position is stored in
                // item.pos before the item is serialized into the dialog's bundle.
                if (view.getId() == R.id.ivMember) {
                    ChatItem item = (ChatItem) adapter.getItem(position);
                    item.pos = position;
                    getMsgStatus(item, view);
                }
            }
        });
        rvChat.setAdapter(chatAdapter);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The header is inflated without a parent and added through addHeaderView, so it sits
        // above the chat rows while chatList holds only messages.
        View head = inflater.inflate(R.layout.adapter_livechat_head, null);
        TextView tv_text_livechat_header_adapter = head.findViewById(R.id.tv_text_livechat_header_adapter);
        tv_text_livechat_header_adapter.setText(mContext.getResources().getString(R.string.activity_live_camera_info_text1));
        chatAdapter.addHeaderView(head);
    }

    /**
     * 判断成员禁言状态
     */
    private void getMsgStatus(final ChatItem item, final View view) {
        // Queries the member's delete and say status. The result is copied onto the chat item,
        // which then goes into CommentOperationDialog as the "data" entry.
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams httpParams) {
                httpParams.put(OkUtil.API_TYPE, OkUtil.GET_MEMBER_MSG_STATUS, new boolean[0]);
                httpParams.put("user_id", UserDBUtils.getUserDB().getUserIdx(), new boolean[0]);
                httpParams.put("member_id", item.idx, new boolean[0]);
                // Chat items whose uType is "4" are sent as member_type 2; any other value, null
                // included, is sent as 1.
                httpParams.put("member_type", "4".equals(item.uType) ? 2 : 1, new boolean[0]);
            }
        }, new JsonCallback<MsgStatusBean>() {
            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish runs after both success and error, so the avatar view is enabled again
                // whatever the outcome.
                view.setEnabled(true);
            }

            @Override
            public void onSuccess(Response<MsgStatusBean> response) {
                Bundle bundle = new Bundle();
                item.setDelete_status(response.body().getDelete_status());
                item.setSay_status(response.body().getSay_status());
                bundle.putSerializable("data", item);
                CommentOperationDialog
                        .getInstance(bundle, mContext.getSupportFragmentManager(), "CommentOperationDialog")
                        .setOnDateInputListener(new CommentOperationDialog.CommentOperationDialog_Listener() {
                            @Override
                            public void getDataFrom_DialogFragment(int type, int position) {
                                // Only callback type 2 removes a row. The message at the reported
                                // position leaves chatList, the whole list is refreshed and the
                                // view scrolls to the last remaining message.
                                if (type == 2) {
                                    chatList.remove(position);
                                    chatAdapter.notifyDataSetChanged();
                                    rvChat.scrollToPosition(chatList.size() - 1);
                                }
                            }
                        });
            }
        });
    }

    public void updateConnectionRecovery() {
        // Clearing the text as well as hiding the banner leaves nothing stale behind if it is
        // shown again.
        tvInit.setText("");
        rlToast.setVisibility(View.GONE);
    }

    public void updateConnectionLost() {
        // Connection lost and reconnecting show the same 20sp reconnecting message in the same
        // banner.
        rlToast.setVisibility(View.VISIBLE);
        tvInit.setTextSize(20);
        tvInit.setText(mContext.getString(R.string.activity_live_camera_network_error_reconnecting));
    }

    public void updateTryToReconnect() {
        rlToast.setVisibility(View.VISIBLE);
        tvInit.setTextSize(20);
        tvInit.setText(mContext.getString(R.string.activity_live_camera_network_error_reconnecting));
    }

    /**
     * While non-null, a connect-mic toggle happened less than two seconds ago; it is reset to null
     * when the timer finishes or in onDestroy.
     */
    private CountDownTimer countDownTimer;

    /**
     * 连麦切换的2秒防重复点击计时
     */
    private void startCountDown() {
        // A 2000 ms total with 1000 ms ticks. The ticks do nothing; only onFinish matters, because
        // it clears the field and so re-enables the toggle.
        countDownTimer = new CountDownTimer(2000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                System.out.println("hbh--onFinish:");
                countDownTimer.cancel();
                // Setting the field back to null is what the click handler checks, so this line
                // ends the debounce window.
                countDownTimer = null;
            }
        };
        countDownTimer.start();
    }

    private void updateConnMicImage(boolean isChecked) {
        if (isChecked) {
            cbConnectMic.setImageResource(R.drawable.ic_live_check);
        } else {
            cbConnectMic.setImageResource(R.drawable.ic_live_uncheck);
        }
    }

    private void updateSavePlaybackImage(boolean isChecked) {
        if (isChecked) {
            cbSaveBack.setImageResource(R.drawable.ic_live_check);
        } else {
            cbSaveBack.setImageResource(R.drawable.ic_live_uncheck);
        }
    }

    private void setListener() {
        llSavePlayback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving playback has no debounce. It only flips the local flag and icon, and the
                // value reaches the server only through replay_type in oneKeyLive.
                isSavePlayback = !isSavePlayback;
                updateSavePlaybackImage(isSavePlayback);
            }
        });

        llSupportConnMic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.out.println("hbh----cbConnectMic-----");
                // Taps while the timer is pending are only logged. For example, taps at 0 s and
                // 1.5 s give one toggle; a further tap at 2.1 s toggles again.
                if (countDownTimer!=null){
                    System.out.println("hbh--正在切换");
                }else {
                    startCountDown();
                    isConnMic = !isConnMic;
                    updateConnMicImage(isConnMic);
                    // Every accepted toggle asks the activity to switch between push and RTC modes
                    // immediately, before any room is created.
                    if (mContext != null) mContext.changePushOrRtcType(isConnMic);
                }
            }
        });

        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Save and start share the same validation. The only difference is is_ready_live:
                // 2 for save and 1 for start.
                if (!checkInputInfo()) return;
                oneKeyLive(true);
            }
        });

        tvStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!checkInputInfo()) return;
                oneKeyLive(false);
            }
        });
    }

    /**
     * 校验输入信息，确定是否可以开播
     */
    private boolean checkInputInfo() {
        // An empty title stops the flow with a centered toast before any network call.
        if (tvTitle.getText().toString().length() <= 0) {
            mContext.displayToastCenter(mContext.getResources().getString(R.string.activity_create_room_title_please));
            return false;
        }
        // Both labels must be non-empty and not "0". For example, label1 "0" counts as no type
        // chosen and shows the type prompt.
        if (MyUtil.isEmpty(mContext.topPresenterBefore.getLabel1()) || MyUtil.isEmpty(mContext.topPresenterBefore.getLabel2())
                || "0".equals(mContext.topPresenterBefore.getLabel1()) || "0".equals(mContext.topPresenterBefore.getLabel2())) {
            mContext.displayToastCenter(mContext.getResources().getString(R.string.activity_create_room_type_please));
            return false;
        }
        // With no roomSettingInfo, both new covers are required. Otherwise each cover may fall
        // back to the existing cover or waterfall_cover from roomSettingInfo.
        if (null == mContext.topPresenterBefore.roomSettingInfo) {
            if (MyUtil.isEmpty(mContext.topPresenterBefore.getCoverBase64()) || MyUtil.isEmpty(mContext.topPresenterBefore.getCoverBase64Two())) {
                mContext.displayToastCenter(mContext.getResources().getString(R.string.activity_create_room_cover_please));
                return false;
            }
        } else {
            if (MyUtil.isEmpty(mContext.topPresenterBefore.getCoverBase64()) && TextUtils.isEmpty(mContext.topPresenterBefore.roomSettingInfo.cover)) {
                mContext.displayToastCenter(mContext.getResources().getString(R.string.activity_create_room_cover_please));
                return false;
            }
            if (MyUtil.isEmpty(mContext.topPresenterBefore.getCoverBase64Two()) && TextUtils.isEmpty(mContext.topPresenterBefore.roomSettingInfo.waterfall_cover)) {
                mContext.displayToastCenter(mContext.getResources().getString(R.string.activity_create_room_cover_please));
                return false;
            }
        }
        return true;
    }

    private String getCoverString(String coverStr) {
        // A null or empty cover becomes "", so the request always carries a string for cover and
        // fall_cover.
        if (!TextUtils.isEmpty(coverStr)) return coverStr;
        return "";
    }

    /**
     * 一键开播
     */
    private void oneKeyLive(final boolean isSave) {
        // The title is read once into a final local so the anonymous params builder can use it.
        final String tvTitleStr = tvTitle.getText().toString();
        // The loading dialog is shown before posting and hidden in onFinish, which runs for both
        // success and error.
        mContext.showLoadingDialog();
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams httpParams) {
                // Any exception while filling the params is printed and swallowed, so
                // setHttpParams returns normally with the params added up to that point.
                try {
                    httpParams.put(OkUtil.API_TYPE, OkUtil.FAST_CREATE_ROOM, new boolean[0]);
                    httpParams.put("user_id", UserDBUtils.getUserDB().getUserIdx(), new boolean[0]);
                    httpParams.put("res_id", "", new boolean[0]);
                    httpParams.put("title", tvTitleStr, new boolean[0]);//房间标题String
                    httpParams.put("label1", mContext.topPresenterBefore.getLabel1(), new boolean[0]);//类型1
                    httpParams.put("label2", mContext.topPresenterBefore.getLabel2(), new boolean[0]);//类型2
                    httpParams.put("cover", getCoverString(mContext.topPresenterBefore.getCoverBase64()), new boolean[0]);
                    httpParams.put("fall_cover", getCoverString(mContext.topPresenterBefore.getCoverBase64Two()), new boolean[0]);
                    //右边参数
                    httpParams.put("needpay", mContext.rightPresenter.roomPayInfo.payType, new boolean[0]);//类型1 :免费 2：付费
                    httpParams.put("price", mContext.rightPresenter.roomPayInfo.price, new boolean[0]);//如果是收费的有价格
                    httpParams.put("res_pwd", mContext.rightPresenter.roomPayInfo.watchPassword, new boolean[0]);//如果设置了密码有密码字符串
                    httpParams.put("canseetime", mContext.rightPresenter.roomPayInfo.canSeeTime, new boolean[0]);////可观看时长 1：不限制 2：不可试看结束后观看 3：分钟
                    httpParams.put("cantry", mContext.rightPresenter.roomPayInfo.cantry, new boolean[0]);//1:可试看 2：不可
                    //设置抽屉参数
                    httpParams.put("is_open", null == mContext.rightPresenter.settingOneKeyInfo ? 0 : mContext.rightPresenter.settingOneKeyInfo.is_open, new boolean[0]);//         1:公开 2：不公开
                    httpParams.put("is_privacy", null == mContext.rightPresenter.settingOneKeyInfo ? 0 : mContext.rightPresenter.settingOneKeyInfo.is_privacy, new boolean[0]); // 1:公开     2：私密
                    httpParams.put("liveintro", null == mContext.rightPresenter.settingOneKeyInfo ? "" : mContext.rightPresenter.settingOneKeyInfo.introJson, new boolean[0]); //直播介绍   String
                    // The custom start time is sent only if settingOneKeyInfo has a non-empty
                    // startTime. Otherwise the current time is formatted as
                    // yyyy-MM-dd HH:mm:ss, for example 2000-01-01 09:05:00.
                    httpParams.put("starttime", null != mContext.rightPresenter.settingOneKeyInfo && !TextUtils.isEmpty(mContext.rightPresenter.settingOneKeyInfo.startTime) ? mContext.rightPresenter.settingOneKeyInfo.startTime : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis())), new boolean[0]);//         开始日期
                    // With connect-mic on, screen_type is always 1, whatever screenType the right
                    // presenter holds.
                    httpParams.put("screen_type", isConnMic ? 1 : mContext.rightPresenter.screenType, new boolean[0]);//1:横屏 2：竖屏
                    httpParams.put("live_type", 1, new boolean[0]);//1:秀场直播 2：录播
                    httpParams.put("is_ready_live", isSave ? 2 : 1, new boolean[0]);//1:准备直播 2：保存
                    httpParams.put("maibei_ids", "", new boolean[0]);//麦贝ids String
                    httpParams.put("course_id", "", new boolean[0]);//课程id  String
                    httpParams.put("if_livelink", isConnMic ? 1 : 0, new boolean[0]);//是否开启连麦 1：开启 0：关闭
                    httpParams.put("replay_type", isSavePlayback ? 1 : 0, new boolean[0]);////是否保存回放    0 ： 不保存   1：保存
                    // user_watch falls back to 0 when the right presenter has no settingDialog.
                    httpParams.put("user_watch", mContext.rightPresenter.settingDialog == null ? 0 : mContext.rightPresenter.settingDialog.user_watch, new boolean[0]);//开播成功后禁止观众申请连麦，0可以申请连麦,1不可申请
                    httpParams.put("maibei_ids", getProductStr(), new boolean[0]);///携带的商品   product.getId()
                    System.out.println("okgo----oneKeyLive:" + httpParams.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new JsonCallback<LiveSaveCreateInfo>() {
            @Override
            public void onFinish() {
                super.onFinish();
                mContext.hideLoading();
            }

            @Override
            public void onSuccess(Response<LiveSaveCreateInfo> response) {
                // errcode 1 means the room was created; any other value shows the server's msg as
                // a short toast.
                if (response.body().errcode == 1) {
                    if (isSave) {
                        mContext.finish();
                    } else {
                        // Starting chains to getCourseDetail with the id returned by the create
                        // call, so streaming begins only after the room's data is loaded.
                        getCourseDetail(response.body().getId());
                    }

                    // The local "create_live_action" broadcast goes out on both the save and start
                    // paths, after finish or after the detail request has been issued.
                    Intent intent = new Intent("create_live_action");
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                } else {
                    mContext.displayToastShort(response.body().msg);
                }
            }
        });
    }

    /**
     * 获取商品Str
     */
    public static String getProductStr() {
        // Reads the shared product list on AppBaseUtils; an empty list returns "" at once, which
        // also keeps lastIndexOf from giving -1 to deleteCharAt.
        if (AppBaseUtils.getInstance().localProductList.isEmpty()) return "";
        StringBuilder builder = new StringBuilder();
        for (ProductBean bean : AppBaseUtils.getInstance().localProductList) {
            builder.append(bean.getId());
            builder.append(",");
        }
        // Drops the trailing comma. For example, ids 12 and 15 first build "12,15," and end as
        // "12,15".
        builder.deleteCharAt(builder.lastIndexOf(","));
        String result = builder.toString();
        System.out.println("hbh--getProductStr:" + result);
        return result;
    }

    /**
     * 获取房间信息
     */
    private void getCourseDetail(final String courseId) {
        // Loads the created room's resource data by res_id and passes it to the activity.
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams httpParams) {
                httpParams.put(OkUtil.API_TYPE, OkUtil.GET_RESOURCE_DATA, new boolean[0]);
                httpParams.put("user_id", UserDBUtils.getUserDB().getUserIdx(), new boolean[0]);
                httpParams.put("res_id", courseId, new boolean[0]);
            }
        }, new JsonCallback<ResourceDataBean>() {
            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(Response<ResourceDataBean> response) {
                if (mContext != null) {
                    // The activity gets the room data before either streaming path starts.
                    // isConnMic is read when the response arrives, not when the request was sent.
                    mContext.setCourseDetail(response.body().getRes_data());

                    if (isConnMic) {
                        //获取token 开启RTC
                        mContext.getRtcToken(response.body().getRes_data().getId());
                    } else {
                        mContext.toStartCameraLive(response.body().getRes_data());
                    }
                }
            }
        });
    }

    /**
     * 获取相机权限
     */
    private void requestPermission(final Response<ResourceDataBean> response) {
        // Asks for storage, camera and audio permissions together. If they are granted, it opens
        // LiveCameraActivity with the room data and closes this activity; if not, it shows a short
        // toast.
        FanPermissionUtils.with(mContext)
                // 添加权限请求码
                .addPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .addPermissions(Manifest.permission.CAMERA)
                .addPermissions(Manifest.permission.RECORD_AUDIO)
                // 设置权限监听器
                .setPermissionsCheckListener(new FanPermissionListener() {
                    @Override
                    public void permissionRequestSuccess() {
                        Intent intent = new Intent(mContext, LiveCameraActivity.class);
                        intent.putExtra("info", response.body().getRes_data());
                        mContext.startActivity(intent);
                        mContext.finish();
                    }

                    @Override
                    public void permissionRequestFail(String[] permissions, String[] neverAsk, String[] flag) {
                        Toast.makeText(mContext, "授权失败", Toast.LENGTH_SHORT).show();
                    }
                }).startCheckPermission();
    }

    public void getData() {

    }

    public void onDestroy() {
        // Cancels a pending debounce timer so its onFinish does not run after teardown.
        if (countDownTimer!=null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
        System.out.println("hbh---LiveRTCBody-before.release()");
    }

    public void updateChatMsg(ChatItem messageList) {
        // Appends the message, then caps the list at 300 by dropping the oldest. For example, a
        // 301st message removes index 0, leaves msgNumber at 300 and scrolls to position 299.
        chatList.add(messageList);
        int msgNumber = chatList.size();
        if (msgNumber > 300) {
            chatList.remove(0);
            msgNumber = msgNumber - 1;
        }
        chatAdapter.notifyDataSetChanged();
        LinearLayoutManager layoutManager = (LinearLayoutManager) rvChat.getLayoutManager();
        layoutManager.scrollToPositionWithOffset(msgNumber - 1, 0);
    }

    /**
     * 处理推流获取消息中的礼物信息
     */
    public void receiveGift(final JSONObject finalJsContentObj) {
        // content_type "3" is a gift and "7" a broadcast; any other type is ignored. The ChatItem
        // is only used to hold the type and, for broadcasts, the text.
        ChatItem item = new ChatItem();
        item.type = MyUtil.getStrFromObj(finalJsContentObj.get("content_type"));//类型 3：礼物 7：广播
        if ("3".equals(item.type)) {
            //礼物消息
            if (MyUtil.getIntFromObj(finalJsContentObj.get("action_way")) == 1) {
                LPAnimationManager.addAnimalMessage(new AnimMessage(MyUtil.getStrFromObj(finalJsContentObj.get("name")),
                        MyUtil.getStrFromObj(finalJsContentObj.get("headimgurl")), MyUtil.getIntFromObj(finalJsContentObj.get("multiple")), MyUtil.getStrFromObj(finalJsContentObj.get("meaning")), MyUtil.getStrFromObj(finalJsContentObj.get("present_img"))));
            } else {
                LPAnimationManager.addAnimalMessage(new AnimMessage(MyUtil.getStrFromObj(finalJsContentObj.get("name")),
                        MyUtil.getStrFromObj(finalJsContentObj.get("headimgurl")), MyUtil.getIntFromObj(finalJsContentObj.get("multiple")), MyUtil.getStrFromObj(finalJsContentObj.get("meaning")), MyUtil.getStrFromObj(finalJsContentObj.get("present_img"))));
                Glide.with(mContext.getApplicationContext())
                        .asGif()
                        .load(MyUtil.getStrFromObj(finalJsContentObj.get("present_img")))
                        .listener(new RequestListener<GifDrawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                                ivIGiftGIF.setVisibility(View.GONE);
                                // Returning true tells Glide the failure is handled, so it sets no
                                // error drawable; the GIF view is simply hidden.
                                return true;
                            }

                            @Override
                            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                                ivIGiftGIF.setVisibility(View.VISIBLE);
                                // Cancels the hide scheduled for an earlier gift, so an older
                                // timer cannot hide a newer GIF early.
                                if (giftHideRunnable != null) giftHandler.removeCallbacks(giftHideRunnable);
                                giftHideRunnable = new Runnable() {
                                    public void run() {
                                        try {
                                            if (mContext != null && !mContext.isFinishing()) {
                                                ivIGiftGIF.setVisibility(View.GONE);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                };
                                // stay_time is in seconds, so 3 becomes 3000 ms. Returning false
                                // lets Glide put the GIF into ivIGiftGIF.
                                giftHandler.postDelayed(giftHideRunnable, MyUtil.getIntFromObj(finalJsContentObj.get("stay_time")) * 1000);
                                return false;
                            }
                        })
                        .into(ivIGiftGIF);
            }
        } else if ("7".equals(item.type)) {
            //是广播
            item.name = MyUtil.getStrFromObj(finalJsContentObj.get("name")) + mContext.getResources().getString(R.string.activiti_liveradio_give_me) + "  ";
            // A broadcast becomes a chat line: the sender name plus a localized phrase, then
            // unit_price plus a localized suffix. It is routed through the activity's
            // updateChatMsg.
            item.content = MyUtil.getStrFromObj(finalJsContentObj.get("unit_price")) + mContext.getResources().getString(R.string.activiti_liveradio_rad_package);
            if (mContext != null) mContext.updateChatMsg(item);
        }
    }

    /**
     * 说明：设置公告
     */
    public void setNoticeAction(String notice) {
        // An empty notice hides the bar at once and schedules nothing.
        if (MyUtil.isEmpty(notice)) {
            ShowNewLL.setVisibility(View.GONE);
        } else {
            ShowNewLL.setVisibility(View.VISIBLE);
            ShowNewTV.setText(notice);
            // Selecting the TextView lets the marquee scroll without it having focus; a repeat
            // limit of -1 makes it scroll forever.
            ShowNewTV.setSelected(true);
            // 设置跑马灯效果
            ShowNewTV.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            ShowNewTV.setMarqueeRepeatLimit(-1); // 无限滚动
            // Each call posts its own hide 5000 ms later on a fresh Handler that is kept nowhere.
            // The hide also sets ellipsize back to END, which stops the marquee.
            new Handler().postDelayed(new Runnable() {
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
            }, 5000);//5秒后执行Runnable中的run方法
        }
    }


}
