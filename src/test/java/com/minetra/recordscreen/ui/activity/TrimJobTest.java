/*
 * Tests trimming a recording from the list. Setup saves a 10-second recording and gives
 * Robolectric's retriever its duration and one frame. openTrim follows the row's cut button into
 * SMTrimVideoActivity and checks the path it receives. Saving writes a new file under
 * AppConstant.rootDir, adds a row with its length and thumbnail, inserts it into the media store,
 * and lists it above the source. A file with no tracks is refused.
 */
package com.minetra.recordscreen.ui.activity;

import static com.minetra.recordscreen.ui.fragment.VideoRig.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.widget.SeekBar;

import com.minetra.recordscreen.AppTestSupport;
import com.minetra.recordscreen.R;
import com.minetra.recordscreen.bean.VideoBean;
import com.minetra.recordscreen.constant.AppConstant;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.Arrays;

public class TrimJobTest extends AppTestSupport {
    private Media media;
    private MainSMActivity main;
    private VideoBean source;

    @Before
    public void video() throws Exception {
        keepStorage();
        media = mediaStore();
        source = recording("20240101100000", 10);
        String p = source.getLocation();
        // The duration is in milliseconds. It matches the end seek bar's full progress of 10000,
        // checked below.
        ShadowMediaMetadataRetriever.addMetadata(p, MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");
        // The frame sits at 4,000,000 µs, that is 4 s, where the saved cut below begins.
        ShadowMediaMetadataRetriever.addFrame(p, 4000000L, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        main = videosTab();
    }

    private SMTrimVideoActivity openTrim() {
        click(list(main, 0), 0, R.id.tv_video_cut);
        Intent i = started();
        assertEquals(source.getLocation(), i.getStringExtra("videoPath"));
        return Robolectric.buildActivity(SMTrimVideoActivity.class, i).setup().get();
    }

    @Test
    public void saveWritesTheChosenRangeAsANewListedVideo() {
        // The two tracks carry 300 and 500 sample bytes. The output size of 800 checked below is
        // their sum.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(source.getLocation()), MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 1), new byte[300]);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(source.getLocation()), MediaFormat.createVideoFormat("video/avc", 320, 240), new byte[500]);
        SMTrimVideoActivity trim = openTrim();
        SeekBar start = trim.findViewById(R.id.sb_trim_start);
        assertEquals(10000, ((SeekBar) trim.findViewById(R.id.sb_trim_end)).getProgress());
        // Start 9500 with end 10000 leaves 500 ms, under the one-second minimum, so the save is
        // refused with a toast.
        start.setProgress(9500);
        trim.findViewById(R.id.bt_trim_save).performClick();
        assertEquals("剪辑时长不能少于1秒", toast());
        // From 4000 to 10000 ms is 6000 ms, which the copy's length label shows as "6秒".
        start.setProgress(4000);
        trim.findViewById(R.id.bt_trim_save).performClick();
        waitUntil("the trimmed copy", 30000, trim::isFinishing);
        // The copy is the second stored row, while the list shows it first, above the source.
        VideoBean copy = rows().get(1);
        File out = new File(copy.getLocation());
        assertEquals(new File(AppConstant.rootDir), out.getParentFile());
        assertEquals(800, out.length());
        assertEquals("6秒", copy.getTimeLengh());
        assertTrue(new File(copy.getHeader()).exists());
        assertEquals(Arrays.asList(copy.getName(), source.getName()), names(list(main, 0)));
        assertEquals(Arrays.asList(out.getAbsolutePath()), media.column("_data"));
    }

    @Test
    public void aVideoWithoutTracksIsNotSaved() {
        // No extractor tracks are added here, so the save fails. The screen stays open, and no row
        // or file appears beyond the source.
        SMTrimVideoActivity trim = openTrim();
        trim.findViewById(R.id.bt_trim_save).performClick();
        waitUntil("the failure", 30000, () -> "剪辑失败".equals(toast()));
        assertFalse(trim.isFinishing());
        assertEquals(1, rows().size());
        assertEquals(1, new File(AppConstant.rootDir).list().length);
    }
}
