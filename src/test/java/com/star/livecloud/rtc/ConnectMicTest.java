package com.star.livecloud.rtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.star.livecloud.AppRunner;
import com.star.livecloud.R;
import com.star.livecloud.activity.AnchorConnMicLiveActivity;
import com.star.livecloud.activity.LiveRTCActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Connect-mic between the anchor's live and a co-host in the same room: requests, invitations, refusals. */
@RunWith(RobolectricTestRunner.class)
public class ConnectMicTest {

    @Test
    public void coHostAsksAndJoinsWhenTheHostAgrees() throws Exception {
        LiveRTCActivity host = Rtc.goLive("host");
        String roomId = host.getCourseInfo().getId();
        AnchorConnMicLiveActivity guest = Rtc.coHost("guest", roomId);

        guest.findViewById(R.id.llConnectMic).performClick();
        Rtc.click(Rtc.popup(), R.id.llVideo);
        assertEquals(View.VISIBLE, guest.findViewById(R.id.llAnchorUserRequest).getVisibility());

        host.findViewById(R.id.llConnectMic).performClick();
        View manager = Rtc.popup();
        RecyclerView rv = manager.findViewById(R.id.rvManager);
        AppRunner.waitFor(() -> Rtc.data(rv).size() == 1);
        System.out.println(AppRunner.texts(host));
        Rtc.click(Rtc.row(rv, 0), R.id.tvAccept);
        AppRunner.waitFor(() -> guest.mAliRtcEngine != null && ((android.view.ViewGroup) guest.findViewById(R.id.anchorScreenLayout)).getChildCount() == 1);
        assertEquals(View.VISIBLE, guest.findViewById(R.id.llAnchorUserTalking).getVisibility());
        AppRunner.waitFor(() -> host.getUserListAdapter().getData().size() == 1);
    }
}
