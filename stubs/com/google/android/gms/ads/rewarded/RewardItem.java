// Stand-in for Google Mobile Ads: the reward that a rewarded ad hands over.
package com.google.android.gms.ads.rewarded;

public class RewardItem {
}
