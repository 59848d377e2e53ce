package com.brilavan.ad.common;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Does a game's part for the tests: starts the library on the application, shows an activity, and
 * reads back what each ADParam reported.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AdTestBase {
    protected Activity activity;
    protected ADContainer container;

    @Before
    public void startGame() {
        // The library starts on the application before the activity exists.
        SDKManager.getInstance().init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new ADContainer(activity);
        // Logs from start-up are dropped, so the readers below see only the test's own reports.
        ShadowLog.clear();
    }

    /** An ADParam with the given "key", "value" pairs as its params. */
    protected static ADParam param(int id, String type, String code, String... keyValues) {
        HashMap<String, String> params = new HashMap<>();
        // Keys and values are read in pairs; a trailing key without a value is ignored.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        return new ADParam(id, type, code, type + "Position", type, 0, params);
    }

    /** What the param reported so far, in order: "openSuccess", "setStatusClosed", ... */
    protected static List<String> events(ADParam param) {
        // The spaces around the key keep id=1 from matching id=10. An event is the message's first
        // word.
        String key = " id=" + param.getId() + " type=" + param.getType() + " ";
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ADParam")) {
            if (item.msg.contains(key)) {
                events.add(item.msg.substring(0, item.msg.indexOf(' ')));
            }
        }
        return events;
    }

    /** The message of the param's latest openFail. */
    protected static String failure(ADParam param) {
        String found = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ADParam")) {
            // Each match overwrites the one before, so the latest wins; the result is null when
            // the param never failed. 5 is the length of " msg=".
            if (item.msg.startsWith("openFail id=" + param.getId() + " ")) {
                found = item.msg.substring(item.msg.indexOf(" msg=") + 5);
            }
        }
        return found;
    }

    /** The splashTrack events for this platform and code, in order. */
    protected static List<String> tracks(String platform, String code) {
        String key = "splashTrack platform=" + platform + " event=";
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ADParam")) {
            // The code is matched at the end of the message, so an empty code finds only tracks
            // with nothing after "code=".
            if (item.msg.startsWith(key) && item.msg.endsWith(" code=" + code)) {
                // The event is the word between "event=" and the next space.
                events.add(item.msg.substring(key.length(), item.msg.indexOf(' ', key.length())));
            }
        }
        return events;
    }

    /** Runs the main looper for this long on its clock. */
    protected static void idleFor(long millis) {
        // Advances the looper's clock, so delayed posts due within that time run.
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    /** Runs the main looper until the condition holds, waiting for background loads between runs. */
    protected static void idleUntil(BooleanSupplier condition) {
        // Up to 500 rounds with 10 ms sleeps, about 5 s of real time. idle() runs only what is due
        // without moving the clock, and the sleep gives background threads time to post.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!condition.getAsBoolean()) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not reached");
        }
    }

    /** The shown view tagged, or described, by name: in the activity first, then in the newest dialog. */
    protected View find(String name) {
        View view = find(activity.getWindow().getDecorView(), name);
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Dialogs are searched newest first, and only while showing.
        for (int i = dialogs.size() - 1; view == null && i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                view = find(dialogs.get(i).getWindow().getDecorView(), name);
            }
        }
        return view;
    }

    protected static View find(View root, String name) {
        // The search is depth-first, and the first match in child order wins. A null description
        // compares as empty.
        if (name.equals(root.getTag()) || name.contentEquals(root.getContentDescription() == null ? "" : root.getContentDescription())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected void click(String name) {
        View view = find(name);
        if (view == null) {
            throw new AssertionError("no view " + name);
        }
        view.performClick();
        // Lets the work the click posted run, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
