package com.mbridge.msdk;

/**
 * Stand-in for Mintegral's constants.
 */
public class MBridgeConstans {
    public static boolean DEBUG = false;
    public static final String PLACEMENT_ID = "placement_id";
}
