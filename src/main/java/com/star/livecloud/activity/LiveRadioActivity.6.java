package com.star.livecloud.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.alivc.live.pusher.AlivcLivePusher;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshChatListView;
import com.koushikdutta.async.callback.CompletedCallback;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.WebSocket;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.star.livecloud.R;
import com.star.livecloud.bean.DetailCorseBean;
import com.star.livecloud.bean.MiniQrcodeBean;
import com.star.livecloud.bean.ResponseBean;
import com.star.livecloud.bean.ShareMiniBean;
import com.star.livecloud.bean.UserBeanDB;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.demo.ActionSheetActivity;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.UserDBUtils;
import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONException;
import org.selrivo.base.ConfigInfo;
import org.selrivo.base.MyBaseActivity;
import org.selrivo.base.MyBaseDialog;
import org.selrivo.base.MyUtil;
import org.selrivo.imageview.MyGlideUtil;
import org.selrivo.items.ActionItem;
import org.selrivo.items.ChatItem;
import pub.devrel.easypermissions.EasyPermissions;

public class LiveRadioActivity extends MyBaseActivity implements EasyPermissions.PermissionCallbacks {

    private String liveId;
    private DetailCorseBean courseInfo;
    private UserBeanDB userBeanDB;
    public static final int onCompleted = 23340;
    Handler connectSocketHandler;

    @SuppressLint("HandlerLeak")
    Handler sockethandler;
    WebSocket SocketWorker;


    private boolean ifsocketConnecting;

    private MyBaseDialog dlg;
    View.OnClickListener myClickListener;

    private PullToRefreshChatListView lvList;
    private AdpObjectList adpObjectList;
    ArrayList<ChatItem> arrChatItems;
    private int livePlay;
    private AlivcLivePusher mAlivcLivePusher;
    private boolean isOver;
    private ImageView setmuteImageView;

    private ListView actualList;

    private String shareMiniImg,shareMiniPath,shareMiniName;
    private Bitmap miniQRcode;
    private boolean isShowQRLayout;
    private String QRCode;
    private ImageView ivQRCode;
    private ImageView ivMiniCode;

    public void getPhotoFromCameraOrAlbum(boolean isLogoSelector) {
        Intent selectionIntent = new Intent(this, ActionSheetActivity.class);

        if (isLogoSelector) {
            selectionIntent.putExtra("isLogoSelector", true);
        } else {
            ArrayList<ActionItem> arrActionItems = new ArrayList<>();
            ActionItem item_1 = new ActionItem(1000, getString(R.string.lbl_take_picture1),0);
            ActionItem item_2 = new ActionItem(1001, getString(R.string.lbl_select_local_picture),1);
            arrActionItems.add(item_1);
            arrActionItems.add(item_2);
            selectionIntent.putParcelableArrayListExtra("actionList", arrActionItems);
            // The same list is put a second time under the same key, so this value replaces the
            // earlier one.
            selectionIntent.putExtra("actionList", arrActionItems);
        }

        startActivityForResult(selectionIntent, 0x1a7);
    }

    private void switchMute(boolean isChecked)
    {
        try
        {
            findViewById(R.id.llMute).setSelected(isChecked);
            // The pusher mute is applied along with the UI state. If the pusher is null, the
            // exception is only logged and the UI stays as it was set before the failure.
            mAlivcLivePusher.setMute(isChecked);

            if(isChecked)
            {

                setmuteImageView.setImageDrawable(getResources().getDrawable(R.drawable.live_popup_icon_mute));

                ((TextView)findViewById(R.id.tvMute)).setText(getString(R.string.lbl_cancle_mute));
            }
            else
            {
                setmuteImageView.setImageDrawable(getResources().getDrawable(R.drawable.live_popup_icon_mute_s));
                ((TextView)findViewById(R.id.tvMute)).setText(getString(R.string.lbl_mute));

            }
        }
        catch (Exception ex)
        {
            Log.e("LiveRadioActivity", ex.toString());
        }
    }


