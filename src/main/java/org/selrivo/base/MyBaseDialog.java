/*
 * A configurable dialog whose layout and wiring are chosen in onCreate from the type string given
 * to a constructor: alert, toast, confirm, text edit, date-time picker, protocol or progress.
 * Constructors only store the title, content, button labels and click listeners, and nothing is
 * inflated until the dialog is first shown. The edit and date-time variants write the user's
 * current input into the public editData field, which the OK listener reads back from this dialog.
 * A type that matches no branch sets no layout.
 */
package org.selrivo.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.star.livecloud.R;
import com.zhy.autolayout.AutoLinearLayout;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.selrivo.widget.YMDHPicker;

/**
 * Dialog基类 1.Alert 2.Confirm 3.Progress 4.EditView
 */

public class MyBaseDialog extends Dialog {
	Context mContext = null;
	Button btnOk = null;
	Button btnCancel = null;
	AutoLinearLayout lobtnOk = null;
	AutoLinearLayout lobtnCancel = null;

	/**
	 * Selects the layout branch in onCreate; the single-context constructor keeps this value, and
	 * it matches none of the branches.
	 */
	String type = "question2";

	private String title = "";
	private String content = "";
	private String okName = "";
	private String cancelName = "";
	
	
	public int defaultYear,radioValue;
	public String[] arrayKind=null;

	/**
	 * Result of the edit and date-time variants. It is seeded from content so that pressing OK
	 * without changes yields the initial text or date.
	 */
	public String editData = "";
	public String editData1 = "";

	private View.OnClickListener mOkListener = null;
	private View.OnClickListener mCancelListener = null;

