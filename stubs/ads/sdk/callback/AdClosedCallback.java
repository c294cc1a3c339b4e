// Stand-in for the ad SDK's callback (the real SDK is not served by any registry): see README, "Stand-ins".
package ads.sdk.callback;

/** Told when an interstitial ad has been closed. */
public interface AdClosedCallback {
    void onClosed();
}
