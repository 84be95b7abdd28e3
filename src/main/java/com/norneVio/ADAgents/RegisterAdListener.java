/*
 * Binds a registered ad view through the agent's bindAdView, but only once the view has a parent.
 * A view that is still detached is checked again 200 ms later by RetryRegisterRunnable. It carries
 * the SDK ad object and the NativeAdData that NativeLoadListener created.
 */
package com.norneVio.ADAgents;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.vimedia.ad.nat.NativeAdData;
import com.vimedia.ad.nat.NativeData;

import java.util.List;

/**
 * 广点通 ad load加载后，第3步：注册广告后绑定adview
 */
class RegisterAdListener implements NativeData.RegisterListener {
    final NativeLoadListener listener;
    final NativeUnifiedADData unifiedData;
    final NativeAdData adData;

    RegisterAdListener(NativeLoadListener listener, NativeUnifiedADData unifiedData, NativeAdData adData) {
        this.listener = listener;
        this.unifiedData = unifiedData;
        this.adData = adData;
    }


    @Override
    public void registerAd(ViewGroup decorView, List<View> views, FrameLayout.LayoutParams lp) {
        if (decorView.getParent() == null) {
            decorView.postDelayed(new RetryRegisterRunnable(this, decorView, views), 200);
        } else {
            listener.agent.bindAdView(decorView, views, unifiedData, listener.param, adData);
        }

    }
}
