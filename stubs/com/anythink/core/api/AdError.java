package com.anythink.core.api;

/** Stand-in for the ad SDK, which can't be had here: a failed load or play. */
public class AdError {
    private final String desc;

    public AdError(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public String getFullErrorInfo() {
        return desc;
    }
}
