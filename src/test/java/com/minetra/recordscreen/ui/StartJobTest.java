package com.minetra.recordscreen.ui;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.minetra.recordscreen.AppTestSupport;
import com.minetra.recordscreen.ui.activity.MainSMActivity;
import com.minetra.recordscreen.ui.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartJobTest extends AppTestSupport {
    @Test
    public void splashOpensTheMainScreen() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertNotNull(nextStarted(MainSMActivity.class, 20000));
    }
}
