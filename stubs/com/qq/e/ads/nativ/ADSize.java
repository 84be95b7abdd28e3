package com.qq.e.ads.nativ;

/**
 * Stand-in for GDT's template ad size in dp; -2 lets the ad take the height it needs.
 */
public class ADSize {
    final int width;
    final int height;

    public ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
