/*
 * Robolectric tests for the feedback screen. The first fills in content and contact, submits, and
 * checks that the activity finishes, shows its toast and that the stub server recorded both fields
 * in its JSON. The second covers the refusals: an empty field caught by the screen, blank text
 * refused by the server, and a network failure.
 */
package com.minetra.recordscreen.ui.activity;

import static org.junit.Assert.*;

import android.widget.EditText;

import com.minetra.recordscreen.AppTestSupport;
import com.minetra.recordscreen.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class FeedbackSMActivityTest extends AppTestSupport {
    @Test
    public void feedbackReachesTheServerAndCloses() throws Exception {
        FeedbackSMActivity a = Robolectric.buildActivity(FeedbackSMActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.et_feedback_content)).setText("导出失败");
        ((EditText) a.findViewById(R.id.et_feedback_contact)).setText("qq 12345");
        a.findViewById(R.id.bt_submit).performClick();
        // The submit's answer arrives after the click returns, so the finish is awaited before the
        // toast and the stored record are read.
        waitUntil("feedback to close", 20000, a::isFinishing);
        assertEquals("谢谢您的反馈！", ShadowToast.getTextOfLatestToast());
        String stored = server("GET", "/_stub/feedback", "");
        assertTrue(stored, stored.contains("\"content\":\"导出失败\"") && stored.contains("\"contact\":\"qq 12345\""));
    }

    @Test
    public void emptyContentIsRefusedAndAServerRefusalShowsItsMessage() throws Exception {
        FeedbackSMActivity a = Robolectric.buildActivity(FeedbackSMActivity.class).setup().get();
        a.findViewById(R.id.bt_submit).performClick();
        assertEquals("反馈内容不能为空！", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.et_feedback_content)).setText("   ");
        a.findViewById(R.id.bt_submit).performClick();
        // Spaces pass the screen's own empty check. The awaited text lacks the trailing "！" of the
        // local message at the first click, which is how this toast is told apart as the server's
        // answer.
        waitUntil("the server's answer", 20000, () -> "反馈内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        // "[]" shows that the stub stored nothing for either refused attempt.
        assertEquals("[]", server("GET", "/_stub/feedback", ""));
        ((EditText) a.findViewById(R.id.et_feedback_content)).setText("导出失败");
        offline(() -> {
            a.findViewById(R.id.bt_submit).performClick();
            // Waiting for any toast other than the server's refusal shows that the lost connection
            // produced its own message, and the screen stays open afterwards.
            waitUntil("the failure to be shown", 20000, () -> !"反馈内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
        });
        assertFalse(a.isFinishing());
    }
}
