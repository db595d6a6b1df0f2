// Stand-in for Google Mobile Ads: a rewarded ad that loads at once (an empty ad unit id fails) and,
// once shown, is watched to the reward and closed by the viewer on the main thread.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;

public class RewardedAd {
    private FullScreenContentCallback callback = new FullScreenContentCallback() {};

    /**
     * The callback runs before load returns; Google's load answers later, asynchronously.
     */
    public static void load(Context context, String adUnitId, AdManagerAdRequest request, RewardedAdLoadCallback loadCallback) {
        if (adUnitId == null || adUnitId.isEmpty()) {
            loadCallback.onAdFailedToLoad(new LoadAdError(1, "Invalid ad unit id"));
        } else {
            loadCallback.onAdLoaded(new RewardedAd());
        }
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        new Handler(activity.getMainLooper()).post(() -> {
            callback.onAdShowedFullScreenContent();
            callback.onAdImpression();
            listener.onUserEarnedReward(new RewardItem());
            callback.onAdDismissedFullScreenContent();
        });
    }
}
