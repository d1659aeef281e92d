/*
 * Shows a bottom popup, half the screen height, using the popwin_live_rtc_connect_mic_home layout.
 * The window is built once and reused, and its close icon dismisses it.
 */
package com.star.livecloud.helper;

import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.star.livecloud.R;
import com.star.livecloud.activity.LiveRTCActivity;
import com.star.livecloud.myview.CommonPopupWindow;
import com.star.livecloud.utils.ScreenUtils;

public class RTCRankingPopWinHelper {
    private LiveRTCActivity mContext;
    private CommonPopupWindow popWin;
    private View rootView;

    public RTCRankingPopWinHelper(LiveRTCActivity liveMulActivity, View rootView) {
        this.mContext = liveMulActivity;
        this.rootView = rootView;
    }

    public void popupRankingList() {
        // The height is computed on every call but used only when the window is first built, so
        // later showings keep the first height.
        int height = ScreenUtils.getScreenHeight(mContext) / 2;

        if (popWin == null) {
            popWin = new CommonPopupWindow.Builder(mContext)
                    .setView(R.layout.popwin_live_rtc_connect_mic_home)
                    .setWidthAndHeight(WindowManager.LayoutParams.MATCH_PARENT, height)
                    .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                        @Override
                        public void getChildView(View view, int layoutResId, PopupWindow popupWindow) {
                            ImageView mClosePanelIV = view.findViewById(R.id.ivClose);
                            mClosePanelIV.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Dismissing keeps popWin, so the next popupRankingList call
                                    // shows the same window instead of building a new one.
                                    popWin.dismiss();
                                }
                            });

                        }
                    })
                    .setOutsideTouchable(true)
                    .create();
        }
        popWin.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

}
