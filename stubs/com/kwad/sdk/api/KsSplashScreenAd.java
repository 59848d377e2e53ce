// Stand-in for the com.kwad.sdk.api (Kuaishou) ad SDK, which can't be had here: a splash ad given
// as a plain View. Once the view is attached, onAdShowStart is posted, and onAdShowEnd follows
// after SHOW_MILLIS unless skipped; position ids whose tens digit is 3 post onAdShowError instead.
package com.kwad.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Fakes a splash ad with a locally built coloured FrameLayout instead of served creative. Its
 * callbacks are timers on the main looper that start when the view is attached and stop when it is
 * detached.
 */
public class KsSplashScreenAd {
    /** How long the splash shows before onAdShowEnd. */
    static final long SHOW_MILLIS = 5000L;

    public interface SplashScreenAdInteractionListener {
        void onAdClicked();

        void onAdShowError(int code, String msg);

        void onAdShowEnd();

        void onAdShowStart();

        void onSkippedAd();
    }

    private final long posId;

    KsSplashScreenAd(long posId) {
        this.posId = posId;
    }

    /** The view is tagged "click" (a click reports onAdClicked); its child tagged "skip" skips. */
    public View getView(Context context, SplashScreenAdInteractionListener listener) {
        return new SplashView(context, listener);
    }

    private class SplashView extends FrameLayout {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final SplashScreenAdInteractionListener listener;
        private boolean started;
        private boolean over;
        private final Runnable end = new Runnable() {
            @Override
            public void run() {
                over = true;
                listener.onAdShowEnd();
            }
        };
        private final Runnable start = new Runnable() {
            @Override
            public void run() {
                if (over) {
                    return;
                }
                // The show error is scripted from the tens digit, with the fixed code 40010; no
                // real display failure is detected.
                if (KsLoadManager.tensDigit(posId) == 3) {
                    over = true;
                    listener.onAdShowError(40010, "splash show error for position id " + posId);
                } else {
                    listener.onAdShowStart();
                    handler.postDelayed(end, SHOW_MILLIS);
                }
            }
        };

        SplashView(Context context, final SplashScreenAdInteractionListener listener) {
            super(context);
            this.listener = listener;
            setTag("click");
            setContentDescription("click");
            setBackgroundColor(KsLoadManager.color(posId));
            TextView text = new TextView(context);
            text.setText("Splash " + posId);
            text.setTextColor(Color.WHITE);
            addView(text, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            TextView skip = new TextView(context);
            skip.setTag("skip");
            skip.setContentDescription("skip");
            skip.setText("Skip");
            skip.setTextColor(Color.WHITE);
            skip.setPadding(30, 30, 30, 30);
            addView(skip, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdClicked();
                }
            });
            skip.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!over) {
                        over = true;
                        handler.removeCallbacks(end);
                        listener.onSkippedAd();
                    }
                }
            });
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            if (!started) {
                started = true;
                handler.post(start);
            }
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            handler.removeCallbacks(start);
            handler.removeCallbacks(end);
        }
    }
}
