package support;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.vimedia.ad.common.ADContainer;
import com.vimedia.ad.common.ADParam;
import com.vimedia.ad.common.SDKManager;
import com.vimedia.ad.nat.NativeAdData;
import com.vimedia.ad.nat.NativeData;
import com.vimedia.ad.nat.NativeMsgView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import adserver.AdServer;

/**
 * Plays the ad framework for a test: starts its stand-in with an activity, and runs the main
 * looper, taps and waits as a person and the network would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AgentTest {
    /**
     * Holds each test's png and apk files; it is emptied after every test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    protected Activity activity;
    protected ADContainer container;

    @Before
    public void startFramework() {
        // Offers and splash events are static and would otherwise carry over from earlier tests.
        AdServer.clear();
        ADParam.splashEvents.clear();
        // The framework is set up before the activity and container are created from it.
        SDKManager.getInstance().init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new ADContainer(activity);
    }

    /** An ad on offer: keys and values in turn. */
    public static Map<String, String> ad(String... keysAndValues) {
        Map<String, String> ad = new HashMap<>();
        // Keys and values must come in pairs; an odd count throws ArrayIndexOutOfBoundsException
        // at the last key.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            ad.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return ad;
    }

    @SafeVarargs
    public static <T> List<T> list(T... items) {
        // Copied into an ArrayList so the result can also be changed.
        return new ArrayList<>(Arrays.asList(items));
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        // Runs only tasks due now; delayed ones wait for runFor.
        shadowOf(getMainLooper()).idle();
    }

    /** Lets that many milliseconds pass on the main looper. */
    public static void runFor(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Runs the looper's due tasks one at a time until the condition holds, for pictures and
     * downloads done off the main thread.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        ShadowLooper looper = shadowOf(getMainLooper());
        // Gives up silently after 1000 rounds, about 5 seconds if the looper stays idle, and
        // leaves the failure to the test's assertions.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            if (looper.isIdle()) {
                Thread.sleep(5);
            } else {
                // One task at a time, so the condition is checked between tasks.
                looper.runOneTask();
            }
        }
    }

    /** The framework shows the native data in its message renderer and hands it to the agent. */
    public NativeMsgView showNative(ADParam param) {
        NativeAdData data = param.getNativeData();
        NativeMsgView view = new NativeMsgView(activity);
        view.renderView(data, param);
        container.addADView(view, "msg");
        // Registers only after rendering and adding to the container, with the whole view as the
        // only clickable view.
        data.registerView(view, list((View) view), null);
        // Runs what rendering and registering posted to the main looper.
        idle();
        return view;
    }

    /** The shown view with that content description ("ad", "close"), or null. */
    public View find(String description) {
        return find(activity.getWindow().getDecorView(), description);
    }

    /** The view below root with that content description, or null. */
    public static View find(View root, String description) {
        ArrayList<View> found = new ArrayList<>();
        // This search matches any content description that contains the text, ignoring case, so
        // "ad" would also match "load"; the loop keeps only an exact match.
        root.findViewsWithText(found, description, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        for (View view : found) {
            if (description.contentEquals(view.getContentDescription())) {
                return view;
            }
        }
        return null;
    }

    public void tap(String description) {
        // Throws NullPointerException when no view has that description.
        find(description).performClick();
        idle();
    }

    /** Sets the framework's media and download listeners on the data; returns what they hear. */
    public static List<String> followFramework(NativeAdData data) {
        // The live list is returned, so waitFor can watch events arrive after this returns.
        List<String> heard = new ArrayList<>();
        data.setMediaListener(new NativeData.MediaListener() {
            public void onVideoLoad() {
                heard.add("videoLoad");
            }

            public void onVideoError(int code, String message) {
                heard.add("videoError");
            }

            public void onVideoAdStartPlay() {
                heard.add("videoStart");
            }

            public void onVideoAdPaused() {
                heard.add("videoPaused");
            }

            public void onVideoAdComplete() {
                heard.add("videoComplete");
            }
        });
        data.setDownloadListener(new NativeData.DownloadListener() {
            public void downloadActive(int progress) {
                heard.add("downloading");
            }

            public void downloadFinished() {
                heard.add("downloaded");
            }

            public void downloadFailed(int code, String message) {
                heard.add("downloadFailed");
            }

            public void appInstalled() {
                heard.add("installed");
            }
        });
        return heard;
    }

    /** A PNG picture of that size, as a file: URL. */
    public String png(int width, int height) throws Exception {
        // An unnamed new file, so several pictures in one test do not clash.
        File file = folder.newFile();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file.toURI().toString();
    }
}
