/*
 * Runs the anchor's screen for an audio-only live broadcast. It builds an Alivc push config, and
 * pushing to the course's RTMP URL starts only after a server LIVE call succeeds. A WebSocket
 * stays open for the room; each incoming text frame is posted to sockethandler, which parses the
 * JSON on the main thread and updates the chat list, online counts, arrival banner, gifts, ban
 * state and notice. Outgoing actions (chat, notice, room ban, picture, product push, coupon) are
 * JSON strings sent on that same socket. Pusher callbacks reach the UI through
 * alivcLivePushNetwork_handler, while timer_handler drives the 3-2-1 countdown, the elapsed-time
 * label and the network speed row.
 */
package com.star.livecloud.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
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
import cn.sharesdk.framework.PlatformActionListener;
import com.alivc.live.pusher.AlivcLivePushConfig;
import com.alivc.live.pusher.AlivcLivePusher;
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
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.selrivo.base.MyBaseActivity;
import org.selrivo.base.MyBaseDialog;
import org.selrivo.imageview.RoundedImageView;
import org.selrivo.items.ChatItem;
import org.selrivo.net.NetWorkSpeedUtils;
import org.selrivo.widget.ChatEditText;
import pub.devrel.easypermissions.EasyPermissions;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.Toast;
import cn.sharesdk.framework.Platform;
import com.alivc.live.pusher.LogUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.star.livecloud.bean.ShareMiniBean;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.utils.AnimMessage;
import com.star.livecloud.utils.LPAnimationManager;
import com.star.livecloud.utils.MusicFileDBUtils;
import com.star.livecloud.utils.MusicFileUtils;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.UserDBUtils;
import java.math.BigDecimal;
import java.util.HashMap;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.selrivo.base.MyUtil;
import org.selrivo.imageview.MyGlideUtil;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import butterknife.ButterKnife;
import com.alivc.live.pusher.AlivcLivePushError;
import com.alivc.live.pusher.AlivcLivePushErrorListener;
import com.alivc.live.pusher.AlivcLivePushInfoListener;
import com.alivc.live.pusher.AlivcLivePushNetworkListener;
import com.star.livecloud.bean.AudienceNumberBean;
import com.star.livecloud.bean.ResponseBean;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import com.alivc.live.pusher.AlivcFpsEnum;
import com.alivc.live.pusher.AlivcLivePushCameraTypeEnum;
import com.alivc.live.pusher.AlivcPreviewDisplayMode;
import com.alivc.live.pusher.AlivcPreviewOrientationEnum;
import com.alivc.live.pusher.AlivcQualityModeEnum;
import com.alivc.live.pusher.AlivcResolutionEnum;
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
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.koushikdutta.async.callback.CompletedCallback;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.star.livecloud.bean.MiniQrcodeBean;
import com.star.livecloud.demo.ActionSheetActivity;
import java.util.Hashtable;
import org.json.JSONException;
import org.selrivo.base.ConfigInfo;
import org.selrivo.items.ActionItem;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;
import com.star.livecloud.base.AppCompile;
import com.star.livecloud.bean.FileBean;
import com.star.livecloud.bean.FileInfoBean;
import com.star.livecloud.bean.MsgStatusBean;
import com.star.livecloud.demo.zLoginActivity;
import com.star.livecloud.dialog.CommentOperationDialog;
import com.star.livecloud.utils.ActivityManager;
import com.star.livecloud.utils.ScreenUtils;
import java.io.ByteArrayOutputStream;
import okhttp3.MultipartBody;
import org.selrivo.crop.InternalStorageContentProvider;
import org.selrivo.net.RetrofitUtils;
import pub.devrel.easypermissions.AfterPermissionGranted;
import android.content.BroadcastReceiver;
import android.graphics.Color;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.BaseAdapter;
import com.bumptech.glide.Priority;
import com.star.livecloud.myview.GlideRoundTransform;
import com.star.livecloud.utils.Base64BitmapUtil;
import com.zhy.autolayout.utils.AutoUtils;

public class LiveRadioActivity extends MyBaseActivity implements EasyPermissions.PermissionCallbacks {
    private static final String TAG = "LiveRadioActivity";
    /**
     * Keys of the launch bundle. RequestBuilder.build writes the same literal strings rather than
     * these constants, so a key renamed here must also be renamed there.
     */
    public static final String URL = "url";
    public static final String INIT_BITRATE = "init-bitrate";
    public static final String TARGET_BITRATE = "target-bitrate";
    public static final String MIN_BITRATE = "min-bitrate";
    public static final String FRAME_RATE = "frame-rate";
    public static final String FRONT_CAMERA_FACING = "front_camera_face";
    public static final String VIDEO_RESOLUTION = "video_resolution";
    public static final String SCREENORIENTATION = "screen_orientation";
    public static final String WATERMARK_PATH = "watermark_path";
    public static final String WATERMARK_DX = "watermark_dx";
    public static final String WATERMARK_DY = "watermark_dy";
    public static final String WATERMARK_SITE = "watermark_site";
    public static final String MAIBEI_NUM = "maibei_num";
    public static final int CHAT_RETURN = 256;
    /**
     * 直播结束
     */
    public static final int LIVEPLAY_END = 0;
    /**
     * 直播开始
     */
    public static final int LIVEPLAY_BEGIN = 1;
    /**
     * 直播暂停
     */
    public static final int LIVEPLAY_PAUSE = 2;
    /**
     * 直播继续
     */
    public static final int LIVEPLAY_CONTINUE = 3;

