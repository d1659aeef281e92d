/*
 * Shows a bottom share panel over a translucent window and returns the chosen share target to the
 * caller as the int extra "selected". onCreate inflates and binds the views and hides the panel,
 * and the first window focus change pushes the panel below its own height and starts the opening
 * ExpandAnimation. Each tap handled in onViewClicked and each back press goes through hidePane,
 * which plays the closing animation. When that animation ends, hidePane posts a message whose
 * handler sets RESULT_OK or RESULT_CANCELED and finishes. The field selected carries the choice
 * from onViewClicked to that handler.
 */
package com.star.livecloud.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.star.livecloud.R;

import java.util.ArrayList;

import org.selrivo.base.MyBaseActivity;
import org.selrivo.expand.ExpandAnimation;
import org.selrivo.items.ActionItem;

public class ActionSheetShareActivity extends MyBaseActivity {

	/**
	 * Boolean intent extra key; when true, onCreate hides the browser and refresh rows and shows
	 * the rows other and other2.
	 */
	public static final String SIMPLE_SHARE = "simpleShare";
	/**
	 * Values written to the "selected" result extra; onViewClicked maps each tapped share row to
	 * one of them.
	 */
	public final static int          WECHAT = 1000;
	public final static int          WECHAT_MOMENT = 1001;
	public final static int          SINA   = 1002;
	public final static int          QQ     = 1003;
	public final static int          QZONE  = 1004;
	public final static int          BROWSER  = 1005;
	public final static int          COPYLINK  = 1006;
	public final static int          REFRESH  = 1007;
	public final static int          MINI_PROGRAM  = 1008;
	public final static int          MINI_QR_IMG  = 1009;

	public static int  FROM_TYPE_QRCORD = 1;
	public static int  FROM_TYPE_WEBVIEW = 0;
	
	@BindView(R.id.secMain)
	LinearLayout secMain;
	@BindView(R.id.llWechatMoment)
	LinearLayout llWechatMoment;

	@BindView(R.id.llWechatMiniProgram)
	LinearLayout llWechatMiniProgram;

	
	@BindView(R.id.llQQ)
	LinearLayout llQQ;
	@BindView(R.id.llQQZone)
	LinearLayout llQQZone;
	@BindView(R.id.llWechat)
	LinearLayout llWechat;
	
	@BindView(R.id.llBrowser)
	LinearLayout llBrowser;
	@BindView(R.id.llCopyLink)
	LinearLayout llCopyLink;
	@BindView(R.id.llShareBlank)
	View llShareBlank;
	@BindView(R.id.pushLayout)
	LinearLayout pushLayout;
	@BindView(R.id.other)
	LinearLayout other;
	@BindView(R.id.other2)
	LinearLayout other2;
	@BindView(R.id.llRefresh)
	LinearLayout llRefresh;

	
	/**
	 * Set on the first focus change so the opening animation runs once, even though focus changes
	 * again whenever the window regains it.
	 */
	boolean         bFlag  = false;
	/**
	 * Last chosen target; stays 0 until a share row is tapped, and the handler reads it only for
	 * type 201.
	 */
	int selected = 0;
	ArrayList<ActionItem> actionList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		
		setContentView(R.layout.actionsheet_share_layout);
		ButterKnife.bind(this);

