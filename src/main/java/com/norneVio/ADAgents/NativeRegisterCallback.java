/*
 * When the framework registers a native ad, passes the container view and a new
 * NativeClickCallback to the stored AdData, so clicks and shows reach the loader's param. The view
 * list and layout params are not used.
 */
package com.norneVio.ADAgents;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qapp.appunion.sdk.newapi.AdData;
import com.vimedia.ad.nat.NativeData;

import java.util.List;

class NativeRegisterCallback implements NativeData.RegisterListener {
    final MsgLoadCallback loadCallback;
    final AdData data;

    NativeRegisterCallback(MsgLoadCallback msgLoadCallback, AdData adinfo) {
        loadCallback = msgLoadCallback;
        data = adinfo;
    }

    @Override
    public void registerAd(ViewGroup viewGroup, List<View> views, FrameLayout.LayoutParams layoutParams) {
        data.registerView(viewGroup, new NativeClickCallback(this));
    }
}
