// Stand-in for the com.bytedance.sdk.openadsdk ad SDK, which can't be had here: only what app.headline.ad calls.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.AlertDialog;

/** An AlertDialog: a reason reports onSelected, "Refuse" (positive) onRefuse, "Cancel" (negative) onCancel. */
public class TTAdDislike {
    /**
     * In this stub the reasons are fixed, whereas the real SDK takes its dislike reasons from the
     * ad it loaded.
     */
    private static final String[] REASONS = {"Not interested", "Seen too often", "Poor content"};

    private final Activity activity;
    private DislikeInteractionCallback callback;

    TTAdDislike(Activity activity) {
        this.activity = activity;
    }

    public void setDislikeInteractionCallback(DislikeInteractionCallback callback) {
        this.callback = callback;
    }

    public void showDislikeDialog() {
        new AlertDialog.Builder(activity)
                .setTitle("Why close this ad?")
                .setItems(REASONS, (dialog, which) -> {
                    if (callback != null) callback.onSelected(which, REASONS[which]);
                })
                .setPositiveButton("Refuse", (dialog, which) -> {
                    if (callback != null) callback.onRefuse();
                })
                .setNegativeButton("Cancel", (dialog, which) -> {
                    if (callback != null) callback.onCancel();
                })
                .show();
    }

    public interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();

        void onRefuse();
    }
}
