/*
 * Text input that reports cut, copy and paste from the text context menu through hook methods, and
 * can hand the Back key to a listener before the input method handles it. Paste posts to a Handler
 * supplied through setHandler; the cut and copy hooks do nothing unless a subclass overrides them.
 * Back is routed to the listener only while setProcessingBack(true) is in effect and a listener
 * has been set.
 */
package org.selrivo.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import org.selrivo.base.MyUtil;

public class ChatEditText extends EditText {
	private Handler mHandler = null;
	private final Context context;
	OnBackPressListener mOnBackPressListener;
	boolean isProcessingBack = false;

	public interface OnBackPressListener {
		public boolean onBackPressed();
	}

	public ChatEditText(Context context) {
		super(context);
		this.context = context;
	}

	public ChatEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public ChatEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public void setOnBackPressListener(OnBackPressListener oll) {
		mOnBackPressListener = oll;
	}

	public boolean isProcessingBack() {
		return isProcessingBack;
	}

	public void setProcessingBack(boolean isProcessingBack) {
		this.isProcessingBack = isProcessingBack;
	}

	@Override
	public boolean onTextContextMenuItem(int id) {
		// The superclass runs first, so the text has already changed when a hook fires; its
		// consumed result is returned unchanged.
		boolean consumed = super.onTextContextMenuItem(id);
		switch (id) {
		case android.R.id.cut:
			onTextCut();
			break;
		case android.R.id.copy:
			onTextCopy();
			break;
		case android.R.id.paste:
			onTextPaste();
			break;
		}
		return consumed;
	}

	public void onTextCut() {
		// noop
	}

	public void onTextCopy() {
		// noop
	}

	public void onTextPaste() {
		// Without a Handler a paste produces no notification.
		if (mHandler != null) {
			MyUtil.gotoHandler(500, 0, "", mHandler);
		}
	}

	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	/* 拦截事件源 */
	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		// 返回键交给监听处理
		if (isProcessingBack && event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
				&& mOnBackPressListener != null) {
			// Only the key release is routed; the listener's return value decides whether the key
			// counts as consumed.
			return mOnBackPressListener.onBackPressed();
		}
		// Other keys, and Back when the flag or listener is missing, go through dispatchKeyEvent.
		return super.dispatchKeyEvent(event);
	}

}
