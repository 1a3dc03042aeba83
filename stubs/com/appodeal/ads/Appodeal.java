/*
 * Stand-in for the Appodeal advert service, which no package registry serves. It shows no adverts
 * and makes no network call: it records which advert types were set up and which are showing, and
 * plays a rewarded video as one fully watched video.
 */
package com.appodeal.ads;

import android.app.Activity;

public class Appodeal {
    public static final int INTERSTITIAL = 3;
    public static final int BANNER = 4;
    public static final int BANNER_BOTTOM = 8;
    public static final int REWARDED_VIDEO = 128;

    private static int initialized;
    private static int showing;
    private static boolean consent;
    private static RewardedVideoCallbacks rewardedVideoCallbacks;

    public static void initialize(Activity activity, String appKey, int adTypes, boolean hasConsent) {
        initialized |= adTypes;
        consent = hasConsent;
    }

    public static boolean isLoaded(int adType) {
        return (initialized & adType) == adType;
    }

    public static void setRewardedVideoCallbacks(RewardedVideoCallbacks callbacks) {
        rewardedVideoCallbacks = callbacks;
    }

    /** A bottom banner is a banner in another place. */
    public static boolean show(Activity activity, int adType) {
        if (!isLoaded(adType == BANNER_BOTTOM ? BANNER : adType))
            return false;
        if (adType == REWARDED_VIDEO) {
            if (rewardedVideoCallbacks != null) {
                rewardedVideoCallbacks.onRewardedVideoShown();
                rewardedVideoCallbacks.onRewardedVideoFinished(0, "");
                rewardedVideoCallbacks.onRewardedVideoClosed(true);
            }
            return true;
        }
        showing |= adType;
        return true;
    }

    public static void hide(Activity activity, int adType) {
        showing &= ~adType;
    }

    /** What the service would know: whether an advert of this type is on screen. */
    public static boolean isShowing(int adType) {
        return (showing & adType) == adType;
    }

    /** What the service would know: the consent to personalised adverts it was given. */
    public static boolean hasConsent() {
        return consent;
    }
}
