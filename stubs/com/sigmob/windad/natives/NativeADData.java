package com.sigmob.windad.natives;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sigmob.windad.WindAdError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import adserver.AdServer;

/**
 * Stand-in for one Sigmob native ad: its texts and pictures from AdServer; bound views report a
 * click when tapped and the exposure once the bound view is attached to a window; a bound media
 * view plays the ad's video.
 */
public class NativeADData {
    public interface NativeADMediaListener {
        void onVideoLoad();

        void onVideoError(WindAdError error);

        void onVideoStart();

        void onVideoPause();

        void onVideoResume();

        void onVideoCompleted();
    }

    public interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }

    private final Map<String, String> ad;
    private DislikeInteractionCallback dislikeCallback;

    NativeADData(Map<String, String> ad) {
        this.ad = ad;
    }

    public int getAdPatternType() {
        return AdServer.number(ad, "pattern", 0);
    }

    public String getTitle() {
        return ad.get("title");
    }

    public String getDesc() {
        return ad.get("desc");
    }

    public String getIconUrl() {
        return ad.get("icon");
    }

    /** The ad mark: a plain placeholder of the network's colour. */
    public Bitmap getAdLogo() {
        return AdServer.logo(Color.rgb(0, 110, 200));
    }

    public void connectAdToView(Activity activity, WindNativeAdContainer container, WindNativeAdRender render) {
        AdServer.post(() -> {
            View view = render.createView(activity, getAdPatternType());
            container.addView(view);
            render.renderAdView(view, this);
        });
    }

    public void bindViewForInteraction(Context context, View view, List<View> clickViews, List<View> creativeViews,
                                       View dislikeView, NativeADEventListener listener) {
        List<View> views = new ArrayList<>(clickViews);
        views.addAll(creativeViews);
        for (View clickView : views) {
            clickView.setOnClickListener(v -> listener.onADClicked());
        }
        if (dislikeView != null) {
            dislikeView.setOnClickListener(v -> dislikeCallback.onSelected(0, "dislike", false));
        }
        AdServer.whenAttached(view, listener::onADExposed);
    }

    /**
     * Unlike Sigmob's SDK, which plays the ad's video in this container, this stub adds only a
     * black view. It reports load and start at once, and completion after a delay taken from the
     * ad's "video" value in seconds.
     */
    public void bindMediaView(Context context, ViewGroup container, NativeADMediaListener listener) {
        View media = new View(context);
        media.setBackgroundColor(Color.BLACK);
        container.addView(media, new ViewGroup.LayoutParams(-1, -1));
        AdServer.post(() -> {
            listener.onVideoLoad();
            listener.onVideoStart();
        });
        AdServer.postDelayed(listener::onVideoCompleted, AdServer.number(ad, "video", 0) * 1000L);
    }

    public void bindImageViews(Context context, List<ImageView> imageViews, int defaultImage) {
        AdServer.picture(ad.get("image"), bitmap -> {
            for (ImageView imageView : imageViews) {
                imageView.setImageBitmap(bitmap);
            }
        });
    }

    public void setDislikeInteractionCallback(Activity activity, DislikeInteractionCallback callback) {
        dislikeCallback = callback;
    }
}
