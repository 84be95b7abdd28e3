package adserver;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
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
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "ad-server");
        thread.setDaemon(true);
        return thread;
    });

    public interface DownloadCallback {
        void onProgress(int percent);

        /** The downloaded file, or null when the URL cannot be read. */
        void onDone(File file);
    }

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

    /** A network's ad mark: a plain placeholder, a small bitmap of one solid colour. */
    public static Bitmap logo(int color) {
        Bitmap logo = Bitmap.createBitmap(24, 12, Bitmap.Config.ARGB_8888);
        logo.eraseColor(color);
        return logo;
    }

    /** Runs on the main looper, later: a network answers after the call that asked it. */
    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }

    /** Runs, posted, once the view is attached to a window and still is: a native ad's exposure. */
    public static void whenAttached(View view, Runnable runnable) {
        Runnable exposed = () -> {
            if (view.isAttachedToWindow()) {
                runnable.run();
            }
        };
        if (view.isAttachedToWindow()) {
            post(exposed);
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                post(exposed);
            }

            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    /** Where a download of the URL goes: the app's files. */
    public static File downloadFile(Context context, String url) {
        return new File(new File(context.getFilesDir(), "downloads"), Integer.toHexString(url.hashCode()) + ".apk");
    }

    /** Copies the URL's bytes to its download file off the main thread, reporting on the main looper. */
    public static void download(Context context, String url, DownloadCallback callback) {
        File file = downloadFile(context, url);
        WORKER.execute(() -> {
            File done = null;
            try {
                URLConnection connection = new URL(url).openConnection();
                long length = connection.getContentLengthLong();
                file.getParentFile().mkdirs();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    long copied = 0;
                    int reported = -1;
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        copied += n;
                        int percent = length > 0 ? (int) (copied * 100 / length) : 0;
                        if (percent != reported) {
                            reported = percent;
                            post(() -> callback.onProgress(percent));
                        }
                    }
                }
                done = file;
            } catch (Exception e) {
                file.delete();
            }
            File result = done;
            post(() -> callback.onDone(result));
        });
    }

    /** Decodes the URL's bytes off the main thread and answers on the main looper. */
    public static void picture(String url, PictureCallback callback) {
        WORKER.execute(() -> {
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
