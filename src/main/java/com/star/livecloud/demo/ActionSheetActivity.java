/*
 * Shows a translucent bottom sheet and returns the user's choice to the calling activity through
 * setResult. With the isLogoSelector extra it shows a fixed logo panel whose three options return
 * -1, -2 or -3 at once. Otherwise it builds one button per ActionItem from the actionList extra
 * and slides the panel in on first focus. A button tap stores its Id in selected. The panel then
 * slides out, and a message to handler finishes with RESULT_OK and "selected", or RESULT_CANCELED
 * for cancel, back or background taps.
 */
package com.star.livecloud.demo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;

import com.star.livecloud.R;

import java.util.ArrayList;

import org.selrivo.base.MyBaseActivity;
import org.selrivo.base.MyUtil;
import org.selrivo.expand.ExpandAnimation;
import org.selrivo.items.ActionItem;

public class ActionSheetActivity extends MyBaseActivity implements View.OnClickListener {

	LinearLayout pushLayout = null;
	ArrayList<ActionItem> actionList;
	boolean bFlag = false;
	/**
	 * Id of the tapped ActionItem; it is read by handler when type 201 arrives, after the closing
	 * animation ends.
	 */
	int selected = 0;
	public static int RETURN_TYPE_LOGO_LARGE = -1;
	public static int RETURN_TYPE_LOGO_CAMERA = -2;
	public static int RETURN_TYPE_LOGO_GALLERY = -3;
	boolean isLogoSelector = false;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.action_sheet_layout);
		Intent intent = getIntent();
		isLogoSelector = intent.getBooleanExtra("isLogoSelector", false);
		if (isLogoSelector) {
			findViewById(R.id.secLogoShow).setVisibility(View.VISIBLE);
			findViewById(R.id.pushLayout).setVisibility(View.GONE);

		} else {
			// This mode needs the actionList extra; a missing extra leaves the list null and the
			// loop below throws.
			actionList = intent.getParcelableArrayListExtra("actionList");
			Button btnCancel = (Button) findViewById(R.id.btnCancel);
			btnCancel.setOnClickListener(this);
			final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
			contentLayout.removeAllViews();
			LinearLayout itemLayout;
			for (int i = 0; i < actionList.size(); i++) {
				// Colors 0 and 1 both use the gray button layout; any other value uses the black
				// one.
				if (actionList.get(i).color == 0) {
					itemLayout = (LinearLayout) inflater.inflate(R.layout.actionsheet_gray_button, null);
				} else if (actionList.get(i).color == 1) {
					itemLayout = (LinearLayout) inflater.inflate(R.layout.actionsheet_gray_button, null);
				} else {
					itemLayout = (LinearLayout) inflater.inflate(R.layout.actionsheet_black_button, null);
				}

				Button btnSelect = (Button) itemLayout.findViewById(R.id.btnSelect);
				btnSelect.setText(actionList.get(i).title);
				// The Id is kept as a string tag and parsed back with MyUtil.getIntFromString in
				// the click handler.
				btnSelect.setTag(Integer.toString(actionList.get(i).Id));
				btnSelect.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						int Id = MyUtil.getIntFromString((String) v.getTag());
						selected = Id;
						hidePane(201);
					}
				});
				contentLayout.addView(itemLayout);
			}
			pushLayout = (LinearLayout) findViewById(R.id.pushLayout);
			// Kept invisible until onWindowFocusChanged can measure it and start the slide-in.
			pushLayout.setVisibility(View.INVISIBLE);
		}
		findViewById(R.id.secMain).setOnClickListener(this);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		super.onWindowFocusChanged(hasFocus);
		// Logo mode has no pushLayout to animate; otherwise bFlag limits the slide-in to the first
		// focus gain.
		if (!isLogoSelector) {
			if (bFlag)
				return;
			bFlag = true;
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) pushLayout.getLayoutParams();
			lp.bottomMargin = pushLayout.getHeight() * -1;
			pushLayout.setVisibility(View.GONE);
			ExpandAnimation ea = new ExpandAnimation(pushLayout, 300);
			pushLayout.startAnimation(ea);
		}

	}

	@Override
	protected void onApplyThemeResource(Resources.Theme theme, int resid, boolean first) {
		super.onApplyThemeResource(theme, resid, first);
		theme.applyStyle(android.R.style.Theme_Translucent_NoTitleBar, true);
	}

	@Override
	public void onBackPressed() {
		hidePane(200);
	}

	@Override
	public void onClick(View v) {

		// Cancel and background taps start the close with type 200; the switch below still runs
		// but matches none of these ids.
		if (R.id.btnCancel == v.getId()) {
			hidePane(200);

		} else if (R.id.secMain == v.getId()) {
			hidePane(200);

		}
		switch (v.getId()) {
		case R.id.tvSelector1:
			returnResult(RETURN_TYPE_LOGO_LARGE);
			break;
		case R.id.tvSelector2:
			returnResult(RETURN_TYPE_LOGO_CAMERA);
			break;
		case R.id.tvSelector3:
			returnResult(RETURN_TYPE_LOGO_GALLERY);
			break;
		case R.id.secLogoShow:
			// Finishes without setResult, so the caller gets Android's default RESULT_CANCELED.
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Puts the code into the launching Intent under "selected" and returns it with RESULT_OK.
	 */
	void returnResult(int resultId) {
		Intent intent = getIntent();
		intent.putExtra("selected", resultId);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	/**
	 * Sends the close type as a message, so finishing happens in handler.
	 */
	private void gotoHandler(int type) {
		Message msg = handler.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("type", type);
		msg.setData(b);
		handler.sendMessage(msg);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int type = msg.getData().getInt("type");
			msg.getData().getInt("state");
			msg.getData().getString("content");
			switch (type) {
			case 200:
				setResult(Activity.RESULT_CANCELED);
				finish();
				break;
			case 201:
				Intent intent = getIntent();
				intent.putExtra("selected", selected);
				setResult(Activity.RESULT_OK, intent);
				finish();
				break;
			}

		}
	};

	/**
	 * Plays ExpandAnimation on the panel again and sends the type only when it ends, so the
	 * activity finishes after the panel has left the screen.
	 */
	protected void hidePane(final int type) {
		// 选择logo时没有可收起的面板
		if (pushLayout == null) {
			gotoHandler(type);
			return;
		}

		ExpandAnimation ea = new ExpandAnimation(pushLayout, 300);
		Animation.AnimationListener al = new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation arg0) {
				gotoHandler(type);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}

		};
		ea.setAnimationListener(al);
		pushLayout.startAnimation(ea);
	}

}
