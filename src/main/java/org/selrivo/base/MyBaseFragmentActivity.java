/*
 * A base activity that sets up the application global, the user record and the cache path, and
 * pairs StatService resume and pause calls with the lifecycle. It also holds a lock-guarded thread
 * flag and a direct short toast. onResume repairs state that may have been lost while the activity
 * was in the background.
 */
package org.selrivo.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.star.livecloud.bean.UserBeanDB;
import com.star.livecloud.utils.UserDBUtils;

public abstract class MyBaseFragmentActivity extends MyBaseActivity implements View.OnClickListener {
	protected Context mContext;
	protected MyGlobal myglobal;

	public ProgressDialog prog = null;
	public ViewGroup mContentView = null;
	public RelativeLayout waitingBox = null;

	private boolean thread_flag = false;
	private final Object lock_thread_flag = new Object();

	private UserBeanDB db;

	public void setThread_flag(boolean thread_flag) {
		synchronized (lock_thread_flag) {
			this.thread_flag = thread_flag;
		}
	}


	public boolean getThread_flag() {
		synchronized (lock_thread_flag) {
			return this.thread_flag;
		}
	}

	public void displayToastShort(String msg) {
		Toast.makeText(mContext, msg,
				Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myglobal = (MyGlobal) getApplicationContext();
		mContext = this;
		db = UserDBUtils.getUserDB();
        // The cache path is static, so it is reset here and again in onResume whenever the check
        // finds it unset.
        if (MyGlobal.cache_path == null || MyGlobal.cache_path == "")
            MyUtil.setCachePath(mContext);

		Log.i("------activity", getClass().getSimpleName());
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Restores the global in case the field was cleared while the activity was paused.
		if (myglobal == null) {
			myglobal = (MyGlobal) getApplicationContext();
		}
		// With no user record, an empty user id, or a token shorter than five characters, the
		// display metrics are recorded again through MyUtil.
		if(db==null||db.getUserIdx()==null||db.getUserIdx().length()<1||db.getOauthToken()==null||db.getOauthToken().length()<5){
			MyUtil.setDisPlayMetrics(mContext);
		}
		if (MyGlobal.cache_path == null || MyGlobal.cache_path == "")
			MyUtil.setCachePath(mContext);
		// The StatService onResume and onPause calls are paired so each visible period of this
		// activity is counted.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the content view reference and asks for a garbage collection once the activity is
		// destroyed.
		mContentView = null;
		System.gc();
	}
}
