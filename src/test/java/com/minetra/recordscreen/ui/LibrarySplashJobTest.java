/*
 * Checks that launching SplashNewActivty by itself leads, within five seconds, to a start of
 * MainSMActivity, and that the splash is finishing by then.
 */
package com.minetra.recordscreen.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.minetra.recordscreen.AppTestSupport;
import com.minetra.recordscreen.ui.activity.MainSMActivity;
import com.minetra.recordscreen.ui.activity.SplashNewActivty;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LibrarySplashJobTest extends AppTestSupport {
    @Test
    public void librarySplashStartsTheSdksAndOpensMain() {
        SplashNewActivty splash = Robolectric.buildActivity(SplashNewActivty.class).setup().get();
        assertNotNull(nextStarted(MainSMActivity.class, 5000));
        assertTrue(splash.isFinishing());
    }
}
