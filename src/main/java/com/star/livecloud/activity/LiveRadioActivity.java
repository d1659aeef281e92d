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

public class LiveRadioActivity extends MyBaseActivity implements EasyPermissions.PermissionCallbacks {
    private static final String TAG = "LiveRadioActivity";
    /**
     * Public key names. Any code that reads or writes values under these strings must use the same
     * text, so renaming one breaks the match silently rather than at compile time.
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

    private static final int PERMISSION_REQUEST_CODE = 1;
    /**
     * The two runtime permissions the activity asks for: camera and microphone.
     */
    private static final String[] permissionManifest = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
    };

    /**
     * Static, so the value is shared by every instance of this activity and outlives any one of
     * them until the process ends.
     */
    public static boolean ISPRESSBACK = false;
    /**
     * Blank final with no initializer, so every constructor must assign it exactly once or the
     * class will not compile.
     */
    private final int PERMISSION_DELAY;
    /**
     * Static like ISPRESSBACK: a new instance starts with whatever value the previous one left,
     * not a fresh false.
     */
    public static boolean isUserPaused = false;
    private boolean mHasPermission;
    private boolean ifSDkPoor;
    private SurfaceStatus mSurfaceStatus;
    /**
     * Static like ISPRESSBACK, so the value carries over between instances within the process.
     */
    public static boolean isRecording = false;
    private float scaleFactor;
    private boolean isNetError;
    private boolean firstpush;
    @BindView(R.id.fl_main_liveradio_activity)
    FrameLayout rootView;
    private SurfaceView _CameraSurface;
    SurfaceHolder.Callback _CameraSurfaceCallback;
    private View.OnTouchListener mOnTouchListener;

    private AlivcLivePushConfig mAlivcLivePushConfig;
    private String pushUrl;
    private AlivcLivePusher mAlivcLivePusher;
    private String QRCode;

    @BindView(R.id.ShowNewLL)
    LinearLayout ShowNewLL;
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

    private TextView tvUserName;
    private TextView tvLastSay;
    private int dlgType;
    /**
     * These codes use the consecutive values 23333 to 23340. Keep them distinct from each other so
     * code that branches on them can tell them apart.
     */
    public static final int onConnectFail = 23339;
    public static final int onNetworkPoor = 23333;
    public static final int onNetworkRecovery = 23334;
    public static final int onCompleted = 23340;
    public static final int onReconnectStart = 23335;
    public static final int onReconnectFail = 23336;
    public static final int onReconnectSucceed = 23337;
    public static final int onSendDataTimeout = 23338;
    private boolean isShowShareLayout;
    private SeekBar sbVolume;
    private CheckBox cbLoopMusic, cbStartMusic, cbMuteMusic;
    private boolean isShowMusicLayout;
    private boolean isShowQRLayout;
    private MyBaseDialog dlg;
    /**
     * Whether a QR code for the mini program is generated.
     */
    private boolean isDownloadMiniQR;//是否生成小程序二维码
    private CommonPopupWindow popWinRelate;
    /**
     * 系统配乐
     */
    private RecyclerView reAddMusic, reMusic;
    private ListView actualList;
    /**
     * 是否显示配乐器布局
     */
    private boolean isShowAddMusicLayout;
    /**
     * helper
     */
    private LiveRTCRelateHelper relateHelper;

    /**
     * Holds the same value, 1, as PERMISSION_REQUEST_CODE and PRC_PHOTO_PICKER.
     */
    private final static int RC_CHOOSE_PHOTO = 1;
    private final static int PRC_PHOTO_PICKER = 1;
    private final static int PRC_PHOTO_CAMERA = 0;
    private static final int TYPE_TUICHE = 80;

    SimpleItemDialog simpleItemDialog;
    File photoUri;

    private boolean isShowMoreLayout;
    private LinearLayout loPopupMenu;
    private ImageView setmuteImageView;


    private BaseComplexDialog twoSimpleItemDialog, frozenialog, endLiveDialog;
    private DetailCorseBean courseInfo;

    private String liveId;

    private boolean ifStart;

    private int init_count;

    ArrayList<ChatItem> arrChatItems;

    private AdpObjectList adpObjectList;

    private PullToRefreshChatListView lvList;

    PullToRefreshBase.OnRefreshListener2<ListView> lvRefresh;

    View.OnClickListener myClickListener;

    /**
     * Static like ISPRESSBACK, so the value carries over between instances within the process.
     */
    public static boolean ISWEBSOCKETERROR = false;

    private LiveRadioActivity.MyBroadcastReceiver myReceiver;

    private List<LiveSignBean> liveSignBeans;

    private boolean ifAllBan;

    private int playIndex;

    private int volume;

    WebSocket SocketWorker;

    /**
     * Starts false, so no socket connection is treated as in progress until one is begun.
     */
    private boolean ifsocketConnecting = false;

    private LiveVisterAdapter visterAdapter;

    private List<LiveVisterBean> visterData;

    private MusicAdapter musicAdapter;

    private AddMusicAdapter addMusicAdapter;

    private PullToRefreshListView visterListView;

    private int visterPage;

    private MusicBean playBean;

    AlertDialog illegalArgumentDialog;

    /**
     * 推/撤 Dailog
     */
    private TwoSimpleItemDialog pushProductDialog, cancleProductProductDialog, deletingMusicDialog;

    private ProductBean operationBean;

    private String operationType, pushId, cancleId;


    private boolean f_mute;


    private boolean ifFirstVister;

    private UserBeanDB userBeanDB;

    private PopupWindow banSayPopupWindow;
    private PopupWindow gongGaoPopupWindow;
    private EditText inputGongGaoET;
    private TextView tvVisiterCount, tvVisiterCountMore, goodsCount, ifBanTextView, banSayNameTV, deleteGongGaoTV, banSayCancleTV;
    private ImageView ivWifiStatus, ivMiniCode, ivQRCode, ivIGiftGIF;

    private NetWorkSpeedUtils netWorkSpeedUtils;

    private TextView tv4GStatus, tvNetSpeed, tvNetPoor;
    private RoundedImageView banSayHeadIV;
    private Button sendGongGaoBT;
    private String shareMiniPath;
    private String shareMiniImg;

    private int nowProductCou;

    private TextView tvOnline, tvPlayTime, tvInit;

    private LinearLayout banSayAllLL, canclegongGaoLL;

    private String miniQRcodeUrl;
    private Bitmap miniQRcode;
    private String shareMiniName;

    private int livePlay;

    private long startTime;

    private int banSayPos;

    private LinearLayout buttombottonLinearLayout;

    private ChatEditText etContent;

    private LinearLayout mGiftContainer;

    private boolean isOver;

    private RelativeLayout rlToast;

    /**
     * The lint warning is suppressed, not resolved. A non-static Handler keeps a reference to this
     * activity while its messages are queued, so pending messages keep the activity alive after it
     * finishes.
     */
    @SuppressLint("HandlerLeak")
    private Handler timer_handler;

    /**
     * Same suppression as timer_handler, with the same effect: queued messages keep the activity
     * reachable.
     */
    @SuppressLint("HandlerLeak")
    private Handler alivcLivePushNetwork_handler;

    /**
     * Same suppression as timer_handler, with the same effect: queued messages keep the activity
     * reachable.
     */
    @SuppressLint("HandlerLeak")
    Handler sockethandler;

    Handler gongGaoHandler;

    Handler connectSocketHandler;

    PlatformActionListener listiner;

    private Handler fxhandler;
}
