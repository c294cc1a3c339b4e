package app;

import app.base.DesktopLauncher;
import app.base.PaperFoldingGame;
import app.screen.BaseScreen;
import app.screen.SplashScreen;
import app.screen.TransitionScreen;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Runs the game as the launcher does, in a window (under Xvfb where there is no display), and acts on it as a player.
 */
public class GameHarness implements AutoCloseable {
    private static final long TIMEOUT_MS = 20000;

    public final PaperFoldingGame game;
    private final Thread thread;

    private GameHarness(String... args) {
        // Gdx.app still holds the previous test's application, so the wait is for it to change
        // rather than for it to be set.
        Application before = Gdx.app;
        game = DesktopLauncher.createGame(args);
        // The application's constructor runs the game loop until exit, so it needs a thread of its
        // own.
        thread = new Thread(() -> new Lwjgl3Application(game, DesktopLauncher.createConfiguration()), "game");
        thread.start();
        // Without this wait, calls posted through Gdx.app could reach the previous test's
        // application.
        waitUntil(() -> Gdx.app != before && Gdx.app != null);
    }

    /** Starts the game with no saved progress and waits for the screen that follows loading. */
    public static GameHarness start(String... args) {
        deleteProgress();
        return restart(args);
    }

    /** Starts the game on the progress saved so far and waits for the screen that follows loading. */
    public static GameHarness restart(String... args) {
        GameHarness harness = launch(args);
        harness.waitUntil(harness::idle);
        return harness;
    }

    /** Starts the game on the progress saved so far, without waiting for loading to end. */
    public static GameHarness launch(String... args) {
        return new GameHarness(args);
    }

    public static void deleteProgress() {
        new File(System.getProperty("user.home"), "paperama/save.json").delete();
    }

    /** @return whether a screen other than the splash and the page flip is showing */
    public boolean idle() {
        return call(() -> game.getScreen() instanceof BaseScreen && !(game.getScreen() instanceof TransitionScreen)
                && !(game.getScreen() instanceof SplashScreen));
    }

