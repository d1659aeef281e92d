/*
 * Shows a bottom share sheet for one item and closes with an activity result that tells the caller
 * what happened. The item's id, title, text, link (QRCode) and image come in as Intent extras.
 * Taps either copy the link, ask the caller to show the QR code, or build ShareSDK params for
 * WeChat, Moments, QQ or QZone. A WeChat mini-program tap first asks the server how to share, then
 * shares either a mini-program card or an image. ShareSDK callbacks raise a toast through
 * fxhandler and close the sheet with result 201.
 */
package com.star.livecloud.demo;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.star.livecloud.R;
import com.star.livecloud.bean.ShareMiniBean;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.UserDBUtils;

import java.util.HashMap;

import org.selrivo.base.ConfigInfo;
import org.selrivo.base.MyBaseActivity;
import org.selrivo.base.MyUtil;
import org.selrivo.expand.ExpandAnimation;

public class ActionFenxiangActivity extends MyBaseActivity implements View.OnClickListener {

	/**
	 * Action codes passed to shareThirdparty, which matches them against these constants to pick
	 * the ShareSDK platform.
	 */
	private static final short ACTION_WECHAT = 1;
	private static final short ACTION_WECHATMOMENT = 2;
	private static final short ACTION_QQ = 3;
	private static final short ACTION_QZONE = 6;
	private static final short ACTION_SINAWEIBO = 5;

	// 腾讯微博 (7)
	private static final short ACTION_TENCENTWEIBO = 7;
	// 短信 (8)
	private static final short ACTION_SHORTMESSAGE = 8;
	// 邮件 (9)
	private static final short ACTION_EMAIL = 9;

	private static final short ACTION_MiniProgram = 10;

	private static final short ACTION_MiniImg = 11;

	private LinearLayout pushLayout = null;

	/**
	 * Set on the first window-focus gain so the slide-in animation runs once, not on every later
	 * focus change.
	 */
	private boolean bFlag = false;

	/**
	 * Filled from Intent extras in onCreate; QRCode holds the share link and is used both as the
	 * page URL and as the copied text.
	 */
	private String sel_idx, title, content, QRCode, sel_url, img_url;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// Both layouts must contain every id that InitView looks up, or findViewById returns null
		// there.
		if (getIntent().getBooleanExtra("from_preview", false)) {
			setContentView(R.layout.action_preview_fenxiang_layout);

		} else {
			setContentView(R.layout.action_fenxiang_layout);
		}
		sel_idx = getIntent().getStringExtra("sel_idx");
		title = getIntent().getStringExtra("title");
		content = getIntent().getStringExtra("content");

