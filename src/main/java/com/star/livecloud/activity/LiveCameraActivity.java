/*
 * Runs the anchor's camera live-broadcast screen. An AlivcLivePusher handles preview, beauty
 * filters, RTMP push and background music, and a WebSocket live room carries chat, gifts, visitor
 * counts, announcements and bans. Setup runs from onCreate through getExtraData (course data,
 * watermarks, push config), then pusher init and listeners, then the camera surface callback,
 * which starts preview and asks the server before calling startPush. Pusher callbacks and
 * WebSocket frames are posted to main-thread Handlers, which own shared UI state such as
 * isNetError, init_count and the chat list arrChatItems. Ending a started broadcast goes through
 * onLiveTuichu, which stops the push, reports play_type 0 and opens the end screen.
 */
package com.star.livecloud.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import butterknife.BindView;
import com.alivc.component.custom.AlivcLivePushCustomDetect;
import com.alivc.component.custom.AlivcLivePushCustomFilter;
import com.alivc.live.detect.TaoFaceFilter;
import com.alivc.live.filter.TaoBeautyFilter;
import com.alivc.live.pusher.AlivcFpsEnum;
import com.alivc.live.pusher.AlivcLivePushCameraTypeEnum;
import com.alivc.live.pusher.AlivcLivePushConfig;
import com.alivc.live.pusher.AlivcLivePusher;
import com.alivc.live.pusher.AlivcResolutionEnum;
import com.alivc.live.pusher.SurfaceStatus;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshChatListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.koushikdutta.async.http.WebSocket;
import com.star.livecloud.R;
import com.star.livecloud.adapter.AddMusicAdapter;
import com.star.livecloud.adapter.LiveVisterAdapter;
import com.star.livecloud.adapter.MusicAdapter;
import com.star.livecloud.bean.DetailCorseBean;
import com.star.livecloud.bean.LiveSignBean;
import com.star.livecloud.bean.LiveVisterBean;
import com.star.livecloud.bean.MusicBean;
import com.star.livecloud.bean.ProductBean;
import com.star.livecloud.bean.UserBeanDB;
import com.star.livecloud.dialog.BaseComplexDialog;
import com.star.livecloud.dialog.SimpleItemDialog;
import com.star.livecloud.dialog.TwoSimpleItemDialog;
import com.star.livecloud.helper.LiveRTCRelateHelper;
import com.star.livecloud.myview.CommonPopupWindow;
import com.star.livecloud.myview.FocusView;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.selrivo.base.MyBaseActivity;
import org.selrivo.base.MyBaseDialog;
import org.selrivo.imageview.RoundedImageView;
import org.selrivo.items.ChatItem;
import org.selrivo.items.GoodItem;
import org.selrivo.net.NetWorkSpeedUtils;
import org.selrivo.widget.ChatEditText;
import org.selrivo.widget.MyPopUpWindow;
import pub.devrel.easypermissions.EasyPermissions;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.star.livecloud.bean.ShareMiniBean;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.demo.ActionFenxiangActivity;
import com.star.livecloud.utils.AnimMessage;
import com.star.livecloud.utils.AliPushConfig;
import com.star.livecloud.utils.AppBaseUtils;
import com.star.livecloud.utils.LPAnimationManager;
import com.star.livecloud.utils.MusicFileDBUtils;
import com.star.livecloud.utils.MusicFileUtils;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.UserDBUtils;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import org.json.simple.JSONValue;
import org.selrivo.base.MyUtil;
import org.selrivo.imageview.MyGlideUtil;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Toast;
import butterknife.ButterKnife;
import com.alivc.live.pusher.AlivcLivePushError;
import com.alivc.live.pusher.AlivcLivePushErrorListener;
import com.alivc.live.pusher.AlivcLivePushInfoListener;
import com.alivc.live.pusher.AlivcLivePushNetworkListener;
import com.star.livecloud.bean.ResponseBean;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import com.alivc.live.pusher.AlivcPreviewDisplayMode;
import com.star.livecloud.bean.AudienceNumberBean;
import com.star.livecloud.helper.AliPushConfigHelper;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;
import org.selrivo.base.MyGlobal;
import android.support.v7.widget.LinearLayoutManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import com.alivc.live.pusher.AlivcLivePushBGMListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.star.livecloud.bean.FileBean;
import com.star.livecloud.bean.FileInfoBean;
import com.star.livecloud.bean.MiniQrcodeBean;
import java.io.ByteArrayOutputStream;
import java.util.Hashtable;
import okhttp3.MultipartBody;
import org.selrivo.crop.InternalStorageContentProvider;
import org.selrivo.net.RetrofitUtils;
import pub.devrel.easypermissions.AfterPermissionGranted;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import com.alivc.live.pusher.WaterMarkInfo;
import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;
import com.koushikdutta.async.callback.CompletedCallback;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.star.livecloud.base.AppCompile;
import com.star.livecloud.bean.MsgStatusBean;
import com.star.livecloud.bean.WatermarkSettingInfoBean;
import com.star.livecloud.demo.zLoginActivity;
import com.star.livecloud.dialog.CommentOperationDialog;
import com.star.livecloud.utils.ActivityManager;
import com.star.livecloud.utils.WatermarkSettingDBUtils;
import org.json.JSONException;
import org.json.JSONObject;
import android.content.BroadcastReceiver;
import android.graphics.Color;
import android.net.NetworkInfo;
import android.support.v7.widget.CardView;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.BaseAdapter;
import com.star.livecloud.adapter.LiveRTCChatAdapter;
import com.star.livecloud.demo.ActionSheetActivity;
import com.star.livecloud.utils.ScreenUtils;
import com.zhy.autolayout.utils.AutoUtils;
import org.selrivo.items.ActionItem;

/**
 * Implements the EasyPermissions callbacks so the album and camera pickers, marked with
 * AfterPermissionGranted, run again once storage and camera permissions are granted;
 * onRequestPermissionsResult forwards results to EasyPermissions for that.
 */
public class LiveCameraActivity extends MyBaseActivity implements EasyPermissions.PermissionCallbacks {

    public static final String URL = "url";
    public static final String VIDEO_RESOLUTION = "video_resolution";
    public static final String FRAME_RATE = "frame-rate";
    public static final String INIT_BITRATE = "init-bitrate";
    public static final String TARGET_BITRATE = "target-bitrate";
    public static final String MIN_BITRATE = "min-bitrate";
    public static final String SCREENORIENTATION = "screen_orientation";
    public static final String FRONT_CAMERA_FACING = "front_camera_face";
    public static final String WATERMARK_SITE = "watermark_site";
    public static final String WATERMARK_DX = "watermark_dx";
    public static final String WATERMARK_DY = "watermark_dy";
    public static final String WATERMARK_PATH = "watermark_path";
    public static final String MAIBEI_NUM = "maibei_num";

    public static final String NetWorkChange = "NetWorkChange";
    public static boolean ISPRESSBACK = false;
    public static boolean ISWEBSOCKETERROR;

    private static final String TAG = "hbh";

    @BindView(R.id.fl_main_liveradio_activity)
    FrameLayout rootView;

    @BindView(R.id.ShowNewLL)
    LinearLayout ShowNewLL;

    @BindView(R.id.ShowNewTV)
    TextView ShowNewTV;              //推荐

    @BindView(R.id.focusing)
    FocusView myFocusView;

    @BindView(R.id.iv_focusing)
    ImageView ivFocusing;

    @BindView(R.id.tv_focusing)
    TextView tvFocusing;

    @BindView(R.id.bt_start)
    TextView btStart;

    @BindView(R.id.llShowVisterDialog)//用户列表的  拖动条
            LinearLayout llShowVisterDialog;

    @BindView(R.id.llGongGao)
    LinearLayout llGongGao;                 //公告

    @BindView(R.id.llAllBan)
    LinearLayout llAllBan;                  //全员禁言通知

    @BindView(R.id.banSayImage)
    ImageView banSayImage;

    @BindView(R.id.banSayText)
    TextView banSayText;


    private static final int PRC_PHOTO_CAMERA = 0;
    private static final int PRC_PHOTO_PICKER = 1;
    private static final int RC_CHOOSE_PHOTO = 1;
    /**
     * Same value as the literal 80 stored in dlgType before the exit confirmation opens; the
     * confirm dialog's OK button ends the live only when dlgType holds it.
     */
    private static final int TYPE_TUICHE = 80;

    /**
     * Target file of the last camera capture. onSaveInstanceState saves its path and onCreate
     * restores it, so the request-34 result can still find the photo if the activity was recreated
     * while the camera app was in front.
     */
    File photoUri;

    // SDK核心服务
    private AlivcLivePusher mAlivcLivePusher;
    private AlivcLivePushConfig mAlivcLivePushConfig;
    private SurfaceView _CameraSurface;

