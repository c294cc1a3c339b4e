// Stand-in for the ad service (no ad network here): see README, "Stand-ins".
// It has no ad to show: an interstitial closes at once and no video is available,
// unless a test's own call to setVideoAvailable gives it one.
package ads.sdk;

import ads.sdk.callback.AdClosedCallback;
import ads.sdk.callback.AdResultCallback;
import ads.sdk.callback.RewardCallback;

public class AdManager {
    private boolean videoAvailable;

    /** There is no banner to show or hide. */
    public void setAdVisible(boolean visible) {
    }

    /** There is no banner to pause. */
    public void setAdsPaused(boolean paused) {
    }

    /** For tests only: whether a video ad can be shown. */
    public void setVideoAvailable(boolean available) {
        videoAvailable = available;
    }

    public void showInterstitial(AdClosedCallback callback) {
        callback.onClosed();
    }

    public void showVideoAd(AdResultCallback callback) {
        callback.onResult(videoAvailable);
    }

    /** Plays the video to its end when there is one, for 3 hint points. */
    public void showRewardedVideo(RewardCallback callback) {
        if (videoAvailable) {
            videoAvailable = false;
            callback.onRewarded(3);
        } else {
            callback.onSkipped();
        }
    }
}