		QRCode = getIntent().getStringExtra("QRCode");
		img_url = getIntent().getStringExtra("img_url");
		try {
			// A null, blank or placeholder description is replaced with the user's name plus a
			// waiting message; if the user DB lookup throws, content keeps its old value.
			if (content == null || content.trim().equals("") || content.trim().equals(getString(R.string.activity_live_info_not_fill_out))) {
				content = UserDBUtils.getUserDB().getName() + getString(R.string.lbl_waitting_for_you);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		InitView();
	}

	/** 初始化界面 **/
	private void InitView() {
		LinearLayout llCancleShare = (LinearLayout) findViewById(R.id.llCancleShare);
		llCancleShare.setOnClickListener(this);

		pushLayout = (LinearLayout) findViewById(R.id.pushLayout);
		LinearLayout llShareQrCode = (LinearLayout) findViewById(R.id.llShareQrCode);
		llShareQrCode.setOnClickListener(this);
		LinearLayout llWechatMoment = (LinearLayout) findViewById(R.id.llWechatMoment);
		llWechatMoment.setOnClickListener(this);
		LinearLayout llWechat = (LinearLayout) findViewById(R.id.llWechat);
		llWechat.setOnClickListener(this);
		LinearLayout llQQ = (LinearLayout) findViewById(R.id.llQQ);
		llQQ.setOnClickListener(this);
		LinearLayout llQQZone = (LinearLayout) findViewById(R.id.llQQZone);
		llQQZone.setOnClickListener(this);
		LinearLayout llCopyLink = (LinearLayout) findViewById(R.id.llCopyLink);
		llCopyLink.setOnClickListener(this);
		LinearLayout llWechatMiniProgram = (LinearLayout) findViewById(R.id.llWechatMiniProgram);
		llWechatMiniProgram.setOnClickListener(this);
		findViewById(R.id.llShareBlank).setOnClickListener(this);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (bFlag)
			return;
		bFlag = true;
		// Sets a negative bottom margin equal to the panel's height before hiding it and handing
		// it to ExpandAnimation; this needs a laid-out view, which is why it runs on focus and not
		// in onCreate.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) pushLayout.getLayoutParams();
		lp.bottomMargin = pushLayout.getHeight() * -1;
		pushLayout.setVisibility(View.GONE);
		ExpandAnimation ea = new ExpandAnimation(pushLayout, 300);
		pushLayout.startAnimation(ea);
		Log.i("------------", "1");
	}

	@Override
	protected void onApplyThemeResource(Resources.Theme theme, int resid, boolean first) {
		Log.i("------------", "2");
		// Forces the translucent no-title style over whatever theme the manifest gives, so the
		// calling screen stays visible behind the sheet.
		super.onApplyThemeResource(theme, resid, first);
		theme.applyStyle(android.R.style.Theme_Translucent_NoTitleBar, true);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.llCopyLink:
			MyUtil.copyToClipboard(mContext, QRCode);
			displayToastShort(getString(R.string.lbl_fuzhilianjie));
			hidePane(200);
			break;
		case R.id.llCancleShare:
			hidePane(200);
			break;
		// Does not show the QR code here; result 202 returns the link with showQRCode set so the
		// caller can display it.
		case R.id.llShareQrCode:
			hidePane(202);
			break;
		case R.id.llWechatMoment:
			shareThirdparty(ACTION_WECHATMOMENT);
			break;
		case R.id.llWechat:
			shareThirdparty(ACTION_WECHAT);
			break;
		case R.id.llQQ:
			shareThirdparty(ACTION_QQ);
			break;
		case R.id.llQQZone:
			shareThirdparty(ACTION_QZONE);
			break;
		case R.id.llWechatMiniProgram:
			// Starts the server request and then closes the sheet with result 200 straight away;
			// the sharing itself happens in the request callback.
			getMiniProgramInfo();
			hidePane(200);
			break;
		case R.id.llShareBlank://透明空白处
			hidePane(200);
			break;
		default:
			break;
		}
	}

	/**
	 * Filled by getMiniProgramInfo's callback and read by shareThirdparty for the mini-program and
	 * image actions.
	 */
	private String shareMiniImg = "", shareMiniPath = "", shareMiniName = "";

	// 获取小程序的分享信息
	private void getMiniProgramInfo() {
		// Sends the SHARE_MINI API type with res_id = sel_idx and the app type. An info of
		// "config" yields a path and user name for a mini-program card; "picture" yields an image
		// URL to share instead. Any other info value does nothing, and an empty field shows an
		// error toast instead of sharing.
		OkUtil.postAnchor(this, new OkUtil.BasetParams() {
			@Override
			public void setHttpParams(HttpParams params) {
				params.put(OkUtil.API_TYPE, OkUtil.SHARE_MINI, new boolean[0]);
				params.put("res_id", sel_idx, new boolean[0]);
				params.put("type", ConfigInfo.get_app_type(), new boolean[0]);
			}
		} ,new JsonCallback<ShareMiniBean>() {
			@Override
			public void onSuccess(Response<ShareMiniBean> response) {
				if (response.body().getInfo().equals("config")) {
					shareMiniPath = MyUtil.getStrFromObj(response.body().getPath());
					shareMiniName = MyUtil.getStrFromObj(response.body().getUser_name());
					if (shareMiniPath.equals("") || shareMiniName.equals("")) {
						displayToastShort(getString(R.string.lbl_get_mini_info_error));
					} else {
						shareThirdparty(ACTION_MiniProgram);
					}
				} else if (response.body().getInfo().equals("picture")) {
					/**
					 * 以分享图片的方式分享小程序
					 */
					shareMiniImg = MyUtil.getStrFromObj(response.body().getPic_url());
					if (shareMiniImg.equals("")) {
						displayToastShort(getString(R.string.lbl_get_mini_img_error));
					} else {
						shareThirdparty(ACTION_MiniImg);
					}
				}

			}
		});
	}

