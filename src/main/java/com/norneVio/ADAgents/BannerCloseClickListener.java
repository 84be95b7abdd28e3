/*
 * Forwards a tap on the banner's close image to the agent's closeBanner, passing the banner's own
 * ADParam.
 */
package com.norneVio.ADAgents;

import android.view.View;

class BannerCloseClickListener implements View.OnClickListener {
    final BannerLoadListener listener;

    BannerCloseClickListener(BannerLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        listener.agent.closeBanner(listener.param);
    }
}
