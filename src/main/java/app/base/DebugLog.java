package app.base;

import com.badlogic.gdx.Gdx;

/**
 * Debug output, shown when the application's log level is debug.
 */
public class DebugLog {
    public static void log(Object message) {
        Gdx.app.debug("PaperFolding", String.valueOf(message));
    }
}
