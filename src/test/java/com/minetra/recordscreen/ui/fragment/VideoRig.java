/*
 * Static helpers shared by the video tests: an in-memory MediaStore provider, files and DAO rows
 * for recordings under AppConstant.rootDir, navigation to the videos tab, and reads of its lists,
 * toasts and started activities. Helpers that switch tabs or click end with settle(), which
 * advances the main looper 200 ms so posted UI work has run before the caller asserts.
 */
package com.minetra.recordscreen.ui.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.minetra.recordscreen.R;
import com.minetra.recordscreen.bean.VideoBean;
import com.minetra.recordscreen.constant.AppConstant;
import com.minetra.recordscreen.db.DBRepository;
import com.minetra.recordscreen.ui.activity.MainSMActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Test plumbing for the video jobs: a MediaStore stand-in for the device, rows as the app stores them, the videos tab. */
public class VideoRig {
    /** The device's MediaStore (authority "media"), an SQLite table. */
    public static class Media extends ContentProvider {
        /**
         * Created in onCreate; a null path gives an in-memory database that lives as long as this
         * provider object.
         */
        public SQLiteDatabase db;
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // A single table v with MediaStore column names; rows get _id in insert order.
            db.execSQL("CREATE TABLE v (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, title TEXT, duration INTEGER, _size INTEGER, date_added INTEGER, mime_type TEXT)");
            return true;
        }
        /**
         * The URI is ignored, so every MediaStore URI reads the same table; selection, arguments
         * and order pass straight to SQLite.
         */
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return db.query("v", p, s, a, null, null, o); }
        public String getType(Uri u) { return null; }
        /**
         * Appends the new row id to the given URI; a failed insert returns -1, giving a URI ending
         * in -1.
         */
        public Uri insert(Uri u, ContentValues v) { return Uri.withAppendedPath(u, "" + db.insert("v", null, v)); }
        public int delete(Uri u, String s, String[] a) { return db.delete("v", s, a); }
        public int update(Uri u, ContentValues v, String s, String[] a) { return db.update("v", v, s, a); }
        public List<String> column(String c) {
            List<String> out = new ArrayList<>();
            // The column name is pasted into the SQL, so it must be a plain column name; rows come
            // back in insert order.
            try (Cursor k = db.rawQuery("SELECT " + c + " FROM v ORDER BY _id", null)) { while (k.moveToNext()) out.add(k.getString(0)); }
            return out;
        }
    }

    /**
     * Builds and registers the provider under "media", so content resolver calls on MediaStore
     * URIs reach this table.
     */
    public static Media mediaStore() { return Robolectric.buildContentProvider(Media.class).create("media").get(); }

    /** AppConstant.rootDir is fixed when first read (in an earlier test of this JVM): the device keeps that storage. */
    public static void keepStorage() {
        // Points external storage at rootDir's grandparent; for a rootDir of /s/a/b storage
        // becomes /s, so paths under rootDir stay inside it.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(new File(AppConstant.rootDir).getParentFile().getParentFile().toPath());
    }

    public static File file(String name, int bytes) throws Exception {
        // Creates missing parent folders and writes the given number of zero bytes, replacing any
        // earlier file.
        File f = new File(AppConstant.rootDir, name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), new byte[bytes]);
        return f;
    }

    /** A recording's row as RecordService.upDB stores it; the file exists when bytes > 0. */
    public static VideoBean recording(String time, int bytes) throws Exception {
        // With 0 bytes the row points at a path where no file is written.
        File f = bytes > 0 ? file(time + ".mp4", bytes) : new File(AppConstant.rootDir, time + ".mp4");
        VideoBean b = new VideoBean();
        // Name and creation time both take the time string; location and header both take the file
        // path.
        b.setName(time); b.setCreateTime(time); b.setLocation(f.getAbsolutePath()); b.setHeader(f.getAbsolutePath());
        DBRepository.getDaoSession().getVideoBeanDao().insert(b);
        return b;
    }

    public static MainSMActivity videosTab() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.RECORD_AUDIO);
        MainSMActivity main = Robolectric.buildActivity(MainSMActivity.class).setup().get();
        main.findViewById(R.id.rb_time).performClick();
        settle();
        while (started() != null) ;
        return main;
    }

    public static VideoAllListFragment all(MainSMActivity main) {
        // Returns the first VideoAllListFragment held, or fails with an AssertionError.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof VideoAllListFragment) return (VideoAllListFragment) f;
        throw new AssertionError("no videos tab");
    }

    public static ViewPager pager(MainSMActivity main) { return all(main).requireView().findViewById(R.id.video_pager); }

    public static RecyclerView list(MainSMActivity main, int page) {
        // Indexes the pager adapter's fragment list by page; requireView throws
        // IllegalStateException while that page has no view.
        return ((VideoAllListFragment.MyAdapter) pager(main).getAdapter()).getFragments().get(page).requireView().findViewById(R.id.rv_list);
    }

    public static List<String> names(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        // Reads only the attached child views, the rows laid out on screen, in their on-screen
        // order.
        for (int i = 0; i < rv.getChildCount(); i++) out.add(((TextView) rv.getChildAt(i).findViewById(R.id.tv_video_name)).getText().toString());
        return out;
    }

    public static void click(RecyclerView rv, int row, int button) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, which ends
        // in NullPointerException.
        rv.findViewHolderForAdapterPosition(row).itemView.findViewById(button).performClick();
        settle();
    }

    public static List<VideoBean> rows() { return DBRepository.getDaoSession().getVideoBeanDao().loadAll(); }

    /** The latest toast's text, SmToast's own layout included. */
    public static String toast() {
        // Prefers toast_msg inside a custom toast view and falls back to the plain text of the
        // latest toast.
        android.view.View v = ShadowToast.getLatestToast() == null ? null : ShadowToast.getLatestToast().getView();
        TextView t = v == null ? null : v.findViewById(R.id.toast_msg);
        return t != null ? t.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** The next activity started from the app, or null. */
    public static android.content.Intent started() { return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); }

    public static void settle() { shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200)); }
}
