/*
 * Loads one interstitial ad through NativeApi, builds its view from a layout, and shows it in a
 * centered dialog that cannot be cancelled and is sized from the ad's main image. load fills
 * rootLayout and the view fields; show reuses them, creates a fresh Dialog each time, wires the
 * close button and registers the view so clicks and impressions reach the AdEventListener. show
 * must wait until load has reported onSuccess, since only a successful main-image load stores
 * bigBitmap, whose width and height show divides by.
 */
package com.ad.sigmob;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qapp.appunion.sdk.ImageLoader;
import com.qapp.appunion.sdk.R;
import com.qapp.appunion.sdk.ScreenUtils;
import com.qapp.appunion.sdk.newapi.AdData;
import com.qapp.appunion.sdk.newapi.NativeApi;
import com.vimedia.core.common.ui.UIConmentUtil;

import java.util.List;

/**
 * 插屏广告Model类
 */
public class PlaqueAd {

    /**
     * Context from the constructor, used for NativeApi, for inflating and for image loading; show
     * sizes the dialog from the activity passed to it instead.
     */
    private Context context;
    private ImageView iconView;
    private TextView titleView;
    private TextView descView;
    private ImageView bigImageView;
    private ImageView logoView;
    private ImageView closeView;
    private RelativeLayout containerLayout;
    private RelativeLayout rootLayout;
    private LinearLayout headLayout;
    /**
     * Set only when the main image loads. show reads its height and width to keep the image's
     * aspect ratio.
     */
    private Bitmap bigBitmap;
    /**
     * Passed to NativeApi to choose which ad is requested.
     */
    private String placementId;
    private AdData adData;
    private FrameLayout mediaContainer;
    private Dialog dialog ;
    /**
     * The shorter side of the screen, recomputed on each show.
     */
    private int screenWidth;
    /**
     * Private, so every instance comes with a context and a placement id.
     */
    private PlaqueAd(){

    }

    public PlaqueAd(Context context,String placementId){
        this.context = context;
        this.placementId = placementId;
    }


