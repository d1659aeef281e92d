package com.star.livecloud.rtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.star.livecloud.AppRunner;
import com.star.livecloud.R;
import com.star.livecloud.activity.LiveRTCActivity;
import com.star.livecloud.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** The anchor's connect-mic live: preparing the room, going live, the live stage's controls. */
@RunWith(RobolectricTestRunner.class)
public class AnchorLiveTest {

    @Test
    public void startsAConnectMicLiveFromTheSetupScreen() throws Exception {
        MainActivity main = Rtc.login("rtcstart");
        Map<String, Object> anchor = Rtc.anchor(main);
        anchor.put("default_cover", "http://127.0.0.1/c.jpg");
        anchor.put("default_waterfall_cover", "http://127.0.0.1/w.jpg");
        main.findViewById(R.id.iv_newlive_main_activity).performClick();
        Rtc.click(Rtc.popup(), R.id.ll_live_conn_mic);
        LiveRTCActivity live = AppRunner.follow();
        AppRunner.waitFor(() -> live.topPresenterBefore.getLabel2().length() > 0);

        live.findViewById(R.id.llSupportConnMic).performClick();
        assertTrue(live.isRtc);
        live.findViewById(R.id.tvStart).performClick();
        AppRunner.waitFor(() -> live.bottomPresenter != null);
        System.out.println(AppRunner.texts(live));
    }
}
