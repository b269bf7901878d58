/*
 * Checks how TagUtils.tryUp turns a tag into a reported click name, reading back the clickName
 * values the test server's report sink received.
 */
package com.minetra.recordscreen.utils;

import static org.junit.Assert.*;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minetra.recordscreen.AppTestSupport;

import org.junit.Test;

import java.util.List;
import java.util.Map;

public class TagUtilsTest extends AppTestSupport {
    /** The clickName values that reached the report sink. */
    private static List<String> reported() {
        try {
            // Each hit's params map supplies its clickName; any failure to read becomes an
            // AssertionError.
            List<Map<String, Object>> hits = new Gson().fromJson(server("GET", "/_stub/hits?path=/te/tk/AppHttpReported", ""),
                    new TypeToken<List<Map<String, Object>>>() { }.getType());
            return hits.stream().map(h -> String.valueOf(((Map<?, ?>) h.get("params")).get("clickName"))).collect(java.util.stream.Collectors.toList());
        } catch (Exception e) { throw new AssertionError(e); }
    }

    @Test
    public void keyValuePartsBecomeParametersAndOthersTakeTheirIndex() {
        // Trimmed and split on ':', the first part names the event; "mode=hd" stays a key and
        // value, while "x", "a=b=c" and "k=" become p2, p3 and p4 with the whole part as value.
        TagUtils.INSTANCE.tryUp(" 播放:mode=hd:x:a=b=c:k= ");
        TagUtils.INSTANCE.tryUp("主页");
        waitUntil("two reports", 20000, () -> reported().size() >= 2);
        List<String> sent = reported();
        assertTrue(sent.toString(), sent.contains("主页"));
        String play = sent.stream().filter(s -> s.startsWith("播放=")).findFirst().orElseThrow(AssertionError::new);
        // substring(3) skips the three characters 播放= and leaves the JSON of the parameters.
        Map<String, String> params = new Gson().fromJson(play.substring(3), new TypeToken<Map<String, String>>() { }.getType());
        assertEquals(Map.of("mode", "hd", "p2", "x", "p3", "a=b=c", "p4", "k="), params);
    }
}
