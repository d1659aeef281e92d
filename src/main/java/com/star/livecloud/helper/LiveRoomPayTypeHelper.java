/*
 * Shows a bottom popup where the host picks how a live room is charged: public, paid, password or
 * student, stored as payType 0, 3, 4 and 2. The caller passes a LiveRoomPayInfo to initData, which
 * preselects the current choice by clicking the matching row; later row clicks write payType into
 * that same object. When the confirm button is tapped, finishAction checks the inputs of the
 * chosen type and copies price, trial time or password into the object, and only then does the
 * popup close and the listener get told. The views are assigned only in the builder callback of
 * popupPayType, and initLocalData reads them.
 */
package com.star.livecloud.helper;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.star.livecloud.R;
import com.star.livecloud.activity.LiveRTCActivity;
import com.star.livecloud.myview.CommonPopupWindow;

import org.selrivo.base.MyUtil;

public class LiveRoomPayTypeHelper {

	private LiveRTCActivity mContext;
	
	private View rootView;
	
	private LinearLayout llPublic,llPay,llPassword,llStudent;
	
	private EditText payMoneyEditText, freeTimeEditText,passwordEditText;
	
	// 是否设置试听时间(1：设置，0：不设置，默认不设置)  
	private LinearLayout freeTimeChooseLinearLayout, freeTimeLinearLayout;
	
	private ImageView ivShiTing;
	
	private CommonPopupWindow popWinPay;
	
	private OnSelectFinishListener listener;
	
	private LinearLayout llPayAndTryWatch, llPasswordInput; 
	
	/**
	 * Check icons for the four rows, in the order public, pay, password, student; updateTipIcon
	 * indexes them 0 to 3.
	 */
	private ImageView[] tipIvArray = new ImageView[4];
	
	/**
	 * The caller's object, kept by reference and edited in place, so the caller sees every change.
	 */
	private LiveRoomPayInfo payInfo;
	
	public LiveRoomPayTypeHelper(LiveRTCActivity mContext, View rootView) {
		super();
		this.mContext = mContext;
		this.rootView = rootView;
	}
	
