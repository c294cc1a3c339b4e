// Stand-in for the analytics service (no server here): see README, "Stand-ins". It logs what it is told.
package analytics;

import com.badlogic.gdx.Gdx;

public class Analytics {
    public void trackLevel(String levelKey) {
        Gdx.app.log("Analytics", "level " + levelKey);
    }
}
