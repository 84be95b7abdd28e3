/*
 * Shows a splash built from a native ad drawn by the app: an inflated layout with a background,
 * portrait and landscape image views and a countdown. open is the cold-start path that loads one
 * ad by placement id, downloads its image and renders it, while showNativeAd renders an ad and
 * bitmap the caller already holds into an ADContainer for an ADParam. Only one layout exists at a
 * time, so a second open returns and a second showNativeAd fails its param. The countdown ending,
 * a tap on it and every load failure end in finishSplash, which reports to any param and
 * dismisses.
 */
package com.norneVio.ADAgents;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norneVio.GDTnativeAD.GDTCountDownView;
import com.qq.e.R;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;
import com.vimedia.ad.common.ADContainer;
import com.vimedia.ad.common.ADParam;
import com.vimedia.ad.common.SDKManager;
import com.vimedia.core.common.img.PictureLoader;
import com.vimedia.core.common.ui.UIConmentUtil;

import java.util.ArrayList;
import java.util.List;

public class NativeSplashRenderer {

    private RelativeLayout splashBgLayout;
    /**
     * Only one of the two image views receives the bitmap, chosen by screenPortrait.
     */
    private ImageView landscapeImage;
    private ImageView verticalImage;
    /**
     * Root of the current splash, null when none is shown; it guards against a second splash and
     * is the identity that open's callbacks compare against.
     */
    private LinearLayout splashLayout;
    /**
     * Set by showNativeAd and cleared by open; while null, events are tracked through
     * ADParam.splashTrack.
     */
    private ADParam adParam = null;
    private GDTCountDownView countDownView;
    public boolean opening = false;
    /**
     * Set by onADExposed and cleared for each new view; decides whether a tap on the countdown
     * counts as success.
     */
    private boolean exposed = false ;
    private static NativeSplashRenderer instance;
    private boolean screenPortrait;
    /**
     * Placement id of the last open, the tag of tracked exposure and click events.
     */
    private String codeId;

    public NativeSplashRenderer() {
        instance = this;
    }

    public static NativeSplashRenderer getInstance() {
        if (instance == null) {
            instance = new NativeSplashRenderer();
        }
        return instance;
    }

