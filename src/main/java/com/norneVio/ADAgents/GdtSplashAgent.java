/*
 * Shows a full-screen splash ad through the SDK's SplashAD in two ways: open inflates a layout
 * into the SDK manager's splash layout and fetches and shows an ad by code, while showAwakenSplash
 * shows an already created SplashAD inside an ADContainer for a given ADParam. One shared instance
 * holds the layout, the awaken param, the tracked code and the opening and presented flags.
 * Callbacks report to the param when one is set, and otherwise through ADParam.splashTrack.
 * Dismissal, countdown end, load failure, the awaken timeout and bad open arguments all end in
 * close, which calls release.
 */
package com.norneVio.ADAgents;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.e.R;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.vimedia.ad.common.ADContainer;
import com.vimedia.ad.common.ADParam;
import com.vimedia.ad.common.SDKManager;
import com.vimedia.core.common.ui.UIConmentUtil;
import com.vimedia.core.kinetic.config.ConfigVigame;

public class GdtSplashAgent {

    private TextView skipView;
    private ViewGroup splashContainer;
    /**
     * Root of the current splash layout, null when none is shown; showAwakenSplash detaches a
     * previous one through it and release nulls it.
     */
    private RelativeLayout splashLayout;
    /**
     * Set only by showAwakenSplash; while it is null every callback reports through
     * ADParam.splashTrack instead.
     */
    private ADParam adParam = null;
    private String codeId = "" ;
    /**
     * Posted 6000 ms after an awaken splash is shown, and closes it only while opening is still
     * true.
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            if (opening) {
                close();
            }
        }
    };
    private Handler handler;
    /**
     * True from the start of open or showAwakenSplash until release; close tracks a CLOSE event
     * only while it holds.
     */
    public boolean opening = false;
    /**
     * Set in onADPresent and cleared by release, so CLOSE is tracked only for an ad that reached
     * the screen.
     */
    private boolean presented = false ;

    static private GdtSplashAgent instance;

    public GdtSplashAgent() {
        instance = this;
        handler = new Handler();
    }

    public static GdtSplashAgent getInstance() {
        if (instance == null) {
            instance = new GdtSplashAgent();
        }
        return instance;
    }