	/**
	 * Built on the first call only. Later calls show the same window, so values typed earlier are
	 * still in the fields.
	 */
	public void popupPayType() {
		if (popWinPay == null) {
		popWinPay = new CommonPopupWindow.Builder(mContext)
		.setView(R.layout.popwin_live_room_pay_type)
		.setWidthAndHeight(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT)
		. setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
			@Override
			public void getChildView(View view, int layoutResId, final PopupWindow popupWin) {
				
				initToolbar(view, popupWin);

				setPopupPayView(view, popupWin);
			}
		}).setOutsideTouchable(true).create();
		}
		
		popWinPay.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
	
	}
	
	public void OnSelectFinishListener(OnSelectFinishListener listener){
        this.listener = listener;
    }
	
	public interface OnSelectFinishListener{
		void setOnSelectFinish();
	}
	
	private void initToolbar(View popView, final PopupWindow popupWin) {

		popView.findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWin.dismiss();
			}
		});

		popView.findViewById(R.id.loOption).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup closes and the listener fires only when validation passes. On failure
				// a toast explains why and the popup stays open.
				if (finishAction()) {
					popupWin.dismiss();
					if(listener !=null) {
						listener.setOnSelectFinish();
					}
				}
			}
		});

		TextView tvTitle = (TextView) popView.findViewById(R.id.tvTitle);
		tvTitle.setText("收费方式");
	}
	
	/**
	 * Only types 3 and 4 are checked. Other types return true and leave price, trial time and
	 * password as they were.
	 */
	private boolean finishAction() {
		if (payInfo.payType == 3) {
			String money = payMoneyEditText.getText().toString();
			if (MyUtil.isEmpty(money)) {
				mContext.displayToastShort(mContext.getResources().getString(
						R.string.activity_live_info_input_need_to_pay));
				return false;
			}

			float payMoney;
			try {
				// Text that is not a number becomes 0 and is refused by the check below: "abc"
				// fails, while "12.5" passes.
				payMoney = Float.valueOf(money);
			} catch (NumberFormatException e) {
				payMoney = 0;
			}
			if (payMoney <= 0) {
				mContext.displayToastShort(mContext.getResources().getString(
						R.string.activity_live_info_money_must_more_than_0));
				return false;
			}

			// Trial time is read only when the trial switch is on, and then it must be a whole
			// number above 0. For example, "5" is stored as canSeeTime 5, and "1.5" is refused.
			if (payInfo.cantry == 1) {
				String freeTime = freeTimeEditText.getText().toString();
				if (MyUtil.isEmpty(freeTime)) {
					mContext.displayToastShort(mContext.getResources().getString(
							R.string.activity_live_info_input_free_time));
					return false;
				}
				int freeTimeInt;
				try {
					freeTimeInt = Integer.valueOf(freeTime);
				} catch (NumberFormatException e) {
					freeTimeInt = 0;
				}
				if (freeTimeInt <= 0) {
					mContext.displayToastShort(mContext.getResources().getString(
							R.string.activity_live_info_free_time_must_more_than_0));
					return false;
				}
				payInfo.canSeeTime = freeTimeInt;
			}

			// The float is turned back into text, so an entry of "10" is stored as "10.0".
			payInfo.price = "" + payMoney;
		} else if (payInfo.payType == 4) {
			// A password needs at least 6 characters, so "12345" is refused.
			if (passwordEditText.getText().toString().length() < 6) {
				mContext.displayToastShort(mContext.getResources().getString(R.string.activity_room_select_type_passwd_tips3));
				return false;
			}
			payInfo.watchPassword = passwordEditText.getText().toString();
		}
		return true;
 	}
	
	@SuppressLint("ClickableViewAccessibility") 
	private void setPopupPayView(View popView, final PopupWindow popupWin) {

		llPublic = (LinearLayout) popView.findViewById(R.id.llPublic);
		llPay = (LinearLayout) popView.findViewById(R.id.llPay);
		llPassword = (LinearLayout) popView.findViewById(R.id.llPassword);
		llStudent = (LinearLayout) popView.findViewById(R.id.llStudent);

		payMoneyEditText = (EditText) popView.findViewById(R.id.payMoneyEditText);
		freeTimeEditText = (EditText) popView.findViewById(R.id.freeTimeEditText);
		passwordEditText = (EditText) popView.findViewById(R.id.passwordEditText);

		freeTimeChooseLinearLayout = (LinearLayout) popView.findViewById(R.id.freeTimeChooseLinearLayout);
		freeTimeLinearLayout = (LinearLayout) popView.findViewById(R.id.freeTimeLinearLayout);

		ivShiTing = (ImageView) popView.findViewById(R.id.ivShiTing);

		llPayAndTryWatch = (LinearLayout) popView.findViewById(R.id.llPayAndTryWatch);
		llPasswordInput = (LinearLayout) popView.findViewById(R.id.llPasswordInput);
		
		tipIvArray[0] = (ImageView) popView
				.findViewById(R.id.ivPublic);
		tipIvArray[1] = (ImageView) popView
				.findViewById(R.id.ivPay);
		tipIvArray[2] = (ImageView) popView
				.findViewById(R.id.ivPassword);
		tipIvArray[3] = (ImageView) popView
				.findViewById(R.id.ivStudent);
		
		// Maps each row to its icon index and payType: public 0 and 0, pay 1 and 3, password 2 and
		// 4, student 3 and 2.
		View.OnClickListener llListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int id = v.getId();

				switch (id) {
				case R.id.llPublic:
					updateTipIcon(0);
					payInfo.payType = 0;
					break;

				case R.id.llPay:
					updateTipIcon(1);
					payInfo.payType = 3;
					break;

				case R.id.llPassword:
					updateTipIcon(2);
					payInfo.payType = 4;
					break;

				case R.id.llStudent:
					updateTipIcon(3);
					payInfo.payType = 2;
					break;
				}
			}
		};
		
		popView.findViewById(R.id.llPublic).setOnClickListener(llListener);
		popView.findViewById(R.id.llPay).setOnClickListener(llListener);
		popView.findViewById(R.id.llPassword).setOnClickListener(llListener);
		popView.findViewById(R.id.llStudent).setOnClickListener(llListener);

		// 是否提供试听的点击事件
		popView.findViewById(R.id.freeTimeChooseLinearLayout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Flips cantry: 1 becomes 0 and hides the trial input, and any other value becomes
				// 1 and shows it.
				if (payInfo.cantry == 1) {
					payInfo.cantry = 0;
					ivShiTing.setImageResource(R.drawable.live_lselect_btn_n);
					freeTimeLinearLayout.setVisibility(View.GONE);
				} else {
					payInfo.cantry = 1;
					ivShiTing.setImageResource(R.drawable.live_lselect_btn_s);
					freeTimeLinearLayout.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	public void initData(LiveRoomPayInfo payInfo) {
		this.payInfo = payInfo;
		
		initLocalData();
	}
	
	private void initLocalData() {
		// 初始化收费方式
		if (payInfo == null) return;
		
		int payType = payInfo.payType;
		
		// performClick runs the row listener above, so the icon, the input areas and payType are
		// set just as a tap would set them.
		switch (payType) {
			case 0:
				llPublic.performClick();
				break;

			case 3:
				llPay.performClick();

				// The trial state is drawn here directly, since the llPay row listener does not
				// touch the trial switch.
				if (payInfo.cantry == 1) {
					ivShiTing.setImageResource(R.drawable.live_lselect_btn_s);
					freeTimeLinearLayout.setVisibility(View.VISIBLE);
					freeTimeEditText.setText("" + payInfo.canSeeTime);
				} else {
					ivShiTing.setImageResource(R.drawable.live_lselect_btn_n);
					freeTimeLinearLayout.setVisibility(View.GONE);
				}
				payMoneyEditText.setText(payInfo.price);
				break;

			case 4:
				llPassword.performClick();

				passwordEditText.setText(payInfo.watchPassword);
				break;

			case 2:
				llStudent.performClick();
				break;

		}
		
		// 开课需要付费  0  1：免费  2：开启付费
		if (!TextUtils.isEmpty(payInfo.course_needpay)) {
			// Rows are hidden after the preselect above, so a payType already chosen stays
			// selected even when its row is hidden.
			switch (payInfo.course_needpay) {
			case "1":
				// 免费
				llStudent.setVisibility(View.GONE);
				break;
			case "2":
				// 开启 付费
				llPay.setVisibility(View.GONE);
				break;

			default:
				break;
			}
		}
		
	}
	
	/**
	 * Shows only the chosen icon. The pay-and-trial area is visible only for index 1, and the
	 * password input only for index 2.
	 */
	private void updateTipIcon(int tipPosition) {
		for (int i = 0; i < tipIvArray.length; i++) {

			if (tipPosition == i) {
				tipIvArray[i].setVisibility(View.VISIBLE);
			} else {
				tipIvArray[i].setVisibility(View.INVISIBLE);
			}
		}

		if (tipPosition == 1) {
			llPayAndTryWatch.setVisibility(View.VISIBLE);
		} else {
			llPayAndTryWatch.setVisibility(View.GONE);
		}

		if (tipPosition == 2) {
			llPasswordInput.setVisibility(View.VISIBLE);
		} else {
			llPasswordInput.setVisibility(View.GONE);
		}

	}
	
	/**
	 * Holder shared between the caller and the popup; row clicks set payType, and finishAction
	 * writes the validated values into it.
	 */
	public static class LiveRoomPayInfo{

		// 收费方式  0:公开 2:开课时需要付费 3:开课前需要付费 4:密码观看
		public int payType;

		// 是否设置试听时间(1：设置，0：不设置，默认不设置)
		public int cantry;

		// 试看时间
		public int canSeeTime;

		// 参加者付费金额
		public String price;

		// 密码
		public String watchPassword;

		// 开课需要付费 0  1：免费  2：开启付费
		public String course_needpay;

	}
}
