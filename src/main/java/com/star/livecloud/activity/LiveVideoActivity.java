/*
 * Plays a room's video stream in GiraffePlayer, shows the room's paged chat log and paged audience
 * list fetched through OkUtil, and keeps a websocket to the room for login and for product and
 * coupon push messages. onCreate copies intent extras into fields, then calls InitView (audience
 * list, buttons, player), initListView (first chat page), onWebSoketConnect and initQRCodeLayout
 * in that order. Shared state includes roomId, the page counters, arrChatItems (the same list
 * AdpObjectList reads), visterData with banSayPos, and SocketWorker. The share button opens
 * ActionFenxiangActivity for request 421, and its result can open the QR overlay. Reconnects go
 * through connectSocketHandler, and onDestroy empties both handlers before closing the socket.
 */
package com.star.livecloud.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.handmark.pulltorefresh.library.ChatListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshChatListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.koushikdutta.async.ByteBufferList;
import com.koushikdutta.async.DataEmitter;
import com.koushikdutta.async.callback.DataCallback;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.WebSocket;
import com.lzy.okgo.model.HttpParams;
import com.star.livecloud.R;
import com.star.livecloud.adapter.LiveVisterAdapter;
import com.star.livecloud.bean.AppBaseBeanDB;
import com.star.livecloud.bean.AudienceNumberBean;
import com.star.livecloud.bean.DetailCorseBean;
import com.star.livecloud.bean.LiveChatBean;
import com.star.livecloud.bean.LiveVisterBean;
import com.star.livecloud.bean.MiniQrcodeBean;
import com.star.livecloud.bean.MsgStatusBean;
import com.star.livecloud.bean.ProductBean;
import com.star.livecloud.bean.ShareMiniBean;
import com.star.livecloud.bean.UserBeanDB;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.demo.ActionFenxiangActivity;
import com.star.livecloud.dialog.CommentOperationDialog;
import com.star.livecloud.dialog.SimpleItemDialog;
import com.star.livecloud.dialog.TwoSimpleItemDialog;
import com.star.livecloud.helper.LiveRTCRelateHelper;
import com.star.livecloud.myview.CommonPopupWindow;
import com.star.livecloud.utils.APPBaseDBUtils;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.ScreenUtils;
import com.star.livecloud.utils.UserDBUtils;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.selrivo.base.MyBaseActivity;
import org.selrivo.imageview.MyGlideUtil;
import org.selrivo.imageview.RoundedImageView;
import org.selrivo.items.ChatItem;

import tcking.github.com.giraffeplayer.GiraffePlayer;

public class LiveVideoActivity extends MyBaseActivity implements View.OnClickListener {
    /**
     * Default for call_type when the intent has no "call_type" extra. In getListData this value
     * selects the get_log_by_liveroom query; any other value, including TYPE_ROOM_SHIPIN, selects
     * get_log_by_videoroom.
     */
    public static final int TYPE_ROOM_HUIFANG = 17;
    public static final int TYPE_ROOM_SHIPIN = 16;

    /**
     * Created on the first updateAdapter call. It wraps arrChatItems itself, so later additions
     * and removals on that list appear after notifyDataSetChanged.
     */
    private AdpObjectList adpObjectList = null;

    @BindView(R.id.fl_main_liveradio_activity)
    FrameLayout rootView;

    /**
     * Next chat-log page for a pull-up load. A pull-down always asks for page 1 and resets this to
     * 2.
     */
    private int page_no = 1;
    private int call_type = 0;
    private boolean isMore = false;
    private String keyword = "";
    private String title = "";
    private String content = "";
    private String rtmpurl = "";
    private String QRcode = "";
    private String roomId = "";
    private String imgURL = "";
    private DetailCorseBean courseInfo;

    /**
     * Overwritten in onCreate by the "videoURL" extra before InitView plays it, so the value
     * played always comes from the intent.
     */
    private String videoURL = "http://video-bucket.example/stream/live_2.m3u8";//直播视频URL
    /**
     * Stays true until the player reports info code 3. While it is true, tapping ivFenxiang
     * returns without doing anything.
     */
    private boolean play_flag = true;
    private PullToRefreshListView visterListView;
    private List<LiveVisterBean> visterData;
    private LiveVisterAdapter visterAdapter;
    private PopupWindow banSayPopupWindow;
    private LinearLayout banSayAllLL;
    private RoundedImageView banSayHeadIV;
    private TextView banSayNameTV;
    private TextView ifBanTextView;
    private TextView banSayCancleTV;
    private RoundedImageView headIV;
    private TextView nameTV;
    private TextView goodsCount;
    private TextView tvVisiterCount;
    private TextView tvVisiterCountMore;
    private CommonPopupWindow popWinRelate;
    private TwoSimpleItemDialog pushProductDialog;
    private TwoSimpleItemDialog cancleProductProductDialog;
    private String operationType;
    private String pushId;
    private String cancleId;
    private ProductBean operationBean;
    private int relateProductPage;
    private UserBeanDB userBeanDB;
    private LiveRTCRelateHelper relateHelper;

    WebSocket SocketWorker;
    private PullToRefreshChatListView lvList;

