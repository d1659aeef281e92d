/*
 * Popup list that shows PopUpItem entries, passes the tapped entry's tag and the popup type to an
 * OnPopupLtn, then closes. The full constructor sets touch and focus flags and then fills the
 * content view: TYPE_FUNDPROJECT_TYPES binds existing TextViews tagged "0", "1" and so on, while
 * other types inflate one row per item into the secPopupBody container. The two constructors
 * taking a content view record the newest popup in the static myPopUp that Instance() returns. The
 * context-only constructor sets no content view, items or listener.
 */
package org.selrivo.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.star.livecloud.R;

import java.util.ArrayList;

/**
 * 自定义弹出窗口
 * 
 */
public class MyPopUpWindow extends PopupWindow implements View.OnClickListener {

	/**
	 * Shared by every instance and overwritten by each new content-view popup, so it keeps that
	 * popup's view and context reachable until replaced.
	 */
	public static MyPopUpWindow myPopUp;

	public static final byte TYPE_BAO_TRANS_TERM = 0X1;
	public static final byte TYPE_BAO_TRANS = 0X2;
	public static final byte TYPE_FUNDPROJECT_TYPES = 0X3;
	public static final byte TYPE_SP_HENG = 0X4;
	public static final byte TYPE_SP_ZONG = 0X5;

	/**
	 * Nothing here assigns it, so row 0, or the item whose tag is "0", is the one marked selected.
	 */
	private int selIndex = 0;
	private byte type;
	private View mainView;
	private final Context mCntx;
	private OnPopupLtn mPopupLtn;

	public MyPopUpWindow(Context cntx, View contentView, byte type, ArrayList<PopUpItem> items, OnPopupLtn popupLtn) {
		super(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mainView = contentView;
		mCntx = cntx;
		myPopUp = this;
		this.mPopupLtn = popupLtn;
		setEvent();
		// Runs after setEvent and may dismiss at once when the list is null or empty.
		setItems(type, items);
	}

	public MyPopUpWindow(Context cntx, View contentView, byte type) {
		super(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mainView = contentView;
		mCntx = cntx;
		myPopUp = this;
		setEvent();
	}

	/**销毁PupUpWind**/
	public MyPopUpWindow setDismissLtn(PopupWindow.OnDismissListener dismissListener) {
		// Null keeps any existing listener; returning this allows chaining after construction.
		if (dismissListener != null) {
			this.setOnDismissListener(dismissListener);
		}
		return this;
	}

	/** 创建一个window */
	public MyPopUpWindow(Context context, int type) {
		super(context);
		mCntx = context;
		setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Unlike setEvent, this path does not make the window focusable.
		this.setTouchable(true);
		this.setOutsideTouchable(true);

		this.setBackgroundDrawable(new BitmapDrawable());
	}

	public static MyPopUpWindow Instance() {
		return myPopUp;
	}

	private void setEvent() {
		this.setTouchable(true);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setBackgroundDrawable(new BitmapDrawable());
	}

	private void setItems(byte type, ArrayList<PopUpItem> items) {
		this.type = type;
		// An empty list closes the popup and leaves the content view unchanged.
		if (items == null || items.size() == 0) {
			this.dismiss();
			return;
		}

		LayoutInflater inflater = LayoutInflater.from(mCntx);
		LinearLayout secPopupBodyL = null;

		// The fund-project layout does not use the body container, so secPopupBodyL stays null for
		// it; other types clear old rows so rebuilding does not duplicate them.
		if(type != TYPE_FUNDPROJECT_TYPES){
			secPopupBodyL = (LinearLayout)mainView.findViewById(R.id.secPopupBody);
			secPopupBodyL.removeAllViews();
		}

		mainView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MyPopUpWindow.this.dismiss();
			}
		});


