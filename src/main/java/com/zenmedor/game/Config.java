/*
 * Holds static settings that the activity reads when it runs: the debug flag, the Unity object and
 * method that receive reward results, the ad unit IDs, app identifiers, the distribution channel
 * and the wanted orientation. checkScreenOrientation compares the current orientation with
 * isPortrait and requests the other fixed orientation only when they differ.
 */
package com.zenmedor.game;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

public class Config {

    /**
     * When true, test device IDs are registered, toasts appear, the interstitial gap is a fixed 30
     * seconds and the banner switch is forced on.
     */
    public static boolean isDebug;
    /**
     * Method and GameObject named in UnitySendMessage; the payload is "1" when a reward was earned
     * and "0" otherwise.
     */
    public static String unityFuncAD="OnReward";
    public static String unityObjectAd="Garage";

    public static String AD_Interstitial_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";//插屏广告
    public static String AD_RewardedVideo_ID = "YOUR_REWARDED_AD_UNIT_ID";//激励视频
    public static String AD_BANNER_ID = "YOUR_BANNER_AD_UNIT_ID";
    public static String AD_Native_ID = "YOUR_NATIVE_AD_UNIT_ID";//原生广告

    /**
     * Returned unchanged by getProducts; it stays null until something assigns it.
     */
    public static String products;
    public static String appKey = "YOUR_APP_KEY";
    public static String appid = "YOUR_APP_ID";
    public static String AD_OPEN_ID = "YOUR_SPLASH_AD_UNIT_ID";//开屏广告

    public static boolean isPortrait = true;
    /**
     * Compared with "Google" to pick the remote interval key Timing_bcf_gg; any other value makes
     * the activity read Timing_bcf_cy.
     */
    public static String channel = "Huawei";//Google Huawei

    /**
     * A request is made only on mismatch, so an orientation that already matches leaves the
     * requested orientation untouched.
     */
    public static void checkScreenOrientation(Activity activity) {
        if(isPortrait) {
            int orientation = activity.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        else{
            int orientation = activity.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {// 竖屏
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
    }
}
