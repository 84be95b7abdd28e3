package com.qq.e.ads.cfg;

/**
 * Stand-in for GDT's download confirmation setting.
 */
public enum DownAPPConfirmPolicy {
    NOConfirm
}
