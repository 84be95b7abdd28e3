/*
 * Runs the Sigmob splash, video and native agents against AdServer offers, checking the events
 * each ADParam records, the cold-start splash log in ADParam.splashEvents, the log line written
 * when the SDK starts, and which ad views remain. Splash countdowns, video lengths and the
 * cold-start timeout all run on main-looper time, so runFor moves the clock. Each test builds its
 * own agent.
 */
package com.norneVio.ADAgents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.norneVio.Vigame.R;
import com.sigmob.windad.natives.WindNativeAdContainer;
import com.vimedia.ad.common.ADParam;
import com.vimedia.ad.common.ADSourceParam;
import com.vimedia.ad.nat.NativeAdData;
import com.vimedia.ad.nat.NativeMsgView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import adserver.AdServer;
import support.AgentTest;

public class SigmobAgentsTest extends AgentTest {

    @Test
    public void initSdkStartsSigmobWithTheSourcesIdAndKey() {
        new SigmobVideoAgent().initSdk(new ADSourceParam("app1", "key1"));

        // The first "WindAds" log entry records the app id and key passed through ADSourceParam.
        assertEquals("start appId=app1 appKey=key1", ShadowLog.getLogsForTag("WindAds").get(0).msg);
    }

    @Test
    public void splashesLoadedTogetherEachShowTheirOwnAdUntilItsCountdownCloses() {
        AdServer.offer("s1", ad("title", "Splash"));
        SigmobSplashAgent agent = new SigmobSplashAgent();
        ADParam param = new ADParam(1, "splash", "s1");
        // Both params load the same code; only the shown one gets further events, while the other
        // stops at loadSuccess.
        ADParam other = new ADParam(2, "splash", "s1");

        agent.loadSplash(param);
        agent.loadSplash(other);
        idle();
        agent.showSplash(param, container);
        idle();
        assertNotNull(find("ad"));
        // The countdown closes the splash within 5000 ms, and openSuccess is reported together
        // with closed.
        runFor(5000);

        assertEquals(list("loadSuccess", "show", "openSuccess", "closed"), param.events);
        assertEquals(list("loadSuccess"), other.events);
        assertNull(find("ad"));
    }

    @Test
    public void coldStartSplashTracksItsCodeUntilClosed() {
        AdServer.offer("cold", ad("title", "Cold"));

        // The cold start takes the code, app id and key directly and records "sigmob <event>
        // <code>" strings instead of param events.
        new SigmobSplashAgent().startAndLoadSplash("cold", "app", "key");
        idle();
        assertNotNull(find("ad"));
        runFor(5000);

        assertEquals(list("sigmob LOADSUCC cold", "sigmob CLOSE cold"), ADParam.splashEvents);
        assertNull(find("ad"));
    }

    @Test
    public void coldStartSplashThatNeverClosesIsClosedAfterSixSeconds() {
        // The "5:cannot show" show error makes the splash fail after a successful load.
        AdServer.offer("cold", ad("title", "Cold", "showerror", "5:cannot show"));
        SigmobSplashAgent agent = new SigmobSplashAgent();

        agent.startAndLoadSplash("cold", "app", "key");
        idle();
        // At 5900 ms only the load and the failure are logged; the extra 100 ms reaching 6000
        // forces the close and removes the splash container.
        runFor(5900);
        assertEquals(list("sigmob LOADSUCC cold", "sigmob LOADFAIL cold"), ADParam.splashEvents);
        runFor(100);

        assertEquals("sigmob CLOSE cold", ADParam.splashEvents.get(2));
        assertNull(activity.findViewById(R.id.splash_container));
    }

    @Test
    public void interstitialVideoShowsAndReportsClickAndClose() {
        // A 15-second video ad.
        AdServer.offer("i1", ad("title", "Plaque", "video", "15"));
        SigmobVideoAgent agent = new SigmobVideoAgent();
        ADParam param = new ADParam(2, "plaque", "i1");

        agent.loadInterstitial(param);
        idle();
        agent.showInterstitial(param, container);
        idle();
        tap("ad");
        tap("close");

        assertEquals(list("dataLoaded", "loadSuccess", "show", "click", "openSuccess", "closed"), param.events);
        assertNull(find("ad"));
    }

