package com.sigmob.windad;

import java.util.List;
import java.util.Map;

import adserver.AdServer;

/**
 * Stand-in for Sigmob's error: a code and a message.
 */
public class WindAdError {
    public static final int ERROR_NO_FILL = 600100;

    private final int errorCode;
    private final String message;

    public WindAdError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    /** The error of a load answered with these ads: no fill, the first ad's "error", or none. */
    public static WindAdError of(List<Map<String, String>> ads) {
        return from(AdServer.failure(ads, ERROR_NO_FILL + ":no fill"));
    }

    /** The error of an "error" or "showerror" value, or none. */
    public static WindAdError from(String value) {
        return value == null ? null : new WindAdError(AdServer.errorCode(value), AdServer.errorMessage(value));
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return errorCode + ":" + message;
    }
}
