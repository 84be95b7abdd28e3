package adserver;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the ad networks' servers: the ads on offer by placement code, that every network's
 * stand-in answers from, and the main-looper posting and picture decoding that the stand-ins share.
 */
public final class AdServer {
    private static final Map<String, List<Map<String, String>>> OFFERS = new HashMap<>();
    private static final ExecutorService PICTURES = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "pictures");
        thread.setDaemon(true);
        return thread;
    });

    public interface PictureCallback {
        /** The decoded picture, or null when the URL cannot be read or decoded. */
        void onPicture(Bitmap bitmap);
    }

    private AdServer() {
    }

    /** Puts ads on offer for a code; they stay until cleared. */
    @SafeVarargs
    public static void offer(String code, Map<String, String>... ads) {
        OFFERS.computeIfAbsent(code, c -> new ArrayList<>()).addAll(Arrays.asList(ads));
    }

    public static void clear() {
        OFFERS.clear();
    }

    /** The ads on offer for a code; empty when there are none. */
    public static List<Map<String, String>> ads(String code) {
        List<Map<String, String>> ads = OFFERS.get(code);
        return ads == null ? new ArrayList<>() : new ArrayList<>(ads);
    }

    /** The ads without video, or whose video lasts from min to max seconds. */
    public static List<Map<String, String>> withVideoBetween(List<Map<String, String>> ads, int min, int max) {
        List<Map<String, String>> fitting = new ArrayList<>();
        for (Map<String, String> ad : ads) {
            int seconds = number(ad, "video", min);
            if (seconds >= min && seconds <= max) {
                fitting.add(ad);
            }
        }
        return fitting;
    }

    /**
     * Why a load answered with these ads fails, as "code:message": the network's no-fill error when
     * none is on offer, the first ad's "error"; null when it gives an ad.
     */
    public static String failure(List<Map<String, String>> ads, String noFill) {
        return ads.isEmpty() ? noFill : ads.get(0).get("error");
    }

    /** The code of an "error" or "showerror" value, "code:message". */
    public static int errorCode(String error) {
        return Integer.parseInt(error.split(":", 2)[0]);
    }

    public static String errorMessage(String error) {
        String[] parts = error.split(":", 2);
        return parts.length > 1 ? parts[1] : "";
    }

    /** A number value of an ad, or the fallback when it is absent. */
    public static int number(Map<String, String> ad, String key, int fallback) {
        String value = ad.get(key);
        return value == null ? fallback : Integer.parseInt(value);
    }

    /** Runs on the main looper, later: a network answers after the call that asked it. */
    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }

    /** Runs, posted, once the view is attached to a window: a native ad's exposure. */
    public static void whenAttached(View view, Runnable runnable) {
        if (view.isAttachedToWindow()) {
            post(runnable);
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                post(runnable);
            }

            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    /** Decodes the URL's bytes off the main thread and answers on the main looper. */
    public static void picture(String url, PictureCallback callback) {
        PICTURES.execute(() -> {
            Bitmap bitmap = null;
            try (InputStream in = new URL(url).openStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                bitmap = BitmapFactory.decodeByteArray(bytes.toByteArray(), 0, bytes.size());
            } catch (Exception e) {
                bitmap = null;
            }
            Bitmap result = bitmap;
            post(() -> callback.onPicture(result));
        });
    }
}
