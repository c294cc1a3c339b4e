/*
 * Drives the running game through its menus to check that, on a fresh start, the first pack and
 * its first level can be entered, while tapping a locked pack or level only raises a toast and
 * leaves the same screen showing. It also checks that Escape walks back from the level to home
 * through the very screen objects met on the way in. A second test writes progress into the save
 * data and marks it dirty. It then polls the external save file until the write shows, and
 * restarts the game to read the progress back. Reads of game state go through the harness's call
 * or run.
 */
package app;

import app.data.SaveData;
import app.fx.Toast;
import app.screen.HomeScreen;
import app.screen.LevelPackScreen;
import app.screen.LevelScreen;
import app.screen.LevelSelectScreen;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Json;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class LevelPackTest {
    /**
     * Checks the toast's text and also that the toast label sits on the current screen's stage, so
     * a toast left behind on a screen the game has moved away from fails even when its text
     * matches.
     */
    private static void assertToast(GameHarness harness, String text) {
        assertEquals(text, harness.call(() -> Toast.toastLabel.getText().toString()));
        assertSame(harness.call(harness.game::getScreen), harness.call(() -> Toast.toastLabel.getStage()));
    }

    /** Nothing lies over the back button: a touch anywhere on it reaches it. */
    private static void assertBackButtonUncovered(GameHarness harness, Stage screen) {
        // Probes one unit inside each horizontal end of the button at half its height; for a
        // button 80 wide the probes are at local x 1 and 79. Stage.hit with touchable true returns
        // the topmost touchable actor, so anything overlapping either end returns a different
        // actor and fails.
        harness.run(() -> {
            Actor back = GameHarness.find(screen, harness.imageOf("btn_back"));
            for (float x : new float[]{1, back.getWidth() - 1}) {
                Vector2 point = back.localToStageCoordinates(new Vector2(x, back.getHeight() / 2));
                assertSame(back, screen.hit(point.x, point.y, true));
            }
        });
    }

    @Test
    void onAFirstStartOnlyTheFirstLevelOfTheFirstPackIsOpen() {
        try (GameHarness harness = GameHarness.start()) {
            HomeScreen home = harness.waitForScreen(HomeScreen.class);
            harness.tap(home, harness.imageOf("btn_play"));
            LevelPackScreen packs = harness.waitForScreen(LevelPackScreen.class);
            // Both packs are listed, even though Hard cannot be entered yet.
            assertTrue(harness.shows(packs, GameHarness.labelled("Easy")));
            assertTrue(harness.shows(packs, GameHarness.labelled("Hard")));

            assertBackButtonUncovered(harness, packs);
            harness.tap(packs, GameHarness.labelled("Hard"));
            assertToast(harness, "This pack is locked!");
            // The locked pack must leave the pack screen in place as the same instance.
            assertSame(packs, harness.call(harness.game::getScreen));

            harness.tap(packs, GameHarness.labelled("Easy"));
            LevelSelectScreen levels = harness.waitForScreen(LevelSelectScreen.class);
            assertBackButtonUncovered(harness, levels);
            harness.tap(levels, GameHarness.labelled("Level 2"));
            assertToast(harness, "This level is locked!");
            // The locked level likewise leaves level select showing.
            assertSame(levels, harness.call(harness.game::getScreen));

            harness.tap(levels, GameHarness.labelled("Level 1"));
            LevelScreen play = harness.waitForScreen(LevelScreen.class);
            assertTrue(harness.shows(play, GameHarness.labelled("Level 1")));

            // Back: from the level (no fold to undo) to level select, to the packs, home
            harness.key(Input.Keys.ESCAPE);
            // assertSame shows that Escape returns to the earlier screen instances, not to newly
            // built ones.
            assertSame(levels, harness.waitForScreen(LevelSelectScreen.class));
            harness.key(Input.Keys.ESCAPE);
            assertSame(packs, harness.waitForScreen(LevelPackScreen.class));
            harness.key(Input.Keys.ESCAPE);
            assertSame(home, harness.waitForScreen(HomeScreen.class));
        }
    }

    @Test
    void progressMarkedDirtyIsWrittenAndReadBackAfterARestart() {
        // Save slots are indexed from zero, with level 1 at slot 0, so 23 and 24 are the 24th and
        // 25th slots, which the names take as the end of the first pack and the start of the
        // second.
        int lastOfFirstPack = 23, firstOfSecondPack = 24;
        try (GameHarness harness = GameHarness.start()) {
            harness.run(() -> {
                SaveData data = harness.game.getSaveData();
                data.setScore(lastOfFirstPack, 91);
                data.setLocked(firstOfSecondPack, false);
                data.setHintCount(7);
                // Only markDirty requests the write; nothing here forces a save, so the wait below
                // polls the file instead of assuming when it lands.
                harness.game.markDirty();
            });
            // written at the end of that frame
            harness.waitUntil(() -> harness.call(() -> new Json().fromJson(SaveData.class,
                    Gdx.files.external("paperama/save.json")).getScore(lastOfFirstPack) == 91));
        }
        // A second game instance must see what the first one wrote to the file.
        try (GameHarness harness = GameHarness.restart()) {
            harness.run(() -> {
                SaveData data = harness.game.getSaveData();
                assertEquals(91, data.getScore(lastOfFirstPack));
                assertFalse(data.isLocked(firstOfSecondPack));
                // The slot after the opened one stays locked, so the save kept each flag on its
                // own rather than opening everything after it.
                assertTrue(data.isLocked(firstOfSecondPack + 1));
                assertEquals(7, data.getHintCount());
                // Pack 1's lock follows the save: opening its first slot is enough for the pack to
                // report unlocked.
                assertFalse(harness.game.getLevelPacks().get(1).isLocked());
            });
        }
    }
}
