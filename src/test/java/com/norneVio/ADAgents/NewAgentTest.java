/*
 * Runs NewAgent through interstitial, icon, banner, interstitial-video, reward-video and
 * native-message ads offered by AdServer, and checks the ordered event list each ADParam records
 * and the views and dialogs left on screen. Each test offers ads under a placement code, makes a
 * fresh agent and param, loads, then opens or shows. It moves the main looper with idle, runFor or
 * waitFor so that posted answers arrive before taps and assertions. Events are compared as whole
 * lists, so any extra, missing or reordered callback fails the test; failures read
 * "event:code:message", with the code empty for this agent.
 */
package com.norneVio.ADAgents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.ad.sigmob.MiniVideoDialog;
import com.norneVio.Vigame.R;
import com.vimedia.ad.common.ADManager;
import com.vimedia.ad.common.ADParam;
import com.vimedia.ad.nat.NativeAdData;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import adserver.AdServer;
import support.AgentTest;

public class NewAgentTest extends AgentTest {

    /**
     * Searches only the most recently created dialog's decor view, so a tap through it reaches the
     * dialog shown last; it returns null when no view there has exactly that content description.
     */
    private static View inDialog(String description) {
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), description);
    }

    /**
     * The position name decides which R.id.dn_id_icon_ id the icon view gets, which is why later
     * tests look the view up by that name.
     */
    private static ADParam icon(int id, String code, String positionName) {
        return new ADParam(id, "icon", code).put("positionName", positionName);
    }

    @Test
    public void interstitialLoadsThenShowsItsDialogUntilClosed() throws Exception {
        AdServer.offer("pq", ad("type", "plaque", "title", "Plaque", "image", png(60, 30)));
        NewAgent agent = new NewAgent();
        ADParam param = new ADParam(1, "plaque", "pq");

        agent.loadPlaque(param);
        // The picture is decoded on AdServer's worker thread, so idle alone could run out before
        // the answer is posted; this waits for the two load events.
        waitFor(() -> param.events.size() == 2);
        agent.openInterstitial(param, container);
        idle();
        inDialog("plaque").performClick();
        inDialog("close").performClick();
        // After the close the agent no longer holds a loaded interstitial, so this second open
        // without a new load ends the list with an open failure.
        agent.openInterstitial(param, container);

        // openSuccess comes after the click and just before closed, so for this ad it is reported
        // at close time rather than at display.
        assertEquals(list("dataLoaded", "loadSuccess", "show", "click", "openSuccess", "closed",
                "openFail::interstitial is null"), param.events);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void iconIsPlacedBySizeAndPositionTaggedByItsPositionNameAndClosed() throws Exception {
        AdServer.offer("ic", ad("type", "game", "title", "Icon", "icon", png(20, 20)));
        NewAgent agent = new NewAgent();
        // Sizes and place are passed as strings and read back below as layout params.
        ADParam param = icon(1, "ic", "chouj").put("width", "120").put("height", "90").put("x", "10").put("y", "20");

        agent.loadIcon(param);
        idle();
        agent.openIcon(param, container);
        idle();
        agent.openIcon(param, container);
        idle();
        View icon = activity.findViewById(R.id.dn_id_icon_chouj);
        FrameLayout.LayoutParams place = (FrameLayout.LayoutParams) icon.getLayoutParams();
        // Width 120, height 90, x 10 and y 20 land as width, height, leftMargin and topMargin; the
        // right and bottom margins are expected at -1.
        assertEquals(list(120, 90, 10, 20, -1, -1), list(place.width, place.height, place.leftMargin, place.topMargin,
                place.rightMargin, place.bottomMargin));
        // The icon's grandparent, not its parent, is the activity's content frame, so the icon
        // sits in a layer that the agent adds there.
        assertEquals(android.R.id.content, ((View) icon.getParent().getParent()).getId());
        icon.performClick();
        agent.closeIcon(param);

        assertEquals(list("loadSuccess", "openSuccess", "openSuccess", "openSuccess", "click", "closed"), param.events);
        assertNull(activity.findViewById(R.id.dn_id_icon_chouj));
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void iconRulesForMissingContainerOrViewEmptyValuesAndPositionNames() throws Exception {
        AdServer.offer("ic", ad("type", "game", "title", "Icon", "icon", png(20, 20)));
        NewAgent agent = new NewAgent();
        ADParam mini = icon(1, "ic", "mini_video");
        ADParam home = icon(2, "ic", "home");
        ADParam none = icon(3, "none", "home");

        // An open before any load reports that there is no icon view, and the later load still
        // succeeds on the same param.
        agent.openIcon(mini, container);
        agent.loadIcon(mini);
        agent.loadIcon(home);
        agent.loadIcon(none);
        idle();
        // A null container fails at once, even though the icon is loaded.
        agent.openIcon(mini, null);
        agent.openIcon(mini, container);
        // With no width, height, x or y given, all four values are -2, which for width and height
        // is WRAP_CONTENT.
        FrameLayout.LayoutParams place = (FrameLayout.LayoutParams) activity.findViewById(R.id.dn_id_icon_mini_video).getLayoutParams();
        agent.closeIcon(mini);
        // Opened after mini_video is closed, so the only "icon" view on screen is home's, and its
        // id stays View.NO_ID.
        agent.openIcon(home, container);

        assertEquals(list("openFail::icon view is null", "loadSuccess", "openFail::ADContainer is null", "openSuccess", "closed"), mini.events);
        assertEquals(list(-2, -2, -2, -2), list(place.width, place.height, place.leftMargin, place.topMargin));
        assertEquals(View.NO_ID, find("icon").getId());
        // The "none" code has no offer, so its only event is the no-fill load failure.
        assertEquals(list("loadFail::no fill"), none.events);
    }

    @Test
    public void clickOnAMiniVideoIconOfType1OpensTheDownloadDialogAndOthersOnlyReport() throws Exception {
        String apk = new File(folder.getRoot(), "game.apk").toURI().toString();
        // mv1 offers two ads, the icon ad and a game, which matches the two entries the dialog
        // grid shows.
        AdServer.offer("mv1", ad("type", "miniVideo", "subtype", "1", "title", "Mini", "icon", png(20, 20), "download", apk),
                ad("title", "Game", "name", "Game", "download", apk));
        AdServer.offer("mv2", ad("type", "miniVideo", "subtype", "2", "title", "Mini", "icon", png(20, 20)));
        NewAgent agent = new NewAgent();
        ADParam type1 = icon(1, "mv1", "home");
        ADParam type2 = icon(2, "mv2", "home");

        agent.loadIcon(type1);
        idle();
        agent.openIcon(type1, container);
        tap("icon");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof MiniVideoDialog && dialog.isShowing());
        // ADManager's icon-dialog flag is set while the download dialog is up, and it clears only
        // after its close runs on the looper.
        assertTrue(ADManager.getInstance().isIconDialog());
        assertEquals(2, ((GridView) dialog.findViewById(R.id.mini_dialog_grid)).getAdapter().getCount());
        dialog.findViewById(R.id.mini_dialog_close).performClick();
        idle();
        assertFalse(ADManager.getInstance().isIconDialog());
        agent.closeIcon(type1);

        agent.loadIcon(type2);
        idle();
        agent.openIcon(type2, container);
        // A subtype 2 icon only reports the click; the single shown dialog asserted below is
        // type1's.
        tap("icon");

        assertEquals(list("loadSuccess", "openSuccess", "click", "openSuccess", "closed"), type1.events);
        assertEquals(list("loadSuccess", "openSuccess", "click", "openSuccess"), type2.events);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void bannerShowsAtTheBottomUntilItsCloseControl() throws Exception {
        AdServer.offer("bn", ad("type", "banner", "title", "Banner", "desc", "About", "icon", png(20, 20)));
        NewAgent agent = new NewAgent();
        ADParam param = new ADParam(1, "banner", "bn");

        // The banner is opened with no prior load; the agent fetches and shows it in one call.
        agent.openBanner(param, container);
        idle();
        View banner = activity.findViewById(R.id.dn_id_banner);
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        banner.performClick();
        // The close control is a child of the banner view, found by its content description.
        find(banner, "close").performClick();

        assertEquals(list("openSuccess", "show", "openSuccess", "click", "closed"), param.events);
        assertNull(activity.findViewById(R.id.dn_id_banner));
    }

    @Test
    public void bannerArrivingAfterItsCloseIsNotShown() {
        AdServer.offer("bn", ad("type", "banner", "title", "Banner"));
        NewAgent agent = new NewAgent();
        ADParam param = new ADParam(1, "banner", "bn");

        // The close is called before the posted answer runs, so the late answer is dropped:
        // "closed" comes first, then an open failure with an empty message, and no view is added.
        agent.openBanner(param, container);
        agent.closeBanner(param);
        idle();

        assertEquals(list("closed", "openFail::"), param.events);
        assertNull(activity.findViewById(R.id.dn_id_banner));
    }

    @Test
    public void interstitialVideoPlaysInADialogUntilClosed() {
        // A 10-second video.
        AdServer.offer("pv", ad("type", "plaqueVideo", "title", "Video", "video", "10"));
        NewAgent agent = new NewAgent();
        ADParam param = new ADParam(1, "plaque", "pv");

        agent.loadPlaqueVideo(param);
        idle();
        agent.showPlaqueVideo(param, container);
        idle();
        inDialog("video").performClick();
        inDialog("close").performClick();
        // As with the plain interstitial, the shown video is not kept, so this show fails.
        agent.showPlaqueVideo(param, container);

        assertEquals(list("dataLoaded", "loadSuccess", "show", "click", "openSuccess", "closed",
                "openFail::plaqueVideo is null"), param.events);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void rewardVideoWatchedToItsEndRewardsOrElseFails() {
        // Offers stay until cleared, so this single "rv" offer answers both loads.
        AdServer.offer("rv", ad("type", "rewardVideo", "title", "Video", "video", "10"));
        NewAgent agent = new NewAgent();
        ADParam watched = new ADParam(1, "video", "rv");
        ADParam early = new ADParam(2, "video", "rv");

        agent.loadRewardVideo(watched);
        agent.loadRewardVideo(early);
        idle();
        agent.showRewardVideo(watched, container);
        // 10000 ms matches the video's 10 seconds, so the reward is recorded before the close.
        runFor(10000);
        inDialog("close").performClick();
        agent.showRewardVideo(early, container);
        // 4000 ms stops short of the end, so the close reports an incomplete video and no reward.
        runFor(4000);
        inDialog("close").performClick();
        agent.showRewardVideo(watched, container);

        assertEquals(list("loadSuccess", "show", "reward", "openSuccess", "closed", "openFail::rewardVideo is null"), watched.events);
        assertEquals(list("loadSuccess", "show", "openFail::Video is not complete", "closed"), early.events);
    }

    @Test
    public void messageBindsTheFrameworksViewAndForwardsItsVideoAndDownload() throws Exception {
        File apk = folder.newFile("app.apk");
        // 20000 bytes are copied in reads of up to 8192 bytes; with full reads the progress goes
        // 40, 81, 100 percent, so "downloading" is heard before "downloaded".
        Files.write(apk.toPath(), new byte[20000]);
        AdServer.offer("msg", ad("type", "msg", "title", "Message", "button", "Get", "image", png(40, 20), "video", "10",
                "download", apk.toURI().toString()));
        NewAgent agent = new NewAgent();
        ADParam param = new ADParam(1, "msg", "msg");

        agent.loadMessage(param);
        idle();
        NativeAdData data = param.getNativeData();
        // The listeners are set before the view is bound, so the video load and start events are
        // already heard.
        List<String> framework = followFramework(data);
        View view = showNative(param);
        view.performClick();
        // The download runs on the worker thread, so this waits for its finish to be posted.
        waitFor(() -> framework.contains("downloaded"));
        // Runs the 10-second video to its end, after the download finished, which the final
        // assertion checks.
        runFor(10000);
        agent.closeMessage(param);
        // markLoaded reports loadSuccess on its own, and openNotSupported reports the fixed
        // open-failure message shown below.
        agent.markLoaded(param);
        agent.openNotSupported(param, container);

        assertEquals("video", data.getRenderType());
        assertEquals("Get", data.getButtonText());
        assertEquals(list("dataLoaded", "nativeData", "show", "click", "closed", "loadSuccess",
                "openFail::不支持在模块里面展示"), param.events);
        assertEquals(list("videoLoad", "videoStart", "downloading"), framework.subList(0, 3));
        assertTrue(framework.indexOf("downloaded") < framework.indexOf("videoComplete"));
    }

    @Test
    public void messageLoadWithAnEmptyListOrAFailureFails() {
        ADParam empty = new ADParam(1, "msg", "msg");
        ADParam failed = new ADParam(2, "msg", "none");

        // The load callback is called directly with no ads, which gives dataLoaded and then the
        // empty-return load failure.
        new MsgLoadCallback(new NewAgent(), empty).onLoaded(Collections.emptyList());
        new NewAgent().loadMessage(failed);
        idle();

        assertEquals(list("dataLoaded", "loadFail::Msg return empty"), empty.events);
        assertEquals(list("loadFail::no fill"), failed.events);
    }
}
