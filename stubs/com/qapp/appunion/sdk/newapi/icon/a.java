package com.qapp.appunion.sdk.newapi.icon;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.qapp.appunion.sdk.newapi.AdData;
import com.qapp.appunion.sdk.newapi.NativeApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import adserver.AdServer;

/**
 * Stand-in for the self-operated network's icon ad, under the name its caller uses. r(listener)
 * loads the code's ads from AdServer and gives a view of the first ad's icon: attached to a
 * window it reports the show; a tap reports the ad clicked and starts its APK's download. A
 * "miniVideo" ad of type 1 opens the mini-video dialog: after a tap on one the icon takes no taps
 * until s(false) says that the dialog is gone.
 */
public class a {
    /** The icon ad's listener. */
    public interface f {
        /** The load failed. */
        void a(String errorMsg);

        /** The icon's view, loaded. */
        void c(View view);

        /** The ad was clicked. */
        void b(AdData data);

        void onAdShow();
    }

    private final Context context;
    private final String code;
    private final List<AdData> ads = new ArrayList<>();
    private boolean dialogShowing;

    public a(Context context, String code) {
        this.context = context;
        this.code = code;
    }

    /** Loads the icon ad, telling the listener. */
    public void r(f listener) {
        AdServer.post(() -> {
            List<Map<String, String>> offered = AdServer.ads(code);
            String failure = AdServer.failure(offered, NativeApi.NO_FILL);
            if (failure != null) {
                listener.a(AdServer.errorMessage(failure));
                return;
            }
            for (Map<String, String> ad : offered) {
                ads.add(new AdData(context, ad));
            }
            AdData first = ads.get(0);
            ImageView icon = new ImageView(context);
            icon.setContentDescription("icon");
            AdServer.picture(first.getIconUrl(), icon::setImageBitmap);
            icon.setOnClickListener(v -> {
                if (dialogShowing) {
                    return;
                }
                dialogShowing = "miniVideo".equals(first.getAdType()) && first.getType() == 1;
                first.reportClick();
                listener.b(first);
                if (first.getDownloadUrl() != null) {
                    first.startDownload();
                }
            });
            AdServer.whenAttached(icon, listener::onAdShow);
            listener.c(icon);
        });
    }

    /** The icon's ads, which its dialog lists. */
    public List<AdData> q() {
        return ads;
    }

    /** Whether the icon's dialog is showing. */
    public void s(boolean showing) {
        dialogShowing = showing;
    }
}
