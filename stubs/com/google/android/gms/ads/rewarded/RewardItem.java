// Stand-in for the ad service's reward: the code only receives it.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