    /**
     * The two permissions that the AndPermission onGranted callback checks again with
     * EasyPermissions before mHasPermission lets startPreview go ahead.
     */
    private static final String[] permissionManifest = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
    };

    private static final int PERMISSION_REQUEST_CODE = 1;
    //当前镜头的方向
    private AlivcLivePushCameraTypeEnum cameraFrontFacing;
    private String pushUrl;
    private AlivcFpsEnum frameRate;
    private int initBitrate;
    private int targetBitrate;
    private int minBitrate;
    private AlivcResolutionEnum resolution;
    /**
     * True from the start of a connect attempt until that attempt fails or the socket ends or
     * closes; onWebSoketConnect does nothing while it is set, so repeated reconnect triggers do
     * not open parallel sockets.
     */
    private boolean ifsocketConnecting;

    /**
     * Gates the on-air clock: the timer loop adds to startTime only while this is true. The
     * countdown sets it at GO, a reconnect success sets it again, and switchLivePush(false) clears
     * it. Being static, it is shared by every instance of the activity.
     */
    public static boolean isRecording = false;      //直播id
    private String cancleId;
    private GestureDetector mDetector;
    private ScaleGestureDetector mScaleDetector;

    //三方库API
    private TaoBeautyFilter taoBeautyFilter;
    private TaoFaceFilter taoFaceFilter;

    private UserBeanDB userBeanDB;
    private BaseComplexDialog frozenialog;

    /**
     * Arrivals collected while the entry banner is showing. Its size feeds the "and others" count,
     * and it is emptied when the banner hides three seconds after the first arrival of the batch.
     */
    private List<LiveSignBean> liveSignBeans;

    /**
     * 公告布局所需
     */

    private PopupWindow gongGaoPopupWindow;
    private EditText inputGongGaoET;
    private TextView deleteGongGaoTV;
    private LinearLayout canclegongGaoLL;
    private Button sendGongGaoBT;


    /**
     * 禁言框所需
     */

    private LinearLayout banSayAllLL;
    private PopupWindow banSayPopupWindow;
    private TextView banSayCancleTV;
    private RoundedImageView banSayHeadIV;
    private TextView banSayNameTV;          //网速布局

    /**
     * 监听所需
     */

    private LiveCameraActivity.MyBroadcastReceiver myReceiver;

    /**
     * 网络监听所需变量
     */

    public final static int onNetworkPoor = 23333;
    /**
     * Message codes posted to alivcLivePushNetwork_handler; only their distinctness matters.
     * onCompleted is also handled there but signals the end of a background-music track, not a
     * network change.
     */
    public final static int onNetworkRecovery = 23334;
    public final static int onConnectFail = 23339;
    public final static int onSendDataTimeout = 23338;
    public final static int onReconnectFail = 23336;
    public final static int onReconnectSucceed = 23337;
    public final static int onReconnectStart = 23335;
    public final static int onCompleted = 23340;


    /**
     * 页面中的View
     */

    private ImageView ivButState;
    private TextView goodsCount;
    private ImageView ivWifiStatus;
    private PullToRefreshListView visterListView;               //用户列表
    /**
     * Next page to request when the visitor list is pulled up. A page-1 refresh sets it to 2, and
     * every appended page increments it.
     */
    private int visterPage;
    private PullToRefreshChatListView lvChatList;               //仅说话
    private ListView actualChatList;//说话
    private RelativeLayout rlToast;
    private ChatEditText etContent;
    private ImageView ivUserIcon;
    private LinearLayout mGiftContainer;
    private PullToRefreshChatListView goodsRelativeListView;

    private NetWorkSpeedUtils netWorkSpeedUtils;
    private CommonPopupWindow popWinRelate;

    /**
     * Socket from the latest successful connect; onWebSoketConnect replaces it. sendMsg drops any
     * message while it is null, so sends before the first connect are lost.
     */
    private WebSocket SocketWorker;


    /**
     * Named values of the play_type states that setLive reports through livePlay.
     */
    static final public int LIVEPLAY_END = 0;           //直播结束
    static final public int LIVEPLAY_BEGIN = 1;         //直播进行中
    static final public int LIVEPLAY_PAUSE = 2;         //直播暂停
    static final public int LIVEPLAY_CONTINUE = 3;

    private LiveRTCRelateHelper relateHelper;

    private LiveVisterAdapter visterAdapter;
    private List<LiveVisterBean> visterData;
    public static final int CHAT_RETURN = 0X100;
    private List<GoodItem> goodsDatas;
    private GoodsAdapter goodsAdapter;
    private DetailCorseBean courseInfo;
    private TwoSimpleItemDialog pushProductDialog;                         //二选一的商品上下架
    private TwoSimpleItemDialog cancleProductProductDialog;                //商品详情的操作框
    private TwoSimpleItemDialog deletingMusicDialog;                       //删除点歌dialog
    private MusicBean playBean;                                         // 播放的点歌
    private ProductBean operationBean;                                  //商品列表中操作的商品
    private String operationType;                                       //上下架还是注销
    private BaseComplexDialog endLiveDialog;                            //结束直播Dialog
    private String pushId;
    /**
     * Index in musicAdapter of the track last started. The completion handler advances from it and
     * wraps to 0, and a row delete compares against it to decide whether to stop playback.
     */
    private int playIndex;
    private MusicAdapter musicAdapter;
    private AddMusicAdapter addMusicAdapter;
    View.OnClickListener myClickListener;

    AlivcLivePushCustomDetect alivcLivePushCustomDetect;
    AlivcLivePushCustomFilter alivcLivePushCustomFilter;

    /**
     * Main-thread handler with two jobs: the self-reposting one-second countdown and clock loop
     * (what 1000), and display of the network-speed samples that NetWorkSpeedUtils posts.
     */
    @SuppressLint("HandlerLeak")
    private Handler timer_handler;

    @SuppressLint("HandlerLeak")
    //监听网络状况的Handler
    private Handler alivcLivePushNetwork_handler;


    private MyBaseDialog dlg;

    /**
     * Parses each WebSocket frame on the main thread, because the socket's string callback only
     * packs the text into a Message. It also hosts the delayed runnables that hide the gift GIF
     * and the arrival banner.
     */
    @SuppressLint("HandlerLeak")
    final Handler sockethandler;
    /**
     * Any message hides the announcement marquee. The live_inform branch schedules one five
     * seconds after showing new text, and first clears pending ones so only the latest text sets
     * the timer.
     */
    Handler gongGaoHandler;
    /**
     * Reconnect trigger: any message resends the room login and starts a new connect. The socket's
     * end and closed callbacks post to it with a four-second delay, and onDestroy clears its
     * queue.
     */
    Handler connectSocketHandler;
    private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener;


    SimpleItemDialog simpleItemDialog;
    private BaseComplexDialog twoSimpleItemDialog;

    private final int PERMISSION_DELAY = 100;
    private boolean mHasPermission = false;

    /**
     * Set by onLiveTuichu; the timer loop then neither updates nor posts its next tick.
     * switchLivePush(true) clears it again.
     */
    private boolean isOver = false;

    /**
     * Starts as the front camera's id and is toggled together with every switchCamera call, so it
     * tracks which lens the pusher is using.
     */
    private int mCameraId = AlivcLivePushCameraTypeEnum.CAMERA_TYPE_FRONT.getCameraId();
    private int mPreviewWidth = 0;
    private int mPreviewHeight = 0;
    /**
     * Set once startPush is called after the server accepts the start. After that, the back key
     * and the exit button ask for confirmation instead of finishing straight away.
     */
    private boolean ifStart=false;

    /**
     * Auto-focus state, true meaning auto. initPushUI only redraws the icon from the stored
     * config, so this starts true whatever that config says.
     */
    private boolean isFocusing=true;
    /**
     * True from a poor-network or reconnect-start callback until the matching recovery. While set,
     * the clock stops advancing and the reconnect toast stays visible.
     */
    private boolean isNetError = false;

    /**
     * Share URL taken from the course. While it is empty the share button only shows an error
     * toast, and createQRImage returns null for it.
     */
    private String QRCode = "";
    /**
     * Tells the shared confirm dialog which action its OK button means; 80 is the end-live
     * confirmation.
     */
    private int dlgType = 0;
    private boolean isShowQRLayout = false;				            //微信二维码分享的布局是否显示
    private boolean isShowMeiYanLayout = false;                     //美颜布局是否显示
    private boolean isShowMoreLayout = false;						//更多开关布局是否显示
    private boolean isShowGoodsLayout = false;                      //关联商品布局是否显示
    private boolean isDownloadMiniQR = false;                       //是否已下载了小程序二维码
    private boolean isShowMusicLayout = false;                //音乐布局是否显示
    private boolean isShowAddMusicLayout = false;                //添加音乐布局是否显示


    private String miniQRcodeUrl = "";								    //小程序二维码图片网址
    /**
     * Mini-program code bitmap cached after its first download, so showQRCodeLayout fetches it
     * again only while it is still null.
     */
    private Bitmap miniQRcode = null;                            //用户列表list

    private int recommendCount =0;
    private String host = "";

    /**
     * Set while the pusher reports a poor network. The speed sampler then leaves the status views
     * alone, so a sample cannot overwrite the SDK's poor-network display.
     */
    private boolean ifSDkPoor = false;
    private boolean firstpush = true;
    /**
     * Product count from the course, shown on the goods badge; initView shows "99+" when it
     * exceeds 99.
     */
    private int nowProductCou =0;
    /**
     * Room-wide ban state. Only a banned_say frame from the socket changes it; the llAllBan click
     * sends the opposite request and waits for that echo.
     */
    private boolean ifAllBan = false;
    /**
     * Index into visterData of the visitor whose ban popup is open; -1 until a row is clicked. The
     * ban request and its success handler both read it.
     */
    private int banSayPos = -1;

    /**
     * Created lazily by updateChatAdapter on the first chat item, so the chat list has no adapter
     * until then.
     */
    private AdpChatList adpChatList = null;
    /**
     * Countdown start for the timer loop. With 2, successive ticks show 2, 1 and GO, and the tick
     * after GO hides the toast.
     */
    private int init_count = 2;
    /**
     * Backing list shared with AdpChatList; socket frames append to it, the comment dialog removes
     * from it, and updateChatAdapter trims it at 300 entries.
     */
    ArrayList<ChatItem> arrChatItems = new ArrayList<ChatItem>();
    ArrayList<ChatItem> arrGiftItems = new ArrayList<ChatItem>();
    private Handler mHandler = new Handler();

    /**
     * Last background-music volume set by the slider. Zero means it was never set, and unmuting
     * then uses 30.
     */
    private int volume = 0;

    /**
     * Tracks the camera surface's lifecycle. Only the first creation (from UNINITED) starts
     * preview and the broadcast; later states are just recorded.
     */
    private SurfaceStatus mSurfaceStatus = SurfaceStatus.UNINITED;

    /**
     * Accumulated zoom level, held between 1 and the pusher's maximum zoom and truncated to an int
     * when applied.
     */
    private float scaleFactor = 1;

    private boolean f_mute = false;
    private boolean f_light = false;
    private boolean f_beauty = true;
    private boolean f_livePush = false;
    /**
     * True while the front camera is active. Mirroring requires it and the flash requires it
     * false.
     */
    private boolean f_camera = true;
    private boolean f_mirror = false;
    /**
     * play_type that setLive sends and then acts on in onSuccess: 1 start, 2 pause, 3 continue, 0
     * end.
     */
    private int livePlay = 1;

    /**
     * True for landscape courses (screen_type "0"). It chooses the layout, the requested
     * orientation, the watermark offsets and several button visibilities.
     */
    private boolean screenOrientation = false;
    /**
     * Milliseconds on air. The timer adds 1000 on each tick while recording with no network error,
     * and showTimeCount formats it for display.
     */
    private long startTime = 0;

    private LinearLayout loQRCode = null;
    private ImageView ivQRCode = null;
    private ImageView ivMiniCode = null;

    private View viewPopUp = null;
    private MyPopUpWindow popUpMore = null;
    private View viewQRCode = null;
    private MyPopUpWindow popUpQRCode = null;

    AlertDialog illegalArgumentDialog = null;

    public SeekBar sbMeiYan, sbMeiBai, sbSouLian, sbDaYan,sbVolume;

    private String liveId = "";

    /**
     * Touch handler for the camera surface. It consumes every event, so the detectors see whole
     * gestures.
     */
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            try {
                // Each touch first closes the chat input and keyboard; failures are ignored so
                // they cannot stop the gesture handling below.
                findViewById(R.id.loChatFrame).setVisibility(View.GONE);

                MyUtil.hideKeyboard(mContext);
            } catch (Exception e) {

            }
            // Two or more pointers go to the pinch-zoom detector, and a single pointer goes to the
            // tap detector that sets the focus point.
            if (event.getPointerCount() >= 2) {
                mScaleDetector.onTouchEvent(event);
            } else if (event.getPointerCount() == 1) {
                mDetector.onTouchEvent(event);
            }

            return true;
        }
    };

    private ScaleGestureDetector.OnScaleGestureListener mScaleGestureListener = new ScaleGestureDetector.OnScaleGestureListener() {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Spreading fingers adds 0.5 per event and pinching subtracts 2. For example, three
            // spread events from 1 give 2.5, which is applied as zoom 2.
            if (detector.getScaleFactor() > 1.0f) {
                scaleFactor += 0.5;
            } else {
                scaleFactor -= 2;
            }
            if (scaleFactor <= 1.0f)
                scaleFactor = 1.0f;
            try {
                // getMaxZoom and setZoom can throw IllegalStateException when the pusher is not
                // ready to zoom; the event is then ignored and scaleFactor keeps its clamped
                // value.
                if (scaleFactor >= mAlivcLivePusher.getMaxZoom())
                    scaleFactor = mAlivcLivePusher.getMaxZoom();
                mAlivcLivePusher.setZoom((int) scaleFactor);
            } catch (IllegalStateException e) {

            }
            // Returning false means the event is not counted as handled, so the detector keeps
            // measuring the scale factor from the last handled event.
            return false;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Returning true is needed for the detector to deliver onScale calls for this gesture.
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {

        }
    };


    private GestureDetector.OnGestureListener mGestureDetector = new GestureDetector.OnGestureListener() {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A surface with no size yet would divide by zero below, so the tap is consumed
            // without focusing.
            if (_CameraSurface.getWidth() <= 0 || _CameraSurface.getHeight() <= 0) return true;

            // Converts the tap to fractions of the surface size. A tap at (540, 960) on a
            // 1080x1920 surface gives (0.5, 0.5).
            float percent_x = (float) e.getX() / _CameraSurface.getWidth();
            float percent_y = (float) e.getY() / _CameraSurface.getHeight();

            try {
                mAlivcLivePusher.focusCameraAtAdjustedPoint(percent_x, percent_y, true);
            } catch (IllegalStateException e1) {
                Log.e("hbh", e1.toString());
            }
            return true;
        }
    };
    SurfaceHolder.Callback _CameraSurfaceCallback = new SurfaceHolder.Callback() {

        public void surfaceCreated(SurfaceHolder holder) {
            System.out.println("hbh--mSurfaceStatus22:" + String.valueOf(mSurfaceStatus));
            // Only the first creation starts preview and then the start request. Both need the
            // pusher, which onCreate builds before adding this callback.
            if (mSurfaceStatus == SurfaceStatus.UNINITED) {
                mSurfaceStatus = SurfaceStatus.CREATED;
                if (null != mAlivcLivePusher) {
                    try {
                        startPreview(_CameraSurface.getHolder());
                        startNormalLive();
                    } catch (Exception e) {
                        Log.e("hbh", e.toString());
                    }
                }
            } else if (mSurfaceStatus == SurfaceStatus.DESTROYED) {
                // A surface recreated after being destroyed is only marked; preview is not
                // restarted here.
                mSurfaceStatus = SurfaceStatus.RECREATED;
            }
        }

        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            mSurfaceStatus = SurfaceStatus.CHANGED;
        }

        public void surfaceDestroyed(SurfaceHolder holder) {
            mSurfaceStatus = SurfaceStatus.DESTROYED;
        }
    };

    /**
     * Pull-down reloads the visitor list from page 1, and pull-up appends the page held in
     * visterPage.
     */
    PullToRefreshBase.OnRefreshListener2<ListView> lvRefresh = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            getVister(true);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            getVister(false);
        }
    };

    /**
     * Builds every listener and Handler up front. The activity is constructed on the main thread,
     * so these Handlers bind to the main looper, and messages posted from SDK or socket threads
     * are handled on the UI thread.
     */
    public LiveCameraActivity() {
        // Single click dispatcher for the screen, its popups and the confirm dialogs, switching on
        // the clicked view's id.
        myClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ivBeauty://切换美颜效果
                        // f_beauty is flipped, but switchBeauty ignores its argument and only
                        // opens the beauty panel.
                        f_beauty = !f_beauty;
                        switchBeauty(f_beauty);
                        break;
                    case R.id.llResetMeiYan://重置滤镜效果
                        // Resets the four sliders to 40, 70, 40 and 30, pushes those values to the
                        // pusher, and stores them in the shared config so the next broadcast
                        // starts from them.
                        sbMeiYan.setProgress(40);
                        sbMeiBai.setProgress(70);
                        sbSouLian.setProgress(40);
                        sbDaYan.setProgress(30);
                        mAlivcLivePusher.setBeautyBuffing(sbMeiYan.getProgress());
                        mAlivcLivePusher.setBeautyWhite(sbMeiBai.getProgress());
                        mAlivcLivePusher.setBeautySlimFace(sbSouLian.getProgress());
                        mAlivcLivePusher.setBeautyBigEye(sbDaYan.getProgress());
                        AppBaseUtils.getInstance().aliPushConfig.beautyData.beautyBuffing = sbMeiYan.getProgress();
                        AppBaseUtils.getInstance().aliPushConfig.beautyData.beautyWhite = sbMeiBai.getProgress();
                        AppBaseUtils.getInstance().aliPushConfig.beautyData.beautyThinFace = sbSouLian.getProgress();
                        AppBaseUtils.getInstance().aliPushConfig.beautyData.beautyBigEye = sbDaYan.getProgress();
                        break;
                    case R.id.llMute://切换静音
                        f_mute = !f_mute;
                        switchMute(f_mute);
                        break;
                    case R.id.llCamera:
                        f_camera = !f_camera;
                        switchCamera(f_camera);
                        break;
                    case R.id.llMirror://切换镜像
                        // Mirroring only applies to the front camera, which f_camera true means;
                        // with the rear camera the click just shows a toast.
                        if (!f_camera) {
                            displayToastCenter(getString(R.string.activity_live_camera_flash_not_available_behind));
                            return;
                        }
                        f_mirror = !f_mirror;
                        switchMirror(f_mirror);
                        break;
                    case R.id.ivTuichu:
                        // Before the broadcast has started, exit simply finishes. Afterwards it
                        // opens the confirm dialog with dlgType 80 so OK ends the live.
                        if (ifStart){
                            dlgType = 80;
                            show_Confirm(getString(R.string.list_item_live_whether_to_end));
                        }else {
                            finish();
                        }
                        break;
                    case R.id.llLight:
                        // The flash is only toggled on the rear camera; with the front camera
                        // active the click shows a toast and leaves f_light unchanged.
                        if (f_camera) {
                            displayToastCenter(getString(R.string.activity_live_camera_flash_not_available_front));
                            return;
                        }
                        f_light = !f_light;
                        switchFlashLight(f_light);
                        break;
                    case R.id.ivChat:
                        findViewById(R.id.loChatFrame).setVisibility(View.VISIBLE);

                        etContent.requestFocus();
                        MyUtil.showKeyboard(mContext, etContent);
                        break;
                    case R.id.btnSend:
                        onVideoSay();
                        break;
                    case R.id.ivGoods:
                        popupRelate();
                        break;
                    case R.id.ivFenxiang:
                        // Sharing needs the course share URL. With it, the share sheet opens for
                        // request 421, and a result carrying showQRCode then opens the QR layout.
                        if (QRCode.equals("")) {
                            displayToastShort(getString(R.string.lbl_url_error_to_share));
                            return;
                        }

                        Intent intent = new Intent(mContext, ActionFenxiangActivity.class);
                        intent.putExtra("sel_idx", courseInfo.getId());
                        intent.putExtra("img_url", courseInfo.getCover());
                        intent.putExtra("title", courseInfo.getTitle());
                        intent.putExtra("content", "");
                        intent.putExtra("QRCode", QRCode);
                        startActivityForResult(intent, 421);
                        break;
                    case R.id.ivSayClose:
                        findViewById(R.id.loLastSay).setVisibility(View.GONE);
                        break;

                    case R.id.btn_confirm_ok:
                        // OK ends the live only for the end-live confirmation; any other dialog
                        // that uses this listener is simply dismissed.
                        if (dlgType == 80) {
                            onLiveTuichu();
                        }
                        dlg.dismiss();
                        break;
                    case R.id.btn_confirm_no:
                        dlg.dismiss();
                        break;
                    case R.id.ivMore:
                        // Opening the "more" panel hides the bottom bar, and in landscape also the
                        // exit button; llMoreBlank and the back key restore both.
                        findViewById(R.id.llMore).setVisibility(View.VISIBLE);
                        buttombottonLinearLayout.setVisibility(View.GONE);
                        if (screenOrientation) {
                            findViewById(R.id.ivTuichu).setVisibility(View.GONE);
                        }
                        isShowMoreLayout = true;
                        break;
                    case R.id.llMoreBlank:
                        findViewById(R.id.llMore).setVisibility(View.GONE);
                        buttombottonLinearLayout.setVisibility(View.VISIBLE);
                        if (screenOrientation) {
                            findViewById(R.id.ivTuichu).setVisibility(View.VISIBLE);
                        }
                        isShowMoreLayout = false;
                        break;
                    case R.id.llMeiYanBlank:
                        findViewById(R.id.llMeiYan).setVisibility(View.GONE);
                        buttombottonLinearLayout.setVisibility(View.VISIBLE);
                        if (screenOrientation) {
                            findViewById(R.id.ivTuichu).setVisibility(View.VISIBLE);
                        }
                        isShowMeiYanLayout = false;
                        break;
                    case R.id.llGongGao:
                        findViewById(R.id.llMore).setVisibility(View.GONE);
                        buttombottonLinearLayout.setVisibility(View.VISIBLE);
                        gongGaoPopupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                        MyUtil.showKeyboard(mContext, inputGongGaoET);

                        // Prefills the announcement editor with the text saved under "Inform_data"
                        // and shows the delete option only when such text exists.
                        String gonggao = MyUtil.getStringPreferences(mContext, "Inform_data");
                        if (!MyUtil.isEmpty(gonggao)) {
                            deleteGongGaoTV.setVisibility(View.VISIBLE);
                            inputGongGaoET.setText(gonggao);
                        } else {
                            deleteGongGaoTV.setVisibility(View.GONE);
                            inputGongGaoET.setText("");
                        }
                        isShowMoreLayout = false;
                        break;
                    case R.id.llMusic:
                        findViewById(R.id.llMore).setVisibility(View.GONE);
                        findViewById(R.id.ll_music).setVisibility(View.VISIBLE);
                        buttombottonLinearLayout.setVisibility(View.VISIBLE);
                        isShowMusicLayout = true;
                        break;
                    case R.id.add_music:
                        findViewById(R.id.ll_add_music).setVisibility(View.VISIBLE);
                        isShowAddMusicLayout = true;
                        // Lists the device's audio files and marks those already in the saved
                        // playlist. For example, with device ids 5, 8 and 9 and a saved playlist
                        // holding 8, only 8 is marked, and the count text shows 3.
                        if (MusicFileUtils.getAllMediaList(LiveCameraActivity.this,null)!=null){
                            if (MusicFileDBUtils.getMusicFileDB()==null)addMusicAdapter.setNewData(MusicFileUtils.getAllMediaList(LiveCameraActivity.this,null));
                            else {
                                List<MusicBean> datas =   MusicFileDBUtils.getMusicFileDB();
                                List<MusicBean> allMediaList =   MusicFileUtils.getAllMediaList(LiveCameraActivity.this,null);
                                for (int i= 0;i<allMediaList.size();i++){
                                    for (int j = 0;j<datas.size();j++){
                                        if ( allMediaList.get(i).getId() == datas.get(j).getId()){
                                            allMediaList.get(i).setSelect(true);
                                        }
                                    }
                                }
                                String mSize =  String.format(getString(R.string.search_for_music_resources),String.valueOf(allMediaList.size()));
                                TextView mTextSize = findViewById(R.id.tv_size);
                                mTextSize.setText(Html.fromHtml(mSize));
                                addMusicAdapter.setNewData(allMediaList);
                            }
                        }else {
                            addMusicAdapter.setEmptyView(getErrorView());
                        }
                        break;
                    case R.id.ll_music_blank://点击布局关闭布局
                        findViewById(R.id.ll_music).setVisibility(View.GONE);
                        isShowMusicLayout = false;
                        break;
                    case R.id.bt_add:
                        // Same as add_music; this button lives in the empty-playlist view built by
                        // getErrorMusicView.
                        findViewById(R.id.ll_add_music).setVisibility(View.VISIBLE);
                        isShowAddMusicLayout = true;
                        if (MusicFileUtils.getAllMediaList(LiveCameraActivity.this,null)!=null){
                            if (MusicFileDBUtils.getMusicFileDB()==null)addMusicAdapter.setNewData(MusicFileUtils.getAllMediaList(LiveCameraActivity.this,null));
                            else {
                                List<MusicBean> datas =   MusicFileDBUtils.getMusicFileDB();
                                List<MusicBean> allMediaList =   MusicFileUtils.getAllMediaList(LiveCameraActivity.this,null);
                                for (int i= 0;i<allMediaList.size();i++){
                                    for (int j = 0;j<datas.size();j++){
                                        if ( allMediaList.get(i).getId() == datas.get(j).getId()){
                                            allMediaList.get(i).setSelect(true);
                                        }
                                    }
                                }
                                String mSize =  String.format(getString(R.string.search_for_music_resources),String.valueOf(allMediaList.size()));
                                TextView mTextSize = findViewById(R.id.tv_size);
                                mTextSize.setText(Html.fromHtml(mSize));
                                addMusicAdapter.setNewData(allMediaList);
                            }
                        } else {
                            addMusicAdapter.setEmptyView(getErrorView());
                        }
                        break;
                    case R.id.bt_add_music_back://添加音乐返回上一页
                        findViewById(R.id.ll_add_music).setVisibility(View.GONE);
                        isShowAddMusicLayout = false;
                        break;
                    case R.id.ll__add_music_blank://点击布局关闭布局
                        findViewById(R.id.ll_add_music).setVisibility(View.GONE);
                        isShowAddMusicLayout = false;
                        break;
                    case R.id.bt_send_gonggao_popuwindow:

                        sendGongGao();
                        break;
                    case R.id.cancle_loGongGaoFrame:

                        MyUtil.hideKeyboard(mContext, inputGongGaoET);
                        gongGaoPopupWindow.dismiss();
                        break;
                    case R.id.tv_delete_gonggao_popuwindow:

                        deleteGongGao();
                        break;
                    case R.id.llCloseParticipateList:
                        findViewById(R.id.llVisitedListHeader).setVisibility(View.VISIBLE);
                        findViewById(R.id.llVisitedList).setVisibility(View.GONE);
                        break;
                    case R.id.llShowVisterDialog:
                        simpleItemDialog.show(getResources().getString(R.string.dialog_visterlist_notice));
                        break;
                    case R.id.llVisitedListHeader:
                        // Opening the visitor list always reloads page 1, so it shows fresh data
                        // each time.
                        findViewById(R.id.llVisitedListHeader).setVisibility(View.GONE);
                        findViewById(R.id.llVisitedList).setVisibility(View.VISIBLE);
                        //打开就刷新
                        getVister(true);
                        break;
                    case R.id.llAllBan:
                        // Sends the opposite of the current room-wide state: 1 (cancel) while a
                        // ban is on, 0 (ban) otherwise. The UI changes only when the server's
                        // banned_say frame arrives.
                        if (ifAllBan)setIfBanSay(1);
                        else setIfBanSay(0);
                        break;
                    case R.id.ll_all_bansay_popuwindow:
                        banSayPopupWindow.dismiss();
                        break;
                    case R.id.tv_cancle_bansay_popuwindow:
                        banSayPopupWindow.dismiss();
                        break;
                    case R.id.tv_ifban_bansay_popuwindow:
                        showLoadingDialog();
                        // Sends the visitor's current say_status; on success the local status
                        // flips. For example, "1" becomes "2" (banned) and the popup then offers
                        // to lift the ban.
                        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
                            @Override
                            public void setHttpParams(HttpParams params) {
                                params.put(OkUtil.API_TYPE, OkUtil.SET_POWER_SAY);
                                params.put("user_id", UserDBUtils.getUserDB().getUserIdx());
                                params.put("member_id", visterData.get(banSayPos).getMember_id());
                                params.put("status", visterData.get(banSayPos).getSay_status());
                                params.put("member_type",visterData.get(banSayPos).member_type);
                            }
                        }, new JsonCallback<ShareMiniBean>() {
                            @Override
                            public void onSuccess(Response<ShareMiniBean> response) {
                                if ("1".equals(visterData.get(banSayPos).getSay_status())){
                                    visterData.get(banSayPos).setSay_status("2");
                                    ifBanTextView.setText(getResources().getString(R.string.activiti_liveradio_cancle_bansay));
                                    displayToastShort(getResources().getString(R.string.activiti_liveradio_bansay_success));
                                }
                                else {
                                    visterData.get(banSayPos).setSay_status("1");
                                    ifBanTextView.setText(getResources().getString(R.string.activiti_liveradio_bansay));
                                    displayToastShort(getResources().getString(R.string.activiti_liveradio_cancle_bansay_success));
                                }
                                visterAdapter.notifyDataSetChanged();
                                }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                                hideLoading();
                            }
                        });

                        break;
                    case R.id.ll_focusing:
                        // The icon, text and focus view are switched first, then isFocusing is
                        // flipped. Starting from true, one click shows manual_focusing and leaves
                        // isFocusing false with setAutoFocus(false).
                        if (isFocusing){
                           ivFocusing.setImageDrawable(getResources().getDrawable(R.drawable.ic_focusing_close));
                            tvFocusing.setText(getString(R.string.manual_focusing));
                             myFocusView.setNeedDismiss(true);
                        }
                        else{
                            ivFocusing.setImageDrawable(getResources().getDrawable(R.drawable.ic_focusing_open));
                            tvFocusing.setText(getString(R.string.autofocus));
                            myFocusView.setNeedDismiss(false);

                        }
                        isFocusing = !isFocusing;
                        mAlivcLivePusher.setAutoFocus(isFocusing);

                }
            }
        };

        timer_handler = new Handler() {

            public void handleMessage(Message message) {
                switch (message.what) {
                    case 1000:
                        if (isOver) {
                            return;
                        }
                        // Countdown phase. With init_count 2, ticks show " 2 " then " 1 ", then GO
                        // with isRecording set; each tick decrements the counter.
                        if (init_count >= 0) {

                            if (init_count == 0) {
                                tvInit.setText("GO");
                                isRecording= true;
                            } else {
                                tvInit.setText(" " + init_count + " ");
                            }
                            init_count -= 1;
                        } else if (init_count == -1) {
                            findViewById(R.id.loToast).setVisibility(View.GONE);
                            init_count -= 1;
                            isRecording= true;
                        } else {
                            // Clock phase: the time advances by one second per tick only while the
                            // network is healthy and recording is on, but the label is refreshed
                            // on every tick.
                            if (!isNetError) {
                                rlToast.setVisibility(View.GONE);

                              if (isRecording)  startTime += 1000;
                            }
                            String str_time_count = showTimeCount(startTime);
                            tvPlayTime.setText(str_time_count);
                        }
                        // The loop reposts itself each second until isOver is set, so it stops
                        // after onLiveTuichu.
                        if (!isOver) {
                            Message msg = Message.obtain();
                            msg.what = 1000;
                            timer_handler.sendMessageDelayed(msg, 1000);
                        }
                        break;
                    case NetWorkSpeedUtils.UPDATE_NET_SPEED:
                            try {
                                if (!ifSDkPoor){
                                    // Samples arrive as text split on "|": the second field "0"
                                    // shows the poor-network state, and otherwise the first field
                                    // is shown as the speed.
                                    if (message.obj.toString().split("\\|")[1].equals("0") ){
                                        tv4GStatus.setTextColor(getResources().getColor(R.color.red_normal));
                                        ivWifiStatus.setImageDrawable(getResources().getDrawable(R.drawable.live_icon_wifi_failure));
                                        tvNetSpeed.setVisibility(View.GONE);
                                        tvNetPoor.setVisibility(View.VISIBLE);
                                    }else {
                                        tv4GStatus.setTextColor(getResources().getColor(R.color.green1));
                                        ivWifiStatus.setImageDrawable(getResources().getDrawable(R.drawable.live_icon_wifi_success));
                                        tvNetSpeed.setVisibility(View.VISIBLE);
                                        tvNetPoor.setVisibility(View.GONE);
                                        tvNetSpeed.setText(message.obj.toString().split("\\|")[0]);
                                    }
                                }
                            }catch (Exception e){}

                        break;
                }
            }
        };

        // Receives pusher network callbacks, which post here rather than touching views directly.
        // It also handles track completion for background music.
        alivcLivePushNetwork_handler = new Handler() {

            public void handleMessage(Message message) {

                switch (message.what) {
                    case onReconnectFail:
                        show_Alert(getString(R.string.activity_live_camera_reconnect_fail));
                        break;
                    case onNetworkPoor:
                        isNetError = true;
                        rlToast.setVisibility(View.VISIBLE);
                        tvInit.setTextSize(20);
                        tvInit.setText(getString(R.string.activity_live_camera_network_error_reconnecting));
                        break;
                    case onNetworkRecovery:
                        // Recovery only clears the toast when an error was showing, so a recovery
                        // without an earlier poor-network event changes nothing.
                        if (isNetError) {
                            isNetError = false;
                            tvInit.setText("");
                            rlToast.setVisibility(View.GONE);
                        }
                        break;
                    case onReconnectSucceed:
                        //链接恢复时，对该显示不对的信息显示正确
                        if (isNetError) {
                            isRecording = true;
                            isNetError = false;
                            tvInit.setText("");
                            rlToast.setVisibility(View.GONE);
                            displayToastCenter(getString(R.string.activity_live_camera_reconnect_seccess));
                            // After a push reconnect, the room login is resent and a socket
                            // connect attempted; onWebSoketConnect returns at once if an attempt
                            // is still marked in progress.
                            onSign(SocketWorker);
                            onWebSoketConnect();
                        }
                        break;
                    case onReconnectStart:
                        isNetError = true;
                        rlToast.setVisibility(View.VISIBLE);
                        tvInit.setTextSize(20);
                        tvInit.setText(getString(R.string.activity_live_camera_network_error_reconnecting));
                        break;
                    case onCompleted://播放音乐
                        List<MusicBean> datas = musicAdapter.getData();
                        // Advances to the next track, or wraps to the first. With three tracks and
                        // playIndex 2, the next track is index 0.
                        if ((datas.size() - 1) > playIndex) {
                            playIndex++;
                            playBean = datas.get(playIndex);
                        } else {
                            playBean = musicAdapter.getData().get(0);
                            playIndex = 0;
                        }
                            playBean.setClick(true);
                            mAlivcLivePusher.startBGMAsync(playBean.getmPath());

                            // Only the row now playing keeps its click mark, so the list
                            // highlights a single track.
                            for (int i = 0; i < musicAdapter.getData().size(); i++) {
                                MusicBean data = musicAdapter.getData().get(i);
                                data.setClick(playIndex == i ? true : false);
                                musicAdapter.setData(i, data);
                            }
                        break;
                    default:
                        break;
                }
            }
        };

        dlg = null;

        sockethandler = new Handler() {
            public void handleMessage(Message message) {

                // Frames that are not a JSON object are dropped: a parse exception or a null
                // result returns without touching the UI.
                Bundle bundle = message.getData();
                String json = bundle.getString("info");
                Log.d("hbh----receive:",json);
                org.json.simple.JSONObject jsonObj;
                try {
                    jsonObj = (org.json.simple.JSONObject) JSONValue.parse(json);
                } catch (Exception e) {
                    return;
                }
                if (jsonObj == null) {
                    return;
                }
                // The frame's type selects the branch; unknown types are ignored.
                String jstr_type = MyUtil.getStrFromObj(jsonObj.get("type"));
                if (jstr_type.equals("live_say")) {
                    ChatItem item = new ChatItem();
                    item.content = MyUtil.getStrFromObj(jsonObj.get("content"));
                    item.image = MyUtil.getStrFromObj(jsonObj.get("headimgurl"));
                    item.name = MyUtil.getStrFromObj(jsonObj.get("name"));
                    item.type = MyUtil.getStrFromObj(jsonObj.get("content_type"));
                    item.uType = MyUtil.getStrFromObj(jsonObj.get("saying_ptype"));
                    item.createtime = MyUtil.getStrFromObj(jsonObj.get("createtime"));
                    item.res_id = MyUtil.getStrFromObj(jsonObj.get("res_id"));
                    item.comment_index = MyUtil.getStrFromObj(jsonObj.get("comment_index"));
                    // The sender id comes from member_id when saying_ptype is "2" and from user_id
                    // when it is "3"; for other types idx stays unset.
                    if (item.uType.equals("2"))
                        item.idx = MyUtil.getStrFromObj(jsonObj.get("member_id"));
                    else if (item.uType.equals("3"))
                        item.idx = MyUtil.getStrFromObj(jsonObj.get("user_id"));

                    arrChatItems.add(item);

                    updateChatAdapter();
                } else if (jstr_type.equals("live_like")) {
                    ChatItem item = new ChatItem();
                    item.content = MyUtil.getStrFromObj(jsonObj.get("content"));
                    item.image = MyUtil.getStrFromObj(jsonObj.get("headimgurl"));
                    item.name = MyUtil.getStrFromObj(jsonObj.get("name"));
                    item.type = MyUtil.getStrFromObj(jsonObj.get("content_type"));
                    item.uType = MyUtil.getStrFromObj(jsonObj.get("saying_ptype"));
                    item.createtime = MyUtil.getStrFromObj(jsonObj.get("createtime"));
                    item.comment_index = MyUtil.getStrFromObj(jsonObj.get("comment_index"));
                    item.res_id = MyUtil.getStrFromObj(jsonObj.get("res_id"));
                    if (item.uType.equals("2"))
                        item.idx = MyUtil.getStrFromObj(jsonObj.get("member_id"));
                    else if (item.uType.equals("3"))
                        item.idx = MyUtil.getStrFromObj(jsonObj.get("user_id"));
                    // A like enters the chat only when its special field is "no".
                    if (MyUtil.getStrFromObj(jsonObj.get("special")).equals("no")){
                        arrChatItems.add(item);
                        updateChatAdapter();
                    }

                } else if (jstr_type.equals("live_reward")) {

                    ChatItem item = new ChatItem();
                    item.type = MyUtil.getStrFromObj(jsonObj.get("content_type"));
                    // Reward content_type "3" plays a gift animation, and "7" adds a red-packet
                    // line to the chat; other reward types are ignored.
                    if ("3".equals(item.type)) {
                        int action_way = MyUtil.getIntFromObj(jsonObj.get("action_way"));
                        // action_way 1 only queues the animation; any other value also shows the
                        // gift as a GIF overlay.
                        if (action_way == 1) {
                            LPAnimationManager.addAnimalMessage(new AnimMessage(MyUtil.getStrFromObj(jsonObj.get("name")), MyUtil.getStrFromObj(jsonObj.get("headimgurl")), MyUtil.getIntFromObj(jsonObj.get("multiple")), MyUtil.getStrFromObj(jsonObj.get("meaning")), MyUtil.getStrFromObj(jsonObj.get("present_img"))));
                        } else {
                            LPAnimationManager.addAnimalMessage(new AnimMessage(MyUtil.getStrFromObj(jsonObj.get("name")), MyUtil.getStrFromObj(jsonObj.get("headimgurl")), MyUtil.getIntFromObj(jsonObj.get("multiple")), MyUtil.getStrFromObj(jsonObj.get("meaning")), MyUtil.getStrFromObj(jsonObj.get("present_img"))));

                            Glide.with(getApplicationContext()).asGif().load(MyUtil.getStrFromObj(jsonObj.get("present_img"))).listener(new RequestListener<GifDrawable>() {

                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                                    ivIGiftGIF.setVisibility(View.GONE);
                                    return true;

                                }

                                @Override
                                public boolean  onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                                    ivIGiftGIF.setVisibility(View.VISIBLE);
                                    // A newer gift cancels the earlier hide timer, so the overlay
                                    // stays for the latest gift's full stay time.
                                    if (giftHideRunnable != null) LiveCameraActivity.this.sockethandler.removeCallbacks(giftHideRunnable);
                                    giftHideRunnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            ivIGiftGIF.setVisibility(View.GONE);
                                        }
                                    };
                                    // stay_time is in seconds; for example 3 hides the GIF after
                                    // 3000 ms.
                                    LiveCameraActivity.this.sockethandler.postDelayed(giftHideRunnable, MyUtil.getIntFromObj(jsonObj.get("stay_time")) * 1000);
                                    return false;
                                }
                            }).into(ivIGiftGIF);
                        }
                    } else if ("7".equals(item.type)) {
                        item.name = MyUtil.getStrFromObj(jsonObj.get("name")) + getResources().getString(R.string.activiti_liveradio_give_me) + "  ";
                        item.content = MyUtil.getStrFromObj(jsonObj.get("unit_price")) + getResources().getString(R.string.activiti_liveradio_rad_package);
                        arrChatItems.add(item);

                        updateChatAdapter();
                    }
                } else if (jstr_type.equals("live_login")) {

                    int online_num = MyUtil.getIntFromObj(jsonObj.get("online_num"));
                    String strViewCount;
                    // Counts above 10000 are shown in units of ten thousand, rounded half-up to
                    // two places. For example, 12345 becomes 1.23 followed by the unit label,
                    // while exactly 10000 is shown as is.
                    if (online_num > 10000) {
                        Double d = (double) online_num / 10000;
                        BigDecimal b = BigDecimal.valueOf(d);
                        float f1 = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                        strViewCount = f1 + getString(R.string.lbl_wan);
                    } else {
                        strViewCount = "" + online_num;
                    }
                    tvVisiterCount.setText(strViewCount);
                    tvVisiterCountMore.setText(strViewCount);
                    // visitor_type "2" takes its name from member_name and "1" from name; other
                    // visitor types only update the count.
                    if (MyUtil.getStrFromObj(jsonObj.get("visitor_type")).equals("2")){
                        LiveSignBean signBean = new LiveSignBean();
                        signBean.setImagel(MyUtil.getStrFromObj(jsonObj.get("member_headimgurl")));
                        signBean.setName(MyUtil.getStrFromObj(jsonObj.get("member_name")));
                        // The first arrival of a batch shows the banner and schedules the hide.
                        // Later arrivals only update the text; for example, a second arrival shows
                        // its name with a count of 2.
                        if (liveSignBeans.size() != 0){
                            //集合中存在 则添加到集合中，修改显示数字
                            liveSignBeans.add(signBean);
                            ((TextView)findViewById(R.id.tv_sign_name)).setText(signBean.getName() + String.format(getString(R.string.and_others_come_in),String.valueOf(liveSignBeans.size())));
                        }else {
                            liveSignBeans.add(signBean);
                            findViewById(R.id.ll_show_sign).setVisibility(View.VISIBLE);
                            ((TextView)findViewById(R.id.tv_sign_name)).setText(signBean.getName() +  getString(R.string.come_in));

                            Glide.with(getApplicationContext())
                                    .load(MyGlideUtil.buildGlideUrl(signBean.getImagel()))
                                    .apply(RequestOptions.bitmapTransform(new CircleCrop()).placeholder(R.drawable.default_member).error(R.drawable.default_member))
                                    .into(((ImageView)findViewById(R.id.iv_sign)));
                            // Hides the banner three seconds after the first arrival and empties
                            // the list, so the next arrival starts a new batch.
                            LiveCameraActivity.this.sockethandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    findViewById(R.id.ll_show_sign).setVisibility(View.GONE);
                                    liveSignBeans.clear();
                                }
                            },3000);
                        }
                    }else if (MyUtil.getStrFromObj(jsonObj.get("visitor_type")).equals("1")){
                        LiveSignBean signBean = new LiveSignBean();
                        signBean.setImagel(MyUtil.getStrFromObj(jsonObj.get("member_headimgurl")));
                        signBean.setName(MyUtil.getStrFromObj(jsonObj.get("name")));
                        if (liveSignBeans.size() != 0){
                            //集合中存在 则添加到集合中，修改显示数字
                            liveSignBeans.add(signBean);
                            ((TextView)findViewById(R.id.tv_sign_name)).setText(signBean.getName() + String.format(getString(R.string.and_others_come_in),String.valueOf(liveSignBeans.size())));
                        }else {
                            liveSignBeans.add(signBean);
                            findViewById(R.id.ll_show_sign).setVisibility(View.VISIBLE);
                            ((TextView)findViewById(R.id.tv_sign_name)).setText(signBean.getName() + getString(R.string.come_in));
                            MyGlideUtil.loadByBurglarproofChain(mContext, signBean.getImagel(), MyGlideUtil.getHeadOptions(), (ImageView)findViewById(R.id.iv_sign));
                            LiveCameraActivity.this.sockethandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    findViewById(R.id.ll_show_sign).setVisibility(View.GONE);
                                    liveSignBeans.clear();
                                }
                            },3000);
                        }
                    }

                } else if (jstr_type.equals("live_logout")) {

                    int online_num = MyUtil.getIntFromObj(jsonObj.get("online_num"));
                    String strViewCount;
                    if (online_num > 10000) {
                        Double d = (double) online_num / 10000;
                        BigDecimal b = BigDecimal.valueOf(d);
                        float f1 = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                        strViewCount = f1 + getString(R.string.lbl_wan);
                    } else {
                        strViewCount = "" + online_num;
                    }
                    tvVisiterCount.setText(strViewCount);
                    tvVisiterCountMore.setText(strViewCount);
                } else if (jstr_type.equals("live_inform")) {

                    String strGonggao = MyUtil.getStrFromObj(jsonObj.get("content"));

                    // An empty content means the announcement was deleted: the saved text is
                    // cleared and the marquee hidden.
                    if (MyUtil.isEmpty(strGonggao)) {
                        displayToastShort(getResources().getString(R.string.activiti_liveradio_delete_success));
                        inputGongGaoET.setText("");
                        MyUtil.putStringPreferences(mContext, "Inform_data", "");
                        MyUtil.hideKeyboard(mContext, inputGongGaoET);
                        gongGaoPopupWindow.dismiss();
                        // Pending hide messages are cleared before a new text is shown, so only
                        // the newest text's five-second timer runs.
                        gongGaoHandler.removeCallbacksAndMessages(null);
                        ShowNewLL.setVisibility(View.GONE);
                        ShowNewTV.setEllipsize(TextUtils.TruncateAt.END);
                    } else {
                        displayToastShort(getResources().getString(R.string.activiti_liveradio_send_success));
                        inputGongGaoET.setText(strGonggao + "");
                        MyUtil.putStringPreferences(mContext, "Inform_data", strGonggao);
                        MyUtil.hideKeyboard(mContext, inputGongGaoET);
                        gongGaoPopupWindow.dismiss();
                        gongGaoHandler.removeCallbacksAndMessages(null);
                        ShowNewLL.setVisibility(View.VISIBLE);
                        ShowNewTV.setText(strGonggao);
                        ShowNewTV.setSelected(true);
                        ShowNewTV.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                        // A repeat limit of -1 scrolls the marquee without end until
                        // gongGaoHandler hides it.
                        ShowNewTV.setMarqueeRepeatLimit(-1);
                        gongGaoHandler.sendEmptyMessageDelayed(1, 5000);
                    }
                } else if (jstr_type.equals("banned_say")) {

                    // gag 0 means the room is now banned, matching the 0 that setIfBanSay sends to
                    // ban; any other value means the ban was lifted.
                    if (MyUtil.getIntFromObj(jsonObj.get("gag"))==0){
                        displayToastShort(getResources().getString(R.string.activiti_liveradio_bansay_success));
                        banSayImage.setImageDrawable(getResources().getDrawable(R.drawable.live_popup_icon_ban));
                        banSayText.setText(getResources().getString(R.string.lbl_all_cancle_ban));
                        ifAllBan = true;
                    }
                    else{
                        displayToastShort(getResources().getString(R.string.activiti_liveradio_cancle_bansay_success));
                        banSayImage.setImageDrawable(getResources().getDrawable(R.drawable.live_popup_icon_ban_s));
                        banSayText.setText(getResources().getString(R.string.lbl_all_ban));
                        ifAllBan = false;
                    }

                } else if (jstr_type.equals("block_master")) {

                    // A frozen account gets a dialog that cannot be dismissed by touching outside
                    // it; its confirm button ends the live through onLiveTuichu.
                    frozenialog = new BaseComplexDialog(LiveCameraActivity.this, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onLiveTuichu();
                            frozenialog.dismiss();
                        }
                    }, null, getString(R.string.lbl_enter));
                    frozenialog.setCanceledOnTouchOutside(false);
                    frozenialog.show(getResources().getString(R.string.warning_account_is_frozen));
                } else if (jstr_type.equals("end_live")) {

                    // A server-side end of the live is handled the same way: the dialog's confirm
                    // ends the broadcast locally.
                    endLiveDialog = new BaseComplexDialog(LiveCameraActivity.this, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onLiveTuichu();
                            endLiveDialog.dismiss();
                        }
                    }, null, getString(R.string.lbl_enter));
                    endLiveDialog.setCanceledOnTouchOutside(false);
                    endLiveDialog.show(getResources().getString(R.string.warning_end_live));
                } else if (jstr_type.equals("offline")) {

                    // Only an offline frame addressed to this user logs them out; frames for other
                    // users are ignored.
                    if (MyUtil.getStrFromObj(jsonObj.get("user_id")).equals(userBeanDB.getUserIdx())) {
                        ErrorDialog(MyUtil.getStrFromObj(jsonObj.get("msg")));
                    }
                } else if (jstr_type.equals("coupon_send")) {
                    if (mContext == null) {
                        return;
                    }
                    // The whole frame is mapped onto a ChatItem by Gson, and type "200" then makes
                    // the chat adapter draw it as a coupon card.
                    Gson gson = new Gson();
                    Type type = new TypeToken<ChatItem>() {
                    }.getType();

                    ChatItem item= gson.fromJson(json, type);

                    item.type = "200";
                    arrChatItems.add(item);
                    updateChatAdapter();
                }
            }
        };
        gongGaoHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                ShowNewLL.setVisibility(View.GONE);
                ShowNewTV.setEllipsize(TextUtils.TruncateAt.END);
            }
        };

        connectSocketHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                onSign(SocketWorker);
                onWebSoketConnect();
            }
        };

        // Bridges the pusher's detection hooks to TaoFaceFilter. The filter is created inside the
        // create callback, and processing returns 0 while it does not exist.
        alivcLivePushCustomDetect = new AlivcLivePushCustomDetect() {
            @Override
            public void customDetectCreate() {
                taoFaceFilter = new TaoFaceFilter(getApplicationContext());
                taoFaceFilter.customDetectCreate();
            }

            @Override
            public long customDetectProcess(long inputTexture, int textureWidth, int textureHeight, int matrixType, int rotation, long extra) {
                if (taoFaceFilter != null) {
                    return taoFaceFilter.customDetectProcess(inputTexture, textureWidth, textureHeight, matrixType, rotation, extra);
                }
                return 0;
            }

            @Override
            public void customDetectDestroy() {
                if (taoFaceFilter != null) {
                    taoFaceFilter.customDetectDestroy();
                }
            }
        };

        // Bridges the pusher's filter hooks to TaoBeautyFilter. While the filter is null, each
        // call is a no-op and processing passes the input texture through unchanged.
        alivcLivePushCustomFilter = new AlivcLivePushCustomFilter() {
            @Override
            public void customFilterCreate() {
                taoBeautyFilter = new TaoBeautyFilter();
                taoBeautyFilter.customFilterCreate();
            }

            @Override
            public void customFilterUpdateParam(float smoothValue, float whiteValue, float roseValue, float larkValue, float blusherValue, float eyeBrowValue, float eyeShadowValue) {
                if (taoBeautyFilter != null) {
                    taoBeautyFilter.customFilterUpdateParam(smoothValue, whiteValue, roseValue, larkValue, blusherValue, eyeBrowValue, eyeShadowValue);
                }
            }

            @Override
            public void customFilterSwitch(boolean enable) {
                if (taoBeautyFilter != null) {
                    taoBeautyFilter.customFilterSwitch(enable);
                }
            }

            @Override
            public int customFilterProcess(int inputTexture, int textureWidth, int textureHeight, long extra) {
                if (taoBeautyFilter != null) {
                    return taoBeautyFilter.customFilterProcess(inputTexture, textureWidth, textureHeight, extra);
                }
                return inputTexture;
            }

            @Override
            public void customFilterDestroy() {
                if (taoBeautyFilter != null) {
                    taoBeautyFilter.customFilterDestroy();
                }
                // Nulling the filter after destroy turns later update, switch and process calls
                // into no-ops.
                taoBeautyFilter = null;
            }
        };

        // Each beauty slider writes to the pusher and to the shared config, so the values survive
        // into the next broadcast. The volume slider also records volume for the unmute restore.
        onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener(){
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                try{
                    int id = seekBar.getId();
                    if (sbMeiYan.getId() == id) {
                        mAlivcLivePusher.setBeautyBuffing(sbMeiYan.getProgress());
                        AppBaseUtils.getInstance().aliPushConfig.beautyData.beautyBuffing = sbMeiYan.getProgress();
                    } else if (sbMeiBai.getId() == id) {
                        mAlivcLivePusher.setBeautyWhite(sbMeiBai.getProgress());
                        AppBaseUtils.getInstance().aliPushConfig.beautyData.beautyWhite = sbMeiBai.getProgress();
                    } else if (sbSouLian.getId() == id) {
                        mAlivcLivePusher.setBeautySlimFace(sbSouLian.getProgress());
                        AppBaseUtils.getInstance().aliPushConfig.beautyData.beautyThinFace = sbSouLian.getProgress();
                    } else if (sbDaYan.getId() == id) {
                        mAlivcLivePusher.setBeautyBigEye(sbDaYan.getProgress());
                        AppBaseUtils.getInstance().aliPushConfig.beautyData.beautyBigEye = sbDaYan.getProgress();
                    } else if (sbVolume.getId() == id) {
                        volume = progress;
                        mAlivcLivePusher.setBGMVolume(progress);
                    }
                }
                catch(IllegalArgumentException e) {
                    e.printStackTrace();
                }
                catch(IllegalStateException e) {
                    e.printStackTrace();
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {}

            public void onStopTrackingTouch(SeekBar seekBar){}
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera target path saved by onSaveInstanceState so a capture result can
        // still be found.
        if (savedInstanceState != null && savedInstanceState.getString("photoUri") != null) {
            photoUri = new File(savedInstanceState.getString("photoUri"));
        }
        userBeanDB = UserDBUtils.getUserDB();
        // Course data and the push config are read before setContentView, because
        // screenOrientation picks the layout.
        getExtraData();
        if (screenOrientation) {
            setContentView(R.layout.activity_live_camera_heng);
        } else {
            setContentView(R.layout.activity_live_camera);
        }
        liveSignBeans = new ArrayList<>();
        ButterKnife.bind(this);
        // The permission request runs asynchronously; the result reaches startPreview only through
        // mHasPermission.
        permissionCheck();

        //初始化推流:
        mAlivcLivePusher = new AlivcLivePusher();
        // init uses the config built in getExtraData, so watermarks and resolution must be set
        // before this call.
        mAlivcLivePusher.init(mContext.getApplicationContext(), mAlivcLivePushConfig);
        //设置状态监听 查看到推流的状态:
        mAlivcLivePusher.setLivePushNetworkListener(new AlivcLivePushNetworkListener() {
            @Override
            public void onNetworkPoor(AlivcLivePusher alivcLivePusher) {
                Log.i("hbh----------state:", "onNetworkPoor");
                //当前网络环境差
                Message msg = Message.obtain();
                msg.what = onNetworkPoor;
                // The handler updates the toast and state, and runOnUiThread switches the status
                // icon at once. ifSDkPoor then keeps the speed sampler from undoing that icon.
                alivcLivePushNetwork_handler.sendMessage(msg);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tv4GStatus.setTextColor(getResources().getColor(R.color.red_normal));
                        ivWifiStatus.setImageDrawable(getResources().getDrawable(R.drawable.live_icon_wifi_failure));
                        tvNetSpeed.setVisibility(View.GONE);
                        tvNetPoor.setVisibility(View.VISIBLE);
                    }
                });
                ifSDkPoor = true;
            }

            @Override
            public void onNetworkRecovery(AlivcLivePusher alivcLivePusher) {
                //当前网络状态已恢复
                Log.i("hbh----------state:", "onNetworkRecovery");
                Message msg = Message.obtain();
                msg.what = onNetworkRecovery;
                alivcLivePushNetwork_handler.sendMessage(msg);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tv4GStatus.setTextColor(getResources().getColor(R.color.green1));
                        ivWifiStatus.setImageDrawable(getResources().getDrawable(R.drawable.live_icon_wifi_success));
                        tvNetSpeed.setVisibility(View.VISIBLE);
                        tvNetPoor.setVisibility(View.GONE);
                    }
                });
                ifSDkPoor = false;
            }

            @Override
            public void onReconnectStart(AlivcLivePusher alivcLivePusher) {
                //正在进行重连
                Log.i("hbh----------state:", "onReconnectStart");
                Message msg = Message.obtain();
                msg.what = onReconnectStart;
                alivcLivePushNetwork_handler.sendMessage(msg);
            }

            @Override
            public void onReconnectFail(AlivcLivePusher alivcLivePusher) {
                // 自动重连失败
                Log.i("hbh----------state:", "onReconnectFail");
                Message msg = Message.obtain();
                msg.what = onReconnectFail;
                alivcLivePushNetwork_handler.sendMessage(msg);

            }

            @Override
            public void onReconnectSucceed(AlivcLivePusher alivcLivePusher) {
                // 自动重连成功
                Log.i("hbh----------state:", "onReconnectSucceed");
                Message msg = Message.obtain();
                msg.what = onReconnectSucceed;
                alivcLivePushNetwork_handler.sendMessage(msg);
            }

            @Override
            public void onSendDataTimeout(AlivcLivePusher alivcLivePusher) {
                // 网络发送数据超时回调
                Log.i("hbh----------state:", "onSendDataTimeout");
            }

            @Override
            public void onConnectFail(AlivcLivePusher alivcLivePusher) {
                Log.i("hbh----------state:", "onConnectFail");
            }

            @Override
            public String onPushURLAuthenticationOverdue(AlivcLivePusher alivcLivePusher) {
                //推流地址过期回调
                Log.i("hbh----------state:", "onPushURLAuthenticationOverdue");
                // Returning null supplies no replacement push URL when the SDK reports expired
                // authentication.
                return null;
            }

            @Override
            public void onSendMessage(AlivcLivePusher alivcLivePusher) {
                // 发送 SEI 消息回调
                Log.i("hbh----------state:", "onSendMessage");
            }

            @Override
            public void onConnectionLost(AlivcLivePusher alivcLivePusher) {
            }

            @Override
            public void onPacketsLost(AlivcLivePusher alivcLivePusher) {
            }
        });
        /**
         * 推流错误回调监听
         */
        mAlivcLivePusher.setLivePushErrorListener(new AlivcLivePushErrorListener() {
            @Override
            public void onSystemError(AlivcLivePusher alivcLivePusher,
                                      AlivcLivePushError alivcLivePushError) {
                // 系统错误
                if (alivcLivePushError != null) {
                    // Both system and SDK errors are only shown as a toast and logged; the push is
                    // not stopped here.
                    displayToastCenter(alivcLivePushError.getMsg());
                    Log.e("hbh", alivcLivePushError.getMsg());
                }
            }

            @Override
            public void onSDKError(AlivcLivePusher alivcLivePusher,
                                   AlivcLivePushError alivcLivePushError) {
                //SDK 内部错误
                if (alivcLivePushError != null) {
                    displayToastCenter(alivcLivePushError.getMsg());
                    Log.e("hbh", alivcLivePushError.getMsg());
                }
            }
        });
        /**
         * 在这个监听中可以监听到直播事件 比如直播开始结束等
         */
        mAlivcLivePusher.setLivePushInfoListener(new AlivcLivePushInfoListener() {
            @Override
            public void onPreviewStarted(AlivcLivePusher alivcLivePusher) {
                //摄像头预览开始回调
                Log.i("hbh--------live", "onPreviewStarted");
            }

            @Override
            public void onPreviewStoped(AlivcLivePusher alivcLivePusher) {
                //摄像头预览结束回调
                Log.i("hbh--------live", "onPreviewStoped");
            }

            @Override
            public void onPushStarted(AlivcLivePusher alivcLivePusher) {
                //推流开始回调
                Log.i("hbh--------live", "onPushStarted");
                // When a push starts, the current slider values are applied again and looping is
                // turned off, so playback follows the list until the loop box is checked.
                mAlivcLivePusher.setBeautyBuffing(sbMeiYan.getProgress());//美颜
                mAlivcLivePusher.setBeautyWhite(sbMeiBai.getProgress());//美白
                mAlivcLivePusher.setBeautySlimFace(sbSouLian.getProgress());//瘦脸
                mAlivcLivePusher.setBeautyBigEye(sbDaYan.getProgress());//大眼
                mAlivcLivePusher.setBGMLoop(false);//关闭循环播放
            }

            @Override
            public void onPushPauesed(AlivcLivePusher alivcLivePusher) {
                // 推流暂停回调
                Log.i("hbh--------live", "onPushPauesed");
            }

            @Override
            public void onPushResumed(AlivcLivePusher alivcLivePusher) {
                //推流恢复回调
                Log.i("hbh--------live", "onPushResumed");
            }

            @Override
            public void onPushStoped(AlivcLivePusher alivcLivePusher) {
                //推流停止回调
                Log.i("hbh--------live", "onPushStoped");
            }

            @Override
            public void onPushRestarted(AlivcLivePusher alivcLivePusher) {
                //推流重新开始回调
                Log.i("hbh--------live", "onPushRestarted");
            }

            @Override
            public void onFirstFramePreviewed(AlivcLivePusher alivcLivePusher) {
                // 首帧渲染回调
                Log.i("hbh--------live", "onFirstFramePreviewed");
            }

            @Override
            public void onDropFrame(AlivcLivePusher alivcLivePusher, int countBef, int countAft) {
                //推流时丢帧回调
                Log.i("hbh--------live", "onDropFrame");

            }

            @Override
            public void onAdjustBitRate(AlivcLivePusher alivcLivePusher, int curBr, int targetBr) {
                //推流时调整码率
                Log.i("hbh--------live", "onAdjustBitRate");
            }

            @Override
            public void onAdjustFps(AlivcLivePusher alivcLivePusher, int curFps, int targetFps) {
                //推流时调整帧率
                Log.i("hbh--------live", "onAdjustFps");

            }

            @Override
            public void onFirstAVFramePushed(AlivcLivePusher pusher) {
            }

        });
        /**
         * 自定义回调
         */
        mAlivcLivePusher.setCustomDetect(alivcLivePushCustomDetect);
        // Both hooks are registered after init; their create callbacks build the Tao filters when
        // the pusher asks for them.
        mAlivcLivePusher.setCustomFilter(alivcLivePushCustomFilter);
        initListView();
        initPopupView();
        initQRCodeLayout();
        // The socket connects before initView, but frames are parsed in sockethandler on the main
        // thread, which stays busy in onCreate until all views are bound.
        onWebSoketConnect();
        // Locks the orientation that matches the layout chosen from the course's screen type.
        setRequestedOrientation(screenOrientation ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        _CameraSurface = (SurfaceView) findViewById(R.id.camera_surface);
        // Preview and the start request begin from the surface callback, not from onCreate,
        // because they need a created surface.
        _CameraSurface.getHolder().addCallback(_CameraSurfaceCallback);
        _CameraSurface.setOnTouchListener(mOnTouchListener);
        mDetector = new GestureDetector(_CameraSurface.getContext(), mGestureDetector);
        mScaleDetector = new ScaleGestureDetector(_CameraSurface.getContext(), mScaleGestureListener);
        initView();
        btStart.setVisibility(View.GONE);
        // The speed sampler reports through timer_handler; sampling begins after five seconds, and
        // the runnable checks for null because onDestroy clears the reference.
        netWorkSpeedUtils = new NetWorkSpeedUtils(mContext, timer_handler);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (netWorkSpeedUtils != null){
                    netWorkSpeedUtils.startShowNetSpeed();
                }
            }
        }, 5000);
        initGongGaoPopupWindow();
        initBanSayPopupWindow();
        initPushUI();
        // The speed row is shown only when the stored preference under MyUtil.WANGSU is true.
        if (MyUtil.getBooleanPreferencesW(this, MyUtil.WANGSU)){
            LLwangsu.setVisibility(View.VISIBLE);
        } else {
            LLwangsu.setVisibility(View.GONE);
        }
        MyGlideUtil.loadByBurglarproofChain(mContext,
                UserDBUtils.getUserDB().getUserIcon(),
                MyGlideUtil.getHeadOptions(),
                ivUserIcon);
        tvUserName.setText(UserDBUtils.getUserDB().getName());
    }

    private void testPlayBGM() {
        String bgmPath = "/storage/emulated/0/alivc_resource/Axol.mp3";
        mAlivcLivePusher.startBGMAsync(bgmPath);
    }

    //-----------------------------------------------------推流设置界面------------------------------------------------------------
    private void initPushUI() {
        // Redraws the flash, mute, mirror and focus controls from the stored push config.
        switchFlashLightUI((ImageView) findViewById(R.id.iv_light_live_activity),
                AppBaseUtils.getInstance().aliPushConfig.isSplash);
        switchMuteUI(AppBaseUtils.getInstance().aliPushConfig.isMute,
                (ImageView) findViewById(R.id.iv_setmute_live_activity),
                (TextView) findViewById(R.id.tvMute));
        switchMirrorUI(AppBaseUtils.getInstance().aliPushConfig.isMirror,
                (TextView) findViewById(R.id.tv_mirror_live_activity));
        // The config stores auto-focus, while the UI helper takes manual focus, hence the
        // negation.
        switchFocusUI(!AppBaseUtils.getInstance().aliPushConfig.isAutoFocus,
                (ImageView) findViewById(R.id.iv_focusing),
                (TextView) findViewById(R.id.tv_focusing),
                (FocusView) findViewById(R.id.focusing));
    }

    public void switchFlashLightUI(ImageView flashIV, boolean isFlashOn) {
        if (isFlashOn) {
            flashIV.setImageDrawable(mContext.getResources().getDrawable(R.drawable.live_popup_icon_flash));
        } else {
            flashIV.setImageDrawable(mContext.getResources().getDrawable(R.drawable.live_popup_icon_flash_s));
        }
    }

    public void switchFocusUI(boolean isManualFocus, ImageView focusIV, TextView focusTV, FocusView focusView) {
        if (isManualFocus) {
            focusIV.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_focusing_close));
            focusTV.setText(mContext.getString(R.string.manual_focusing));
            focusView.setNeedDismiss(true);
        } else {
            focusIV.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_focusing_open));
            focusTV.setText(mContext.getString(R.string.autofocus));
            focusView.setNeedDismiss(false);
        }
    }

    public void switchMuteUI(boolean isMute, ImageView muteIV, TextView muteTV) {
        if (isMute) {
            muteIV.setImageDrawable(mContext.getResources().getDrawable(R.drawable.live_popup_icon_mute));
            muteTV.setText(mContext.getString(R.string.lbl_cancle_mute));
        } else {
            muteIV.setImageDrawable(mContext.getResources().getDrawable(R.drawable.live_popup_icon_mute_s));
            muteTV.setText(mContext.getString(R.string.lbl_mute));
        }
    }

    public void switchMirrorUI(boolean isMirror, TextView mirrorTV) {
        if (isMirror) {
            mirrorTV.setText(mContext.getResources().getString(R.string.lbl_mirror_close));
        } else {
            mirrorTV.setText(mContext.getResources().getString(R.string.lbl_mirror_open));
        }
    }

    //-----------------------------------------------------权限------------------------------------------------------------
    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        // Request code 1 is the album picker; any other code is reported as a camera permission
        // problem.
        if (requestCode == 1) {
            Toast.makeText(LiveCameraActivity.this,
                    getString(R.string.notice_image_selection_permissions),
                    Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(LiveCameraActivity.this,
                    getString(R.string.notice_photographing_authority),
                    Toast.LENGTH_SHORT).show();
        }
    }

    //-----------------------------------------------------互动------------------------------------------------------------
    private void initGongGaoPopupWindow() {
        // Full-screen focusable popup with a transparent background; setting the background lets
        // outside touches and the back key dismiss it.
        View view = LayoutInflater.from(this).inflate(R.layout.popuwindow_gonggao,
                null, false);
        gongGaoPopupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                true);
        gongGaoPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        gongGaoPopupWindow.setOutsideTouchable(true);
        gongGaoPopupWindow.setTouchable(true);

        canclegongGaoLL = (LinearLayout) view.findViewById(R.id.cancle_loGongGaoFrame);
        canclegongGaoLL.setOnClickListener(myClickListener);
        deleteGongGaoTV = (TextView) view.findViewById(R.id.tv_delete_gonggao_popuwindow);
        deleteGongGaoTV.setOnClickListener(myClickListener);
        sendGongGaoBT = (Button) view.findViewById(R.id.bt_send_gonggao_popuwindow);
        sendGongGaoBT.setOnClickListener(myClickListener);
        inputGongGaoET = (EditText) view.findViewById(R.id.et_input_gonggao_popuwindow);

    }

    /**
     * Per-visitor ban popup; ifBanTextView is bound here and shows whether the next click bans or
     * lifts the ban.
     */
    private void initBanSayPopupWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.popuwindow_bansay,
                null, false);
        banSayPopupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                true);
        banSayPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        banSayPopupWindow.setOutsideTouchable(true);
        banSayPopupWindow.setTouchable(true);

        banSayAllLL = (LinearLayout) view.findViewById(R.id.ll_all_bansay_popuwindow);
        banSayAllLL.setOnClickListener(myClickListener);
        banSayHeadIV = (RoundedImageView) view.findViewById(R.id.iv_head_bansay_popuwindow);
        banSayNameTV = (TextView) view.findViewById(R.id.tv_name_bansay_popuwindow);
        ifBanTextView = (TextView) view.findViewById(R.id.tv_ifban_bansay_popuwindow);
        ifBanTextView.setOnClickListener(myClickListener);
        banSayCancleTV = (TextView) view.findViewById(R.id.tv_cancle_bansay_popuwindow);
        banSayCancleTV.setOnClickListener(myClickListener);
    }

    /**
     * Tells the server the live has started (play_type 1) and starts pushing only on success; the
     * loading dialog closes in onFinish whether or not the call succeeded.
     */
    private void startNormalLive() {
        showLoadingDialog();
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                int isRecord;
                // With no course or a record_status of 1, is_record is sent as 1; any other
                // record_status sends 2.
                if (courseInfo == null || courseInfo.record_status == 1){
                    isRecord = 1;
                } else {
                    isRecord = 2;
                }
                params.put("api_type", OkUtil.LIVE, new boolean[0]);
                params.put("uuid", userBeanDB.getUuid(), new boolean[0]);
                params.put("user_id", userBeanDB.getUserIdx(), new boolean[0]);
                params.put("live_id", liveId, new boolean[0]);
                params.put("play_type", 1, new boolean[0]);
                params.put("is_record", isRecord + "", new boolean[0]);
            }
        }, new JsonCallback<ResponseBean>() {
            @Override
            public void onSuccess(Response<ResponseBean> response) {
                btStart.setVisibility(View.GONE);
                rlToast.setVisibility(View.VISIBLE);
                Message message = Message.obtain();
                message.what = 1000;
                // The first timer tick is posted one second after the server accepts, which starts
                // the countdown.
                timer_handler.sendMessageDelayed(message, 1000);
                System.out.println("hbh--mAlivcLivePusher.getCurrentStatus():"+ mAlivcLivePusher.getCurrentStatus());
                // startPush uses the RTMP URL from the course; ifStart is set only after it, so
                // exit stays unconfirmed until then.
                mAlivcLivePusher.startPush(pushUrl);
                ifStart = true;
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }
        });
    }

    /**
     * Loads one page of viewers for the course. An isPage refresh rebuilds the list from page 1;
     * otherwise the page in visterPage is appended.
     */
    private void getVister(boolean isPage) {
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put(OkUtil.API_TYPE, OkUtil.GET_AUDIENCE_LIST, new boolean[0]);
                params.put("user_id", userBeanDB.getUserIdx(), new boolean[0]);
                params.put("res_id", courseInfo == null ? "" : courseInfo.getId(), new boolean[0]);
                params.put("page", isPage ? 1 : visterPage, new boolean[0]);
            }
        }, new JsonCallback<AudienceNumberBean>() {
            @Override
            public void onSuccess(Response<AudienceNumberBean> response) {
                visterListView.onRefreshComplete();
                // For example, a refresh receiving 20 rows sets visterPage to 2, and a pull-up
                // then appends page 2 and moves it to 3.
                if (isPage) {
                    visterData = new ArrayList<>();
                    visterData.addAll(response.body().getAudience_list());
                    visterAdapter = new LiveVisterAdapter(LiveCameraActivity.this, visterData);
                    visterListView.setAdapter(visterAdapter);
                    visterPage = 2;
                } else {
                    visterData.addAll(response.body().getAudience_list());
                    visterAdapter.notifyDataSetChanged();
                    visterPage++;
                }
                // A page under 20 rows is taken as the last one, so pull-up loading is turned off;
                // a full page keeps both directions.
                if (response.body().getAudience_list().size() < 20) {
                    visterListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    visterListView.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }

            @Override
            public void onError(Response<AudienceNumberBean> response) {
                super.onError(response);
                visterListView.onRefreshComplete();
            }
        });
    }

    /**
     * Copies course fields into the push state, then builds the watermarks and push config the
     * pusher's init will use.
     */
    private void getExtraData() {
        courseInfo = (DetailCorseBean) getIntent().getSerializableExtra("info");
        if (courseInfo != null) {
            liveId = courseInfo.getId();
            // screen_type "0" selects landscape; any other value, or no course, keeps portrait.
            screenOrientation = "0".equals(courseInfo.getScreen_type());
            pushUrl = courseInfo.getRtmpurl();
            QRCode = courseInfo.getShare_url();
            nowProductCou = courseInfo.getMaibei_num();
        }
        // The config is created once and then shared by getwatermark and AliPushConfigHelper.
        if (mAlivcLivePushConfig == null) {
            mAlivcLivePushConfig = new AlivcLivePushConfig();
        }

        //开启水印
        getwatermark();

        // Set before the config is handed to AliPushConfigHelper, as is the resolution chosen on the
        // preview page.
        AppBaseUtils.getInstance().aliPushConfig.isScreenTypeH = screenOrientation;
        AlivcResolutionEnum chosen = (AlivcResolutionEnum) getIntent().getSerializableExtra("resolution");
        if (chosen != null) AppBaseUtils.getInstance().aliPushConfig.resolutionType = AliPushConfig.ResolutionType.valueOf(chosen.name());
        AliPushConfigHelper.setPushConfig(mAlivcLivePushConfig);
    }

    /**
     * 权限检查
     */
    private void permissionCheck() {
        // Requests microphone and camera through AndPermission. A rationale dialog can continue or
        // cancel; cancelling, or a permission that is always denied, finishes the activity.
        AndPermission.with(this).permission(Permission.Group.MICROPHONE, Permission.Group.CAMERA).rationale(new Rationale<List<String>>() {
            @Override
            public void showRationale(Context context, List<String> data, final RequestExecutor executor) {
                new AlertDialog.Builder(context).setCancelable(false).setTitle(getString(R.string.jurisdiction)).setMessage(getString(R.string.required_privilege_prompts_for_live_broadcasting))
                        .setPositiveButton(getString(R.string.lbl_enter), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                executor.execute();
                            }
                        })
                        .setNegativeButton(getString(R.string.lbl_cancle), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                executor.cancel();
                                MyUtil.showToast(MyGlobal.getContext(), getString(R.string.refuse_required_privilege_prompts_for_live_broadcasting));
                                finish();

                            }
                        }).show();
            }
        }).onGranted(new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                // Grant is confirmed with EasyPermissions for the two manifest permissions; only
                // then is mHasPermission set, which lets startPreview proceed.
                if (EasyPermissions.hasPermissions(getApplication(), permissionManifest)) {
                    mHasPermission = true;
                } else {
                    mHasPermission = false;
                    MyUtil.showToast(MyGlobal.getContext(), getString(R.string.refuse_required_privilege_prompts_for_live_broadcasting));
                    finish();
                }
            }
        }).onDenied(new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                // 这些权限被用户总是拒绝。
                if (AndPermission.hasAlwaysDeniedPermission(LiveCameraActivity.this, permissions)) {
                    MyUtil.showToast(MyGlobal.getContext(), getString(R.string.refuse_required_privilege_prompts_for_live_broadcasting));
                    finish();
                }
            }
        }).start();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // Back closes the topmost open panel first, in the order QR, beauty, more, music list, add
        // music; with none open it behaves like the exit button.
        if (isShowQRLayout) {
            findViewById(R.id.llQrCode).setVisibility(View.GONE);
            isShowQRLayout = false;
        } else if (isShowMeiYanLayout) {
            findViewById(R.id.llMeiYan).setVisibility(View.GONE);
            buttombottonLinearLayout.setVisibility(View.VISIBLE);

            if (screenOrientation) {
                findViewById(R.id.ivTuichu).setVisibility(View.VISIBLE);
            }
            isShowMeiYanLayout = false;
        } else if (isShowMoreLayout) {
            findViewById(R.id.llMore).setVisibility(View.GONE);
            buttombottonLinearLayout.setVisibility(View.VISIBLE);

            if (screenOrientation) {
                findViewById(R.id.ivTuichu).setVisibility(View.VISIBLE);
            }
            isShowMoreLayout = false;
        } else if (isShowMusicLayout) {
            findViewById(R.id.ll_music).setVisibility(View.GONE);
            isShowMusicLayout = false;
        } else if (isShowAddMusicLayout) {
            findViewById(R.id.ll_add_music).setVisibility(View.GONE);
            isShowAddMusicLayout = false;
        } else {
            if (ifStart) {
                dlgType = 80;
                show_Confirm(getString(R.string.list_item_live_whether_to_end));
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LPAnimationManager.release();
        System.out.println("hbh---LiveCameraActivity.release()");
        // Pending reconnect messages are dropped first so no new socket is opened while tearing
        // down.
        connectSocketHandler.removeCallbacksAndMessages(null);
        if (SocketWorker != null) {
            // The callbacks are cleared before close, so the closed callback cannot schedule
            // another reconnect.
            SocketWorker.setEndCallback(null);
            SocketWorker.setClosedCallback(null);
            SocketWorker.close();
        }
        // Matches the registration in initBroadcastReceiver, which initView performs.
        unregisterReceiver(myReceiver);
        try {
            netWorkSpeedUtils.stopShowNetSpeed();
            netWorkSpeedUtils = null;

            // Push and preview are stopped on the main thread with errors ignored, then the pusher
            // is destroyed on a separate thread.
            if (mAlivcLivePusher.isPushing()) {
                mAlivcLivePusher.stopPush();
            }
            mAlivcLivePusher.stopPreview();
        } catch (Exception e) {
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mAlivcLivePusher.destroy();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Waits for camera and microphone permission by re-posting itself every 100 ms; for example, a
     * grant arriving after 250 ms starts preview on the third retry.
     */
    private void startPreview(final SurfaceHolder holder) {
        if (!mHasPermission) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startPreview(holder);
                }
            }, 100);
        } else {
            // Aspect-fill scales the preview to cover the surface.
            mAlivcLivePusher.setPreviewMode(AlivcPreviewDisplayMode.ALIVC_LIVE_PUSHER_PREVIEW_ASPECT_FILL);
            mAlivcLivePusher.startPreview(_CameraSurface);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        switch (requestCode) {
            case 1: {
                boolean hasPermission = true;
                for (int i = 0; i < permissions.length; i++) {
                    int permissionToastContent = 0;
                    // Only a denied camera or record-audio entry clears the flag; other
                    // permissions in the same result are ignored.
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        if (Manifest.permission.CAMERA.equals(permissions[i])) {
                            permissionToastContent = R.string.no_camera_permission;
                        } else if (Manifest.permission.RECORD_AUDIO.equals(permissions[i])) {
                            permissionToastContent = R.string.no_record_audio_permission;
                        }
                        // only a denied camera or microphone permission counts
                        if (permissionToastContent != 0) {
                            hasPermission = false;
                        }
                    }
                }
                mHasPermission = hasPermission;
            }
        }
    }

    /**
     * Reuses one lazily built alert: it is dismissed before the message is replaced, so only the
     * latest message is showing.
     */
    public void showIllegalArgumentDialog(final String msg) {
        if (illegalArgumentDialog == null) {
            illegalArgumentDialog = new AlertDialog.Builder(this)
                    .setPositiveButton(getString(R.string.lbl_enter), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            illegalArgumentDialog.dismiss();
                        }
                    }).setTitle(getString(R.string.lbl_tips)).create();
        }
        illegalArgumentDialog.dismiss();
        illegalArgumentDialog.setMessage(msg);
        illegalArgumentDialog.show();
    }
    private TextView tvNetPoor, tvNetSpeed, tv4GStatus;//注意，哪个看得到显示哪个
    private TextView tvLastSay, tvUserName, tvInit, tvPlayTime, tvVisiterCount, tvVisiterCountMore;//wifi的图标
    private RecyclerView reMusic, reAddMusic;
    private CheckBox cbMuteMusic, cbLoopMusic, cbStartMusic;
    private LinearLayout buttombottonLinearLayout, LLwangsu;
    private TextView mirrorTextView, ifBanTextView;//mirrorTextView:前置摄像头的镜像按钮的显示TextView
    private ImageView setmuteImageView, lightImageView, ivIGiftGIF;
    private Runnable giftHideRunnable;

    /**
     * Binds views and listeners, restores beauty settings, wires the visitor list, the music lists
     * and their playback controls, and registers the network receiver.
     */
    private void initView() {

        simpleItemDialog = new SimpleItemDialog(mContext);

        findViewById(R.id.ivFenxiang).setOnClickListener(myClickListener);
        findViewById(R.id.llMute).setOnClickListener(myClickListener);
        llGongGao.setOnClickListener(myClickListener);
        llAllBan.setOnClickListener(myClickListener);
        setmuteImageView = (ImageView) findViewById(R.id.iv_setmute_live_activity);

        findViewById(R.id.ivTuichu).setOnClickListener(myClickListener);
        buttombottonLinearLayout = (LinearLayout) findViewById(R.id.ll_buttom_livecamera_activity);

        findViewById(R.id.ivChat).setOnClickListener(myClickListener);
        findViewById(R.id.ivBeauty).setOnClickListener(myClickListener);
        findViewById(R.id.llCamera).setOnClickListener(myClickListener);
        findViewById(R.id.llLight).setOnClickListener(myClickListener);
        findViewById(R.id.ll_focusing).setOnClickListener(myClickListener);
        lightImageView = (ImageView) findViewById(R.id.iv_light_live_activity);

        findViewById(R.id.btnSend).setOnClickListener(myClickListener);
        findViewById(R.id.ivSayClose).setOnClickListener(myClickListener);
        findViewById(R.id.llVisitedListHeader).setOnClickListener(myClickListener);
        findViewById(R.id.llVisitedList).setVisibility(View.GONE);
        findViewById(R.id.llCloseParticipateList).setOnClickListener(myClickListener);
        llShowVisterDialog.setOnClickListener(myClickListener);
        findViewById(R.id.llResetMeiYan).setOnClickListener(myClickListener);
        findViewById(R.id.llMeiYanBlank).setOnClickListener(myClickListener);

        findViewById(R.id.ivGoods).setOnClickListener(myClickListener);
        // The blank area beside the add-music panel is only wired in the landscape layout.
        if (screenOrientation) {
            findViewById(R.id.ll__add_music_blank).setOnClickListener(myClickListener);
        }


        reMusic = (RecyclerView) findViewById(R.id.re_music);
        reAddMusic = (RecyclerView) findViewById(R.id.re_music_add);

        cbStartMusic = (CheckBox) findViewById(R.id.cb_start_music);
        cbMuteMusic = (CheckBox) findViewById(R.id.cb_mute_music);
        cbLoopMusic = (CheckBox) findViewById(R.id.cb_loop_music);


        ivIGiftGIF = (ImageView) findViewById(R.id.iv_Gift_GIF);
        goodsCount = (TextView) findViewById(R.id.tvGoddsCount);

        // The animation manager is initialised and given the container before any reward frame can
        // queue an animation.
        LPAnimationManager.init(this);
        mGiftContainer = (LinearLayout) findViewById(R.id.ll_gift_container);
        LPAnimationManager.addGiftContainer(mGiftContainer);

        // For example, 120 products show as "99+", while 99 shows as "99".
        if (nowProductCou <= 99) {
            goodsCount.setText(nowProductCou + "");
        } else {
            goodsCount.setText("99+");
        }

        //更多

        findViewById(R.id.ivMore).setOnClickListener(myClickListener);
        findViewById(R.id.llMoreBlank).setOnClickListener(myClickListener);
        findViewById(R.id.llMirror).setOnClickListener(myClickListener);
        mirrorTextView = (TextView) findViewById(R.id.tv_mirror_live_activity);
        findViewById(R.id.llMusic).setOnClickListener(myClickListener);

        findViewById(R.id.llAllBan).setOnClickListener(myClickListener);//禁言
        findViewById(R.id.llGongGao).setOnClickListener(myClickListener);//公告

        findViewById(R.id.ll_music_blank).setOnClickListener(myClickListener);//音乐左边的空白处
        findViewById(R.id.add_music).setOnClickListener(myClickListener);//添加音乐
        findViewById(R.id.bt_add_music_back).setOnClickListener(myClickListener);//返回

        sbMeiYan = (SeekBar) findViewById(R.id.sbMeiYan);
        sbMeiBai = (SeekBar) findViewById(R.id.sbMeiBai);
        sbSouLian = (SeekBar) findViewById(R.id.sbSouLian);
        sbDaYan = (SeekBar) findViewById(R.id.sbDaYan);
        sbVolume = (SeekBar) findViewById(R.id.sb_volume);


        sbMeiYan.setOnSeekBarChangeListener(onSeekBarChangeListener);
        sbMeiBai.setOnSeekBarChangeListener(onSeekBarChangeListener);
        sbSouLian.setOnSeekBarChangeListener(onSeekBarChangeListener);
        sbDaYan.setOnSeekBarChangeListener(onSeekBarChangeListener);
        sbVolume.setOnSeekBarChangeListener(onSeekBarChangeListener);
        // Sliders start from the stored beauty data; the listener is attached first, so these
        // setProgress calls also push the values to the pusher.
        int BeautyWhite = AppBaseUtils.getInstance().aliPushConfig.beautyData.beautyWhite;
        int BeautyBuffing = AppBaseUtils.getInstance().aliPushConfig.beautyData.beautyBuffing;
        int BeautyThinFace = AppBaseUtils.getInstance().aliPushConfig.beautyData.beautyThinFace;
        int BeautyBigEye = AppBaseUtils.getInstance().aliPushConfig.beautyData.beautyBigEye;

        sbMeiYan.setProgress(BeautyBuffing);
        sbMeiBai.setProgress(BeautyWhite);
        sbSouLian.setProgress(BeautyThinFace);
        sbDaYan.setProgress(BeautyBigEye);

        findViewById(R.id.ivBeauty).setSelected(f_beauty);
        tvNetSpeed = (TextView) findViewById(R.id.tvNetSpeed);
        tvNetPoor = (TextView) findViewById(R.id.tvNetpoor);
        tv4GStatus = (TextView) findViewById(R.id.tv4GStatus);
        LLwangsu = (LinearLayout) findViewById(R.id.flow_ll);
        ivWifiStatus = (ImageView) findViewById(R.id.ivWifiStatus);
        findViewById(R.id.loLastSay).setVisibility(View.GONE);

        tvVisiterCount = (TextView) findViewById(R.id.tvVisiterCount);
        ivUserIcon = (ImageView) findViewById(R.id.userIcon);
        tvUserName = (TextView) findViewById(R.id.userName);
        tvVisiterCountMore = (TextView) findViewById(R.id.tvVisiterCountMore);
        tvLastSay = (TextView) findViewById(R.id.tvLastSay);
        tvInit = (TextView) findViewById(R.id.tvInit);
        rlToast = (RelativeLayout) findViewById(R.id.loToast);


        etContent = (ChatEditText) findViewById(R.id.etContent);
        // The chat input handles the back key itself, closing the chat frame instead of passing
        // back to the activity.
        etContent.setProcessingBack(true);
        etContent.setOnBackPressListener(new ChatEditText.OnBackPressListener() {

            @Override
            public boolean onBackPressed() {
                findViewById(R.id.loChatFrame).setVisibility(View.GONE);
                MyUtil.hideKeyboard(mContext);

                return true;
            }
        });
        startTime = 0;
        tvPlayTime = (TextView) findViewById(R.id.tvPlayTime);
        tvPlayTime.setText("00:00:00");
        // The main frame's height is the display width in landscape or the display height in
        // portrait, minus 20 dp converted to pixels.
        int hh = (screenOrientation) ? MyUtil.getDisPlayWidth(mContext) : MyUtil.getDisPlayHeight(mContext);
        ((FrameLayout) findViewById(R.id.loMainFrame)).setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, hh - MyUtil.convertDipToPixels(mContext, 20)));

        initBroadcastReceiver();

        // Requests the mini-program code early so it is cached before the QR layout is opened.
        getMiniProgramInfo();


        visterListView = (PullToRefreshListView) findViewById(R.id.lvListVisiter);
        visterListView.setOnRefreshListener(lvRefresh);
        visterListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        visterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Subtracts one because position 0 belongs to the pull-to-refresh header ahead of
                // the data; the first visitor arrives as position 1 and maps to index 0.
                banSayPos = position - 1;
                MyGlideUtil.loadByBurglarproofChain(mContext, visterData.get(banSayPos).getHeadimgurl()
                        , MyGlideUtil.getDefaulOptions(), banSayHeadIV);
                banSayNameTV.setText(visterData.get(banSayPos).getName() + "");

                if ("2".equals(visterData.get(banSayPos).getSay_status())) {
                    ifBanTextView.setText(getResources().getString(R.string.activiti_liveradio_cancle_bansay));
                } else {
                    ifBanTextView.setText(getResources().getString(R.string.activiti_liveradio_bansay));
                }

                banSayPopupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
            }
        });

        musicAdapter = new MusicAdapter();
        reMusic.setLayoutManager(new LinearLayoutManager(this));
        reMusic.setAdapter(musicAdapter);

        addMusicAdapter = new AddMusicAdapter();
        reAddMusic.setLayoutManager(new LinearLayoutManager(this));
        reAddMusic.setAdapter(addMusicAdapter);

        // With no saved playlist, the controls are hidden and the empty view with its add button
        // is shown.
        if (MusicFileDBUtils.getMusicFileDB() == null) {
            findViewById(R.id.ll_music_control).setVisibility(View.GONE);
            musicAdapter.setEmptyView(getErrorMusicView());
        } else {
            musicAdapter.setNewData(MusicFileDBUtils.getMusicFileDB());
        }

        //加号adapter的点击监听（里面）
        addMusicAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                final MusicBean musicBean = (MusicBean) addMusicAdapter.getData().get(position);
                if (musicBean.isSelect()) {//添加的音乐取消的时候
                    musicBean.setSelect(false);
                    for (int i = 0; i < musicAdapter.getData().size(); i++) {
                        if (((MusicBean) musicAdapter.getData().get(i)).getId() == ((MusicBean) addMusicAdapter.getData().get(position)).getId()) {
                            musicAdapter.remove(i);
                            // When the last row is removed, the controls hide and the empty view
                            // returns.
                            if (musicAdapter.getData().size() == 0) {//防止删到没有

                                findViewById(R.id.ll_music_control).setVisibility(View.GONE);//没有一开始就展示出来
                                musicAdapter.setEmptyView(getErrorMusicView());


                            }
                            // If the removed track is the one playing, playback stops and playBean
                            // is cleared.
                            if (playBean != null && playBean.getId() == ((MusicBean) addMusicAdapter.getData().get(position)).getId()) {

                                playBean = null;
                                mAlivcLivePusher.stopBGMAsync();
                                // Turning loop off here also unchecks the start box, which pauses
                                // playback through its listener.
                                if (cbLoopMusic.isChecked()) {
                                    cbLoopMusic.setChecked(false);
                                    cbStartMusic.setChecked(false);
                                }

                            }
                        }
                    }
                    MusicFileDBUtils.deleteMusic(musicBean.getId());//数据库

                } else {//添加的音乐添加的时候
                    MusicFileDBUtils.addMusicFile(musicBean);//数据库

                    musicAdapter.addData(musicBean);//添加所有的Music
                    musicBean.setSelect(true);

                    // The first added track reveals the controls and removes the footer.
                    if (findViewById(R.id.ll_music_control).getVisibility() == View.GONE) {//没有一开始就展示出来
                        findViewById(R.id.ll_music_control).setVisibility(View.VISIBLE);
                        musicAdapter.removeAllFooterView();
                    }
                }

                // Writes the toggled selection back so the candidate row redraws.
                addMusicAdapter.setData(position, musicBean);//自身的changge

            }
        });

        //音乐后面的删除键的adapter点击事件（单个删除）
        musicAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The row's bean is read only after the user confirms, at the position captured
                // when the dialog opened.
                deletingMusicDialog = new TwoSimpleItemDialog(LiveCameraActivity.this, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deletingMusicDialog.dismiss();

                        MusicBean musicBean = (MusicBean) adapter.getData().get(position);
                        // Playback stops only if the deleted row is the current index and is
                        // marked as playing.
                        if (position == playIndex && musicBean.isClick()) {
                            mAlivcLivePusher.stopBGMAsync();
                            cbStartMusic.setChecked(false);
                        }

                        MusicFileDBUtils.deleteMusic(musicBean.getId());//数据库处理

                        adapter.remove(position);//musicAdapter自身的

                        if (adapter.getData().size() == 0) {

                            findViewById(R.id.ll_music_control).setVisibility(View.GONE);//没有一开始就展示出来
                            musicAdapter.setEmptyView(getErrorMusicView());
                        }
                    }
                });

                deletingMusicDialog.show(getResources().getString(R.string.do_you_want_to_remove_songs));

            }
        });

        //音乐adapter的点击监听
        musicAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // The chosen track is marked before the start box is checked, so that box's
                // listener sees a marked playBean and does not resume; startBGMAsync below is the
                // only start.
                playBean = (MusicBean) adapter.getData().get(position);
                playIndex = position;
                playBean.setClick(true);
                if (!cbStartMusic.isChecked()) {//防止播放的音乐没有打开
                    cbStartMusic.setChecked(true);
                }
                musicAdapter.setData(position, playBean);//自身的changge
                //其他的播放关闭
                for (int i = 0; i < adapter.getData().size(); i++) {
                    if (i != position) {
                        MusicBean tempBean = (MusicBean) musicAdapter.getData().get(i);

                        tempBean.setClick(false);

                        musicAdapter.setData(i, tempBean);
                    }
                }
                mAlivcLivePusher.startBGMAsync(playBean.getmPath());

            }
        });

        //背景音乐的监听
        mAlivcLivePusher.setLivePushBGMListener(new AlivcLivePushBGMListener() {

            @Override
            public void onStarted() {
            }

            @Override
            public void onStoped() {
            }

            @Override
            public void onPaused() {
            }

            @Override
            public void onResumed() {
            }

            @Override
            public void onProgress(long progress, long duration) {

                Log.d("音乐进度", "总进度" + progress + "-----当前进度" + duration);

            }

            @Override
            public void onCompleted() {

                // With loop checked the pusher repeats the track itself; otherwise completion is
                // sent to the handler that moves to the next row.
                if (!cbLoopMusic.isChecked()) {
                    Message message = Message.obtain();
                    message.what = onCompleted;
                    alivcLivePushNetwork_handler.sendMessage(message);
                }

            }

            @Override
            public void onDownloadTimeout() {
            }

            @Override
            public void onOpenFailed() {
            }
        });

        cbMuteMusic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                // Unchecked mutes the music and locks the slider. Checked restores the last
                // volume, or 30 when the slider was never moved.
                if (!b) {
                    mAlivcLivePusher.setBGMVolume(0);
                    sbVolume.setEnabled(false);//把seekbar给禁用
                } else {
                    sbVolume.setEnabled(true);

                    if (volume == 0) {
                        mAlivcLivePusher.setBGMVolume(30);
                    } else {
                        mAlivcLivePusher.setBGMVolume(volume);
                    }
                }
            }
        });

        //循环单曲的竖向点击框
        cbLoopMusic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // setBGMLoop(true) makes the pusher repeat the current track; unchecked,
                // completion advances through the list.
                mAlivcLivePusher.setBGMLoop(b);
                if (b) {
                    MyUtil.showToast(MyGlobal.getContext(), getString(R.string.music_single_cycle));//单曲
                } else {
                    MyUtil.showToast(MyGlobal.getContext(), getString(R.string.music_list_loop));//列表循环
                }
            }
        });

        cbStartMusic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Checking resumes a paused track, or starts the first row when nothing has been
                // chosen yet; unchecking clears the mark and pauses.
                if (b) {
                    if (playBean != null) {

                        // A marked bean is already playing, which is the case right after a row
                        // tap, so resume is skipped.
                        if (!playBean.isClick()) {
                            mAlivcLivePusher.resumeBGM();
                        }
                    } else {
                        // Index 0 is read from the playlist, so this path relies on at least one
                        // saved track.
                        playBean = (MusicBean) musicAdapter.getData().get(0);

                        playIndex = 0;
                        mAlivcLivePusher.startBGMAsync(playBean.getmPath());
                        playBean.setClick(true);
                        musicAdapter.setData(playIndex, playBean);
                    }

                } else {
                    if (playBean != null) {
                        playBean.setClick(false);//把播放条目的状态设为未点击
                    }
                    mAlivcLivePusher.pauseBGM();
                }
            }
        });
    }

    /**
     * Sets up the chat list: refresh disabled, a fixed info header, and a touch hook that closes
     * the chat input.
     */
    private void initListView() {
        lvChatList = findViewById(R.id.lvList);
        lvChatList.setScrollingWhileRefreshingEnabled(true);
        lvChatList.setMode(PullToRefreshBase.Mode.DISABLED);
        actualChatList = lvChatList.getRefreshableView();

        LayoutInflater LInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View header = LInflater.inflate(R.layout.adapter_livechat_head, null);
        TextView headerTextView = header.findViewById(R.id.tv_text_livechat_header_adapter);
        headerTextView.setText(getResources().getString(R.string.activity_live_camera_info_text1));
        // The header is added before setAdapter, which older ListView versions require.
        actualChatList.addHeaderView(header);
        // adpChatList is still null here, so no adapter is attached until updateChatAdapter
        // creates one.
        lvChatList.setAdapter(adpChatList);
        actualChatList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    findViewById(R.id.loChatFrame).setVisibility(View.GONE);
                    MyUtil.hideKeyboard(mContext);
                }
                // Returning false lets the list keep handling the touch, so scrolling still works
                // after the input closes.
                return false;
            }
        });
    }

    private void onLiveTuichu() {
        // isOver stops the timer loop before the push is stopped and the end reported.
        isOver = true;
        switchLivePush(false);

        // 0: 结束直播
        livePlay = 0;

        // setLive reports play_type 0; its success handler shows the end toast and broadcasts
        // change_live_action.
        setLive();

        // Whatever the course orientation, these two calls leave the requested orientation at
        // portrait.
        setRequestedOrientation(!screenOrientation ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        if (screenOrientation) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // The end screen receives the same course object this screen started with.
        Intent intent = new Intent(LiveCameraActivity.this, LiveCameraEndActivity.class);
        intent.putExtra("info", courseInfo);
        startActivity(intent);

        finish();
    }

    /**
     * 更新聊天列表.
     */
    void updateChatAdapter() {
        // Creates the adapter on first use, trims the list, refreshes it and scrolls to the newest
        // item.
        if (adpChatList == null) {
            adpChatList = new AdpChatList(this, arrChatItems);
            lvChatList.setAdapter(adpChatList);
        }
        if (adpChatList != null) {
            // When more than 300 items are held, the oldest is dropped; adding one item per call
            // therefore holds the list at 300.
            if (adpChatList.getCount() > 300) {
                arrChatItems.remove(0);
            }
        }
        adpChatList.notifyDataSetChanged();
        // Scrolls to the last item so new messages stay in view.
        MyUtil.scrollListViewTo(actualChatList, arrChatItems.size() - 1);

    }

    /*********************************************
     * 弹出窗 操作
     *********************************************/
    private void initPopupView() {
        // Inflates the QR popup and picks the background that matches the orientation.
        LayoutInflater Inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        viewQRCode = Inflater.inflate(R.layout.lyt_popup_qrcode, null);
        loQRCode = (LinearLayout) viewQRCode.findViewById(R.id.loQRCode);
        ivQRCode = (ImageView) viewQRCode.findViewById(R.id.ivQRCode);
        if (screenOrientation) {
            loQRCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_popup_bottom));
        } else {
            loQRCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_popup_top));
        }
    }


    /**
     * 获取二维码小程序码
     */
    private void getMiniProgramInfo() {
        // Fetches the mini-program code image at width 100 for the course, then loads it with
        // Glide and shows the mini-program row.
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {

            @Override
            public void setHttpParams(HttpParams params) {
                params.put(OkUtil.API_TYPE, OkUtil.MINI_QRCODE);
                params.put("res_id", courseInfo == null ? "" : courseInfo.getId());
                params.put("width", 100);
            }
        }, new JsonCallback<MiniQrcodeBean>() {
            @Override
            public void onSuccess(Response<MiniQrcodeBean> response) {
                // asBitmap keeps the decoded bitmap, so it can be cached in miniQRcode for later
                // openings.
                Glide.with(getApplicationContext())
                        .asBitmap()
                        .load(response.body().getPic_url())
                        .apply(MyGlideUtil.getDefaulOptions())
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                findViewById(R.id.llXiaoChengXu).setVisibility(View.VISIBLE);
                                miniQRcode = resource;
                                ivMiniCode = findViewById(R.id.ivMiniCode);
                                ivMiniCode.setImageBitmap(miniQRcode);
                            }
                        });


            }
        });
    }

    /**
     * 点击空白处隐藏二维码布局
     */
    private void initQRCodeLayout() {
        // Tapping outside the QR card hides it and clears isShowQRLayout, which the back key
        // checks.
        findViewById(R.id.llQRBlank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.llQrCode).setVisibility(View.GONE);
                isShowQRLayout = false;
            }
        });
    }

    /**
     * Shows the cached mini-program code, or requests it when absent, and draws a 500x500 QR code
     * of the share URL.
     */
    private void showQRCodeLayout() {
        if (miniQRcode != null) {
            ivMiniCode = findViewById(R.id.ivMiniCode);
            ivMiniCode.setImageBitmap(miniQRcode);
        } else {
            getMiniProgramInfo();
        }
        findViewById(R.id.llQrCode).setVisibility(View.VISIBLE);
        ivQRCode = findViewById(R.id.ivQRCode);
        // An empty share URL makes createQRImage return null, which leaves the image view empty.
        Bitmap bmpBmp = createQRImage(QRCode, 500, 500);
        ivQRCode.setImageBitmap(bmpBmp);
        isShowQRLayout = true;
    }

    /**
     * Turns the torch on or off and swaps its icon; pusher errors are logged and the state is not
     * rolled back.
     */
    private void switchFlashLight(boolean z) {
        try {
            findViewById(R.id.llLight).setSelected(z);
            mAlivcLivePusher.setFlash(z);
            if (z) {
                lightImageView.setImageDrawable(getResources().getDrawable(R.drawable.live_popup_icon_flash));
            } else {
                lightImageView.setImageDrawable(getResources().getDrawable(R.drawable.live_popup_icon_flash_s));
            }
        } catch (Exception ex) {
            Log.e("hbh", ex.toString());
        }

    }

    /**
     * 显示美颜参数选择布局
     *
     * @param z
     */
    private void switchBeauty(boolean z) {
        // Opens the beauty panel whatever the argument, hides the bottom bar, and in landscape
        // also hides the exit button.
        findViewById(R.id.llMeiYan).setVisibility(View.VISIBLE);

        buttombottonLinearLayout.setVisibility(View.GONE);

        if (screenOrientation) {
            findViewById(R.id.ivTuichu).setVisibility(View.GONE);
        }

        isShowMeiYanLayout = true;
    }

    private void switchCamera(boolean z) {
        try {
            findViewById(R.id.llCamera).setSelected(z);
            // The id toggles between front and back on every call; pusher errors are only logged.
            if (mCameraId == AlivcLivePushCameraTypeEnum.CAMERA_TYPE_FRONT.getCameraId()) {
                mCameraId = AlivcLivePushCameraTypeEnum.CAMERA_TYPE_BACK.getCameraId();
            } else {
                mCameraId = AlivcLivePushCameraTypeEnum.CAMERA_TYPE_FRONT.getCameraId();
            }
            mAlivcLivePusher.switchCamera();

        } catch (Exception ex) {
            Log.e("hbh", ex.toString());
        }
    }

    private void switchMirror(boolean z) {
        try {
            // Mirroring applies only while pushing, to both preview and stream; otherwise nothing
            // changes.
            if (mAlivcLivePusher.isPushing()) {
                findViewById(R.id.llMirror).setSelected(z);
                mAlivcLivePusher.setPreviewMirror(z);
                mAlivcLivePusher.setPushMirror(z);
                if (z) {
                    mirrorTextView.setText(getResources().getString(R.string.lbl_mirror_close));
                } else {
                    mirrorTextView.setText(getResources().getString(R.string.lbl_mirror_open));
                }
            }
        } catch (Exception ex) {
            Log.e("hbh", ex.toString());
        }


    }

    private void switchMute(boolean z) {
        try {
            findViewById(R.id.llMute).setSelected(z);
            // Mutes or unmutes the stream audio and swaps the icon and label.
            mAlivcLivePusher.setMute(z);
            if (z) {
                setmuteImageView.setImageDrawable(getResources().getDrawable(R.drawable.live_popup_icon_mute));
                ((TextView) (findViewById(R.id.tvMute))).setText(getString(R.string.lbl_cancle_mute));
            } else {
                setmuteImageView.setImageDrawable(getResources().getDrawable(R.drawable.live_popup_icon_mute_s));
                ((TextView) (findViewById(R.id.tvMute))).setText(getString(R.string.lbl_mute));
            }
        } catch (Exception ex) {

            Log.e("hbh", ex.toString());
        }
    }

    /**
     * Starts or stops the push and sets isRecording to match; pusher errors are swallowed.
     */
    private void switchLivePush(boolean z) {
        if (z) {
            //推流
            isOver = false;
            try {
                mAlivcLivePusher.startPush(pushUrl);
            } catch (Exception ex) {
            }

            isRecording = true;
        } else {
            //停止推流
            try {
                mAlivcLivePusher.stopPush();
            } catch (Exception ex) {
            }
            isRecording = false;
        }
    }

    /**
     * 生成二维码
     *
     * @param url
     * @param widthPix
     * @param heightPix
     * @return
     */
    public Bitmap createQRImage(String url, final int widthPix,
                                final int heightPix) {
        try {

            // A null or empty URL yields no bitmap.
            if (url == null || "".equals(url) || url.length() < 1) {
                return null;
            }

            Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // 图像数据转换，使用了矩阵转换
            BitMatrix bitMatrix = new QRCodeWriter().encode(url,
                    BarcodeFormat.QR_CODE, widthPix, heightPix, hst);
            // Fills the pixels row by row at index y * width + x; for 500x500 that is 250000
            // entries, and pixel (3, 2) sits at index 1003.
            int[] pixels = new int[widthPix * heightPix];
            // 下面这里按照二维码的算法，逐个生成二维码的图片，
            // 两个for循环是图片横列扫描的结果
            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * widthPix + x] = 0xff000000;
                    } else {
                        pixels[y * widthPix + x] = 0xffffffff;
                    }
                }
            }

            // 生成二维码图片的格式，使用ARGB_8888
            Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix,
                    Bitmap.Config.ARGB_8888);
            // A stride of widthPix matches the row layout filled above.
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);


            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 上报直播状态: 1开始, 2暂停, 3继续, 0结束
     */
    private void setLive() {
        // Returns early while getThread_flag is set and sets the flag before posting, so a
        // repeated call sends nothing until the flag is cleared; onActivityResult clears it on
        // RESULT_OK.
        if (getThread_flag()) return;
        this.setThread_flag(true);
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                // Without a course, is_record is 1; otherwise it is 1 only for record_status 1.
                int isRecord = 1;
                if (courseInfo != null) {
                    isRecord = courseInfo.record_status == 1 ? 1 : 2;
                }
                params.put("api_type", OkUtil.LIVE);
                params.put("uuid", userBeanDB.getUuid());
                params.put("user_id", userBeanDB.getUserIdx());
                params.put("live_id", liveId);
                params.put("play_type", String.valueOf(livePlay));
                params.put("is_record", String.valueOf(isRecord));
            }
        }, new JsonCallback<ResponseBean>() {
            @Override
            public void onSuccess(Response<ResponseBean> response) {
                // Start and continue resume pushing, with a toast only for continue. Pause and end
                // stop the push and send a local change_live_action broadcast.
                if (livePlay == 1 || livePlay == 3) {
                    switchLivePush(true);

                    if (livePlay == 3) {
                        displayToastShort(LiveCameraActivity.this.getString(R.string.activity_live_camera_living_continue));
                    }
                } else {
                    if (livePlay == 2) {
                        LiveCameraActivity.this.displayToastShort(LiveCameraActivity.this.getString(R.string.activity_live_camera_living_pause));
                    } else if (livePlay == 0) {
                        LiveCameraActivity.this.displayToastShort(LiveCameraActivity.this.getString(R.string.activity_live_camera_living_end));
                    }

                    switchLivePush(false);
                    Intent localIntent = new Intent("change_live_action");
                    LocalBroadcastManager.getInstance(LiveCameraActivity.this).sendBroadcast(localIntent);
                }
            }

            @Override
            public void onError(Response<ResponseBean> response) {
                super.onError(response);
                // A failed status call always stops the push, whatever state was requested.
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
     * 将时间转为时分秒..
     *
     * @param time
     */
    @SuppressLint("HandlerLeak")
    public String showTimeCount(long time) {
        // Times of 100 hours or more show as zero. For example, 3725000 ms gives hours "01",
        // minutes "02" and seconds "05", or "01:02:05".
        if (time >= 360000000) {
            return "00:00:00";
        }
        // Each part is prefixed with "0" and cut to its last two characters to pad it.
        String hourc = "0" + time / 3600000;
        String hour = hourc.substring(hourc.length() - 2, hourc.length());
        String minuteStr = "0" + (time - Integer.valueOf(hourc) * 3600000) / 60000;
        String minute = minuteStr.substring(minuteStr.length() - 2, minuteStr.length());
        String secondStr = "0" + ((time - (Integer.valueOf(hourc) * 3600000) - ((Integer.valueOf(minuteStr)) * 60000)) / 1000);
        String second = secondStr.substring(secondStr.length() - 2, secondStr.length());
        return hour + ":" + minute + ":" + second;
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a pending capture path is saved; onCreate reads it back under the same key.
        if (photoUri != null) {
            outState.putString("photoUri", photoUri.getAbsolutePath());
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; cancelled pickers are ignored.
        if (resultCode == Activity.RESULT_OK) {
            final int quality = 100;
            setThread_flag(false);
            switch (requestCode) {
                // 1: 相册选图, 34: 拍照
                case 1:
                case 34:
                    String finalPath;
                    // Request 1 takes the first photo chosen in the picker; request 34 uses the
                    // capture file recorded by takePicture.
                    if (requestCode == 1) {
                        ArrayList<String> images = BGAPhotoPickerActivity.getSelectedPhotos(data);
                        finalPath = images.get(0);
                    } else {
                        finalPath = photoUri.getAbsolutePath();
                    }
                    RequestOptions requestOptions = RequestOptions.bitmapTransform(new CircleCrop());
                    Glide.with(LiveCameraActivity.this)
                            .asBitmap()
                            .load(finalPath)
                            .apply(requestOptions)
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                    // The circle-cropped bitmap is encoded as JPEG at quality 100
                                    // and sent as one multipart part.
                                    resource.compress(Bitmap.CompressFormat.JPEG, quality, baos);//参数100表示不压缩
                                    MultipartBody.Builder builder = new MultipartBody.Builder();
                                    builder.setType(MultipartBody.FORM);
                                    StringBuffer arr = new StringBuffer().append("[");
                                    // The current time in milliseconds names the part, and
                                    // img_names lists that same key as a one-element JSON array.
                                    long key = System.currentTimeMillis();
                                    builder.addFormDataPart(String.valueOf(key), null, RetrofitUtils.createPartFrombytes(baos.toByteArray()));
                                    arr.append("\"" + String.valueOf(key) + "\"").append("]");
                                    postFiles(builder, arr.toString());
                                }
                            });
                    break;
                case 422:
                    int selectedId = data.getIntExtra("selected", 0);
                    break;
                case 421:
                    // The share sheet returns showQRCode when the QR layout should open.
                    if (data.getBooleanExtra("showQRCode", false)) {
                        showQRCodeLayout();
                    }

                    break;
                case 423:
                    if (data != null) {
                        int selectedRadioButtonId = data.getIntExtra("selected", 0);
                        // The action sheet's selected id chooses the source: 1000 takes a photo
                        // and 1001 opens the album.
                        switch (selectedRadioButtonId) {
                            case 1000:
                                choicePhotoCamera();
                                break;
                            case 1001:
                                choicePhotoWrapper();
                                break;
                        }
                    }
                    break;
            }
        }
    }

    /**
     * 上传图片
     */
    private void postFiles(MultipartBody.Builder builder, String fileName) {
        // Adds the API fields to the multipart body, uploads it, and sends the first returned
        // image URL to the room.
        showLoadingDialog();
        builder.addFormDataPart(OkUtil.API_TYPE, OkUtil.MULTIPLE_UPLOAD_IMG);
        builder.addFormDataPart("user_id", UserDBUtils.getUserDB().getUserIdx());
        builder.addFormDataPart("img_names", fileName);
        OkUtil.postFiles(this, builder, new JsonCallback<FileBean>() {
            @Override
            public void onSuccess(Response<FileBean> response) {
                // Only the first entry of the result list is used, matching the single part sent.
                FileInfoBean fileInfoBean = response.body().getRs().get(0);
                String url = fileInfoBean.getComplete_img_path();
                sendPicture(url);

            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }
        });
    }

    /**
     * 从相册选择图片
     */
    @AfterPermissionGranted(1)
    private void choicePhotoWrapper() {
        // Opens a one-photo picker, or asks for storage and camera permission with request code 1,
        // after which AfterPermissionGranted calls this again.
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(LiveCameraActivity.this, perms)) {
            Intent photoPickerIntent = new BGAPhotoPickerActivity.IntentBuilder(LiveCameraActivity.this)
                    .cameraFileDir(null)
                    .maxChooseCount(1)
                    .selectedPhotos(null)
                    .pauseOnScroll(false)
                    .build();
            startActivityForResult(photoPickerIntent, 1);
        } else {
            EasyPermissions.requestPermissions(LiveCameraActivity.this, getString(R.string.error_image_selection_permissions),
                    1, perms);
        }
    }

    /**
     * 拍照
     */
    @AfterPermissionGranted(0)
    private void choicePhotoCamera() {
        // Captures with the camera, or asks for permission with request code 0, after which this
        // method runs again.
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(LiveCameraActivity.this, perms)) {
            takePicture();
        } else {
            EasyPermissions.requestPermissions(LiveCameraActivity.this, getString(R.string.no_camera_permission),
                    0, perms);
        }
    }

    /**
     * 调用相机, 拍摄图片.
     */
    private void takePicture() {
        // Each capture gets a new file named by the current millisecond under an IMG_ folder on
        // external storage; parent folders are created first.
        final String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/IMG_/" + System.currentTimeMillis() + ".jpg";
        File file = new File(path);
        File fileP = file.getParentFile();
        fileP.mkdirs();
        photoUri = file;
        Uri imageUri;
        // API 24 and up get a FileProvider URI with the package name as authority; older versions
        // use a file URI, or the internal provider when external storage is not mounted.
        if (Build.VERSION.SDK_INT >= 24) {
            imageUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName(), file);
        } else {
            boolean b = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
            if (b) {
                imageUri = Uri.fromFile(photoUri);
            } else {
                imageUri = InternalStorageContentProvider.CONTENT_URI;
            }
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The read-grant flag is set on the capture intent, and EXTRA_OUTPUT points it at the file
        // recorded in photoUri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, 34);
    }

    /**
     * 带确定和取消按钮的对话框
     *
     * @param strMsg
     */
    public void show_Confirm(String strMsg) {
        try {
            // Both buttons route to myClickListener, where the OK branch checks dlgType.
            dlg = new MyBaseDialog(mContext, R.style.Theme_Transparent, "dlgConfirm", "", strMsg, myClickListener, myClickListener);
            dlg.show();
        } catch (Exception ex) {
        }
    }

    /**
     * 带确定按钮的对话框
     *
     * @param strMsg
     */
    public void show_Alert(String strMsg) {
        try {
            // Alert with only an OK button; its click goes through the same branch as the confirm
            // dialog and is then dismissed.
            dlg = new MyBaseDialog(mContext, R.style.Theme_Transparent, "dlgAlert", "", strMsg, myClickListener, null);
            dlg.show();
        } catch (Exception ex) {
        }
    }

    /**
     * 连接webSocket服务器
     */
    private void onWebSoketConnect() {
        // ifsocketConnecting stops a second connect from starting while one is in progress. The
        // end and closed callbacks and a failed attempt clear it, which lets a later call connect again.
        if (!ifsocketConnecting) {
            // Connects to the socket URL stored for the user and logs into the live room as soon
            // as the socket opens.
            ifsocketConnecting = true;
            String socketUrl = UserDBUtils.getUserDB().getSocketUrl();
            AsyncHttpClient.getDefaultInstance().websocket(socketUrl, null, new AsyncHttpClient.WebSocketConnectCallback() {
                @Override
                public void onCompleted(Exception ex, WebSocket webSocket) {
                    if (ex != null) {
                        ex.printStackTrace();
                        // A failed attempt only clears the flag; nothing here schedules another
                        // try, so the next connect comes from a later caller.
                        ifsocketConnecting = false;
                        return;
                    }
                    Log.d("hbh---webSocket", "onCompleted");
                    SocketWorker = webSocket;
                    onSign(webSocket);
                    // Each text frame is wrapped in a Bundle under "info" and parsed later in
                    // sockethandler.
                    webSocket.setStringCallback(new WebSocket.StringCallback() {
                        @Override
                        public void onStringAvailable(String s) {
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
                            // An ended socket schedules a reconnect after four seconds.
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
                            // A dropped connection ends here, so it is retried as after an error.
                            connectSocketHandler.sendEmptyMessageDelayed(1, 4000);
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
        // Sends the room login with the user's uuid, the live id and the socket session id.
        JSONObject jsonObject = new JSONObject();
        String Str = "";
        try {
            jsonObject.put("type", "live_login");
            jsonObject.put("user_uuid", userBeanDB.getUuid());
            jsonObject.put("live_room", liveId);
            jsonObject.put("s_id", userBeanDB.getWebsocketSId());
            Log.d("----登录地址", "s_id" + "-----" + userBeanDB.getWebsocketSId());
            Str = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendMsg(Str);
    }

    /**
     * 通过webSocket向服务器发送消息
     */
    private void sendMsg(String message) {
        System.out.println("hbh--send:" + message);
        // Without a socket the message is dropped without any error.
        if (SocketWorker != null) {
            SocketWorker.send(message);
        }
    }

    /**
     * 发送聊天信息
     */
    private void onVideoSay(){
        String videoSayStr = etContent.getText().toString();
        // Blank text and text over 100 characters are ignored; for example, a 101-character
        // message is not sent and the input keeps it.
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
        // On send, the last-said strip shows the text and the input is cleared.
        try {
            sendMsg(Str);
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
                jsonObject.put("user_uuid", userBeanDB.getUuid());
                jsonObject.put("content", address);
                jsonObject.put("s_id", userBeanDB.getWebsocketSId());
                sendMsg(jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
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
                // 0 bans the whole room and any other value lifts the ban; the answer arrives as a
                // banned_say frame, which updates ifAllBan.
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
                // The announcement text is sent as it is; an empty text reaches the live_inform
                // branch, which treats it as a deletion.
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
                // Deletion sends the same message type without content, which the live_inform
                // handler reads as empty.
                jsonObject.put("type", "live_inform");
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
                // Builds the same push_baby message that the goods popup's helper sends.
                jsonObject.put("type", "push_baby");
                jsonObject.put("action", action);
                jsonObject.put("id", productBean.getId());
                jsonObject.put("img", productBean.getImg());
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
        // Listens for the share-refresh action and for connectivity changes, which drive the
        // network status icons.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.star.alivc.action.RefreshFenxiangOK");
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        myReceiver = new MyBroadcastReceiver();
        this.registerReceiver(myReceiver, intentFilter);
    }

    /**
     * 没有wifi提示dialog
     */
    private void showNoWIFI(){
        // Warns about a non-Wi-Fi network. Cancel returns to the course preview and finishes;
        // confirm keeps the broadcast.
        twoSimpleItemDialog = new BaseComplexDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_cancle_twosimple_dialog:
                        twoSimpleItemDialog.dismiss();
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
        twoSimpleItemDialog.setCanceledOnTouchOutside(false);
        twoSimpleItemDialog.show(getResources().getString(R.string.no_wifi_dialog_tips));
    }

    /**
     * 初始化水印位置
     */
    private WaterMarkInfo initWatermarkAddres(int Location) {
        // Builds offsets from the coordinates a new WaterMarkInfo starts with: 1 shifts right, in
        // landscape also down; 2 sets a fixed left x; 4 shifts right and down. Other values keep
        // the starting coordinates.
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
        // Adds the platform and anchor watermarks to the push config, drawn at scale 0.2 at
        // locations 1, 2 or 4; other locations add nothing.
        WatermarkSettingInfoBean watermarkSettingDB = WatermarkSettingDBUtils.getPersonal();
        if (watermarkSettingDB.getIs_platform_open() == 2 && watermarkSettingDB.getIs_anchor_open() == 2) {
            // When both watermarks are enabled (value 2) at the same location, only the platform
            // image is added, so they never stack.
            if (watermarkSettingDB.getWatermark_location() == watermarkSettingDB.getPlatform_watermark_location()) {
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
            // When at most one is enabled, each enabled watermark is placed at its own location.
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

    /**
     * Inflated against the list's parent so its layout parameters fit there, without attaching it.
     */
    private View getErrorView() {
        return getLayoutInflater().inflate(R.layout.list_empty_view, (ViewGroup) reAddMusic.getParent(), false);
    }

    private View getErrorMusicView() {
        // The empty-playlist view carries its own add button, routed to bt_add in myClickListener.
        View view = getLayoutInflater().inflate(R.layout.error_add_music_view, (ViewGroup) reAddMusic.getParent(), false);
        view.findViewById(R.id.bt_add).setOnClickListener(myClickListener);
        return view;
    }

    /**
     * 弹出警告窗
     */
    private void ErrorDialog(String tips){
        // On confirm, every activity is finished, the user is logged out and a login screen
        // started: login type 2 gets zLoginActivity, others the phone login.
        final int bgSkin = AppCompile.getColorSkin();
        StyledDialog.buildIosAlert(MyGlobal.getContext().getResources().getString(R.string.lbl_tips), tips, new MyDialogListener() {
            @Override
            public void onFirst() {
                ActivityManager.finishAll();
                Context myContext = MyGlobal.getContext();
                MyGlobal myApp =(MyGlobal)myContext.getApplicationContext();
                Intent intent = null;
                if(UserDBUtils.getUserDB().getLoginType()==2){
                    intent  = new Intent(myContext,zLoginActivity.class);
                    intent.putExtra("callType",3);
                }else{
                    intent = new Intent(myContext,AudiencePhoneLoginActivityV2.class);
                    intent.putExtra("loginType","TYPE_PHONE_ACCOUNT");
                }
                UserDBUtils.Cancellation();//注销登录的动作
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
                // saying_ptype "4" is sent as member_type 2; every other type is sent as 1.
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
                // Re-enables the avatar that was disabled on click, on success or failure.
                view.setEnabled(true);
            }

            @Override
            public void onSuccess(Response<MsgStatusBean> response) {
                Bundle bundle = new Bundle();
                item.setDelete_status(response.body().getDelete_status());
                item.setSay_status(response.body().getSay_status());
                bundle.putSerializable("data", item);
                CommentOperationDialog.getInstance(bundle, getSupportFragmentManager(), "CommentOperationDialog")
                        .setOnDateInputListener(new CommentOperationDialog.CommentOperationDialog_Listener() {
                            @Override
                            public void getDataFrom_DialogFragment(int sublassOperation, int position) {
                                // Operation 2 removes the chat item at the position AdpChatList
                                // stored on it with setPos.
                                if(sublassOperation == 2) {
                                    arrChatItems.remove(position);
                                    updateChatAdapter();
                                }
                            }
                        });
            }
        });
    }

    private void popupRelate() {
        // The goods popup covers half the screen height and is anchored at the bottom.
        int screenHeight = ScreenUtils.getScreenHeight(mContext);
        int height = screenHeight / 2;
        popWinRelate = new CommonPopupWindow.Builder(mContext)
                .setView(R.layout.popwin_live_relate_type_home)
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, height)
                .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                                            @Override
                                            public void getChildView(View view, int layoutResId, PopupWindow popupWindow) {
                                                setPopupRelateView(view, popupWindow);
                                            }
                                        }
                )
                .setOutsideTouchable(true)
                .create();
        popWinRelate.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    private void setPopupRelateView(final View contentView, final PopupWindow popupWindow) {
        // The helper drives the goods and coupon popup; its callbacks send push_baby and
        // coupon_send messages through the socket.
        relateHelper = new LiveRTCRelateHelper(LiveCameraActivity.this, contentView, popupWindow, liveId);
        relateHelper.setParamData(courseInfo);//带宝贝关联需要数据
        relateHelper.setPushActionListener(new LiveRTCRelateHelper.onPushActionListener() {
            @Override
            public void setOnPushAction(String action, ProductBean data) {
                try {
                    JSONObject mJsonData = new JSONObject();
                    mJsonData.put("type", "push_baby");
                    mJsonData.put("action", action);
                    mJsonData.put("id", data.getId());
                    mJsonData.put("img", data.getImg());
                    mJsonData.put("live_room", courseInfo == null ? "" : courseInfo.getId());
                    mJsonData.put("pname", data.getPname());
                    mJsonData.put("price", data.getPrice());
                    mJsonData.put("ptype", "3");
                    mJsonData.put("s_id", UserDBUtils.getUserDB().getWebsocketSId());
                    mJsonData.put("user_uuid", UserDBUtils.getUserDB().getUuid());

                    sendMsg(mJsonData.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void setOnSendCoupon(String couponId, ProductBean data) {
                try {
                    JSONObject mJsonData = new JSONObject();
                    mJsonData.put("type", "coupon_send");
                    mJsonData.put("id", couponId);
                    mJsonData.put("moneytype", data.moneytype);
                    mJsonData.put("minmoney", data.minmoney);
                    mJsonData.put("maxmoney", data.maxmoney);
                    mJsonData.put("needmoney", data.needmoney);
                    mJsonData.put("class_type", data.class_type);
                    mJsonData.put("s_id", UserDBUtils.getUserDB().getWebsocketSId());
                    mJsonData.put("user_uuid", UserDBUtils.getUserDB().getUuid());
                    sendMsg(mJsonData.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    private void setProductType(String id, String type) {
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    private class GoodsAdapter extends BaseAdapter {

        LayoutInflater mInflater;

        public GoodsAdapter() {
            mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // Reads goodsDatas directly, so that list must be set before this adapter is attached.
            return goodsDatas.size();
        }

        @Override
        public GoodItem getItem(int i) {
            return goodsDatas.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            final GoodItem item = getItem(i);
            GoodViewHolder holder;
            if (null == view) {
                view = mInflater.inflate(R.layout.listview_relateproduct_item, null);
                holder = new GoodViewHolder();

                holder.photoImageView = (ImageView) view.findViewById(R.id.iv_photo_relateproduct_item);
                holder.recommendTextTextView = (TextView) view.findViewById(R.id.iv_recommendtext_relateproduct_item);
                holder.nameTextView = (TextView) view.findViewById(R.id.iv_name_relateproduct_item);
                holder.nowPriceTextView = (TextView) view.findViewById(R.id.iv_newprice_relateproduct_item);
                holder.orginPriceTextView = (TextView) view.findViewById(R.id.iv_orginprice_relateproduct_item);
                holder.pushTextView = (TextView) view.findViewById(R.id.iv_push_relateproduct_item);
                holder.recommendTextView = (TextView) view.findViewById(R.id.iv_recommend_relateproduct_item);
                holder.cancleRelateTextView = (TextView) view.findViewById(R.id.iv_canclerelate_relateproduct_item);
                holder.cancleRecommendTextView = (TextView) view.findViewById(R.id.iv_canclerecommend_relateproduct_item);

                view.setTag(holder);
                AutoUtils.autoSize(view);
            } else {
                holder = (GoodViewHolder) view.getTag();
            }

            //---  1.推送---
            holder.pushTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            //---  2.首推---
            holder.recommendTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            //---  取消关联---
            holder.cancleRelateTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            //---  取消首推---
            holder.cancleRecommendTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            //加载图片
            String imgUrl = host + item.getDefault_imgurl();
            // The image URL is host prefixed to the item's relative default image path.
            MyGlideUtil.loadByBurglarproofChain(mContext, imgUrl, MyGlideUtil.getHeadOptions(), holder.photoImageView);
            holder.nameTextView.setText(item.getName() + "");
            holder.nowPriceTextView.setText(item.getNow_price() + "");
            holder.orginPriceTextView.setText(item.getOrgin_price() + "");

            // is_recommend "2" shows the cancel option and the recommended label instead of the
            // recommend button.
            if ("2".equals(item.getIs_recommend())) {//关联推荐

                holder.cancleRecommendTextView.setVisibility(View.VISIBLE);
                holder.recommendTextTextView.setVisibility(View.VISIBLE);
                holder.recommendTextView.setVisibility(View.GONE);
            } else {

                holder.cancleRecommendTextView.setVisibility(View.GONE);
                holder.recommendTextTextView.setVisibility(View.GONE);
                // Once recommendCount reaches 3, the recommend button turns invisible but keeps
                // its space.
                if (recommendCount >= 3) {

                    holder.recommendTextView.setVisibility(View.INVISIBLE);
                } else {
                    holder.recommendTextView.setVisibility(View.VISIBLE);
                }
            }

            return view;
        }
    }

    private class GoodViewHolder {
        ImageView photoImageView;
        TextView recommendTextTextView;
        TextView nameTextView;
        TextView nowPriceTextView;
        TextView orginPriceTextView;
        TextView pushTextView;
        TextView recommendTextView;
        TextView cancleRelateTextView;
        TextView cancleRecommendTextView;
    }

    // 网络状态发生变化的广播
    public class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent or action is ignored; the share-refresh action is accepted but changes
            // nothing.
            if (intent == null) return;
            if (intent.getAction() == null) return;
            switch (intent.getAction()) {
                case "com.star.alivc.action.RefreshFenxiangOK":
                    break;
                case ConnectivityManager.CONNECTIVITY_ACTION:
                    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
                    // The flag starts true meaning no usable network and becomes false only when
                    // an active network is available.
                    boolean flgNetWorkState = true;
                    if (activeNetInfo != null) {
                        if (activeNetInfo.isAvailable()) {
                            flgNetWorkState = false;
                        }
                    }
                    if (flgNetWorkState) {
                        tv4GStatus.setVisibility(View.GONE);
                        ivWifiStatus.setVisibility(View.VISIBLE);
                    } else {
                        // Wi-Fi shows the Wi-Fi icon. Any other type shows the no-Wi-Fi dialog and
                        // labels the radio generation.
                        String typeName = activeNetInfo.getTypeName();// WIFI/MOBILE
                        if ("WIFI".equals(typeName)) {
                            tv4GStatus.setVisibility(View.GONE);
                            ivWifiStatus.setVisibility(View.VISIBLE);
                        } else {
                            showNoWIFI();
                            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                            switch (tm.getNetworkType()) {
                                case TelephonyManager.NETWORK_TYPE_GPRS:
                                case TelephonyManager.NETWORK_TYPE_EDGE:
                                case TelephonyManager.NETWORK_TYPE_CDMA:
                                case TelephonyManager.NETWORK_TYPE_IDEN:
                                case TelephonyManager.NETWORK_TYPE_1xRTT:
                                    tv4GStatus.setText("2G");
                                    break;
                                case TelephonyManager.NETWORK_TYPE_UMTS:
                                case TelephonyManager.NETWORK_TYPE_HSDPA:
                                case TelephonyManager.NETWORK_TYPE_HSUPA:
                                case TelephonyManager.NETWORK_TYPE_HSPA:
                                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                                case TelephonyManager.NETWORK_TYPE_EHRPD:
                                case TelephonyManager.NETWORK_TYPE_HSPAP:
                                    tv4GStatus.setText("3G");
                                    break;
                                case TelephonyManager.NETWORK_TYPE_LTE:
                                    tv4GStatus.setText("4G");
                                    break;
                                // Unknown and unlisted radio types are labelled 4G.
                                case TelephonyManager.NETWORK_TYPE_UNKNOWN://未知网络
                                default:
                                    tv4GStatus.setText("4G");
                                    break;
                            }
                            tv4GStatus.setVisibility(View.VISIBLE);
                            ivWifiStatus.setVisibility(View.GONE);
                        }
                    }
                    break;
            }
        }
    }


    public class GiftViewHolder {
        LinearLayout loBlock = null;
        ImageView ivMember = null;
        TextView tvName = null;
        TextView tvContent = null;
        ImageView ivGiftImg = null;
        TextView tvGiftQuantity = null;
    }

    /**
     * List adapter over chat items drawn as gifts; the avatar opens an action sheet with a ban
     * item.
     */
    public class AdpGiftList extends BaseAdapter {
        private ArrayList<?> arrListItem = null;

        public AdpGiftList(Context context, ArrayList<?> arrListItem) {
            this.arrListItem = arrListItem;
        }

        @Override
        public int getCount() {
            return arrListItem.size();
        }

        @Override
        public Object getItem(int position) {
            return arrListItem.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GiftViewHolder giftViewHolder = null;
            if (null == convertView) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.list_item_gift, null);
                giftViewHolder = new GiftViewHolder();
                giftViewHolder.loBlock = (LinearLayout) convertView.findViewById(R.id.loBlock);
                giftViewHolder.ivMember = (ImageView) convertView.findViewById(R.id.ivMember);
                giftViewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
                giftViewHolder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
                giftViewHolder.ivGiftImg = (ImageView) convertView.findViewById(R.id.ivGiftImg);
                giftViewHolder.tvGiftQuantity = (TextView) convertView.findViewById(R.id.tvGiftQuantity);
                convertView.setTag(giftViewHolder);
            } else {
                giftViewHolder = (GiftViewHolder) convertView.getTag();
            }

            ChatItem item = (ChatItem) arrListItem.get(position);
            if (item != null) {
                giftViewHolder.tvName.setText(item.name);
                giftViewHolder.tvContent.setText(item.content);
                MyGlideUtil.loadByBurglarproofChain(mContext, item.image, MyGlideUtil.getDefaulOptions(), giftViewHolder.ivMember);
                // Both the avatar and the gift image are loaded from the item's image field.
                MyGlideUtil.loadByBurglarproofChain(mContext, item.image, MyGlideUtil.getDefaulOptions(), giftViewHolder.ivGiftImg);
            }


            giftViewHolder.ivMember.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ActionSheetActivity.class);
                    ArrayList<ActionItem> actionList = new ArrayList<>();
                    // The action sheet offers one ban action with id 1001, and its result returns
                    // as request 422.
                    actionList.add(new ActionItem(1001, getString(R.string.lbl_ban), 1));
                    intent.putParcelableArrayListExtra("actionList", actionList);
                    intent.putExtra("actionList",actionList);
                    startActivityForResult(intent, 422);
                }
            });
            return convertView;
        }
    }

    public class ChatViewHolder {
        LinearLayout loBlock = null;
        ImageView ivMember = null;
        TextView tvContent = null;
        CardView cardView = null;
        TextView tvPrice = null;
        TextView tvNeedCountMoney = null;
        TextView tvCouponType = null;
    }

    /**
     * Holds the same list object as arrChatItems, so appends and trims show after
     * notifyDataSetChanged.
     */
    public class AdpChatList extends BaseAdapter {
        private ArrayList<?> arrListItem = null;


        public AdpChatList(Context context, ArrayList<?> arrListItem) {
            this.arrListItem = arrListItem;

        }

        @Override
        public int getCount() {
            return arrListItem.size();
        }

        @Override
        public Object getItem(int position) {
            return arrListItem.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ChatViewHolder chatViewHolder;
            if (null == convertView) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.list_item_chat, null);
                chatViewHolder = new ChatViewHolder();
                chatViewHolder.loBlock = (LinearLayout) convertView.findViewById(R.id.loBlock);
                chatViewHolder.ivMember = (ImageView) convertView.findViewById(R.id.ivMember);
                chatViewHolder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
                chatViewHolder.cardView = (CardView) convertView.findViewById(R.id.cardView);
                chatViewHolder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
                chatViewHolder.tvNeedCountMoney = (TextView) convertView.findViewById(R.id.tvNeedCountMoney);
                chatViewHolder.tvCouponType = (TextView) convertView.findViewById(R.id.tvCouponType);
                convertView.setTag(chatViewHolder);
                AutoUtils.autoSize(convertView);
            } else {
                chatViewHolder = (ChatViewHolder) convertView.getTag();
            }

            // Recycled rows may have shown a coupon, so the card is hidden and the text block
            // shown before binding.
            chatViewHolder.cardView.setVisibility(View.GONE);
            chatViewHolder.loBlock.setVisibility(View.VISIBLE);
            final ChatItem item = (ChatItem) arrListItem.get(position);
            if (item != null) {
                // Stores the row position on the item so the comment dialog can remove that exact
                // entry.
                item.setPos(position);
            }

            if (item != null) {
                // Ordinary messages show name and text in two colours, and the avatar opens the
                // moderation dialog.
                if ("1".equals(item.type)) { //用户发消息
                    chatViewHolder.loBlock.setBackground(getResources().getDrawable(R.drawable.list_chat_item_bg));
                    SpannableStringBuilder spBuilder = LiveRTCChatAdapter.getFormatBuilder(item.name + "：", item.content, "#A3E3F3", "#ffffff");
                    chatViewHolder.tvContent.setText(spBuilder);
                    MyGlideUtil.loadByBurglarproofChain(mContext, item.image, MyGlideUtil.getHeadOptions(), chatViewHolder.ivMember);
                    chatViewHolder.ivMember.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            // The avatar is disabled until the status request finishes, which
                            // blocks repeated taps.
                            v.setEnabled(false);
                            getMsgStatus(item, v);

                        }
                    });
                } else if ("2".equals(item.type)) {//点赞
                    chatViewHolder.loBlock.setBackgroundResource(R.drawable.list_chat_fabulous_item);
                    SpannableStringBuilder spBuilder = LiveRTCChatAdapter.getFormatBuilder(item.name + "：", mContext.getString(R.string.activity_live_camera_praised_to_the_anchor), "#ffffff", "#ffffff");
                    chatViewHolder.tvContent.setText(spBuilder);
                    MyGlideUtil.loadByBurglarproofChain(mContext, item.image, MyGlideUtil.getHeadOptions(), chatViewHolder.ivMember);
                } else if ("7".equals(item.type)) {//打赏
                    chatViewHolder.loBlock.setBackground(getResources().getDrawable(R.drawable.list_chat_item_bg));
                    SpannableString sp = new SpannableString(item.name + item.content);
                    // The amount part is red: the span starts after the name, so for a 6-character
                    // name it covers index 6 to the end.
                    sp.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6161")), item.name.length(), sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    chatViewHolder.tvContent.setText(sp);

                    chatViewHolder.ivMember.setImageDrawable(getResources().getDrawable(R.drawable.reward_icon));
                } else if ("44".equals(item.type)) {//来人信息
                    chatViewHolder.loBlock.setBackground(getResources().getDrawable(R.drawable.list_chat_item_green));
                    SpannableStringBuilder spBuilder = LiveRTCChatAdapter.getFormatBuilder(item.name + "：", mContext.getString(R.string.lbl_come), "#A3E3F3", "#ffffff");
                    chatViewHolder.tvContent.setText(spBuilder);
                    MyGlideUtil.loadByBurglarproofChain(mContext, item.image, MyGlideUtil.getHeadOptions(), chatViewHolder.ivMember);
                } else if ("200".equals(item.type)) {//优惠劵
                    chatViewHolder.cardView.setVisibility(View.VISIBLE);
                    chatViewHolder.loBlock.setVisibility(View.GONE);
                    TextView tvPrice = chatViewHolder.tvPrice;
                    TextView tvNeedCountMoney = chatViewHolder.tvNeedCountMoney;
                    // class_type 3 uses entry 2 of the coupon type array and shows a free-order
                    // price; others show the spend threshold and the value.
                    if (item.class_type == 3) {
                        tvNeedCountMoney.setText(AppCompile.couponTypeArray[item.class_type - 1]);
                        tvPrice.setText("免单");
                    } else {
                        String money = "满" + item.needmoney + "元即可使用";
                        tvNeedCountMoney.setText(money);
                        tvPrice.setText("¥" + item.maxmoney);
                    }

                    TextView tvCouponType = chatViewHolder.tvCouponType;
                    // class_type 2 is labelled as a new-user coupon and every other type as a
                    // general exclusive coupon.
                    if (item.class_type == 2) {
                        tvCouponType.setText("新人专享优惠券");
                    } else {
                        tvCouponType.setText("专享优惠券");
                    }
                }
            }
            return convertView;
        }
    }
}
