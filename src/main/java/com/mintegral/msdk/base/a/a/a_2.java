/*
 * Keeps one shared instance, from a(), that stores and reads string and int values in the private
 * SharedPreferences file "mintegral". Each method first gets the Context from
 * com.mintegral.msdk.base.controller.a_2.d().h(). If that Context is null, the method logs through
 * g.d and then stores nothing or returns a fallback. The preferences field is opened from the
 * first non-null Context and reused by every later call.
 */
package com.mintegral.msdk.base.a.a;

import android.content.Context;
import android.content.SharedPreferences;

import com.mintegral.msdk.base.utils.g;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class a_2 {
    private static a_2 instance;
    public static final String a = a_2.class.getSimpleName();
    /**
     * Null until a call finds a non-null Context; after that every method uses this same handle.
     */
    SharedPreferences preferences;

    private a_2() {
    }

    /**
     * Double-checked initialization; instance is not volatile.
     */
    public static a_2 a() {
        if (instance == null) {
            synchronized (a_2.class) {
                if (instance == null) {
                    instance = new a_2();
                }
            }
        }
        return instance;
    }

    public final void a(String key, String value) {
        try {
            Context context = com.mintegral.msdk.base.controller.a_2.d().h();
            if (context == null) {
                g.d(a, "context is null in put");
                return;
            }
            if (preferences == null && context != null) {
                preferences = context.getSharedPreferences("mintegral", Context.MODE_PRIVATE);
            }
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(key, value);
            // apply() updates the in-memory values at once and writes to disk in the background,
            // so a following get sees the new value before the write finishes.
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void a(String key, int value) {
        try {
            Context context = com.mintegral.msdk.base.controller.a_2.d().h();
            if (context == null) {
                g.d(a, "context is null in put");
                return;
            }
            if (preferences == null && context != null) {
                preferences = context.getSharedPreferences("mintegral", Context.MODE_PRIVATE);
            }
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(key, value);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Falls back to defaultValue both when there is no Context and on any exception, for example a
     * ClassCastException when the key holds a string rather than an int.
     */
    public final int b(String key, int defaultValue) {
        try {
            Context context = com.mintegral.msdk.base.controller.a_2.d().h();
            if (context == null) {
                g.d(a, "context is null in get");
                return defaultValue;
            }
            if (preferences == null) {
                preferences = context.getSharedPreferences("mintegral", Context.MODE_PRIVATE);
            }
            return preferences.getInt(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    /**
     * Returns null when there is no Context or the read fails, but an empty string when the key is
     * simply absent, so callers get two different "no value" results.
     */
    public final String a(String key) {
        try {
            Context context = com.mintegral.msdk.base.controller.a_2.d().h();
            if (context == null) {
                g.d(a, "context is null in get");
                return null;
            }
            if (preferences == null && context != null) {
                preferences = context.getSharedPreferences("mintegral", Context.MODE_PRIVATE);
            }
            return preferences.getString(key, "");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns every key in the file, or null without a Context; unlike the getters this is not
     * wrapped in try, so a failure reaches the caller.
     */
    public final List<String> b() {
        List keys = new ArrayList<>();
        Context context = com.mintegral.msdk.base.controller.a_2.d().h();
        if (context == null) {
            g.d(a, "context is null in get");
            return null;
        }
        if (preferences == null && context != null) {
            preferences = context.getSharedPreferences("mintegral", Context.MODE_PRIVATE);
        }
        for (Map.Entry entry : preferences.getAll().entrySet()) {
            keys.add(entry.getKey());
        }
        return keys;
    }

    public final void b(String key) {
        Context context = com.mintegral.msdk.base.controller.a_2.d().h();
        if (context == null) {
            g.d(a, "context is null in put");
            return;
        }
        if (preferences == null && context != null) {
            preferences = context.getSharedPreferences("mintegral", Context.MODE_PRIVATE);
        }
        // Removal is also applied asynchronously, and removing a missing key changes nothing.
        preferences.edit().remove(key).apply();
    }
}
