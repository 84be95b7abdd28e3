/*
 * Covers the Mintegral agents: SDK start-up, cold-start and regular splashes, interstitial and
 * reward videos, picture interstitials, and the native and native-advanced agents. Ads are queued
 * by code with AdServer.offer. Events are read from each ADParam or from ADParam.splashEvents, and
 * SDK log lines are read back through the logs helper. Unlike the GDT agents, failures here carry
 * an empty code, and any SDK code is dropped from the message.
 */
package com.norneVio.ADAgents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.mbridge.msdk.nativex.view.MBMediaView;
import com.norneVio.Vigame.R;
import com.norneVio.adapter.MobivistaAdapter;
import com.vimedia.ad.common.ADParam;
import com.vimedia.ad.common.ADSourceParam;
import com.vimedia.ad.nat.NativeMsgView;
import com.vimedia.core.common.utils.SPUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import adserver.AdServer;
import support.AgentTest;

public class MintegralAgentsTest extends AgentTest {

    /**
     * Collects the message text of every Robolectric log entry recorded under tag, in recording
     * order.
     */
    private static List<String> logs(String tag) {
        List<String> logs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            logs.add(item.msg);
        }
        return logs;
    }

    @Test
    public void initStartsTheSdkWithTheAppsConfigurationAndSdkInitializerOnlyOnce() throws Exception {
        new MobivistaAgent().init(new ADSourceParam("app1", "key1"));
        assertEquals(list("init appId=app1 appKey=key1"), logs("MBridgeSDK"));

        // needsInit is a private static flag. Setting it back through reflection allows exactly
        // one more start, so app2 is logged and app3 is not.
        Field pending = SdkInitializer.class.getDeclaredField("needsInit");
        pending.setAccessible(true);
        pending.set(null, true);
        SdkInitializer.init("app2", "key2");
        SdkInitializer.init("app3", "key3");
        assertEquals(list("init appId=app1 appKey=key1", "init appId=app2 appKey=key2"), logs("MBridgeSDK"));
    }

    @Test
    public void coldStartSplashShowsAsSoonAsItLoadsAndDismissesAfterItsCountdown() {
        AdServer.offer("ms", ad("title", "Cold"));

        new SplashAgent().openSplash("ms", "app", "key");
        idle();
        // splashShowing is a static flag that is true from the show until the countdown ends.
        assertTrue(SplashAgent.splashShowing);
        assertNotNull(find("ad"));
        runFor(5000);

        // This cold-start splash logs only LOADSUCC and SHOW, with no LOADDATA.
        assertEquals(list("mobvista LOADSUCC ms", "mobvista SHOW ms"), ADParam.splashEvents);
        assertNull(find("ad"));
        assertTrue(!SplashAgent.splashShowing);

        // A second cold start with a null key adds no splash events, so the count stays at 2.
        new SplashAgent().openSplash("ms", "app", null);
        idle();
        assertEquals(2, ADParam.splashEvents.size());
    }

    @Test
    public void splashLoadsThenShowsUntilDismissed() {
        AdServer.offer("s1", ad("title", "Splash"));
        MobivistaAgent agent = new MobivistaAgent();
        ADParam param = new ADParam(1, "splash", "s1");

        agent.loadSplash(param);
        idle();
        agent.showSplash(param);
        idle();
        tap("ad");
        tap("close");

        // openSuccess and closed are both reported at the close, after the click.
        assertEquals(list("loadSuccess", "show", "click", "openSuccess", "closed"), param.events);
        assertNull(find("ad"));
    }

    @Test
    public void interstitialVideoShowsAndReportsItsClose() {
        AdServer.offer("iv", ad("title", "Plaque video", "video", "10"));
        MobivistaAgent agent = new MobivistaAgent();
        ADParam param = new ADParam(2, "plaque", "iv");

        agent.loadInterstitialVideo(param);
        idle();
        agent.showInterstitialVideo(param);
        idle();
        tap("close");

        // An interstitial video reports no dataLoaded, unlike the reward video below.
        assertEquals(list("loadSuccess", "show", "openSuccess", "closed"), param.events);
    }

    @Test
    public void rewardVideoRewardsAtItsEndCardAndSucceedsOnClose() {
        AdServer.offer("rv", ad("title", "Video", "video", "10"));
        MobivistaAgent agent = new MobivistaAgent();
        // The reward video carries a tradeId, and the reward comes once the 10-second video has
        // run through runFor(10000).
        ADParam param = new ADParam(3, "video", "rv").put("tradeId", "t1");

        agent.loadRewardVideo(param);
        idle();
        agent.showRewardVideo(param);
        runFor(10000);
        tap("close");

        assertEquals(list("dataLoaded", "loadSuccess", "show", "reward", "openSuccess", "closed"), param.events);
    }

    @Test
    public void videoFailurePaths() {
        AdServer.offer("rv", ad("title", "Video", "video", "10"));
        MobivistaAgent agent = new MobivistaAgent();

        ADParam noFill = new ADParam(1, "plaque", "none");
        agent.loadInterstitialVideo(noFill);
        idle();
        // No fill gives a load failure with an empty code.
        assertEquals(list("loadFail::no fill"), noFill.events);

        ADParam notReady = new ADParam(2, "plaque", "iv");
        // Showing an interstitial that was never loaded fails at once and also reports closed.
        agent.showInterstitialVideo(notReady);
        assertEquals(list("openFail::Interstital video is not ready", "closed"), notReady.events);

        ADParam closedEarly = new ADParam(3, "video", "rv");
        agent.loadRewardVideo(closedEarly);
        idle();
        agent.showRewardVideo(closedEarly);
        runFor(3000);
        tap("close");
        // Closing after 3 of the 10 seconds gives an open failure, then the close, and no reward.
        assertEquals(list("dataLoaded", "loadSuccess", "show", "openFail::video is not complete", "closed"), closedEarly.events);

        AdServer.offer("bad", ad("title", "Video", "video", "10", "showerror", "1:cannot show"));
        ADParam showFailed = new ADParam(4, "video", "bad");
        agent.loadRewardVideo(showFailed);
        idle();
        agent.showRewardVideo(showFailed);
        idle();
        // The show error 1:cannot show reaches the ADParam with its code dropped.
        assertEquals(list("dataLoaded", "loadSuccess", "openFail::cannot show", "closed"), showFailed.events);
    }

    @Test
    public void pictureInterstitialsLoadedTogetherEachShowTheirOwnAdUntilClosedOrFailingToShow() {
        AdServer.offer("pic", ad("title", "Picture"));
        AdServer.offer("broken", ad("title", "Picture", "showerror", "2:cannot show"));
        MobivistaPictureAgent agent = new MobivistaPictureAgent();
        ADParam param = new ADParam(1, "plaque", "pic");
        ADParam broken = new ADParam(2, "plaque", "broken");

        // Both loads start before idle(), yet each param shows its own ad. One reports a click and
        // success, the other its own show error.
        agent.loadInterstitialPicture(param);
        agent.loadInterstitialPicture(broken);
        idle();
        agent.showInterstitialPicture(param);
        idle();
        tap("ad");
        tap("close");
        assertEquals(list("loadSuccess", "show", "click", "openSuccess", "closed"), param.events);

        agent.showInterstitialPicture(broken);
        idle();
        assertEquals(list("loadSuccess", "openFail::cannot show", "closed"), broken.events);
    }

    @Test
    public void nativeAdReportsClicksUntilClosedAndFreesItsMediaWhenTheFrameworkClosesIt() {
        AdServer.offer("na", ad("title", "Native", "desc", "About", "image", "file:/none.png"));
        NativeAgent agent = new NativeAgent();
        ADParam param = new ADParam(1, "msg", "na").put("positionName", "feed");

        agent.loadAd(param);
        idle();
        NativeMsgView view = showNative(param);
        view.performClick();
        // After closeAd the second click reports nothing, so the list holds one click.
        agent.closeAd(param);
        view.performClick();
        MBMediaView media = (MBMediaView) param.getNativeData().getMediaView();
        // The media view keeps one child until closeYuansAD for the feed position reports
        // nativeClosed and empties it. The title can still be read afterwards.
        assertEquals(1, media.getChildCount());
        com.vimedia.ad.common.SDKManager.getInstance().closeYuansAD("feed");

        assertEquals(list("nativeData", "click", "closed", "nativeClosed"), param.events);
        assertEquals("Native", param.getNativeData().getTitle());
        assertEquals(0, media.getChildCount());
    }

    @Test
    public void nativeAdvancedRequestMadeWhileOneIsLoadedWaitsUntilTheClose() {
        AdServer.offer("adv", ad("title", "Advanced"));
        NativeAdvancedAgent agent = new NativeAdvancedAgent();
        ADParam first = new ADParam(1, "msg", "adv").put("width", "300").put("height", "200");
        ADParam second = new ADParam(2, "msg", "adv").put("width", "300").put("height", "200");
        ADParam failed = new ADParam(3, "msg", "none").put("width", "300").put("height", "200");

        agent.loadAd(failed);
        idle();
        assertEquals(list("loadFail::no fill"), failed.events);
        // onPause is called twice, but the test expects only one adapter log line ending in
        // onPause().
        agent.onPause();
        agent.loadAd(first);
        idle();
        showNative(first);
        first.getNativeData().getMediaView().performClick();
        // A load made while first is loaded fails at once with ReLoad and is parked. After first
        // closes, it loads and reports nativeData.
        agent.loadAd(second);
        agent.onPause();
        agent.closeAd(first);
        idle();

        assertEquals(list("nativeData", "show", "click", "closed"), first.events);
        assertEquals(list("loadFail::ReLoad", "nativeData"), second.events);
        assertEquals(1, logs(MobivistaAdapter.TAG).stream().filter(line -> line.endsWith("onPause()")).count());
    }

    @Test
    public void nativeAdvancedCloseButtonClosesThePositionAndLoadsTheParkedRequestAndSizesFallBackToTheSavedOnes() {
        AdServer.offer("adv", ad("title", "Advanced"));
        ADParam param = new ADParam(1, "msg", "adv").put("width", "0").put("height", "0").put("positionName", "banner");
        ADParam parked = new ADParam(3, "msg", "adv").put("width", "300").put("height", "200");
        NativeAdvancedAgent agent = new NativeAdvancedAgent();

        agent.loadAd(param);
        idle();
        NativeMsgView view = showNative(param);
        agent.loadAd(parked);
        ViewGroup adView = (ViewGroup) param.getNativeData().getMediaView();
        // The close button inside the ad view reports nativeClosed without closed, detaches the
        // shown view and loads the parked request.
        adView.findViewById(R.id.img_close).performClick();
        idle();
        assertEquals(list("nativeData", "show", "nativeClosed"), param.events);
        assertFalse(view.isAttachedToWindow());
        assertEquals(list("loadFail::ReLoad", "nativeData"), parked.events);
        // With width and height requested as 0 and no saved size, the ad view is 500 wide.
        assertEquals(500, adView.getLayoutParams().width);

        // Saved sizes of 1080 by 600 under mobivista make the next zero-sized request 970 wide and
        // 500 high.
        SPUtil.setInt("mobivista", "yuansWidth", 1080);
        SPUtil.setInt("mobivista", "yuansHeight", 600);
        ADParam next = new ADParam(2, "msg", "adv").put("width", "0").put("height", "0");
        new NativeAdvancedAgent().loadAd(next);
        idle();
        assertEquals(970, next.getNativeData().getMediaView().getLayoutParams().width);
        assertEquals(500, next.getNativeData().getMediaView().getLayoutParams().height);
    }
}
