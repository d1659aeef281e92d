/*
 * Wraps a TBMPlayer behind the MediaPlayer interface and turns its callbacks into listener calls
 * and analytics events. Public commands are posted as Messages to one of two HandlerThreads: play
 * and pause go to media_control_1, while prepare, prepare-and-start, stop and destroy go to
 * media_control_2. On those threads handlMediaMesssage drives the player and updates mStatus.
 * TBMPlayer callbacks are forwarded to a main-looper handler, where handlUiStatusMesssage maps
 * them to error codes and listener calls, and info codes are handed to a thread pool that sends
 * events through publicPraram. While playback runs, a heartbeat every 5 s sends download deltas,
 * and every sixth beat also sends report and delay events.
 */
package com.alivc.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceView;

import com.alivc.player.logreport.BufferEvent;
import com.alivc.player.logreport.BufferResumeEvent;
import com.alivc.player.logreport.BufferingToLocalEvent;
import com.alivc.player.logreport.CirclePlayEvent;
import com.alivc.player.logreport.DelayEvent;
import com.alivc.player.logreport.DownloadEvent;
import com.alivc.player.logreport.EOSEvent;
import com.alivc.player.logreport.ErrorEvent;
import com.alivc.player.logreport.MirrorEvent;
import com.alivc.player.logreport.PauseEvent;
import com.alivc.player.logreport.PauseResumeEvent;
import com.alivc.player.logreport.PlayEvent;
import com.alivc.player.logreport.ReportEvent;
import com.alivc.player.logreport.RotateEvent;
import com.alivc.player.logreport.SeekCompleteEvent;
import com.alivc.player.logreport.SeekEvent;
import com.alivc.player.logreport.SeiEvent;
import com.alivc.player.logreport.SnapShotEvent;
import com.alivc.player.logreport.StartPlayEvent;
import com.alivc.player.logreport.StopEvent;
import com.aliyun.clientinforeport.AlivcEventPublicParam;
import com.aliyun.clientinforeport.util.RLog;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class AliVcMediaPlayer implements MediaPlayer {

    public static final int INFO_INTERVAL = 5000;

    private static final String TAG = "AlivcPlayerJ";
    /**
     * Application context shared by every instance. It is set by init or by any constructor given
     * a non-null context, and is used for error descriptions and for the default event parameters.
     */
    private static Context sContext;
    /**
     * Only gates the d() helper; the rest of the class logs through VcPlayerLog.
     */
    private static boolean sEnableLog = true;

    /**
     * Values of Message.what on the two command handlers, read by handlMediaMesssage.
     * CMD_PREPARE_AND_START and CMD_CIRCLE_PLAY share one branch; CMD_CIRCLE_PLAY also marks the
     * prepare as a circle restart.
     */
    private static final int CMD_PREPARE = 1;
    private static final int CMD_PLAY = 2;
    private static final int CMD_STOP = 3;
    private static final int CMD_PAUSE = 4;
    private static final int CMD_DESTROY = 5;
    private static final int CMD_PREPARE_AND_START = 8;
    private static final int CMD_CIRCLE_PLAY = 9;

	private static AtomicBoolean isCanStart = new AtomicBoolean(true);
    private static AtomicInteger WaiteForStartCount = new AtomicInteger(0);
    private static final int MAX_WAITE_COUNT = 5;

    /**
     * Written only through setUrl, which also copies the URL into publicPraram.
     */
    private String mUrl = null;
    // 加密用的key
    private String mKey = null;

    // 轮播次数
    private int mCircleCount = 10;

    private Surface mSurface = null;

    /**
     * Created once by getMPlayer during construction and set to null only by CMD_DESTROY. That is
     * why the accessors check for null and return 0, false, "" or an empty list instead.
     */
    private TBMPlayer mPlayer = null;
    /**
     * Bound to the main looper, so TBMPlayer callbacks and listener calls made through it run on
     * the UI thread.
     */
    private Handler mUIStatusHandler;
    /**
     * The last error. Only resetInner puts it back to ALIVC_SUCCESS, and handleErrorReport sends
     * nothing while it holds that value.
     */
    private AliyunErrorCode mErrorCode = AliyunErrorCode.ALIVC_SUCCESS;

    // player有关状态: 1 prepared, 2 playing, 3 stopped, 4 paused
    private int mStatus = 3;

    // interface 回掉函数
    private MediaPlayerPreparedListener mPreparedListener = null;
    private MediaPlayerCompletedListener mCompleteListener = null;
    private MediaPlayerInfoListener mInfoListener = null;
    private MediaPlayerErrorListener mErrorListener = null;
    private MediaPlayerVideoSizeChangeListener mVideoSizeChangeListener = null;
    private MediaPlayerSeekCompleteListener mSeekCompleteListener = null;
    private MediaPlayerStoppedListener mStopListener = null;
    private MediaPlayerCircleStartListener mCircleListener = null;
    private MediaPlayerFrameInfoListener mFrameInfoListener = null;
    private MediaPlayerPcmDataListener mPcmDataListener = null;
    private MediaPlayerSEIDataListener mSEIDataListener = null;

    // 用于处理声音相关
    private VideoAdjust mVA = null;

    // 用于更改状态指令的发送
    private HandlerThread mMediaThread = null;
    /**
     * mHandler runs CMD_PLAY, CMD_PAUSE and circle restarts. mStopReleaseHandler runs prepare,
     * prepare-and-start, stop and destroy, so those execute strictly in posting order.
     */
    private Handler mHandler = null;
    private HandlerThread mStopReleaseThread = null;
    private Handler mStopReleaseHandler = null;
    // sdk使用的解码器类型
    private int mDefaultDecoder = 1;

    /**
     * Target of the last seek. While stopped it becomes the start position of the next prepare,
     * and onInfoReport uses it as the seek target. A successful prepare and stopInner reset it to
     * 0.
     */
    private int mSeekPosition = 0;
    /**
     * Explicit start position from prepare(). prepareInner prefers it over mSeekPosition whenever
     * it is positive.
     */
    private int mPreparePositon = 0;
    /**
     * Set at end of stream. While true, getCurrentPosition returns the duration and pause or stop
     * events are not sent; every new prepare clears it.
     */
    private boolean isEOS = false;
    private ScheduledExecutorService executor;

    /**
     * -1 means no baseline yet. The first heartbeat only stores the counters, and later beats send
     * differences. Nothing in this class puts it back to -1, so the baseline carries over when the
     * heartbeat restarts.
     */
    private long mDownloadBytes = -1;
    private long mDownLoadDuration;
    private long mLastReportTime;
    private long mReportIndex = 0;
    /**
     * Cache settings stored by setPlayingCache and handed to the player only at the next
     * prepareInner. The duration is in hours and the size in megabytes, as the setter's parameter
     * names give them.
     */
    private boolean cachetEnable = false;
    private String cachetDir = "";
    private int cachetMaxDuration = 0;
    private long cachetMaxSize = 0;
    /**
     * When true, end of stream posts CMD_CIRCLE_PLAY instead of calling the completion listener.
     */
    private boolean mCirclePlay =false;
    /**
     * Event parameters passed to every event send. getMPlayer builds a default one during
     * construction, so setUrl, setRefer and the other setters can dereference it.
     */
    private AlivcEventPublicParam publicPraram = null;
	/**
	 * True when the caller supplied parameters. That skips the request-id refresh and changes how
	 * prepareInner decides whether to cache.
	 */
	private boolean mIsPublicParamIncome = false;
	/**
	 * Runs onInfoReport off the main thread. Once destroy shuts it down, info messages are
	 * dropped.
	 */
	private ExecutorService infoReportExcutor;
	private String mCdnHeaderStr;
	private boolean reportHeartStarted = false;
	/**
	 * Set when the prepare came from CMD_CIRCLE_PLAY. The prepared notification then starts
	 * playback instead of calling onPrepared, and clears the flag.
	 */
	private boolean mIsPrepareForCirclePlay = false;
	private String mReferStr;
	/**
	 * Caller extras merged by setTag. This class reads "isLocalFlow" as a Boolean, "bitRate" as a
	 * Double and "definition" as a String, and a value of another type fails its cast.
	 */
	private Map<String, Object> mTag= new HashMap<String, Object>();
	/**
	 * The first prepare keeps the request id the parameters were created with; each later prepare
	 * asks for a fresh one.
	 */
	private boolean isFirstPrepare = true;

    /**
     * Lets static users set the shared context before any player exists; only the application
     * context is kept.
     */
    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public AliVcMediaPlayer(Context context) {
        initPlayer(context, null);
    }

    public AliVcMediaPlayer(Context context, Surface surface) {
        initPlayer(context, surface);
    }

    /**
     * Takes the surface from the holder once, at construction; later surface changes must go
     * through setVideoSurface.
     */
    public AliVcMediaPlayer(Context context, SurfaceView surfaceView) {
        this(context, surfaceView.getHolder().getSurface());
    }

	protected static void d(String tag, String msg) {
		if (sEnableLog) {
			Log.d(tag, msg);
		}
	}

    /**
     * Runs on the stop/release thread and blocks there while TBMPlayer.prepare opens the source.
     * It first settles the request id and the cache flag, sends StartPlayEvent, then prepares. It
     * returns the player's result, or -1 when there is no player; 0 marks the player prepared.
     */
    private int prepareInner() {
    	
    	if (!mIsPublicParamIncome) {
//    		更新请求id
    		if (isFirstPrepare) {
				isFirstPrepare = false;
			} else {
				publicPraram.refreshRequestId();
			}  
		}
    	
    	boolean cacheFlag = false;
		// With caller parameters, only sources tagged isLocalFlow are filtered through
		// CacheRuleChecker, and the rest use cachetEnable directly. Without caller parameters the
		// checker decides for every URL. For example, cachetEnable false and isLocalFlow true
		// takes the else branch and yields false.
		if (mIsPublicParamIncome) 
		{			
			boolean isLocalFlow = false;
			Object object = mTag.get("isLocalFlow");
			if (object != null) {
				// Unboxes the tag value; any non-Boolean stored under this key throws
				// ClassCastException here.
				isLocalFlow = (boolean) object;
			}
			VcPlayerLog.d(TAG, "saas ... playingcache " + cachetEnable + " , isLocalFlow = " + isLocalFlow);

			if (mPlayer != null)
			{
				if (isLocalFlow && cachetEnable) {				
					CacheRuleChecker checker = new CacheRuleChecker(cachetDir, cachetMaxDuration,
							cachetMaxSize);
					cacheFlag = checker.canUrlCache(mUrl);
					mPlayer.setPlayingCache(cacheFlag, cachetDir, cachetMaxDuration, cachetMaxSize);
				} else {
					cacheFlag = cachetEnable;
					mPlayer.setPlayingCache(cacheFlag, cachetDir, cachetMaxDuration, cachetMaxSize);
				}
			}
			
		} 
		else 
		{
			CacheRuleChecker checker = new CacheRuleChecker(cachetDir, cachetMaxDuration,
					cachetMaxSize);
			cacheFlag = checker.canUrlCache(mUrl);	

			if( mPlayer != null )
			{
				mPlayer.setPlayingCache(cacheFlag, cachetDir, cachetMaxDuration, cachetMaxSize );
			}
		}
		
		// Sent before the prepare attempt, even when there is no player.
		StartPlayEvent.sendEvent(publicPraram);

		int flag = -1;
		if (mPlayer != null) {
			VcPlayerLog.d("lifujun ", "prepare url = " + mUrl + ", key set = " + !TextUtils.isEmpty(mKey)
					+ " ， count = " + mCircleCount);

			String headerStr = getHeader();
			// An empty header is passed as null rather than "".
			if (TextUtils.isEmpty(headerStr)) {
				headerStr = null;
			}
			
			// An explicit start wins over a pending seek. After prepare(url, 5000, ...), a
			// seekTo(8000) while stopped changes only mSeekPosition, so this call still starts at
			// 5000.
			if (mPreparePositon > 0) {
				VcPlayerLog.d("lfj1204 ", "vcPlayer prepare mPreparePositon = " + mPreparePositon);
				flag = mPlayer.prepare(mUrl, mPreparePositon, mDefaultDecoder, mKey, mCircleCount,
						headerStr);
			} else {
				VcPlayerLog.d("lfj1204 ", "vcPlayer prepare mSeekPosition = " + mSeekPosition);
				flag = mPlayer.prepare(mUrl, mSeekPosition, mDefaultDecoder, mKey, mCircleCount,
						headerStr);
			}

			VcPlayerLog.d("lfj1204 ", "vcPlayer after prepare result = " + flag);

			// Both positions are cleared on success, so a later prepare starts at 0 unless a new
			// position is set first.
			if (flag == 0) {
				mStatus = 1;
				mSeekPosition = 0;
				mPreparePositon = 0;
			} else {
				VcPlayerLog.e("lfj1204 ", "av open vcPlayer after prepare result = k1FileOpenError " + flag);
			}
		}
		return flag;
    }

    /**
     * Builds CRLF-terminated header lines, each trimmed before the CRLF is appended, and returns
     * "" when neither value is set. For example, mCdnHeaderStr "abc" with no referer gives
     * "x-alivod-media: abc\r\n".
     */
    private String getHeader() {
        String headerStr = "";
        if (!TextUtils.isEmpty(mCdnHeaderStr)){
            headerStr += (("x-alivod-media: " +
                    mCdnHeaderStr).trim() + "\r\n");
        }

        if(!TextUtils.isEmpty(mReferStr)){
            headerStr += (("Referer: " +
                    mReferStr).trim() + "\r\n");
        }
        VcPlayerLog.e("AlivcPlayerJ", "headerStr = " + headerStr);
        return headerStr;
    }

    /**
     * Passing null clears the flag but keeps the previous parameter object. Events still go
     * through that object, while prepareInner then treats it as self-built.
     */
    public void setPublicParameter(AlivcEventPublicParam publicPraram) {
		mIsPublicParamIncome = publicPraram != null;
		if (publicPraram != null) {
			this.publicPraram = publicPraram;
		}
	}
    
    /**
     * Merges the entries and never removes keys; a null map is ignored.
     */
    public void setTag(Map<String, Object> map)
    {
    	if( map != null )
    	{
    		mTag.putAll(map);
    	}
    }

    /**
     * Synchronized with stopReportHeart, and the flag stops a second executor from being created.
     * The task runs at once and then every 5000 ms until stopReportHeart shuts the executor down.
     */
    private synchronized void startReportHeart() {
        if (reportHeartStarted) return;

        reportHeartStarted = true;
        executor = new ScheduledThreadPoolExecutor(5, Executors.defaultThreadFactory());

        executor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // Counts beats across restarts. Each 6th beat, 30 s at the 5 s spacing that
                // matches interval = 30, sends the report and delay events.
                mReportIndex++;
                VcPlayerLog.i("AlivcPlayerJ", "begin to send heart report index is " + mReportIndex);
                // After destroy the player is null, so a beat that still runs only advances the
                // counter.
                if (mPlayer == null) {
                    return;
                }
                if (mReportIndex % 6 == 0) {

					ReportEvent.ReportEventArgs reportEventArgs = new ReportEvent.ReportEventArgs();
					reportEventArgs.interval = 30;
					reportEventArgs.videoTimeStampMs = getVideoTime();

					ReportEvent.sendEvent(reportEventArgs, publicPraram);
					
					DelayEvent.DelayEventArgs delayArgs = new DelayEvent.DelayEventArgs();
					// The raw property values are divided by 1000 to fill the fields named in
					// milliseconds.
					delayArgs.videoDurationFromDownloadToRenderMs = getPropertyLong(20011, 0) / 1000;
					delayArgs.audioDurationFromDownloadToRenderMs = getPropertyLong(20017, 0) / 1000;
					
					DelayEvent.sendEvent(delayArgs, publicPraram);
                }

                long downloadBytes = getPropertyLong(20021, 0);
                long downloadTime = getPropertyLong(20023, 0);
                long download_video_duration = getPropertyLong(20022, 0);
                VcPlayerLog.d(TAG, "downloadBytes = " + downloadBytes + " , download_video_duration = " + download_video_duration + " , downloadTime = " + downloadTime);
                // Sends differences against the previous beat. A first beat with 1000 bytes only
                // stores 1000; a next beat reading 4000 sends 3000 and stores 4000.
                if (mDownloadBytes < 0) {
                    mDownloadBytes = downloadBytes;
                    mLastReportTime = downloadTime;
                    mDownLoadDuration = download_video_duration;
                } else {
					DownloadEvent.DownloadEventArgs dArgs = new DownloadEvent.DownloadEventArgs();
                    dArgs.downloadBytes = downloadBytes - mDownloadBytes;
                    mDownloadBytes = downloadBytes;

                    dArgs.download_video_duration = download_video_duration - mDownLoadDuration;
                    mDownLoadDuration = download_video_duration;

                    long d = downloadTime - mLastReportTime;
                    // The time difference is divided by 1000; a difference of 5,000,000 is sent as
                    // 5000.
                    dArgs.downloadTime = d / 1000;
                    mLastReportTime = downloadTime;
                    
                    DownloadEvent.sendEvent(dArgs, publicPraram);
                }
            }
        }, 0, 5000, TimeUnit.MILLISECONDS);
    }

    /**
     * shutdown lets a beat already running finish. Clearing the flag lets the next
     * startReportHeart build a new executor.
     */
    private synchronized void stopReportHeart() {
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
            executor = null;
        }
        reportHeartStarted = false;
    }

    /**
     * The prepare result is ignored here; a failure surfaces only through the player's status
     * callbacks.
     */
    private void doHandlePrepare() {
    	VcPlayerLog.d( TAG, "prepare" ); 
    	isCanStart = new AtomicBoolean(false);
    	prepareInner();
    }
    
    /**
     * The context is stored before setSurface, because getMPlayer builds the default event
     * parameters from sContext. The TBMPlayer callbacks read mUIStatusHandler only when they fire,
     * after it has been assigned below.
     */
    private void initPlayer(Context ctx, Surface surface) {
        if (ctx != null) {
            sContext = ctx.getApplicationContext();
        }
        setSurface(surface);
        mVA = new VideoAdjust(ctx);
		VcPlayerLog.d(TAG, "mVA Call create " + mVA);

        mUIStatusHandler = new UIStatusHandler(this);
        // Prepare runs on the second thread and blocks it, so play and pause on this thread are
        // still handled meanwhile. A stop posted during a running prepare is handled only after
        // that prepare returns.
        mMediaThread = new HandlerThread("media_thread");
        mMediaThread.setName("media_control_1");
        mMediaThread.start();
        mHandler = new MediaThreadHandler(mMediaThread.getLooper(), this);
        mStopReleaseThread = new HandlerThread("media_thread");
        mStopReleaseThread.setName("media_control_2");
        mStopReleaseThread.start();
        mStopReleaseHandler = new MediaThreadHandler(mStopReleaseThread.getLooper(), this);
        infoReportExcutor = Executors.newCachedThreadPool();
        VcPlayerLog.d( TAG, "ThreadManage: media thread id =  " + mMediaThread.getId() );
    }

	/**
	 * Runs on whichever worker thread's handler received the message, and relies on mStatus for
	 * the state checks.
	 */
	private void handlMediaMesssage(final Message msg) {
		VcPlayerLog.d( TAG, "mHandler: handleMessage =  " + msg.what );
		int arg0 = msg.what;
		int result = 0;
		switch (arg0) {

		case CMD_PREPARE:
			// A prepare from any state other than stopped first stops the player and the
			// heartbeat, so the source is reopened from a stopped player.
			if (mStatus != 3)
			{
				VcPlayerLog.e(TAG, "lfj0125 CMD_PREPARE   mStatus != STOPPED call stop.. mStatus = " + mStatus + " , url  = " + mUrl);
				stopInner();
				stopReportHeart();
			}
			isEOS = false;

			doHandlePrepare();
			break;
		case CMD_PLAY:
			// Play is accepted only when prepared (1) or paused (4); any other state just logs,
			// with no error callback.
			if (mStatus != 1 && mStatus != 4) {
				VcPlayerLog.d( TAG, "play , illegalStatus result = " );
				break;
			}
			VcPlayerLog.d( TAG, "play" );
			
			if (!reportHeartStarted)
				startReportHeart();
			
			playInner();

			break;
		case CMD_STOP:
			if (mStatus == 3) {
				VcPlayerLog.e( TAG, "stop , mStatus == STOPPED return result = " );
				break;
			}
			VcPlayerLog.d( TAG, "stop." );

			stopInner();
			stopReportHeart();
			break;

		// Pause has no state check; pauseInner sets status 4 whenever a player exists.
		case CMD_PAUSE:
			VcPlayerLog.d( TAG, "pause" );

			pauseInner();
			stopReportHeart();
			break;

		case CMD_DESTROY:
			VcPlayerLog.i( TAG, "mVA destroy " + mVA );
			// Stops and releases the player before the loopers quit, then drops every reference so
			// the accessors fall back to their defaults.
			if (mPlayer != null) {
				stopInner();
				mPlayer.release();
			}

			stopReportHeart();
			if (mVA != null) {
				VcPlayerLog.d(TAG, "mVA Call destroy " + mVA );
				mVA.destroy();
			}
			else
			{
				VcPlayerLog.d(TAG, " mVA destroy !!!NULL!!!" );
			}
			mVA = null;
			mPlayer = null;

			// This message runs on the stop/release thread. Quitting its looper ends that thread
			// after this handler returns, and any messages still queued there are discarded.
			mHandler.getLooper().quit();
			mMediaThread.quit();
			mHandler = null;
			mUIStatusHandler = null;
			mMediaThread = null;
			if (!infoReportExcutor.isShutdown())
				infoReportExcutor.shutdown();
			mStopReleaseHandler.getLooper().quit();
			mStopReleaseThread.quit();
			mStopReleaseHandler = null;
			mStopReleaseThread = null;
			break;
		// Already playing: nothing to do. Prepared or paused: just start. Otherwise prepare
		// synchronously on this thread and start if the result is 0.
		case CMD_PREPARE_AND_START:
		case CMD_CIRCLE_PLAY:
			
			if( mStatus == 2)
			{
				return;
			}
			else if(mStatus == 1 || mStatus == 4)
			{
				VcPlayerLog.e( TAG, "prepareAndPlay , mStatus == PREPARED return result = " );
				startReportHeart();
				playInner();
				return;
			}
			isEOS = false;
			VcPlayerLog.d( TAG, "CMD_PREPARE_AND_START prepare" ); 
			isCanStart = new AtomicBoolean(false);
			// Only the circle restart sets this, so the prepared notification starts playback
			// instead of calling onPrepared.
			mIsPrepareForCirclePlay = (msg.what == CMD_CIRCLE_PLAY);
			result = prepareInner();
			VcPlayerLog.d( TAG, "CMD_PREPARE_AND_START prepareInner result = " + result );
			
			if (result == 0)
			{
				VcPlayerLog.d( TAG, "CMD_PREPARE_AND_START play" );
				playInner();
				startReportHeart();

			}
			else if(result == 7)
			{
				// prepare was canceled by stop, ignore it.
				VcPlayerLog.d( TAG, "CMD_PREPARE_AND_START prepare canceled by stop" );
			}
			else
			{
				VcPlayerLog.d( TAG, "CMD_PREPARE_AND_START prepare fail" ); 
				// Any other failure is reported as an invalid input file. The listener call is
				// posted to the main looper because this code runs on the worker thread.
				mErrorCode = AliyunErrorCode.ALIVC_ERR_INVALID_INPUTFILE;
				this.handleErrorReport();
				mUIStatusHandler.post(new Runnable() {
					@Override
					public void run() {
						VcPlayerLog.d( TAG, "CMD_PREPARE_AND_START prepare mErrorListener =  " + mErrorListener );
						if (mErrorListener != null) {
	                        mErrorListener.onError(mErrorCode.getCode(), mErrorCode.getDescription(sContext));
	                    }
					}
				});
			}
			
			break;
		default:
			break;
		}
	}

	/**
	 * Runs on the main thread for every TBMPlayer callback, with the callback's codes in what,
	 * arg1 and arg2 and its payload in obj. what 9 comes from onData: the PCM bytes are copied so
	 * the listener owns its own array, and no other handling follows.
	 */
	private void handlUiStatusMesssage(Message msg) {
		int arg0 = msg.what;
		int arg1 = msg.arg1;
		int arg2 = msg.arg2;
		
		if (arg0 == 9)
		{
			if (mPcmDataListener != null) {
                byte [] raw = (byte[])msg.obj;
                byte[] pcmData = Arrays.copyOf(raw, raw.length);
				mPcmDataListener.onPcmData(pcmData, arg1);
			}
			return ;
		}
		
		// A null payload becomes the text "null" here.
		String customData = "" + msg.obj;

		switch (arg0) {
		// what 0 reacts only to arg1 5: arg2 1 maps to loading timeout, and any other arg2 to
		// invalid input file.
		case 0:
			if (arg1 == 5) {
				if (arg2 == 1) {
					mErrorCode = AliyunErrorCode.ALIVC_ERROR_LOADING_TIMEOUT;
					this.handleErrorReport();
					if (mErrorListener != null) {
						mErrorListener.onError(mErrorCode.getCode(), mErrorCode.getDescription(sContext));
					}
				} else if (arg2 == 2) {
					mErrorCode = AliyunErrorCode.ALIVC_ERR_INVALID_INPUTFILE;
					this.handleErrorReport();
					if (mErrorListener != null) {
						mErrorListener.onError(mErrorCode.getCode(), mErrorCode.getDescription(sContext));
					}
				} else {
					mErrorCode = AliyunErrorCode.ALIVC_ERR_INVALID_INPUTFILE;
					this.handleErrorReport();
					Log.e("lfj0929", " mErrorListener = " + mErrorListener);
					if (mErrorListener != null) {
						mErrorListener.onError(mErrorCode.getCode(), mErrorCode.getDescription(sContext));
					}
				}
			}
			break;
		case 1:
			
			// what 1: arg1 20, 21 and 22 become info codes 101, 102 and 105 (22 passes arg2
			// along). 23 is a loading timeout. 8 reports a timeout for arg2 1 and invalid input
			// for arg2 2; any other arg2 sets the code to timeout without reporting it.
			if( arg1 == 20 && mInfoListener != null )
			{
                mInfoListener.onInfo(101, 0);
            }
			
			if( arg1 == 21 && mInfoListener != null )
			{
                mInfoListener.onInfo(102, 0);
            }
            if( arg1 == 22 && mInfoListener != null )
            {
                mInfoListener.onInfo(105, arg2);
            }
            if (arg1 == 23) {
                mErrorCode = AliyunErrorCode.ALIVC_ERROR_LOADING_TIMEOUT;
                this.handleErrorReport();
                if (mErrorListener != null) {
                    mErrorListener.onError(mErrorCode.getCode(), mErrorCode.getDescription(sContext));
                }
            }
			if (arg1 == 8) {

                mErrorCode = AliyunErrorCode.ALIVC_ERROR_LOADING_TIMEOUT;
                if (arg2 == 1) {
                    this.handleErrorReport();
                    if (mErrorListener != null) {
                        mErrorListener.onError(mErrorCode.getCode(), mErrorCode.getDescription(sContext));
                    }
                } else if (arg2 == 2) {
                    mErrorCode = AliyunErrorCode.ALIVC_ERR_INVALID_INPUTFILE;
                    this.handleErrorReport();
                    if (mErrorListener != null)
                        mErrorListener.onError(mErrorCode.getCode(), mErrorCode.getDescription(sContext));
                }
            }

			break;
		case 2:
			// End of stream: the state becomes stopped and the seek position 0. With circle play
			// on, onCircleStart fires and CMD_CIRCLE_PLAY goes to mHandler, which prepares and
			// starts again; otherwise onCompleted fires.
			if (arg1 == 18) {
				if (arg2 == 1) {
					mStatus = 3;
					isEOS = true;
					mSeekPosition = 0;
					VcPlayerLog.d("lfj0224", "circlePlay uper = " + mCirclePlay);
					if(mCirclePlay)
					{	
						if (mCircleListener != null) {
							mCircleListener.onCircleStart();
						}	
						Message newMsg = mHandler.obtainMessage();
						newMsg.what = CMD_CIRCLE_PLAY;
						mHandler.sendMessage(newMsg);
					}
					else
					{
						if (mCompleteListener != null) {
							mCompleteListener.onCompleted();
						}
					}

				}
			}
			else if (arg1 == 17) {
				if (mSeekCompleteListener != null) {
					mSeekCompleteListener.onSeekCompleted();
				}
			}
			else if ( arg1 == 16 )
			{
				if (mStopListener != null) {
					mStopListener.onStopped();
				}
			}
			else if( arg1 == 25 )
			{
				if( mCircleListener != null )
				{
					mCircleListener.onCircleStart();
				}
			}
			else if ( arg1 == 5  && arg2 == 2 ){
        
                mErrorCode = AliyunErrorCode.ALIVC_ERR_INVALID_INPUTFILE;
                handleErrorReport();
                if (mErrorListener != null) {
                    mErrorListener.onError(mErrorCode.getCode(), mErrorCode.getDescription(sContext));
                }
            }
			break;
		case 3:
			// Prepared notification: it sets the state and clears positions like prepareInner
			// does, and records live or vod from the player.
			if (arg1 == 3 ) {
				mStatus = 1;
				mSeekPosition = 0;
				mPreparePositon = 0;
				if (publicPraram != null && mPlayer != null) {
					publicPraram.setVideoType(mPlayer.isLivePlayer() ? AlivcEventPublicParam.VideoType.live : AlivcEventPublicParam.VideoType.vod);
				}

				VcPlayerLog.d("lfj0115", "AlivcMediaPlayer onPrepaed.. mPreparedListener = " + mPreparedListener );
				if (mPreparedListener != null) {
					VcPlayerLog.d("lfj0115", "AlivcMediaPlayer onPrepaed.. mIsPrepareForCirclePlay = " + mIsPrepareForCirclePlay );

					if (mIsPrepareForCirclePlay ) {
						
						mIsPrepareForCirclePlay = false;
						playInner();
						startReportHeart();
					} else {
						mPreparedListener.onPrepared();
					}

				}
			}
			// Starts from invalid input and refines by arg2. For example, arg2 12 maps to the key
			// error, and an arg2 not listed keeps invalid input.
			if (arg1 == 5 ) {
                mErrorCode = AliyunErrorCode.ALIVC_ERR_INVALID_INPUTFILE;
                if (arg2 == 1)
                    mErrorCode = AliyunErrorCode.ALIVC_ERROR_LOADING_TIMEOUT;
                else if (arg2 == 12)
                    mErrorCode = AliyunErrorCode.ALIVC_ERR_DONWNLOAD_GET_KEY;
                else if (arg2 == 3)
                    mErrorCode = AliyunErrorCode.ALIVC_ERR_NO_SUPPORT_CODEC;
                else if (arg2 == 2)
                    mErrorCode = AliyunErrorCode.ALIVC_ERR_READ_DATA_FAILED;
                else if (arg2 == 4)
                    mErrorCode = AliyunErrorCode.ALIVC_ERR_INVALID_INPUTFILE;

                this.handleErrorReport();
                if (mErrorListener != null) {
                    mErrorListener.onError(mErrorCode.getCode(), mErrorCode.getDescription(sContext));
                }
            }
			// arg2 7 is no input file, 9 unsupported codec and 8 out of memory; every other arg2
			// falls back to invalid input file.
			if (arg1 == 2) {
                AliyunErrorCode code = AliyunErrorCode.ALIVC_ERR_INVALID_INPUTFILE;
                if (arg2 == 7)
                    code = AliyunErrorCode.ALIVC_ERROR_NO_INPUTFILE;
                else if (arg2 == 9)
                    code = AliyunErrorCode.ALIVC_ERR_NO_SUPPORT_CODEC;
                else if (arg2 == 8)
                    code = AliyunErrorCode.ALIVC_ERR_NO_MEMORY;
                else if (arg2 == 4 || arg2 == 2 || arg2 == 10)
                    code = AliyunErrorCode.ALIVC_ERR_INVALID_INPUTFILE;

                mErrorCode = code;
                this.handleErrorReport();
                if (mErrorListener != null) {
                    mErrorListener.onError(mErrorCode.getCode(), mErrorCode.getDescription(sContext));
                }
            }
			break;
		case 5:
			// Only arg2 13 is handled, reported as a decode failure.
			if (arg2 == 13) {
                mErrorCode = AliyunErrorCode.ALIVC_ERROR_DECODE_FAILED;
                this.handleErrorReport();
                if (mErrorListener != null)
                    mErrorListener.onError(AliyunErrorCode.ALIVC_ERROR_DECODE_FAILED.getCode(), AliyunErrorCode.ALIVC_ERROR_DECODE_FAILED.getDescription(sContext));
            }
			break;
		case 6:
			if (mVideoSizeChangeListener != null) {
				// arg1 and arg2 are passed to the listener unchanged.
				mVideoSizeChangeListener.onVideoSizeChange(arg1, arg2);
			}
			break;
            
		case 7:
			// The codes are packed into a string map and processed on infoReportExcutor, so
			// property reads and event sends stay off the main thread. arg2 carries the video time
			// and arg1 the info type.
			final Map<String,String> userInfo = new HashMap<String,String>();
			userInfo.put("videoTime", arg2 + "");
			userInfo.put("infoType", arg1 + "");
			userInfo.put("customData",customData);
			if (!infoReportExcutor.isShutdown())
			{
				VcPlayerLog.e(TAG, "~onInfoReport~ arg0 = " + arg1 );
				
				infoReportExcutor.execute(new Runnable(){
					@Override
					public void run() {
						onInfoReport(userInfo);					
					}  
				});
				 
				
			}
				
			break;
		case 8:
			if (mInfoListener != null) {
				// Sends info code 3 and the frame callback together.
				mInfoListener.onInfo(3, 0);
			}
			if (mFrameInfoListener != null) {
				mFrameInfoListener.onFrameInfoListener();
			}
			break;
		case 11:
			// arg1 5 carries SEI data: the event is sent even without a listener, and the raw
			// payload text goes to the listener when one is set.
			if(arg1 == 5) {
				
				long videoDuration = getPropertyLong(20024, 0) / 1000;
				SeiEvent.sendSeiEvent(publicPraram, videoDuration);
				
			}

			if (mSEIDataListener != null && arg1 == 5) {
				String raw = msg.obj.toString();
				mSEIDataListener.onSeiUserUnregisteredData(raw);
			}
			break;
		default:
			break;
		}
	}
	
	private void illegalStatus()
    {
    	mErrorCode = AliyunErrorCode.ALIVC_ERR_ILLEGALSTATUS;
    	if (mErrorListener != null) {
    		mErrorListener.onError(mErrorCode.getCode(), mErrorCode.getDescription(sContext));
    	} 	
    }
    
    private void errNoSurface() {
    	mErrorCode = AliyunErrorCode.ALIVC_ERR_NO_VIEW;
    	if (mErrorListener != null) {
    		mErrorListener.onError(AliyunErrorCode.ALIVC_ERR_NO_VIEW.getCode(), AliyunErrorCode.ALIVC_ERR_NO_VIEW.getDescription(sContext));
    	} 	
    }

    /**
     * Called only from initPlayer. The player is created with this surface; if a player already
     * exists, the surface is not passed to it.
     */
    private void setSurface(Surface s) {
        mSurface = s;
        getMPlayer();
    }
    /**
     * Creates the player once. Both callback kinds are forwarded as Messages to the main-looper
     * handler. The first call also builds the default event parameters (vod, player module, SDK
     * version), since none can be supplied before the constructor finishes.
     */
    private TBMPlayer getMPlayer() {
        if (mPlayer == null) {
            mPlayer = new TBMPlayer(mSurface, new IPlayingHandler() {

                @Override
                public int onStatus(int arg0, int arg1, int arg2, String arg3) {
                    // obtainMessage maps the callback's four values onto what, arg1, arg2 and obj.
                    Message msg = mUIStatusHandler.obtainMessage(arg0, arg1, arg2, (Object) arg3);
					mUIStatusHandler.sendMessage(msg);
                    return 0;
                }

				@Override
				public int onData(int arg0, int arg1, int arg2, byte[] arg3) {
					Message msg = mUIStatusHandler.obtainMessage(arg0, arg1, arg2, (Object) arg3);
					mUIStatusHandler.sendMessage(msg);
					return 0;
				}
            });
            // Every new player starts at normal speed.
            mPlayer.setPlaySpeed(1.0f);
			if (publicPraram == null) {
				
				publicPraram = new AlivcEventPublicParam(sContext);
				// 视频类型
				publicPraram.setVideoType(AlivcEventPublicParam.VideoType.vod);

				publicPraram.setModule("player");
				publicPraram.setProduct("player");
				publicPraram.setSubModule("play");
				publicPraram.setLogStore("newplayer");
				publicPraram
						.setAppVersion(AliVcMediaPlayer.getSDKVersion());
			}
        }
		return mPlayer;
    }
    
    /**
     * Sends nothing while the code is success. Otherwise it attaches the current position, the
     * error text and three player property strings to the error event.
     */
    private void handleErrorReport() {
        if (this.getErrorCode() != AliyunErrorCode.ALIVC_SUCCESS.getCode()) {
            String errorMsg = mErrorCode.getDescription(sContext);
			
			ErrorEvent.ErrorEventArgs errArgs = new ErrorEvent.ErrorEventArgs();
			errArgs.videoTimeStampMs = getCurrentPosition();
			errArgs.error_code = this.getErrorCode();
			errArgs.error_msg = errorMsg;
            
            errArgs.cdnError = getPropertyString(20103, "");
            errArgs.cdnVia = getPropertyString(20102, "");
            errArgs.eagleId = getPropertyString(20101, "");

            ErrorEvent.sendEvent(errArgs, publicPraram);
        }
    }

	private void playInner()
    {
    	int result = -1;
        if(mPlayer != null) {
        	result = mPlayer.start();
        	if (result == 0) {
        		mStatus = 2;
        	}
		}
		
		publicPraram.setCdnIp(getPropertyString(20100, "0.0.0.0"));
    }
    
    @Override
    public void resume() {
    	play();
    }

    /**
     * Only posts the command; handlMediaMesssage checks the state later on the worker thread.
     */
    @Override
    public void play() {
        Message msg = null;
        VcPlayerLog.d( TAG, "play , sendMessage CMD_PLAY result = "  );
        msg = mHandler.obtainMessage();
        msg.what = CMD_PLAY;
        mHandler.sendMessage(msg);
    }
    
    /**
     * The seek position is cleared even without a player, but the state changes only when a player
     * exists.
     */
    private void stopInner()
    {
    	mSeekPosition = 0;
    	if (mPlayer != null) {
    		
    		mPlayer.stop();
    		mStatus = 3;
			isCanStart = new AtomicBoolean(true);
			WaiteForStartCount = new AtomicInteger(0);
		}
    }
    
    /**
     * Prefers property 20014, then 20013 when the first is 0, clamps negatives to 0 and divides by
     * 1000. For example, -5 then 12000000 gives 12000. A result of 0, such as from a raw 999,
     * falls back to getCurrentPosition.
     */
    private long getVideoTime() {
        long pts = getPropertyLong(20014, 0);
        if (pts < 0) {
            pts = 0;
        }

        if (pts == 0) {
            pts = getPropertyLong(20013, 0);
        }

        if (pts < 0) {
            pts = 0;
        }
        long videoTime = pts / 1000;
        if (videoTime == 0) {
            videoTime = getCurrentPosition();
        }
        return videoTime;
    }
    
    @Override
    public void stop() {
    	// Does nothing once destroy has run.
    	if( mHandler == null )
    	{
    		VcPlayerLog.e(TAG, "MPlayer: !!!!!!!!!!!!!!!May not stop!!!!!!!!!!." );
    		return ;
    	}
    	
		// Queued play, pause, prepare and stop commands are dropped first, so this stop cancels
		// those that have not started. A queued CMD_PREPARE_AND_START is not removed, and a
		// prepare already running still finishes.
		mHandler.removeMessages(CMD_PAUSE);
		mHandler.removeMessages(CMD_PLAY);
		
		mStopReleaseHandler.removeMessages(CMD_PREPARE);
		mStopReleaseHandler.removeMessages(CMD_STOP);
		
		Message msg = mStopReleaseHandler.obtainMessage();
		msg.what = CMD_STOP;
        mStopReleaseHandler.sendMessage(msg);
        VcPlayerLog.d( TAG, "MPlayer: stop." );
    }
    
    @Override
    public void pause() {
        Message msg = null;
        msg = mHandler.obtainMessage();
        msg.what = CMD_PAUSE;
        mHandler.sendMessage(msg);
    }
    private void pauseInner()
    {
    	if (mPlayer != null) {
    		
    		// The pause is given PAUSE_BUFFERING_TIME, 30000.
    		mPlayer.pause(AliVcMediaPlayer.PAUSE_BUFFERING_TIME);
    		mStatus = 4;
    	}
    }

    public int getPlayerState() {
        return mStatus;
    }
    
    public void setDefaultDecoder(int defaultDecoder) {
        mDefaultDecoder = defaultDecoder;
    }

    /**
     * Resets the key and circle count but keeps positions and headers from earlier calls. The
     * actual prepare runs on the stop/release thread.
     */
    @Override
    public void prepareToPlay(String url) {
        setUrl(url);
        mKey = null;
        mCircleCount = 10;
    	Message msg = mStopReleaseHandler.obtainMessage();
        msg.what = CMD_PREPARE;
        mStopReleaseHandler.sendMessage(msg);
    }
    
    @Override
    public void prepareAndPlay(String url) {

		if (!checkAuth()) {
			mUIStatusHandler.sendEmptyMessage(20);
			VcPlayerLog.e(TAG, "prepareAndPlay , mStatus == checkAuth return result = ");
			return;
		}
        
        // The URL and settings are written on the caller thread before the command is posted, so
        // the worker reads them when it runs.
        setUrl(url);
        mKey = null;
        mCircleCount = 10;
        VcPlayerLog.d(TAG, "prepareAndPlay , status = " + mStatus);
    	Message msg = mStopReleaseHandler.obtainMessage();
        msg.what = CMD_PREPARE_AND_START;
        mStopReleaseHandler.sendMessage(msg);
    }
    
	/**
	 * Null or empty values are stored but not copied to the event parameters, which keep any
	 * earlier referer.
	 */
	@Override
	public void setRefer(String referStr) {
		this.mReferStr = referStr;
		if (!TextUtils.isEmpty(mReferStr)) {
			publicPraram.setReferer(mReferStr);
		}
	}

    /**
     * The start position is written to both position fields; prepareInner uses mPreparePositon
     * when it is positive.
     */
    @Override
    public void prepare(String url, int startPos, int defaultDecoder, String authParam,
            int circleCount, String headerStr) {
        setUrl(url);
        mKey = authParam;
        mCircleCount = circleCount;
        mPreparePositon = startPos;
        mSeekPosition = startPos;
        mDefaultDecoder = defaultDecoder;
        mCdnHeaderStr = headerStr;
    	Message msg = mStopReleaseHandler.obtainMessage();
        msg.what = CMD_PREPARE;
        mStopReleaseHandler.sendMessage(msg);
    }

    @Override
    public int getDuration() {
        int ret = 0;
        if (mPlayer != null) {
            ret = mPlayer.getTotalDuration();
        }
        return ret;
    }
    
    /**
     * After end of stream this returns the duration instead of asking the player.
     */
    @Override
    public int getCurrentPosition() {
        int ret = 0;
        if (mPlayer != null) {
            if (isEOS) {
                ret = getDuration();
            } else {
                ret = mPlayer.getCurrentPosition();
            }
        }
        return ret;
    }
    
    @Override
    public int getBufferPosition() {
        int ret = 0;
        if (mPlayer != null) {
            ret = mPlayer.getBufferPosition();
        }
        return ret;
    }

    /**
     * Does nothing without a player. While stopped the target is only remembered for the next
     * prepare; otherwise it is also sent to the player. Either way it is kept as the seek target
     * for SeekEvent.
     */
    @Override
    public void seekTo(int nMsec) {
        if (mPlayer != null) {
            if (mStatus == 3) {
                mSeekPosition = nMsec;
            }else {
                mPlayer.seek_to(nMsec);
            }
            mSeekPosition = nMsec;
        }
    }
    
    @Override
    public void seekToAccurate(int nMsec) {
        if (mPlayer != null) {
            if (mStatus == 3) {
                mSeekPosition = nMsec;
            }else {
                mPlayer.seek_to_accurate(nMsec);
            }
            mSeekPosition = nMsec;
        }
    }
    
    /**
     * Runs on the caller's thread, not through a handler. Clearing the URL also pushes null into
     * the event parameters.
     */
    private void resetInner()
    {
    	setUrl(null);
        mErrorCode = AliyunErrorCode.ALIVC_SUCCESS;
        stopInner();
        releaseVideoSurface();
        if (mPlayer != null) {
            mPlayer.reset();
        }
    }
    
    @Override
    public void reset() {
        
		// Queued commands are dropped before the synchronous reset, so none of them acts on the
		// reset player.
		mHandler.removeMessages(CMD_PAUSE);
		mHandler.removeMessages(CMD_PLAY);
		
		mStopReleaseHandler.removeMessages(CMD_PREPARE);
		mStopReleaseHandler.removeMessages(CMD_STOP);
		
		resetInner();
    }
    
    @Override
    public int getErrorCode() {
        return mErrorCode.getCode();
    }

    @Override
    public String getErrorDesc() {
        return mErrorCode.getDescription(sContext);
    }

    @Override
    public int getVideoWidth() {
        int ret = 0;
        if (mPlayer != null) {
            ret = mPlayer.getVideoWidth();
        }
        return ret;
    }

    @Override
    public int getVideoHeight() {
        int ret = 0;
        if (mPlayer != null) {
            ret = mPlayer.getVideoHeight();
        }
        return ret;
    }

    @Override
    public boolean isPlaying() {
        boolean ret = false;
        if (mPlayer != null) {
            ret = mPlayer.isPlaying();
        }
        return ret;
    }

    /**
     * Converts a percentage into a fraction, for example 50 becomes 0.5.
     */
    @Override
    public void setVolume(int percent) {
        if (mVA != null) {
            mVA.SetVolumn((percent * 1.0f) / 100);
        }
    }

    @Override
    public int getVolume() {
        int ret = 0;
        if (mVA != null) {
            ret = mVA.getVolume();
        }
        return ret;
    }

    @Override
    public void setScreenBrightness(int brightness) {
        if (mVA != null) {
            mVA.setBrightness(brightness);
        }
    }

    @Override
    public int getScreenBrightness() {
        // Returns -1 once mVA is gone.
        int ret = -1;
        if (mVA != null) {
            ret = mVA.getScreenBrightness();
        }
        return ret;
    }

    @Override
    public void setPreparedListener(final MediaPlayerPreparedListener listener) {
        mPreparedListener = listener;
    }

    @Override
    public void setCompletedListener(final MediaPlayerCompletedListener listener) {
        mCompleteListener = listener;
    }

    @Override
    public void setInfoListener(final MediaPlayerInfoListener listener) {
        mInfoListener = listener;
    }

    @Override
    public void setErrorListener(final MediaPlayerErrorListener listener) {
        mErrorListener = listener;
    }
    
    @Override
    public void setStoppedListener(final MediaPlayerStoppedListener listener) {
        mStopListener = listener;
    }
    
    @Override
    public void setSeekCompleteListener(final MediaPlayerSeekCompleteListener listener)
    {
    	mSeekCompleteListener = listener;
    }
    
    @Override
    public void setVideoSizeChangeListener(final MediaPlayerVideoSizeChangeListener listener) {
        mVideoSizeChangeListener = listener;
    }
    
    @Override
    public void setPcmDataListener(final MediaPlayerPcmDataListener listener) {
    	mPcmDataListener = listener;
    }

	public static String getSDKVersion()
	{
		// Also used as the app version in the default event parameters.
		return "3.4.5";
	}
    
	@Override
	public void setCircleStartListener(MediaPlayerCircleStartListener circleStartListener)
	{
		this.mCircleListener = circleStartListener;
	}

	@Override
	public void setSEIDataListener(MediaPlayerSEIDataListener listener) {
		this.mSEIDataListener = listener;
	}

	public void setFrameInfoListener(MediaPlayerFrameInfoListener listener) {
		this.mFrameInfoListener = listener;
	}

    /**
     * Maps debug property ids to display names and an optional suffix. Ids fall in three groups:
     * 10001-10003, 18000-18003 and 20001-20010.
     */
    enum PropertyName {
        
        FLT_VIDEO_DECODE_FPS ("dec-fps", 10001), FLT_VIDEO_OUTPUT_FSP ("out-fps", 10002), FLT_FFP_PLAYBACK_RATE ("plybk-rate",10003),
        
        INT64_SELECT_VIDEO_STREAM ("select-v", 20001), INT64_SELECT_AUDIO_STREAM ("select_a",20002), INT64_VIDEO_DECODER ("v-dec", 20003), INT64_AUDIO_DECODER ("a-dec", 20004), 
        INT64_VIDEO_CACHE_DURATION ("vcache-dur", "sec", 20005), INT64_AUDIO_CACHE_DURATION ("acache-dur", "sec", 20006),
        INT64_VIDEO_CACHE_BYTES ("vcache-bytes", 20007), INT64_AUDIO_CACHE_BYTES ("acache-bytes", 20008),
        INT64_VIDEO_CACHE_PACKETS ("vcache-pkts", 20009), INT64_AUDIO_CACHE_PACKETS ("acache-pkts", 20010),
        
        DOUBLE_CREATE_PLAY_TIME("create_player", 18000), DOUBLE_OPEN_FORMAT_TIME("open-url", 18001), DOUBLE_FIND_STREAM_TIME("find-stream", 18002), DOUBLE_OPEN_STREAM_TIME("open-stream", 18003);
        
        private String mName;
        private int mIndex;
        private String mSuffix;
        
        PropertyName(String tname, int index) {
            mName = tname;
            mIndex = index;
            mSuffix = new String("");
        }
        
        PropertyName(String tname, String suffix, int index) {
            mName = tname;
            mIndex = index;
            mSuffix = suffix;
        }
        

        /**
         * Linear search over the values; returns null for an id not listed here.
         */
        public static String getName(int index) {
            for (PropertyName c : PropertyName.values()) {
                if (c.getIndex() == index) {
                    return c.mName;
                }
            }
            return null;
            
        }
        
        /**
         * Returns "" for an id not listed, and for entries built without a suffix.
         */
        public static String getSuffixName(int index) {
            for (PropertyName c : PropertyName.values()) {
                if (c.getIndex() == index) {
                    return c.mSuffix;
                }
            }
            return new String("");
            
        }
 
        /***
         * @return the propertyName
         */
        public String getName() {
            return mName;
        }

        /**
         * @return the index
         */
        public int getIndex() {
            return mIndex;
        }
    }

    @Override
    public double getPropertyDouble(int propertyId, double defaultValue) {
        // Without a player this returns 0, not defaultValue; the long and string variants behave
        // the same way with 0 and "".
        double ret = 0;
        if (mPlayer != null) {
            ret = mPlayer.getPropertyDouble(propertyId, defaultValue);
        }
        return ret;
    }
    
    @Override
    public long getPropertyLong(int propertyId, long defaultValue) {
        long ret = 0;
        if (mPlayer != null) {
            ret = mPlayer.getPropertyLong(propertyId, defaultValue);
        }
        return ret;
    }

    @Override
    public String getPropertyString(int propertyId, String defaultValue) {
        String ret = "";
        if (mPlayer != null) {
            ret = mPlayer.getPropertyString(propertyId, defaultValue);
        }

        return ret;
    }

    /**
     * Runs on infoReportExcutor. A negative video time is replaced with getVideoTime, and types of
     * 0 or less are ignored. Types 3, 5, 7 and 8 parse customData as a number, so non-numeric text
     * throws on this worker thread.
     */
    private void onInfoReport(final Map<String,String> info) {
        int type = Integer.parseInt(info.get("infoType"));
        int videoTime = 0;
        videoTime = Integer.parseInt(info.get("videoTime"));

        if(videoTime < 0){
            videoTime = (int)getVideoTime();
        }
        
        if (type <= 0) {
            return;
        }
        
        switch (type) {
        case 1:
        	PlayEvent.PlayEventArgs playArgs = new PlayEvent.PlayEventArgs();
            playArgs.mode = PlayEvent.DefinitionPlayMode.fixed;
            playArgs.videoTimeStempMs = videoTime;
            // Timings come from three properties. With 18001 = 100, 18002 = 250 and 18004 = 400,
            // connect is 100, download 400 - 250 = 150 and probe 250 - 100 = 150.
            playArgs.connectTimeMs = (long) getPropertyDouble(18001, 0.0);
            playArgs.donwloadTimeMs = (long) getPropertyDouble(18004, 0.0) - (long) getPropertyDouble(18002, 0.0);
            playArgs.ffprobeTimeMs = (long) getPropertyDouble(18002, 0.0) - playArgs.connectTimeMs;
            playArgs.videoWidth = this.getVideoWidth();
            playArgs.videoHeight = this.getVideoHeight();
            if (TextUtils.isEmpty(mKey)) {
            	playArgs.encrypted = "0";
            }
            else
            {
            	playArgs.encrypted = "1";
            }
            // The bitRate tag must hold a Double; defaults are 0.0 and "custom".
            playArgs.bitrate = mTag.containsKey("bitRate") ? (double)mTag.get("bitRate") : 0.0d;
        	playArgs.definition = mTag.containsKey("definition") ? (String) mTag.get("definition") : "custom";
        	playArgs.eagleId = getPropertyString(20101, "");
            playArgs.cdnVia = getPropertyString(20102, "");
            playArgs.probeInfo = getPropertyString(20104, "");
            
            PlayEvent.sendEvent(playArgs, publicPraram);
            // The play event also starts the heartbeat, which does nothing if it is already
            // running.
            startReportHeart();

            break;
            
        case 2:
        	SeekEvent.SeekEventArgs seekArgs = new SeekEvent.SeekEventArgs();
        	seekArgs.fromTimeStampMs = videoTime;
        	// The seek target is the position last given to seekTo.
        	seekArgs.toTimeStampMs = mSeekPosition;
        	seekArgs.cndVia = getPropertyString(20102, "");
        	seekArgs.eagleId = getPropertyString(20101, "");
        	SeekEvent.sendEvent(seekArgs, publicPraram);
            break;
            
        case 3: {
        	SeekCompleteEvent.SeekCompleteEventArgs seekCompleteArgs = new SeekCompleteEvent.SeekCompleteEventArgs();
        	seekCompleteArgs.videoTimeStampMs = videoTime;
        	seekCompleteArgs.costMs = Integer.parseInt(info.get("customData"));
        	seekCompleteArgs.cndVia = getPropertyString(20102, "");
            seekCompleteArgs.eagleId = getPropertyString(20101, "");

            SeekCompleteEvent.sendEvent(seekCompleteArgs, publicPraram);
            break;
        }

        case 4:
            // A pause that follows end of stream is not reported.
            if (!isEOS) {
            	PauseEvent.sendEvent(videoTime, publicPraram);
            }
            break;

        case 5: {
			PauseResumeEvent.PauseResumeEventArgs pauseResumeArgs = new PauseResumeEvent.PauseResumeEventArgs();
			pauseResumeArgs.videoTimeStampMs = videoTime;
			int costTime = Integer.parseInt(info.get("customData"));
			pauseResumeArgs.costMs = costTime;

			PauseResumeEvent.sendEvent(pauseResumeArgs, publicPraram);

			break;
		}
        case 6:

            // After end of stream the stop event is skipped; the heartbeat was already stopped by
            // the end-of-stream event.
            if (!isEOS) {
            	stopReportHeart();
            	StopEvent.sendEvent(videoTime, publicPraram);
            }

            break;

		case 7: {

			VcPlayerLog.e("lfj1220", "1359 report..loading start");
			// customData is stored as the seek start; -1 means the buffering was not caused by a
			// seek. The buffer-resume event reports the same flag and then resets it to -1.
			mSeekStartTime = Long.parseLong(info.get("customData"));

			BufferEvent.BufferEventArgs bufferEventArgs = new BufferEvent.BufferEventArgs();
			bufferEventArgs.videoTimeStampMs = videoTime;
			bufferEventArgs.error_code = "";
			bufferEventArgs.error_msg = "";
			bufferEventArgs.caused_by_seek = (mSeekStartTime != -1);

			BufferEvent.sendEvent(bufferEventArgs, publicPraram);

			break;
		}
		case 8: {

			VcPlayerLog.e("lfj1220", "report..loading end");

			BufferResumeEvent.BufferResumeEventArgs bufferResumeEventArgs = new BufferResumeEvent.BufferResumeEventArgs();
			bufferResumeEventArgs.videoTimeStampMs = videoTime;
			int costTime = Integer.parseInt(info.get("customData"));
			bufferResumeEventArgs.costMs = costTime;
			bufferResumeEventArgs.caused_by_seek = (mSeekStartTime != -1);
			BufferResumeEvent.sendEvent(bufferResumeEventArgs, publicPraram);

			mSeekStartTime = -1;

			break;
		}
		case 9:

			stopReportHeart();
			EOSEvent.sendEvent(videoTime, publicPraram);
			break;
		
		case 10:

			// Video time 0 marks the start of local caching and carries the configured limits; a
			// positive time marks its end and carries the duration.
			if (videoTime == 0) {

				BufferingToLocalEvent.BufferingToLocalStartArgs startEventArgs = new BufferingToLocalEvent.BufferingToLocalStartArgs();
				// Hours are converted to milliseconds. For example, 2 gives 7200000.
				startEventArgs.cache_duration_ms = cachetMaxDuration * 3600L * 1000;
				// The megabyte limit is narrowed to int.
				startEventArgs.cache_size_mb = (int) cachetMaxSize;

				BufferingToLocalEvent.sendEvent(startEventArgs, publicPraram);
				
			}else if (videoTime > 0) {
				
				BufferingToLocalEvent.BufferingToLocalFinishArgs finishArgs = new BufferingToLocalEvent.BufferingToLocalFinishArgs();
				finishArgs.video_duration_ms = getDuration();
				
				BufferingToLocalEvent.sendEvent(finishArgs, publicPraram);
			}

			break;
		default:
			break;
		}
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setRenderMirrorMode(final VideoMirrorMode mirror) {
    	// A null mode is ignored. The mode is kept for snapshots even when there is no player yet,
    	// and the mirror event is always sent.
    	if(mirror == null)
    		return ;
    	
        mirrorMode = mirror;
        if(mPlayer != null) {
            mPlayer.setRenderMirrorMode(mirror.ordinal());
        }
        
        MirrorEvent.sendEvent(mirror.ordinal(), publicPraram);
    }

	/**
	 * Also called with null by resetInner; the event parameters receive the same value.
	 */
	public void setUrl(String mUrl) {
		this.mUrl = mUrl;
		publicPraram.setVideoUrl(mUrl);
	}

    /**
     * Runs on the main looper and holds the player weakly, so a pending message cannot keep the
     * player alive; messages for a collected player are dropped.
     */
    private static class UIStatusHandler extends Handler {

        private WeakReference<AliVcMediaPlayer> weakPlayer;

        public UIStatusHandler(AliVcMediaPlayer weakPlayer) {
            super(Looper.getMainLooper()); // set to main looper
            this.weakPlayer = new WeakReference<AliVcMediaPlayer>(weakPlayer); // hold the player with WeakReference
        }

        @Override
        public void handleMessage(Message msg) {
        	AliVcMediaPlayer player = weakPlayer.get();
            if (player != null) {
            	player.handlUiStatusMesssage(msg);
            }
            super.handleMessage(msg);
        }
        
    }

    /**
     * Same weak-reference pattern as UIStatusHandler, bound to a worker thread's looper.
     */
    private static class MediaThreadHandler extends Handler {

        private WeakReference<AliVcMediaPlayer> weakPlayer;

        public MediaThreadHandler(Looper looper, AliVcMediaPlayer weakPlayer) {
            super(looper); // set to media player thread looper
            this.weakPlayer = new WeakReference<AliVcMediaPlayer>(weakPlayer); // hold the player with WeakReference
        }

        @Override
        public void handleMessage(Message msg) {
        	AliVcMediaPlayer player = weakPlayer.get();
            if (player != null) {
            	player.handlMediaMesssage(msg);
            }
            super.handleMessage(msg);
        }
    }

    public void setBusinessId(String busiId){
        publicPraram.setBusinessId(busiId);
    }

    public void setUserId(String userId) {
        publicPraram.setUserAccount(userId);
    }

    /**
     * Clears seven listeners at once on the caller's thread, so no further callbacks reach them;
     * the PCM, SEI, circle and frame listeners are left set. The teardown runs later on the
     * stop/release thread, and calling this again after that does nothing.
     */
    @Override
    public void destroy() {
    	setStoppedListener(null);
    	setCompletedListener(null);
    	setErrorListener(null);
    	setInfoListener(null);
    	setVideoSizeChangeListener(null);
    	setPreparedListener(null);
    	setSeekCompleteListener(null);
		if (mStopReleaseHandler != null) {
			Message msg = mStopReleaseHandler.obtainMessage();
			msg.what = CMD_DESTROY;
			mStopReleaseHandler.sendMessage(msg);
		}
    }

	private boolean checkAuth() {
		return true;//不进行Authenticate的验证
	}
    private void releaseVideoSurface() {

    }

    @Override
    public void setSurfaceChanged() {
        if(mPlayer != null) {
            mPlayer.setSurfaceChanged();
        }
    }

    @Override
    public List<VideoNativeLog> getCurrNatvieLog() {
        // Always returns a new list, empty when there is no player or no logs.
        List<VideoNativeLog> logs = new ArrayList<VideoNativeLog>();
        if(mPlayer != null) {
            VideoNativeLog [] nativeLogs = mPlayer.getCurrNatvieLog();
            if(nativeLogs != null && nativeLogs.length > 0) {
                Collections.addAll(logs, nativeLogs);
            }
        }
        return logs;
    }

    @Override
    public void enableNativeLog() {
        if(mPlayer != null) {
            mPlayer.enableNativeLog();
        }
		// Also switches the Java-side logs on globally, not just for this instance.
		VcPlayerLog.enableLog();
		RLog.setOpen(true);
    }

    @Override
    public void disableNativeLog() {
        if(mPlayer != null) {
            mPlayer.disableNativeLog();
        }
		VcPlayerLog.disableLog();
		RLog.setOpen(false);
    }

    @Override
    public void setVideoSurface(Surface surface) {
        if(mPlayer != null) {
            mPlayer.setVideoSurface(surface);
        }
    }

	@Override
	public void setTimeout(int timeout) {
		if(mPlayer != null) {
			mPlayer.setTimeout(timeout);
		}

	}

	@Override
	public void setMaxBufferDuration(int maxDuration) {
		if(mPlayer != null) {
			mPlayer.setDropBufferDuration(maxDuration);
		}

	}

    @Override
    public void setMediaType(MediaType type) {
        if(mPlayer != null) {
            // Live maps to 1 and every other type to 0.
            mPlayer.setLivePlay(type==MediaType.Live?1:0);
        }
    }

    @Override
    public void setVideoScalingMode(VideoScalingMode videoScalingMode) {
        if(mPlayer != null) {
            mPlayer.setVideoScalingMode(videoScalingMode.ordinal());
        }
    }

	/**
	 * Passed to the player on every pause.
	 */
	private static final int PAUSE_BUFFERING_TIME = 30 * 1000;
	private VideoMirrorMode mirrorMode = VideoMirrorMode.VIDEO_MIRROR_MODE_NONE;
	/**
	 * -1 means no seek-started buffering is pending; see the info types 7 and 8 in onInfoReport.
	 */
	private long mSeekStartTime = -1;

    // 截图专用
	@Override
	public Bitmap snapShot() {
        // Works only while playing or paused. The frame is read as three planes: Y of width*height
        // bytes, then a quarter-size plane at ysize and another at ysize*5/4. These are
        // interleaved into NV21 order, encoded as JPEG at quality 100, decoded to a Bitmap and
        // then rotated and mirrored.
        if (mPlayer == null)
            return null;
        if (mStatus != 4 && mStatus != 2) {
            VcPlayerLog.e("AlivcPlayerJ", "stop , mStatus == STOPPED return null " );
            return null;
        }

		SnapShotEvent.sendEvent(publicPraram);

        FrameData frame = mPlayer.snapShot();
        if (frame != null) {
            byte[] data = frame.getYuvData();
            if (data == null || data.length == 0 || this.getVideoWidth() == 0 || this.getVideoHeight() == 0)
                return null;

            int width = getVideoWidth();
            int height = getVideoHeight();
            int ysize = width * height;
            int uvsize = ysize * 3 / 2;
            // Cuts or zero-pads the data to exactly ysize * 3 / 2 bytes.
            byte[] nv21_buffer = Arrays.copyOf(data, uvsize);
            byte[] tmp = new byte[nv21_buffer.length];

            System.arraycopy(nv21_buffer, 0, tmp, 0, ysize);
            int vLocal = ysize * 5 / 4;
            int uLocal = ysize;
            int position = ysize;
            // Writes the plane at ysize*5/4 first, then the one at ysize, alternately. For a 4x2
            // frame (ysize 8), bytes 8..11 become source[10], source[8], source[11], source[9].
            for (int i = 0; i < (ysize / 4); i++) {
                tmp[position++] = nv21_buffer[vLocal++];
                tmp[position++] = nv21_buffer[uLocal++];
            }

            YuvImage yuv_image = new YuvImage(tmp, ImageFormat.NV21, width, height, null);
            Rect rect = new Rect(0, 0, width, height);
            ByteArrayOutputStream output_stream = new ByteArrayOutputStream();
            yuv_image.compressToJpeg(rect, 100, output_stream);
            byte[] byt = output_stream.toByteArray();
            Bitmap mBitmap = BitmapFactory.decodeByteArray(byt, 0, byt.length, null);
            return mBitmap != null ? adjustPhotoRotation(mBitmap, frame.getRotate()) : mBitmap;
        }
        return null;
    }

    @Override
    public void setCirclePlay(boolean circlePlay) {
        // The flag and the player are updated first; an open or close event is sent on every call,
        // even when the value is unchanged.
        mCirclePlay = circlePlay;
		if (mPlayer != null)
			mPlayer.setCirclePlay(circlePlay);

		if (mCirclePlay) {
			
			CirclePlayEvent.sendOpenEvent(publicPraram);
		} else {
			
			CirclePlayEvent.sendCloseEvent(publicPraram);
		}

	}

	/**
     * {@inheritDoc}
     */
    @Override
    public void setRenderRotate(final VideoRotate rotate) {
		if(rotate == null)
			return ;
		
        // A null rotate is ignored; the rotate event is sent even without a player.
        if(mPlayer != null) {
            mPlayer.setRenderRotate(rotate.getRotate());
        }
        RotateEvent.sendEvent(rotate.getRotate(), publicPraram);
    }

	/**
	 * 根据拍照的角度，适配图片显示的方向
	 * @param bm 拍照生成的bitmap
	 * @param orientationDegree 拍照方向
	 * @return 校正好方向的bitmap
	 */
    Bitmap adjustPhotoRotation(Bitmap bm, final int orientationDegree) {
        Matrix m = new Matrix();
        // preScale pre-concatenates, so the mirror flip is applied to the pixels before the
        // rotation.
        m.preRotate(orientationDegree);
		if (mirrorMode != VideoMirrorMode.VIDEO_MIRROR_MODE_NONE) {
			if (mirrorMode == VideoMirrorMode.VIDEO_MIRROR_MODE_HORIZONTAL) {
				m.preScale(-1, 1);
			} else if (mirrorMode == VideoMirrorMode.VIDEO_MIRROR_MODE_VERTICAL) {
				m.preScale(1, -1);
			}
		}
        return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
    }

	@Override
	public Map<String, String> getAllDebugInfo() {
		Map<String, String> infos = new HashMap<String, String>();
		int startIndex = PropertyName.FLT_VIDEO_DECODE_FPS.getIndex();
		int endIndex = PropertyName.FLT_FFP_PLAYBACK_RATE.getIndex();
		for (int i = startIndex; i <= endIndex; i++) {
			infos = getPropertyInfo(i, infos);
		}

		startIndex = PropertyName.DOUBLE_CREATE_PLAY_TIME.getIndex();
		endIndex = 18004;
		for (int i = startIndex; i <= endIndex; i++) {
			infos = getPropertyInfo(i, infos);
		}

		startIndex = PropertyName.INT64_SELECT_VIDEO_STREAM.getIndex();
		endIndex = 20024;
		for (int i = startIndex; i <= endIndex; i++) {
			infos = getPropertyInfo(i, infos);
		}
		return infos;
	}

	@Override
	public void setPlaySpeed(float speed) {
		if (mPlayer != null) {
			mPlayer.setPlaySpeed(speed);
		}
	}

	@Override
	public void setPlayingCache(boolean enable, String dir, int hour,long mb) {
		cachetEnable = enable;
		cachetDir = dir;
		cachetMaxDuration = hour;
		cachetMaxSize = mb;
        
	}

	/**
	 * Chooses the reader by id range: doubles with a suffix, plain doubles, or longs. Cache bytes,
	 * cache durations and the video decoder get special formats, and the decoder values 1 and 2
	 * are given names.
	 */
	private Map<String,String> getPropertyInfo(int propertyId, Map<String,String> infos) {

		if (propertyId <= PropertyName.FLT_FFP_PLAYBACK_RATE.getIndex()
				&& PropertyName.FLT_VIDEO_DECODE_FPS.getIndex() <= propertyId) {
			double value = getPropertyDouble(propertyId, 0);
			infos.put(PropertyName.getName(propertyId), Double.toString(value)
					.concat(PropertyName.getSuffixName(propertyId)));
		}

		if (propertyId >= PropertyName.DOUBLE_CREATE_PLAY_TIME.getIndex()
				&& PropertyName.DOUBLE_OPEN_STREAM_TIME.getIndex() >= propertyId) {
			double value = getPropertyDouble(propertyId, 0);
			infos.put(PropertyName.getName(propertyId), Double.toString(value));
		}

		if (propertyId <= 20024
				&& PropertyName.INT64_SELECT_VIDEO_STREAM.getIndex() <= propertyId) {

			long value = getPropertyLong(propertyId, 0);
			if (propertyId == PropertyName.INT64_VIDEO_CACHE_BYTES.getIndex()
					|| propertyId == PropertyName.INT64_AUDIO_CACHE_BYTES.getIndex()) {
				infos.put(PropertyName.getName(propertyId), formatedSize(value));

			} else if (propertyId == PropertyName.INT64_VIDEO_CACHE_DURATION.getIndex()
					|| propertyId == PropertyName.INT64_AUDIO_CACHE_DURATION.getIndex()) {
				infos.put(PropertyName.getName(propertyId), formatedDurationMilli(value));

			} else if (propertyId == PropertyName.INT64_VIDEO_DECODER.getIndex()
					&& value == 1) {
				infos.put(PropertyName.getName(propertyId), "AVCodec");
			} else if (propertyId == PropertyName.INT64_VIDEO_DECODER.getIndex()
					&& value == 2) {
				infos.put(PropertyName.getName(propertyId), "MediaCodec");
			} else {
				infos.put(PropertyName.getName(propertyId), Long.toString(value)
						.concat(PropertyName.getSuffixName(propertyId)));
			}
		}
		return infos;
    }

	/**
	 * For example, 1500 gives "1.50 sec" and 999 gives "999 msec".
	 */
	private static String formatedDurationMilli(long value) {
		if (value >= 1000) {
			return String.format(Locale.US, "%.2f sec", value / 1000.0f);
		} else {
			return String.format(Locale.US, "%d msec", value);
		}
    }
    
	/**
	 * Uses decimal units. For example, 250000 gives "0.25 MB", 1500 gives "1.5 KB" and 99 gives
	 * "99 B".
	 */
	private static String formatedSize(long bytes) {
		if (bytes >= 100 * 1000) {
			return String.format(Locale.US, "%.2f MB", ((float) bytes) / 1000 / 1000);
		} else if (bytes >= 100) {
			return String.format(Locale.US, "%.1f KB", ((float) bytes) / 1000);
		} else {
			return String.format(Locale.US, "%d B", bytes);
		}
    }
	

		/*
		 * mute mode， set steroVolume to 0 or 100
		 * 
		 * @see com.alivc.player.MediaPlayer#setMuteMode(boolean)
		 */
		@Override
		public void setMuteMode(boolean mute) {
			// Mutes through the player's stereo volume only, so the volume that getVolume returns
			// is unchanged.
			if (mPlayer != null) {
				if (mute) {
					mPlayer.setSteroVolume(0);
				} else {
					mPlayer.setSteroVolume(100);
				}
			}
		}

}
