package app.base;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

import java.util.Arrays;

/**
 * Starts the game in a desktop window; with --editor, the level editor opens once loading ends.
 */
public class DesktopLauncher {
    /** Taller than the design height, so that the play screen shows the whole diamond start (707 of 500 px) */
    static final int WINDOW_HEIGHT = 720;

    public static void main(String[] args) {
        new Lwjgl3Application(createGame(args), createConfiguration());
    }

    public static PaperFoldingGame createGame(String... args) {
        return new PaperFoldingGame(Arrays.asList(args).contains("--editor"));
    }

    public static Lwjgl3ApplicationConfiguration createConfiguration() {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Paper Folding");
        config.setWindowedMode((int) PaperFoldingGame.WIDTH, WINDOW_HEIGHT);
        config.setForegroundFPS(60);
        return config;
    }
}
