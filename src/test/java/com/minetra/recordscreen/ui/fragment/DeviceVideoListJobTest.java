/*
 * Covers the second page of the videos tab, which lists the device's videos from MediaStore. Setup
 * inserts two 10-byte videos, with "old.mp4" added 100 seconds before "new.mp4", so newest-first
 * order is "new.mp4" then "old.mp4". The tests check that order, the radio buttons following the
 * pager, and the empty state. They also check that rename, delete, play and trim act on MediaStore
 * rows and their file paths, with failure toasts when a row has vanished underneath the list.
 */
package com.minetra.recordscreen.ui.fragment;

import static com.minetra.recordscreen.ui.fragment.VideoRig.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import androidx.recyclerview.widget.RecyclerView;

import com.minetra.recordscreen.AppTestSupport;
import com.minetra.recordscreen.R;
import com.minetra.recordscreen.ui.activity.MainSMActivity;
import com.minetra.recordscreen.ui.activity.PlayActivity;
import com.minetra.recordscreen.ui.activity.SMTrimVideoActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

public class DeviceVideoListJobTest extends AppTestSupport {
    private Media media;
    private MainSMActivity main;

    @Before
    public void device() throws Exception {
        keepStorage();
        media = mediaStore();
        for (String n : new String[]{"old.mp4", "new.mp4"}) {
            ContentValues v = new ContentValues();
            v.put(MediaStore.Video.Media.DATA, file(n, 10).getAbsolutePath());
            v.put(MediaStore.Video.Media.DISPLAY_NAME, n);
            v.put(MediaStore.Video.Media.DURATION, 61000);
            v.put(MediaStore.Video.Media.SIZE, 10);
            // DATE_ADDED is in seconds, so 1700000100 is 100 seconds after 1700000000 and sorts
            // first.
            v.put(MediaStore.Video.Media.DATE_ADDED, n.equals("old.mp4") ? 1700000000 : 1700000100);
            app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, v);
        }
        main = videosTab();
    }

    private RecyclerView secondPage() {
        pager(main).setCurrentItem(1);
        RecyclerView rv = list(main, 1);
        // The rows arrive after the page is selected. Two bound children means both inserted
        // videos are shown.
        waitUntil("the device videos", 20000, () -> rv.getChildCount() == 2);
        return rv;
    }

    @Test
    public void secondPageListsTheDevicesVideosNewestFirst() {
        RecyclerView rv = secondPage();
        assertTrue(((RadioButton) all(main).requireView().findViewById(R.id.tab_device_video)).isChecked());
        assertEquals(Arrays.asList("new.mp4", "old.mp4"), names(rv));
        pager(main).setCurrentItem(0);
        assertTrue(((RadioButton) all(main).requireView().findViewById(R.id.tab_record_video)).isChecked());
        // Emptying table "v" of the test media store leaves the device with no videos. Returning
        // to page 1 must then show tv_no_data and hide the list.
        media.db.delete("v", null, null);   // a device with no videos
        pager(main).setCurrentItem(1);
        View empty = ((View) rv.getParent()).findViewById(R.id.tv_no_data);
        waitUntil("the empty state", 20000, () -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, rv.getVisibility());
    }

    @Test
    public void renameDeletePlayAndTrimGoThroughMediaStore() {
        RecyclerView rv = secondPage();
        // An empty name is refused at once with a toast.
        rename(rv, 0, "");
        assertEquals("名称不能为空！", toast());
        rename(rv, 0, "trip.mp4");
        waitUntil("the rename", 20000, () -> names(rv).get(0).equals("trip.mp4"));
        // The media store column comes back in insertion order, so the renamed row is second as
        // "trip.mp4". The list still shows it first as the newest.
        assertEquals(Arrays.asList("old.mp4", "trip.mp4"), media.column("_display_name"));

        // Row 1 of "_data" is the renamed video's file, which play and trim must receive in their
        // path extras.
        String newPath = media.column("_data").get(1);
        click(rv, 0, R.id.tv_video_play);
        Intent play = started();
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(newPath, play.getStringExtra("path"));
        click(rv, 0, R.id.tv_video_cut);
        Intent trim = started();
        assertEquals(SMTrimVideoActivity.class.getName(), trim.getComponent().getClassName());
        assertEquals(newPath, trim.getStringExtra("videoPath"));

        // Removing "old.mp4" from the store while it is still listed makes list position 1 stale.
        // Both rename and delete on it then report failure, and the list keeps both names.
        media.db.delete("v", "_display_name = ?", new String[]{"old.mp4"});
        rename(rv, 1, "gone.mp4");
        waitUntil("the failed rename", 20000, () -> "改名失败".equals(toast()));
        delete(rv, 1);
        waitUntil("the failed delete", 20000, () -> "删除失败".equals(toast()));
        assertEquals(Arrays.asList("trip.mp4", "old.mp4"), names(rv));
        // Deleting the live row removes it from MediaStore and from the list. The stale "old.mp4"
        // entry stays on screen.
        delete(rv, 0);
        waitUntil("the delete", 20000, () -> rv.getChildCount() == 1);
        assertEquals(Collections.emptyList(), media.column("_display_name"));
        assertEquals(Collections.singletonList("old.mp4"), names(rv));
    }

    /**
     * Opens the row's edit dialog, types the name and confirms with the right-hand button.
     * Checking any toast is left to the caller.
     */
    private static void rename(RecyclerView rv, int row, String name) {
        click(rv, row, R.id.tv_video_edit);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_name)).setText(name);
        d.findViewById(R.id.bt_right).performClick();
    }

    /**
     * Confirms the removal through the right-hand button of the latest dialog.
     */
    private static void delete(RecyclerView rv, int row) {
        click(rv, row, R.id.tv_video_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_right).performClick();
    }
}