	/**
	 * Result codes: 200 returns the launching Intent unchanged, 201 adds selIdx, 202 adds selIdx,
	 * QRCode and showQRCode=true. Any other value leaves the activity open.
	 */
	protected void hidePane(int state) {
		Log.i("------------", "4");
		switch (state) {
		case 200:
			setResult(Activity.RESULT_OK, getIntent());
			finish();
			break;
		case 201:
			Intent intent = getIntent();
			intent.putExtra("selIdx", sel_idx);
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		case 202:
			Intent intent1 = getIntent();
			intent1.putExtra("selIdx", sel_idx);
			intent1.putExtra("QRCode", QRCode);
			intent1.putExtra("showQRCode", true);
			setResult(Activity.RESULT_OK, intent1);
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * Builds webpage share params from title, content, the QRCode link and img_url, then picks the
	 * platform from action_share.
	 */
	void shareThirdparty(int action_share) {
		Platform platform = null;
		Platform.ShareParams sp = null;
		sp = new Platform.ShareParams();
		sp.setTitle(title);
		sp.setText(content);

		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setTitleUrl(QRCode);
		sp.setImageUrl(img_url);
		sp.setUrl(QRCode);
		if (action_share == ACTION_WECHATMOMENT) {
			platform = ShareSDK.getPlatform(WechatMoments.NAME);

		} else if (action_share == ACTION_WECHAT) {
			platform = ShareSDK.getPlatform(Wechat.NAME);

		} else if (action_share == ACTION_QZONE) {
			platform = ShareSDK.getPlatform(QZone.NAME);

		} else if (action_share == ACTION_QQ) {
			platform = ShareSDK.getPlatform(QQ.NAME);

		} else if (action_share == ACTION_SINAWEIBO) {
			platform = ShareSDK.getPlatform("SinaWeibo");

		} else if (action_share == ACTION_TENCENTWEIBO) {
			platform = ShareSDK.getPlatform("TencentWeibo");

		} else if (action_share == ACTION_SHORTMESSAGE) {
			platform = ShareSDK.getPlatform("ShortMessage");

		} else if (action_share == ACTION_EMAIL) {
			platform = ShareSDK.getPlatform("Email");
		} else if (action_share == ACTION_MiniProgram) {
			// The mini-program's user name and path are set as WeChat dev info before sharing, so
			// the share type set below can find them.
			platform = ShareSDK.getPlatform(Wechat.NAME);
			// 写入所要分享小程序的用户名和路径
			HashMap<String, Object> devInfo = new HashMap<String, Object>();
			devInfo.put("userName", shareMiniName);
			devInfo.put("path", shareMiniPath);
			ShareSDK.setPlatformDevInfo(Wechat.NAME, devInfo);

			sp=new Platform.ShareParams();
			sp.setTitle(title);
			sp.setText(content);
			sp.setShareType(Platform.SHARE_WEBPAGE);
			sp.setTitleUrl(QRCode);
			sp.setImageUrl(img_url);
			sp.setUrl(QRCode);
			// 微信小程序分享类型
			sp.setShareType(11);
		} else if (action_share == ACTION_MiniImg) {
			platform = ShareSDK.getPlatform(Wechat.NAME);
			// Switches to an image share and replaces img_url with the server-supplied picture,
			// keeping the platform as WeChat.
			sp.setShareType(Platform.SHARE_IMAGE);
			sp.setImageUrl(shareMiniImg);
		}

		// 执行图文分享
		try {
			// Any exception from setting the listener or from share is caught and dropped, so no
			// toast or result follows in that case.
			platform.setPlatformActionListener(listiner);
			platform.share(sp);
		} catch (Exception e) {
		}
	}

	/**
	 * Success and cancel both toast and close with result 201; an error only toasts and leaves the
	 * sheet open.
	 */
	PlatformActionListener listiner = new PlatformActionListener() {

		@Override
		public void onError(Platform arg0, int arg1, Throwable arg2) {

			showShareMessage(getString(R.string.lbl_share_error));
		}

		@Override
		public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
			Log.i("------------", "7");

			showShareMessage(getString(R.string.lbl_share_success));
			hidePane(201);
		}

		@Override
		public void onCancel(Platform arg0, int arg1) {
			Log.i("------------", "6");

			showShareMessage(getString(R.string.lbl_share_cancle));
			hidePane(201);

		}
	};



	/**
	 * Posts the text to fxhandler instead of calling Toast directly. The handler is created with
	 * the activity, so the toast runs on the main thread whichever thread ShareSDK calls back on.
	 */
	void showShareMessage(String message) {
		Log.i("------------", "8");
		try {
			Message msg = fxhandler.obtainMessage();
			Bundle b = new Bundle();
			b.putInt("type", 200);
			b.putString("content", "ok");
			b.putString("str", message);
			msg.setData(b);
			fxhandler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only messages with type 200 show a toast; the string to show is read from the "str" key.
	 */
	private Handler fxhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.i("------------", "5");

			int type = msg.getData().getInt("type");
			msg.getData().getString("content");
			if (type == 200) {
				String str = msg.getData().getString("str");
				Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
			}
		}
	};
}