		// Kept invisible here because the panel's height, needed to offset it, is not known until
		// layout; onWindowFocusChanged does the offset.
		pushLayout.setVisibility(View.INVISIBLE);
		if(getIntent().getBooleanExtra(SIMPLE_SHARE,false)) {
			llBrowser.setVisibility(View.GONE);
			llRefresh.setVisibility(View.GONE);
			other.setVisibility(View.VISIBLE);
			other2.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		if (bFlag) {
			return;
		}
		bFlag = true;

		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) pushLayout
				.getLayoutParams();
		// A negative margin equal to the panel's height (for a 480-pixel panel, -480) moves it
		// fully below its normal place as the starting point of the animation.
		params.bottomMargin = pushLayout.getHeight() * -1;
		pushLayout.setVisibility(View.GONE);
		ExpandAnimation animation = new ExpandAnimation(pushLayout, 300);		
		pushLayout.startAnimation(animation);
	}
	
	@Override
	protected void onApplyThemeResource(Resources.Theme theme, int resid, boolean first) {
		super.onApplyThemeResource(theme, resid, first);
		// Forces a translucent, title-less window on top of whatever theme is applied, so the
		// calling screen stays visible behind the panel.
		theme.applyStyle(android.R.style.Theme_Translucent_NoTitleBar, true);
	}

	@Override
	public void onBackPressed() {
		// super is not called, so back does not finish at once; it animates the panel away and
		// then cancels through the handler.
		hidePane(200);
	}

	void returnResult(int selectedValue) {
		Intent resultIntent = getIntent();
		resultIntent.putExtra("selected", selectedValue);
		setResult(RESULT_OK, resultIntent);

		this.finish();
	}

	@OnClick({R.id.llWechatMoment, R.id.llWechatMiniProgram,R.id.llQQ, R.id.llQQZone, R.id.llWechat, R.id.llBrowser, R.id.llCopyLink,R.id.llRefresh,R.id.llShareBlank, R.id.secMain})
	public void onViewClicked(View view) {
		// Share rows record their code and close with 201; secMain and llShareBlank close with 200
		// and leave selected unchanged. For example, tapping llQQ sets selected to 1003, and the
		// caller receives 1003 with RESULT_OK.
		switch (view.getId()) {
			case R.id.llWechatMoment:
				selected = WECHAT_MOMENT;
				hidePane(201);
				break;
				case R.id.llWechatMiniProgram:
				selected  = MINI_PROGRAM;
				hidePane(201);
				break;
			case R.id.llQQ:
				selected = QQ;
				hidePane(201);
				break;
			case R.id.llQQZone:
				selected = QZONE;
				hidePane(201);
				break;
			case R.id.llWechat:
				selected = WECHAT;
				hidePane(201);
				break;
				case R.id.secMain:
				hidePane(200);
				break;
				case R.id.llShareBlank:
					hidePane(200);
				break;
			case R.id.llBrowser:
				selected = BROWSER;
				hidePane(201);
				break;
			case R.id.llCopyLink:
				selected = COPYLINK;
				hidePane(201);
				break;
			case R.id.llRefresh:
				selected = REFRESH;
				hidePane(201);
				break;
			default:
				break;
		}

	}

	// 200 closes without a choice, 201 returns the selected share target
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			int type = bundle.getInt("type");
			int state = bundle.getInt("state");
			String content = bundle.getString("content");
			switch (type) {
				case 200:
					setResult(RESULT_CANCELED);
					ActionSheetShareActivity.this.finish();
					break;
				case 201:
					// The result is the launching intent with "selected" added, so any extras the
					// caller sent come back with it.
					Intent resultIntent = getIntent();
					resultIntent.putExtra("selected", selected);
					setResult(RESULT_OK, resultIntent);
					ActionSheetShareActivity.this.finish();
					break;
			}
		}
	};

	/**
	 * Wraps the code in a Bundle under "type" and queues it on the handler, so the result is set
	 * and the activity finished in a later message rather than inside the animation callback.
	 */
	private void gotoHandler(int type) {
		Message  msg = handler.obtainMessage();
		Bundle bundle = new Bundle();          
		bundle.putInt("type",type);
		msg.setData(bundle);     
		handler.sendMessage(msg); 
	} 	
	
	/**
	 * Both close paths run the same 300 ms ExpandAnimation on pushLayout; only when it ends is the
	 * result set, so the caller sees nothing before then.
	 */
	protected void hidePane(int which) {
		final int whichStatus = which;		
		ExpandAnimation animation = new ExpandAnimation(pushLayout, 300);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {

			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				gotoHandler(whichStatus);
			}
		});
		pushLayout.startAnimation(animation);
	}
}
