package com.norneVio.adapter;

/**
 * The Sigmob agents' log tag.
 */
public class SigmobAdapter {
    /**
     * Log output of the Sigmob agents appears under this tag.
     */
    public static final String TAG = "ad-sigmob";
}
