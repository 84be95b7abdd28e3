package com.mbridge.msdk.out;

/**
 * Stand-in for Mintegral's native frame: the stand-in loads none.
 */
public class Frame {
}
