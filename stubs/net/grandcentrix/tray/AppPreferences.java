// Stand-in for Tray's AppPreferences: a persistent key-value store kept in SharedPreferences (values stored as strings).
package net.grandcentrix.tray;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {
    private final SharedPreferences sp;

    public AppPreferences(Context context) {
        // Values sit in one SharedPreferences file of this process, whereas Tray keeps them in a
        // database behind a ContentProvider that other processes can share.
        sp = context.getApplicationContext().getSharedPreferences("tray_app_preferences", Context.MODE_PRIVATE);
    }

    public void put(String key, String value) { sp.edit().putString(key, value).apply(); }

    public void put(String key, boolean value) { put(key, String.valueOf(value)); }

    public void put(String key, int value) { put(key, String.valueOf(value)); }

    public String getString(String key, String def) { return sp.getString(key, def); }

    public int getInt(String key, int def) {
        String s = sp.getString(key, null);
        return s == null ? def : Integer.parseInt(s);
    }

    public boolean getBoolean(String key, boolean def) {
        String s = sp.getString(key, null);
        return s == null ? def : Boolean.parseBoolean(s);
    }
}
