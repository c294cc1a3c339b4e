// Stand-in for the ad SDK's callback (the real SDK is not served by any registry): see README, "Stand-ins".
package ads.sdk.callback;

/** Told whether a video ad is available. */
public interface AdResultCallback {
    void onResult(boolean success);
}
