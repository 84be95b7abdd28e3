/*
 * Drives the GDT splash, reward-video, full-screen interstitial and template agents against ads
 * queued under a code with AdServer.offer. It checks the ordered events each agent reports on its
 * ADParam or on the shared ADParam.splashEvents list. Each test loads, then opens or shows, lets
 * queued work run with idle() or runFor(ms), and taps views by name. Error strings take the form
 * code:message, and the tests pin down which codes count as load failures and which as open
 * failures.
 */
package com.norneVio.ADAgents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import com.norneVio.Vigame.R;
import com.vimedia.ad.common.ADParam;
import com.vimedia.ad.nat.NativeAdData;
import com.vimedia.ad.nat.NativeMsgView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import adserver.AdServer;
import support.AgentTest;

public class GdtFullScreenAgentsTest extends AgentTest {

    @Test
    public void coldStartSplashStartsTheSdkOnceAndTracksItsCodeUntilDismissed() throws Exception {
        // sdkInitialized is a private static flag, so it outlives earlier tests in the same JVM.
        // Clearing it through reflection lets this test see the one SDK start.
        Field started = GdtSdkInitializer.class.getDeclaredField("sdkInitialized");
        started.setAccessible(true);
        started.set(null, false);
        AdServer.offer("gs", ad("title", "Cold"));
        GdtSplashAgent agent = new GdtSplashAgent();

        agent.open("gs", "gdt-app", "loc");
        idle();
        assertNotNull(find("ad"));
        runFor(4000);
        // After runFor(4000) the skip view's countdown reads 1, and one more second ends the
        // splash.
        assertEquals("1 点击跳过", ((TextView) activity.findViewById(R.id.skip_view)).getText().toString());
        runFor(1000);

        assertEquals(list("gdt LOADDATA gs", "gdt LOADSUCC gs", "gdt SHOW gs", "gdt CLOSE gs"), ADParam.splashEvents);
        assertNull(activity.findViewById(R.id.splash_container));
        assertEquals("init appId=gdt-app", ShadowLog.getLogsForTag("GDTAdSdk").get(0).msg);

        // A second cold start with another app id and no queued ad logs LOADFAIL as the fifth
        // splash event. It adds no second GDTAdSdk init line, so the SDK was started once.
        new GdtSplashAgent().open("none", "other-app", "loc");
        idle();
        assertEquals("gdt LOADFAIL none", ADParam.splashEvents.get(4));
        assertEquals(1, ShadowLog.getLogsForTag("GDTAdSdk").size());
        assertNull(activity.findViewById(R.id.splash_container));
    }

    @Test
    public void splashLoadsThenShowsInTheContainerUntilDismissed() {
        AdServer.offer("s1", ad("title", "Splash"));
        GdtAdAgent agent = new GdtAdAgent();
        ADParam param = new ADParam(1, "splash", "s1");

        agent.loadSplash(param);
        idle();
        agent.openSplash(param, container);
        idle();
        tap("ad");
        runFor(5000);

        // Here loadSuccess comes before dataLoaded, and openSuccess is reported only at the close,
        // after the click.
        assertEquals(list("loadSuccess", "dataLoaded", "show", "click", "openSuccess", "closed"), param.events);
        assertNull(activity.findViewById(R.id.splash_container));
    }

    @Test
    public void splashErrorsWhileShowingAreOpenFailuresAndOthersLoadFailures() {
        GdtAdAgent agent = new GdtAdAgent();
        int id = 0;
        // Show errors with codes 5012, 4004, 4005 and 4015 become a close followed by an open
        // failure that carries the code and message.
        for (String code : new String[]{"5012", "4004", "4005", "4015"}) {
            AdServer.offer(code, ad("title", "Splash", "showerror", code + ":cannot show"));
            ADParam param = new ADParam(++id, "splash", code);
            agent.loadSplash(param);
            idle();
            agent.openSplash(param, container);
            idle();
            assertEquals(list("loadSuccess", "dataLoaded", "closed", "openFail:" + code + ":cannot show"), param.events);
        }
        // Code 6000 is reported instead as a load failure, with no close.
        AdServer.offer("6000", ad("title", "Splash", "showerror", "6000:expired"));
        ADParam expired = new ADParam(++id, "splash", "6000");
        agent.loadSplash(expired);
        idle();
        agent.openSplash(expired, container);
        idle();
        assertEquals(list("loadSuccess", "dataLoaded", "loadFail:6000:expired"), expired.events);

        ADParam noAd = new ADParam(++id, "splash", "none");
        agent.loadSplash(noAd);
        idle();
        agent.openSplash(noAd, container);
        // With nothing queued, the load fails with 5004. Opening then fails at once with an empty
        // code, without any idle().
        assertEquals(list("loadFail:5004:no ad", "openFail::Splash is null"), noAd.events);
    }

    @Test
    public void rewardVideoRewardsAtItsEndAndASecondLoadOfTheSameCodeWaitsForTheClose() {
        AdServer.offer("rv", ad("title", "Video", "video", "15"));
        GdtAdAgent agent = new GdtAdAgent();
        ADParam first = new ADParam(1, "video", "rv");
        ADParam second = new ADParam(2, "video", "rv");

        agent.loadVideo(first);
        idle();
        // A second load of a code that is already loaded stays silent, even through runFor(3000),
        // until the first video closes.
        agent.loadVideo(second);
        runFor(3000);
        assertEquals(list(), second.events);
        agent.openVideo(first, container);
        runFor(15000);
        tap("close");
        idle();

        // The reward comes when the 15-second video ends, before openSuccess and closed. The
        // parked second load reports its load events only after that close.
        assertEquals(list("dataLoaded", "loadSuccess", "show", "reward", "openSuccess", "closed"), first.events);
        assertEquals(list("dataLoaded", "loadSuccess"), second.events);
    }

