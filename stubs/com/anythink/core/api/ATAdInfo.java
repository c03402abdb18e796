package com.anythink.core.api;

/** Stand-in for the ad SDK, which can't be had here: which placement an ad came from. */
public class ATAdInfo {
    private final String placementId;

    public ATAdInfo(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String toString() {
        return "ATAdInfo{placementId=" + placementId + "}";
    }
}
