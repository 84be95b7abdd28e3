import com.norneVio.ADAgents.GdtSdkInitializer;
import com.norneVio.ADAgents.MobivistaAgent;
import com.norneVio.ADAgents.MobivistaPictureAgent;
import com.norneVio.ADAgents.NativeRendererAgent;
import com.norneVio.ADAgents.NewAgent;
import com.norneVio.ADAgents.SigmobVideoAgent;
import com.norneVio.ADAgents.UnifiedFullScreenAgent;
import com.norneVio.Vigame.R;
import com.vimedia.ad.common.ADParam;
import com.vimedia.ad.common.ADSourceParam;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import adserver.AdServer;
import support.AgentTest;

/**
 * The host example, not a test: it plays the ad framework. AgentTest starts the framework's
 * stand-in with the Robolectric application and an activity; this puts ads on offer, calls each
 * network's agent as the framework would, taps where a person would, and prints what each agent
 * reported. Run it with: mvn -q test -Pexample
 */
public class HostExample extends AgentTest {

    @Test
    public void run() throws Exception {
        // Sigmob: a rewarded video of 15 seconds, watched to its end, then closed.
        AdServer.offer("sigmob-video", ad("title", "A Sigmob video", "video", "15"));
        SigmobVideoAgent sigmob = new SigmobVideoAgent();
        sigmob.initSdk(new ADSourceParam("sigmob-app", "sigmob-key"));
        ADParam video = new ADParam(1, "video", "sigmob-video");
        sigmob.loadRewardVideo(video);
        idle();
        sigmob.showRewardVideo(video, container);
        // Runs for the full 15 seconds, as 15000 ms, so the close comes only after the video has
        // played to its end.
        runFor(15000);
        tap("close");
        print("Sigmob rewarded video", video);

        // Mintegral: a picture interstitial, tapped, then closed.
        AdServer.offer("mintegral-picture", ad("title", "A Mintegral picture"));
        // The Mintegral SDK is started through MobivistaAgent before the picture agent loads
        // anything.
        new MobivistaAgent().init(new ADSourceParam("mintegral-app", "mintegral-key"));
        MobivistaPictureAgent mintegral = new MobivistaPictureAgent();
        ADParam picture = new ADParam(2, "plaque", "mintegral-picture");
        mintegral.loadInterstitialPicture(picture);
        idle();
        mintegral.showInterstitialPicture(picture);
        idle();
        tap("ad");
        tap("close");
        print("Mintegral picture interstitial", picture);

        // GDT: a full-screen interstitial with a 10-second video, watched, then closed; the agent
        // loads the next one at once.
        AdServer.offer("gdt-fullscreen", ad("title", "A GDT full-screen ad", "video", "10"));
        // GDT is started with its app id before the full-screen agent loads.
        GdtSdkInitializer.init("gdt-app");
        UnifiedFullScreenAgent gdt = new UnifiedFullScreenAgent();
        ADParam fullScreen = new ADParam(3, "plaque", "gdt-fullscreen");
        gdt.load(fullScreen);
        idle();
        gdt.show(fullScreen, container);
        runFor(10000);
        tap("close");
        print("GDT full-screen interstitial", fullScreen);

        // GDT self-render: a native banner with its icon, tapped, then closed with its button.
        AdServer.offer("gdt-banner", ad("title", "A GDT banner", "desc", "Self-rendered", "pattern", "1",
                "icon", png(48, 48)));
        NativeRendererAgent renderer = new NativeRendererAgent();
        ADParam banner = new ADParam(4, "banner", "gdt-banner");
        renderer.openBanner(banner, container);
        idle();
        // The banner is tapped through its title view and closed with its close image, both found
        // by id in the activity.
        activity.findViewById(R.id.tv_tittle).performClick();
        activity.findViewById(R.id.img_close).performClick();
        print("GDT native banner", banner);

        // The self-operated network: an interstitial with its picture, shown in a dialog, closed.
        AdServer.offer("own-plaque", ad("type", "plaque", "title", "An own-network interstitial", "image", png(600, 300)));
        NewAgent own = new NewAgent();
        ADParam plaque = new ADParam(5, "plaque", "own-plaque");
        own.loadPlaque(plaque);
        // The open follows only once the agent has recorded loadSuccess.
        waitFor(() -> plaque.events.contains("loadSuccess"));
        own.openInterstitial(plaque, container);
        idle();
        // The interstitial is in a dialog, so its close control is looked up in the latest
        // dialog's window, not in the activity.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "close").performClick();
        print("Own-network interstitial", plaque);
    }

    /**
     * Prints the agent's reported events in the order they came, joined by commas after the name.
     */
    private static void print(String name, ADParam param) {
        System.out.println(name + ": " + String.join(", ", param.events));
    }
}
