package com.qq.e.comm.util;

import java.util.List;
import java.util.Map;

import adserver.AdServer;

/**
 * Stand-in for GDT's error: a code and a message.
 */
public class AdError {
    public static final String NO_AD = "5004:no ad";

    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    /** The error of a load answered with these ads: no ad (5004), the first ad's "error", or none. */
    public static AdError of(List<Map<String, String>> ads) {
        return from(AdServer.failure(ads, NO_AD));
    }

    /** The error of an "error" or "showerror" value, or none. */
    public static AdError from(String value) {
        return value == null ? null : new AdError(AdServer.errorCode(value), AdServer.errorMessage(value));
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
