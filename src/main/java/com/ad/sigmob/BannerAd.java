/*
 * Requests one ad from the placement through NativeApi and turns it into a banner view only when
 * its type is "banner". Every other outcome (a failed request, an empty answer, another type)
 * reaches the listener's onError with a message. The view's close control and the
 * PlaqueAd.registerView call both report to the listener that was given to load, so show, click
 * and close events reach the same object that received the view. The ad of the latest answer stays
 * in a field; the caller places the view, whose layout params anchor it at the bottom of a
 * FrameLayout parent.
 */
package com.ad.sigmob;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qapp.appunion.sdk.ImageLoader;
import com.qapp.appunion.sdk.R;
import com.qapp.appunion.sdk.newapi.AdData;
import com.qapp.appunion.sdk.newapi.NativeApi;

import java.util.List;

/**
 * 横幅广告Model类
 */
public class BannerAd {

    private Context context;
    private String placementId;
    /**
     * The first ad of the latest non-empty answer; each load overwrites it, even when its type
     * turns out not to be "banner".
     */
    private AdData adData;

    public BannerAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    /**
     * 横幅广告load方法
     */
    public void load(final BannerListener listener) {
        // Requests a single ad and gives its banner view: icon, title, description and a close
        // control, at the bottom of the screen.
        NativeApi mNativeAPI = new NativeApi(this.context, this.placementId);
        // Asks for one ad; only the first element of the answer is read.
        mNativeAPI.loadAd(1, new NativeApi.LoadListener() {
            @Override
            public void onLoadFail(String s) {
                listener.onError(s);
            }

            @Override
            public void onLoaded(List<AdData> list) {
                // A null list, an empty list or a null first element gives "Banner return empty".
                if (list != null && list.size() > 0 && list.get(0) != null) {
                    adData = list.get(0);
                    // The type must equal "banner" exactly; for example, an ad of type "plaque"
                    // gives "PlacementId is not banner type" and no view.
                    if (adData.getAdType().equals("banner")) {
                        final View rootLayout = LayoutInflater.from(context).inflate(R.layout.vigame_native_banner_layout, null);
                        final ImageView iconView = rootLayout.findViewById(R.id.img_icon);
                        TextView titleView = rootLayout.findViewById(R.id.tv_tittle);
                        TextView descView = rootLayout.findViewById(R.id.tv_desc);
                        ImageView closeView = rootLayout.findViewById(R.id.img_close);
                        // Without an icon URL, or when loading the image fails, the icon view is
                        // set to GONE so it takes no room in the layout; on success the bitmap
                        // fills it in.
                        if (adData.getIconUrl() != null) {
                            new ImageLoader(context).loadImage(adData.getIconUrl(), new ImageLoader.ImageLoadCallback() {
                                @Override
                                public void onSuccess(Bitmap bitmap) {
                                    iconView.setImageBitmap(bitmap);
                                }

                                @Override
                                public void onFail() {
                                    iconView.setVisibility(View.GONE);
                                }
                            });
                        } else {
                            iconView.setVisibility(View.GONE);
                        }
                        titleView.setText(adData.getTitle());
                        // A null or empty description hides its view rather than leaving a blank
                        // line under the title.
                        if (!TextUtils.isEmpty(adData.getDescription())) {
                            descView.setText(adData.getDescription());
                        } else {
                            descView.setVisibility(View.GONE);
                        }
                        // Full width and wrapped height; the bottom gravity only takes effect when
                        // the parent is a FrameLayout.
                        rootLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
                        //关闭按钮事件
                        closeView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only reports the close; the view stays in its parent until the
                                // listener removes it.
                                listener.onAdClose();
                            }
                        });
                        //注册交互
                        PlaqueAd.registerView(adData, (ViewGroup) rootLayout, listener);
                        // The view goes to the caller only after it has been passed to
                        // registerView.
                        listener.onLoaded(rootLayout);
                    } else {
                        listener.onError("PlacementId is not banner type");
                    }
                } else {
                    listener.onError("Banner return empty");
                }
            }
        });
    }

    /**
     * Adds the loaded view and load errors to the show, click and close events that
     * AdEventListener declares.
     */
    public interface BannerListener extends PlaqueAd.AdEventListener {
        void onLoaded(View view);
        void onError(String error);
    }
}