    /**
     * Backing list for the chat ListView. getListData clears it or appends to it, and the comment
     * dialog callback removes entries by position; each change is followed by updateAdapter.
     */
    ArrayList<Object> arrChatItems = new ArrayList<>();
    /**
     * Holds the mini-program code once Glide delivers it. After that, showQRCodeLayout reuses it
     * instead of requesting it again.
     */
    private Bitmap miniQRcode = null;
    private ImageView ivMiniCode = null;
    private ImageView ivQRCode = null;
    private View viewQRCode = null;
    private String miniQRcodeUrl = "";
    private boolean isDownloadMiniQR = false;
    /**
     * True while llQrCode is visible. onBackPressed checks it so the back key closes the overlay
     * before it leaves the screen.
     */
    private boolean isShowQRLayout = false;
    View icPlayer;
    private boolean ifsocketConnecting;
    @BindView(R.id.llShowVisterDialog)
    LinearLayout llShowVisterDialog;
    GiraffePlayer player;
    SimpleItemDialog simpleItemDialog;
    /**
     * Passed to player.setFullScreenOnly; the extra defaults to true.
     */
    private boolean screenOrientation = true;
    private boolean ifHideShare = false;
    /**
     * Count read from the "maibei_num" extra. Values up to 99 are shown as they are, and 100 or
     * more shows "99+".
     */
    private int nowProductCou = 0;
    private boolean ifFirstVister = true;

    /**
     * Caches the three views of one list_item_chat row, so a recycled row skips findViewById.
     */
    public class ViewHolder {
        LinearLayout loBlock = null;
        ImageView ivMember = null;
        TextView tvContent = null;
    }

    /**
     * Chat list adapter. getView casts every element to ChatItem, so the list must hold only
     * ChatItem objects, and each row is styled by the item's type string.
     */
    public class AdpObjectList extends BaseAdapter {
        private ArrayList<?> arrListItem = null;

        public AdpObjectList(Context context, ArrayList<?> arrList) {
            super();
            this.arrListItem = arrList;
        }

        @Override
        public int getCount() {
            // Reads the size of the shared list each time, so items added or removed elsewhere
            // count after notifyDataSetChanged.
            return this.arrListItem.size();
        }

        @Override
        public Object getItem(int i) {
            return this.arrListItem.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            // A new row is inflated and measured only when no recycled view is passed in. The
            // holder is stored as the tag, and AutoUtils.autoSize scales the layout once, when it
            // is first inflated.
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.list_item_chat, null);

                holder = new ViewHolder();
                holder.loBlock = (LinearLayout) view.findViewById(R.id.loBlock);
                holder.ivMember = (ImageView) view.findViewById(R.id.ivMember);
                holder.tvContent = (TextView) view.findViewById(R.id.tvContent);

                view.setTag(holder);

