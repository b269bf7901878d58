// Stand-in for the snmi suggestion screen: sends the feedback text, then calls the "clzName" SuggestionInterface.
package com.snmi.snmi_sugg;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.snmi.baselibrary.utils.AppUtils;
import com.snmi.snmi_sugg.Interface.SuggestionInterface;
import java.io.IOException;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.json.JSONObject;

public class SuggestionActivity extends Activity {
    private static final String URL = "http://feedback.example/api/User/Feedback";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(this);
        title.setText("意见反馈");
        title.setTextSize(18);
        root.addView(title);
        EditText input = new EditText(this);
        input.setHint("请输入您的意见或建议");
        input.setMinLines(5);
        input.setGravity(Gravity.TOP);
        root.addView(input, new LinearLayout.LayoutParams(-1, -2));
        Button submit = new Button(this);
        submit.setText("提交");
        submit.setOnClickListener(v -> {
            String content = input.getText().toString();
            if (content.isEmpty()) {
                Toast.makeText(this, "反馈内容不能为空！", Toast.LENGTH_SHORT).show();
                return;
            }
            submit.setEnabled(false);
            send(content);
        });
        root.addView(submit, new LinearLayout.LayoutParams(-1, -2));
        setContentView(root);
    }

    private void send(String content) {
        String json;
        try {
            json = new JSONObject().put("content", content).put("contact", "")
                    .put("appName", AppUtils.getAppName(this)).put("appVersion", AppUtils.getVersionName(this)).toString();
        } catch (Exception e) {
            done(false);
            return;
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        new OkHttpClient().newCall(new Request.Builder().url(URL).post(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) { done(false); }

            @Override
            public void onResponse(Call call, Response response) {
                boolean ok = false;
                try {
                    ok = new JSONObject(response.body().string()).optInt("code") == 1;
                } catch (Exception ignored) {
                } finally {
                    response.close();
                }
                done(ok);
            }
        });
    }

    private void done(boolean ok) {
        runOnUiThread(() -> {
            try {
                SuggestionInterface cb = (SuggestionInterface) Class.forName(getIntent().getStringExtra("clzName"))
                        .getDeclaredConstructor().newInstance();
                if (ok) cb.doReqSuccessed(this);
                else cb.doReqFailed(this);
            } catch (ReflectiveOperationException e) {
                finish();
            }
        });
    }
}
