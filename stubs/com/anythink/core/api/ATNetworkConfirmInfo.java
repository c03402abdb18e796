package com.anythink.core.api;

/** Stand-in for the ad SDK, which can't be had here: what an ad network needs confirmed. */
public abstract class ATNetworkConfirmInfo {
}
