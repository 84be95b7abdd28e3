package com.qq.e.ads.cfg;

/**
 * Stand-in for GDT's multi-process setting: the stand-in runs in one process whatever it says.
 */
public class MultiProcessFlag {
    public static void setMultiProcess(boolean multiProcess) {
    }
}
