package com.star.livecloud.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import com.alivc.live.pusher.AlivcLivePushConfig;
import com.alivc.live.pusher.WaterMarkInfo;
import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;
import com.koushikdutta.async.callback.CompletedCallback;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.WebSocket;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.star.livecloud.R;
import com.star.livecloud.base.AppCompile;
import com.star.livecloud.bean.DetailCorseBean;
import com.star.livecloud.bean.MsgStatusBean;
import com.star.livecloud.bean.ProductBean;
import com.star.livecloud.bean.UserBeanDB;
import com.star.livecloud.bean.WatermarkSettingInfoBean;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.demo.zLoginActivity;
import com.star.livecloud.dialog.BaseComplexDialog;
import com.star.livecloud.dialog.CommentOperationDialog;
import com.star.livecloud.utils.ActivityManager;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.UserDBUtils;
import com.star.livecloud.utils.WatermarkSettingDBUtils;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.selrivo.base.MyBaseActivity;
import org.selrivo.base.MyGlobal;
import org.selrivo.items.ChatItem;
import org.selrivo.widget.ChatEditText;
import pub.devrel.easypermissions.EasyPermissions;

public class LiveCameraActivity extends MyBaseActivity implements EasyPermissions.PermissionCallbacks{
    public static final int onCompleted = 23340;

    private ChatEditText etContent;
    private TextView tvLastSay;
    private boolean ifsocketConnecting;
    private DetailCorseBean courseInfo;
    private MyBroadcastReceiver myReceiver;
    private boolean screenOrientation;
    private UserBeanDB userBeanDB;
    private WebSocket SocketWorker;
    private String liveId;
    private RecyclerView reAddMusic;
    private EditText inputGongGaoET;
    private BaseComplexDialog twoSimpleItemDialog;
    private AlivcLivePushConfig mAlivcLivePushConfig;
    ArrayList<ChatItem> arrChatItems;
    View.OnClickListener myClickListener;
    @SuppressLint("HandlerLeak")
    final Handler sockethandler;
    Handler connectSocketHandler;

    /**
     * 连接webSocket服务器
     */
    private void onWebSoketConnect() {
        // ifsocketConnecting stops a second connect from starting while one is in progress. Only
        // the end and closed callbacks clear it, which lets a later call connect again.
        if (!ifsocketConnecting) {
            ifsocketConnecting = true;
            String socketUrl = UserDBUtils.getUserDB().getSocketUrl();
            AsyncHttpClient.getDefaultInstance().websocket(socketUrl, null, new AsyncHttpClient.WebSocketConnectCallback() {
                @Override
                public void onCompleted(Exception ex, WebSocket webSocket) {
                    if (ex != null) {
                        ex.printStackTrace();
                        return;
                    }
                    Log.d("hbh---webSocket", "onCompleted");
                    // The socket is stored before onSign runs, because sendMsg reads SocketWorker
                    // and silently drops the login message while it is still null.
                    SocketWorker = webSocket;
                    onSign(webSocket);
                    webSocket.setStringCallback(new WebSocket.StringCallback() {
                        @Override
                        public void onStringAvailable(String s) {
                            // Each incoming text frame goes to sockethandler in a Message under
                            // the key "info". Parsing and any UI work then run on that handler's
                            // thread, not inside the socket callback.
                            Bundle bundle = new Bundle();
                            bundle.putString("info", s);
                            Message msg = new Message();
                            msg.setData(bundle);
                            sockethandler.sendMessage(msg);
                        }
                    });
                    webSocket.setEndCallback(new CompletedCallback() {
                        @Override
                        public void onCompleted(Exception e) {
                            if (e != null) {
                                e.printStackTrace();
                            }
                            Log.d("hbh---webSocket", "setEndCallback");
                            ifsocketConnecting = false;
                            // The flag is cleared before the retry is queued, so the connect run
                            // from connectSocketHandler about 4000 ms later passes the guard
                            // above.
                            connectSocketHandler.sendEmptyMessageDelayed(1, 4000);
                        }
                    });
                    webSocket.setClosedCallback(new CompletedCallback() {
                        @Override
                        public void onCompleted(Exception e) {
                            Log.d("hbh---webSocket", "setClosedCallback");
                            if (e != null) {
                                e.printStackTrace();
                            }
                            onSign(SocketWorker);
                            ifsocketConnecting = false;
                        }
                    });
                }
            });
        }
    }

