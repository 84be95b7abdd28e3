/*
 * Exercises NativeRendererAgent and NativeSplashRenderer. It covers how each ad pattern becomes
 * native data of a render type, which missing pictures fail a load, how banners, plaques, messages
 * and splashes open and close, and what the framework hears from a registered video ad. Ads are
 * queued by code with AdServer.offer, and loaded data sits in the agent's nativeDataMap under the
 * ADParam id. Cold-start splash events land in the shared ADParam.splashEvents list; every other
 * flow is checked through its ADParam's own events.
 */
package com.norneVio.ADAgents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norneVio.Vigame.R;
import com.qq.e.ads.nativ.MediaView;
import com.vimedia.ad.common.ADParam;
import com.vimedia.ad.nat.NativeAdData;
import com.vimedia.ad.nat.NativePlaqueView;
import com.vimedia.core.common.ui.DipUtils;
import com.vimedia.core.common.utils.DeviceUtil;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import adserver.AdServer;
import support.AgentTest;

public class GdtNativeAgentsTest extends AgentTest {

    /**
     * Loads a msg ad under the given id and code, and lets the load finish before the caller
     * asserts on its events.
     */
    private ADParam load(NativeRendererAgent agent, int id, String code) {
        ADParam param = new ADParam(id, "msg", code);
        agent.loadNative(param);
        idle();
        return param;
    }

    @Test
    public void eachPatternTypeLoadsItsKindOfDataAndAnUnknownOneFails() throws Exception {
        String image = png(40, 20);
        AdServer.offer("p1", ad("title", "Two images", "pattern", "1", "image", image));
        AdServer.offer("p2", ad("title", "Video", "pattern", "2", "image", image, "video", "10"));
        AdServer.offer("p3", ad("title", "Three images", "pattern", "3", "images", image + "," + image + "," + image));
        AdServer.offer("p4", ad("title", "One image", "pattern", "4", "images", image));
        AdServer.offer("p5", ad("title", "Other", "pattern", "5", "image", image));
        NativeRendererAgent agent = new NativeRendererAgent();

        // Patterns 1 to 4 map in order to these render types, so patterns 1 and 4 both give the
        // single-image type. Pattern 5 has no mapping and fails.
        String[] renderTypes = {"SignleImg", "video", "GroupImgs", "SignleImg"};
        for (int pattern = 1; pattern <= 4; pattern++) {
            ADParam param = load(agent, pattern, "p" + pattern);
            assertEquals(list("nativeData"), param.events);
            assertEquals(renderTypes[pattern - 1], param.getNativeData().getRenderType());
        }
        // Pattern 3 keeps all three pictures. Pattern 2 puts the SDK's MediaView as the first
        // child of its media view.
        assertEquals(3, agent.nativeDataMap.get(3).getImageList().size());
        assertTrue(((ViewGroup) agent.nativeDataMap.get(2).getMediaView()).getChildAt(0) instanceof MediaView);
        assertEquals(list("loadFail::Unknown type,load failed"), load(agent, 5, "p5").events);
    }

    @Test
    public void adsWithoutTheirPicturesFailToLoad() {
        AdServer.offer("single", ad("title", "One image", "pattern", "4"));
        AdServer.offer("group", ad("title", "Three images", "pattern", "3"));
        AdServer.offer("video", ad("title", "Video", "pattern", "2", "video", "10"));
        NativeRendererAgent agent = new NativeRendererAgent();

        // Single-image and video patterns need an image URL, the group pattern needs an images
        // list, and a code with nothing queued fails with 5004.
        assertEquals(list("loadFail::img url is null"), load(agent, 1, "single").events);
        assertEquals(list("loadFail::img list is null"), load(agent, 2, "group").events);
        assertEquals(list("loadFail::img url is null"), load(agent, 3, "video").events);
        assertEquals(list("loadFail:5004:no ad"), load(agent, 4, "none").events);
        // A failed load leaves nothing in nativeDataMap under its id.
        assertNull(agent.nativeDataMap.get(1));
    }

