package com.norneVio.adapter;

/**
 * The Mintegral agents' log tag.
 */
public class MobivistaAdapter {
    /**
     * Log output of the Mintegral agents appears under this tag.
     */
    public static final String TAG = "ad-mobvista";
}