    @Test
    public void rewardVideoPlayedToItsEndRewardsThenSucceedsOnClose() {
        AdServer.offer("v1", ad("title", "Video", "video", "15"));
        SigmobVideoAgent agent = new SigmobVideoAgent();
        ADParam param = new ADParam(3, "video", "v1");

        agent.loadRewardVideo(param);
        idle();
        agent.showRewardVideo(param, container);
        // 15000 ms plays the video to its end, so the reward is recorded before the close.
        runFor(15000);
        tap("close");

        assertEquals(list("dataLoaded", "loadSuccess", "show", "reward", "openSuccess", "closed"), param.events);
    }

    @Test
    public void videoFailurePaths() {
        AdServer.offer("v1", ad("title", "Video", "video", "15"));
        AdServer.offer("bad", ad("title", "Plaque", "video", "15", "showerror", "7:play failed"));
        SigmobVideoAgent agent = new SigmobVideoAgent();

        ADParam noFill = new ADParam(1, "video", "none");
        agent.loadRewardVideo(noFill);
        idle();
        // The no-fill event carries the code 600100 between the colons.
        assertEquals(list("loadFail:600100:no fill"), noFill.events);

        ADParam notLoaded = new ADParam(2, "plaque", "i1");
        agent.showInterstitial(notLoaded, container);
        // Showing a code that was never loaded fails right away, with no looper run, and still
        // reports closed.
        assertEquals(list("openFail::windFullScreenVideoAd is null or adContainer is null", "closed"), notLoaded.events);

        ADParam playFails = new ADParam(3, "plaque", "bad");
        agent.loadInterstitial(playFails);
        idle();
        agent.showInterstitial(playFails, container);
        idle();
        // The "7:play failed" show error turns into code 7 and its message; neither show nor
        // closed is reported.
        assertEquals(list("dataLoaded", "loadSuccess", "openFail:7:play failed"), playFails.events);

        ADParam closedEarly = new ADParam(4, "video", "v1");
        agent.loadRewardVideo(closedEarly);
        idle();
        agent.showRewardVideo(closedEarly, container);
        // 5000 of 15000 ms, so the close yields an open failure and a toast instead of a reward.
        runFor(5000);
        tap("close");
        assertEquals(list("dataLoaded", "loadSuccess", "show", "openFail::视频未观看完", "closed"), closedEarly.events);
        assertEquals("视频未播放完成，不能获取奖励", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nativeAdsLoadedTogetherEachLoadAndBindTheFrameworksViewsForClicksAndPicture() throws Exception {
        AdServer.offer("n1", ad("title", "Native", "pattern", "1", "image", png(40, 20)));
        ADParam param = new ADParam(4, "msg", "n1");
        ADParam other = new ADParam(6, "msg", "n1");
        SigmobNativeAgent agent = new SigmobNativeAgent();

        agent.loadNativeAd(param);
        agent.loadNativeAd(other);
        idle();
        // The second param is never shown, so it only has its native data.
        assertEquals(list("nativeData"), other.events);
        NativeAdData data = param.getNativeData();
        NativeMsgView view = showNative(param);
        ImageView picture = view.findViewById(R.id.img_big);
        // The picture is decoded on the worker thread; this waits until its drawable has the
        // 40-pixel width.
        waitFor(() -> picture.getDrawable().getIntrinsicWidth() == 40);
        // A click on the button inside the bound view is reported, because that view was
        // registered as the click view.
        view.findViewById(R.id.mix_tv_btn1).performClick();

        assertEquals(list("nativeData", "click"), param.events);
        assertEquals("Native", data.getTitle());
        assertEquals(40, picture.getDrawable().getIntrinsicWidth());
        // Binding appends a WindNativeAdContainer as the view's last child.
        assertTrue(view.getChildAt(view.getChildCount() - 1) instanceof WindNativeAdContainer);
    }

    @Test
    public void nativeAdWhoseViewsHoldNoKnownButtonFailsToOpen() {
        AdServer.offer("n1", ad("title", "Native", "pattern", "4", "video", "5"));
        ADParam param = new ADParam(5, "msg", "n1");

        new SigmobNativeAgent().loadNativeAd(param);
        idle();
        FrameLayout group = new FrameLayout(activity);
        // The click list holds only a bare FrameLayout with none of the known buttons, so the open
        // fails with code -19.
        param.getNativeData().registerView(group, Collections.singletonList((View) new FrameLayout(activity)), null);

        assertEquals(list("nativeData", "openFail:-19:clickViewList 为null"), param.events);
        // The media view exists anyway because this ad has a video.
        assertTrue(param.getNativeData().getMediaView() != null);
    }
}
