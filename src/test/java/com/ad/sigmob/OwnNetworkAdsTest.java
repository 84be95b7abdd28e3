/*
 * Robolectric tests of the own network's ad models, run against AgentTest's ad server: PlaqueAd
 * loading, sizing and showing its dialog, PlaqueVideoAd showing again after a close, PlaqueAd's
 * load errors, and MiniVideoDialog's download, retry, install and open paths. The helpers offer
 * ads, load them through NativeApi and collect callback results in lists, while AgentTest's idle
 * and waitFor let the queued work run. The download tests build real APK files with the aapt tool.
 */
package com.ad.sigmob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.norneVio.Vigame.R;
import com.qapp.appunion.sdk.FileUtils;
import com.qapp.appunion.sdk.newapi.AdData;
import com.qapp.appunion.sdk.newapi.NativeApi;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import adserver.AdServer;
import support.AgentTest;

public class OwnNetworkAdsTest extends AgentTest {

    /** An APK that holds the package, made with aapt as the build makes the app's own. */
    private File apk(String packageName) throws Exception {
        File dir = folder.newFolder();
        File manifest = new File(dir, "AndroidManifest.xml");
        Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\""
                + packageName + "\"><application/></manifest>").getBytes());
        File apk = new File(dir, packageName + ".apk");
        // Needs aapt on the PATH and the framework resource APK at this path; start throws
        // IOException when aapt is missing.
        Process aapt = new ProcessBuilder("aapt", "package", "-M", manifest.getPath(), "-I",
                "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath()).start();
        // A nonzero exit code means no APK was written, so the test stops here.
        assertEquals(0, aapt.waitFor());
        return apk;
    }

    private List<AdData> load(String code, int count) throws Exception {
        // A list rather than a local variable, because the anonymous listener can only capture an
        // effectively final reference.
        List<List<AdData>> loaded = list();
        new NativeApi(activity, code).loadAd(count, new NativeApi.LoadListener() {
            public void onLoadFail(String message) {
            }

            public void onLoaded(List<AdData> ads) {
                loaded.add(ads);
            }
        });
        idle();
        // If the load failed, onLoadFail records nothing and get(0) throws, so a missing offer
        // fails the test here.
        return loaded.get(0);
    }

    private List<String> loadPlaque(PlaqueAd plaque) throws Exception {
        List<String> events = list();
        plaque.load(new PlaqueAd.AdLoadListener() {
            public void onSuccess() {
                events.add("loaded");
            }

            public void onError(String error) {
                events.add(error);
            }
        });
        idle();
        // The load may still be running after idle; this waits until one of the two callbacks has
        // recorded something.
        waitFor(() -> !events.isEmpty());
        return events;
    }

    private MiniVideoDialog showDialog(AdData data, List<AdData> apps) {
        MiniVideoDialog dialog = new MiniVideoDialog(activity, R.style.APINativeDialog);
        dialog.show();
        // The dialog is bound after it is shown; the final argument stays false in each use.
        dialog.bindData(data, apps, false);
        idle();
        return dialog;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void plaqueLoadsWithItsPictureThenShowsInADialogSizedByIt() throws Exception {
        // A 600 by 300 picture, so the picture's height is half its width.
        AdServer.offer("pq", ad("type", "plaque", "title", "Plaque", "desc", "About", "icon", png(20, 20), "image", png(600, 300)));
        PlaqueAd plaque = new PlaqueAd(activity, "pq");
        assertEquals(list("loaded"), loadPlaque(plaque));
        List<String> events = list();
        PlaqueAd.AdEventListener listener = new PlaqueAd.AdEventListener() {
            public void onAdShow() {
                events.add("show");
            }

            public void onAdClicked() {
                events.add("click");
            }

            public void onAdClose() {
                events.add("close");
            }
        };

        plaque.show(activity, listener);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = find(dialog.getWindow().getDecorView(), "plaque");
        // The dialog is 90% of the screen's shorter side. On a 320 by 480 screen at density 1.5,
        // for example, the width is 288 and the expected height is 288 × 300 / 600 = 144, plus
        // round(54 × 1.5) = 81, giving 225.
        int width = Math.min(activity.getResources().getDisplayMetrics().widthPixels,
                activity.getResources().getDisplayMetrics().heightPixels) * 9 / 10;
        assertEquals(width * 300 / 600 + Math.round(54 * activity.getResources().getDisplayMetrics().density), root.getLayoutParams().height);
        assertEquals("Plaque", text(dialog, R.id.tv_tittle));
        // Tapping the root records "click"; the close control then records "close" and dismisses
        // the dialog.
        root.performClick();
        find(root, "close").performClick();
        assertFalse(dialog.isShowing());

        // Showing a second time opens a new dialog and adds exactly one more "show".
        plaque.show(activity, listener);
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(list("show", "click", "close", "show"), events);
    }

    @Test
    public void plaqueVideoShowsAgainAfterItsDialogClosed() throws Exception {
        AdServer.offer("pv", ad("type", "plaqueVideo", "title", "Video", "video", "10"));
        PlaqueVideoAd video = new PlaqueVideoAd(activity, "pv");
        video.load(new PlaqueAd.AdLoadListener() {
            public void onSuccess() {
            }

            public void onError(String error) {
            }
        });
        idle();
        PlaqueAd.AdEventListener listener = new PlaqueAd.AdEventListener() {
            public void onAdShow() {
            }

            public void onAdClicked() {
            }

            public void onAdClose() {
            }
        };

        video.show(listener);
        // Closes the first dialog while its media view is still attached; the second show has to
        // detach the view before adding it again.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "close").performClick();
        video.show(listener);

        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void plaqueLoadFailures() throws Exception {
        // Each offer fails one check: the wrong type, no picture URL, or a picture file that does
        // not exist.
        AdServer.offer("banner", ad("type", "banner", "title", "Banner", "image", png(60, 30)));
        AdServer.offer("noimage", ad("type", "plaque", "title", "Plaque"));
        AdServer.offer("badimage", ad("type", "plaque", "title", "Plaque", "image", "file:/missing.png"));

        assertEquals(list("PlacementId is not plaque type"), loadPlaque(new PlaqueAd(activity, "banner")));
        assertEquals(list("Picture url is null"), loadPlaque(new PlaqueAd(activity, "noimage")));
        assertEquals(list("Get picture failed"), loadPlaque(new PlaqueAd(activity, "badimage")));
        // "none" is never offered, so the server's no-fill message comes through unchanged.
        assertEquals(list("no fill"), loadPlaque(new PlaqueAd(activity, "none")));
    }

    @Test
    public void dialogDownloadsATappedAppWithProgressThenOffersItsInstall() throws Exception {
        String game = apk("com.example.game").toURI().toString();
        // Both ads point to the same APK; the second is the app shown in the grid.
        AdServer.offer("mini", ad("title", "Mini video", "desc", "Watch more", "icon", png(30, 30), "download", game),
                ad("title", "Game", "name", "Game", "icon", png(30, 30), "download", game));
        List<AdData> ads = load("mini", 2);

        MiniVideoDialog dialog = showDialog(ads.get(0), ads);
        GridView grid = (GridView) dialog.findViewById(R.id.mini_dialog_grid);
        // Grid child 1 is the "Game" ad, and its button starts out reading "下载" (download).
        TextView button = grid.getChildAt(1).findViewById(R.id.mini_dialog_grid_item_btn);
        assertEquals("下载", button.getText().toString());
        assertEquals("Mini video", text(dialog, R.id.mini_dialog_title));
        // Tapped twice, yet the log check below expects exactly one "click Game", so a second tap
        // while the download is under way is not counted as another click.
        button.performClick();
        button.performClick();
        // When the download completes, the button text changes to "安装" (install).
        waitFor(() -> button.getText().toString().equals("安装"));

        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(1, ShadowLog.getLogsForTag("AdData").stream().filter(log -> log.msg.equals("click Game")).count());
        // The finished download is stored at the path that FileUtils.getApkFile derives from the
        // URL.
        assertTrue(FileUtils.getApkFile(activity, game).exists());
    }

    @Test
    public void failedDownloadIsRetriedFromTheBarThenTheBarInstalls() throws Exception {
        // The file is missing at first, so the first download fails; it is copied to the same URL
        // later, so the retry succeeds.
        File missing = new File(folder.getRoot(), "later.apk");
        String url = missing.toURI().toString();
        AdServer.offer("mini", ad("title", "Mini video", "download", url));
        AdData data = load("mini", 1).get(0);
        MiniVideoDialog dialog = showDialog(data, list(data));
        View bar = dialog.findViewById(R.id.mini_dialog_bar_layout);

        // The download is started through AdData directly, not by tapping the dialog.
        data.startDownload();
        waitFor(() -> text(dialog, R.id.mini_dialog_pb_txt).equals("下载失败"));
        assertEquals("下载失败", text(dialog, R.id.mini_dialog_pb_txt));
        Files.copy(apk("com.example.later").toPath(), missing.toPath());
        // After a failure, tapping the bar starts the download again.
        bar.performClick();
        waitFor(() -> text(dialog, R.id.mini_dialog_pb_txt).equals("安装"));
        assertEquals("安装", text(dialog, R.id.mini_dialog_pb_txt));
        // Once the bar reads "安装", a tap starts an install intent: ACTION_VIEW with the
        // package-archive MIME type, which Robolectric records.
        bar.performClick();
        idle();

        Intent install = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void alreadyDownloadedApkIsOpenedWhenInstalledOrElseInstalled() throws Exception {
        // These URLs are never fetched: the APKs are copied in advance to the paths that
        // FileUtils.getDownloadFile derives from them, so both count as already downloaded.
        String installed = "file:/apps/installed.apk";
        String fresh = "file:/apps/fresh.apk";
        AdServer.offer("installed", ad("title", "Installed", "download", installed));
        AdServer.offer("fresh", ad("title", "Fresh", "download", fresh));
        File downloaded = FileUtils.getDownloadFile(activity, installed);
        downloaded.getParentFile().mkdirs();
        Files.copy(apk("com.example.installed").toPath(), downloaded.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Files.copy(apk("com.example.fresh").toPath(), FileUtils.getDownloadFile(activity, fresh).toPath(), StandardCopyOption.REPLACE_EXISTING);
        // Registers the package with Robolectric's package manager so that the dialog finds it
        // installed.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.installed";
        shadowOf(activity.getPackageManager()).installPackage(info);

        AdData opened = load("installed", 1).get(0);
        // An installed app reads "打开" (open), and showing the dialog starts no activity.
        assertEquals("打开", text(showDialog(opened, list(opened)), R.id.mini_dialog_pb_txt));
        assertEquals(null, shadowOf(activity.getApplication()).getNextStartedActivity());

        AdData offered = load("fresh", 1).get(0);
        // A downloaded app that is not installed reads "安装", and showing the dialog starts the
        // install intent at once.
        assertEquals("安装", text(showDialog(offered, list(offered)), R.id.mini_dialog_pb_txt));
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity.getApplication()).getNextStartedActivity().getAction());
    }
}