	private RadioGroup.OnCheckedChangeListener radioGroupChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			radioValue = checkedId;
		}
	};
	

	public MyBaseDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
	}

	public MyBaseDialog(Context context, int theme, String type, String title) {
		super(context, theme);
		mContext = context;
		this.title = title;
		this.type = type;
	}

	public MyBaseDialog(Context context, int theme, String type, String title, String content, View.OnClickListener mOkListener, View.OnClickListener mCancelListener) {
		super(context, theme);
		mContext = context;
		this.mOkListener = mOkListener;
		this.mCancelListener = mCancelListener;
		this.type = type;
		this.title = title;
		this.content = content;
		// Fixed default labels for the confirm buttons when the caller supplies none.
		this.okName = "确 定";
		this.cancelName = "取 消";
	}

	public MyBaseDialog(Context context, int theme, String type, String title, String content, String okName, String cancelName, View.OnClickListener mOkListener, View.OnClickListener mCancelListener) {
		super(context, theme);
		mContext = context;
		this.mOkListener = mOkListener;
		this.mCancelListener = mCancelListener;
		this.type = type;
		this.title = title;
		this.content = content;
		this.okName = okName;
		this.cancelName = cancelName;
	}
	
	/**
	 * Used for the kind-array variant, which sets no title or content, so both stay empty strings.
	 */
	public MyBaseDialog(Context context, int theme, String type, String[] arrayKind, View.OnClickListener mOkListener, View.OnClickListener mCancelListener) {
		super(context, theme);
		this.mOkListener = mOkListener;
		this.mCancelListener = mCancelListener;
		this.mContext = context;
		this.arrayKind = arrayKind;
		this.type = type;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A fresh LayoutParams replaces the window's attributes, so the only change requested here
		// is dimming whatever lies behind the dialog to half strength.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lp.dimAmount = 0.5f;
		getWindow().setAttributes(lp);

		// Lets the window resize when the soft keyboard opens, keeping the edit field and buttons
		// visible.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		// This check stands apart from the chain below it. Because the type strings differ, at
		// most one branch applies, and an alert has only an OK button.
		if (type.equals("dlgAlert")) {
			this.setContentView(R.layout.dlg_alert);
			lobtnOk = (AutoLinearLayout) findViewById(R.id.btn_confirm_ok);
			lobtnOk.setOnClickListener(mOkListener);
			TextView _content = (TextView) findViewById(R.id.tvContent);
			_content.setText(content);
		}
		if (type.equals("dlgToast")) {
			this.setContentView(R.layout.dlg_toast);
			TextView _content = (TextView) findViewById(R.id.tvContent);
			_content.setText(content);
		} else if (type.equals("dlgConfirm")) {
			this.setContentView(R.layout.dlg_confirm);
			lobtnOk = (AutoLinearLayout) findViewById(R.id.btn_confirm_ok);
			lobtnOk.setOnClickListener(mOkListener);
			lobtnCancel = (AutoLinearLayout) findViewById(R.id.btn_confirm_no);
			lobtnCancel.setOnClickListener(mCancelListener);
			TextView _content = (TextView) findViewById(R.id.tvContent);
			_content.setText(content);
			TextView okNameView = (TextView) findViewById(R.id.tvConfirm_ok);
			okNameView.setText(okName);
			TextView cancelNameView = (TextView) findViewById(R.id.tvConfirm_cancel);
			cancelNameView.setText(cancelName);
		} else if (type.equals("dlgEditView")) {
			this.setContentView(R.layout.dlg_editview);
			lobtnOk = (AutoLinearLayout) findViewById(R.id.btn_confirm_ok);
			lobtnOk.setOnClickListener(mOkListener);
			lobtnCancel = (AutoLinearLayout) findViewById(R.id.btn_confirm_no);
			lobtnCancel.setOnClickListener(mCancelListener);
			TextView _title = (TextView) findViewById(R.id.tvTitle);
			_title.setText(title);
			// Seeding editData here means the field holds the content even when the watcher never
			// fires.
			editData = content;
			EditText _content = (EditText) findViewById(R.id.etContent);
			_content.setText(content);

			_content.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
					// Every keystroke overwrites editData with the full current text, not just the
					// change.
					editData = arg0.toString();
				}

				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				}

				@Override
				public void afterTextChanged(Editable arg0) {
				}
			});

		} else if (type.equals("dlgDateTime")) {
			this.setContentView(R.layout.dlg_datetime);
			lobtnOk = (AutoLinearLayout) findViewById(R.id.btn_confirm_ok);
			lobtnOk.setOnClickListener(mOkListener);
			lobtnCancel = (AutoLinearLayout) findViewById(R.id.btn_confirm_no);
			lobtnCancel.setOnClickListener(mCancelListener);

			// Content is expected in the "yyyy-MM-dd HH:mm" form that the parse below uses; an
			// empty content leaves the picker at its initial date.
			editData = content;

			YMDHPicker picker = (YMDHPicker) findViewById(R.id.ymdhPicker);
			//设置选中区域分割线颜色
			ColorDrawable divier = new ColorDrawable(0xff000000);  
			picker.setSelectionDivider(divier);
			picker.setSelectionDividerHeight(2);
			picker.setOnDateChangedListener(new YMDHPicker.OnDateChangedListener() {

				@Override
				public void onDateChanged(YMDHPicker picker, int year, int monthOfYear,
						int dayOfMonth, int hourOfDay, int minute) {
					// The month is zero-based, hence the +1. Month and time are zero-padded but
					// the day is not: monthOfYear 0, day 5, hour 9, minute 3 give "-01-5 09:03".
					// The lenient SimpleDateFormat parse still accepts this form when the dialog
					// is built again.
					editData = year + "-" + String.format("%02d",(monthOfYear + 1)) + "-" + dayOfMonth + " " + String.format("%02d",hourOfDay) + ":" + String.format("%02d",minute);
				}
			});

			if (!editData.equals("")) {
				try {
					// A parse failure is caught and only printed, leaving the picker on its
					// default date while editData keeps the unparsed content.
					Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(editData);
					Calendar c = Calendar.getInstance();
					c.setTime(date);
					int year = c.get(Calendar.YEAR);
					// Calendar.MONTH is zero-based, matching the monthOfYear convention that
					// updateDate and the listener above use.
					int month = c.get(Calendar.MONTH);
					int day = c.get(Calendar.DAY_OF_MONTH);
					int hour = c.get(Calendar.HOUR_OF_DAY);
					int minute = c.get(Calendar.MINUTE);
					picker.updateDate(year, month, day, hour,minute);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		} else if (type.equals("dlgProtocol")) {
			this.setContentView(R.layout.dlg_protocol);
			// Listeners go on the views directly without casting, so these ids may be any view
			// type in the protocol layout.
			findViewById(R.id.btn_confirm_ok).setOnClickListener(mOkListener);
			findViewById(R.id.btn_confirm_no).setOnClickListener(mCancelListener);
			TextView _content = (TextView) findViewById(R.id.tvContent);
			_content.setText(content);
		}
		
		
		else if (type.equals("dlgProgress")) {
			// Progress dialogs show the title, not the content, as their waiting text.
			this.setContentView(R.layout.waiting_box);
			((TextView) findViewById(R.id.tvWaiting)).setText(title);
		}
	}


	
	
	
}
