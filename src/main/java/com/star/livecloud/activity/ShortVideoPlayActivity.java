/*
 * Plays one short video passed in through the intent and lays its likes, comments, related
 * products and sharing around the player. onCreate binds views and listeners, reads the intent
 * info, builds the player, then asks the server for fresh details; success fills the counts and
 * starts playback, and either outcome then loads the related-product banner. svId, taken from the
 * intent, keys every request and helper. Sharing stays blocked until the player reports rendering,
 * and a share result can open a QR overlay that the back key closes before leaving the screen.
 */
package com.star.livecloud.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.star.livecloud.R;
import com.star.livecloud.bean.AppBaseBeanDB;
import com.star.livecloud.bean.MiniQrcodeBean;
import com.star.livecloud.bean.ServerDataResult;
import com.star.livecloud.bean.ShortVideoOneInfo;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.demo.ActionFenxiangActivity;
import com.star.livecloud.helper.ShortVideoPlayBannerHelper;
import com.star.livecloud.helper.ShortVideoPlayCommentHelper;
import com.star.livecloud.helper.ShortVideoPlayRelateHelper;
import com.star.livecloud.myview.CommonPopupWindow;
import com.star.livecloud.utils.APPBaseDBUtils;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.ScreenUtils;
import com.zhy.autolayout.AutoFrameLayout;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.selrivo.base.MyBaseActivity;
import org.selrivo.base.MyUtil;
import org.selrivo.imageview.MyGlideUtil;

import tcking.github.com.giraffeplayer.GiraffePlayer;

/**
 * 短视频播放
 */
public class ShortVideoPlayActivity extends MyBaseActivity {

    private Context mContext;

    private AutoFrameLayout layout;
    /**
     * Created in initData and driven by toPlayShortVideo; the lifecycle callbacks below forward to
     * it only when it is non-null.
     */
    private GiraffePlayer player;

    private TextView tvThumbUpCount; // 点赞个数
    private TextView tvCommentCount; // 评论个数

    private ImageView ivRelateOne; // 相关商品图 - 第一个

    private ImageView ivComment; // 评论
    private ImageView ivShare; // 分享图标

    private TextView tvRelatePrice; // 相关产品总价

    private ImageView ivRelateIcon; // 展开商品列表

    private LinearLayout llRelateRoot;
    private ImageView ivClose;
    private TextView tvRelateCount; // 关联商品 总个数

    private ShortVideoPlayBannerHelper bannerHelper;
    private ShortVideoPlayRelateHelper relateHelper;
    private ShortVideoPlayCommentHelper commentHelper;

    private CommonPopupWindow popWin; // 关联商品
    private CommonPopupWindow popWinComment; // 评论


    /**
     * Read from the intent info and sent as "id", "res_id" and to each helper, so it must be set
     * before any request runs.
     */
    private String svId;
    /**
     * Holds only the intent copy; setShortVideoInfo does not store the fetched info here, so
     * sharing reads cover, title and QR fields from the intent object.
     */
    private ShortVideoOneInfo videoOneInfo; // 当前视频的基本信息
    /**
     * Starts empty and takes the server's comment_num; only the exact text "0" blocks the comment
     * popup, so taps before data arrives still open it.
     */
    private String commentCount = ""; // 评论的总数

