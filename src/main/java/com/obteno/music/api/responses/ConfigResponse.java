/*
 * Reply to the config route: a success flag, a message, and Content holding the on/off switches,
 * the dialog and banner notifications, the pro package and several strings. It has public fields
 * and no constructor; Retrofit's converter builds it from the reply.
 */
package com.obteno.music.api.responses;

import com.obteno.music.backend.models.BannerNotification;
import com.obteno.music.backend.models.ProPackage;

public class ConfigResponse {
    public boolean success;
    public String message;
    public Content content;

    public static class Content {
        public boolean playMode, bannerAdStatus, interstitialAdStatus, proNotificationStatus,
                dialogNotificationStatus, bannerNotificationStatus, dataFromApiStatus,
                rewardedAdStatus, socialMediaStatus;
        public BannerNotification dialogNotification, bannerNotification;
        public ProPackage proPackage;
        public String rewardedAdTitle, facebook, instagram, youtube, convertBaseUrl;
    }
}