                AutoUtils.autoSize(view);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            final ChatItem item = (ChatItem) this.arrListItem.get(i);
            // Stores the row's current index on the item before any listener or dialog receives
            // it.
            if (item != null) item.setPos(i);
            if (item != null) {
                // Clears a listener left over from a recycled row, so only type "1" rows end up
                // with a clickable avatar.
                holder.ivMember.setOnClickListener(null);
                // Each branch sets the background, text and avatar for one type. A type string not
                // listed here leaves the recycled row's views as they were.
                if ("1".equals(item.type)) {
                    holder.loBlock.setBackground(getResources().getDrawable(R.drawable.list_chat_item_bg));
                    holder.tvContent.setText(item.name + "：" + item.content);
                    MyGlideUtil.loadByBurglarproofChain(mContext, item.image, MyGlideUtil.getHeadOptions(), holder.ivMember);

                    holder.ivMember.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The avatar stays disabled until onFinish in getMsgStatus enables it
                            // again, so repeated taps cannot start overlapping status requests.
                            v.setEnabled(false);
                            getMsgStatus(item, v);

                        }
                    });
                } else if ("2".equals(item.type)) {
                    holder.loBlock.setBackgroundResource(R.drawable.list_chat_fabulous_item);
                    holder.tvContent.setText(item.name + "：" + getString(R.string.activity_live_camera_praised_to_the_anchor));
                    MyGlideUtil.loadByBurglarproofChain(mContext, item.image, MyGlideUtil.getHeadOptions(), holder.ivMember);
                } else if ("3".equals(item.type)) {
                    holder.loBlock.setBackground(getResources().getDrawable(R.drawable.list_chat_item_yellow));
                    holder.tvContent.setText(item.name + "：" + item.content);
                    MyGlideUtil.loadByBurglarproofChain(mContext, item.image, MyGlideUtil.getHeadOptions(), holder.ivMember);
                } else if ("7".equals(item.type)) {
                    holder.loBlock.setBackground(getResources().getDrawable(R.drawable.list_chat_item_bg));
                    // The coloured span starts at the end of name, so only the content part is
                    // red. For example, a 5-character name and 8-character content give a span
                    // from index 5 to 13.
                    SpannableString spannableString = new SpannableString(item.name + item.content);
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6161")), item.name.length(), spannableString.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.tvContent.setText(spannableString);
                    // Type 7 rows show a fixed drawable instead of loading item.image.
                    holder.ivMember.setImageDrawable(getResources().getDrawable(R.drawable.reward_icon));
                } else if ("44".equals(item.type)) {
                    // 进入直播间聊天
                    holder.loBlock.setBackground(getResources().getDrawable(R.drawable.list_chat_item_green));
                    holder.tvContent.setText(item.name + "：" + getString(R.string.lbl_come));
                    MyGlideUtil.loadByBurglarproofChain(mContext, item.image, MyGlideUtil.getHeadOptions(), holder.ivMember);

                }
            }

            return view;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_video);
        // Binding must come after setContentView so that rootView and llShowVisterDialog resolve
        // inside the inflated layout.
        ButterKnife.bind(this);
        // Cached here because getVister and the websocket login both read it; it must be set
        // before InitView and onWebSoketConnect run.
        userBeanDB = UserDBUtils.getUserDB();
        courseInfo = (DetailCorseBean) getIntent().getSerializableExtra("info");
        // A missing extra falls back to 17, the TYPE_ROOM_HUIFANG value.
        call_type = getIntent().getIntExtra("call_type", 17);
        videoURL = getIntent().getStringExtra("videoURL");
        roomId = getIntent().getStringExtra("roomId");
        title = getIntent().getStringExtra("title");
        content = getIntent().getStringExtra("content");
        rtmpurl = getIntent().getStringExtra("rtmpurl");
        QRcode = getIntent().getStringExtra("QRCode");
        imgURL = getIntent().getStringExtra("img_url");
        screenOrientation = getIntent().getBooleanExtra("screenOrientation", true);
        ifHideShare = getIntent().getBooleanExtra("if_hide_share", false);
        System.out.println("dev---call_type:" + call_type);
        System.out.println("dev---videoURL:" + videoURL);
        System.out.println("dev---roomId:" + roomId);
        System.out.println("dev---title:" + title);
        System.out.println("dev---content:" + content);
        System.out.println("dev---rtmpurl:" + rtmpurl);
        System.out.println("dev---QRcode:" + QRcode);
        System.out.println("dev---imgURL:" + imgURL);

        // Order matters: InitView looks up the views that later callbacks use, and
        // initQRCodeLayout runs last so its llQRBlank listener replaces the one InitView set.
        InitView();
        initListView();
        onWebSoketConnect();
        initQRCodeLayout();
        // Without a true "if_zhibo" extra, the goods button and visitor area are hidden.
        if (!getIntent().getBooleanExtra("if_zhibo", false)) {//如果不是直播则隐藏画筐
            findViewById(R.id.ivGoodsAll).setVisibility(View.GONE);
            findViewById(R.id.RLVisitedAll).setVisibility(View.GONE);
        }
    }

    private void InitView() {
        // Loads the first audience page as soon as the screen is built, so the counts fill in
        // before the list is opened.
        getVister(true);
        initBanSayPopupWindow();
        simpleItemDialog = new SimpleItemDialog(mContext);

        findViewById(R.id.llVisitedListHeader).setOnClickListener(this);
        // The full visitor list starts hidden. Tapping its header swaps the header out and reloads
        // page 1.
        findViewById(R.id.llVisitedList).setVisibility(View.GONE);
        findViewById(R.id.llCloseParticipateList).setOnClickListener(this);
        llShowVisterDialog.setOnClickListener(this);
        visterListView = (PullToRefreshListView) findViewById(R.id.lvListVisiter);
        visterListView.setOnRefreshListener(lvRefresh);
        // Starts as pull-down only. getVister switches to BOTH after a response with at least 20
        // entries.
        visterListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        visterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        tvVisiterCountMore = (TextView) findViewById(R.id.tvVisiterCountMore);
        goodsCount = (TextView) findViewById(R.id.tvGoddsCount);
        nowProductCou = getIntent().getIntExtra("maibei_num", 0);
        // For example, 5 shows "5", 99 shows "99", and 150 shows "99+".
        if (nowProductCou <= 99) {
            goodsCount.setText(nowProductCou + "");
        } else {
            goodsCount.setText("99+");
        }
        findViewById(R.id.ivGoods).setOnClickListener(this);
        tvVisiterCount = (TextView) findViewById(R.id.tvVisiterCount);
        headIV = (RoundedImageView) findViewById(R.id.iv_head_livevideo_activity);
        MyGlideUtil.loadByBurglarproofChain(mContext, UserDBUtils.getUserDB().getUserIcon(), MyGlideUtil.getDefaulOptions(), headIV);
        nameTV = (TextView) findViewById(R.id.tv_name_livevideo_activity);
        nameTV.setText(UserDBUtils.getUserDB().getName());
        findViewById(R.id.ivTuichu).setOnClickListener(this);
        // When sharing is hidden, the button's parent container is hidden as well, not only the
        // icon.
        if (ifHideShare) {
            ((View) findViewById(R.id.ivFenxiang).getParent()).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ivFenxiang).setOnClickListener(this);
        }
        findViewById(R.id.llShareBlank).setOnClickListener(this);
        findViewById(R.id.llCancleShare).setOnClickListener(this);
        // This listener is replaced later in onCreate by initQRCodeLayout, which closes the
        // overlay.
        findViewById(R.id.llQRBlank).setOnClickListener(this);
        findViewById(R.id.llShareQrCode).setOnClickListener(this);
        findViewById(R.id.llWechat).setOnClickListener(this);
        findViewById(R.id.llWechatMiniProgram).setOnClickListener(this);
        findViewById(R.id.llWechatMoment).setOnClickListener(this);
        findViewById(R.id.llQQ).setOnClickListener(this);
        findViewById(R.id.llQQZone).setOnClickListener(this);
        findViewById(R.id.llCopyLink).setOnClickListener(this);

        viewQRCode = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.lyt_popup_qrcode, null);
        icPlayer = findViewById(R.id.app_video_box);
        play_flag = true;
        player = new GiraffePlayer(this);
        // screenOrientation decides whether the player is locked to full screen.
        player.setFullScreenOnly(screenOrientation);
        player.onComplete(new Runnable() {

                            @Override
                            public void run() {
                            }

                        }).onInfo(new GiraffePlayer.OnInfoListener() {

                                      @Override
                                      public void onInfo(int what, int extra) {
                                          switch (what) {
                                              // Clearing play_flag here is what enables the share
                                              // button.
                                              case 3:
                                                  // 视频开始渲染
                                                  play_flag = false;
                                                  break;
                                          }
                                      }
                                  }

        ).onError(new GiraffePlayer.OnErrorListener() {

                      @Override
                      public void onError(int what, int extra) {
                          // Every error report shows a toast; playback is not retried here.
                          Toast.makeText(getApplicationContext(), getResources().getString(R.string.video_play_error), Toast.LENGTH_SHORT).show();
                      }
                  }
        );
        AppBaseBeanDB appBaseDB = APPBaseDBUtils.getAPPBaseDB();
        // When the app config's is_safetychain is "1", the stream is requested with a Referer
        // header set to safetychain_url; otherwise it is requested without extra headers.
        if ("1".equals(appBaseDB.getIs_safetychain())) {

            Map<String, String> headers = new HashMap<>();
            headers.put("Referer", appBaseDB.getSafetychain_url());
            player.play(videoURL, headers);
        } else {
            player.play(videoURL);
        }

    }

    private void initBanSayPopupWindow() {
        View popuView = LayoutInflater.from(this).inflate(R.layout.popuwindow_bansay, null, false);
        // A focusable popup that fills the screen, so it takes touches and the back key while it
        // is shown.
        banSayPopupWindow = new PopupWindow(popuView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        // Giving the window a transparent background, along with setOutsideTouchable, lets outside
        // touches dismiss it on platform versions that need a background for that.
        banSayPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        banSayPopupWindow.setOutsideTouchable(true);
        banSayPopupWindow.setTouchable(true);
        banSayAllLL = (LinearLayout) popuView.findViewById(R.id.ll_all_bansay_popuwindow);
        // A tap on the popup's root, or on the cancel text, dismisses it. The ban text sends the
        // request handled in onClick.
        banSayAllLL.setOnClickListener(this);
        banSayHeadIV = (RoundedImageView) popuView.findViewById(R.id.iv_head_bansay_popuwindow);
        banSayNameTV = (TextView) popuView.findViewById(R.id.tv_name_bansay_popuwindow);
        ifBanTextView = (TextView) popuView.findViewById(R.id.tv_ifban_bansay_popuwindow);
        ifBanTextView.setOnClickListener(this);
        banSayCancleTV = (TextView) popuView.findViewById(R.id.tv_cancle_bansay_popuwindow);
        banSayCancleTV.setOnClickListener(this);
    }

    private void initQRCodeLayout() {
        findViewById(R.id.llQRBlank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the flag along with hiding the view keeps onBackPressed in step with
                // what is on screen.
                findViewById(R.id.llQrCode).setVisibility(View.GONE);
                isShowQRLayout = false;
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (isShowQRLayout) {
            findViewById(R.id.llQrCode).setVisibility(View.GONE);
            isShowQRLayout = false;
        } else {
            super.onBackPressed();
        }
    }

    private void initListView() {
        lvList = (PullToRefreshChatListView) findViewById(R.id.lvList);
        // Lets the user keep scrolling while a chat page is loading.
        lvList.setScrollingWhileRefreshingEnabled(true);
        lvList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        lvList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ChatListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ChatListView> refreshView) {
                // Pull-down reloads page 1 and replaces the list; pull-up appends page page_no.
                getListData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ChatListView> refreshView) {
                getListData(false);
            }

        });
        // First chat page, loaded once when the screen opens.
        getListData(true);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.ivFenxiang://分享
                // Sharing is ignored until the player has reported its first frame.
                if (play_flag) {
                    return;
                }
                // Without a QR code link there is nothing to share, so a toast is shown and the
                // activity is not started.
                if (QRcode == null || QRcode.equals("")) {
                    displayToastShort(getString(R.string.lbl_url_error_to_share));
                    return;
                }
                Intent intent = new Intent(mContext, ActionFenxiangActivity.class);
                intent.putExtra("sel_idx", roomId);
                intent.putExtra("title", title);
                intent.putExtra("content", content);
                intent.putExtra("sel_url", rtmpurl);
                intent.putExtra("img_url", imgURL);
                intent.putExtra("QRCode", QRcode);
                // Request code 421 is handled in onActivityResult, which opens the QR overlay when
                // the result carries showQRCode set to true.
                startActivityForResult(intent, 421);

                break;
            case R.id.ivTuichu:
                finish();
                break;
            case R.id.llVisitedListHeader://点击列表头部
                findViewById(R.id.llVisitedListHeader).setVisibility(View.GONE);
                findViewById(R.id.llVisitedList).setVisibility(View.VISIBLE);
                // The list is reloaded from page 1 each time it is opened, so the counts are
                // fresh.
                getVister(true);
                break;
            case R.id.llCloseParticipateList:
                findViewById(R.id.llVisitedListHeader).setVisibility(View.VISIBLE);
                findViewById(R.id.llVisitedList).setVisibility(View.GONE);
                break;

            case R.id.llShowVisterDialog:
                simpleItemDialog.show(getResources().getString(R.string.dialog_visterlist_notice));
                break;
            case R.id.ll_all_bansay_popuwindow:
                banSayPopupWindow.dismiss();
                break;
            case R.id.ivGoods:
                popupRelate();
                break;
            case R.id.tv_cancle_bansay_popuwindow:
                banSayPopupWindow.dismiss();
                break;
            case R.id.tv_ifban_bansay_popuwindow:
                // The loading dialog shown here is closed in onFinish, whether the request
                // succeeds or fails.
                showLoadingDialog();
                OkUtil.postAnchor(this, new OkUtil.BasetParams() {
                    @Override
                    public void setHttpParams(HttpParams httpParams) {
                        httpParams.put(OkUtil.API_TYPE, OkUtil.SET_POWER_SAY, new boolean[0]);
                        httpParams.put("user_id", UserDBUtils.getUserDB().getUserIdx(), new boolean[0]);
                        // banSayPos picks the member in visterData. The member's current
                        // say_status is sent, and the server's reply is used only to decide
                        // success.
                        httpParams.put("member_id", LiveVideoActivity.this.visterData.get(banSayPos).getMember_id(), new boolean[0]);
                        httpParams.put("status", LiveVideoActivity.this.visterData.get(banSayPos).getSay_status(), new boolean[0]);
                        httpParams.put("member_type", LiveVideoActivity.this.visterData.get(banSayPos).member_type, new boolean[0]);
                    }
                }, new JsonCallback<ShareMiniBean>() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<ShareMiniBean> response) {
                        // On success the local status flips: "1" becomes "2" with the ban text and
                        // toast; any other value becomes "1" with the cancel-ban text and toast.
                        if ("1".equals(LiveVideoActivity.this.visterData.get(banSayPos).getSay_status())) {
                            LiveVideoActivity.this.visterData.get(banSayPos).setSay_status("2");
                            ifBanTextView.setText(getResources().getString(R.string.activiti_liveradio_cancle_bansay));
                            displayToastShort(getResources().getString(R.string.activiti_liveradio_bansay_success));
                        } else {
                            LiveVideoActivity.this.visterData.get(banSayPos).setSay_status("1");
                            ifBanTextView.setText(getResources().getString(R.string.activiti_liveradio_bansay));
                            displayToastShort(getResources().getString(R.string.activiti_liveradio_cancle_bansay_success));
                        }

                        // Redraws the audience rows so the member's new say_status shows.
                        visterAdapter.notifyDataSetChanged();

                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        hideLoading();
                    }
                });
                break;
            default:

                break;

        }
    }

    /**
     * Loads one audience page. With isPage true it asks for page 1, builds a new list and adapter,
     * and sets visterPage to 2. With false it asks for visterPage, appends the results, and
     * increments visterPage. For example, refresh, then two pull-ups, request pages 1, 2 and 3 and
     * leave visterPage at 4.
     */
    private void getVister(final boolean isPage) {
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams httpParams) {
                httpParams.put(OkUtil.API_TYPE, OkUtil.GET_AUDIENCE_LIST, new boolean[0]);
                httpParams.put("user_id", userBeanDB.getUserIdx(), new boolean[0]);
                httpParams.put("res_id", roomId, new boolean[0]);
                httpParams.put("page", isPage ? 1 : visterPage, new boolean[0]);

            }
        }, new JsonCallback<AudienceNumberBean>() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<AudienceNumberBean> response) {
                visterListView.onRefreshComplete();
                // The server's total is shown both in the collapsed header and in the expanded
                // list.
                tvVisiterCountMore.setText(response.body().getTotal_num());
                tvVisiterCount.setText(response.body().getTotal_num());
                if (isPage) {
                    visterData = new ArrayList<>();
                    visterData.addAll(response.body().getAudience_list());
                    visterAdapter = new LiveVisterAdapter(mContext, visterData);
                    visterListView.setAdapter(visterAdapter);
                    visterPage = 2;
                } else {
                    visterData.addAll(response.body().getAudience_list());
                    visterAdapter.notifyDataSetChanged();
                    visterPage++;
                }
                // A page with fewer than 20 entries is taken as the last one, so pull-up is turned
                // off. Exactly 20 entries keeps it on.
                if (response.body().getAudience_list().size() < 20) {
                    visterListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    visterListView.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<AudienceNumberBean> response) {
                super.onError(response);
                // On failure only the refresh spinner stops; the list and page counter stay as
                // they were.
                visterListView.onRefreshComplete();

            }
        });
    }

    /**
     * 访客列表刷新监听
     */
    private int visterPage;
    /**
     * Pull-down reloads audience page 1; pull-up fetches page visterPage and appends it.
     */
    PullToRefreshBase.OnRefreshListener2<ListView> lvRefresh = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            getVister(false);
        }

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            getVister(true);
        }
    };

    /**
     * Index into visterData of the member the ban action applies to; it starts at -1.
     */
    private int banSayPos = -1;

    @Override
    public void onResume() {
        super.onResume();
        // Forwards the activity lifecycle to the player so playback pauses and resumes with the
        // screen.
        if (player != null) {
            player.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            player.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.onDestroy();
        }
        // Both handlers are emptied before the socket closes, so no queued socket text runs
        // against a destroyed activity.
        connectSocketHandler.removeCallbacksAndMessages(null);
        sockethandler.removeCallbacksAndMessages(null);
        if (SocketWorker != null) {
            SocketWorker.close();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (player != null) {
            player.onConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result other than RESULT_OK is ignored, including a cancelled share screen.
        if (resultCode != Activity.RESULT_OK) return;
        switch (requestCode) {
            // A successful result for request 300 also closes this screen.
            case 300:
                finish();
                break;
            case 421:
                // The share screen asks for the QR overlay by returning showQRCode set to true.
                if (data.getBooleanExtra("showQRCode", false)) {
                    showQRCodeLayout();
                }
                break;
        }
    }

    /**
     * 显示二维码布局
     */
    private void showQRCodeLayout() {
        // A cached mini code is shown at once; otherwise it is fetched, and it appears later when
        // Glide calls onResourceReady.
        if (miniQRcode != null) {
            ivMiniCode = (ImageView) findViewById(R.id.ivMiniCode);
            ivMiniCode.setImageBitmap(miniQRcode);
        } else {
            getMiniProgramInfo();
        }
        View view = findViewById(R.id.llQrCode);
        view.setVisibility(View.VISIBLE);
        ivQRCode = (ImageView) findViewById(R.id.ivQRCode);
        // The 500 by 500 code is rebuilt from QRcode each time the overlay opens. A null result
        // clears the image.
        Bitmap erWeiMaBit = createQRImage(QRcode, 500, 500);
        ivQRCode.setImageBitmap(erWeiMaBit);
        isShowQRLayout = true;
    }

    /**
     * 将字符串转换为二维码
     *
     * @param url    需要转换的二维码链接
     * @param width  要生成的二维码宽度
     * @param height 要生成的二维码高度
     * @return bitmap 生成好的二维码
     */
    public Bitmap createQRImage(String url, final int width, final int height) {
        // Encodes url as a UTF-8 QR code and copies the BitMatrix into an ARGB_8888 bitmap one
        // pixel at a time. A null or empty url, or a WriterException, gives null.
        try {

            if (url == null || "".equals(url) || url.length() < 1) {
                return null;
            }

            Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            BitMatrix bitMatrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, width, height, hst);
            // The pixel array is row-major at y*width+x. For example, with width 500, the point
            // x=3, y=2 is index 1003.
            int[] pixels = new int[width * height];

            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (bitMatrix.get(x, y)) {
                        // Set modules become opaque black and all others opaque white, so the
                        // bitmap has no transparent pixels.
                        pixels[y * width + x] = 0xff000000;

                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }

                }
            }

            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Requests the room's mini-program code image URL at width 100, then loads it as a bitmap.
     * When the bitmap is ready, the llXiaoChengXu block is shown and the bitmap is cached for
     * later overlays.
     */
    private void getMiniProgramInfo() {
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams httpParams) {
                httpParams.put(OkUtil.API_TYPE, OkUtil.MINI_QRCODE, new boolean[0]);
                httpParams.put("res_id", roomId, new boolean[0]);
                httpParams.put("width", 100, new boolean[0]);
            }
        }, new JsonCallback<MiniQrcodeBean>() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<MiniQrcodeBean> response) {
                // The application context ties the load to the application instead of to this
                // activity.
                Glide.with(getApplicationContext())
                        .asBitmap()
                        .load(MyGlideUtil.buildGlideUrl(response.body().getPic_url()))
                        .apply(MyGlideUtil.getDefaulOptions())
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                findViewById(R.id.llXiaoChengXu).setVisibility(View.VISIBLE);
                                miniQRcode = resource;
                                ivMiniCode = (ImageView) findViewById(R.id.ivMiniCode);
                                ivMiniCode.setImageBitmap(miniQRcode);
                            }
                        });
            }
        });
    }

    // 底部的集合
    private void getListData(final boolean isRefresh) {
        // Picks the endpoint from call_type. Only one of live_room and video_room is non-null, and
        // the other is sent as null.
        String api_type="";
        String videoRoom=null;
        String liveRoom=null;
        if (this.call_type == TYPE_ROOM_HUIFANG) {
            liveRoom=this.roomId;
            api_type="get_log_by_liveroom";

        } else {
            videoRoom=this.roomId;
            api_type="get_log_by_videoroom";
        }
        final String finalApi_type = api_type;
        final String finalLiveRoom = liveRoom;
        final String finalVideoRoom = videoRoom;
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams httpParams) {
                httpParams.put(OkUtil.API_TYPE, finalApi_type, new boolean[0]);
                httpParams.put("live_room", finalLiveRoom, new boolean[0]);
                httpParams.put("video_room", finalVideoRoom, new boolean[0]);
                httpParams.put("page", isRefresh ? 1 : page_no, new boolean[0]);
            }
        }, new JsonCallback<LiveChatBean>() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<LiveChatBean> response) {
                lvList.onRefreshComplete();
                // Ten or more entries enable pull-up. A shorter or null content list is taken as
                // the end, so only pull-down stays active. For example, 9 entries turn pull-up
                // off.
                if (response.body().getRs().getContent() != null && response.body().getRs().getContent().size() >= 10) {
                    lvList.setMode(PullToRefreshBase.Mode.BOTH);
                } else {
                    lvList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                if (arrChatItems == null) {
                    arrChatItems = new ArrayList<>();
                }
                // A refresh empties the list and sets page_no to 2; a pull-up load increments it.
                // For example, a refresh followed by one pull-up requests pages 1 and 2 and leaves
                // page_no at 3.
                if (isRefresh) {
                    arrChatItems.clear();
                    page_no = 2;
                } else {
                    page_no++;
                }
                // The null check is repeated on every pass, so a response with no content adds
                // nothing but still updates the adapter.
                for (int i = 0; response.body().getRs().getContent() != null && i < response.body().getRs().getContent().size(); i++) {
                    ChatItem chatItem = new ChatItem();
                    chatItem.setContent(response.body().getRs().getContent().get(i).getContent());
                    chatItem.setImage(response.body().getRs().getContent().get(i).getHeadimgurl());
                    chatItem.setMeaning(response.body().getRs().getContent().get(i).getMeaning());
                    chatItem.setName(response.body().getRs().getContent().get(i).getName());
                    chatItem.setMultiple(response.body().getRs().getContent().get(i).getMultiple());
                    chatItem.setType(response.body().getRs().getContent().get(i).getContent_type());
                    chatItem.setIdx(response.body().getRs().getContent().get(i).getSaying_id());
                    chatItem.setCreatetime(response.body().getRs().getContent().get(i).getCreatetime());
                    chatItem.setRes_id(response.body().getRs().getContent().get(i).getRes_id());
                    chatItem.setComment_index(response.body().getRs().getContent().get(i).getComment_index());
                    chatItem.setUType(response.body().getRs().getContent().get(i).getSaying_ptype());
                    // Type 7 gets a suffix added to the name and content built from unit_price
                    // plus a resource string; the adapter later colours just that content. Type 3
                    // content is built from the reward string, multiple and meaning.
                    if ("7".equals(chatItem.type)) {
                        chatItem.name = chatItem.name + getResources().getString(R.string.activiti_liveradio_give_me) + "  ";
                        chatItem.content = response.body().getRs().getContent().get(i).getUnit_price() + getResources().getString(R.string.activiti_liveradio_rad_package);
                    } else if ("3".equals(chatItem.type)) {
                        chatItem.content = getString(R.string.activity_live_camera_reward) + chatItem.multiple + "个" + chatItem.meaning;
                    }

                    arrChatItems.add(chatItem);


                }
                updateAdapter();
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<LiveChatBean> response) {
                super.onError(response);
                lvList.onRefreshComplete();
            }
        });
    }

    private void updateAdapter() {
        // The adapter is created once and bound to arrChatItems; later calls only notify, because
        // getListData keeps changing that same list instance.
        if (adpObjectList == null) {
            adpObjectList = new AdpObjectList(this, arrChatItems);
            lvList.setAdapter(adpObjectList);
        }
        adpObjectList.notifyDataSetChanged();
    }

    /**
     * 连接websoket
     */
    private void onWebSoketConnect() {
        // Guards against starting a second connect while one is in progress. The flag is cleared
        // when binary data arrives or when the connect fails.
        if (ifsocketConnecting) {
            return;
        }
        ifsocketConnecting = true;
        String socketURL = UserDBUtils.getUserDB().getSocketUrl();
        // Connects to the socket URL stored in the user record. On failure the connecting flag is
        // cleared so a later call can try again.
        AsyncHttpClient.getDefaultInstance().websocket(socketURL, null, new AsyncHttpClient.WebSocketConnectCallback() {

            @Override
            public void onCompleted(final Exception ex, final WebSocket webSocket) {
                if (ex != null) {
                    ex.printStackTrace();
                    ifsocketConnecting = false;
                    return;
                }

                // A successful reconnect closes the previous socket before storing the new one, so
                // only the latest connection is kept in SocketWorker.
                if (SocketWorker != null) {
                    SocketWorker.close();
                }
                SocketWorker = webSocket;
                // The login message carries the user uuid, the room and the websocket session id.
                // If building the JSON throws, the empty string is sent.
                String jsonStr = "";
                try {
                    org.json.JSONObject obj = new org.json.JSONObject();
                    obj.put("type", "live_login");
                    obj.put("user_uuid", userBeanDB.getUuid());
                    obj.put("live_room", roomId);
                    obj.put("s_id", userBeanDB.getWebsocketSId());
                    // The session id itself is masked in the log.
                    Log.d("----登录地址", "s_id-----" + (userBeanDB.getWebsocketSId() != null ? "***" : null));
                    jsonStr = obj.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                webSocket.send(jsonStr);

                // 回調獲取消息
                webSocket.setStringCallback(new WebSocket.StringCallback() {
                    @Override
                    public void onStringAvailable(String s) {
                        // Text frames are handed to sockethandler, so they are handled on the main
                        // thread instead of the socket's callback thread.
                        Bundle bundle = new Bundle();
                        bundle.putString("info", s);
                        Message message = new Message();
                        message.setData(bundle);
                        sockethandler.sendMessage(message);
                    }
                });

                // 回調獲取data
                webSocket.setDataCallback(new DataCallback() {
                    public void onDataAvailable(DataEmitter emitter, ByteBufferList byteBufferList) {
                        ifsocketConnecting = false;
                        // Recycling returns the received buffers to the library's pool; the binary
                        // payload is not read.
                        byteBufferList.recycle();
                        // Each binary frame clears the connecting flag and schedules
                        // onWebSoketConnect 10 seconds later. A pending reconnect is cancelled
                        // when the screen is destroyed.
                        connectSocketHandler.sendEmptyMessageDelayed(1, 10 * 1000);
                    }
                });
            }
        });
    }

    /**
     * 获取socket返回的消息用的
     */
    Handler sockethandler = new Handler() {
        // Parses each text frame with json-simple; any parse exception is caught and ignored.
        public void handleMessage(Message msg) {
            String info = msg.getData().getString("info");
            try {

                JSONObject obj = (JSONObject) JSONValue.parse(info);
            } catch (Exception ex) {
            }
        }
    };

    /**
     * Any message, whatever its what value, calls onWebSoketConnect. The connecting guard turns
     * this into a no-op while a connect is still pending.
     */
    Handler connectSocketHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            onWebSoketConnect();
        }
    };

    /**
     * Sends a push_baby message with ptype "3" for the given product. If SocketWorker is null, the
     * send throws into the outer catch, which shows a toast and starts a reconnect.
     */
    public void onProdutPush(final String action, final ProductBean bean) {
        try {
            String jsonStr = "";
            try {
                org.json.JSONObject obj = new org.json.JSONObject();
                obj.put("type", "push_baby");
                obj.put("action", action);
                obj.put("id", bean.getId());
                obj.put("img", bean.getImg());
                obj.put("live_room", roomId);
                obj.put("pname", bean.getPname());
                obj.put("price", bean.getPrice());
                obj.put("ptype", "3");
                obj.put("s_id", userBeanDB.getWebsocketSId());
                obj.put("user_uuid", userBeanDB.getUuid());
                jsonStr = obj.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SocketWorker.send(jsonStr);
        } catch (Exception e) {
            displayToastCenter(getString(R.string.alert_videoproduct_error));
            onWebSoketConnect();
        }

    }

    /**
     * Fetches a chat member's delete and say status; member_type is 2 when the item's uType is "4"
     * and 1 otherwise. On success the status is copied into the item, which is passed to
     * CommentOperationDialog. A callback of type 2 removes the entry at the returned position and
     * refreshes the list.
     */
    private void getMsgStatus(final ChatItem item, final View v) {
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams httpParams) {
                httpParams.put(OkUtil.API_TYPE, OkUtil.GET_MEMBER_MSG_STATUS, new boolean[0]);
                httpParams.put("user_id", UserDBUtils.getUserDB().getUserIdx(), new boolean[0]);
                httpParams.put("member_id", item.idx, new boolean[0]);
                httpParams.put("member_type", ("4".equals(item.uType)) ? 2 : 1, new boolean[0]);
            }
        }, new JsonCallback<MsgStatusBean>() {
            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after both success and failure, so the avatar disabled in getView is always
                // enabled again.
                v.setEnabled(true);
            }

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<MsgStatusBean> response) {
                Bundle bundle = new Bundle();
                item.setDelete_status(response.body().getDelete_status());
                item.setSay_status(response.body().getSay_status());
                bundle.putSerializable("data", item);
                CommentOperationDialog.getInstance(bundle, getSupportFragmentManager(), "CommentOperationDialog").
                        setOnDateInputListener(new CommentOperationDialog.CommentOperationDialog_Listener() {
                            @Override
                            public void getDataFrom_DialogFragment(final int type, final int position) {
                                if (type == 2) {
                                    arrChatItems.remove(position);
                                    updateAdapter();
                                }
                            }

                        });

            }
        });
    }

    /**
     * 弹出产品推荐
     */
    private void popupRelate() {
        int screenHeight = ScreenUtils.getScreenHeight(mContext);
        // The product popup takes half the screen height; for example, a 1920-pixel screen gives
        // 960.
        int mHeight = screenHeight / 2;
        popWinRelate = new CommonPopupWindow.Builder(mContext)
                .setView(R.layout.popwin_live_relate_type_home)
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, mHeight)
                .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                    @Override
                    public void getChildView(View view, int layoutResId, PopupWindow popWin) {
                        setPopupRelateView(view, popWin);
                    }
                })
                .setOutsideTouchable(true)
                .create();
        // Anchored to rootView at the bottom, so it slides over the lower half of the player
        // screen.
        popWinRelate.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 弹出产品库
     *
     * @param view
     * @param popWin
     */
    private void setPopupRelateView(final View view, final PopupWindow popWin) {
        // A new helper is built for each popup, bound to that popup's view and window and to this
        // room.
        relateHelper = new LiveRTCRelateHelper(this, view, popWin, roomId);

        relateHelper.setParamData(courseInfo);
        relateHelper.setPushActionListener(new LiveRTCRelateHelper.onPushActionListener() {
            @Override
            public void setOnPushAction(String action, ProductBean bean) {
                // Builds the same push_baby message as onProdutPush, but reads the user record
                // fresh and sends through sendMsg, which skips the send when there is no socket.
                try {
                    org.json.JSONObject obj = new org.json.JSONObject();
                    obj.put("type", "push_baby");
                    obj.put("action", action);
                    obj.put("id", bean.getId());
                    obj.put("img", bean.getImg());
                    obj.put("live_room", roomId);
                    obj.put("pname", bean.getPname());
                    obj.put("price", bean.getPrice());
                    obj.put("ptype", "3");
                    obj.put("s_id", UserDBUtils.getUserDB().getWebsocketSId());
                    obj.put("user_uuid", UserDBUtils.getUserDB().getUuid());
                    String msg = obj.toString();
                    sendMsg(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void setOnSendCoupon(String cmd, ProductBean bean) {
                // Coupon messages send cmd as the id, together with the coupon's money and class
                // fields from the bean.
                try {
                    org.json.JSONObject obj = new org.json.JSONObject();
                    obj.put("type", "coupon_send");
                    obj.put("id", cmd);
                    obj.put("moneytype", bean.moneytype);
                    obj.put("minmoney", bean.minmoney);
                    obj.put("maxmoney", bean.maxmoney);
                    obj.put("needmoney", bean.needmoney);
                    obj.put("class_type", bean.class_type);
                    obj.put("s_id", UserDBUtils.getUserDB().getWebsocketSId());
                    obj.put("user_uuid", UserDBUtils.getUserDB().getUuid());
                    String msg = obj.toString();
                    sendMsg(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Logs the outgoing text and sends it only when a socket exists; otherwise the message is
     * dropped without notice.
     */
    private void sendMsg(String msg) {
        System.out.println("dev--send:" + msg);
        if (SocketWorker != null) {
            SocketWorker.send(msg);
        }
    }
}