    /**
     * Cached mini-program code, so later openings of the QR overlay reuse it instead of fetching
     * again.
     */
    private Bitmap miniQRcode = null;
    private ImageView ivMiniCode = null;
    private ImageView ivQRCode = null;
    /**
     * True while the QR overlay is visible; back and the blank-area tap both hide it and clear the
     * flag.
     */
    private boolean isShowQRLayout = false;
    private String QRcode = "";
    /**
     * Starts true so sharing is ignored until the player's info callback clears it.
     */
    private boolean isLoadingPlayer = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_short_video_play);
        mContext = this;

        // Views must be found before setListener attaches to them, and svId must come from the
        // intent before getData sends it.
        initView();
        setListener();

        getIntentData();

        // The player must exist before the success callback of getData calls toPlayShortVideo.
        initData();
        getData();
    }

    private void getIntentData() {
        // The caller must put a ShortVideoOneInfo under "info"; svId is read from it right away.
        videoOneInfo = (ShortVideoOneInfo) getIntent().getSerializableExtra("info");
        svId = videoOneInfo.id;
    }

    // 获取当前短视频的消息
    private void getData() {
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put(OkUtil.API_TYPE, OkUtil.APP_GET_ONE_SHORTVIDEO);
                params.put("id", svId);
            }
        }, new JsonCallback<ServerDataResult<ShortVideoOneInfo>>() {

            @Override
            public void onFinish() {
                super.onFinish();

                hideLoading();
            }

            @Override
            public void onError(Response<ServerDataResult<ShortVideoOneInfo>> response) {
                super.onError(response);

                hideLoading();
                // The product banner still loads on a failed request, since it needs only svId.
                getBannerProduct();
            }

            @Override
            public void onSuccess(Response<ServerDataResult<ShortVideoOneInfo>> response) {
                hideLoading();

                // errcode 1 marks success; any other code shows the server message, and the banner
                // loads in both cases.
                if (response.body().errcode == 1) {
                    ShortVideoOneInfo info = response.body().data;
                    setShortVideoInfo(info);
                } else {
                    MyUtil.showToast(mContext, response.body().msg);
                }
                getBannerProduct();
            }
        });
    }

    private void setShortVideoInfo(ShortVideoOneInfo info) {
        // Null data leaves the counts unset and the video unplayed.
        if (info == null) {
            return;
        }
        // Any exception here is only printed; commentCount is set after playback starts, so a
        // failure earlier leaves it empty and the comment button unblocked.
        try {
            // 点赞按钮
            tvThumbUpCount.setText(info.like_num);
            // 评论
            tvCommentCount.setText(info.comment_num);

            // 刷新播放信息
            toPlayShortVideo(info.video_url);

            commentCount = info.comment_num;

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 该视频的商品
     */
    private void getBannerProduct() {
        // Created and bound to its views once; later calls only reload the data for svId.
        if (bannerHelper == null) {
            bannerHelper = new ShortVideoPlayBannerHelper(this);
            bannerHelper.initView(ivRelateOne, tvRelatePrice, llRelateRoot, tvRelateCount);
        }
        bannerHelper.initData(svId);
    }

    private void initView() {
        llRelateRoot = findViewById(R.id.llRelateRoot);
        layout = findViewById(R.id.layout);

        tvThumbUpCount = findViewById(R.id.tvThumbUpCount);

        ivComment = findViewById(R.id.ivComment); // 评论

        tvCommentCount = findViewById(R.id.tvCommentCount); // 评论数量

        ivShare = findViewById(R.id.ivShare); // 分享

        ivRelateOne = findViewById(R.id.ivRelateOne); // 展开 - 关联商品

        ivRelateIcon = findViewById(R.id.ivRelateIcon);

        tvRelatePrice = findViewById(R.id.tvRelatePrice);

        tvRelateCount = findViewById(R.id.tvRelateCount);
        ivClose = findViewById(R.id.ivClose);
    }

    private void setListener() {

        // 关闭
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 评论
        ivComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A count of "0" shows a toast instead of opening an empty popup.
                if ("0".equals(commentCount)) {
                    MyUtil.showToast(ShortVideoPlayActivity.this, "没有评论");
                    return;
                }
                popupComment();
            }
        });

        // 分享
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareAction();
            }
        });

        // 相关商品 第一张图片
        ivRelateOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupRelate();
            }
        });
        // 展开商品列表
        ivRelateIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupRelate();
            }
        });

        initQRCodeLayout();
    }

    private void initQRCodeLayout() {
        // Tapping the blank area around the QR card hides it.
        findViewById(R.id.llQRBlank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.llQrCode).setVisibility(View.GONE);
                isShowQRLayout = false;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // While the QR overlay is showing, back closes it instead of leaving the activity.
        if (isShowQRLayout) {
            findViewById(R.id.llQrCode).setVisibility(View.GONE);
            isShowQRLayout = false;
        } else {
            super.onBackPressed();
        }
    }

    private void shareAction() {

        // Taps before the video starts rendering are dropped with no message.
        if (isLoadingPlayer) { // 视频还在加载的时候
            return;
        }

        if (videoOneInfo == null) {
            this.displayToastShort("视频信息为空");
            return;
        }

        // Without a QR url the share screen is not opened.
        if (TextUtils.isEmpty(videoOneInfo.qrcode_url)) {
            this.displayToastShort(getString(R.string.lbl_url_error_to_share));
            return;
        }

        Intent intent = new Intent(mContext, ActionFenxiangActivity.class);
        // The video id travels under the key "sel_idx".
        intent.putExtra("sel_idx", videoOneInfo.id);
        intent.putExtra("img_url", videoOneInfo.cover_url);
        intent.putExtra("title", videoOneInfo.title);
        intent.putExtra("content", ""); // 分享的内容

        // 二维码的图片
        intent.putExtra("QRCode", videoOneInfo.qrcode_url);
        // 421 is the request code that onActivityResult matches to show the QR overlay.
        startActivityForResult(intent, 421);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed share screens are ignored.
        if (resultCode != RESULT_OK) return;

        if (requestCode == 421) {
            // The overlay opens only when the share screen sets "showQRCode" true; the
            // missing-extra default is false.
            if (data.getBooleanExtra("showQRCode", false)) {
                QRcode = data.getStringExtra("QRCode");
                showQRCodeLayout();
            }
        }
    }


    private void showQRCodeLayout() {

        // With a cached mini code it shows at once; otherwise it is fetched and appears later,
        // after the overlay is already visible.
        if (miniQRcode != null) {
            ivMiniCode = (ImageView) findViewById(R.id.ivMiniCode);
            ivMiniCode.setImageBitmap(miniQRcode);
        } else {
            getMiniProgramInfo();
        }

        findViewById(R.id.llQrCode).setVisibility(View.VISIBLE);

        ivQRCode = (ImageView) findViewById(R.id.ivQRCode);

        // QRcode is the link the share screen returned; an empty one gives a null bitmap.
        Bitmap bitmap = createQRImage(QRcode, 500, 500);

        // A null bitmap leaves the image view empty.
        ivQRCode.setImageBitmap(bitmap);

        isShowQRLayout = true;
    }

    /**
     * Encodes url into a width by height QR BitMatrix and copies it into an ARGB bitmap, returning
     * null for null or empty text or when encoding throws WriterException.
     */
    public Bitmap createQRImage(String url, final int width, final int height) {
        try {
            if (url == null || "".equals(url) || url.length() < 1) {
                return null;
            }
            // The UTF-8 character set hint lets non-ASCII text in the url be encoded.
            Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            BitMatrix bitMatrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, width,
                    height, hst);
            // Pixels are stored row by row at y * width + x; for 500 by 500 that is 250000 ints,
            // and x 3, y 2 lands at index 1003.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (bitMatrix.get(x, y)) {
                        // Set modules become opaque black and the rest opaque white.
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }

                }
            }

            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // The stride equals width because the array holds exactly one row after another with
            // no padding.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Requests a mini-program code image for this video at width 100, then loads its picture url
     * through Glide as a bitmap.
     */
    private void getMiniProgramInfo() {

        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put(OkUtil.API_TYPE, OkUtil.MINI_QRCODE);
                params.put("res_id", svId);
                params.put("width", 100);
            }
        }, new JsonCallback<MiniQrcodeBean>() {

            @Override
            public void onSuccess(Response<MiniQrcodeBean> response) {
                // Loading with the application context ties the request to the app rather than to
                // this activity.
                Glide.with(getApplicationContext())
                        .asBitmap()
                        .load(MyGlideUtil.buildGlideUrl(response.body().getPic_url()))
                        .apply(MyGlideUtil.getDefaulOptions())
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                // The mini-program block is revealed only once its image has
                                // loaded, and the bitmap is cached for later overlays.
                                findViewById(R.id.llXiaoChengXu).setVisibility(View.VISIBLE);
                                miniQRcode = resource;
                                ivMiniCode = (ImageView) findViewById(R.id.ivMiniCode);
                                ivMiniCode.setImageBitmap(miniQRcode);
                            }
                        });

            }
        });

    }

    /************* 关联商品 *************************************/

    private void popupRelate() {

        // The popup is built once and reused; setPopupRelateView is wired as its view callback.
        if (popWin == null) {
            popWin = new CommonPopupWindow.Builder(this)
                    .setView(R.layout.popwindow_player_relate)
                    .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setBackGroundLevel(0.5f)
                    .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {

                        @Override
                        public void getChildView(View view, int layoutResId, PopupWindow window) {
                            setPopupRelateView(view, window);
                        }
                    })
                    .setOutsideTouchable(true)
                    .create();
        }
        // Shown anchored to the root layout at the bottom of the screen.
        popWin.showAtLocation(layout, Gravity.BOTTOM, 0, 0);
    }

    private void setPopupRelateView(View view, PopupWindow window) {

        // A new helper replaces the previous one each time the callback runs.
        relateHelper = new ShortVideoPlayRelateHelper(this, view, window);
        relateHelper.initParamData(svId);

    }

    /******************* 关联商品 end *********************************************/

    private void initData() {
        // Reset so sharing is blocked until the new player renders.
        isLoadingPlayer = true;
        player = new GiraffePlayer(this);
        player.setFullScreenOnly(false);

        player.onComplete(new Runnable() {
            @Override
            public void run() {
            }
        }).onInfo(new GiraffePlayer.OnInfoListener() {
            // Only info code 3, marked in the existing comment as render start, is acted on; other
            // codes are ignored.
            @Override
            public void onInfo(int what, int extra) {
                switch (what) {
                    case 3: // 视频开始渲染
                        isLoadingPlayer = false;
                        break;
                }
            }
        }).onError(new GiraffePlayer.OnErrorListener() {
            @Override
            public void onError(int what, int extra) {
                // Any playback error only shows a toast; the share gate stays closed if rendering
                // never began.
                Toast.makeText(ShortVideoPlayActivity.this.getApplicationContext(), ShortVideoPlayActivity.this.getResources().getString(R.string.video_play_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void toPlayShortVideo(String videoUrl) {
        // When the app's safety-chain setting is "1", playback sends a Referer header from the
        // configured safety-chain url; otherwise the url plays with no extra headers.
        AppBaseBeanDB appBaseDB = APPBaseDBUtils.getAPPBaseDB();
        if ("1".equals(appBaseDB.getIs_safetychain())) {
            Map<String, String> param = new HashMap<String, String>();
            param.put("Referer", appBaseDB.getSafetychain_url());
            player.play(videoUrl, param);
        } else {
            player.play(videoUrl);
        }
    }

    private void popupComment() {
        // Two thirds of the screen height, for example 1920 gives 1280; it is computed on every
        // call but used only when the popup is first built.
        int height = ScreenUtils.getScreenHeight(this) * 2 / 3;
        if (popWinComment == null) {
            popWinComment = new CommonPopupWindow.Builder(this)
                    .setView(R.layout.popwindow_video_player_comment)
                    .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, height)
                    .setBackGroundLevel(0.5f)
                    .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {

                        @Override
                        public void getChildView(View view, int layoutResId, PopupWindow window) {
                            setPopupCommentView(view, window);
                        }
                    })
                    .setOutsideTouchable(true)
                    .create();
        }
        popWinComment.showAtLocation(layout, Gravity.BOTTOM, 0, 0);
    }

    private void setPopupCommentView(View view, PopupWindow window) {
        commentHelper = new ShortVideoPlayCommentHelper(this, view, window);
        // The helper receives both the video id and the stored comment count.
        commentHelper.initParamData(svId, commentCount);
    }

    @Override
    public void onResume() {
        super.onResume();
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

        // The banner helper is closed and dropped so getBannerProduct would build a new one.
        if (bannerHelper != null) {
            bannerHelper.close();
            bannerHelper = null;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotation and other configuration changes reach the player so it can adjust its layout.
        if (player != null) {
            player.onConfigurationChanged(newConfig);
        }
    }

}
