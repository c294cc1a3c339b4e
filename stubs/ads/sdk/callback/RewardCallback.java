// Stand-in for the ad SDK's callback (the real SDK is not served by any registry): see README, "Stand-ins".
package ads.sdk.callback;

/** Told how a rewarded video ended. */
public interface RewardCallback {
    void onSkipped();

    void onRewarded(float amount);
}
