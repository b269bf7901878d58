/*
 * Robolectric tests that drive the app's small UI pieces and helpers directly: its dialogs, the
 * overlay row of the settings fragment, the toolbar helper, the date, file-path, Base64 and log
 * utilities, the thread and image helpers, the report calls and the activity stack. Most tests
 * build a themed AppCompatActivity through host(). They record callbacks in the shared calls
 * buffer, so an assertion on its exact text checks both which callbacks fired and in what order.
 * Network checks read the recorded requests through hits() and param(). Asynchronous results are
 * awaited with waitUntil() rather than asserted at once.
 */
package com.minetra.recordscreen.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.JsonArray;
import com.minetra.recordscreen.AppTestSupport;
import com.minetra.recordscreen.R;
import com.minetra.recordscreen.bean.WebRequest;
import com.minetra.recordscreen.expand.CommonExKt;
import com.minetra.recordscreen.ui.activity.FeedbackSMActivity;
import com.minetra.recordscreen.ui.fragment.SettingCFragment;
import com.minetra.recordscreen.ui.view.InputDialog;
import com.minetra.recordscreen.ui.view.RecordModeDialog;
import com.minetra.recordscreen.ui.view.VedioStateDialog;
import com.minetra.recordscreen.ui.view.VideoLocationDialog;
import com.minetra.recordscreen.utils.ApiUtils;
import com.minetra.recordscreen.utils.AppManager;
import com.minetra.recordscreen.utils.CodeUtil;
import com.minetra.recordscreen.utils.DateUtil;
import com.minetra.recordscreen.utils.FilePathUtils;
import com.minetra.recordscreen.utils.ImageUtils;
import com.minetra.recordscreen.utils.SPUtils;
import com.minetra.recordscreen.utils.TagUtils;
import com.minetra.recordscreen.utils.ThreadUtils;
import com.minetra.recordscreen.utils.ToolbarHelper;

import org.calvibex.floatView.FloatActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Set;

import kotlin.Unit;

public class ComponentsJobTest extends AppTestSupport {
    /**
     * Collects callback tags in the order they fire; JUnit makes a new instance for each test
     * method, so every test starts with it empty.
     */
    private final StringBuilder calls = new StringBuilder();

    /**
     * Builds the activity and runs it through create, start and resume; the AppCompat theme is set
     * on the instance before setup() so that onCreate inflates AppCompat views with it.
     */
    private AppCompatActivity host() {
        ActivityController<AppCompatActivity> c = Robolectric.buildActivity(AppCompatActivity.class);
        c.get().setTheme(R.style.AppTheme);
        return c.setup().get();
    }