    /**
     * 登录websocket
     */
    private void onSign(WebSocket socketWorker) {
        JSONObject jsonObject = new JSONObject();
        String Str = "";
        try {
            jsonObject.put("type", "live_login");
            // Login binds this user to the live room through uuid, liveId and the stored s_id.
            // Messages sent over the socket carry the same s_id.
            jsonObject.put("user_uuid", userBeanDB.getUuid());
            jsonObject.put("live_room", liveId);
            jsonObject.put("s_id", userBeanDB.getWebsocketSId());
            Log.d("----登录地址", "s_id" + "-----" + userBeanDB.getWebsocketSId());
            Str = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If building the JSON throws, Str keeps its initial value and sendMsg is still called
        // with it.
        sendMsg(Str);
    }

    /**
     * 通过webSocket向服务器发送消息
     */
    private void sendMsg(String message) {
        System.out.println("hbh--send:" + message);
        // With no connected socket, the message is dropped without an error. Callers get no
        // signal, so their catch blocks do not run in that case.
        if (SocketWorker != null) {
            SocketWorker.send(message);
        }
    }

    /**
     * 发送聊天信息
     */
    private void onVideoSay(){
        String videoSayStr = etContent.getText().toString();
        // Blank input and input over 100 chars are ignored with no message to the user. For
        // example, 101 chars are rejected. length() counts UTF-16 units, so an emoji uses two of
        // the 100.
        if (videoSayStr.trim().equals("") || videoSayStr.length() > 100) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        String Str = "";
        try {
            jsonObject.put("type", "live_say");
            jsonObject.put("user_id", userBeanDB.getUserIdx());
            jsonObject.put("user_uuid", userBeanDB.getUuid());
            jsonObject.put("user_name", userBeanDB.getUserName());
            jsonObject.put("user_headimgurl", userBeanDB.getUserIcon());
            jsonObject.put("content", videoSayStr);
            jsonObject.put("s_id", userBeanDB.getWebsocketSId());
            Str = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            sendMsg(Str);
            // The last-said text is shown and the input cleared only after sendMsg returns without
            // throwing. On an exception the text stays in the field, the login is resent and a
            // reconnect is attempted.
            tvLastSay.setText(videoSayStr);
            etContent.setText("");
        } catch (Exception e) {
            e.printStackTrace();
            displayToastCenter(getString(R.string.alert_videosay_error));
            onSign(SocketWorker);
            onWebSoketConnect();
        }
    }

    /**
     * 发送图片
     */
    private void sendPicture(String address){
        try {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("type", "radio_send_img");
                jsonObject.put("user_uuid", userBeanDB.getUserIdx());
                jsonObject.put("content", address);
                jsonObject.put("s_id", userBeanDB.getWebsocketSId());
                sendMsg(jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            // This catch only sees exceptions thrown outside JSON building. A JSONException is
            // logged by the inner catch, and nothing is sent.
            displayToastCenter(getString(R.string.alert_videosay_error));
            onSign(SocketWorker);
            onWebSoketConnect();
        }
    }

    /**
     * 设置全体禁言
     */
    public void setIfBanSay(int s) {
        try {
            JSONObject jsonObject = new JSONObject();
            String Str = "";
            try {
                jsonObject.put("type", "banned_say");
                // s == 0 sends the "ban all" text and any other value sends the "lift ban" text.
                // gag carries s exactly as passed.
                if(s == 0){
                    jsonObject.put("content", "主播设置全体禁言");
                }else{
                    jsonObject.put("content", "主播取消全体禁言");
                }
                jsonObject.put("gag", s);
                jsonObject.put("s_id", UserDBUtils.getUserDB().getWebsocketSId());
                jsonObject.put("user_uuid", UserDBUtils.getUserDB().getUuid());
                Str = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendMsg(Str);
        } catch (Exception e) {
            displayToastCenter(getString(R.string.alert_videoproduct_error));
            onSign(SocketWorker);
            onWebSoketConnect();
        }
    }

    /**
     * 发送公告
     */
    public void sendGongGao() {
        try {
            JSONObject jsonObject = new JSONObject();
            String Str = "";
            try {
                jsonObject.put("type", "live_inform");
                // The announcement text is sent exactly as typed, with no trim or length check.
                jsonObject.put("content",inputGongGaoET.getText().toString());
                jsonObject.put("content_type", 5);
                jsonObject.put("s_id", UserDBUtils.getUserDB().getWebsocketSId());
                jsonObject.put("user_uuid", UserDBUtils.getUserDB().getUuid());
                Str = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendMsg(Str);
        } catch (Exception e) {
            displayToastCenter(getString(R.string.alert_videoproduct_error));
            onSign(SocketWorker);
            onWebSoketConnect();
        }
    }

    /**
     * 删除公告
     */
    public void deleteGongGao() {
        try {
            JSONObject jsonObject = new JSONObject();
            String Str = "";
            try {
                jsonObject.put("type", "live_inform");
                // This carries the same type and content_type as sendGongGao and differs only in
                // having no content key.
                jsonObject.put("content_type", 5);
                jsonObject.put("s_id", UserDBUtils.getUserDB().getWebsocketSId());
                jsonObject.put("user_uuid", UserDBUtils.getUserDB().getUuid());
                Str = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendMsg(Str);
        } catch (Exception e) {
            displayToastCenter(getString(R.string.alert_videoproduct_error));
            onSign(SocketWorker);
            onWebSoketConnect();
        }
    }

    /**
     * 直播中操作商品
     */
    public void onProdutPush(String action, ProductBean productBean) {
        try {
            JSONObject jsonObject = new JSONObject();
            String Str = "";
            try {
                jsonObject.put("type", "push_baby");
                jsonObject.put("action", action);
                jsonObject.put("id", productBean.getId());
                jsonObject.put("img", productBean.getImg());
                // When courseInfo is missing, live_room is sent as an empty string. The login
                // message uses liveId for live_room instead.
                jsonObject.put("live_room", courseInfo == null ? "" : courseInfo.getId());
                jsonObject.put("pname", productBean.getPname());
                jsonObject.put("price", productBean.getPrice());
                jsonObject.put("ptype", "3");
                jsonObject.put("s_id", userBeanDB.getWebsocketSId());
                jsonObject.put("user_uuid", userBeanDB.getUuid());
                Str = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendMsg(Str);
        } catch (Exception e) {
            displayToastCenter(getString(R.string.alert_videoproduct_error));
            onSign(SocketWorker);
            onWebSoketConnect();
        }
    }

    /**
     * 初始化广播接接受者
     */
    private void initBroadcastReceiver(){
        IntentFilter intentFilter = new IntentFilter();
        // One receiver handles both the share-refresh action and connectivity changes. It is kept
        // in myReceiver so the same instance can be unregistered.
        intentFilter.addAction("com.star.alivc.action.RefreshFenxiangOK");
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        myReceiver = new MyBroadcastReceiver();
        this.registerReceiver(myReceiver, intentFilter);
    }

    /**
     * 没有wifi提示dialog
     */
    private void showNoWIFI(){
        twoSimpleItemDialog = new BaseComplexDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_cancle_twosimple_dialog:
                        twoSimpleItemDialog.dismiss();
                        // Cancel leaves the live screen for the course preview, passing the course
                        // id or an empty string, and finishes this activity. Confirm only closes
                        // the dialog.
                        start(PreviewCorseActivity.class, new BaseIntent() {
                            @Override
                            public void setIntent(Intent intent) {
                                intent.putExtra("id",courseInfo == null? "" : courseInfo.getId());
                            }
                        });
                        finish();
                        break;
                    case R.id.tv_confirm_twosimple_dialog:
                        twoSimpleItemDialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        },getString(R.string.lbl_cancle),getString(R.string.lbl_enter));
        // Touches outside the dialog cannot dismiss it, so the user has to choose one of the two
        // buttons.
        twoSimpleItemDialog.setCanceledOnTouchOutside(false);
        twoSimpleItemDialog.show(getResources().getString(R.string.no_wifi_dialog_tips));
    }

    /**
     * 初始化水印位置
     */
    private WaterMarkInfo initWatermarkAddres(int Location) {
        // Coordinates are offsets added to WaterMarkInfo's defaults, and screenOrientation picks
        // which offsets apply. For location 1 with screenOrientation true, X becomes default +
        // 0.68 and Y becomes default + 0.05. Location 2 sets X outright, to 0.02 or 0.15. Location
        // 4 ignores orientation. Any other value returns the defaults unchanged.
        WaterMarkInfo mWaterMarkInfo = new WaterMarkInfo();
        if (Location == 1) {
            // 右上角
            if (screenOrientation) {
                mWaterMarkInfo.mWaterMarkCoordX = (float) (mWaterMarkInfo.mWaterMarkCoordX + 0.68);
                mWaterMarkInfo.mWaterMarkCoordY = (float) (mWaterMarkInfo.mWaterMarkCoordY + 0.05);
            } else {
                mWaterMarkInfo.mWaterMarkCoordX = (float) (mWaterMarkInfo.mWaterMarkCoordX + 0.58);
            }
        } else if (Location == 2) {
            // 左上角
            if (screenOrientation) {
                mWaterMarkInfo.mWaterMarkCoordX = 0.02f;
                mWaterMarkInfo.mWaterMarkCoordY = (float) (mWaterMarkInfo.mWaterMarkCoordY + 0.05);
            } else {
                mWaterMarkInfo.mWaterMarkCoordX = 0.15f;
            }
        } else if (Location == 4) {
            // 右下角
            mWaterMarkInfo.mWaterMarkCoordX = (float) (mWaterMarkInfo.mWaterMarkCoordX + 0.58);
            mWaterMarkInfo.mWaterMarkCoordY = (float) (mWaterMarkInfo.mWaterMarkCoordY + 0.72);
        }
        return mWaterMarkInfo;
    }
    /**
     * 获取需要显示的水印
     */
    public void getwatermark() {
        WatermarkSettingInfoBean watermarkSettingDB = WatermarkSettingDBUtils.getPersonal();
        // Platform and anchor marks both count as on only when their flag equals 2. A location
        // other than 1, 2 or 4 adds no mark, because every switch falls through to default.
        if (watermarkSettingDB.getIs_platform_open() == 2 && watermarkSettingDB.getIs_anchor_open() == 2) {
            // When both watermarks sit at the same location, only the platform image is added, so
            // two marks never overlap in one corner. When the locations differ, each mark is added
            // from its local path.
            if (watermarkSettingDB.getWatermark_location() == watermarkSettingDB.getPlatform_watermark_location()) {
                switch (watermarkSettingDB.getPlatform_watermark_location()) {
                    case 1:
                        // 右上角
                        mAlivcLivePushConfig.addWaterMark(watermarkSettingDB.getPlatform_watermark_img(), initWatermarkAddres(1).mWaterMarkCoordX, initWatermarkAddres(1).mWaterMarkCoordY, 0.2f);
                        break;
                    case 2:
                        // 左上角
                        mAlivcLivePushConfig.addWaterMark(watermarkSettingDB.getPlatform_watermark_img(), initWatermarkAddres(2).mWaterMarkCoordX, initWatermarkAddres(2).mWaterMarkCoordY, 0.2f);
                        break;
                    case 4:
                        // 右下角
                        mAlivcLivePushConfig.addWaterMark(watermarkSettingDB.getPlatform_watermark_img(), initWatermarkAddres(4).mWaterMarkCoordX, initWatermarkAddres(4).mWaterMarkCoordY, 0.2f);
                        break;
                    default:
                        break;
                }
            } else {
                switch (watermarkSettingDB.getPlatform_watermark_location()) {
                    case 1:
                        // 右上角
                        mAlivcLivePushConfig.addWaterMark(watermarkSettingDB.getPlatform_local_path(), initWatermarkAddres(1).mWaterMarkCoordX, initWatermarkAddres(1).mWaterMarkCoordY, 0.2f);
                        break;
                    case 2:
                        // 左上角
                        mAlivcLivePushConfig.addWaterMark(watermarkSettingDB.getPlatform_local_path(), initWatermarkAddres(2).mWaterMarkCoordX, initWatermarkAddres(2).mWaterMarkCoordY, 0.2f);
                        break;
                    case 4:
                        // 右下角
                        mAlivcLivePushConfig.addWaterMark(watermarkSettingDB.getPlatform_local_path(), initWatermarkAddres(4).mWaterMarkCoordX, initWatermarkAddres(4).mWaterMarkCoordY, 0.2f);
                        break;
                    default:
                        break;
                }
                switch (watermarkSettingDB.getWatermark_location()) {
                    case 1:
                        // 右上角
                        mAlivcLivePushConfig.addWaterMark(watermarkSettingDB.getWatermark_local_path(), initWatermarkAddres(1).mWaterMarkCoordX, initWatermarkAddres(1).mWaterMarkCoordY, 0.2f);
                        break;
                    case 2:
                        // 左上角
                        mAlivcLivePushConfig.addWaterMark(watermarkSettingDB.getWatermark_local_path(), initWatermarkAddres(2).mWaterMarkCoordX, initWatermarkAddres(2).mWaterMarkCoordY, 0.2f);
                        break;
                    case 4:
                        // 右下角
                        mAlivcLivePushConfig.addWaterMark(watermarkSettingDB.getWatermark_local_path(), initWatermarkAddres(4).mWaterMarkCoordX, initWatermarkAddres(4).mWaterMarkCoordY, 0.2f);
                        break;
                    default:
                        break;
                }
            }
        } else {
            // When at least one source is off, the platform and anchor marks are checked
            // separately, so either one can still be added alone.
            if (watermarkSettingDB.getIs_platform_open() == 2) {
                switch (watermarkSettingDB.getPlatform_watermark_location()) {
                    case 1:
                        // 右上角
                        mAlivcLivePushConfig.addWaterMark(watermarkSettingDB.getPlatform_local_path(), initWatermarkAddres(1).mWaterMarkCoordX, initWatermarkAddres(1).mWaterMarkCoordY, 0.2f);
                        break;
                    case 2:
                        // 左上角
                        mAlivcLivePushConfig.addWaterMark(watermarkSettingDB.getPlatform_local_path(), initWatermarkAddres(2).mWaterMarkCoordX, initWatermarkAddres(2).mWaterMarkCoordY, 0.2f);
                        break;
                    case 4:
                        // 右下角
                        mAlivcLivePushConfig.addWaterMark(watermarkSettingDB.getPlatform_local_path(), initWatermarkAddres(4).mWaterMarkCoordX, initWatermarkAddres(4).mWaterMarkCoordY, 0.2f);
                        break;
                    default:
                        break;
                }
            }
            if (watermarkSettingDB.getIs_anchor_open() == 2) {
                switch (watermarkSettingDB.getWatermark_location()) {
                    case 1:
                        // 右上角
                        mAlivcLivePushConfig.addWaterMark(watermarkSettingDB.getWatermark_local_path(), initWatermarkAddres(1).mWaterMarkCoordX, initWatermarkAddres(1).mWaterMarkCoordY, 0.2f);
                        break;
                    case 2:
                        // 左上角
                        mAlivcLivePushConfig.addWaterMark(watermarkSettingDB.getWatermark_local_path(), initWatermarkAddres(2).mWaterMarkCoordX, initWatermarkAddres(2).mWaterMarkCoordY, 0.2f);
                        break;
                    case 4:
                        // 右下角
                        mAlivcLivePushConfig.addWaterMark(watermarkSettingDB.getWatermark_local_path(), initWatermarkAddres(4).mWaterMarkCoordX, initWatermarkAddres(4).mWaterMarkCoordY, 0.2f);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private View getErrorView() {
        // The parent is passed so the layout params resolve against the list's container.
        // attachToRoot is false, so the view is not added there.
        return getLayoutInflater().inflate(R.layout.list_empty_view, (ViewGroup) reAddMusic.getParent(), false);
    }

    private View getErrorMusicView() {
        View view = getLayoutInflater().inflate(R.layout.error_add_music_view, (ViewGroup) reAddMusic.getParent(), false);
        // The retry button on the empty music view shares the activity's click listener.
        view.findViewById(R.id.bt_add).setOnClickListener(myClickListener);
        return view;
    }

    /**
     * 弹出警告窗
     */
    private void ErrorDialog(String tips){
        // The skin color is read once and used for the button color.
        final int bgSkin = AppCompile.getColorSkin();
        StyledDialog.buildIosAlert(MyGlobal.getContext().getResources().getString(R.string.lbl_tips), tips, new MyDialogListener() {
            @Override
            public void onFirst() {
                // Every activity is closed first, so the login screen starts with no stale screens
                // behind it.
                ActivityManager.finishAll();
                Context myContext = MyGlobal.getContext();
                MyGlobal myApp =(MyGlobal)myContext.getApplicationContext();
                Intent intent = null;
                // The login type is read before UserDBUtils.Cancellation() runs, so the matching
                // login screen is chosen from the account that is being logged out.
                if(UserDBUtils.getUserDB().getLoginType()==2){
                    intent  = new Intent(myContext,zLoginActivity.class);
                    intent.putExtra("callType",3);
                }else{
                    intent = new Intent(myContext,AudiencePhoneLoginActivityV2.class);
                    intent.putExtra("loginType","TYPE_PHONE_ACCOUNT");
                }
                UserDBUtils.Cancellation();//注销登录的动作
                // The intent is started from the application context rather than an activity, so
                // Android requires FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                myApp.startActivity(intent);
            }
            @Override
            public void onSecond() {
            }
        }).setBtnSize(16)
                .setBtnText(MyGlobal.getContext().getResources().getString(R.string.lbl_enter))
                .setBtnColor(0, bgSkin, 0)
                .show();
    }

    /**
     * 获取禁言状态
     */
    private void getMsgStatus(final ChatItem item, final View view){
        OkUtil.postAnchor(LiveCameraActivity.this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put(OkUtil.API_TYPE, OkUtil.GET_MEMBER_MSG_STATUS, new boolean[0]);
                params.put("user_id", UserDBUtils.getUserDB().getUserIdx(), new boolean[0]);
                params.put("member_id", item.idx, new boolean[0]);
                // Only uType "4" maps to member_type 2. Every other value, including null, maps to
                // 1.
                if("4".equals(item.uType)) {
                    params.put("member_type", 2, new boolean[0]);
                } else {
                    params.put("member_type", 1, new boolean[0]);
                }
            }
        }, new JsonCallback<MsgStatusBean>() {
            @Override
            public void onFinish() {
                super.onFinish();
                // The view is re-enabled here whether the request succeeds or fails.
                view.setEnabled(true);
            }

            @Override
            public void onSuccess(Response<MsgStatusBean> response) {
                Bundle bundle = new Bundle();
                // The delete and say status from the server are copied onto the item before it is
                // handed to the dialog. The dialog therefore opens with the current status.
                item.setDelete_status(response.body().getDelete_status());
                item.setSay_status(response.body().getSay_status());
                bundle.putSerializable("data", item);
                CommentOperationDialog.getInstance(bundle, getSupportFragmentManager(), "CommentOperationDialog")
                        .setOnDateInputListener(new CommentOperationDialog.CommentOperationDialog_Listener() {
                            @Override
                            public void getDataFrom_DialogFragment(int sublassOperation, int position) {
                                // Operation 2 removes the entry at position from arrChatItems and
                                // refreshes the list. position must index arrChatItems as it
                                // currently is.
                                if(sublassOperation == 2) {
                                    arrChatItems.remove(position);
                                    updateChatAdapter();
                                }
                            }
                        });
            }
        });
    }

}
