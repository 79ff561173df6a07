/*
 * Receives the app configuration as separate values with the same names as
 * ConfigResponse.Content's fields: on/off switches for play mode, ads, notifications, data source
 * and social links, the two notifications, the pro package, and strings for links and the convert
 * base URL.
 */
package com.obteno.music.api.callbacks;

import com.obteno.music.backend.models.BannerNotification;
import com.obteno.music.backend.models.ProPackage;

public interface ConfigCallback {
    void onResult(String message, boolean playMode, boolean bannerAdStatus, boolean interstitialAdStatus,
                  boolean proNotificationStatus, boolean dialogNotificationStatus,
                  boolean bannerNotificationStatus, boolean dataFromApiStatus,
                  BannerNotification dialogNotification, BannerNotification bannerNotification,
                  ProPackage proPackage, boolean rewardedAdStatus, String rewardedAdTitle,
                  boolean socialMediaStatus, String facebook, String instagram, String youtube,
                  String convertBaseUrl);

    void onError(String err);
}