    @Test
    public void rewardVideoFailurePaths() {
        AdServer.offer("rv", ad("title", "Video", "video", "15"));
        AdServer.offer("again", ad("title", "Video", "video", "15", "showerror", "4015:同一条广告不允许多次展示"));
        AdServer.offer("broken", ad("title", "Video", "video", "15", "showerror", "4015:video broken"));
        GdtAdAgent agent = new GdtAdAgent();

        ADParam notLoaded = new ADParam(1, "video", "rv");
        // Opening before any load fails synchronously with an empty code.
        agent.openVideo(notLoaded, container);
        assertEquals(list("openFail::rewardVideoAD is null"), notLoaded.events);

        ADParam closedEarly = new ADParam(2, "video", "rv");
        agent.loadVideo(closedEarly);
        idle();
        agent.openVideo(closedEarly, container);
        runFor(5000);
        tap("close");
        // Closing after 5 of the 15 seconds gives an open failure, then the close, plus a toast,
        // and no reward.
        assertEquals(list("dataLoaded", "loadSuccess", "show", "openFail::Video is not complete or reward", "closed"), closedEarly.events);
        assertEquals("视频未播放完成,不能获取奖励", ShadowToast.getTextOfLatestToast());

        ADParam repeated = new ADParam(3, "video", "again");
        agent.loadVideo(repeated);
        idle();
        agent.openVideo(repeated, container);
        idle();
        // A 4015 error with this particular message adds no event at all. The same code with
        // another message, below, is an open failure.
        assertEquals(list("dataLoaded", "loadSuccess"), repeated.events);

        ADParam broken = new ADParam(4, "video", "broken");
        ADParam waiting = new ADParam(5, "video", "broken");
        // broken and waiting are both loaded before any idle, so waiting is parked behind broken.
        // The failed show of broken releases it, just as a close does.
        agent.loadVideo(broken);
        agent.loadVideo(waiting);
        runFor(2000);
        assertEquals(list(), waiting.events);
        agent.openVideo(broken, container);
        runFor(2000);
        assertEquals(list("dataLoaded", "loadSuccess", "openFail:4015:video broken"), broken.events);
        assertEquals(list("dataLoaded", "loadSuccess"), waiting.events);
    }

    @Test
    public void fullScreenInterstitialRewardsAtTheVideosEndAndLoadsAgainOnClose() {
        AdServer.offer("fs", ad("title", "Full screen", "video", "10"));
        UnifiedFullScreenAgent agent = new UnifiedFullScreenAgent();
        ADParam param = new ADParam(1, "plaque", "fs");

        // This early show uses a separate ADParam whose events are not checked.
        agent.show(new ADParam(2, "plaque", "fs"), container);
        agent.load(param);
        idle();
        agent.show(param, container);
        runFor(10000);
        tap("close");

        // Closing loads the same code again, so dataLoaded and loadSuccess follow closed. The
        // reward status is 1 because the 10-second video ran to its end.
        assertEquals(list("dataLoaded", "loadSuccess", "show", "openSuccess", "closed", "dataLoaded", "loadSuccess"), param.events);
        assertEquals(1, param.getRewardStatus());
        assertNull(find("ad"));
    }

    @Test
    public void fullScreenInterstitialWithoutAnAdFailsWithMinus14() {
        ADParam param = new ADParam(1, "plaque", "fs");

        new UnifiedFullScreenAgent().show(param, container);

        // Without a load, show fails at once with code -14.
        assertEquals(list("openFail:-14:unifiedInterstitialAD is null"), param.events);
    }

    @Test
    public void templateAdIsShownByTheFrameworkReportsItsEventsAndCloses() {
        AdServer.offer("tpl", ad("title", "Template", "pattern", "2", "video", "10"));
        NativeExpressAgent agent = new NativeExpressAgent();
        ADParam param = new ADParam(1, "msg", "tpl").put("width", "360").put("positionName", "feed");

        agent.loadNative(param);
        idle();
        NativeAdData data = param.getNativeData();
        NativeMsgView view = showNative(param);
        data.getMediaView().performClick();
        find(data.getMediaView(), "close").performClick();
        agent.closeNative(param);

        // The close button inside the media view gives nativeClosed and closed, and closeNative
        // adds a second closed. The shown view is detached afterwards.
        assertEquals(list("dataLoaded", "loadSuccess", "nativeData", "show", "click", "nativeClosed", "closed", "closed"), param.events);
        assertFalse(view.isAttachedToWindow());
    }

    @Test
    public void templateAdWhoseRenderFailsIsALoadFailure() {
        AdServer.offer("tpl", ad("title", "Template", "showerror", "1:render"));
        ADParam param = new ADParam(1, "msg", "tpl").put("width", "0");

        new NativeExpressAgent().loadNative(param);
        idle();
        runFor(8000);

        // Each failed render is a load failure whose message carries a running count. Two arrive
        // within runFor(8000), and there is never a loadSuccess.
        assertEquals(list("dataLoaded", "loadFail::Msg  onRenderFail 1", "loadFail::Msg  onRenderFail 2"), param.events);
    }
}