    @Test
    public void theCoverRatioIsMeasuredOnce() throws Exception {
        AdServer.offer("wide", ad("title", "Wide", "pattern", "4", "image", png(40, 20)));
        AdServer.offer("square", ad("title", "Square", "pattern", "4", "image", png(30, 30)));
        NativeRendererAgent agent = new NativeRendererAgent();

        load(agent, 1, "wide");
        // picRatio starts at 1, and waitFor polls until the first picture has been measured; the
        // 40 by 20 picture gives 0.5.
        waitFor(() -> agent.picRatio != 1);
        load(agent, 2, "square");
        // The pause gives a second measurement time to happen. The ratio staying at 0.5, rather
        // than becoming the square's 1, shows the first value was kept.
        Thread.sleep(100);
        idle();

        assertEquals(0.5f, agent.picRatio, 0.001f);
    }

    @Test
    public void registeredVideoAdReportsShowClickVideoAndDownloadToTheFramework() throws Exception {
        File apk = folder.newFile("app.apk");
        // The download is a 20000-byte file served by file URI, so it can finish and report
        // downloaded while the test waits.
        Files.write(apk.toPath(), new byte[20000]);
        AdServer.offer("v", ad("title", "Video", "pattern", "2", "image", png(40, 20), "video", "10",
                "app", "true", "download", apk.toURI().toString()));
        NativeRendererAgent agent = new NativeRendererAgent();
        ADParam param = load(agent, 1, "v");
        NativeAdData data = param.getNativeData();
        List<String> framework = followFramework(data);

        View view = showNative(param);
        // The app flag sets the download button text. Clicking the parent of the media container
        // counts as an ad click and starts the download.
        assertEquals("点击下载", data.getButtonText());
        ((View) view.findViewById(R.id.fl_mediaViewContainer).getParent()).performClick();
        waitFor(() -> framework.contains("downloaded"));
        runFor(10000);

        assertEquals(list("nativeData", "show", "click"), param.events);
        // Framework callbacks are collected by followFramework. The video reports load and start
        // first, and it completes within runFor(10000) of its 10 seconds.
        assertEquals(list("videoLoad", "videoStart"), framework.subList(0, 2));
        assertTrue(framework.indexOf("downloading") < framework.indexOf("downloaded"));
        assertTrue(framework.contains("videoComplete"));
    }

    @Test
    public void bannerShowsAtTheBottomUntilItsCloseButton() throws Exception {
        AdServer.offer("b", ad("title", "Banner", "desc", "About", "pattern", "1", "image", png(20, 20)));
        NativeRendererAgent agent = new NativeRendererAgent();
        ADParam param = new ADParam(1, "banner", "b");

        // openBanner loads and shows in one call, so dataLoaded and openSuccess come before show.
        agent.openBanner(param, container);
        idle();
        View banner = activity.findViewById(R.id.tv_desc);
        banner.performClick();
        activity.findViewById(R.id.img_close).performClick();

        // The close button removes the banner, so its description view is gone.
        assertEquals(list("dataLoaded", "openSuccess", "show", "click", "closed"), param.events);
        assertNull(activity.findViewById(R.id.tv_desc));
    }

    @Test
    public void bannerClosedBeforeItsLoadEndsIsNotShown() {
        AdServer.offer("b", ad("title", "Banner", "pattern", "1", "image", "file:/none.png"));
        NativeRendererAgent agent = new NativeRendererAgent();
        ADParam param = new ADParam(1, "banner", "b");

        agent.openBanner(param, container);
        // Closing before the load ends reports closed first. The data that arrives later is still
        // reported as dataLoaded, but no banner view is added.
        agent.closeBanner(param);
        idle();

        assertEquals(list("closed", "dataLoaded"), param.events);
        assertNull(activity.findViewById(R.id.tv_desc));
    }

