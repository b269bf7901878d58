/*
 * Exercises the recording list on the first page of the videos tab with VideoRig: rows go straight
 * into the DAO, files into AppConstant.rootDir, and MediaStore rows into a provider under the
 * "media" authority. The tests check ordering, pruning of rows whose file is gone when an "update"
 * string is posted on EventBus, renaming, deleting and the share limit. storage() runs before each
 * test so the emulated external storage contains rootDir.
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
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.minetra.recordscreen.AppTestSupport;
import com.minetra.recordscreen.R;
import com.minetra.recordscreen.bean.VideoBean;
import com.minetra.recordscreen.ui.activity.MainSMActivity;
import com.minetra.recordscreen.ui.activity.VIPActivity;
import com.minetra.recordscreen.ui.view.ShareDialog;
import com.minetra.recordscreen.utils.FreeEncryUtils;
import com.minetra.recordscreen.utils.SharedPUtils;
import com.minetra.recordscreen.utils.UtilsHelp;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

public class VideoListJobTest extends AppTestSupport {
    @Before
    public void storage() { keepStorage(); }

    @Test
    public void listsRecordingsNewestFirstAndPrunesThoseWhoseFileIsGone() throws Exception {
        // Three rows; the middle one is given 0 bytes, so its file never exists.
        VideoBean a = recording("20240101100000", 10);
        recording("20240101110000", 0);
        VideoBean c = recording("20240101120000", 10);
        MainSMActivity main = videosTab();
        RecyclerView rv = list(main, 0);
        // The list shows the newest first and omits the row without a file, and the database then
        // holds 2 rows, so loading the list deletes that row.
        assertEquals(Arrays.asList("20240101120000", "20240101100000"), names(rv));
        assertEquals(2, rows().size());
        new File(a.getLocation()).delete();
        new File(c.getLocation()).delete();
        // An "update" event reloads the page; with both files gone every row is pruned and the
        // empty text, a sibling of the list, replaces the hidden list.
        EventBus.getDefault().post("update");
        idle(200);
        assertEquals(0, rows().size());
        assertEquals(View.VISIBLE, ((View) rv.getParent()).findViewById(R.id.tv_no_data).getVisibility());
        assertEquals(View.GONE, rv.getVisibility());
        Fragment page = ((VideoAllListFragment.MyAdapter) pager(main).getAdapter()).getFragments().get(0);
        // Detaching destroys the page view, so the "update" posted while detached reaches a page
        // without a view; after reattaching, the list is fetched again because its view is new.
        page.getParentFragmentManager().beginTransaction().detach(page).commitNow();   // the view goes and comes back
        EventBus.getDefault().post("update");
        page.getParentFragmentManager().beginTransaction().attach(page).commitNow();
        recording("20240101130000", 10);
        EventBus.getDefault().post("update");
        settle();
        assertEquals(Collections.singletonList("20240101130000"), names(list(main, 0)));
    }

    @Test
    public void renameStoresTheNameAndRefusesAnEmptyOne() throws Exception {
        recording("20240101100000", 10);
        RecyclerView rv = list(videosTab(), 0);
        // An empty name is refused with a toast and leaves the stored name unchanged.
        rename(rv, "");
        assertEquals("名称不能为空！", toast());
        assertEquals("20240101100000", rows().get(0).getName());
        // A valid name is stored in the row and shown in the list.
        rename(rv, "holiday");
        assertEquals("holiday", rows().get(0).getName());
        assertEquals(Collections.singletonList("holiday"), names(rv));
    }

    /**
     * Opens row 0's edit dialog, types the name and confirms with the right button.
     */
    private static void rename(RecyclerView rv, String name) {
        click(rv, 0, R.id.tv_video_edit);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_name)).setText(name);
        d.findViewById(R.id.bt_right).performClick();
        idle(200);
    }

    @Test
    public void deleteRemovesFileAndMediaStoreRowButImportedVideosKeepTheirFile() throws Exception {
        // Registering the provider first makes the inserts below land in its table.
        Media media = mediaStore();
        VideoBean rec = recording("20240101100000", 10);
        File imported = file("picked.mp4", 10);
        for (String p : new String[]{rec.getLocation(), imported.getAbsolutePath()}) {
            ContentValues v = new ContentValues();
            v.put(MediaStore.Video.Media.DATA, p);
            app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, v);
        }
        // Adds the picked file to the list through the app's own save helper.
        UtilsHelp.saveVideoInfo(app, imported, false);
        RecyclerView rv = list(videosTab(), 0);
        assertEquals(2, rv.getChildCount());
        // Row 1 is the recording here; deleting it removes its file and its MediaStore row,
        // leaving only the imported path.
        confirmDelete(rv, 1);
        assertFalse(new File(rec.getLocation()).exists());
        assertEquals(Collections.singletonList(imported.getAbsolutePath()), media.column("_data"));
        assertEquals("删除成功", toast());
        // Deleting the imported row removes only its database row: its file and MediaStore row
        // stay.
        confirmDelete(rv, 0);
        assertTrue(imported.exists());
        assertEquals(Collections.singletonList(imported.getAbsolutePath()), media.column("_data"));
        assertEquals(0, rows().size());
        assertEquals(View.VISIBLE, ((View) rv.getParent()).findViewById(R.id.tv_no_data).getVisibility());
    }

    private static void confirmDelete(RecyclerView rv, int row) {
        click(rv, row, R.id.tv_video_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_right).performClick();
        idle(200);
    }

    @Test
    public void shareUsesTheDailyLimitThenOffersVipWhileVipSharesFreely() throws Exception {
        recording("20240101100000", 10);
        RecyclerView rv = list(videosTab(), 0);
        // Sharing starts only after FreeEncryUtils reports the VIP surface as shown.
        waitUntil("the VIP surface", 20000, FreeEncryUtils::isShowVip);
        // Two shares each open a chooser wrapping a send intent whose stream is a content URI of
        // the app's FileProvider; afterwards the stored limit reads 0.
        for (int i = 0; i < 2; i++) {
            click(rv, 0, R.id.tv_video_share);
            Intent chooser = started();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().startsWith("content://com.minetra.recordscreen.fileprovider/"));
        }
        assertEquals(0, SharedPUtils.getShareLimit(app));
        // A third share starts nothing and shows ShareDialog instead, whose purchase button opens
        // VIPActivity.
        click(rv, 0, R.id.tv_video_share);
        assertNull(started());
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof ShareDialog && d.isShowing());
        d.findViewById(R.id.purchase).performClick();
        assertEquals(VIPActivity.class.getName(), started().getComponent().getClassName());
        // A VIP shares again without the limit moving below 0.
        SharedPUtils.setIsVip(app, true);
        click(rv, 0, R.id.tv_video_share);
        assertEquals(Intent.ACTION_CHOOSER, started().getAction());
        assertEquals(0, SharedPUtils.getShareLimit(app));
    }
}
