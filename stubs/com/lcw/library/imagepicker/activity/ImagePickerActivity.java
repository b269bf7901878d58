// Stand-in for the lcw picker's ImagePickerActivity: lists MediaStore videos, returns the picked paths in "selectItems".
package com.lcw.library.imagepicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import com.lcw.library.imagepicker.ImagePicker;
import java.io.File;
import java.util.ArrayList;

public class ImagePickerActivity extends Activity {
    private final ArrayList<String> paths = new ArrayList<>();
    private final ArrayList<String> selected = new ArrayList<>();
    private final ImagePicker picker = ImagePicker.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only videos are listed, and showImage, showVideo, showCamera and singleType are never
        // read. The library's picker lists images or videos as those flags ask, and can offer a
        // camera entry.
        Cursor c = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DATA}, null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
        if (c != null) {
            while (c.moveToNext()) paths.add(c.getString(0));
            c.close();
        }
        int pad = dp(12);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(this);
        title.setText(picker.title);
        title.setTextSize(18);
        bar.addView(title, new LinearLayout.LayoutParams(0, -2, 1));
        Button ok = new Button(this);
        ok.setText("确定");
        ok.setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra("selectItems", selected));
            finish();
        });
        bar.addView(ok);
        root.addView(bar);
        ListView list = new ListView(this);
        final BaseAdapter adapter = new BaseAdapter() {
            public int getCount() { return paths.size(); }

            public Object getItem(int i) { return paths.get(i); }

            public long getItemId(int i) { return i; }

            public View getView(int i, View convertView, ViewGroup parent) {
                LinearLayout row = (LinearLayout) convertView;
                if (row == null) {
                    row = new LinearLayout(ImagePickerActivity.this);
                    row.setGravity(Gravity.CENTER_VERTICAL);
                    row.setPadding(pad, pad / 2, pad, pad / 2);
                    ImageView iv = new ImageView(ImagePickerActivity.this);
                    iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    row.addView(iv, new LinearLayout.LayoutParams(dp(64), dp(64)));
                    TextView name = new TextView(ImagePickerActivity.this);
                    name.setPadding(pad, 0, pad, 0);
                    row.addView(name, new LinearLayout.LayoutParams(0, -2, 1));
                    CheckBox box = new CheckBox(ImagePickerActivity.this);
                    box.setClickable(false);
                    box.setFocusable(false);
                    row.addView(box);
                }
                String path = paths.get(i);
                if (picker.imageLoader != null) picker.imageLoader.loadImage((ImageView) row.getChildAt(0), path);
                ((TextView) row.getChildAt(1)).setText(new File(path).getName());
                ((CheckBox) row.getChildAt(2)).setChecked(selected.contains(path));
                return row;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, i, id) -> {
            String path = paths.get(i);
            if (selected.contains(path)) selected.remove(path);
            else if (selected.size() < picker.maxCount) selected.add(path);
            else Toast.makeText(this, "最多只能选择" + picker.maxCount + "个视频", Toast.LENGTH_SHORT).show();
            adapter.notifyDataSetChanged();
        });
        TextView empty = new TextView(this);
        empty.setText("没有找到视频");
        empty.setGravity(Gravity.CENTER);
        root.addView(empty, new LinearLayout.LayoutParams(-1, 0, 1));
        root.addView(list, new LinearLayout.LayoutParams(-1, 0, 1));
        list.setEmptyView(empty);
        setContentView(root);
    }

    private int dp(int v) { return (int) (v * getResources().getDisplayMetrics().density); }
}
