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

public class LiveCameraActivity extends MyBaseActivity implements EasyPermissions.PermissionCallbacks {

    public static final String URL = "url";
    public static final String VIDEO_RESOLUTION = "video_resolution";
    /**
     * Keys are matched as exact strings, and this one uses hyphens where most others use
     * underscores.
     */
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
    /**
     * These static flags are shared by every instance and outlive a recreated activity in the same
     * process, so a new instance sees whatever an earlier one left.
     */
    public static boolean ISPRESSBACK = false;
    public static boolean ISWEBSOCKETERROR;

    private static final String TAG = "hbh";

    /**
     * ButterKnife assigns these fields from generated code, so bound views must stay non-private
     * and non-static. They are null until binding runs.
     */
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


    /**
     * PRC_PHOTO_PICKER, RC_CHOOSE_PHOTO and PERMISSION_REQUEST_CODE all hold 1, so code that tells
     * requests apart by number alone sees them as one.
     */
    private static final int PRC_PHOTO_CAMERA = 0;
    private static final int PRC_PHOTO_PICKER = 1;
    private static final int RC_CHOOSE_PHOTO = 1;
    private static final int TYPE_TUICHE = 80;

    File photoUri;

    // SDK核心服务
    private AlivcLivePusher mAlivcLivePusher;
    private AlivcLivePushConfig mAlivcLivePushConfig;
    private SurfaceView _CameraSurface;