    private void initListView()
    {
        lvList = findViewById(R.id.lvList);
        actualList = lvList.getRefreshableView();
        lvList.setScrollingWhileRefreshingEnabled(true);
        // Pull-to-refresh is turned off; the widget serves only as a scrolling chat list.
        lvList.setMode(PullToRefreshBase.Mode.DISABLED);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View adapterHead = inflater.inflate(R.layout.adapter_livechat_head, null);
        TextView text = adapterHead.findViewById(R.id.tv_text_livechat_header_adapter);

        text.setText(getResources().getString(R.string.activity_live_camera_info_text1));
        actualList.addHeaderView(adapterHead);


        lvList.setAdapter(adpObjectList);

        // A tap on the chat list hides the chat input frame and the keyboard. Returning false lets
        // the list still scroll and handle clicks.
        actualList.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    findViewById(R.id.loChatFrame).setVisibility(View.GONE);
                    MyUtil.hideKeyboard(mContext);
                }
                return false;
            }
        });
    }

    /**
     * Marks the session over and stops pushing before reporting play_type 0. The end screen is
     * started with the course info, and then this activity finishes.
     */
    private void onLiveTuichu(){// 直播结束
        isOver = true;
        switchLivePush(false);
        livePlay = 0;
        setLive();

        Intent intent = new Intent(this, LiveCameraEndActivity.class);
        intent.putExtra("info",courseInfo);
        startActivity(intent);
        finish();
    }

    /**
     * Creates the adapter on first use, then refreshes the list and scrolls to the newest chat
     * message.
     */
    void updateAdapter()
    {
        if(adpObjectList == null)
        {
            adpObjectList = new AdpObjectList(this, arrChatItems);
            lvList.setAdapter(adpObjectList);
        }
        // The list is capped near 300 rows by dropping the oldest message. Only one row is dropped
        // per call, so each call must follow exactly one append to keep the list from growing.
        if(adpObjectList != null && adpObjectList.getCount()>300) arrChatItems.remove(0);
        adpObjectList.notifyDataSetChanged();
        MyUtil.scrollListViewTo(actualList, arrChatItems.size()-1);
    }



    /**
     * 分享小程序加载小程序信息
     */
    private void shareMiniProgram() {

        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put(OkUtil.API_TYPE, OkUtil.SHARE_MINI,new boolean[0]);
                params.put("res_id", liveId,new boolean[0]);
                params.put("type", ConfigInfo.get_app_type(),new boolean[0]);
            }
        }, new JsonCallback<ShareMiniBean>() {
            @Override
            public void onSuccess(Response<ShareMiniBean> response) {
                // info "config" shares the mini program by path and user name (share type 10).
                // info "picture" shares an image URL (type 11). Each path shows an error toast
                // when its field is empty.
                if(response.body().getInfo().equals("config")){
                    shareMiniPath = MyUtil.getStrFromObj(response.body().getPath());
                    shareMiniName = MyUtil.getStrFromObj(response.body().getUser_name());
                    if(shareMiniPath.equals("")||shareMiniName.equals(""))
                        displayToastShort(getString(R.string.lbl_get_mini_info_error));
                    else
                        shareThirdparty(10);
                }else if(response.body().getInfo().equals("picture")){
                    shareMiniImg = MyUtil.getStrFromObj(response.body().getPic_url());
                    if(shareMiniImg.equals(""))
                        displayToastShort(getString(R.string.lbl_get_mini_img_error));
                    else
                        shareThirdparty(11);
                }
            }
        });
    }

    /**
     * 获取小程序二维码
     */
    private void getMiniProgramQRCode() {
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put(OkUtil.API_TYPE, OkUtil.MINI_QRCODE,new boolean[0]);
                params.put("res_id", liveId,new boolean[0]);
                params.put("width", 100,new boolean[0]);
            }
        }, new JsonCallback<MiniQrcodeBean>() {

            @Override
            public void onSuccess(Response<MiniQrcodeBean> response) {
                // The application context is used so the image load is not tied to this activity's
                // Glide lifecycle.
                Glide.with(getApplicationContext()).asBitmap().load(MyGlideUtil.buildGlideUrl(response.body().getPic_url()))
                        .apply(MyGlideUtil.getDefaulOptions())
                        .into(new SimpleTarget<Bitmap>(){
                            @SuppressLint("CheckResult")
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                findViewById(R.id.llXiaoChengXu).setVisibility(View.VISIBLE);
                                miniQRcode = resource;
                                ivMiniCode = findViewById(R.id.ivMiniCode);
                                ivMiniCode.setImageBitmap(miniQRcode);
                            }
                        });
            }

            @Override
            public void onError(Response<MiniQrcodeBean> response) {
                super.onError(response);
            }
        });
    }
    /**
     * 显示小程序二维码
     */
    private void showQRCodeLayout() {
        // The server QR bitmap is reused once loaded. Otherwise it is fetched, and the fetch
        // callback fills ivMiniCode and shows llXiaoChengXu.
        if(miniQRcode!=null){
            ivMiniCode = findViewById(R.id.ivMiniCode);
            ivMiniCode.setImageBitmap(miniQRcode);
        }else{
            getMiniProgramQRCode();
        }
        findViewById(R.id.llQrCode).setVisibility(View.VISIBLE);
        ivQRCode = findViewById(R.id.ivQRCode);
        // The local QR code is regenerated at 500x500 every time the layout is shown.
        Bitmap bitmap = createQRImage(QRCode, 500, 500);
        ivQRCode.setImageBitmap(bitmap);
        isShowQRLayout = true;
    }

    /*
     * 生成二维码图片
     */
    public Bitmap createQRImage(String url, final int width, final int height) {
        try {
            // An empty or null url yields null, which ImageView.setImageBitmap accepts and shows
            // as a cleared image.
            if (url == null || "".equals(url) || url.length() < 1)
                return null;
            Hashtable<EncodeHintType, String> hst = new Hashtable();
            // UTF-8 is set so that non-ASCII text encodes consistently.
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            BitMatrix bitMatrix = new QRCodeWriter().encode(url,
                    BarcodeFormat.QR_CODE, width, height, hst);
            // Pixels are stored row by row: index y * width + x. Dark modules become opaque black
            // and light modules opaque white.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The thread flag keeps a second status request from starting while one is in flight. This
     * method sets the flag but does not clear it.
     */
    private void setLive() {
        if(getThread_flag())
            return;
        setThread_flag(true);
        showLoadingDialog();
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                // is_record is 1 when there is no course info or record_status is 1, and 2
                // otherwise.
                int isRecord = 1;
                if(courseInfo != null && courseInfo.record_status != 1) {
                    isRecord = 2;
                }
                params.put("api_type", OkUtil.LIVE,new boolean[0]);
                params.put("uuid", UserDBUtils.getUserDB().getUuid(),new boolean[0]);
                params.put("user_id", UserDBUtils.getUserDB().getUserIdx(),new boolean[0]);
                params.put("live_id", liveId,new boolean[0]);
                params.put("play_type", String.valueOf(livePlay),new boolean[0]);
                params.put("is_record", isRecord,new boolean[0]);
            }
        }, new JsonCallback<ResponseBean>() {

            @Override
            public void onSuccess(Response<ResponseBean> response) {
                // livePlay 1 starts pushing and 3 resumes it, while 2 pauses and 0 ends the
                // broadcast. Only pause and end stop the pusher and send the local
                // "change_live_action" broadcast.
                if (livePlay == 1||livePlay == 3) {
                    switchLivePush(true);
                    if(livePlay == 3)
                        displayToastShort(getString(R.string.activity_live_camera_living_continue));
                } else {
                    if (livePlay == 2) {
                        displayToastShort(getString(R.string.activity_live_camera_living_pause));
                    } else if (livePlay == 0) {
                        displayToastShort(getString(R.string.activity_live_camera_living_end));
                    }
                    switchLivePush(false);
                    Intent explicitBroadcast = new Intent("change_live_action");
                    LocalBroadcastManager.getInstance(LiveRadioActivity.this).sendBroadcast(explicitBroadcast);
                }
            }

            @Override
            public void onError(Response<ResponseBean> response) {
                super.onError(response);
                // Any request failure stops pushing, whatever livePlay asked for.
                switchLivePush(false);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();

            }
        });
    }

    /**
     * Formats a millisecond duration as "HH:MM:SS", each field zero-padded to two digits. For
     * example, 3725000 ms gives 1 h, 2 min and 5 s, shown as "01:02:05".
     */
    public String showTimeCount(long time) {
        // 360000000 ms is exactly 100 hours, the first value whose hour field needs three digits.
        // From there on the method returns a zero display rather than a truncated one.
        if (time >= 360000000) {
            return "00:00:00";
        }
        String hh = 1000 * 60 * 60 + "";
        String mi = 1000 * 60 + "";
        String ss = 1000 + "";
        long hour = time / Long.valueOf(hh);
        long minute = (time - hour * Long.valueOf(hh)) / Long.valueOf(mi);
        long second = (time - hour * Long.valueOf(hh) - minute * Long.valueOf(mi)) / Long.valueOf(ss);
        StringBuilder sb = new StringBuilder();
        hh = "0" + hour;
        mi = "0" + minute;
        ss = "0" + second;
        // Prefixing "0" and keeping the last two characters pads single digits, so "05" stays "05"
        // and "012" becomes "12". The hour is always below 100 after the guard above.
        hh = hh.substring(hh.length() - 2, hh.length());
        mi = mi.substring(mi.length() - 2, mi.length());
        ss = ss.substring(ss.length() - 2, ss.length());
        sb.append(hh);
        sb.append(":");
        sb.append(mi);
        sb.append(":");
        sb.append(ss);
        return sb.toString();
    }

    public void show_Confirm(String content) {
        try {
            dlg = new MyBaseDialog(mContext, R.style.Theme_Transparent, "dlgConfirm", "", content,
                    myClickListener, myClickListener);
            dlg.show();
        } catch (Exception e) {
        }
    }

    public void show_Alert(String content) {
        try {
            dlg = new MyBaseDialog(mContext, R.style.Theme_Transparent, "dlgAlert", "", content,
                    myClickListener, null);
            dlg.show();
        } catch (Exception e) {
        }
    }

    /**
     * The flag blocks a second connect while one is pending or open. It is cleared only by the end
     * or close callbacks, so a failed connect (ex != null) leaves it set and blocks every later
     * attempt.
     */
    private void onWebSoketConnect() {

        if(ifsocketConnecting ==false) {

            ifsocketConnecting = true;


            String host = UserDBUtils.getUserDB().getSocketUrl();

            AsyncHttpClient.getDefaultInstance().websocket(host, null, new AsyncHttpClient.WebSocketConnectCallback() {
                @Override
                public void onCompleted(Exception ex, WebSocket webSocket) {
                    // On a failed connect no retry is scheduled here.
                    if (ex != null) {
                        ex.printStackTrace();
                        return;
                    }
                    // The socket is stored before signing in, so setIfBanSay can send on it once
                    // the connection exists.
                    SocketWorker = webSocket;
                    onSign(webSocket);
                    // Incoming text arrives on the socket library's thread. It is forwarded to
                    // sockethandler so that parsing and UI updates run on that handler's thread.
                    webSocket.setStringCallback(new WebSocket.StringCallback() {
                        public void onStringAvailable(String s) {
                            Bundle b = new Bundle();
                            b.putString("info", s);
                            Message msg = new Message();
                            msg.setData(b);
                            sockethandler.sendMessage(msg);
                        }
                    });

                    webSocket.setEndCallback(new CompletedCallback() {
                        @Override
                        public void onCompleted(Exception ex) {

                            ifsocketConnecting = false;
                            // Asks connectSocketHandler to reconnect after 4 seconds. Both the end
                            // and close callbacks do this, so one disconnect can queue two
                            // reconnect messages.
                            connectSocketHandler.sendEmptyMessageDelayed(1, 4000);
                        }
                    });
                    webSocket.setClosedCallback(new CompletedCallback() {
                        @Override
                        public void onCompleted(Exception ex) {
                            onSign(SocketWorker);
                            ifsocketConnecting = false;
                            connectSocketHandler.sendEmptyMessageDelayed(1, 4000);
                        }
                    });
                }
            });
        }

    }


    /**
     * Sends the live_login message that joins this socket to the room for liveId. If building the
     * JSON fails, an empty string is sent.
     */
    private void onSign(WebSocket webSocket){


        org.json.JSONObject object = new org.json.JSONObject();
        String str = "";
        try {
            object.put("type", "live_login");
            object.put("user_uuid", userBeanDB.getUuid());
            object.put("live_room", liveId);
            object.put("s_id", userBeanDB.getWebsocketSId());
            str = object.toString();
            Log.d("----登录地址","s_id-----"+ userBeanDB.getWebsocketSId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        webSocket.send(str);

    }

    /**
     * isBanSay 0 mutes the whole room and 1 lifts the mute. The value is sent as "gag" along with
     * a matching announcement text.
     */
    public void setIfBanSay(int isBanSay)
    {

        try
        {

            //0-设置全体禁言 1-取消全体禁言
            org.json.JSONObject object = new org.json.JSONObject();
            String str = "";
            try {
                object.put("type", "banned_say");
                if(isBanSay==0) object.put("content", "主播设置全体禁言");
                else object.put("content", "主播取消全体禁言");
                object.put("gag", isBanSay);
                object.put("s_id", UserDBUtils.getUserDB().getWebsocketSId());
                object.put("user_uuid", UserDBUtils.getUserDB().getUuid());
                str = object.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // This throws if the socket has never connected. The catch below then signs in again
            // where possible and starts a new connect.
            SocketWorker.send(str);



        }
        catch(Exception ex)
        {
            displayToastCenter(getString(R.string.alert_videoproduct_error));
            // the socket may not be connected yet
            if (SocketWorker != null) {
                onSign(SocketWorker);
            }
            onWebSoketConnect();
        }

    }

}