    /** Runs the task on the game's thread, between two frames. */
    public <T> T call(Callable<T> task) {
        // Posting from the game thread and then waiting would block that thread on itself, so the
        // task runs at once.
        if (Thread.currentThread() == thread) {
            try {
                return task.call();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        // Posted runnables run between frames on the game thread, where screens and actors may be
        // touched.
        CompletableFuture<T> result = new CompletableFuture<>();
        Gdx.app.postRunnable(() -> {
            try {
                result.complete(task.call());
            } catch (Throwable t) {
                result.completeExceptionally(t);
            }
        });
        try {
            // A frame that never comes fails the test after TIMEOUT_MS instead of hanging it.
            return result.get(TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void run(Runnable task) {
        call(() -> {
            task.run();
            return null;
        });
    }

    public void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (!condition.getAsBoolean()) {
            // A game thread that has died, for example from an exception, ends the wait at once
            // instead of after the full timeout.
            if (System.currentTimeMillis() > end || !thread.isAlive()) {
                throw new AssertionError("the game did not get there in time");
            }
            sleep(20);
        }
    }

    /** Waits until the page flip has ended on a screen of the type. */
    public <T extends BaseScreen> T waitForScreen(Class<T> type) {
        // While the page flips, the current screen is the TransitionScreen, so this only passes
        // once the flip has ended.
        waitUntil(() -> call(() -> type.isInstance(game.getScreen())));
        return type.cast(call(game::getScreen));
    }

    /** Lets the game run for a while (dialogs fade in, delayed actions run). */
    public void pause(long millis) {
        sleep(millis);
    }

    public boolean isRunning() {
        return thread.isAlive();
    }

    /** Waits for the game to end by itself. */
    public void awaitExit() {
        try {
            thread.join(TIMEOUT_MS);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void close() {
        if (thread.isAlive()) {
            // Exit must be asked for on the game thread; the join is bounded by TIMEOUT_MS.
            Gdx.app.postRunnable(() -> Gdx.app.exit());
            awaitExit();
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    // Finding actors

    public static Actor find(Stage stage, Predicate<Actor> predicate) {
        Actor found = find(stage.getRoot(), predicate);
        if (found == null) {
            throw new AssertionError("no such actor on " + stage.getClass().getSimpleName());
        }
        return found;
    }

    private static Actor find(Actor actor, Predicate<Actor> predicate) {
        if (predicate.test(actor)) {
            return actor;
        }
        if (actor instanceof Group) {
            Array<Actor> children = ((Group) actor).getChildren();
            // Children are searched last first, as hit() does, so the actor drawn on top is found
            // before those it covers.
            for (int i = children.size - 1; i >= 0; i--) {
                Actor found = find(children.get(i), predicate);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static Predicate<Actor> labelled(String text) {
        return a -> a instanceof Label && ((Label) a).getText().toString().equals(text)
                || a instanceof TextButton && ((TextButton) a).getText().toString().equals(text);
    }

    /** @return the image that shows the skin's region */
    public Predicate<Actor> imageOf(String region) {
        return a -> a instanceof Image && ((Image) a).getDrawable() instanceof TextureRegionDrawable
                && ((TextureRegionDrawable) ((Image) a).getDrawable()).getRegion() == game.skin.getRegion(region);
    }

    public boolean shows(Stage stage, Predicate<Actor> predicate) {
        // Only the actor's own visibility is checked, not that of its parents.
        return call(() -> find(stage.getRoot(), a -> predicate.test(a) && a.hasParent() && a.isVisible()) != null);
    }

    // Acting as a player: through the input processor that the window feeds

    /** Taps the middle of the actor. */
    public void tap(Stage stage, Predicate<Actor> predicate) {
        run(() -> {
            Actor actor = find(stage, predicate);
            Vector2 point = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
            stage.stageToScreenCoordinates(point);
            InputProcessor input = Gdx.input.getInputProcessor();
            // Screen coordinates have y pointing down; pointer 0 and button 0 stand for a single
            // touch. Down and up arrive in the same frame.
            input.touchDown((int) point.x, (int) point.y, 0, 0);
            input.touchUp((int) point.x, (int) point.y, 0, 0);
        });
    }

    /** Drags from one stage point to another, over a few frames. */
    public void drag(Stage stage, Vector2 from, Vector2 to) {
        int steps = 6;
        // Step 0 touches down at from, steps 1 to 6 drag, and step 7 lifts at to; the clamp keeps
        // step 7 at the end point.
        for (int i = 0; i <= steps + 1; i++) {
            final int step = i;
            run(() -> {
                // Each step is posted on its own, so the drag spreads over at least eight frames.
                Vector2 point = stage.stageToScreenCoordinates(new Vector2(from).lerp(to, Math.min(step, steps) / (float) steps));
                InputProcessor input = Gdx.input.getInputProcessor();
                if (step == 0) {
                    input.touchDown((int) point.x, (int) point.y, 0, 0);
                } else if (step <= steps) {
                    input.touchDragged((int) point.x, (int) point.y, 0);
                } else {
                    input.touchUp((int) point.x, (int) point.y, 0, 0);
                }
            });
        }
    }

    /** Draws the actor, faded as in a fading group, and asserts that the batch's colour is left as it was. */
    public void assertDrawKeepsBatchColor(Actor actor) {
        run(() -> {
            Color before = game.batch.getColor().cpy();
            game.batch.begin();
            // 0.5 is the parent alpha that a half-faded group would pass down.
            actor.draw(game.batch, 0.5f);
            game.batch.end();
            assertEquals(before, game.batch.getColor());
        });
    }

    public void key(int keycode) {
        run(() -> {
            Gdx.input.getInputProcessor().keyDown(keycode);
            Gdx.input.getInputProcessor().keyUp(keycode);
        });
    }
}
