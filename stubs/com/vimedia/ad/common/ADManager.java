package com.vimedia.ad.common;

/**
 * Stand-in for the ad framework's ADManager: whether an icon ad's dialog is showing.
 */
public class ADManager {
    private static final ADManager instance = new ADManager();
    private boolean iconDialog;

    public static ADManager getInstance() {
        return instance;
    }

    public void setIconDialog(boolean showing) {
        iconDialog = showing;
    }

    public boolean isIconDialog() {
        return iconDialog;
    }
}