    @Test
    public void dialogsShowStateReportTheChoiceAndClose() {
        AppCompatActivity a = host();
        // Stores landscape as the current mode before the dialog opens, so show() can mark the
        // landscape button as the stored choice.
        SPUtils.putString("SCREEN_MODE", "SCREEN_MODE_H");
        RecordModeDialog mode = new RecordModeDialog(a, new RecordModeDialog.OnClick() {
            public void onClick1() { calls.append("auto "); }
            public void onClick2() { calls.append("v "); }
            public void onClick3() { calls.append("h "); }
        });
        mode.show();
        // The stored mode's button gets white text (0xFFFFFFFF) while the other keeps blue
        // (0xFF1976D2).
        assertEquals(0xFFFFFFFF, ((Button) mode.findViewById(R.id.bt_h)).getCurrentTextColor());
        assertEquals(0xFF1976D2, ((Button) mode.findViewById(R.id.bt_v)).getCurrentTextColor());
        // Choosing portrait fires onClick2 only, which appends "v ", and must also dismiss the
        // dialog, which is checked after all three dialogs are used.
        mode.findViewById(R.id.bt_v).performClick();

        InputDialog input = new InputDialog(a, new InputDialog.OnClick() {
            public void onLeftClick() { calls.append("cancel "); }
            public void onRight(String name) { calls.append("name=").append(name).append(' '); }
        }, "时长", InputType.TYPE_CLASS_NUMBER);
        input.show();
        EditText et = input.findViewById(R.id.et_name);
        assertEquals("时长", et.getHint().toString());
        assertEquals(InputType.TYPE_CLASS_NUMBER, et.getInputType());
        et.setText("12");
        // The right button hands the typed text to onRight, so the log gains "name=12 ".
        input.findViewById(R.id.bt_right).performClick();

        VideoLocationDialog where = new VideoLocationDialog(a, new VideoLocationDialog.OnClick() {
            public void onLeftClick() { calls.append("left "); }
            public void onRight() { calls.append("right "); }
        });
        where.show();
        where.findViewById(R.id.bt_left).performClick();
        // The exact string fixes the order: the portrait choice, then the typed value, then the
        // location dialog's left button; onClick1, onClick3, onLeftClick of InputDialog and
        // onRight of the location dialog never fired.
        assertEquals("v name=12 left ", calls.toString());
        // Each of the three dialogs closes itself once its button handler has run.
        for (Dialog d : new Dialog[]{mode, input, where}) assertFalse(d.isShowing());

        // setState and setImg are called before show(), and the shown views still carry the text
        // and a drawable built from the 4x4 bitmap.
        VedioStateDialog state = new VedioStateDialog(a);
        state.setState("保存成功");
        state.setImg(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        state.show();
        assertEquals("保存成功", ((TextView) state.findViewById(R.id.state)).getText().toString());
        assertNotNull(((ImageView) state.findViewById(R.id.img)).getDrawable());
    }

    @Test
    public void settingCSuspensionRowAsksForTheOverlayOnlyWhenMissing() {
        AppCompatActivity a = host();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SettingCFragment()).commitNow();
        View row = a.findViewById(R.id.suspension);
        // With overlay permission missing, tapping the row opens a confirmation dialog instead of
        // acting at once.
        ShadowSettings.setCanDrawOverlays(false);
        row.performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        // Clears earlier starts so that the FloatActivity found next can only come from the OK
        // button.
        shadowOf(app).clearNextStartedActivities();
        ask.findViewById(R.id.dialog_ok).performClick();
        assertFalse(ask.isShowing());
        assertNotNull(nextStarted(FloatActivity.class, 5000));
        ShadowSettings.setCanDrawOverlays(true);
        row.performClick();
        // With the permission present, no new dialog appears, so the latest dialog is still the
        // earlier one, and a custom toast carries the message in its toast_msg view.
        assertSame(ask, ShadowDialog.getLatestDialog());
        assertEquals("权限已经开启", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_msg)).getText());
    }

    @Test
    public void toolbarHelperAndOnClickDriveTheViews() {
        AppCompatActivity a = host();
        // The toolbar layout is used as the whole content view and then as the support action bar,
        // so ToolbarHelper works on a bar that the ActionBar owns.
        Toolbar bar = (Toolbar) LayoutInflater.from(a).inflate(R.layout.layout_toolbar, null);
        a.setContentView(bar);
        a.setSupportActionBar(bar);
        ActionBar ab = a.getSupportActionBar();
        // Turned on first so that hideBackArrow() has a flag to clear, which the mask check below
        // verifies.
        ab.setDisplayHomeAsUpEnabled(true);
        ToolbarHelper helper = new ToolbarHelper(bar, ab);
        helper.setTitle("我的视频");
        // The label goes into toolbar_menu_title and the listener is attached to that view, so the
        // click below appends "menu ".
        helper.setMenuTitle("编辑", v -> calls.append("menu "));
        helper.hideBackArrow();
        assertEquals("我的视频", ((TextView) bar.findViewById(R.id.toolbar_title)).getText());
        TextView menu = bar.findViewById(R.id.toolbar_menu_title);
        assertEquals("编辑", menu.getText());
        menu.performClick();
        // Masking with DISPLAY_HOME_AS_UP gives zero only if hideBackArrow() removed the up
        // option.
        assertEquals(0, ab.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        View back = bar.findViewById(R.id.iv_back);
        // onClick is a Kotlin extension that returns its receiver for chaining; the Java lambda
        // returns Unit.INSTANCE to satisfy the Kotlin function type.
        assertSame(back, CommonExKt.onClick(back, () -> { calls.append("back"); return Unit.INSTANCE; }));
        back.performClick();
        // Both listeners fired exactly once, the menu one first.
        assertEquals("menu back", calls.toString());
    }

    @Test
    public void utilitiesFormatFileNamesAndLogs() throws Exception {
        long now = System.currentTimeMillis();
        // Compares with a JDK formatter for the same instant, so FORMAT_TYPE_DATE must give the
        // zero-padded year-month-day form.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(now)), DateUtil.long2String(now, DateUtil.FORMAT_TYPE_DATE));

        // With external storage reported as removed, the new path falls back to the app's private
        // files directory; the name is eight digits, an underscore, six digits and .mp4.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertTrue(FilePathUtils.getNewFilePath(app, "SMTrim").matches(app.getFilesDir() + "/\\d{8}_\\d{6}\\.mp4"));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Once storage is mounted, the call creates the named folder under the public Pictures
        // directory and places the file name in it.
        String path = FilePathUtils.getNewFilePath(app, "SMTrim");
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "SMTrim");
        assertTrue(dir.isDirectory());
        assertTrue(path, path.matches(dir.getAbsolutePath() + "/\\d{8}_\\d{6}\\.mp4"));
        // A plain file named blocked makes the blocked/SMTrim folder impossible to create, and
        // both the path helper and the file helper then return null rather than throwing.
        Files.write(new File(dir.getParentFile(), "blocked").toPath(), new byte[1]);   // a file where a folder must go
        assertNull(FilePathUtils.getNewFilePath(app, "blocked/SMTrim"));
        assertNull(FilePathUtils.getNewFile(app, "blocked/SMTrim"));

        File img = new File(app.getFilesDir(), "a.png");
        Files.write(img.toPath(), "png".getBytes(StandardCharsets.UTF_8));
        // "png" encodes to cG5n in Base64; trim() tolerates a trailing line break in the encoder
        // output. An empty path gives null.
        assertEquals("cG5n", ImageUtils.INSTANCE.imageToBase64(img.getPath()).trim());
        assertNull(ImageUtils.INSTANCE.imageToBase64(""));

        // line() writes a warning whose message starts with the calling thread's name and
        // priority; ShadowLog keeps the logs of the whole test, so any matching entry passes.
        CodeUtil.INSTANCE.line();
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.type == Log.WARN
                && l.msg.startsWith("ThreadName:" + Thread.currentThread().getName() + " priority:")));

        WebRequest req = new WebRequest.Builder().setSwitchType("ad").setDeviceId("d1").setChannel("c")
                .setAppVersion("1.0").setAppName("录屏").setPackageName("p").build();
        // The builder sets every field, and toString() lists them in this fixed order with
        // single-quoted values.
        assertEquals("WebRequest{SwitchType='ad', DeviceId='d1', Channel='c', AppVersion='1.0', AppName='录屏', PackageName='p'}", req.toString());
    }

    @Test
    public void threadAndImageHelpersDeliverOnTheMainThread() {
        Thread main = Thread.currentThread();
        Object[] got = new Object[4];
        // backToMain runs the first block on another thread and delivers its result on the main
        // thread: the block returns true because it runs off main, and the callback records that
        // it ran on main.
        ThreadUtils.INSTANCE.backToMain(() -> Thread.currentThread() != main, ok -> { got[0] = ok; got[1] = Thread.currentThread() == main; return Unit.INSTANCE; });
        // backToMainToBack goes background, main, background: 2 is produced off main, the middle
        // step turns it into 20 only when it runs on main (else -1), and the last step records 20
        // and that it ran off main.
        ThreadUtils.INSTANCE.backToMainToBack(() -> 2, n -> Thread.currentThread() == main ? n * 10 : -1,
                n -> { got[2] = n; got[3] = Thread.currentThread() != main; return Unit.INSTANCE; });
        // Both chains finish asynchronously, so the test waits for the first and the last result
        // slots before asserting.
        waitUntil("the thread helpers", 10000, () -> got[0] != null && got[2] != null);
        assertEquals(true, got[0]);
        assertEquals(true, got[1]);
        assertEquals(20, got[2]);
        assertEquals(true, got[3]);

        ImageView iv = new ImageView(host());
        iv.setLayoutParams(new ViewGroup.LayoutParams(40, 40));
        // The circle image loads through Glide asynchronously, so the test only waits for some
        // drawable to be set; the 40x40 layout params give the load a target size.
        ImageUtils.INSTANCE.setCircleImage(app, Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888), 0, iv);
        waitUntil("Glide to set the image", 10000, () -> iv.getDrawable() != null);
    }

    @Test
    public void reportsReachTheServer() throws Exception {
        // A tag of the form name:key=value:bare is reported as clickName, with the name as prefix
        // followed by a JSON object: mode=hd keeps its key, and the bare x is keyed p2.
        TagUtils.INSTANCE.tryUp("play:mode=hd:x");
        ApiUtils.report(app, "点击录制");
        ApiUtils.report(app, "点击停止");
        // Waits until exactly one tag report and two reports on the root path have been recorded.
        waitUntil("the reports", 20000, () -> hits("/te/tk/AppHttpReported").size() == 1 && hits("/").size() == 2);
        String tag = param(hits("/te/tk/AppHttpReported"), 0, "clickName");
        // The tag report has to travel over TLS.
        assertTrue(hits("/te/tk/AppHttpReported").get(0).getAsJsonObject().get("tls").getAsBoolean());
        assertTrue(tag, tag.startsWith("play={") && tag.contains("\"mode\":\"hd\"") && tag.contains("\"p2\":\"x\""));
        JsonArray api = hits("/");
        // Compared as sets because the two reports can reach the server in either order.
        assertEquals(Set.of("点击录制", "点击停止"), Set.of(param(api, 0, "clickName"), param(api, 1, "clickName")));
        assertEquals(app.getPackageName(), param(api, 0, "pkgName"));
        // The device id must be non-empty and the same in both reports.
        assertNotEquals("", param(api, 0, "deviceId"));
        assertEquals(param(api, 0, "deviceId"), param(api, 1, "deviceId"));
    }

    @Test
    public void appManagerKeepsAndFinishesLiveActivities() {
        AppManager m = AppManager.Companion.getInstance();
        // AppManager is a process-wide instance, so entries left by earlier tests are cleared
        // first.
        m.finishAll();
        FeedbackSMActivity first = Robolectric.buildActivity(FeedbackSMActivity.class).setup().get();
        FeedbackSMActivity second = Robolectric.buildActivity(FeedbackSMActivity.class).setup().get();
        // The most recently created activity is current; finishing it makes the earlier one
        // current again.
        assertSame(second, m.getCurrentActivity());
        m.finishActivity(second);
        assertTrue(second.isFinishing());
        assertSame(first, m.getCurrentActivity());
        m.finishAll();
        assertTrue(first.isFinishing());
    }

    /**
     * Reads params[key] of the i-th recorded request as a string.
     */
    private static String param(JsonArray hits, int i, String key) {
        return hits.get(i).getAsJsonObject().getAsJsonObject("params").get(key).getAsString();
    }
}
