package com.sigmob.windad.rewardedVideo;

/**
 * Stand-in for Sigmob's reward info: complete when the video ran to its end before the close.
 */
public class WindRewardInfo {
    private final boolean complete;

    public WindRewardInfo(boolean complete) {
        this.complete = complete;
    }

    public boolean isComplete() {
        return complete;
    }
}