		for (int i = 0; i < items.size(); i++) {
			PopUpItem item = items.get(i);
			View v;

			if(type == TYPE_BAO_TRANS){
				v = inflater.inflate(R.layout.lyt_popup_item, null);
			}else {
				v = inflater.inflate(R.layout.lyt_popup_item, null);
			}

			if (type == TYPE_FUNDPROJECT_TYPES) {
				// Rows are found by tags "0", "1" and so on; a missing one ends the loop, leaving
				// later items unbound.
				final TextView secPopUpItem = (TextView) mainView.findViewWithTag("" + i);
				if (secPopUpItem == null) return;
				secPopUpItem.setOnClickListener(this);
				secPopUpItem.setText(item.title);

				if (items.get(i).tag.equals("" + selIndex)){
					secPopUpItem.setSelected(true);
				}else{
					secPopUpItem.setSelected(false);
				}
				// Retagged as "index,itemTag", e.g. "2,abc", which onClick splits to recover
				// "abc".
				secPopUpItem.setTag(i + "," + items.get(i).tag);
			} else {
				v.findViewById(R.id.secPopUpItem).setOnClickListener(this);
				v.findViewById(R.id.secPopUpItem).setTag(item.tag);
				try {
					// A positive id shows the icon; zero, a negative id or an unknown resource
					// hides it with GONE.
					if (item.drawbleId > 0) {
						((ImageView) v.findViewById(R.id.ivPopUpIcon)).setImageResource(item.drawbleId);
					} else {
						v.findViewById(R.id.ivPopUpIcon).setVisibility(View.GONE);
					}
				} catch (Resources.NotFoundException ex) {
					v.findViewById(R.id.ivPopUpIcon).setVisibility(View.GONE);
				}
				((TextView) v.findViewById(R.id.tvPopUpText)).setText(item.title);
				secPopupBodyL.addView(v);
				// For the two trans types the icon slot becomes a selection mark: visible on the
				// selIndex row, INVISIBLE elsewhere so rows keep their alignment.
				if (type == TYPE_BAO_TRANS_TERM || type == TYPE_BAO_TRANS) {
					if (selIndex == i) {
						v.findViewById(R.id.ivPopUpIcon).setVisibility(View.VISIBLE);
					} else {
						v.findViewById(R.id.ivPopUpIcon).setVisibility(View.INVISIBLE);
					}
				}
			}
		}
	}

	public void showAsDropDown(View anchor, int xoff, int yoff, boolean isCenter) {
		// A second call while showing is ignored, and any exception while showing is swallowed.
		if (this.isShowing()){
			return;
		}
		try{
			// The animation style is set before showing.
			this.setAnimationStyle(isCenter ? -1 : 0);
			super.showAsDropDown(anchor, xoff, yoff);
		}catch (Exception ex){

		}
	}

	public void showAtLocation(View parent, int gravity, int x, int y, boolean isCenter) {
		this.setAnimationStyle(isCenter ? -1 : 0);
		super.showAtLocation(parent, gravity, x, y);
	}

	@Override
	public void update(View anchor, int xoff, int yoff, int width, int height) {
		super.update(anchor, xoff, yoff, width, height);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.secPopupBody){
			dismiss();
		}
		// Views without a tag just close the popup.
		if(v.getTag() == null){
			dismiss();
			return;
		}
		if (mPopupLtn != null) {
			if (type == TYPE_FUNDPROJECT_TYPES) {
				String itemTag = null;
				try {
					// Keeps only the text after the first comma, so "2,a,b" yields "a"; a tag with
					// no comma throws here and the listener is not called.
					itemTag = v.getTag().toString().split(",")[1];
				} catch (Exception ex) {
				}
				if (itemTag != null) {
					mPopupLtn.onSelPopItem(v, itemTag, type);
				}
			} else {
				mPopupLtn.onSelPopItem(v, v.getTag().toString(), type);
			}
		}
		// Closes after every click, whether or not a listener is set.
		this.dismiss();
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	public interface OnPopupLtn {
		void onSelPopItem(View view, String tag, byte type);
	}

	public interface OnPopupDismissLtn {
		public void onDismiss();
	}
}
