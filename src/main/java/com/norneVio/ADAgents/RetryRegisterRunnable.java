/*
 * Second and last attachment check for a view posted by RegisterAdListener. If the view now has a
 * parent, it is bound through bindAdView; otherwise an exception is created and only its stack
 * trace is printed, so the ad stays unbound and no error reaches the caller.
 */
package com.norneVio.ADAgents;

import static com.norneVio.ADAgents.NativeRendererAgent.TAG_Native;

import android.view.ViewGroup;

import java.util.List;

/**
 * 广点通 ad load加载后，第3步：注册广告后绑定adview ，回调再次检查adview是否存在
 */
class RetryRegisterRunnable implements Runnable {
    final RegisterAdListener registerListener;
    final ViewGroup group;
    final List list;

    RetryRegisterRunnable(RegisterAdListener registerListener, ViewGroup group, List list) {
        this.registerListener = registerListener;
        this.group = group;
        this.list = list;
    }

    @Override
    public void run() {
        if (group.getParent() == null) {
            try {
                throw new Exception(TAG_Native + ":ViewGroup 必须添加到展示窗口中");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            registerListener.listener.agent.bindAdView(group, list, registerListener.unifiedData, registerListener.listener.param, registerListener.adData);

        }
    }
}
