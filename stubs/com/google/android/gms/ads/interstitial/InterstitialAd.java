// Stand-in for Google Mobile Ads: an interstitial that loads at once (an empty ad unit id fails) and,
// once shown, is watched and closed by the viewer on the main thread, or fails to show when the
// activity has lost the window focus (code 3).
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;

public class InterstitialAd {
    private FullScreenContentCallback callback = new FullScreenContentCallback() {};

    /**
     * The callback runs before load returns; Google's load answers later, asynchronously.
     */
    public static void load(Context context, String adUnitId, AdManagerAdRequest request, InterstitialAdLoadCallback loadCallback) {
        if (adUnitId == null || adUnitId.isEmpty()) {
            loadCallback.onAdFailedToLoad(new LoadAdError(1, "Invalid ad unit id"));
        } else {
            loadCallback.onAdLoaded(new InterstitialAd());
        }
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        new Handler(activity.getMainLooper()).post(() -> {
            if (!activity.hasWindowFocus()) {
                callback.onAdFailedToShowFullScreenContent(new AdError(3, "The app is not in the foreground"));
                return;
            }
            callback.onAdShowedFullScreenContent();
            callback.onAdImpression();
            callback.onAdDismissedFullScreenContent();
        });
    }
}