    /**
     * Matches the literal 1 that onRequestPermissionsResult checks. The album picker's
     * RC_CHOOSE_PHOTO and PRC_PHOTO_PICKER also have the value 1, so both paths share that request
     * code.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
    /**
     * The two permissions the broadcast needs. permissionCheck's onGranted tests exactly these
     * with EasyPermissions before setting mHasPermission, and startPreview waits for that flag.
     */
    private static final String[] permissionManifest = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
    };

    public static boolean ISPRESSBACK = false;
    /**
     * Static, so its value is shared with every instance of this activity. onResume only
     * re-reports a finished session while this is false.
     */
    public static boolean isUserPaused = false;
    /**
     * Static recording flag. The countdown sets it on GO, switchLivePush and a successful
     * reconnect set or clear it, and the timer adds seconds to startTime only while it is true.
     */
    public static boolean isRecording = false;
    /**
     * Root frame of the layout. The notice, ban and product popups are shown at its bottom edge.
     */
    @BindView(R.id.fl_main_liveradio_activity)
    FrameLayout rootView;
    /**
     * Surface that shows the pusher preview. Its holder callback decides when startPreview runs
     * for the first time.
     */
    private SurfaceView _CameraSurface;

    /**
     * Created and filled in getExtraData. onCreate calls that before mAlivcLivePusher.init, which
     * consumes this config.
     */
    private AlivcLivePushConfig mAlivcLivePushConfig;
    /**
     * RTMP address taken from the course in onCreate. Both the start button and switchLivePush
     * push to it.
     */
    private String pushUrl;
    /**
     * One pusher per activity: created in onCreate, released with destroy in onDestroy.
     */
    private AlivcLivePusher mAlivcLivePusher;

    /**
     * Notice banner. The live_inform socket case shows it, and gongGaoHandler hides it after a
     * delay.
     */
    @BindView(R.id.ShowNewLL)
    LinearLayout ShowNewLL;
    /**
     * Bound in initView. onCreate shows or hides it from a boolean preference, so that check has
     * to come after initView.
     */
    private LinearLayout LLwangsu;
    private ImageView ivUserIcon;
    @BindView(R.id.ShowNewTV)
    TextView ShowNewTV;
    @BindView(R.id.bt_start)
    TextView btStart;
    @BindView(R.id.llAllBan)
    LinearLayout llAllBan;
    @BindView(R.id.llGongGao)
    LinearLayout llGongGao;
    @BindView(R.id.llShowVisterDialog)
    LinearLayout llShowVisterDialog;
    @BindView(R.id.banSayImage)
    ImageView banSayImage;
    @BindView(R.id.banSayText)
    TextView banSayText;

    /**
     * Anchor name and last own chat line. onVideoSay writes the sent text into tvLastSay.
     */
    private TextView tvUserName;
    private TextView tvLastSay;
    /**
     * What values for alivcLivePushNetwork_handler. onConnectFail and onSendDataTimeout have no
     * case there. onCompleted is reused for background-music completion, not for the network.
     */
    public static final int onConnectFail = 23339;
    public static final int onNetworkPoor = 23333;
    public static final int onNetworkRecovery = 23334;
    public static final int onCompleted = 23340;
    public static final int onReconnectStart = 23335;
    public static final int onReconnectFail = 23336;
    public static final int onReconnectSucceed = 23337;
    public static final int onSendDataTimeout = 23338;
    /**
     * Background-music volume. Each change is sent to the pusher at once and kept in volume.
     */
    private SeekBar sbVolume;
    /**
     * cbLoopMusic drives setBGMLoop, cbStartMusic plays or pauses the current track, and
     * cbMuteMusic switches the music volume to 0 or back.
     */
    private CheckBox cbLoopMusic, cbStartMusic, cbMuteMusic;//是否生成小程序二维码
    /**
     * Product and coupon popup. A new one is built on every ivGoods tap.
     */
    private CommonPopupWindow popWinRelate;
    /**
     * 系统配乐
     */
    private RecyclerView reAddMusic, reMusic;
    /**
     * Inner ListView of the chat pull-to-refresh widget. updateAdapter scrolls it, and its header
     * row holds a fixed info line.
     */
    private ListView actualList;
    /**
     * helper
     */
    private LiveRTCRelateHelper relateHelper;

    /**
     * Request code of the album picker. onActivityResult tests the literal 1, and
     * choicePhotoWrapper is tied to code 1.
     */
    private final static int RC_CHOOSE_PHOTO = 1;
    private final static int PRC_PHOTO_PICKER = 1;
    private final static int PRC_PHOTO_CAMERA = 0;
    /**
     * Same value as the literal dlgType 80, which marks the confirm dialog as "end the live".
     */
    private static final int TYPE_TUICHE = 80;

    /**
     * Dialog that llShowVisterDialog opens to show the visitor-list notice text.
     */
    SimpleItemDialog simpleItemDialog;
    /**
     * Target file for a camera capture. It is saved in onSaveInstanceState and rebuilt in
     * onCreate, so result code 34 can still find the photo after the activity is recreated.
     */
    File photoUri;
    /**
     * The ivOption case returns early while this is null.
     */
    private LinearLayout loPopupMenu;
    private ImageView setmuteImageView;


    /**
     * twoSimpleItemDialog is the non-WiFi prompt. frozenialog and endLiveDialog are built by the
     * block_master and end_live socket cases.
     */
    private BaseComplexDialog twoSimpleItemDialog, frozenialog, endLiveDialog;
    /**
     * Course passed in the "info" extra. It gives liveId, pushUrl, QRCode and the product count,
     * and is forwarded to the end screen.
     */
    private DetailCorseBean courseInfo;

    /**
     * Chat list widget. initListView disables its pull modes and uses only the inner list.
     */
    private PullToRefreshChatListView lvList;

    public static boolean ISWEBSOCKETERROR = false;

    /**
     * Registered in initBroadcastReceiver and unregistered in onDestroy.
     */
    private LiveRadioActivity.MyBroadcastReceiver myReceiver;

    /**
     * Arrivals collected during the current banner window. The first arrival opens the banner,
     * later ones only update its text, and the delayed hide clears the list.
     */
    private List<LiveSignBean> liveSignBeans;

    /**
     * Index of the current track in musicAdapter's data. Row taps, the play checkbox and
     * completion advancing all set it.
     */
    private int playIndex;

    /**
     * Last slider value. cbMuteMusic restores it when music is switched back on.
     */
    private int volume;

    /**
     * Latest connected socket. It is replaced on each successful connect and stays null before the
     * first one, which is why sendMsg checks it while the other senders catch the failure.
     */
    WebSocket SocketWorker;

    /**
     * True from the start of a connect attempt until it fails or the socket ends or closes.
     * onWebSoketConnect does nothing while it is set.
     */
    private boolean ifsocketConnecting = false;

    /**
     * Rebuilt on every page-1 load of the visitor list and reused when later pages are appended.
     */
    private LiveVisterAdapter visterAdapter;

    private List<LiveVisterBean> visterData;

    private MusicAdapter musicAdapter;

    private AddMusicAdapter addMusicAdapter;

    private PullToRefreshListView visterListView;

    /**
     * Next page to request when pulling up. A page-1 load sets it to 2, and each appended page
     * adds 1.
     */
    private int visterPage;

    /**
     * Track currently chosen for playback. It is null until one is picked, and is cleared when
     * that track is removed from the add list.
     */
    private MusicBean playBean;

    /**
     * 推/撤 Dailog
     */
    private TwoSimpleItemDialog pushProductDialog, cancleProductProductDialog, deletingMusicDialog;

    private ProductBean operationBean;

    private String operationType, pushId, cancleId;

    /**
     * User snapshot read in onCreate. Several senders instead read UserDBUtils.getUserDB() again
     * at send time.
     */
    private UserBeanDB userBeanDB;
    private EditText inputGongGaoET;
    /**
     * Online count is written to both tvVisiterCount and tvVisiterCountMore. goodsCount shows
     * nowProductCou, capped as 99+.
     */
    private TextView tvVisiterCount, tvVisiterCountMore, goodsCount, ifBanTextView, banSayNameTV, deleteGongGaoTV, banSayCancleTV;

    /**
     * Posts speed readings to timer_handler. It is started 4000 ms after initView and stopped in
     * onDestroy.
     */
    private NetWorkSpeedUtils netWorkSpeedUtils;

    /**
     * Network status row. tv4GStatus doubles as the mobile-generation label set by
     * MyBroadcastReceiver.
     */
    private TextView tv4GStatus, tvNetSpeed, tvNetPoor;
    private RoundedImageView banSayHeadIV;
    private Button sendGongGaoBT;

    /**
     * tvInit shows the countdown and reconnect text. tvPlayTime shows startTime as HH:MM:SS.
     */
    private TextView tvOnline, tvPlayTime, tvInit;

    private LinearLayout banSayAllLL, canclegongGaoLL;

    /**
     * Bottom toolbar. It is hidden while the "more" panel is open and shown again when that panel
     * closes.
     */
    private LinearLayout buttombottonLinearLayout;

    /**
     * Chat input. Its own back press closes the chat frame instead of the activity.
     */
    private ChatEditText etContent;

    /**
     * Container passed to LPAnimationManager for floating gift animations.
     */
    private LinearLayout mGiftContainer;

    /**
     * The loToast overlay used for the countdown and for network-error text.
     */
    private RelativeLayout rlToast;
    private final int PERMISSION_DELAY = 100;

    /**
     * Set by the permission callbacks. startPreview keeps re-posting itself until this becomes
     * true.
     */
    private boolean mHasPermission = false;
    /**
     * Full-size gift GIF view. It is shown when a GIF loads and hidden after the gift's stay_time.
     */
    private ImageView ivIGiftGIF;
    /**
     * Pending hide for the gift GIF, kept so that a newer gift can cancel it.
     */
    private Runnable giftHideRunnable;
    /**
     * True between the pusher's onNetworkPoor and onNetworkRecovery. While set, the timer's speed
     * updates leave the status row alone.
     */
    private boolean ifSDkPoor = false;
    private ImageView ivWifiStatus;

    /**
     * Tracks the preview surface lifecycle, so the preview starts only on the first creation.
     */
    private SurfaceStatus mSurfaceStatus = SurfaceStatus.UNINITED;
    private float scaleFactor = 1.0f;
    /**
     * True from a poor-network or reconnect-start event until recovery or a successful reconnect.
     * While true, the clock does not advance and the toast stays up.
     */
    private boolean isNetError = false;
    private boolean firstpush = true;
    /**
     * Course share URL. It is encoded into the QR image and copied by llCopyLink.
     */
    private String QRCode = "";
    /**
     * Meaning of the current confirm dialog. Only 80 (end the live) triggers an action on OK.
     */
    private int dlgType = 0;
    /**
     * One flag per overlay. onBackPressed closes the first one that is set before it handles
     * exiting.
     */
    private boolean isShowShareLayout = false,
            isShowMusicLayout = false, isShowQRLayout = false,
            isDownloadMiniQR = false, isShowAddMusicLayout = false;

    private String miniQRcodeUrl = "";
    /**
     * Mini-program code bitmap cached after download, so showQRCodeLayout can reuse it without
     * fetching again.
     */
    private Bitmap miniQRcode = null;


    /**
     * Filled from the SHARE_MINI response just before shareThirdparty uses them for codes 10 and
     * 11.
     */
    private String shareMiniImg = "", shareMiniPath = "", shareMiniName = "";
    private boolean isShowMoreLayout = false;
    private boolean ifFirstVister = true;
    /**
     * Product count from the course, shown on the goods badge.
     */
    private int nowProductCou = 0;
    /**
     * Room-wide ban state. Only the banned_say socket echo changes it, and the llAllBan button
     * reads it.
     */
    private boolean ifAllBan = false;
    /**
     * Index into visterData of the visitor whose ban popup is open. It is -1 until a row is
     * tapped.
     */
    private int banSayPos = -1;


    private PopupWindow gongGaoPopupWindow, banSayPopupWindow;
    /**
     * Set once the server has accepted the start. From then on, leaving asks for confirmation.
     */
    private boolean ifStart = false;
    /**
     * Live room id from the course. It is empty when no course was passed.
     */
    private String liveId = "";

    /**
     * Holder callbacks run on the main thread and only move mSurfaceStatus along.
     */
    SurfaceHolder.Callback _CameraSurfaceCallback = new SurfaceHolder.Callback()
    {
        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder)
        {
            // Only the first creation starts the preview. A surface that comes back after being
            // destroyed is marked RECREATED, and startPreview is not called again.
            if (mSurfaceStatus == SurfaceStatus.UNINITED)
            {
                mSurfaceStatus = SurfaceStatus.CREATED;
                // Skips the preview when the pusher has not been built yet.
                if (mAlivcLivePusher != null)
                {
                    try
                    {
                        // startPreview itself waits for permission, so this call can come before
                        // the user answers the prompt.
                        startPreview();
                    } catch (Exception e)
                    {
                        Log.e("LiveRadioActivity", e.toString());
                    }
                }
            } else if (mSurfaceStatus == SurfaceStatus.DESTROYED)
            {
                mSurfaceStatus = SurfaceStatus.RECREATED;
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height)
        {
            // Any size or format change overwrites the state. A later surfaceCreated then sees
            // neither UNINITED nor DESTROYED unless surfaceDestroyed ran in between.
            mSurfaceStatus = SurfaceStatus.CHANGED;
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder)
        {
            mSurfaceStatus = SurfaceStatus.DESTROYED;
        }
    };

    /**
     * Touching the preview closes the chat input and the keyboard. Returning true consumes the
     * touch.
     */
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener()
    {
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            try
            {
                findViewById(R.id.loChatFrame).setVisibility(View.GONE);
                MyUtil.hideKeyboard(mContext);
            } catch (Exception e)
            {

            }
            return true;
        }
    };


    AlertDialog illegalArgumentDialog = null;

    private ImageView ivQRCode = null;
    private ImageView ivMiniCode = null;

    // 记录目前状态，true为未播放（静音），false为播放中
    private boolean f_mute = false;

    /**
     * Play state sent by setLive: 1 start, 2 pause, 3 continue, 0 end. These are the same values
     * as the LIVEPLAY_ constants.
     */
    private int livePlay = 1;

    /**
     * Elapsed milliseconds counted by the timer, not read from a clock. It grows by 1000 per tick
     * only while recording and without a network error.
     */
    private long startTime = 0;
    /**
     * Ends the timer chain: a tick that sees it true returns without re-posting. onLiveTuichu sets
     * it, and onResume and switchLivePush(true) clear it.
     */
    private boolean isOver = false;
    /**
     * Built on the first chat message by updateAdapter, which also attaches it to lvList.
     */
    private AdpObjectList adpObjectList = null;
    /**
     * Countdown value. The ticks show 3, 2, 1, GO, then -1 hides the toast, and below that the
     * clock runs.
     */
    private int init_count = 3;

    /**
     * Backing list of the chat adapter. updateAdapter keeps it at about 300 entries.
     */
    ArrayList<ChatItem> arrChatItems = new ArrayList<ChatItem>();

    /**
     * Visitor list refresh. Pulling down reloads page 1, and pulling up appends visterPage.
     */
    PullToRefreshBase.OnRefreshListener2<ListView> lvRefresh = new PullToRefreshBase.OnRefreshListener2<ListView>()
    {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
        {
            getVister(true);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
        {
            getVister(false);
        }

    };

    /**
     * One listener for every tappable view and for the buttons of dialogs built by show_Confirm
     * and getErrorMusicView; it dispatches on the view id.
     */
    View.OnClickListener myClickListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.ivTuichu:
                    // Once the live has started, exiting asks first. dlgType 80 tells
                    // btn_confirm_ok to run onLiveTuichu.
                    if (ifStart)
                    {
                        dlgType = 80;
                        show_Confirm(getString(R.string.list_item_live_whether_to_end));
                    } else
                    {
                        finish();
                    }

                    break;

                case R.id.add_music:
                    findViewById(R.id.ll_add_music).setVisibility(View.VISIBLE);
                    isShowAddMusicLayout = true;
                    /* 获取手机音乐文件，和已选中的音乐文件，让两者id对应，id相同就check */
                    List<MusicBean> items = MusicFileUtils.getAllMediaList(getApplicationContext(), null);
                    if (items != null)
                    {
                        // With no saved tracks the phone list is shown unmarked, and the tv_size
                        // count is not updated.
                        if (MusicFileDBUtils.getMusicFileDB() == null)
                        {
                            addMusicAdapter.setNewData(MusicFileUtils.getAllMediaList(getApplicationContext(), null));
                        } else
                        {
                            List<MusicBean> musicDB = MusicFileDBUtils.getMusicFileDB();
                            List<MusicBean> phoneItems = MusicFileUtils.getAllMediaList(getApplicationContext(), null);
                            for (int i = 0; i < phoneItems.size(); i++)
                            {
                                for (int p = 0; p < musicDB.size(); p++)
                                {
                                    if (phoneItems.get(i).getId() == musicDB.get(p).getId())
                                    {
                                        phoneItems.get(i).setSelect(true);
                                    }
                                }
                            }
                            // The count of phone tracks is put into an HTML string resource and
                            // rendered with Html.fromHtml.
                            String text = String.format(getString(R.string.search_for_music_resources), String.valueOf(phoneItems.size()));
                            ((TextView) findViewById(R.id.tv_size)).setText(Html.fromHtml(text));
                            addMusicAdapter.setNewData(phoneItems);
                        }
                    } else
                    {
                        // A null result from the media query shows the empty view instead of a
                        // list.
                        addMusicAdapter.setEmptyView(getErrorView());
                    }
                    break;
                case R.id.bt_add_music_back:
                    findViewById(R.id.ll_add_music).setVisibility(View.GONE);
                    isShowAddMusicLayout = false;
                    break;

                // Same flow as add_music. bt_add sits in the empty-playlist view built by
                // getErrorMusicView.
                case R.id.bt_add:
                    findViewById(R.id.ll_add_music).setVisibility(View.VISIBLE);
                    isShowAddMusicLayout = true;
                    /* 获取手机音乐文件，和已选中的音乐文件，让两者id对应，id相同就check */
                    List<MusicBean> items_add = MusicFileUtils.getAllMediaList(getApplicationContext(), null);
                    if (items_add != null)
                    {
                        if (MusicFileDBUtils.getMusicFileDB() == null)
                        {
                            addMusicAdapter.setNewData(MusicFileUtils.getAllMediaList(getApplicationContext(), null));
                        } else
                        {
                            List<MusicBean> musicDB = MusicFileDBUtils.getMusicFileDB();
                            List<MusicBean> phoneItems = MusicFileUtils.getAllMediaList(getApplicationContext(), null);
                            for (int i = 0; i < phoneItems.size(); i++)
                            {
                                for (int p = 0; p < musicDB.size(); p++)
                                {
                                    if (phoneItems.get(i).getId() == musicDB.get(p).getId())
                                    {
                                        phoneItems.get(i).setSelect(true);
                                    }
                                }
                            }
                            String text = String.format(getString(R.string.search_for_music_resources), String.valueOf(phoneItems.size()));
                            ((TextView) findViewById(R.id.tv_size)).setText(Html.fromHtml(text));
                            addMusicAdapter.setNewData(phoneItems);
                        }
                    } else
                    {
                        addMusicAdapter.setEmptyView(getErrorView());
                    }
                    break;


                case R.id.llShowVisterDialog:
                    simpleItemDialog.show(getResources().getString(R.string.dialog_visterlist_notice));
                    break;
                // Collapses the visitor list back to its header.
                case R.id.llCloseParticipateList:
                    findViewById(R.id.llVisitedListHeader).setVisibility(View.VISIBLE);
                    findViewById(R.id.llVisitedList).setVisibility(View.GONE);
                    break;
                // Opening the visitor list always reloads it from page 1.
                case R.id.llVisitedListHeader:
                    findViewById(R.id.llVisitedListHeader).setVisibility(View.GONE);
                    findViewById(R.id.llVisitedList).setVisibility(View.VISIBLE);
                    getVister(true);
                    break;
                // 分享按钮 监听
                case R.id.ivFenxiang:
                    findViewById(R.id.llShare).setVisibility(View.VISIBLE);
                    isShowShareLayout = true;
                    break;
                // Builds the QR layout, then closes the share panel.
                case R.id.llShareQrCode:
                    showQRCodeLayout();

                    findViewById(R.id.llShare).setVisibility(View.GONE);
                    isShowShareLayout = false;

                    break;

                case R.id.llQRBlank:
                    findViewById(R.id.llQrCode).setVisibility(View.GONE);
                    isShowQRLayout = false;
                    break;

                // Share codes are those of shareThirdparty: 1 is a WeChat friend, 2 Moments, 3 QQ
                // and 6 QZone.
                case R.id.llWechat:
                    shareThirdparty(1);
                    findViewById(R.id.llShare).setVisibility(View.GONE);

                    isShowShareLayout = false;
                    break;
                // The mini-program share first asks the server whether to share a config or a
                // picture; shareMiniProgram then picks code 10 or 11.
                case R.id.llWechatMiniProgram:
                    shareMiniProgram();
                    findViewById(R.id.llShare).setVisibility(View.GONE);

                    isShowShareLayout = false;
                    break;
                case R.id.llWechatMoment:
                    shareThirdparty(2);
                    findViewById(R.id.llShare).setVisibility(View.GONE);

                    isShowShareLayout = false;
                    break;

                case R.id.llQQ:
                    shareThirdparty(3);
                    findViewById(R.id.llShare).setVisibility(View.GONE);

                    isShowShareLayout = false;
                    break;

                case R.id.llQQZone:
                    shareThirdparty(6);
                    findViewById(R.id.llShare).setVisibility(View.GONE);

                    isShowShareLayout = false;
                    break;

                // Copies the course share URL, the same value the QR code encodes.
                case R.id.llCopyLink:
                    MyUtil.copyToClipboard(mContext, QRCode);
                    displayToastShort(getString(R.string.lbl_webview_copy_link_success));

                    findViewById(R.id.llShare).setVisibility(View.GONE);
                    isShowShareLayout = false;
                    break;
                case R.id.llCancleShare:
                case R.id.llShareBlank:
                    findViewById(R.id.llShare).setVisibility(View.GONE);

                    isShowShareLayout = false;
                    break;

                // The message is sent over the socket by onVideoSay.
                case R.id.btnSend:
                    onVideoSay();
                    break;

                // Shows the chat frame and focuses the input so the keyboard opens on it.
                case R.id.ivChat:
                    findViewById(R.id.loChatFrame).setVisibility(View.VISIBLE);
                    etContent.requestFocus();

                    MyUtil.showKeyboard(mContext, etContent);
                    break;
                // Both confirm buttons close the dialog. Only an exit confirmation (dlgType 80)
                // also ends the live.
                case R.id.btn_confirm_ok:
                    if (dlgType == 80)//退出直播
                    {
                        onLiveTuichu();
                    }
                    dlg.dismiss();
                    break;

                case R.id.btn_confirm_no:
                    dlg.dismiss();
                    break;
                // The editor is filled with the last notice from the Inform_data preference, which
                // the live_inform socket case writes. The delete option appears only when such a
                // notice exists.
                case R.id.llGongGao:
                    findViewById(R.id.llMore).setVisibility(View.GONE);
                    buttombottonLinearLayout.setVisibility(View.VISIBLE);
                    gongGaoPopupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                    MyUtil.showKeyboard(mContext, inputGongGaoET);
                    String oldGongGao = MyUtil.getStringPreferences(mContext, "Inform_data");
                    if (MyUtil.isEmpty(oldGongGao))
                    {
                        deleteGongGaoTV.setVisibility(View.GONE);
                        inputGongGaoET.setText("");
                    } else
                    {
                        deleteGongGaoTV.setVisibility(View.VISIBLE);
                        inputGongGaoET.setText(oldGongGao);
                    }
                    isShowMoreLayout = false;
                    break;
                case R.id.cancle_loGongGaoFrame:
                    MyUtil.hideKeyboard(mContext, inputGongGaoET);
                    gongGaoPopupWindow.dismiss();
                    break;
                case R.id.tv_delete_gonggao_popuwindow:
                    deleteGongGao();
                    break;
                case R.id.bt_send_gonggao_popuwindow:
                    sendGongGao();
                    break;
                // Flips the mute flag and applies it to the pusher and to the button look.
                case R.id.llMute:
                    f_mute = !f_mute;
                    switchMute(f_mute);
                    break;
                // Opens the camera-or-album action sheet. Its result arrives in onActivityResult
                // under 423.
                case R.id.ll_picture:
                    findViewById(R.id.llMore).setVisibility(View.GONE);
                    buttombottonLinearLayout.setVisibility(View.VISIBLE);
                    getPhotoFromCameraOrAlbum(false);
                    break;
                case R.id.ll_all_bansay_popuwindow:
                    banSayPopupWindow.dismiss();
                    break;
                case R.id.tv_cancle_bansay_popuwindow:
                    banSayPopupWindow.dismiss();
                    break;
                // Sends the visitor's current say_status, and the server treats the request as a
                // toggle. On success the local status flips between 1 and 2 and the label follows;
                // status 2 shows the cancel-ban text.
                case R.id.tv_ifban_bansay_popuwindow:
                    showLoadingDialog();
                    OkUtil.postAnchor(this, new OkUtil.BasetParams()
                    {
                        @Override
                        public void setHttpParams(HttpParams params)
                        {
                            params.put(OkUtil.API_TYPE, OkUtil.SET_POWER_SAY);
                            params.put("user_id", UserDBUtils.getUserDB().getUserIdx());
                            // banSayPos was set by the visitor row tap that opened this popup.
                            params.put("member_id", visterData.get(banSayPos).getMember_id());
                            params.put("status", visterData.get(banSayPos).getSay_status());
                            params.put("member_type", visterData.get(banSayPos).member_type);
                        }
                    }, new JsonCallback<ShareMiniBean>()
                    {
                        @Override
                        public void onSuccess(Response<ShareMiniBean> response)
                        {
                            if ("1".equals(visterData.get(banSayPos).getSay_status()))
                            {
                                visterData.get(banSayPos).setSay_status("2");
                                ifBanTextView.setText(getResources().getString(R.string.activiti_liveradio_cancle_bansay));
                                displayToastShort(getResources().getString(R.string.activiti_liveradio_bansay_success));
                            } else
                            {
                                visterData.get(banSayPos).setSay_status("1");
                                ifBanTextView.setText(getResources().getString(R.string.activiti_liveradio_bansay));
                                displayToastShort(getResources().getString(R.string.activiti_liveradio_cancle_bansay_success));
                            }
                            visterAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFinish()
                        {
                            super.onFinish();
                            hideLoading();
                        }
                    });
                    break;
                // Tapping outside the music panel hides it. isShowMusicLayout stays set, so the
                // next back press only clears that flag.
                case R.id.ll_music_blank:
                    findViewById(R.id.ll_music).setVisibility(View.GONE);
                    break;

                case R.id.llMusic:
                    findViewById(R.id.llMore).setVisibility(View.GONE);
                    findViewById(R.id.ll_music).setVisibility(View.VISIBLE);

                    buttombottonLinearLayout.setVisibility(View.VISIBLE);
                    isShowMusicLayout = true;
                    break;

                case R.id.llMoreBlank:
                    findViewById(R.id.llMore).setVisibility(View.GONE);
                    buttombottonLinearLayout.setVisibility(View.VISIBLE);
                    isShowMoreLayout = false;
                    break;
                // A new product popup is built and shown on each tap.
                case R.id.ivGoods:
                    popupRelate();
                    break;

                // Toggles the option menu when one exists.
                case R.id.ivOption:
                    if (loPopupMenu == null)
                    {
                        return;
                    }
                    if (loPopupMenu.getVisibility() == View.VISIBLE)
                    {
                        loPopupMenu.setVisibility(View.GONE);
                    } else
                    {
                        loPopupMenu.setVisibility(View.VISIBLE);
                    }
                    break;
                // ifAllBan follows the server's banned_say echo. The button therefore sends 1
                // (lift the ban) while a room ban is on, and 0 (ban) otherwise.
                case R.id.llAllBan:
                    if (ifAllBan)
                    {
                        setIfBanSay(1);
                    } else
                    {
                        setIfBanSay(0);
                    }
                    break;
                // The "more" panel replaces the bottom toolbar until it is closed.
                case R.id.ivMore:
                    findViewById(R.id.llMore).setVisibility(View.VISIBLE);
                    buttombottonLinearLayout.setVisibility(View.GONE);

                    isShowMoreLayout = true;
                    break;

                case R.id.ivSayClose:
                    findViewById(R.id.loLastSay).setVisibility(View.GONE);
                    break;

            }
        }
    };
    /**
     * Main-thread timer. Message 1000 re-posts itself every second until isOver, and
     * NetWorkSpeedUtils also posts UPDATE_NET_SPEED here.
     */
    @SuppressLint("HandlerLeak")
    private Handler timer_handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 1000:
                    // A tick that arrives after the live ended stops the chain by not re-posting.
                    if (isOver)
                    {
                        return;
                    }
                    // With init_count at 3, the first four ticks show 3, 2, 1 and GO, and GO sets
                    // isRecording. The fifth tick, at -1, hides the toast. From -2 on, each tick
                    // runs the clock.
                    if (init_count >= 0)
                    {
                        if (init_count == 0)
                        {
                            tvInit.setText("GO");
                            try
                            {
                                isRecording = true;
                            } catch (Exception e)
                            {
                                displayToastShort(e.getMessage());
                                Log.e("LiveRadioActivity", e.toString());
                            }
                        } else
                        {
                            tvInit.setText(" " + init_count + " ");
                        }
                        init_count--;
                    } else if (init_count == -1)
                    {
                        findViewById(R.id.loToast).setVisibility(View.GONE);
                        init_count--;
                    } else
                    {
                        // During a network error the toast stays visible and the clock holds,
                        // although the label is still redrawn.
                        if (!isNetError)
                        {
                            rlToast.setVisibility(View.GONE);
                            if (isRecording)
                            {
                                startTime = startTime + 1000;
                            }
                        }
                        // showTimeCount formats the counted milliseconds, e.g. 65000 shows
                        // 00:01:05.
                        String time = showTimeCount(startTime);
                        tvPlayTime.setText(time);

                    }
                    // Re-posting after handling keeps one tick per second while the live is
                    // running.
                    if (!isOver)
                    {
                        Message message = Message.obtain();
                        message.what = 1000;
                        timer_handler.sendMessageDelayed(message, 1000);
                    }
                    break;
                // msg.obj is a "speed|flag" string. Flag 0 shows the poor-network state, and any
                // other flag shows the speed part, e.g. "xx|1" displays "xx". Skipped while the
                // pusher has reported poor network, and split errors are swallowed.
                case NetWorkSpeedUtils.UPDATE_NET_SPEED:
                    try
                    {
                        if (!ifSDkPoor)
                        {
                            if (msg.obj.toString().split("\\|")[1].equals("0"))
                            {
                                tv4GStatus.setTextColor(getResources().getColor(R.color.red_normal));
                                ivWifiStatus.setImageDrawable(getResources().getDrawable(R.drawable.live_icon_wifi_failure));

                                tvNetSpeed.setVisibility(View.GONE);
                                tvNetPoor.setVisibility(View.VISIBLE);
                            } else
                            {
                                tv4GStatus.setTextColor(getResources().getColor(R.color.green1));
                                ivWifiStatus.setImageDrawable(getResources().getDrawable(R.drawable.live_icon_wifi_success));

                                tvNetSpeed.setVisibility(View.VISIBLE);
                                tvNetPoor.setVisibility(View.GONE);
                                tvNetSpeed.setText(msg.obj.toString().split("\\|")[0]);
                            }
                        }
                    } catch (Exception e)
                    {

                    }
                default:
                    break;
            }
        }
    };

    /**
     * Receives pusher callbacks re-posted onto the main thread, so the views can be changed here.
     */
    @SuppressLint("HandlerLeak")
    private Handler alivcLivePushNetwork_handler = new Handler()
    {
        public void handleMessage(android.os.Message msg)
        {

            switch (msg.what)
            {
                // Marks a network error. The toast shows reconnecting text, and the timer's clock
                // freezes until recovery.
                case onNetworkPoor:
                    isNetError = true;
                    rlToast.setVisibility(View.VISIBLE);
                    tvInit.setTextSize(18);
                    tvInit.setText(getString(R.string.activity_live_camera_network_error_reconnecting));
                    break;
                // Switches the main background during a reconnect. onReconnectSucceed restores it.
                case onReconnectStart:
                    isNetError = true;
                    findViewById(R.id.loMainFrame).setBackground(getResources().getDrawable(R.drawable.radio_bg2));
                    break;
                // Clears the error state only if one was set, so a recovery without an earlier
                // poor event changes nothing.
                case onNetworkRecovery:
                    if (isNetError)
                    {
                        isNetError = false;
                        tvInit.setText("");
                        rlToast.setVisibility(View.GONE);
                    }
                    break;
                // Uses show_Alert, whose OK goes to myClickListener and only closes the dialog.
                case onReconnectFail:
                    show_Alert(getString(R.string.activity_live_camera_reconnect_fail));
                    break;
                // After the push reconnects, recording resumes. The socket is signed in again and
                // a new connect is tried, which does nothing while a connection is still marked
                // active.
                case onReconnectSucceed:
                    findViewById(R.id.loMainFrame).setBackground(getResources().getDrawable(R.drawable.diantai_bg));
                    if (isNetError)
                    {
                        isRecording = true;
                        isNetError = false;
                        tvInit.setText("");
                        rlToast.setVisibility(View.GONE);
                        displayToastCenter(getString(R.string.activity_live_camera_reconnect_seccess));
                        onSign(SocketWorker);
                        onWebSoketConnect();
                    }
                    break;
                // With 3 tracks, playIndex 1 moves to 2 and playIndex 2 wraps to 0. Every row's
                // click flag is then rewritten, so only the new index is marked as playing.
                case onCompleted:
                    // The next track of the list, from the first again after the last.
                    List<MusicBean> datas = musicAdapter.getData();
                    playIndex = datas.size() - 1 > playIndex ? playIndex + 1 : 0;
                    playBean = datas.get(playIndex);
                    mAlivcLivePusher.startBGMAsync(playBean.getmPath());
                    for (int i = 0; i < datas.size(); i++)
                    {
                        datas.get(i).setClick(playIndex == i);
                        musicAdapter.setData(i, datas.get(i));
                    }
                    break;
            }
        }
    };
    /**
     * The single current confirm or alert dialog. A new show_Confirm or show_Alert replaces the
     * reference.
     */
    private MyBaseDialog dlg = null;


    /**
     * Each message carries one raw socket string under "info". Text that does not parse, or that
     * is not a JSON object, is dropped.
     */
    @SuppressLint("HandlerLeak")
    Handler sockethandler = new Handler()
    {
        public void handleMessage(android.os.Message msg)
        {
            Bundle bd = msg.getData();
            String str = bd.getString("info");
            LogUtil.e("sockethandler返回", str);
            JSONObject jsContentObj;
            try
            {
                // Parsing uses json-simple. A top-level array fails the cast and lands in the same
                // early return.
                jsContentObj = (JSONObject) JSONValue.parse(str);
            } catch (Exception e)
            {
                return;
            }
            if (jsContentObj == null)
                return;
            String type = MyUtil.getStrFromObj(jsContentObj.get("type"));
            ChatItem item;
            switch (type)
            {

                // Chat line. idx comes from member_id for saying_ptype 2 and from user_id for 3,
                // and other types leave it unset. getMsgStatus later sends idx as member_id.
                case "radio_say":
                    item = new ChatItem();
                    item.content = MyUtil.getStrFromObj(jsContentObj.get("content"));
                    item.image = MyUtil.getStrFromObj(jsContentObj.get("headimgurl"));
                    item.name = MyUtil.getStrFromObj(jsContentObj.get("name"));
                    item.type = MyUtil.getStrFromObj(jsContentObj.get("content_type"));
                    item.uType = MyUtil.getStrFromObj(jsContentObj.get("saying_ptype"));
                    item.createtime = MyUtil.getStrFromObj(jsContentObj.get("createtime"));
                    item.res_id = MyUtil.getStrFromObj(jsContentObj.get("res_id"));
                    item.comment_index = MyUtil.getStrFromObj(jsContentObj.get("comment_index"));

                    if (item.uType.equals("2"))
                    {
                        item.idx = MyUtil.getStrFromObj(jsContentObj.get("member_id"));
                    } else if (item.uType.equals("3"))
                    {
                        item.idx = MyUtil.getStrFromObj(jsContentObj.get("user_id"));
                    }
                    arrChatItems.add(item);

                    updateAdapter();
                    break;

                //点赞
                case "radio_like":
                    item = new ChatItem();
                    item.comment_index = MyUtil.getStrFromObj(jsContentObj.get("comment_index"));
                    item.content = MyUtil.getStrFromObj(jsContentObj.get("content"));
                    item.image = MyUtil.getStrFromObj(jsContentObj.get("headimgurl"));
                    item.name = MyUtil.getStrFromObj(jsContentObj.get("name"));
                    item.type = MyUtil.getStrFromObj(jsContentObj.get("content_type"));
                    item.uType = MyUtil.getStrFromObj(jsContentObj.get("saying_ptype"));
                    item.createtime = MyUtil.getStrFromObj(jsContentObj.get("createtime"));
                    item.res_id = MyUtil.getStrFromObj(jsContentObj.get("res_id"));

                    if (item.uType.equals("2"))
                    {
                        item.idx = MyUtil.getStrFromObj(jsContentObj.get("member_id"));
                    } else if (item.uType.equals("3"))
                    {
                        item.idx = MyUtil.getStrFromObj(jsContentObj.get("user_id"));
                    }
                    // Only likes whose special field is "no" enter the chat list. Other likes are
                    // parsed and then discarded.
                    if (MyUtil.getStrFromObj(jsContentObj.get("special")).equals("no"))
                    {
                        arrChatItems.add(item);

                        updateAdapter();
                    }
                    break;

                case "live_login":
                    int count = MyUtil.getIntFromObj(jsContentObj.get("online_num"));
                    String visitCount = "";
                    if (count > 10000)
                    {
                        // Counts above 10000 are shown in units of ten thousand with two decimals:
                        // 12345 becomes 1.2345, rounds half-up to 1.23 and gets the lbl_wan
                        // suffix. Exactly 10000 still shows 10000.
                        visitCount = BigDecimal.valueOf(count / 10000.0).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue() + getString(R.string.lbl_wan);
                    } else
                    {
                        visitCount = count + "";
                    }
                    tvVisiterCount.setText(visitCount);
                    tvVisiterCountMore.setText(visitCount);


                    // visitor_type 2 takes the name and avatar from the member_ fields.
                    if (MyUtil.getStrFromObj(jsContentObj.get("visitor_type")).equals("2"))
                    {
                        LiveSignBean bean_ = new LiveSignBean();
                        bean_.setImagel(MyUtil.getStrFromObj(jsContentObj.get("member_headimgurl")));
                        bean_.setName(MyUtil.getStrFromObj(jsContentObj.get("member_name")));
                        // A banner already on screen only gets the newest name plus the list size.
                        // The first arrival opens the banner, loads the avatar and posts a 1500 ms
                        // hide that also clears the list, which ends the window.
                        if (liveSignBeans.size() != 0)
                        {
                            liveSignBeans.add(bean_);
                            ((TextView) findViewById(R.id.tv_sign_name)).setText(bean_.getName() + String.format(getString(R.string.and_others_come_in), String.valueOf(liveSignBeans.size())));
                        } else
                        {
                            liveSignBeans.add(bean_);
                            findViewById(R.id.ll_show_sign).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.tv_sign_name)).setText(bean_.getName() + getString(R.string.come_in));
                            Glide.with(getApplicationContext()).load(MyGlideUtil.buildGlideUrl(bean_.getImagel()))
                                    .apply(RequestOptions.bitmapTransform(new CircleCrop())
                                            .placeholder(R.drawable.default_member)
                                            .error(R.drawable.default_member)).into(((ImageView) findViewById(R.id.iv_sign)));
                            sockethandler.postDelayed(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    findViewById(R.id.ll_show_sign).setVisibility(View.GONE);
                                    liveSignBeans.clear();
                                }
                            }, 1500);
                        }
                    } else if (MyUtil.getStrFromObj(jsContentObj.get("visitor_type")).equals("1"))
                    {
                        // visitor_type 1 takes the name from "name" but still reads the avatar
                        // from member_headimgurl.
                        LiveSignBean bean_ = new LiveSignBean();
                        bean_.setImagel(MyUtil.getStrFromObj(jsContentObj.get("member_headimgurl")));
                        bean_.setName(MyUtil.getStrFromObj(jsContentObj.get("name")));
                        if (liveSignBeans.size() != 0)
                        {
                            liveSignBeans.add(bean_);
                            ((TextView) findViewById(R.id.tv_sign_name)).setText(bean_.getName() + String.format(getString(R.string.and_others_come_in), String.valueOf(liveSignBeans.size())));
                        } else
                        {
                            liveSignBeans.add(bean_);
                            findViewById(R.id.ll_show_sign).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.tv_sign_name)).setText(bean_.getName() + getString(R.string.come_in));
                            MyGlideUtil.loadByBurglarproofChain(mContext, bean_.getImagel(), MyGlideUtil.getHeadOptions(), (ImageView) findViewById(R.id.iv_sign));

                            sockethandler.postDelayed(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    findViewById(R.id.ll_show_sign).setVisibility(View.GONE);
                                    liveSignBeans.clear();
                                }
                            }, 1500);
                        }
                    }
                    break;
                // Same handling as live_login, except that the banner stays up for 3000 ms and a
                // type 1 visitor takes the avatar from headimgurl.
                case "radio_login":
                    int count_o = MyUtil.getIntFromObj(jsContentObj.get("online_num"));
                    String visitCount_o = "";
                    if (count_o > 10000)
                    {
                        visitCount_o = BigDecimal.valueOf(count_o / 10000.0).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue() + getString(R.string.lbl_wan);
                    } else
                    {
                        visitCount_o = count_o + "";
                    }
                    tvVisiterCount.setText(visitCount_o);
                    tvVisiterCountMore.setText(visitCount_o);


                    if (MyUtil.getStrFromObj(jsContentObj.get("visitor_type")).equals("2"))
                    {
                        LiveSignBean bean_ = new LiveSignBean();
                        bean_.setImagel(MyUtil.getStrFromObj(jsContentObj.get("member_headimgurl")));
                        bean_.setName(MyUtil.getStrFromObj(jsContentObj.get("member_name")));
                        if (liveSignBeans.size() != 0)
                        {
                            liveSignBeans.add(bean_);
                            ((TextView) findViewById(R.id.tv_sign_name)).setText(bean_.getName() + String.format(getString(R.string.and_others_come_in), String.valueOf(liveSignBeans.size())));
                        } else
                        {
                            liveSignBeans.add(bean_);
                            findViewById(R.id.ll_show_sign).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.tv_sign_name)).setText(bean_.getName() + getString(R.string.come_in));
                            Glide.with(getApplicationContext()).load(MyGlideUtil.buildGlideUrl(bean_.getImagel()))
                                    .apply(RequestOptions.bitmapTransform(new CircleCrop())
                                            .placeholder(R.drawable.default_member)
                                            .error(R.drawable.default_member)).into(((ImageView) findViewById(R.id.iv_sign)));
                            sockethandler.postDelayed(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    findViewById(R.id.ll_show_sign).setVisibility(View.GONE);
                                    liveSignBeans.clear();
                                }
                            }, 3000);
                        }
                    } else if (MyUtil.getStrFromObj(jsContentObj.get("visitor_type")).equals("1"))
                    {
                        LiveSignBean bean_ = new LiveSignBean();
                        bean_.setImagel(MyUtil.getStrFromObj(jsContentObj.get("headimgurl")));
                        bean_.setName(MyUtil.getStrFromObj(jsContentObj.get("name")));
                        if (liveSignBeans.size() != 0)
                        {
                            liveSignBeans.add(bean_);
                            ((TextView) findViewById(R.id.tv_sign_name)).setText(bean_.getName() + String.format(getString(R.string.and_others_come_in), String.valueOf(liveSignBeans.size())));
                            // Unlike the other branches, a later type 1 arrival also swaps the
                            // banner avatar to the newest visitor.
                            MyGlideUtil.loadByBurglarproofChain(mContext, bean_.getImagel(), MyGlideUtil.getHeadOptions(), (ImageView) findViewById(R.id.iv_sign));
                        } else
                        {
                            liveSignBeans.add(bean_);
                            findViewById(R.id.ll_show_sign).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.tv_sign_name)).setText(bean_.getName() + getString(R.string.come_in));
                            MyGlideUtil.loadByBurglarproofChain(mContext, bean_.getImagel(), MyGlideUtil.getHeadOptions(), (ImageView) findViewById(R.id.iv_sign));

                            sockethandler.postDelayed(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    findViewById(R.id.ll_show_sign).setVisibility(View.GONE);
                                    liveSignBeans.clear();
                                }
                            }, 3000);
                        }
                    }
                    break;
                // The server ended the live. The dialog cannot be dismissed by an outside touch,
                // and its only button runs onLiveTuichu.
                case "end_live":
                    //直播结束
                    endLiveDialog = new BaseComplexDialog(LiveRadioActivity.this, new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            onLiveTuichu();
                            endLiveDialog.dismiss();
                        }
                    }, null, getString(R.string.lbl_enter));
                    endLiveDialog.setCanceledOnTouchOutside(false);
                    endLiveDialog.show(getResources().getString(R.string.warning_end_live));

                    break;
                // Acts only when the kicked user_id is this user. ErrorDialog then logs out and
                // opens a login screen.
                case "offline":
                    //被顶
                    if (MyUtil.getStrFromObj(jsContentObj.get("user_id")).equals(userBeanDB.getUserIdx()))
                    {
                        ErrorDialog(MyUtil.getStrFromObj(jsContentObj.get("msg")));
                    }
                    break;
                // Account frozen: same flow as end_live with a different message.
                case "block_master":
                    frozenialog = new BaseComplexDialog(LiveRadioActivity.this, new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            onLiveTuichu();
                            frozenialog.dismiss();
                        }
                    }, null, getString(R.string.lbl_enter));
                    frozenialog.setCanceledOnTouchOutside(false);
                    frozenialog.show(getResources().getString(R.string.warning_account_is_frozen));
                    break;
                // Picture messages carry the image URL in content and saying_id as idx.
                // content_type decides in AdpObjectList how the row is drawn.
                case "radio_send_img":
                    item = new ChatItem();
                    item.idx = MyUtil.getStrFromObj(jsContentObj.get("saying_id"));
                    item.content = MyUtil.getStrFromObj(jsContentObj.get("content"));
                    item.image = MyUtil.getStrFromObj(jsContentObj.get("headimgurl"));
                    item.name = MyUtil.getStrFromObj(jsContentObj.get("name"));
                    item.type = MyUtil.getStrFromObj(jsContentObj.get("content_type"));
                    arrChatItems.add(item);

                    updateAdapter();
                    break;
                // Type 3 gifts go to the floating animation queue; when action_way is not 1, the
                // present_img GIF also plays full size. Type 7 adds a chat row built from the
                // sender name and unit_price. Other types do nothing.
                case "radio_reward":
                    item = new ChatItem();
                    item.type = MyUtil.getStrFromObj(jsContentObj.get("content_type"));
                    if ("3".equals(item.type))
                    {
                        if (MyUtil.getIntFromObj(jsContentObj.get("action_way")) == 1)
                        {
                            LPAnimationManager.addAnimalMessage(new AnimMessage(MyUtil.getStrFromObj(jsContentObj.get("name")),
                                    MyUtil.getStrFromObj(jsContentObj.get("headimgurl")),
                                    MyUtil.getIntFromObj(jsContentObj.get("multiple")),
                                    MyUtil.getStrFromObj(jsContentObj.get("meaning")),
                                    MyUtil.getStrFromObj(jsContentObj.get("present_img"))));
                        } else
                        {
                            LPAnimationManager.addAnimalMessage(new AnimMessage(MyUtil.getStrFromObj(jsContentObj.get("name")),
                                    MyUtil.getStrFromObj(jsContentObj.get("headimgurl")),
                                    MyUtil.getIntFromObj(jsContentObj.get("multiple")),
                                    MyUtil.getStrFromObj(jsContentObj.get("meaning")),
                                    MyUtil.getStrFromObj(jsContentObj.get("present_img"))));
                            Glide.with(getApplicationContext()).asGif().load(MyUtil.getStrFromObj(jsContentObj.get("present_img")))
                                    .listener(new RequestListener<GifDrawable>()
                                    {
                                        @Override
                                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource)
                                        {
                                            ivIGiftGIF.setVisibility(View.GONE);
                                            return true;
                                        }

                                        @Override
                                        public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource)
                                        {
                                            ivIGiftGIF.setVisibility(View.VISIBLE);
                                            // Cancelling the previous hide lets each new gift
                                            // restart the timer, e.g. stay_time 3 hides the GIF
                                            // 3000 ms after the latest gift loaded.
                                            if (giftHideRunnable != null) sockethandler.removeCallbacks(giftHideRunnable);
                                            giftHideRunnable = new Runnable()
                                            {
                                                @Override
                                                public void run()
                                                {
                                                    ivIGiftGIF.setVisibility(View.GONE);
                                                }
                                            };
                                            sockethandler.postDelayed(giftHideRunnable, MyUtil.getIntFromObj(jsContentObj.get("stay_time")) * 1000);
                                            // Returning false lets Glide put the GIF into
                                            // ivIGiftGIF. The failure branch returns true after
                                            // hiding the view itself.
                                            return false;
                                        }
                                    }).into(ivIGiftGIF);
                        }
                    } else if ("7".equals(item.type))
                    {
                        item.name = MyUtil.getStrFromObj(jsContentObj.get("name")) + getResources().getString(R.string.activiti_liveradio_give_me) + "  ";
                        item.content = MyUtil.getStrFromObj(jsContentObj.get("unit_price")) + getResources().getString(R.string.activiti_liveradio_rad_package);


                        arrChatItems.add(item);

                        updateAdapter();
                    }
                    break;

                // A departure updates only the counts, with the same ten-thousand formatting. It
                // shows no banner.
                case "live_logout":
                    int count_ = MyUtil.getIntFromObj(jsContentObj.get("online_num"));
                    String visitCount_ = "";
                    if (count_ > 10000)
                    {
                        visitCount_ = BigDecimal.valueOf(count_ / 10000.0).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue() + getString(R.string.lbl_wan);
                    } else
                    {
                        visitCount_ = count_ + "";
                    }
                    tvVisiterCount.setText(visitCount_);

                    tvVisiterCountMore.setText(visitCount_);
                    break;
                // gag 0 means the room is banned. The icon, the label and ifAllBan change only
                // here, from the server's echo, and not when the anchor taps.
                case "banned_say":
                    if (MyUtil.getIntFromObj(jsContentObj.get("gag")) == 0)
                    {
                        displayToastShort(getResources().getString(R.string.activiti_liveradio_bansay_success));

                        banSayImage.setImageDrawable(getResources().getDrawable(R.drawable.live_popup_icon_ban));
                        banSayText.setText(getResources().getString(R.string.lbl_all_cancle_ban));
                        ifAllBan = true;
                    } else
                    {
                        displayToastShort(getResources().getString(R.string.activiti_liveradio_cancle_bansay_success));
                        banSayImage.setImageDrawable(getResources().getDrawable(R.drawable.live_popup_icon_ban_s));
                        banSayText.setText(getResources().getString(R.string.lbl_all_ban));
                        ifAllBan = false;
                    }
                    break;
                // Empty content means the notice was deleted. In both branches the popup closes,
                // the preference is updated and any pending banner hide is cancelled before the
                // new state applies.
                case "live_inform":
                    String newGongGao = MyUtil.getStrFromObj(jsContentObj.get("content"));
                    if (MyUtil.isEmpty(newGongGao))
                    {
                        displayToastShort(getResources().getString(R.string.activiti_liveradio_delete_success));
                        inputGongGaoET.setText("");
                        MyUtil.putStringPreferences(mContext, "Inform_data", "");
                        MyUtil.hideKeyboard(mContext, inputGongGaoET);
                        gongGaoPopupWindow.dismiss();
                        gongGaoHandler.removeCallbacksAndMessages(null);
                        ShowNewLL.setVisibility(View.GONE);
                        ShowNewTV.setEllipsize(TextUtils.TruncateAt.END);
                    } else
                    {
                        displayToastShort(getResources().getString(R.string.activiti_liveradio_send_success));
                        inputGongGaoET.setText("" + newGongGao);
                        MyUtil.putStringPreferences(mContext, "Inform_data", newGongGao);
                        MyUtil.hideKeyboard(mContext, inputGongGaoET);
                        gongGaoPopupWindow.dismiss();
                        gongGaoHandler.removeCallbacksAndMessages(null);
                        ShowNewLL.setVisibility(View.VISIBLE);
                        ShowNewTV.setText(newGongGao);
                        // The marquee only scrolls while the TextView is selected. A repeat limit
                        // of -1 keeps it scrolling until gongGaoHandler hides the banner 5000 ms
                        // later.
                        ShowNewTV.setSelected(true);
                        ShowNewTV.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                        ShowNewTV.setMarqueeRepeatLimit(-1);
                        gongGaoHandler.sendEmptyMessageDelayed(1, 5000);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Any message hides the notice banner and sets ellipsizing back from marquee to END.
     */
    Handler gongGaoHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            ShowNewLL.setVisibility(View.GONE);
            ShowNewTV.setEllipsize(TextUtils.TruncateAt.END);
        }
    };


    /**
     * Posted 4000 ms after the socket ends or closes. It sends a sign-in on the old socket
     * reference, then tries a new connect. onDestroy removes pending ones.
     */
    Handler connectSocketHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            onSign(SocketWorker);
            onWebSoketConnect();
        }
    };

    /**
     * platform listiner
     */
    PlatformActionListener listiner = new PlatformActionListener()
    {

        @Override
        public void onCancel(Platform arg0, int arg1)
        {
            // Share results go through showShareMessage, which posts to fxhandler so the toast is
            // shown by that handler.
            showShareMessage(getString(R.string.lbl_share_cancle));
        }

        @Override
        public void onComplete(Platform arg0, int arg1,
                               HashMap<String, Object> arg2)
        {
            showShareMessage(getString(R.string.lbl_share_success));
        }

        @Override
        public void onError(Platform arg0, int arg1, Throwable arg2)
        {
            showShareMessage(getString(R.string.lbl_share_error));
            Log.i("---------", arg2.toString());

        }
    };

    /**
     * Only type 200 shows a toast, with the "str" text. The content value is read and ignored.
     */
    private Handler fxhandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            int type = msg.getData().getInt("type");
            msg.getData().getString("content");
            if (type == 200)
            {
                String str = msg.getData().getString("str");
                Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * NEW_TASK lets a non-activity context launch this screen. The extras are the ones
     * RequestBuilder.build packs under a single "bundle" extra.
     */
    public static void startActivity(Context context, RequestBuilder requestBuilder) {
        Intent intent = requestBuilder.build(context);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * Order matters: getExtraData builds the config that init consumes, setContentView and
     * ButterKnife.bind come before any view lookup, and initView must run before the LLwangsu and
     * user header lines at the end.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Brings back the camera target file, so a capture result that arrives after recreation
        // can still be read.
        if (savedInstanceState != null && savedInstanceState.getString("photoUri") != null) {
            photoUri = new File(savedInstanceState.getString("photoUri"));
        }
        userBeanDB = UserDBUtils.getUserDB();
        getExtraData();
        // Without a course, liveId stays empty, pushUrl stays null and the product count stays 0.
        if (courseInfo!=null){
            liveId = courseInfo.getId();
            pushUrl = courseInfo.getRtmpurl();
            QRCode = courseInfo.getShare_url();
            nowProductCou = courseInfo.getMaibei_num();
        }
        setContentView(R.layout.activity_live_radio);
        ButterKnife.bind(this);
        liveSignBeans = new ArrayList<>();
        // The permission request runs asynchronously. The preview is not started here;
        // startPreview polls mHasPermission.
        permissionCheck();

        mAlivcLivePusher = new AlivcLivePusher();
        mAlivcLivePusher.init(mContext, mAlivcLivePushConfig);

        // These callbacks can arrive off the main thread. Some events are forwarded through the
        // handler, and the poor and recovery callbacks also change views on the UI thread.
        mAlivcLivePusher.setLivePushNetworkListener(new AlivcLivePushNetworkListener() {
            @Override
            public void onNetworkPoor(AlivcLivePusher pusher) {
                Message _message = Message.obtain();
                _message.what = onNetworkPoor;
                alivcLivePushNetwork_handler.sendMessage(_message);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tv4GStatus.setTextColor(getResources().getColor(R.color.red_normal));
                        ivWifiStatus.setImageDrawable(getResources().getDrawable(R.drawable.live_icon_wifi_failure));
                        tvNetSpeed.setVisibility(View.GONE);
                        tvNetPoor.setVisibility(View.VISIBLE);
                    }
                });
                // Set so that the timer's speed updates stop overwriting the red status until
                // onNetworkRecovery clears it.
                ifSDkPoor = true;
            }

            @Override
            public void onNetworkRecovery(AlivcLivePusher pusher) {
                Message _message = Message.obtain();
                _message.what = onNetworkRecovery;
                alivcLivePushNetwork_handler.sendMessage(_message);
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
            public void onPacketsLost(AlivcLivePusher pusher) {
            }

            @Override
            public void onReconnectStart(AlivcLivePusher pusher) {
                Message _message = Message.obtain();
                _message.what = onReconnectStart;
                alivcLivePushNetwork_handler.sendMessage(_message);
            }

            @Override
            public void onConnectFail(AlivcLivePusher pusher) {
            }

            @Override
            public void onReconnectFail(AlivcLivePusher pusher) {
                Message _message = Message.obtain();
                _message.what = onReconnectFail;
                alivcLivePushNetwork_handler.sendMessage(_message);

            }

            @Override
            public void onConnectionLost(AlivcLivePusher pusher) {
            }

            @Override
            public String onPushURLAuthenticationOverdue(AlivcLivePusher pusher) {
                return null;
            }

            @Override
            public void onSendMessage(AlivcLivePusher pusher) {
            }

            @Override
            public void onReconnectSucceed(AlivcLivePusher pusher) {
                Message _message = Message.obtain();
                _message.what = onReconnectSucceed;
                alivcLivePushNetwork_handler.sendMessage(_message);
            }

            @Override
            public void onSendDataTimeout(AlivcLivePusher pusher) {
            }
        });
        mAlivcLivePusher.setLivePushErrorListener(new AlivcLivePushErrorListener() {
            @Override
            public void onSystemError(AlivcLivePusher pusher, AlivcLivePushError error) {
                // Errors are only shown and logged. The push is neither stopped nor retried here.
                if (error != null) {
                    displayToastCenter(error.getMsg());
                    Log.e("LiveRadioActivity", error.getMsg());
                }
            }

            @Override
            public void onSDKError(AlivcLivePusher pusher, AlivcLivePushError error) {
                if (error != null) {
                    displayToastCenter(error.getMsg());
                    Log.e("LiveRadioActivity", error.getMsg());
                }

            }
        });
        mAlivcLivePusher.setLivePushInfoListener(new AlivcLivePushInfoListener() {
            @Override
            public void onPreviewStarted(AlivcLivePusher pusher) {
                Log.i("--------live", "onPreviewStarted");
            }

            @Override
            public void onFirstAVFramePushed(AlivcLivePusher pusher) {
            }

            @Override
            public void onPreviewStoped(AlivcLivePusher pusher) {
                Log.i("--------live", "onPreviewStoped");
            }

            @Override
            public void onPushStarted(AlivcLivePusher pusher) {
                Log.i("--------live", "onPushStarted");
                // Every push start turns background-music looping off in the pusher.
                mAlivcLivePusher.setBGMLoop(false);
            }

            @Override
            public void onPushPauesed(AlivcLivePusher pusher) {
                Log.i("--------live", "onPushPauesed");
            }

            @Override
            public void onPushResumed(AlivcLivePusher pusher) {
                Log.i("--------live", "onPushResumed");
            }

            @Override
            public void onPushStoped(AlivcLivePusher pusher) {
                Log.i("--------live", "onPushStoped");
            }

            @Override
            public void onPushRestarted(AlivcLivePusher pusher) {
                Log.i("--------live", "onPushRestarted");
            }

            @Override
            public void onFirstFramePreviewed(AlivcLivePusher pusher) {
                Log.i("--------live", "onFirstFramePreviewed");
            }

            @Override
            public void onDropFrame(AlivcLivePusher pusher, int countBef, int countAft) {
                Log.i("--------live", "onDropFrame");
            }

            @Override
            public void onAdjustBitRate(AlivcLivePusher pusher, int curBr, int targetBr) {
                Log.i("--------live", "onAdjustBitRate");
            }

            @Override
            public void onAdjustFps(AlivcLivePusher pusher, int curFps, int targetFps) {
                Log.i("--------live", "onAdjustFps");
            }
        });
        // The chat list is set up before the socket opens, so updateAdapter finds lvList when the
        // first message arrives.
        initListView();
        onWebSoketConnect();
        _CameraSurface = (SurfaceView) findViewById(R.id.camera_surface);
        // The surface callback decides when the preview starts, and a touch on it closes the chat
        // input.
        _CameraSurface.getHolder().addCallback(_CameraSurfaceCallback);
        _CameraSurface.setOnTouchListener(mOnTouchListener);
        initGongGaoPopupWindow();
        initBanSayPopupWindow();
        initView();
        btStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoadingDialog();
                OkUtil.postAnchor(this, new OkUtil.BasetParams() {
                    @Override
                    public void setHttpParams(HttpParams params) {
                        int record_status=1;
                        // is_record is 2 when the course's record_status is anything but 1, and 1
                        // otherwise; it is also 1 without a course. play_type 1 reports the start.
                        if (courseInfo!=null&&(courseInfo.record_status!=1))record_status=2;
                        else record_status=1;
                        params.put("api_type", OkUtil.LIVE);
                        params.put("uuid", userBeanDB.getUuid());
                        params.put("user_id", userBeanDB.getUserIdx());
                        params.put("live_id", liveId);
                        params.put("play_type", 1);
                        params.put("is_record", ""+record_status);
                    }
                }, new JsonCallback<ResponseBean>() {
                    @Override
                    public void onSuccess(Response<ResponseBean> response) {

                        // The push starts and the first countdown tick is posted only after the
                        // server accepts. ifStart then makes leaving ask for confirmation.
                        btStart.setVisibility(View.GONE);
                        rlToast.setVisibility(View.VISIBLE);
                        Message _message = Message.obtain();
                        _message.what = 1000;
                        timer_handler.sendMessageDelayed(_message, 1000);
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
        });
        // The share panel opens on entry, and back or a blank tap closes it.
        findViewById(R.id.llShare).setVisibility(View.VISIBLE);
        isShowShareLayout =  true;
        // The flow row is shown only when the WANGSU preference is true.
        if (MyUtil.getBooleanPreferencesW(this,MyUtil.WANGSU)){
            LLwangsu.setVisibility(View.VISIBLE);
        }else {
            LLwangsu.setVisibility(View.GONE);
        }
        MyGlideUtil.loadByBurglarproofChain(mContext,UserDBUtils.getUserDB().getUserIcon(),MyGlideUtil.getHeadOptions(),ivUserIcon);
        tvUserName.setText(UserDBUtils.getUserDB().getName());
    }

    /**
     * Full-screen focusable popup. A transparent background drawable is set so that outside
     * touches can dismiss it; its buttons go to myClickListener.
     */
    private void initGongGaoPopupWindow() {
        View inflate = LayoutInflater.from(this).inflate(R.layout.popuwindow_gonggao, null, false);
        gongGaoPopupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        gongGaoPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        gongGaoPopupWindow.setOutsideTouchable(true);
        gongGaoPopupWindow.setTouchable(true);
        canclegongGaoLL = (LinearLayout) inflate.findViewById(R.id.cancle_loGongGaoFrame);
        canclegongGaoLL.setOnClickListener(myClickListener);
        deleteGongGaoTV = (TextView) inflate.findViewById(R.id.tv_delete_gonggao_popuwindow);
        deleteGongGaoTV.setOnClickListener(myClickListener);
        sendGongGaoBT = (Button) inflate.findViewById(R.id.bt_send_gonggao_popuwindow);
        sendGongGaoBT.setOnClickListener(myClickListener);
        inputGongGaoET = (EditText) inflate.findViewById(R.id.et_input_gonggao_popuwindow);
    }

    /**
     * Ban popup for a single visitor. banSayPos picks the visitor, and its buttons route to
     * myClickListener.
     */
    private void initBanSayPopupWindow() {
        View inflate = LayoutInflater.from(this).inflate(R.layout.popuwindow_bansay, null, false);
        banSayPopupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        banSayPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        banSayPopupWindow.setOutsideTouchable(true);
        banSayPopupWindow.setTouchable(true);
        banSayAllLL = (LinearLayout) inflate.findViewById(R.id.ll_all_bansay_popuwindow);
        banSayAllLL.setOnClickListener(myClickListener);
        banSayHeadIV = (RoundedImageView) inflate.findViewById(R.id.iv_head_bansay_popuwindow);
        banSayNameTV = (TextView) inflate.findViewById(R.id.tv_name_bansay_popuwindow);
        ifBanTextView = (TextView) inflate.findViewById(R.id.tv_ifban_bansay_popuwindow);
        ifBanTextView.setOnClickListener(myClickListener);
        banSayCancleTV = (TextView) inflate.findViewById(R.id.tv_cancle_bansay_popuwindow);
        banSayCancleTV.setOnClickListener(myClickListener);
    }

    /**
     * isPage true reloads page 1 and replaces the list and the adapter. False requests visterPage
     * and appends the results to the current data.
     */
    private void getVister(final boolean isPage) {
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put(OkUtil.API_TYPE, OkUtil.GET_AUDIENCE_LIST);
                params.put("user_id", userBeanDB.getUserIdx());
                params.put("res_id", liveId);
                // Page 1 for a refresh, otherwise the stored next page.
                params.put("page", isPage ? 1 : visterPage);
            }
        }, new JsonCallback<AudienceNumberBean>() {
            @Override
            public void onSuccess(Response<AudienceNumberBean> response) {
                // The refresh spinner stops on success and on error.
                visterListView.onRefreshComplete();
                if (isPage) {
                    visterData = new ArrayList<>();
                    visterData.addAll(response.body().getAudience_list());
                    visterAdapter = new LiveVisterAdapter(LiveRadioActivity.this, visterData);
                    visterListView.setAdapter(visterAdapter);
                    visterPage = 2;
                } else {
                    visterData.addAll(response.body().getAudience_list());
                    visterAdapter.notifyDataSetChanged();
                    visterPage++;
                }
                // A page with fewer than 20 entries is taken as the last. E.g. pages of 20 and
                // then 7 first enable pull-up loading and then turn it off.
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
     * EasyPermissions denial. Request 1 is the album picker; anything else, such as the camera's
     * 0, gets the camera text.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode == 1) {
            Toast.makeText(this, getString(R.string.notice_image_selection_permissions), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, getString(R.string.notice_photographing_authority), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Reads the course from the "info" extra and fixes the push settings: 100 connect retries 3000
     * ms apart, audio only. The video fields are still filled with fixed values.
     */
    private void getExtraData() {
        courseInfo = (DetailCorseBean) getIntent().getSerializableExtra("info");
        if (mAlivcLivePushConfig == null) {
            mAlivcLivePushConfig = new AlivcLivePushConfig();
        }
        //链接重试次数
        mAlivcLivePushConfig.setConnectRetryCount(100);
        mAlivcLivePushConfig.setConnectRetryInterval(3000);
        mAlivcLivePushConfig.setResolution(AlivcResolutionEnum.RESOLUTION_180P);
        mAlivcLivePushConfig.setCameraType(AlivcLivePushCameraTypeEnum.CAMERA_TYPE_FRONT);
        mAlivcLivePushConfig.setFps(AlivcFpsEnum.FPS_8);
        mAlivcLivePushConfig.setQualityMode(AlivcQualityModeEnum.QM_CUSTOM);
        mAlivcLivePushConfig.setMinVideoBitrate(500);
        mAlivcLivePushConfig.setTargetVideoBitrate(500);
        mAlivcLivePushConfig.setInitialVideoBitrate(500);
        mAlivcLivePushConfig.setPreviewOrientation(AlivcPreviewOrientationEnum.ORIENTATION_PORTRAIT);
        mAlivcLivePushConfig.setAudioOnly(true);
    }

    /**
     * Asks for the microphone and camera groups. The rationale dialog lets the user retry or
     * leave, and both a grant that fails the final check and a permanent denial close the screen.
     */
    private void permissionCheck() {
        AndPermission.with(LiveRadioActivity.this)
                //权限组，可以同时请求多个权限组也可以单个权限
                .permission(Permission.Group.MICROPHONE, Permission.Group.CAMERA)
                //可以在这个里面进行第一次权限被拒后的弹窗
                .rationale(new Rationale<List<String>>() {
                    @Override
                    public void showRationale(Context context, List<String> data, final RequestExecutor executor) {
                        new AlertDialog.Builder(context)
                                .setCancelable(false)
                                .setTitle(getString(R.string.jurisdiction))
                                .setMessage(getString(R.string.required_privilege_prompts_for_live_broadcasting))
                                .setPositiveButton(getString(R.string.lbl_enter), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        // Resumes the paused request so the system prompt shows
                                        // again.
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
                })
                //权限同意
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        //去检测权限
                        if (EasyPermissions.hasPermissions(getApplication(), permissionManifest)) {
                            mHasPermission = true;
                        } else {
                            mHasPermission = false;
                            MyUtil.showToast(MyGlobal.getContext(), getString(R.string.refuse_required_privilege_prompts_for_live_broadcasting));
                            finish();
                        }
                    }
                })
                //说明有权限被拒
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // A permission the user will no longer be asked for ends the screen, since
                        // the live cannot run without it.
                        if (AndPermission.hasAlwaysDeniedPermission(LiveRadioActivity.this, permissions)) {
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

    /**
     * Closes the first open overlay in a fixed order: QR, more, share, music, add-music. Only with
     * none open does back exit, asking first once the live has started.
     */
    @Override
    public void onBackPressed() {
        if (isShowQRLayout) {
            findViewById(R.id.llQrCode).setVisibility(View.GONE);
            isShowQRLayout = false;
        } else if (isShowMoreLayout) {
            findViewById(R.id.llMore).setVisibility(View.GONE);
            buttombottonLinearLayout.setVisibility(View.VISIBLE);
            isShowMoreLayout = false;
        } else if (isShowShareLayout) {
            findViewById(R.id.llShare).setVisibility(View.GONE);
            isShowShareLayout = false;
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

    /**
     * Only a session marked over is reported again. It re-sends livePlay through setLive, clears
     * isOver and restarts the tick chain.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!isUserPaused) {
            if (isOver) {
                setLive();
                isOver = false;
                Message msg = Message.obtain();
                msg.what = 1000;
                timer_handler.sendMessageDelayed(msg, 1000);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Pending reconnect messages are removed first, and the socket callbacks are cleared before
     * close, so closing cannot schedule a new connect after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LPAnimationManager.release();
        connectSocketHandler.removeCallbacksAndMessages(null);
        if (SocketWorker != null) {
            SocketWorker.setEndCallback(null);
            SocketWorker.setClosedCallback(null);
            SocketWorker.close();
        }
        // Pairs with the registration in initBroadcastReceiver, which initView runs.
        unregisterReceiver(myReceiver);
        netWorkSpeedUtils.stopShowNetSpeed();
        //销毁推流
        try {
            // Stopping the push and the preview may throw when they are not running, so those
            // errors are ignored before destroy releases the pusher.
            if (mAlivcLivePusher.isPushing()) {
                mAlivcLivePusher.stopPush();
            }
            mAlivcLivePusher.stopPreview();
        } catch (Exception e) {
        }
        mAlivcLivePusher.destroy();
    }

    /**
     * Re-posts itself every 100 ms on a new main-thread Handler until permission is granted. There
     * is no limit on the number of retries.
     */
    private void startPreview() {
        if (!mHasPermission) {
            // 权限未就绪时稍后重试
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startPreview();
                }
            }, 100);
            return;
        }

        // Aspect fill crops the preview to cover the surface instead of letting it fit inside.
        mAlivcLivePusher.setPreviewMode(AlivcPreviewDisplayMode.ALIVC_LIVE_PUSHER_PREVIEW_ASPECT_FILL);
        //直接使用SurfaceView作为预览
        mAlivcLivePusher.startPreviewAysnc(_CameraSurface);
    }

    /**
     * Runs EasyPermissions' handling for the photo requests, then for request 1 sets
     * mHasPermission from whether camera or record-audio was denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        if (requestCode == 1) {
            boolean isAllPermissionGranted = true;
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    int resId = 0;
                    if (Manifest.permission.CAMERA.equals(permissions[i])) {
                        resId = R.string.no_camera_permission;
                    } else if (Manifest.permission.RECORD_AUDIO.equals(permissions[i])) {
                        resId = R.string.no_record_audio_permission;
                    }
                    // 只有相机和录音权限被拒才算缺少权限
                    if (resId != 0) {
                        isAllPermissionGranted = false;
                    }
                }
            }

            if (isAllPermissionGranted) {
                mHasPermission = true;
            } else {
                mHasPermission = false;
            }
        }
    }

    /**
     * Binds the remaining views and listeners, sets up the gift animation, the music lists and
     * their controls, the network speed display and the broadcast receiver, and fetches the
     * mini-program code.
     */
    private void initView() {
        simpleItemDialog = new SimpleItemDialog(mContext);
        findViewById(R.id.ivFenxiang).setOnClickListener(myClickListener);
        findViewById(R.id.ivTuichu).setOnClickListener(myClickListener);
        findViewById(R.id.ivChat).setOnClickListener(myClickListener);
        findViewById(R.id.btnSend).setOnClickListener(myClickListener);
        findViewById(R.id.ivSayClose).setOnClickListener(myClickListener);
        findViewById(R.id.llVisitedListHeader).setOnClickListener(myClickListener);
        findViewById(R.id.llCloseParticipateList).setOnClickListener(myClickListener);
        llShowVisterDialog.setOnClickListener(myClickListener);
        findViewById(R.id.llShareBlank).setOnClickListener(myClickListener);
        findViewById(R.id.llCancleShare).setOnClickListener(myClickListener);
        findViewById(R.id.llQRBlank).setOnClickListener(myClickListener);
        findViewById(R.id.llShareQrCode).setOnClickListener(myClickListener);
        findViewById(R.id.llWechat).setOnClickListener(myClickListener);
        findViewById(R.id.llWechatMiniProgram).setOnClickListener(myClickListener);
        findViewById(R.id.llWechatMoment).setOnClickListener(myClickListener);
        findViewById(R.id.llQQ).setOnClickListener(myClickListener);
        findViewById(R.id.llQQZone).setOnClickListener(myClickListener);
        findViewById(R.id.llCopyLink).setOnClickListener(myClickListener);
        findViewById(R.id.llMusic).setOnClickListener(myClickListener);
        findViewById(R.id.ll_music_blank).setOnClickListener(myClickListener);
        findViewById(R.id.add_music).setOnClickListener(myClickListener);
        findViewById(R.id.bt_add_music_back).setOnClickListener(myClickListener);

        findViewById(R.id.loLastSay).setVisibility(View.GONE);

        findViewById(R.id.ll_picture).setOnClickListener(myClickListener);
        findViewById(R.id.ivMore).setOnClickListener(myClickListener);
        findViewById(R.id.llMoreBlank).setOnClickListener(myClickListener);
        findViewById(R.id.llMute).setOnClickListener(myClickListener);

        ivIGiftGIF = findViewById(R.id.iv_Gift_GIF);

        llGongGao.setOnClickListener(myClickListener);
        llAllBan.setOnClickListener(myClickListener);

        setmuteImageView = findViewById(R.id.iv_setmute_live_activity);
        buttombottonLinearLayout = findViewById(R.id.ll_buttom_livecamera_activity);
        reMusic = findViewById(R.id.re_music);
        reAddMusic = findViewById(R.id.re_music_add);
        cbStartMusic = findViewById(R.id.cb_start_music);
        cbMuteMusic = findViewById(R.id.cb_mute_music);
        cbLoopMusic = findViewById(R.id.cb_loop_music);
        sbVolume = findViewById(R.id.sb_volume);

        //礼物飘屏
        LPAnimationManager.init(this);
        mGiftContainer = findViewById(R.id.ll_gift_container);
        LPAnimationManager.addGiftContainer(mGiftContainer);

        //音量进度监听
        sbVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The last slider value is kept so that switching music back on restores it.
                volume = progress;
                mAlivcLivePusher.setBGMVolume(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        findViewById(R.id.ivGoods).setOnClickListener(myClickListener);
        goodsCount = findViewById(R.id.tvGoddsCount);
        // Counts over 99 are shown as 99+, e.g. 150 shows 99+ and 99 shows 99.
        if (nowProductCou <= 99) {
            goodsCount.setText(nowProductCou + "");
        } else {
            goodsCount.setText("99+");
        }

        ivWifiStatus = findViewById(R.id.ivWifiStatus);
        tvNetSpeed = findViewById(R.id.tvNetSpeed);
        tv4GStatus = findViewById(R.id.tv4GStatus);
        LLwangsu = findViewById(R.id.flow_ll);
        tvNetPoor = findViewById(R.id.tvNetpoor);
        tvVisiterCount = findViewById(R.id.tvVisiterCount);
        ivUserIcon = findViewById(R.id.userIcon);
        tvUserName = findViewById(R.id.userName);
        tvVisiterCountMore = findViewById(R.id.tvVisiterCountMore);
        tvLastSay = findViewById(R.id.tvLastSay);
        tvInit = findViewById(R.id.tvInit);
        rlToast = findViewById(R.id.loToast);
        etContent = findViewById(R.id.etContent);
        // The input handles back itself. Its listener closes the chat frame, and returning true
        // keeps the activity from also handling that back press.
        etContent.setProcessingBack(true);
        etContent.setOnBackPressListener(new ChatEditText.OnBackPressListener() {
            @Override
            public boolean onBackPressed() {
                findViewById(R.id.loChatFrame).setVisibility(View.GONE);
                MyUtil.hideKeyboard(mContext);
                return true;
            }
        });
        // The clock starts at zero for this screen, and the timer adds to it only after the
        // countdown.
        startTime = 0l;
        tvPlayTime = findViewById(R.id.tvPlayTime);
        tvPlayTime.setText("00:00:00");

        // Speed readings are posted to timer_handler, which draws them. Display starts after a
        // 4000 ms delay.
        netWorkSpeedUtils = new NetWorkSpeedUtils(mContext, timer_handler);
        // 开始执行
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // 展示网速
                netWorkSpeedUtils.startShowNetSpeed();
            }
        }, 4000);

        // 初始化广播
        initBroadcastReceiver();

        // Downloads the mini-program code early, so the QR layout can show it from the cache.
        getMiniProgramQRCode();

        // 参与者列表
        visterListView = findViewById(R.id.lvListVisiter);
        visterListView.setOnRefreshListener(lvRefresh);
        visterListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        visterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The pull-to-refresh list counts its header as row 0, so subtracting one maps the
                // tapped row to its index in visterData.
                banSayPos = i - 1;
                MyGlideUtil.loadByBurglarproofChain(mContext, visterData.get(banSayPos).getHeadimgurl(), MyGlideUtil.getDefaulOptions(), banSayHeadIV);
                banSayNameTV.setText(visterData.get(banSayPos).getName() + "");

                // Status 2 means the visitor is already banned, so the popup offers to lift the
                // ban.
                if ("2".equals(visterData.get(banSayPos).getSay_status())) {
                    ifBanTextView.setText(getResources().getString(R.string.activiti_liveradio_cancle_bansay));
                } else {
                    ifBanTextView.setText(getResources().getString(R.string.activiti_liveradio_bansay));
                }
                banSayPopupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
            }
        });

        //设置音乐列表适配器
        musicAdapter = new MusicAdapter();

        reMusic.setLayoutManager(new LinearLayoutManager(this));
        reMusic.setAdapter(musicAdapter);

        //添加音乐列表适配器
        addMusicAdapter = new AddMusicAdapter();

        reAddMusic.setLayoutManager(new LinearLayoutManager(this));
        reAddMusic.setAdapter(addMusicAdapter);

        // The saved playlist fills the music list. With none saved, the controls are hidden and an
        // empty view with an add button is shown.
        if (MusicFileDBUtils.getMusicFileDB() != null) {
            musicAdapter.setNewData(MusicFileDBUtils.getMusicFileDB());
        } else {
            findViewById(R.id.ll_music_control).setVisibility(View.GONE);
            musicAdapter.setEmptyView(getErrorMusicView());
        }

        addMusicAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping a row in the add list toggles it between "in playlist" and "not in
                // playlist", keeping the playlist adapter and the saved store in step.
                MusicBean item = addMusicAdapter.getData().get(position);
                if (item.isSelect()) {

                    item.setSelect(false);

                    //遍历已经添加的音乐列表，找到相同的音乐删除，如果已经添加的音乐列表里面有该音乐，此时该音乐可能正在播放或者暂停
                    for (int i = 0; i < musicAdapter.getData().size(); i++) {
                        if (musicAdapter.getData().get(i).getId() == addMusicAdapter.getData().get(position).getId()) {
                            musicAdapter.remove(i);

                            if (musicAdapter.getData().size() == 0) {
                                findViewById(R.id.ll_music_control).setVisibility(View.GONE);
                                musicAdapter.setEmptyView(getErrorMusicView());
                            }

                            // If the removed track is the current playBean, the music stops and
                            // playBean is cleared, so the play checkbox later starts from the
                            // first track.
                            if (playBean != null && playBean.getId() == addMusicAdapter.getData().get(position).getId()) {

                                playBean = null;

                                mAlivcLivePusher.stopBGMAsync();
                                // Unchecking loop also unchecks play, whose listener sends a
                                // pause.
                                if (cbLoopMusic.isChecked()) {
                                    cbLoopMusic.setChecked(false);
                                    cbStartMusic.setChecked(false);
                                }
                            }
                        }
                    }

                    // Removes the track from the saved store whether or not it was found in the
                    // playlist.
                    MusicFileDBUtils.deleteMusic(item.getId());
                } else {
                    // Selecting saves the track, appends it to the playlist and reveals the music
                    // controls, removing the empty-state view added as a footer.
                    MusicFileDBUtils.addMusicFile(item);

                    musicAdapter.addData(item);
                    item.setSelect(true);
                    if (findViewById(R.id.ll_music_control).getVisibility() == View.GONE) {
                        findViewById(R.id.ll_music_control).setVisibility(View.VISIBLE);
                        musicAdapter.removeAllFooterView();
                    }
                }

                // Rewrites the row so its check mark matches the new selection.
                addMusicAdapter.setData(position, item);
            }
        });

        musicAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                // Removal from the playlist asks first. The confirm click stops the music if
                // needed, deletes the saved entry and removes the row.
                deletingMusicDialog = new TwoSimpleItemDialog(LiveRadioActivity.this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        deletingMusicDialog.dismiss();
                        MusicBean musicBean = (MusicBean) adapter.getData().get(position);

                        // The music stops only when the removed row is at the current index and is
                        // marked as playing.
                        if (position == playIndex) {
                            if (musicBean.isClick()) {
                                mAlivcLivePusher.stopBGMAsync();
                                cbStartMusic.setChecked(false);
                            }
                        }

                        MusicFileDBUtils.deleteMusic(musicBean.getId());
                        adapter.remove(position);

                        // With the last track gone, the controls hide and the add-button empty
                        // view returns.
                        if (adapter.getData().size() == 0) {
                            findViewById(R.id.ll_music_control).setVisibility(View.GONE);
                            musicAdapter.setEmptyView(getErrorMusicView());
                        }
                    }
                });
                deletingMusicDialog.show(getResources().getString(R.string.do_you_want_to_remove_songs));

            }
        });

        musicAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tapped row becomes the current track and is marked as playing, while every
                // other row is unmarked.
                playBean = (MusicBean) adapter.getData().get(position);
                playIndex = position;
                playBean.setClick(true);

                // Checking the box here fires its listener while playBean is already marked as
                // playing, so no resume is sent; startBGMAsync below starts the chosen file.
                if (!cbStartMusic.isChecked()) {
                    cbStartMusic.setChecked(true);
                }
                musicAdapter.setData(position, playBean);

                //当播放一首音乐的时候，其他音乐播放状态取消
                for (int i = 0; i < adapter.getData().size(); i++) {
                    if (i != position) {
                        MusicBean items = musicAdapter.getData().get(i);
                        items.setClick(false);
                        musicAdapter.setData(i, items);
                    }
                }

                mAlivcLivePusher.startBGMAsync(playBean.getmPath());
            }
        });

        mAlivcLivePusher.setLivePushBGMListener(new AlivcLivePushBGMListener() {
            @Override
            public void onOpenFailed() {
                //打开背景音乐文件失败后的回调
            }

            @Override
            public void onStarted() {
                //打开背景音乐成功后的回调
            }

            @Override
            public void onStoped() {
                //停止背景音乐
            }

            @Override
            public void onPaused() {
                //背景音乐暂停播放
            }

            @Override
            public void onResumed() {
                //背景音乐恢复播放
            }

            @Override
            public void onProgress(long curPosition, long duration) {
                //背景音乐播放进度
                Log.d("音乐进度", "总进度" + curPosition + "-----当前进度" + duration);
            }

            @Override
            public void onCompleted() {
                //背景音乐播放完成后的回调
                if (!cbLoopMusic.isChecked()) {
                    Message message = Message.obtain();
                    message.what = onCompleted;
                    alivcLivePushNetwork_handler.sendMessage(message);
                }
            }

            @Override
            public void onDownloadTimeout() {
                //获取背景音乐超时回调
            }
        });

        cbMuteMusic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Unchecked means no music sound: volume 0 and the slider disabled. Checked turns
                // the sound back on.
                if (!b) {
                    mAlivcLivePusher.setBGMVolume(0);
                    sbVolume.setEnabled(false);
                } else {
                    sbVolume.setEnabled(true);
                    // A remembered 0 would keep the music silent, so 30 is used instead.
                    if (volume == 0) {
                        mAlivcLivePusher.setBGMVolume(30);
                    } else {
                        mAlivcLivePusher.setBGMVolume(volume);
                    }
                }
            }
        });

        cbLoopMusic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Checked repeats one track. Unchecked leaves completion to advance through the
                // playlist.
                mAlivcLivePusher.setBGMLoop(b);
                if (b)
                    MyUtil.showToast(MyGlobal.getContext(),getString(R.string.music_single_cycle));
                else
                    MyUtil.showToast(MyGlobal.getContext(),getString(R.string.music_list_loop));
            }
        });

        cbStartMusic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                System.out.println("hbh--isChecked:" + isChecked);
                // With a current track, resume is sent only when the track is not marked as
                // playing. Without one, the first playlist entry starts.
                if (isChecked) {
                    if (playBean != null) {
                        if (!playBean.isClick()) {
                            mAlivcLivePusher.resumeBGM();
                        }
                        playBean.setClick(true);
                    } else {
                        // Index 0 is used without a size check. The play control is hidden
                        // whenever the playlist is empty.
                        playBean = musicAdapter.getData().get(0);
                        playIndex = 0;
                        mAlivcLivePusher.startBGMAsync(playBean.getmPath());
                        playBean.setClick(true);
                        musicAdapter.setData(playIndex, playBean);
                    }
                } else {
                    // playBean is cleared when the playing song is removed from the list
                    if (playBean != null) {
                        playBean.setClick(false);
                    }
                    // Pausing keeps playBean, so checking again resumes the same track.
                    mAlivcLivePusher.pauseBGM();
                }
            }
        });

    }

    /**
     * Opens the action sheet with request code 0x1a7, which is 423. The item ids 1000 and 1001
     * come back as "selected", and onActivityResult routes them to the camera or the album.
     */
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
            selectionIntent.putExtra("actionList", arrActionItems);
        }

        startActivityForResult(selectionIntent, 0x1a7);
    }

    /**
     * Applies mute to the pusher and swaps the button's icon and label. Exceptions are only
     * logged, so the flag in f_mute may already be flipped even if this fails.
     */
    private void switchMute(boolean isChecked)
    {
        try
        {
            findViewById(R.id.llMute).setSelected(isChecked);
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


    /**
     * Pull-to-refresh is turned off, and only the inner ListView is used, with a header holding a
     * fixed info line. adpObjectList is still null here; updateAdapter builds and attaches it on
     * the first message.
     */
    private void initListView()
    {
        lvList = findViewById(R.id.lvList);
        actualList = lvList.getRefreshableView();
        lvList.setScrollingWhileRefreshingEnabled(true);
        lvList.setMode(PullToRefreshBase.Mode.DISABLED);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View adapterHead = inflater.inflate(R.layout.adapter_livechat_head, null);
        TextView text = adapterHead.findViewById(R.id.tv_text_livechat_header_adapter);

        text.setText(getResources().getString(R.string.activity_live_camera_info_text1));
        actualList.addHeaderView(adapterHead);


        lvList.setAdapter(adpObjectList);

        actualList.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch-down on the chat closes the input. Returning false lets the list keep
                // scrolling.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    findViewById(R.id.loChatFrame).setVisibility(View.GONE);
                    MyUtil.hideKeyboard(mContext);
                }
                return false;
            }
        });
    }

    /**
     * Ends the session: stops the tick chain and the push, reports play_type 0 through setLive,
     * then opens the end screen with the course and closes this one.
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
     * Attaches the adapter on first use, trims the oldest item once there are more than 300,
     * refreshes the list and scrolls to the newest item.
     */
    void updateAdapter()
    {
        if(adpObjectList == null)
        {
            adpObjectList = new AdpObjectList(this, arrChatItems);
            lvList.setAdapter(adpObjectList);
        }
        // Called after each add, so at 301 items one is dropped and the list stays at 300.
        if(adpObjectList != null && adpObjectList.getCount()>300) arrChatItems.remove(0);
        adpObjectList.notifyDataSetChanged();
        MyUtil.scrollListViewTo(actualList, arrChatItems.size()-1);
    }



    /**
     * 分享小程序加载小程序信息
     */
    private void shareMiniProgram() {

        // The server answers "config" with a mini-program path and user name for share code 10, or
        // "picture" with an image URL for code 11. Missing values show an error toast instead of
        // sharing.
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
        // Requests a code 100 wide for the room. The downloaded bitmap is cached in miniQRcode and
        // shown in llXiaoChengXu, which stays hidden until then.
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
        // Uses the cached mini-program bitmap when present, otherwise starts a new download, then
        // draws the share URL's QR code at 500×500.
        if(miniQRcode!=null){
            ivMiniCode = findViewById(R.id.ivMiniCode);
            ivMiniCode.setImageBitmap(miniQRcode);
        }else{
            getMiniProgramQRCode();
        }
        findViewById(R.id.llQrCode).setVisibility(View.VISIBLE);
        ivQRCode = findViewById(R.id.ivQRCode);
        Bitmap bitmap = createQRImage(QRCode, 500, 500);
        ivQRCode.setImageBitmap(bitmap);
        isShowQRLayout = true;
    }

    /*
     * 生成二维码图片
     */
    public Bitmap createQRImage(String url, final int width, final int height) {
        // An empty or null URL returns null, which leaves ivQRCode blank. Encoding uses UTF-8.
        try {
            if (url == null || "".equals(url) || url.length() < 1)
                return null;
            Hashtable<EncodeHintType, String> hst = new Hashtable();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            BitMatrix bitMatrix = new QRCodeWriter().encode(url,
                    BarcodeFormat.QR_CODE, width, height, hst);
            // One ARGB int per pixel, e.g. 500×500 needs 250000 entries, filled row by row at
            // index y*width+x.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (bitMatrix.get(x, y)) {
                        // Set modules are opaque black and the rest opaque white.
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
     * getThread_flag blocks a second call while one is marked running. The request reports
     * livePlay, with is_record computed as in the start button.
     */
    private void setLive() {
        if(getThread_flag())
            return;
        setThread_flag(true);
        showLoadingDialog();
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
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
                // States 1 and 3 resume the push. States 2 and 0 stop it and send a local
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
                // A failed report stops the push, whatever state was requested.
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
     * Splits the milliseconds into hours, minutes and seconds and keeps the last two digits of
     * each, padded with a leading zero, e.g. 3725000 ms is 01:02:05. 360000000 ms (100 hours) or
     * more returns 00:00:00.
     */
    public String showTimeCount(long time) {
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

    /**
     * Both buttons go to myClickListener, where btn_confirm_ok acts on dlgType and btn_confirm_no
     * only dismisses. Errors while showing are ignored.
     */
    public void show_Confirm(String content) {
        try {
            dlg = new MyBaseDialog(mContext, R.style.Theme_Transparent, "dlgConfirm", "", content,
                    myClickListener, myClickListener);
            dlg.show();
        } catch (Exception e) {
        }
    }

    /**
     * An alert has only the OK button, which myClickListener dismisses.
     */
    public void show_Alert(String content) {
        try {
            dlg = new MyBaseDialog(mContext, R.style.Theme_Transparent, "dlgAlert", "", content,
                    myClickListener, null);
            dlg.show();
        } catch (Exception e) {
        }
    }

    /**
     * The flag blocks a second connect while one is pending or open. The end and close callbacks
     * and a failed connect (ex != null) clear it, which lets a later call connect again.
     */
    private void onWebSoketConnect() {

        if(ifsocketConnecting ==false) {

            ifsocketConnecting = true;


            String host = UserDBUtils.getUserDB().getSocketUrl();

            // The address comes from the stored user. On success this socket replaces SocketWorker
            // and is signed in at once.
            AsyncHttpClient.getDefaultInstance().websocket(host, null, new AsyncHttpClient.WebSocketConnectCallback() {
                @Override
                public void onCompleted(Exception ex, WebSocket webSocket) {
                    if (ex != null) {
                        ex.printStackTrace();
                        ifsocketConnecting = false;
                        return;
                    }
                    SocketWorker = webSocket;
                    onSign(webSocket);
                    webSocket.setStringCallback(new WebSocket.StringCallback() {
                        // Text arrives on the socket library's thread, so it is handed to
                        // sockethandler to be parsed and drawn on the main thread.
                        public void onStringAvailable(String s) {
                            Bundle b = new Bundle();
                            b.putString("info", s);
                            Message msg = new Message();
                            msg.setData(b);
                            sockethandler.sendMessage(msg);
                        }
                    });

                    // An ended socket clears the flag and schedules a reconnect through
                    // connectSocketHandler 4000 ms later.
                    webSocket.setEndCallback(new CompletedCallback() {
                        @Override
                        public void onCompleted(Exception ex) {

                            ifsocketConnecting = false;
                            connectSocketHandler.sendEmptyMessageDelayed(1, 4000);
                        }
                    });
                    webSocket.setClosedCallback(new CompletedCallback() {
                        @Override
                        public void onCompleted(Exception ex) {
                            // The closed callback also sends a sign-in on the current reference
                            // before scheduling the same reconnect.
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
     * Sends a live_login JSON with the user's uuid, the live room and the socket session id, which
     * joins this socket to the room.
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
        // A null socket is skipped, so callers may pass SocketWorker before any connect has
        // succeeded.
        if (webSocket != null) webSocket.send(str);

    }

    /**
     * isBanSay 0 bans the whole room and 1 lifts the ban. The UI changes only when the server
     * echoes banned_say back.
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
                // content carries a fixed notice text matching the action, and gag carries the
                // same 0 or 1.
                if(isBanSay==0) object.put("content", "主播设置全体禁言");
                else object.put("content", "主播取消全体禁言");
                object.put("gag", isBanSay);
                object.put("s_id", UserDBUtils.getUserDB().getWebsocketSId());
                object.put("user_uuid", UserDBUtils.getUserDB().getUuid());
                str = object.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // If the socket is null, the exception here goes to the catch, which shows an error
            // and tries to reconnect.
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


    /**
     * Sends the editor text as a live_inform with content_type 5. The popup closes and the banner
     * updates only when the echo arrives.
     */
    public void sendGongGao() {
        try {
            String sid = UserDBUtils.getUserDB().getWebsocketSId();
            org.json.JSONObject obj = new org.json.JSONObject();
            String ss = "";
            try {
                obj.put("type", "live_inform");
                obj.put("content", inputGongGaoET.getText().toString());
                obj.put("content_type", 5);
                obj.put("s_id", sid);
                obj.put("user_uuid", UserDBUtils.getUserDB().getUuid());
                ss = obj.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SocketWorker.send(ss);
        } catch (Exception e) {
            displayToastCenter( getString(R.string.alert_videoproduct_error));
            onSign(SocketWorker);
            onWebSoketConnect();
        }
    }

    /**
     * Same message with no content field, which the live_inform echo treats as a deletion.
     */
    public void deleteGongGao() {
        try {
            String sid = UserDBUtils.getUserDB().getWebsocketSId();
            org.json.JSONObject obj = new org.json.JSONObject();
            String ss = "";
            try {
                obj.put("type", "live_inform");
                obj.put("content_type", 5);
                obj.put("s_id", sid);
                obj.put("user_uuid", UserDBUtils.getUserDB().getUuid());
                ss = obj.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SocketWorker.send(ss);
        } catch (Exception e) {
            displayToastCenter( getString(R.string.alert_videoproduct_error));
            onSign(SocketWorker);
            onWebSoketConnect();
        }
    }

    /**
     * Blank text and text over 100 characters are dropped without a message.
     */
    private void onVideoSay() {
        try {
            String text = etContent.getText().toString();
            if (text.trim().equals("")) {
                return;
            }
            if (text.length() > 100) {
                return;
            }
            String sid = UserDBUtils.getUserDB().getWebsocketSId();
            org.json.JSONObject obj = new org.json.JSONObject();
            String ss = "";
            try {
                obj.put("type", "radio_say");
                obj.put("user_id", UserDBUtils.getUserDB().getUserIdx());
                obj.put("user_uuid", UserDBUtils.getUserDB().getUuid());
                obj.put("user_name", UserDBUtils.getUserDB().getUserName());
                obj.put("user_headimgurl", UserDBUtils.getUserDB().getUserIcon());
                obj.put("content", text);
                obj.put("s_id", sid);
                ss = obj.toString();

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The line is shown in tvLastSay and the input cleared only after send returns.
            SocketWorker.send(ss);
            tvLastSay.setText(text);
            etContent.setText("");
        } catch (Exception e) {
            displayToastCenter(getString(R.string.alert_videosay_error));
            onSign(SocketWorker);
            onWebSoketConnect();
        }
    }

    //无WIFI提示
    private void showNoWIFI() {
        // Cancel leaves for the course preview page with liveId and closes this screen. Confirm
        // keeps the live running on mobile data.
        twoSimpleItemDialog = new BaseComplexDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_cancle_twosimple_dialog:
                        twoSimpleItemDialog.dismiss();
                        start(PreviewCorseActivity.class, new BaseIntent() {
                            @Override
                            public void setIntent(Intent intent) {
                                intent.putExtra("id", liveId);
                            }
                        });
                        finish();
                        break;
                    case R.id.tv_confirm_twosimple_dialog:
                        twoSimpleItemDialog.dismiss();
                        break;
                }
            }
        }, getString(R.string.lbl_cancle), getString(R.string.lbl_enter));
        twoSimpleItemDialog.setCanceledOnTouchOutside(false);
        twoSimpleItemDialog.show(getResources().getString(R.string.no_wifi_dialog_tips));
    }

    //点击分享第三方

    void shareThirdparty(int type) {
        // Without a course there is nothing to share. All codes use the course's share URL, title,
        // intro and cover; 5, 7, 8 and 9 look the platform up by name.
        if (courseInfo == null) return;
        String url = courseInfo.getShare_url();
        String title = courseInfo.getTitle();
        String intro = courseInfo.getShare_intro();
        String cover = courseInfo.getCover();
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setText(intro);
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitleUrl(url);
        sp.setImageUrl(cover);
        sp.setUrl(url);
        Platform dump = null;
        if (type == 2) {
            dump = ShareSDK.getPlatform(WechatMoments.NAME);// 朋友圈
        } else if (type == 1) {
            dump = ShareSDK.getPlatform(Wechat.NAME);// 微信好友
        } else if (type == 6) {
            dump = ShareSDK.getPlatform(QZone.NAME);// QQ空间
        } else if (type == 3) {
            dump = ShareSDK.getPlatform(QQ.NAME);// qq好友
        } else if (type == 5) {
            dump = ShareSDK.getPlatform("SinaWeibo");// 新浪微博
        } else if (type == 7) {
            dump = ShareSDK.getPlatform("TencentWeibo");// 腾讯微博
        } else if (type == 8) {
            dump = ShareSDK.getPlatform("ShortMessage");// 短信
        } else if (type == 9) {
            dump = ShareSDK.getPlatform("Email");// 邮箱
        } else if (type == 10) {
            // Code 10 registers the mini-program user name and path for the Wechat platform, then
            // builds fresh params typed as a mini-program share.
            dump = ShareSDK.getPlatform(Wechat.NAME);
            HashMap<String, Object> hashMap = new HashMap<String, Object>();
            hashMap.put("userName", shareMiniName);
            hashMap.put("path", shareMiniPath);
            ShareSDK.setPlatformDevInfo(Wechat.NAME, hashMap);

            sp = new Platform.ShareParams();
            sp.setTitle(title);
            sp.setText(intro);
            sp.setTitleUrl(url);
            sp.setImageUrl(cover);
            sp.setUrl(url);
            sp.setShareType(Platform.SHARE_WXMINIPROGRAM);    //程序类型的分享
        } else if (type == 11) {  //微信小程序图片分享
            // Code 11 keeps the webpage params but switches to an image share of the mini-program
            // picture.
            dump = ShareSDK.getPlatform(Wechat.NAME);
            sp.setShareType(Platform.SHARE_IMAGE);    //图片类型的分享

            sp.setImageUrl(shareMiniImg);
        }
        try {
            // Results go to listiner. Share errors are swallowed here.
            dump.setPlatformActionListener(listiner);
            dump.share(sp);
        } catch (Exception e) {
        }
    }

    /**
     * Builds a type 200 message for fxhandler, which shows the string as a toast.
     */
    void showShareMessage(String string) {
        try {
            Handler handler = fxhandler;
            Message mesg = handler.obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putInt("type", 200);
            bundle.putString("content", "ok");
            bundle.putString("str", string);
            mesg.setData(bundle);
            fxhandler.sendMessage(mesg);
        } catch (Exception e) {
        }
    }

    //注册广播
    private void initBroadcastReceiver() {
        //注册广播
        IntentFilter intentFilter = new IntentFilter();
        // The share-OK action is received but has no effect in onReceive. Connectivity changes
        // update the network indicator.
        intentFilter.addAction("com.star.alivc.action.RefreshFenxiangOK");//刷新分享OK的广播
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);//网络状态
        myReceiver = new MyBroadcastReceiver();
        registerReceiver(myReceiver, intentFilter);
    }

    //空布局
    private View getErrorView() {
        // The parent only supplies layout params. With attach false, the view is returned without
        // being added.
        View inflate = getLayoutInflater().inflate(R.layout.list_empty_view, (ViewGroup) reAddMusic.getParent(), false);
        return inflate;
    }

    //无课件布局
    private View getErrorMusicView() {
        // Empty playlist view. Its bt_add button opens the add-music list through myClickListener.
        View inflate = getLayoutInflater().inflate(R.layout.error_add_music_view, (ViewGroup) reAddMusic.getParent(), false);
        inflate.findViewById(R.id.bt_add).setOnClickListener(myClickListener);
        return inflate;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the camera path needs saving. onCreate rebuilds photoUri from it.
        if (photoUri != null) {
            outState.putString("photoUri", photoUri.getAbsolutePath());
        }
    }

    /**
     * Only RESULT_OK is handled. Codes 1 and 34 return a photo to upload, and 423 returns the
     * action sheet choice.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 1 || requestCode == 34) {
            // Code 1 takes the first photo picked in the album, and 34 the file the camera wrote
            // to photoUri.
            final String pathName = requestCode == 1 ? BGAPhotoPickerActivity.getSelectedPhotos(result).get(0) : photoUri.getAbsolutePath();
            // 压缩图片
            Glide.with(this).asBitmap().load(pathName).apply(MyGlideUtil.getDefaulOptions()).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // The bitmap is re-encoded as JPEG at quality 100 and sent as a single form
                    // part.
                    resource.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    MultipartBody.Builder builder = new MultipartBody.Builder();
                    builder.setType(MultipartBody.FORM);
                    // The part name is the current millisecond time, and img_names lists it as a
                    // JSON array, e.g. part "12345" gives ["12345"].
                    StringBuffer sb = new StringBuffer().append("[");
                    long currentTimeMillis = System.currentTimeMillis();
                    builder.addFormDataPart(String.valueOf(currentTimeMillis), null, RetrofitUtils.createPartFrombytes(baos.toByteArray()));
                    sb.append("\"" + String.valueOf(currentTimeMillis) + "\"").append("]");
                    postFiles(builder, sb.toString());
                }
            });
        } else if (requestCode == 423) {
            if (result != null) {
                int selected = result.getIntExtra("selected", 0);
                switch (selected) {
                    case 1000:
                        choicePhotoCamera();
                        break;
                    case 1001:
                        choicePhotoWrapper();
                        break;
                }
            }
        }
    }

    /**
     * Adds the upload API type and user id, then posts the form. The first returned path is sent
     * to the room as a picture.
     */
    private void postFiles(MultipartBody.Builder builder, String types) {
        showLoadingDialog();
        builder.addFormDataPart(OkUtil.API_TYPE, OkUtil.MULTIPLE_UPLOAD_IMG);
        builder.addFormDataPart("user_id", UserDBUtils.getUserDB().getUserIdx());
        builder.addFormDataPart("img_names", types);
        OkUtil.postFiles(this, builder, new JsonCallback<FileBean>() {
            @Override
            public void onSuccess(Response<FileBean> response) {
                FileInfoBean fileInfoBean = response.body().getRs().get(0);
                sendPicture(fileInfoBean.getComplete_img_path());
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }
        });
    }

    /**
     * Sends the uploaded image URL as radio_send_img. The room echo is what adds it to the chat.
     */
    private void sendPicture(String path) {
        try {
            org.json.JSONObject obj = new org.json.JSONObject();
            try {
                obj.put("type", "radio_send_img");
                obj.put("user_uuid", userBeanDB.getUuid());
                obj.put("content", path);
                obj.put("s_id", userBeanDB.getWebsocketSId());
                String ss = obj.toString();
                SocketWorker.send(ss);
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
     * EasyPermissions calls this again after request 0 is granted, so the capture starts once both
     * permissions exist.
     */
    @AfterPermissionGranted(0)
    private void choicePhotoCamera() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {
            takePicture();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.no_camera_permission),
                    0, perms);
        }
    }

    /**
     * Writes to IMG_ on external storage, named by the current millisecond time. The directory is
     * created when missing.
     */
    private void takePicture() {
        photoUri = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/IMG_/" + System.currentTimeMillis() + ".jpg");
        if (!photoUri.getParentFile().exists())
            photoUri.getParentFile().mkdirs();
        Uri fileUri;
        if (Build.VERSION.SDK_INT >= 24) {
            fileUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName(), photoUri);
        } else {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
                fileUri = Uri.fromFile(photoUri);
            else fileUri = InternalStorageContentProvider.CONTENT_URI;
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        startActivityForResult(intent, 34);
    }

    /**
     * Album picker limited to one photo. EasyPermissions calls it again after request 1 is
     * granted.
     */
    @AfterPermissionGranted(1)
    private void choicePhotoWrapper() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {
            Intent photoPickerIntent = new BGAPhotoPickerActivity.IntentBuilder(this).cameraFileDir(null)
                    .maxChooseCount(1).selectedPhotos(null).pauseOnScroll(false).build();
            startActivityForResult(photoPickerIntent, 1);
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.error_image_selection_permissions),
                    1, perms);
        }
    }

    /**
     * Shown when this account is signed in elsewhere. The only button closes every activity,
     * clears the stored user and opens a login screen.
     */
    private void ErrorDialog(String  msg) {
        final int colorSkin = AppCompile.getColorSkin();
        Context context = MyGlobal.getContext();
        Resources resources = context.getResources();
        String lblTips = resources.getString(R.string.lbl_tips);
        String lblIntegralCancel = resources.getString(R.string.lbl_enter);
        StyledDialog.buildIosAlert(lblTips, msg, new MyDialogListener() {
            @Override
            public void onFirst() {
                ActivityManager.finishAll();
                MyGlobal application = (MyGlobal) MyGlobal.getContext().getApplicationContext();
                Intent intent;
                // Login type 2 goes to zLoginActivity with callType 3, and any other type goes to
                // the phone login screen.
                if (UserDBUtils.getUserDB().getLoginType() == 2){
                    intent = new Intent(MyGlobal.getContext(), zLoginActivity.class);
                    intent.putExtra("callType", 3);
                }else {
                    intent = new Intent(MyGlobal.getContext(), AudiencePhoneLoginActivityV2.class);
                    intent.putExtra("loginType", "TYPE_PHONE_ACCOUNT");

                }
                UserDBUtils.Cancellation();
                // NEW_TASK is needed because the login screen is started from the application
                // context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                application.startActivity(intent);
            }

            @Override
            public void onSecond() {
            }
        }).setBtnSize(16).setBtnText(lblIntegralCancel).setBtnColor(0, colorSkin, 0).show();
    }


    /**
     * Fetches the member's delete and say status, then opens the comment operation dialog. The
     * avatar disabled on tap is enabled again when the request finishes.
     */
    private void getMsgStatus(final ChatItem item, final View view) {
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put(OkUtil.API_TYPE, OkUtil.GET_MEMBER_MSG_STATUS);
                params.put("user_id", UserDBUtils.getUserDB().getUserIdx());
                params.put("member_id", item.idx);
                // member_type is 2 for uType "4" and 1 for anything else.
                params.put("member_type", "4".equals(item.uType) ? 2 : 1);
            }
        }, new JsonCallback<MsgStatusBean>() {

            @Override
            public void onFinish() {
                super.onFinish();
                view.setEnabled(true);
            }

            @Override
            public void onSuccess(Response<MsgStatusBean> response) {
                Bundle bundle = new Bundle();
                item.setDelete_status(response.body().getDelete_status());
                item.setSay_status(response.body().getSay_status());
                bundle.putSerializable("data", item);
                CommentOperationDialog.getInstance(bundle, getSupportFragmentManager(), "CommentOperationDialog").setOnDateInputListener(new CommentOperationDialog.CommentOperationDialog_Listener() {
                    @Override
                    public void getDataFrom_DialogFragment(int type, int pos) {
                        // Type 2 from the dialog removes the chat item at pos and refreshes the
                        // list.
                        if (type == 2) {
                            arrChatItems.remove(pos);
                            updateAdapter();
                        }
                    }
                });
            }
        });
    }

    /**
     * The product popup takes half the screen height, and its content is set up by
     * setPopupRelateView.
     */
    private void popupRelate() {
        int popupHeight = ScreenUtils.getScreenHeight(mContext) / 2;
        popWinRelate = new CommonPopupWindow.Builder(mContext)
                .setView(R.layout.popwin_live_relate_type_home)
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, popupHeight)
                .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                    @Override
                    public void getChildView(View view, int layoutResId, PopupWindow window) {
                        setPopupRelateView(view, window);
                    }
                }).setOutsideTouchable(true).create();
        popWinRelate.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Does nothing while no socket has connected yet.
     */
    private void sendMsg(String str) {
        System.out.println("hbh--send:" + str);
        if (null != SocketWorker) {
            SocketWorker.send(str);
        }
    }

    /**
     * Each product push or coupon chosen in the popup becomes a JSON message sent to the room with
     * this user's session id and uuid.
     */
    private void setPopupRelateView(View popRelateView, PopupWindow popupWindow) {
        relateHelper = new LiveRTCRelateHelper(LiveRadioActivity.this, popRelateView, popupWindow, liveId);
        relateHelper.setParamData(courseInfo);
        relateHelper.setPushActionListener(new LiveRTCRelateHelper.onPushActionListener() {
            @Override
            public void setOnPushAction(String action, ProductBean productBean) {
                try {
                    org.json.JSONObject message = new org.json.JSONObject();
                    message.put("type", "push_baby");
                    message.put("action", action);
                    message.put("id", productBean.getId());
                    message.put("img", productBean.getImg());
                    // An empty live_room is sent when there is no course.
                    message.put("live_room", courseInfo == null ? "" : courseInfo.getId());
                    message.put("pname", productBean.getPname());
                    message.put("price", productBean.getPrice());
                    message.put("ptype", "3");
                    message.put("s_id", UserDBUtils.getUserDB().getWebsocketSId());
                    message.put("user_uuid", UserDBUtils.getUserDB().getUuid());
                    String json = message.toString();
                    sendMsg(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void setOnSendCoupon(String id, ProductBean couponBean) {
                try {
                    org.json.JSONObject message = new org.json.JSONObject();
                    // Coupon messages carry the coupon's money fields and class_type.
                    message.put("type", "coupon_send");
                    message.put("id", id);
                    message.put("moneytype", couponBean.moneytype);
                    message.put("minmoney", couponBean.minmoney);
                    message.put("maxmoney", couponBean.maxmoney);
                    message.put("needmoney", couponBean.needmoney);
                    message.put("class_type", couponBean.class_type);
                    message.put("s_id", UserDBUtils.getUserDB().getWebsocketSId());
                    message.put("user_uuid", UserDBUtils.getUserDB().getUuid());
                    String json = message.toString();
                    sendMsg(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Starts or stops the push and sets isRecording. Pusher exceptions are ignored, so the flag
     * changes even when the call fails.
     */
    private void switchLivePush(boolean enable) {
        if (enable) {
            isOver = false;
            try {
                mAlivcLivePusher.startPush(pushUrl);
            } catch (Exception ex) {
            }
            isRecording = true;
        } else {
            try {
                mAlivcLivePusher.stopPush();
            } catch (Exception ex) {
            }
            isRecording = false;
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    /**
     * Row view cache for AdpObjectList. It is stored in the row's tag so the lookups run once per
     * inflated row.
     */
    public class ViewHolder {
        LinearLayout loBlock;
        ImageView ivMember;
        TextView tvContent;
        ImageView ivPicture;

        public ViewHolder() {
            this.loBlock = null;
            this.ivMember = null;
            this.tvContent = null;
            this.ivPicture = null;
        }
    }

    /**
     * 适配器
     */
    public class AdpObjectList extends BaseAdapter {

        /**
         * The activity's arrChatItems itself, so additions and removals there show up after
         * notifyDataSetChanged.
         */
        private ArrayList<?> arrListItem = null;

        public AdpObjectList(Context context, ArrayList<?> arrayList) {
            arrListItem = arrayList;
        }

        public int getCount() {
            return arrListItem.size();
        }

        public Object getItem(int position) {
            return arrListItem.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycles rows through ViewHolder and draws each ChatItem by its type string: "1", "2",
         * "3", "7", "10" and "44". Other types keep whatever the recycled row showed.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(
                        R.layout.list_item_chat, null);
                viewHolder = new ViewHolder();
                viewHolder.loBlock = (LinearLayout) convertView.findViewById(R.id.loBlock);
                viewHolder.ivMember = (ImageView) convertView.findViewById(R.id.ivMember);
                viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
                viewHolder.ivPicture = (ImageView) convertView.findViewById(R.id.iv_picture);
                convertView.setTag(viewHolder);
                AutoUtils.autoSize(convertView);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final ChatItem item = (ChatItem) arrListItem.get(position);
            // The row position is stored on the item so the comment dialog can report it back for
            // removal.
            if (item != null) item.setPos(position);
            if (item != null) {
                // Only chat and picture rows open the comment dialog from the avatar.
                if (item.type.equals("1") || item.type.equals("10")) {
                    viewHolder.ivMember.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            view.setEnabled(false);
                            getMsgStatus(item, view);
                        }
                    });
                }
            }

            if (item != null) {
                switch (item.type) {
                    case "1":
                        viewHolder.tvContent.setVisibility(View.VISIBLE);
                        viewHolder.ivPicture.setVisibility(View.GONE);
                        viewHolder.loBlock
                                .setBackground(getResources().getDrawable(
                                        R.drawable.list_chat_item_bg));
                        // Plain chat row: name, a full-width colon, then the content.
                        viewHolder.tvContent.setText(item.name + "：" + item.content);
                        MyGlideUtil.loadByBurglarproofChain(mContext, item.image, MyGlideUtil.getHeadOptions(), viewHolder.ivMember);
                        break;
                    // Like row: fixed praise text after the name.
                    case "2"://点赞
                        viewHolder.tvContent.setVisibility(View.VISIBLE);
                        viewHolder.ivPicture.setVisibility(View.GONE);
                        viewHolder.loBlock.setBackgroundResource(R.drawable.list_chat_fabulous_item);
                        viewHolder.tvContent.setText(item.name + "：" + getString(R.string.activity_live_camera_praised_to_the_anchor));
                        MyGlideUtil.loadByBurglarproofChain(mContext, item.image, MyGlideUtil.getHeadOptions(), viewHolder.ivMember);
                        break;
                    case "3":
                        viewHolder.tvContent.setVisibility(View.VISIBLE);
                        viewHolder.ivPicture.setVisibility(View.GONE);
                        viewHolder.loBlock
                                .setBackground(getResources().getDrawable(
                                        R.drawable.list_chat_item_yellow));
                        viewHolder.tvContent.setText(item.name + "：" + item.content);
                        MyGlideUtil.loadByBurglarproofChain(mContext, item.image, MyGlideUtil.getHeadOptions(), viewHolder.ivMember);
                        break;
                    case "7"://经验打赏
                    {
                        viewHolder.tvContent.setVisibility(View.VISIBLE);
                        viewHolder.ivPicture.setVisibility(View.GONE);
                        viewHolder.loBlock
                                .setBackground(getResources().getDrawable(
                                        R.drawable.list_chat_item_bg));

                        SpannableString spanString = new SpannableString(item.name + item.content);
                        // Only the part after the name is colored, e.g. a name of length 11 colors
                        // from index 11 to the end.
                        spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6161")), item.name.length(), spanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        viewHolder.tvContent.setText(spanString);
                        viewHolder.ivMember.setImageDrawable(getResources().getDrawable(
                                R.drawable.reward_icon));
                        break;
                    }
                    // Picture row: content holds the image URL. It is drawn at most 270 dp on each
                    // side, and tapping it opens a full preview.
                    case "10"://图片
                    {
                        viewHolder.tvContent.setVisibility(View.GONE);
                        viewHolder.ivPicture.setVisibility(View.VISIBLE);
                        MyGlideUtil.loadByBurglarproofChain(mContext, item.image, MyGlideUtil.getHeadOptions(), viewHolder.ivMember);
                        RequestOptions options = new RequestOptions()
                                .centerCrop( )
                                .placeholder(R.drawable.default_icon)
                                .error(R.drawable.default_icon)
                                .priority(Priority.HIGH)
                                .transform(new GlideRoundTransform());
                        final ViewHolder finalViewHolder = viewHolder;
                        Glide.with(getApplicationContext())
                                .asBitmap()
                                .load(MyGlideUtil.buildGlideUrl(item.content))
                                .apply(options)
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                        finalViewHolder.ivPicture.setImageBitmap(resource);
                                        finalViewHolder.ivPicture.setAdjustViewBounds(true);
                                        // Adjusting the bounds with both maxima keeps the aspect
                                        // ratio inside the 270 dp box.
                                        finalViewHolder.ivPicture.setMaxHeight(Base64BitmapUtil.dip2px(getApplicationContext(), 270.0F));
                                        finalViewHolder.ivPicture.setMaxWidth(Base64BitmapUtil.dip2px(getApplicationContext(), 270.0F));
                                    }
                                });

                        viewHolder.ivPicture.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                start(PicturePreviewActivity.class, new BaseIntent() {
                                    @Override
                                    public void setIntent(Intent intent) {
                                        intent.putExtra("image", item.content);
                                    }
                                });
                            }
                        });
                        break;
                    }
                    // Room-entry row with fixed text after the name.
                    case "44"://进入房间
                    {
                        viewHolder.tvContent.setVisibility(View.VISIBLE);
                        viewHolder.ivPicture.setVisibility(View.GONE);
                        viewHolder.loBlock
                                .setBackground(getResources().getDrawable(
                                        R.drawable.list_chat_item_green));
                        viewHolder.tvContent.setText(item.name + "：" + getString(R.string.lbl_come));
                        MyGlideUtil.loadByBurglarproofChain(mContext, item.image, MyGlideUtil.getHeadOptions(), viewHolder.ivMember);
                        break;
                    }
                }
            }
            return convertView;
        }
    }

    /**
     * Fluent builder for the launch intent. Each setter returns the builder so calls can be
     * chained.
     */
    public static class RequestBuilder {
        String rtmpUrl;
        AlivcResolutionEnum videoResolution;
        boolean isPortrait;
        AlivcLivePushCameraTypeEnum cameraFacing;
        String watermarkUrl;
        int dx;
        int dy;
        int waterMarkSite;

        int targetBitrate;
        int minBitrate;
        int initBitrate;
        AlivcFpsEnum frameRate;
        int maibei_num;

        public RequestBuilder rtmpUrl(String rtmpUrl) {
            this.rtmpUrl = rtmpUrl;
            return this;
        }

        public RequestBuilder videoResolution(AlivcResolutionEnum videoResolution) {
            this.videoResolution = videoResolution;
            return this;
        }

        public RequestBuilder portrait(boolean portrait) {
            isPortrait = portrait;
            return this;
        }

        public RequestBuilder cameraFacing(AlivcLivePushCameraTypeEnum cameraFacing) {
            this.cameraFacing = cameraFacing;
            return this;
        }

        public RequestBuilder watermarkUrl(String watermarkUrl) {
            this.watermarkUrl = watermarkUrl;
            return this;
        }

        public RequestBuilder dx(int dx) {
            this.dx = dx;
            return this;
        }

        public RequestBuilder dy(int dy) {
            this.dy = dy;
            return this;
        }

        public RequestBuilder waterMarkSite(int waterMarkSite) {
            this.waterMarkSite = waterMarkSite;
            return this;
        }

        public RequestBuilder targetBitrate(int targetBitrate) {
            this.targetBitrate = targetBitrate;
            return this;
        }

        public RequestBuilder minBitrate(int minBitrate) {
            this.minBitrate = minBitrate;
            return this;
        }

        public RequestBuilder initBitrate(int initBitrate) {
            this.initBitrate = initBitrate;
            return this;
        }

        public RequestBuilder frameRate(AlivcFpsEnum frameRate) {
            this.frameRate = frameRate;
            return this;
        }

        public RequestBuilder maibei_num(int maibei_num) {
            this.maibei_num = maibei_num;
            return this;
        }

        /**
         * All values go into one Bundle under the "bundle" extra, using keys equal to the public
         * constants at the top of the class.
         */
        public Intent build(Context context) {
            Intent intent = new Intent(context, LiveRadioActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("video_resolution", videoResolution);
            bundle.putSerializable("front_camera_face", cameraFacing);
            bundle.putString("url", rtmpUrl);
            bundle.putBoolean("screen_orientation", isPortrait);
            bundle.putString("watermark_path", watermarkUrl);
            bundle.putInt("watermark_dx", dx);
            bundle.putInt("watermark_dy", dy);
            bundle.putInt("watermark_site", waterMarkSite);


            bundle.putInt("target-bitrate", targetBitrate);
            bundle.putInt("min-bitrate", minBitrate);
            bundle.putInt("init-bitrate", initBitrate);
            bundle.putSerializable("frame-rate", frameRate);
            bundle.putSerializable("maibei_num", maibei_num);

            intent.putExtra("bundle", bundle);
            return intent;
        }
    }

    /**
     * Registered for the share-refresh and connectivity actions. It uses the activity's views, so
     * it lives only as long as the activity.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null != intent && null != intent.getAction()) {
                switch (intent.getAction()) {
                    case "com.star.alivc.action.RefreshFenxiangOK": {
                        break;
                    }

                    case ConnectivityManager.CONNECTIVITY_ACTION://监听网络状态变化
                    {
                        ConnectivityManager connectivityManager = (ConnectivityManager)
                                context.getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
                        if (activeNetInfo != null && activeNetInfo.isAvailable()) {
                            // The active network's type name decides the display: WIFI shows the
                            // WiFi icon, and anything else counts as mobile data.
                            String name = activeNetInfo.getTypeName();
                            //判断是WIFI还是3G/4G
                            if ("WIFI".equals(name)) {
                                tv4GStatus.setVisibility(View.GONE);
                                ivWifiStatus.setVisibility(View.VISIBLE);
                            } else {
                                // Every change to a non-WiFi network opens the no-WiFi prompt
                                // again, then labels the mobile generation.
                                showNoWIFI();
                                TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                                int networkType = telephonyManager.getNetworkType();
                                switch (networkType) {
                                    case TelephonyManager.NETWORK_TYPE_GPRS:
                                    case TelephonyManager.NETWORK_TYPE_EDGE:
                                    case TelephonyManager.NETWORK_TYPE_CDMA:
                                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                                    case TelephonyManager.NETWORK_TYPE_IDEN: {
                                        tv4GStatus.setText("2G");
                                        break;
                                    }
                                    case TelephonyManager.NETWORK_TYPE_UMTS:
                                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                                    case TelephonyManager.NETWORK_TYPE_HSPA:
                                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                                    case TelephonyManager.NETWORK_TYPE_HSPAP: {
                                        tv4GStatus.setText("3G");
                                        break;
                                    }
                                    case TelephonyManager.NETWORK_TYPE_LTE: {
                                        tv4GStatus.setText("4G");
                                        break;
                                    }
                                    // Types not listed, including newer ones, are labelled 4G.
                                    default: {
                                        tv4GStatus.setText("4G");
                                    }
                                }
                                tv4GStatus.setVisibility(View.VISIBLE);
                                ivWifiStatus.setVisibility(View.GONE);
                            }
                        } else {
                            // With no usable network, the WiFi icon is shown rather than a mobile
                            // label.
                            tv4GStatus.setVisibility(View.GONE);
                            ivWifiStatus.setVisibility(View.VISIBLE);
                        }
                        break;
                    }
                }
            }
        }
    }
}