    @Test
    public void plaqueIsSizedFromItsPictureAndSucceedsOnClose() throws Exception {
        AdServer.offer("pl", ad("title", "Plaque", "pattern", "4", "image", png(40, 20), "width", "1280", "height", "720"));
        NativeRendererAgent agent = new NativeRendererAgent();
        ADParam param = load(agent, 1, "pl").put("openType", "plaque");

        agent.openPlaque(param, container);
        idle();
        // The plaque is 9/10 of the shorter screen side wide, and 54 dp plus that width scaled by
        // 720/1280 high. With a shorter side of 1080 the width is 972, and the scaled part is 972
        // * 720 / 1280 = 546 after integer division.
        int screen = Math.min(DeviceUtil.getDisplaySize(activity).getWidth(), DeviceUtil.getDisplaySize(activity).getHeight());
        ViewGroup content = activity.findViewById(android.R.id.content);
        View plaque = content.getChildAt(content.getChildCount() - 1);
        assertTrue(plaque instanceof NativePlaqueView);
        assertEquals(screen * 9 / 10, plaque.getLayoutParams().width);
        assertEquals(DipUtils.dip2px(activity, 54) + screen * 9 / 10 * 720 / 1280, plaque.getLayoutParams().height);
        plaque.findViewById(R.id.img_close).performClick();

        assertEquals(list("nativeData", "show", "openSuccess", "closed"), param.events);
        // Once the plaque has closed, a second open fails as the fifth event because its data is
        // no longer there.
        agent.openPlaque(param, container);
        assertEquals("openFail::Plaque data is null", param.events.get(4));
    }

    @Test
    public void messageRegisteredBeforeItIsShownIsBoundOnTheRetryAndClosesWithItsButton() throws Exception {
        AdServer.offer("m", ad("title", "Message", "pattern", "4", "image", png(40, 20)));
        NativeRendererAgent agent = new NativeRendererAgent();
        ADParam param = load(agent, 1, "m");

        // The view is registered before it is attached, so only openSuccess comes at first. show
        // arrives when registration is tried again within runFor(200).
        agent.openMsg(param, container);
        idle();
        assertEquals(list("nativeData", "openSuccess"), param.events);
        runFor(200);
        activity.findViewById(R.id.img_close).performClick();

        assertEquals(list("nativeData", "openSuccess", "show", "closed"), param.events);
        // Closing removes the message layout, whose title view id is tv_tittle.
        assertNull(activity.findViewById(R.id.tv_tittle));
    }

    @Test
    public void viewStillDetachedOnTheRetryIsNeverBound() throws Exception {
        AdServer.offer("m", ad("title", "Message", "pattern", "4", "image", png(40, 20)));
        NativeRendererAgent agent = new NativeRendererAgent();
        ADParam param = load(agent, 1, "m");
        FrameLayout detached = new FrameLayout(activity);
        detached.setLayoutParams(new FrameLayout.LayoutParams(-1, -2));
        View child = new View(activity);
        detached.addView(child);

        // The container is registered while detached and is still detached when the retry comes.
        // The ad is therefore never bound, and a click after attaching reports nothing.
        param.getNativeData().registerView(detached, list(child), null);
        runFor(200);
        container.addADView(detached, "msg");
        idle();
        child.performClick();

        assertEquals(list("nativeData"), param.events);
    }

