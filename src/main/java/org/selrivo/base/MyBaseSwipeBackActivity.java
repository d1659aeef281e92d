/*
 * An activity base that adds swipe-to-close by handing work to a SwipeBackActivityHelper. The
 * helper is created in onCreate and attached in onPostCreate, so getSwipeBackLayout and the
 * methods that use it are valid only after onCreate.
 */
package org.selrivo.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.Utils;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityBase;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityHelper;

public class MyBaseSwipeBackActivity extends MyBaseActivity implements SwipeBackActivityBase{
	
	private SwipeBackActivityHelper mHelper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper is created after super.onCreate because it needs the activity's initialized
        // window.
        mHelper = new SwipeBackActivityHelper(this);
        mHelper.onActivityCreate();
    }
    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
    	super.onPostCreate(savedInstanceState);
    	// The helper finishes attaching its layout after the content view exists.
    	mHelper.onPostCreate();
    }
    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        return mHelper.getSwipeBackLayout();
    }
    
    @Override
    public void setSwipeBackEnable(boolean enable) {
        getSwipeBackLayout().setEnableGesture(enable);
    }
    @Override
    public void scrollToFinishActivity() {
        // The activity is made translucent first so the one beneath it shows while this one slides
        // away.
        Utils.convertActivityToTranslucent(this);
        getSwipeBackLayout().scrollToFinishActivity();
    }
}
