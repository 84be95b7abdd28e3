package com.vimedia.ad.nat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.vimedia.core.common.img.PictureLoader;

import java.util.List;

/**
 * Stand-in for the ad framework's native renderers: the layout native_ad_view with the data's
 * title, button, first image or media view, logo and a close control.
 */
abstract class NativeRenderView extends FrameLayout {

    NativeRenderView(Context context) {
        super(context);
    }

    private View find(String name) {
        Context context = getContext();
        return findViewById(context.getResources().getIdentifier(name, "id", context.getPackageName()));
    }

    void render(NativeAdData data) {
        Context context = getContext();
        LayoutInflater.from(context).inflate(
                context.getResources().getIdentifier("native_ad_view", "layout", context.getPackageName()), this, true);
        ((TextView) find("tv_tittle")).setText(data.getTitle());
        ((TextView) find("mix_tv_btn1")).setText(data.getButtonText() != null ? data.getButtonText() : "查看");
        ((ImageView) find("img_logo")).setImageBitmap(data.getAdLogo());
        ImageView big = (ImageView) find("img_big");
        List<String> images = data.getImageList();
        if (data.getBigBitmap() != null) {
            big.setImageBitmap(data.getBigBitmap());
        } else if (images != null && !images.isEmpty() && images.get(0) != null) {
            new PictureLoader().getPictureBitmap(context, images.get(0), new PictureLoader.PictureBitmapListener() {
                public void onLoadSuccess(String url, android.graphics.Bitmap bitmap) {
                    big.setImageBitmap(bitmap);
                }

                public void onLoadFail(String url, String msg) {
                }
            });
        }
        View media = data.getMediaView();
        if (media != null) {
            if (media.getParent() != null) {
                ((ViewGroup) media.getParent()).removeView(media);
            }
            ((ViewGroup) find("fl_mediaViewContainer")).addView(media);
        }
        find("img_close").setOnClickListener(v -> closeClicked());
    }

    abstract void closeClicked();
}
