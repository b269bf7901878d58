/*
 * Checks the path from the recordings list to playback. The play button on the first row starts
 * PlayActivity. PlayActivity is then built from that intent, so its VideoView gets the recording's
 * file path and starts at once. The toggle button pauses it.
 */
package com.minetra.recordscreen.ui.activity;

import static com.minetra.recordscreen.ui.fragment.VideoRig.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.VideoView;

import com.minetra.recordscreen.AppTestSupport;
import com.minetra.recordscreen.R;
import com.minetra.recordscreen.bean.VideoBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowVideoView;

public class PlayJobTest extends AppTestSupport {
    @Test
    public void playFromTheListPlaysThePathAndTheButtonPauses() throws Exception {
        keepStorage();
        VideoBean b = recording("20240101100000", 10);
        click(list(videosTab(), 0), 0, R.id.tv_video_play);
        Intent i = started();
        assertEquals(PlayActivity.class.getName(), i.getComponent().getClassName());
        // The intent is only recorded, not run, so the activity is built from it to follow the
        // flow onward.
        PlayActivity play = Robolectric.buildActivity(PlayActivity.class, i).setup().get();
        ShadowVideoView v = shadowOf((VideoView) play.findViewById(R.id.video_play_view));
        assertEquals(b.getLocation(), v.getVideoPath());
        assertEquals(ShadowVideoView.START, v.getCurrentVideoState());
        play.findViewById(R.id.iv_play_toggle).performClick();
        assertEquals(ShadowVideoView.PAUSE, v.getCurrentVideoState());
    }
}
