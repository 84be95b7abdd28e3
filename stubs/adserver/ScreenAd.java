package adserver;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Map;

/**
 * Stand-in for a network's full-screen ad (splash, interstitial, video): a plain view with the
 * ad's title and a close control. A video runs for the ad's "video" seconds; a splash counts down
 * five seconds with a tick a second. Shared by the networks' stand-ins.
 */
public final class ScreenAd {
    public interface Listener {
        default void onClick() {
        }

        default void onVideoEnd() {
        }

        default void onTick(long millisLeft) {
        }

        /** Close was tapped, or the countdown ended; says whether the video ran to its end. */
        default void onClose(boolean videoEnded) {
        }
    }

    private final Map<String, String> ad;
    private final Listener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private FrameLayout view;
    private boolean videoEnded;

    public ScreenAd(Map<String, String> ad, Listener listener) {
        this.ad = ad;
        this.listener = listener;
    }

    /** Puts the ad view into the container, or over the activity when there is none. */
    public void show(Activity activity, ViewGroup container) {
        view = new FrameLayout(container != null ? container.getContext() : activity);
        view.setBackgroundColor(Color.DKGRAY);
        view.setContentDescription("ad");
        view.setOnClickListener(v -> listener.onClick());
        TextView title = new TextView(view.getContext());
        title.setText(ad.get("title"));
        title.setTextColor(Color.WHITE);
        view.addView(title, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        TextView close = new TextView(view.getContext());
        close.setText("X");
        close.setTextColor(Color.WHITE);
        close.setContentDescription("close");
        close.setOnClickListener(v -> close());
        view.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        ViewGroup.LayoutParams full = new ViewGroup.LayoutParams(-1, -1);
        if (container != null) {
            container.addView(view, full);
        } else {
            activity.addContentView(view, full);
        }
    }

    /** Plays the ad's video: its end is reported after its seconds; no video, no end. */
    public void playVideo() {
        if (ad.containsKey("video")) {
            handler.postDelayed(() -> {
                videoEnded = true;
                listener.onVideoEnd();
            }, AdServer.number(ad, "video", 0) * 1000L);
        }
    }

    /**
     * Counts down five seconds, a tick a second, then closes; the count stops when the view leaves
     * the window.
     */
    public void countDown() {
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            public void onViewAttachedToWindow(View v) {
            }

            public void onViewDetachedFromWindow(View v) {
                handler.removeCallbacksAndMessages(null);
            }
        });
        for (int second = 0; second <= 5; second++) {
            long left = (5 - second) * 1000L;
            handler.postDelayed(() -> {
                if (left > 0) {
                    listener.onTick(left);
                } else {
                    close();
                }
            }, second * 1000L);
        }
    }

    /** Removes the view, stops the video and the countdown, and reports the close. */
    public void close() {
        handler.removeCallbacksAndMessages(null);
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        listener.onClose(videoEnded);
    }
}
