package com.mbridge.msdk.out;

/**
 * Stand-in for Mintegral's reward info: complete when the video ran to its end before the close.
 * The stand-in configures no reward name or amount.
 */
public class RewardInfo {
    private final boolean completeView;

    public RewardInfo(boolean completeView) {
        this.completeView = completeView;
    }

    public boolean isCompleteView() {
        return completeView;
    }

    public String getRewardName() {
        return "";
    }

    public String getRewardAmount() {
        return "0";
    }
}
