/*
 * Each constant holds a constructor reference that ScreenManager calls the first time that screen
 * is asked for, and again after it is released. PLAY builds a LevelScreen and EDITOR builds a
 * GameScreen.
 */
package app.base;

import app.screen.BaseScreen;
import app.screen.GameScreen;
import app.screen.HomeScreen;
import app.screen.LevelPackScreen;
import app.screen.LevelScreen;
import app.screen.LevelSelectScreen;
import app.screen.SplashScreen;
import app.screen.StoreScreen;

import java.util.function.Supplier;

/**
 * The screens of the game, each with the way to create it.
 */
public enum ScreenType {
    SPLASH(SplashScreen::new),
    HOME(HomeScreen::new),
    LEVEL_PACK(LevelPackScreen::new),
    LEVEL_SELECT(LevelSelectScreen::new),
    PLAY(LevelScreen::new),
    STORE(StoreScreen::new),
    EDITOR(GameScreen::new);

    final Supplier<BaseScreen> factory;

    ScreenType(Supplier<BaseScreen> factory) {
        this.factory = factory;
    }
}