    /**
     * A tap on the countdown ends the splash early, reporting success only if the ad was already
     * exposed.
     */
    private void bindCloseClick() {
        countDownView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 finishSplash(exposed);
            }
        });
    }

    /**
     * Inflates the layout and attaches it to container under the splash key, or full size onto the
     * activity content when container is null, then looks up the child views and wires the
     * countdown.
     */
    private void inflateSplashView(final Activity act, final ADContainer container) {
        screenPortrait = UIConmentUtil.isScreenPortrait(act);
        splashLayout = (LinearLayout) act.getLayoutInflater().inflate(R.layout.gdt_native_rendere_splash_vertical, null);
        // Every new splash view starts unexposed.
        exposed = false;
        if (container != null)
            container.addADView(splashLayout, "splash");
        else
            act.addContentView(splashLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        splashBgLayout = splashLayout.findViewById(R.id.tt_native_splash_bg);
        countDownView = splashLayout.findViewById(R.id.countDownView);
        landscapeImage = splashLayout.findViewById(R.id.img_landscape_big);
        verticalImage = splashLayout.findViewById(R.id.img_vertical_big);
        countDownView.setCountDownTimerListener(new GDTCountDownView.CountDownTimerListener() {
            @Override
            public void onStartCount() {
                Log.d("ad-gdt", "GDTNativeRendererSplash  Start time Count");
            }

            @Override
            public void onFinishCount() {
                Log.d("ad-gdt", "GDTNativeRendererSplash  Countdown time finish");
                // Running out the countdown reports success whether or not the ad was exposed.
                finishSplash(true);
            }

        });
        bindCloseClick();
    }

    /**
     * Does nothing once the splash is dismissed; otherwise starts the countdown, draws the bitmap
     * into the orientation-matching image, hides the background and binds the ad with both images
     * and the outer layout in the view list.
     */
    private void renderAd(final NativeUnifiedADData ad, Bitmap imageBitmap) {
        if (splashLayout == null) {
            return;
        }
        countDownView.startCountDown();
        countDownView.bringToFront();
        Log.i("ad-gdt", "GDTNativeRendererSplash  screenPortrait:" + screenPortrait);
        if (screenPortrait)
            verticalImage.setImageBitmap(imageBitmap);
        else
            landscapeImage.setImageBitmap(imageBitmap);
        splashBgLayout.setVisibility(View.INVISIBLE);

        List<View> list = new ArrayList<>();
        NativeAdContainer container = splashLayout.findViewById(R.id.native_container);
        list.add(container);
        list.add(verticalImage);
        list.add(landscapeImage);
        RelativeLayout ll = splashLayout.findViewById(R.id.rl_splash_container);
        list.add(ll);

        // onSelfShow is reported before the ad is bound, while exposure is reported later by
        // onADExposed.
        if (adParam != null)
            adParam.onSelfShow();
        ad.bindAdToView(SDKManager.getInstance().getCurrentActivity(), container, null, list);
        ad.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                exposed = true ;
                if (adParam != null) {
                    adParam.onADShow();
                } else {
                    ADParam.splashTrack("gdt", ADParam.EVENTStatus.SHOW, codeId);
                }
            }

            @Override
            public void onADStatusChanged() {
            }

            @Override
            public void onADError(AdError error) {
                if (adParam != null) {
                    adParam.openFail(String.valueOf(error.getErrorCode()), error.getErrorMsg());
                }
            }

            @Override
            public void onADClicked() {
                if (adParam != null) {
                    adParam.onClicked();
                } else {
                    ADParam.splashTrack("gdt", ADParam.EVENTStatus.CLICKED, codeId);
                }
            }
        });
    }

    /**
     * With a param, success picks openSuccess or openFail with empty code and message, then the
     * param is closed; the layout is dismissed in both cases.
     */
    private void finishSplash(boolean success) {
        if (adParam != null) {
            if (success) {
                adParam.openSuccess();
            }
            else
                adParam.openFail("", "");
            adParam.setStatusClosed();
        }
        dismiss();
    }

    /**
     * Entry point when the caller already holds a loaded ad. adParam is replaced only after the
     * duplicate check, so a rejected param never becomes the current one.
     */
    void showNativeAd(final ADContainer container, final NativeUnifiedADData ad, final ADParam param, Bitmap imageBitmap) {
        opening = true;
        if (splashLayout != null) {
            param.openFail("", "Native splash already opened");
            param.setStatusClosed();
            return;
        }
        adParam = param ;

        inflateSplashView(container.getActivity(), container);
        renderAd(ad, imageBitmap);
    }

    /**
     * Cold-start path: initialises the SDK, shows the layout with its countdown at once and
     * requests one ad by placementId; returns early while another splash is showing.
     */
    public void open(final String placementId, final String appId, String code) {
        opening = true;
        Log.i("ad-gdt", "GDTNativeRendererSplash  Open first splash");
        GdtSdkInitializer.init(appId);
        if (splashLayout != null) {
            Log.i("ad-gdt", "GDTNativeRendererSplash  Native splash already opened");
            return;
        }
        // The cold-start splash tracks its events; the param of an earlier splash is left alone.
        adParam = null;

        Activity act = SDKManager.getInstance().getCurrentActivity();
        inflateSplashView(act, null);
        // Answers that come after this splash ended are dropped, so they reach no later splash.
        final LinearLayout layout = splashLayout;
        codeId = placementId ;
        NativeUnifiedAD ad = new NativeUnifiedAD(SDKManager.getInstance().getApplication(), placementId, new NativeADUnifiedListener() {
            @Override
            public void onNoAD(AdError adError) {
                if (splashLayout != layout) return;
                Log.e("ad-gdt", "GDTNativeRendererSplash  Renderer splash no ad,errorCode=" + adError.getErrorCode() + ",errorMsg=" + adError.getErrorMsg());
                if (adParam != null) {
                    adParam.setStatusLoadFail(adError.getErrorCode() + "", adError.getErrorMsg());
                } else {
                    ADParam.splashTrack("gdt", ADParam.EVENTStatus.LOADFAIL, placementId);
                }
                finishSplash(false);
            }

            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                if (splashLayout != layout) return;
                Log.d("ad-gdt", "GDTNativeRendererSplash  Renderer splash load success");
                // Only the first entry of a non-empty list is used; an empty or null list ends the
                // splash as a failure.
                if (list != null && list.size() > 0 && list.get(0) != null) {
                    ADParam.splashTrack("gdt", ADParam.EVENTStatus.LOADDATA, placementId);
                    final NativeUnifiedADData ad = list.get(0);
                    String imgUrl;
                    // The image comes from getImgUrl, else from the first entry of getImgList; a
                    // null getImgUrl with a non-null first list entry uses that entry, and with
                    // neither the splash fails.
                    if (ad.getImgUrl() != null)
                        imgUrl = ad.getImgUrl();
                    else if (ad.getImgList().size() > 0 && ad.getImgList().get(0) != null)
                        imgUrl = ad.getImgList().get(0);
                    else {
                        Log.i("ad-gdt", "GDTNativeRendererSplash  Splash imgUrl is null");
                        finishSplash(false);
                        return;
                    }

                    // The picture is downloaded with the application context; both answers repeat
                    // the layout check, since the splash can end during the download.
                    new PictureLoader().getPictureBitmap(SDKManager.getInstance().getApplication(), imgUrl, new PictureLoader.PictureBitmapListener() {
                        @Override
                        public void onLoadFail(String pictureUrl, String errorInfo) {
                            if (splashLayout != layout) return;
                            Log.e("ad-gdt", "GDTNativeRendererSplash  SplashAd picture is null");
                            finishSplash(false);
                        }

                        @Override
                        public void onLoadSuccess(String pictureUrl, Bitmap imageBitmap) {
                            if (splashLayout != layout) return;
                            Log.i("ad-gdt", "GDTNativeRendererSplash  Splash load success");
                            if (adParam != null) {
                                adParam.setStatusLoadSuccess();
                            } else {
                                ADParam.splashTrack("gdt", ADParam.EVENTStatus.LOADSUCC, placementId);
                            }

                            renderAd(ad, imageBitmap);
                        }
                    });
                } else {
                    finishSplash(false);
                }
            }
        });
        ad.loadData(1);
        // The countdown starts while the load is still pending; renderAd starts it again once the
        // ad is drawn.
        countDownView.startCountDown();
        countDownView.bringToFront();
    }

    /**
     * Removes the layout without reporting to the param; a null splashLayout lets the next open or
     * showNativeAd proceed and makes pending open callbacks ignore their answers.
     */
    public void dismiss() {
        opening = false;
        UIConmentUtil.removeView(splashLayout);
        splashLayout = null;
    }

}
