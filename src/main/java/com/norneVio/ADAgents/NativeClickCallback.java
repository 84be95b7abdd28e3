/*
 * Forwards click and show events from a registered native ad view to the ADParam of the original
 * message load, reached through the register callback and its loader, logging each event first.
 */
package com.norneVio.ADAgents;

import android.util.Log;

import com.qapp.appunion.sdk.newapi.NativeApi;

class NativeClickCallback implements NativeApi.InteractionListener {
    final NativeRegisterCallback registerCallback;

    NativeClickCallback(NativeRegisterCallback nativeRegisterCallback) {
        this.registerCallback = nativeRegisterCallback;
    }

    @Override
    public void onClick() {
        Log.i("VigameNewAgent", "Msg video onClick");
        this.registerCallback.loadCallback.param.onClicked();
    }

    @Override
    public void onShow() {
        Log.i("VigameNewAgent", "Msg video onShow");
        this.registerCallback.loadCallback.param.onADShow();
    }
}
