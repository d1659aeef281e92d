package com.star.livecloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import com.star.livecloud.activity.ProtocolActivity;
import com.star.livecloud.activity.SplashActivity;
import com.star.livecloud.demo.zLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/**
 * The app's start: the launcher loads the base info from the backend, asks for the service
 * agreement on the first run, then shows the login screen of the app's login mode. Run alone
 * (mvn -B test -Dtest=StartAppTest) it prints the texts of that screen and saves it as
 * target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

    @Test
    public void launcherShowsTheAgreementThenTheAnchorLogin() throws Exception {
        AppRunner.backend();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        Intent agreement = AppRunner.nextStarted();
        ProtocolActivity protocol = AppRunner.start(agreement);
        protocol.findViewById(R.id.enterBtn).performClick();
        AppRunner.returnResult(splash, agreement, protocol);
        Activity login = AppRunner.follow();

        assertEquals(zLoginActivity.class, login.getClass());
        List<String> texts = AppRunner.texts(login);
        System.out.println("Screen " + login.getClass().getSimpleName() + ": " + texts);
        System.out.println("Saved " + AppRunner.savePng(login, "start").getAbsolutePath());
        assertTrue(((Button) login.findViewById(R.id.btnLogin)).getText().length() > 0);
    }
}