    /**
     * Creates a SplashAD for code and starts fetch-and-show into container; load, show, tick,
     * click and dismiss results arrive through the listener.
     */
    private void fetchSplash(Activity activity, ViewGroup container, final String code) {
        SplashAD splashAD = new SplashAD(activity, code, new SplashADListener() {
            @Override
            public void onADClicked() {
                Log.i("ad-gdt", "GDTSplash   SplashADClicked");
                if (adParam != null) {
                    adParam.onClicked();
                } else {
                    ADParam.splashTrack("gdt", ADParam.EVENTStatus.CLICKED, codeId);
                }
            }

            @Override
            public void onADPresent() {
                Log.i("ad-gdt", "GDTSplash   SplashADPresent");
                if (adParam != null) {
                    adParam.openSuccess();
                } else {
                    ADParam.splashTrack("gdt", ADParam.EVENTStatus.SHOW, codeId);
                }
                presented = true ;
            }

            @Override
            public void onADExposure() {
                Log.i("ad-gdt", "GDTSplash   SplashADExposure");
            }

            @Override
            public void onADDismissed() {
                Log.i("ad-gdt", "GDTSplash   onADDismissed");
                close();
            }

            @Override
            public void onADTick(long millisUntilFinished) {
                Log.i("ad-gdt", "GDTSplash   SplashADTick " + millisUntilFinished + "ms");
                // The label shows seconds rounded to the nearest whole: 2600 ms gives 2600 / 1000f
                // = 2.6, rounded to 3.
                skipView.setText(String.format("%d 点击跳过", Math.round(millisUntilFinished / 1000f)));
                // Closes once the label text contains the digit 0 and the remainder of the current
                // second is under 500 ms; at 400 ms the label starts with 0 and 400 % 1000 = 400,
                // so close runs.
                if (skipView.getText().toString().contains(String.valueOf(0)) && millisUntilFinished % 1000 < 500) {
                    Log.d("ad-gdt", "GDTSplash   End of countdown!");
                    close();
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                Log.i("ad-gdt", "GDTSplash   LoadSplashADFail, eCode=" + adError.getErrorCode() + ", errorMsg=" + adError.getErrorMsg());
                // Close runs before the failure is reported, so any param is marked closed before
                // it receives the load failure.
                close();
                if (adParam != null) {
                    adParam.setStatusLoadFail(String.valueOf(adError.getErrorCode()), adError.getErrorMsg());
                } else {
                    ADParam.splashTrack("gdt", ADParam.EVENTStatus.LOADFAIL, codeId);
                }
            }

            @Override
            public void onADLoaded(long l) {
                Log.i("ad-gdt", "GDTSplash   onADLoaded  l = "+l);
                if (adParam != null) {
                    adParam.onDataLoaded();
                } else {
                    ADParam.splashTrack("gdt", ADParam.EVENTStatus.LOADDATA, codeId);
                    ADParam.splashTrack("gdt", ADParam.EVENTStatus.LOADSUCC, codeId);
                }
            }
        }, 0);

        splashAD.fetchAndShowIn(container);
    }

    /**
     * Shows an already created splashAD inside container for param, replacing any splash on
     * screen; showAd waits until the container has been laid out.
     */
    void showAwakenSplash(ADContainer container, SplashAD splashAD, ADParam param) {
        opening = true;
        Log.i("ad-gdt", "GDTSplash   Open awaken splash");
        // A previous splash is detached, its timeout cancelled and its param closed before the new
        // param takes over.
        if (splashLayout != null) {
            handler.removeCallbacks(timeoutTask);
            ViewGroup vg = (ViewGroup) splashLayout.getParent();
            if (vg != null)
                vg.removeView(splashLayout);
            if (adParam != null)
                adParam.setStatusClosed();
        }
        adParam = param;

        int splashContainerId;
        splashLayout = (RelativeLayout) container.getActivity().getLayoutInflater().inflate(R.layout.gdt_activity_splash, null);
        splashContainerId = SDKManager.getInstance().getApplication().getResources().getIdentifier("splash_container", "id", SDKManager.getInstance().getCurrentActivity().getPackageName());
        int skipId = SDKManager.getInstance().getApplication().getResources().getIdentifier("skip_view", "id", SDKManager.getInstance().getCurrentActivity().getPackageName());
        container.addADView(splashLayout, "splash");

        splashContainer = splashLayout.findViewById(splashContainerId);
        skipView = splashLayout.findViewById(skipId);
        skipView.setVisibility(View.INVISIBLE);
        splashContainer.setVisibility(View.VISIBLE);
        // The first global layout gives the container its size; the listener then removes itself
        // so the ad is shown and the timeout posted once per call.
        splashContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Log.i("ad-gdt", "AdContainer height = " + splashContainer.getHeight());
                splashAD.showAd(splashContainer);
                handler.postDelayed(timeoutTask, 6000);
                splashContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    @SuppressLint("AllowAllHostnameVerifier")
    public void open(final String code, final String appId, String locationId) {
        Log.i("ad-gdt", "GDTSplash   Open first splash");
        GdtSdkInitializer.init(appId);
        opening = true;
        if (appId == null || appId.length() == 0 || code == null || code.length() == 0) {
            // adParam is not cleared by open or release, so this reaches a param left by an
            // earlier showAwakenSplash.
            if (adParam != null) {
                adParam.openFail("", "appId or code is null");
                adParam.setStatusClosed();
            }
            close();
            return;
        }
        codeId = code ;
        int splashContainerId;
        splashLayout = (RelativeLayout) SDKManager.getInstance().getCurrentActivity().getLayoutInflater().inflate(R.layout.gdt_activity_splash, null);
        splashContainerId = SDKManager.getInstance().getCurrentActivity().getResources().getIdentifier("splash_container", "id", SDKManager.getInstance().getCurrentActivity().getPackageName());
        int skipId = SDKManager.getInstance().getCurrentActivity().getResources().getIdentifier("skip_view", "id", SDKManager.getInstance().getCurrentActivity().getPackageName());
        SDKManager.getInstance().getLayout("splash").addView(splashLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        splashContainer = splashLayout.findViewById(splashContainerId);
        splashContainer.addView(ConfigVigame.getInstance().createSplashView(SDKManager.getInstance().getCurrentActivity(), false));
        skipView = splashLayout.findViewById(skipId);
        skipView.setVisibility(View.INVISIBLE);
        fetchSplash(SDKManager.getInstance().getCurrentActivity(), splashContainer, code);
    }

    /**
     * Marks any param closed, tracks CLOSE only for a shown ad that was still opening, then
     * releases the layout and state.
     */
    void close() {
        if (adParam != null)
            adParam.setStatusClosed();
        if (presented && opening) {
            ADParam.splashTrack("gdt", ADParam.EVENTStatus.CLOSE, codeId);
        }
        release();
    }

    /**
     * Removes the layout, clears presented and opening and cancels a pending timeout so it cannot
     * close a later splash; adParam and codeId are kept.
     */
    public void release() {
        UIConmentUtil.removeView(splashLayout);
        splashLayout = null;
        presented = false;
        if (handler != null)
            handler.removeCallbacks(timeoutTask);
        opening = false;
    }

}