    /**
     * The dialog ignores the back key and touches outside it, so within this class the close
     * button is the only way to dismiss it.
     */
    private void createDialog(Context context) {
        dialog = new Dialog(context, R.style.APINativeDialog);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window != null) {
            // A null background removes the window's default frame, so only the ad layout is
            // visible.
            window.setBackgroundDrawable(null);
            WindowManager.LayoutParams params = window.getAttributes();
            if (params != null) {
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                params.width = WindowManager.LayoutParams.WRAP_CONTENT;
                params.gravity = Gravity.CENTER;
                // Hides the navigation bar with sticky immersive mode while the ad is shown.
                params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }
            window.setAttributes(params);
        }


    }

    /**
     * 插屏广告load方法
     */
    public void load(final AdLoadListener listener){
        // Each load makes a new NativeApi, and only the first ad of the result is used.
        NativeApi mNativeAPI = new NativeApi(this.context, this.placementId);
        mNativeAPI.loadAd(1, new NativeApi.LoadListener() {
            @Override
            public void onLoadFail(String s) {
                listener.onError(s);
            }

            @Override
            public void onLoaded(List<AdData> list) {
                // A null or empty list, or a null first entry, is reported as an empty result and
                // nothing is inflated.
                if (list != null && list.size() > 0 && list.get(0) != null) {
                    adData = list.get(0);
                    // Ads of any other type are rejected; rootLayout and the views then stay as
                    // before.
                    if(adData.getAdType().equals("plaque")){
                        // Inflated with no parent; it gets one only when show sets it as the
                        // dialog's content.
                        rootLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.vigame_native_plaque_layout,null);
                        containerLayout = rootLayout.findViewById(R.id.rl_plaque_container);
                        headLayout = rootLayout.findViewById(R.id.plaque_linear_head);
                        iconView = rootLayout.findViewById(R.id.img_icon);
                        titleView = rootLayout.findViewById(R.id.tv_tittle);
                        descView = rootLayout.findViewById(R.id.tv_desc);
                        mediaContainer = rootLayout.findViewById(R.id.media_container);
                        bigImageView = rootLayout.findViewById(R.id.img_big);
                        logoView = rootLayout.findViewById(R.id.img_logo);
                        closeView = rootLayout.findViewById(R.id.img_close);
                        // A missing or failed icon only hides the icon view and does not fail the
                        // load.
                        if (adData.getIconUrl() != null) {
                            ImageLoader imageLoader = new ImageLoader(context);
                            imageLoader.loadImage(adData.getIconUrl(),new ImageLoader.ImageLoadCallback() {
                                @Override
                                public void onSuccess(Bitmap bitmap) {
                                    if(bitmap!=null) {
                                        iconView.setImageBitmap(bitmap);
                                    }
                                }

                                @Override
                                public void onFail() {
                                    iconView.setVisibility(View.GONE);
                                }
                            });

                        }else{
                            iconView.setVisibility(View.GONE);
                        }
                        // The main image decides the load result: onSuccess comes only from its
                        // successful load, after bigBitmap is stored.
                        if (adData.getImageUrls() != null && adData.getImageUrls().size() > 0 && adData.getImageUrls().get(0) != null) {
                            ImageLoader imageLoader = new ImageLoader(context);
                            imageLoader.loadImage(adData.getImageUrls().get(0), new ImageLoader.ImageLoadCallback() {
                                @Override
                                public void onSuccess(Bitmap bitmap) {
                                    if (bitmap != null) {
                                        bigImageView.setImageBitmap(bitmap);
                                        bigBitmap = bitmap;
                                        listener.onSuccess();
                                    }else {
                                        // A callback that reports success without a bitmap counts
                                        // as a failed load.
                                        listener.onError("Get picture failed");
                                    }
                                }

                                @Override
                                public void onFail() {
                                    listener.onError("Get picture failed");
                                }
                            });

                        } else {
                            // The error is reported, but the title, description, logo and media
                            // view below are still filled.
                            listener.onError("Picture url is null");
                        }
                        // An empty or null title or description hides its view instead of showing
                        // blank text.
                        if (!TextUtils.isEmpty(adData.getTitle())) {
                            titleView.setText(adData.getTitle());
                        } else {
                            titleView.setVisibility(View.GONE);
                        }

                        if (!TextUtils.isEmpty(adData.getDescription())) {
                            descView.setText(adData.getDescription());
                        } else {
                            descView.setVisibility(View.GONE);
                        }
                        logoView.setImageBitmap(adData.getLogo());
                        // A media view, when the ad has one, is added into mediaContainer.
                        if(adData.getMediaView() != null) {
                            mediaContainer.addView(adData.getMediaView());
                        }

                    }else{
                        listener.onError("PlacementId is not plaque type");
                    }
                } else {
                    listener.onError("Interstitial return empty");
                }
            }
        });
    }


    /**
     * 插屏广告
     */
    public void show(Activity activity,final AdEventListener listener){
        WindowManager wm = activity.getWindowManager();

        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        // Using the shorter side keeps the dialog sized the same in portrait and landscape.
        if (screenWidth > screenHeight) {
            screenWidth = screenHeight;
        }

        // Extra height for the header row above the image.
        int plaqueHeight = ScreenUtils.dip2px(this.context, 54.0F) ;
        int width = screenWidth * 9 / 10;
        // For example, a 1080 by 1920 screen gives width 972; a 1280 by 720 image adds 972 × 720 /
        // 1280 = 546, and with plaqueHeight of 162 the height is 708.
        int height =  width * bigBitmap.getHeight() / bigBitmap.getWidth() + plaqueHeight;
        FrameLayout.LayoutParams parms = new FrameLayout.LayoutParams(width, height);

        // A new dialog is created on every show; the view leaves the dialog of an earlier show.
        createDialog(activity);
        // Android rejects adding a view that still has a parent, so a second show would fail to
        // set the content without this step.
        UIConmentUtil.removeView(rootLayout);
        dialog.getWindow().setContentView(rootLayout,parms);
        //关闭按钮事件
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is cancelled before the listener hears about the close.
                dialog.cancel();
                listener.onAdClose();
            }
        });
        //注册交互
        registerView(adData, rootLayout, listener);
        // The dialog appears only after the content, the close button and the interaction listener
        // are all in place.
        dialog.show();
    }


    /**
     * 注册交互：广告view的点击和展示报给listener
     */
    static void registerView(AdData adData, ViewGroup view, final AdEventListener listener) {
        adData.registerView(view, new NativeApi.InteractionListener() {
            @Override
            public void onClick() {
                listener.onAdClicked();
            }

            @Override
            public void onShow() {
                listener.onAdShow();
            }
        });
    }

    /**
     * onError receives a short message, either from NativeApi or from the checks in load.
     */
    public interface AdLoadListener{
        void onSuccess();
        void onError(String error);
    }

    /**
     * Events for a shown ad: onAdShow and onAdClicked come from the registered view, and onAdClose
     * comes from the close button.
     */
    public interface AdEventListener{
        void onAdShow();
        void onAdClicked();
        void onAdClose();

    }
}
