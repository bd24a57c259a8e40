// Stand-in for Google Mobile Ads (not served here): the reward handed over when a rewarded ad is watched.
package com.google.android.gms.ads.rewarded;

public class RewardItem {
}
