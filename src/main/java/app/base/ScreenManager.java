package app.base;

import app.screen.BaseScreen;

import java.util.EnumMap;

/**
 * Creates each screen once, when it is first asked for.
 */
public class ScreenManager {
    private final EnumMap<ScreenType, BaseScreen> screens = new EnumMap<>(ScreenType.class);

    public BaseScreen get(ScreenType type) {
        return screens.computeIfAbsent(type, t -> t.factory.get());
    }

    /** Disposes the screen; it is created anew when next asked for. */
    public void release(ScreenType type) {
        BaseScreen screen = screens.remove(type);
        if (screen != null) {
            screen.dispose();
        }
    }
}