    @Test
    public void splashCountsDownToItsEndOrIsSkippedOrClosedForGoodOrRefusedWhenOpenTwice() throws Exception {
        AdServer.offer("sp", ad("title", "Splash", "pattern", "4", "image", png(40, 20)));
        NativeRendererAgent agent = new NativeRendererAgent();

        // Each case first constructs a NativeSplashRenderer; the last case opens through
        // getInstance().
        new NativeSplashRenderer();
        ADParam counted = load(agent, 1, "sp");
        agent.openSplash(counted, container);
        waitFor(() -> find("skip") != null);
        runFor(5000);
        // Left alone, the splash runs out its countdown within runFor(5000) and succeeds.
        assertEquals(list("nativeData", "selfShow", "show", "openSuccess", "closed"), counted.events);
        assertNull(find("skip"));

        new NativeSplashRenderer();
        ADParam skipped = load(agent, 2, "sp");
        agent.openSplash(skipped, container);
        waitFor(() -> find("skip") != null);
        tap("skip");
        runFor(6000);
        // Skipping right after the skip view appears gives an open failure with empty code and
        // message, and no show event.
        assertEquals(list("nativeData", "selfShow", "openFail::", "closed"), skipped.events);
        assertNull(find("skip"));

        new NativeSplashRenderer();
        ADParam first = load(agent, 3, "sp");
        ADParam second = load(agent, 4, "sp");
        agent.openSplash(first, container);
        waitFor(() -> find("skip") != null);
        agent.openSplash(second, container);
        waitFor(() -> second.events.size() > 1);
        // An open while a splash is showing is refused at once and closed. The first splash still
        // ends with show and openSuccess when skipped later, and the refused one gets no more
        // events.
        assertEquals(list("nativeData", "openFail::Native splash already opened", "closed"), second.events);
        tap("skip");
        assertEquals(list("nativeData", "selfShow", "show", "openSuccess", "closed"), first.events);
        assertEquals(3, second.events.size());

        new NativeSplashRenderer();
        ADParam closed = load(agent, 5, "sp");
        agent.openSplash(closed, container);
        waitFor(() -> find("skip") != null);
        agent.closeSplash(closed);
        runFor(6000);
        // After closeSplash, no show or open result follows, even through runFor(6000).
        assertEquals(list("nativeData", "selfShow", "closed"), closed.events);
        assertNull(find("skip"));

        NativeSplashRenderer.getInstance().open("sp", "gdt-app", "code");
        waitFor(() -> ADParam.splashEvents.size() == 2);
        idle();
        assertEquals(list("nativeData", "selfShow", "closed"), closed.events);
        // The cold-start splash that follows adds nothing to the closed ADParam; its events go
        // only to splashEvents.
        assertEquals(list("gdt LOADDATA sp", "gdt LOADSUCC sp", "gdt SHOW sp"), ADParam.splashEvents);
    }

    @Test
    public void coldStartSplashShowsTheLoadedPictureUntilItsCountdownEnds() throws Exception {
        AdServer.offer("cold", ad("title", "Cold", "pattern", "4", "image", png(40, 20)));

        NativeSplashRenderer renderer = new NativeSplashRenderer();
        renderer.open("cold", "gdt-app", "code");
        // A second open of the same code while the first is loading adds no events, so only three
        // splash events are logged.
        renderer.open("cold", "gdt-app", "code");
        waitFor(() -> ADParam.splashEvents.size() == 2);
        idle();
        assertNotNull(find("skip"));
        runFor(5000);

        assertEquals(list("gdt LOADDATA cold", "gdt LOADSUCC cold", "gdt SHOW cold"), ADParam.splashEvents);
        assertNull(find("skip"));

        new NativeSplashRenderer().open("none", "gdt-app", "code");
        idle();
        // A code with nothing queued logs LOADFAIL as the fourth event and shows no skip view.
        assertEquals("gdt LOADFAIL none", ADParam.splashEvents.get(3));
        assertNull(find("skip"));
    }

    @Test
    public void pictureArrivingAfterAColdStartSplashEndedLeavesTheNextSplash() throws Exception {
        File late = new File(folder.getRoot(), "late.png");
        // mkfifo makes a named pipe, so reading the late picture blocks until something writes to
        // it.
        assertEquals(0, new ProcessBuilder("mkfifo", late.getPath()).start().waitFor());
        AdServer.offer("late", ad("title", "Late", "pattern", "4", "image", late.toURI().toString()));
        AdServer.offer("cold", ad("title", "Cold", "pattern", "4", "image", png(40, 20)));
        NativeSplashRenderer renderer = new NativeSplashRenderer();

        renderer.open("late", "gdt-app", "code");
        idle();
        // The late splash gets no further than LOADDATA while its picture is pending.
        runFor(5000);
        renderer.open("cold", "gdt-app", "code");
        idle();
        // Writing to the pipe lets the late picture's read finish, but only after the cold splash
        // has started.
        Files.write(late.toPath(), new byte[0]);
        waitFor(() -> ADParam.splashEvents.contains("gdt LOADSUCC cold"));
        idle();

        // The skip view of the cold splash stays and late never logs LOADSUCC or SHOW, so the late
        // picture neither takes over nor ends the next splash.
        assertNotNull(find("skip"));
        assertEquals(list("gdt LOADDATA late", "gdt LOADDATA cold", "gdt LOADSUCC cold", "gdt SHOW cold"), ADParam.splashEvents);
    }
}
