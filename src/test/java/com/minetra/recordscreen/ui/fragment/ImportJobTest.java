/*
 * Tests importing videos into the recordings list and the daily import limit. clickImport taps the
 * import action on the all-videos fragment and returns the picker intent started for a result, or
 * null when none was started. The first test walks the picker's views to choose one clip and feeds
 * the result back. The second checks one free import, then the tip dialog that leads to the VIP
 * tab, then unlimited imports for a VIP. The third starts a new application to see the limits
 * refilled only on a new day.
 */
package com.minetra.recordscreen.ui.fragment;

import static com.minetra.recordscreen.ui.fragment.VideoRig.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.ContentValues;
import android.content.Context;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import androidx.test.platform.app.InstrumentationRegistry;

import com.lcw.library.imagepicker.activity.ImagePickerActivity;
import com.minetra.recordscreen.AppTestSupport;
import com.minetra.recordscreen.R;
import com.minetra.recordscreen.app.MyApplication;
import com.minetra.recordscreen.bean.VideoBean;
import com.minetra.recordscreen.ui.activity.MainSMActivity;
import com.minetra.recordscreen.ui.view.ImportTipDailog;
import com.minetra.recordscreen.utils.FreeEncryUtils;
import com.minetra.recordscreen.utils.SharedPUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.Collections;

public class ImportJobTest extends AppTestSupport {
    @Before
    public void storage() { keepStorage(); }

    private static ShadowActivity.IntentForResult clickImport(MainSMActivity main) {
        all(main).requireView().findViewById(R.id.tv_top_right).performClick();
        // Work posted by the click is let run before the next started activity is read.
        settle();
        return shadowOf(main).getNextStartedActivityForResult();
    }

    @Test
    public void pickedVideosAreStoredAsImportedAndListed() throws Exception {
        mediaStore();
        File clip = file("clip.mp4", 10);
        ContentValues v = new ContentValues();
        v.put(MediaStore.Video.Media.DATA, clip.getAbsolutePath());
        app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, v);
        // The player reports 65000 ms for the clip, which the row shows as "1分钟5秒", one minute and
        // five seconds.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(65000, 0));
        MainSMActivity main = videosTab();
        ShadowActivity.IntentForResult pick = clickImport(main);
        assertEquals(101, pick.requestCode);
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, pick.intent).setup().get();
        // The picker's views are reached by position. The first child of the content root holds
        // the top bar as its child 0 and the media list as its child 2. The bar's child 1 is the
        // confirm button.
        ViewGroup bar = (ViewGroup) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        ListView lv = (ListView) ((ViewGroup) bar.getParent()).getChildAt(2);
        shadowOf(lv).performItemClick(0);
        ((Button) bar.getChildAt(1)).performClick();
        // The picker's own result code and data are handed back to the main activity by hand, with
        // the original request intent.
        shadowOf(main).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle(300);
        VideoBean row = rows().get(0);
        // The imported row keeps the clip's own path and gets a name starting with "导入视频".
        assertTrue(row.getName().startsWith("导入视频"));
        assertEquals(clip.getAbsolutePath(), row.getLocation());
        assertEquals("1分钟5秒", row.getTimeLengh());
        assertEquals(Collections.singletonList(row.getName()), names(list(main, 0)));
    }

    @Test
    public void oneFreeImportADayThenTheTipDialogWhileVipImportsFreely() {
        MainSMActivity main = videosTab();
        waitUntil("the VIP surface", 20000, FreeEncryUtils::isShowVip);
        // With the VIP surface shown, the first import starts the picker and uses up the day's
        // single allowance, leaving 0.
        assertNotNull(clickImport(main));
        assertEquals(0, SharedPUtils.getImportLitmit(app));
        // A second import on the same day starts nothing and shows ImportTipDailog. Its buy button
        // closes the dialog and checks the VIP tab.
        assertNull(clickImport(main));
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof ImportTipDailog && d.isShowing());
        d.findViewById(R.id.buy).performClick();
        settle();
        assertFalse(d.isShowing());
        assertTrue(((RadioButton) main.findViewById(R.id.rb_vip)).isChecked());
        // Once the user is VIP, importing works again even though the allowance is still 0.
        SharedPUtils.setIsVip(app, true);
        assertNotNull(clickImport(main));
    }

    @Test
    public void limitsAreResetWhenTheAppIsCreatedOnAnotherDay() throws Exception {
        waitUntil("the VIP surface", 20000, FreeEncryUtils::isShowVip);
        SharedPUtils.setShareLimit(app, 0);
        SharedPUtils.setImportLimit(app, 0);
        createAppAgain();
        assertEquals(0, SharedPUtils.getShareLimit(app));
        assertEquals(0, SharedPUtils.getImportLitmit(app));
        // A restart on the same day leaves both limits at 0. Moving the stored "nowDay" back makes
        // the next start count as a new day, refilling shares to 2 and imports to 1.
        app.getSharedPreferences("appinfo_record", Context.MODE_PRIVATE).edit().putString("nowDay", "2000-01-01").commit();
        createAppAgain();
        assertEquals(2, SharedPUtils.getShareLimit(app));
        assertEquals(1, SharedPUtils.getImportLitmit(app));
    }

    /** The next start of the app process: a new MyApplication on the same device storage. */
    private void createAppAgain() throws Exception {
        // callApplicationOnCreate runs the new instance's onCreate, where the day check is
        // expected to happen, and the idle lets any posted work finish before the limits are read.
        Application next = Instrumentation.newApplication(MyApplication.class, app.getBaseContext());
        InstrumentationRegistry.getInstrumentation().callApplicationOnCreate(next);
        idle(200);
    }
}
