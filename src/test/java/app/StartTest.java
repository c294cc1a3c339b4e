/*
 * Launches the game after deleting saved progress and follows it from the splash screen to home,
 * into the level packs and back, and out on a second Escape. A runnable that reposts itself
 * samples the splash label every frame while the splash shows, so the test can check that a
 * loading percentage was displayed. Home's buttons and a darkened flip page's draw are checked
 * along the way. After exit, the test checks that the game let go of its loaded assets and its
 * frame buffer's texture.
 */
package app;

import app.fx.RegionActor;
import app.screen.HomeScreen;
import app.screen.LevelPackScreen;
import app.screen.SplashScreen;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class StartTest {
    @Test
    void loadsThenShowsHomeWhosePlayFlipsToThePacksAndEscapeQuits() {
        GameHarness.deleteProgress();
        List<String> loading = new ArrayList<>();
        try (GameHarness harness = GameHarness.launch()) {
            // Note what the splash screen says on each frame while it shows
            harness.run(new Runnable() {
                @Override
                public void run() {
                    // Reposting through Gdx.app.postRunnable runs this again on a later frame;
                    // once the screen is no longer the splash, the chain stops.
                    if (harness.game.getScreen() instanceof SplashScreen) {
                        SplashScreen splash = (SplashScreen) harness.game.getScreen();
                        loading.add(((Label) GameHarness.find(splash, actor -> actor instanceof Label)).getText().toString());
                        Gdx.app.postRunnable(this);
                    }
                }
            });
            HomeScreen home = harness.waitForScreen(HomeScreen.class);
            // The list is read inside call, the way the harness reads game state, and at least one
            // sample must look like Loading: 42%.
            assertTrue(harness.call(() -> loading.stream().anyMatch(text -> text.matches("Loading: \\d+%"))), loading.toString());
            for (String button : new String[]{"btn_play", "btn_about", "btn_store"}) {
                assertTrue(harness.shows(home, harness.imageOf(button)), button);
            }
            assertTrue(harness.shows(home, actor -> "HomeScreen_btn_music".equals(actor.getName())));

            harness.tap(home, harness.imageOf("btn_play"));
            // Right after the tap the screen has already changed away from home, before the packs
            // screen is waited for.
            assertNotSame(home, harness.call(harness.game::getScreen));
            harness.waitForScreen(LevelPackScreen.class);
            // a page of the flip, drawn darkened, leaves the batch's colour as it found it
            RegionActor page = new RegionActor();
            page.setColor(Color.GRAY);
            harness.run(() -> page.setRegion(harness.game.skin.getRegion("paper")));
            harness.assertDrawKeepsBatchColor(page);

            harness.key(Input.Keys.ESCAPE);
            assertSame(home, harness.waitForScreen(HomeScreen.class));
            harness.key(Input.Keys.ESCAPE);
            // Escape on home ends the app rather than going anywhere.
            harness.awaitExit();
            assertFalse(harness.isRunning());
            // what the game held is let go
            assertEquals(0, harness.game.assets.getLoadedAssets());
            assertEquals(0, harness.game.frameBuffer.getColorBufferTexture().getTextureObjectHandle());
        }
    }
}