    /**
     * final fixes only the array reference, so its elements can still be overwritten and should be
     * treated as read-only.
     */
    private static final String[] permissionManifest = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
    };

    private static final int PERMISSION_REQUEST_CODE = 1;
    /**
     * This is a blank final, so every constructor must assign it exactly once or the class does
     * not compile.
     */
    private final int PERMISSION_DELAY;
    private boolean mHasPermission;
    private SurfaceStatus mSurfaceStatus;
    //当前镜头的方向
    private AlivcLivePushCameraTypeEnum cameraFrontFacing;
    private float scaleFactor;
    private int mCameraId;
    private boolean isNetError;
    private int mPreviewWidth;
    private int mPreviewHeight;
    private String pushUrl;
    private AlivcFpsEnum frameRate;
    private int initBitrate;
    private int targetBitrate;
    private int minBitrate;
    private AlivcResolutionEnum resolution;
    private boolean screenOrientation;
    private boolean ifsocketConnecting;
    /**
     * 美白，磨皮，大眼，瘦脸的SeekBar
     */
    public SeekBar sbMeiBai, sbMeiYan, sbDaYan, sbSouLian;
    public SeekBar sbVolume;
    private int nowProductCou;
    private boolean isShowQRLayout;
    private boolean isShowMeiYanLayout;
    private boolean isShowMoreLayout;
    private boolean isShowGoodsLayout;
    private boolean isDownloadMiniQR;
    private boolean isShowMusicLayout;
    private boolean isShowAddMusicLayout;
    private String miniQRcodeUrl;
    private Bitmap miniQRcode;
    private int recommendCount;
    private String host;
    private boolean ifSDkPoor;           //推流SDK网络不行的标志

    private boolean firstpush;                   //直播是不是第一次推流
    private boolean ifAllBan;
    private int banSayPos;
    private boolean ifStart;

    /**
     * This flag has the same process-wide scope as ISPRESSBACK.
     */
    public static boolean isRecording = false;

    AlertDialog illegalArgumentDialog;
    private String liveId;      //直播id
    private String cancleId;
    private Handler mHandler;
    private GestureDetector mDetector;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector.OnGestureListener mGestureDetector;
    private ScaleGestureDetector.OnScaleGestureListener mScaleGestureListener;
    private View.OnTouchListener mOnTouchListener;
    SurfaceHolder.Callback _CameraSurfaceCallback;

    //三方库API
    private TaoBeautyFilter taoBeautyFilter;
    private TaoFaceFilter taoFaceFilter;

    private UserBeanDB userBeanDB;
    private BaseComplexDialog frozenialog;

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
    private TextView banSayNameTV;

    /**
     * 响应页面布局新增
     */

    private LinearLayout LLwangsu;          //网速布局

    /**
     * 监听所需
     */

    private LiveCameraActivity.MyBroadcastReceiver myReceiver;

    /**
     * 网络监听所需变量
     */

    public final static int onNetworkPoor = 23333;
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
    private TextView tvNetPoor;
    private TextView tvInit;
    private TextView tvNetSpeed;
    private ImageView ivWifiStatus;
    private TextView tv4GStatus;
    private TextView tvPlayTime;
    private PullToRefreshListView visterListView;               //用户列表
    private int visterPage;
    private PullToRefreshChatListView lvChatList;               //仅说话
    private ListView actualChatList;//说话
    private RelativeLayout rlToast;
    private ChatEditText etContent;
    private LinearLayout buttombottonLinearLayout;
    private ImageView ivUserIcon;
    private TextView tvUserName;
    private TextView tvVisiterCount;
    private TextView tvVisiterCountMore;
    private LinearLayout mGiftContainer;
    private ImageView setmuteImageView;
    private ImageView lightImageView;
    private PullToRefreshChatListView goodsRelativeListView;

    private TextView mirrorTextView;
    private ImageView ivIGiftGIF;
    private TextView tvLastSay;

    private NetWorkSpeedUtils netWorkSpeedUtils;
    private CommonPopupWindow popWinRelate;


    private TextView ifBanTextView;


    /**
     * All f_ flags start false until assigned.
     */
    private boolean f_mute;
    private boolean f_light;
    private boolean f_beauty;
    private boolean f_livePush;
    private boolean f_camera;
    private boolean f_mirror;

    private WebSocket SocketWorker;


    /**
     * An int field starts at 0, so livePlay reads as LIVEPLAY_END until it is assigned.
     */
    static final public int LIVEPLAY_END = 0;           //直播结束
    static final public int LIVEPLAY_BEGIN = 1;         //直播进行中
    static final public int LIVEPLAY_PAUSE = 2;         //直播暂停
    static final public int LIVEPLAY_CONTINUE = 3;      //直播期间继续直播
    private int livePlay;

    private LiveRTCRelateHelper relateHelper;

    private long startTime;

    private boolean isOver;//直播是否结束

    private boolean isFocusing;

    private LiveVisterAdapter visterAdapter;
    private List<LiveVisterBean> visterData;
    /**
     * 0X100 is 256.
     */
    public static final int CHAT_RETURN = 0X100;
    private List<GoodItem> goodsDatas;
    private GoodsAdapter goodsAdapter;
    private DetailCorseBean courseInfo;
    private AdpChatList adpChatList;
    private MyPopUpWindow popUpMore;
    private MyPopUpWindow popUpQRCode;
    private View viewPopUp;
    private View viewQRCode;
    private ImageView ivQRCode;
    private ImageView ivMiniCode;
    private LinearLayout loQRCode;
    private TwoSimpleItemDialog pushProductDialog;                         //二选一的商品上下架
    private TwoSimpleItemDialog cancleProductProductDialog;                //商品详情的操作框
    private TwoSimpleItemDialog deletingMusicDialog;                       //删除点歌dialog
    private MusicBean playBean;                                         // 播放的点歌
    private ProductBean operationBean;                                  //商品列表中操作的商品
    private String operationType;                                       //上下架还是注销
    private BaseComplexDialog endLiveDialog;                            //结束直播Dialog
    private String pushId;
    private int playIndex;
    private MusicAdapter musicAdapter;
    private AddMusicAdapter addMusicAdapter;
    private RecyclerView reMusic;
    private RecyclerView reAddMusic;
    private CheckBox cbLoopMusic;
    private CheckBox cbStartMusic;
    private CheckBox cbMuteMusic;
    ArrayList<ChatItem> arrChatItems;                //所有说话的信息
    ArrayList<ChatItem> arrGiftItems;                //礼物信息

    private int init_count;//初始化直播倒计时

    PullToRefreshBase.OnRefreshListener2<ListView> lvRefresh;
    View.OnClickListener myClickListener;

    AlivcLivePushCustomDetect alivcLivePushCustomDetect;
    AlivcLivePushCustomFilter alivcLivePushCustomFilter;

    /**
     * HandlerLeak suppression applies per field, so each Handler field here carries its own
     * annotation.
     */
    @SuppressLint("HandlerLeak")
    private Handler timer_handler;

    /**
     * This annotation applies to alivcLivePushNetwork_handler after the comment, not to
     * timer_handler above.
     */
    @SuppressLint("HandlerLeak")
    //监听网络状况的Handler
    private Handler alivcLivePushNetwork_handler;


    private MyBaseDialog dlg;

    /**
     * The lint suppression covers only the field directly below it. sockethandler is also a blank
     * final that each constructor must assign exactly once.
     */
    @SuppressLint("HandlerLeak")
    final Handler sockethandler;
    Handler gongGaoHandler;
    Handler connectSocketHandler;


    /**
     * 点歌所需
     */

    private int volume;
    private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener;


    SimpleItemDialog simpleItemDialog;
    private BaseComplexDialog twoSimpleItemDialog;                    //二选其一Dialog


    private String QRCode;

    private int dlgType;


}
