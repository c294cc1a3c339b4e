/*
 * Drives the level editor end to end through GameHarness, as a player would. With --editor, the
 * game opens the editor on pack 1 level 1. The test then switches the paper shape with P, folds by
 * dragging, and checks reset and undo through the Folds label. It draws a target outline between
 * two N presses, and expects the hint button to leave one level file under paperama/s. That file
 * is read back with Json and played on the PLAY screen, where replaying its single fold must score
 * 100%.
 */
package app;

import app.base.ScreenType;
import app.data.LevelData;
import app.fx.SliceActor;
import app.screen.GameScreen;
import app.screen.LevelScreen;
import app.screen.LevelSelectScreen;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Json;
import org.junit.jupiter.api.Test;

import java.io.File;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class EditorTest {
    /**
     * Turns fractions of the paper actor's size into stage coordinates; for a 400x300 paper, (0.1,
     * 0.55) is local (40, 165) before conversion. Fractions outside 0..1 land beyond the paper, as
     * the outline corners do. Actors are read on the game thread through call.
     */
    private static Vector2 onPaper(GameHarness harness, GameScreen editor, float x, float y) {
        return harness.call(() -> {
            Actor paper = GameHarness.find(editor, a -> a instanceof SliceActor);
            return paper.localToStageCoordinates(new Vector2(x * paper.getWidth(), y * paper.getHeight()));
        });
    }

    /**
     * A drag whose start and end coincide sends touchDown, drags at the same point, then touchUp,
     * so the editor gets a tap at an exact stage point; harness.tap can only aim at an actor's
     * middle.
     */
    private static void tapAt(GameHarness harness, GameScreen editor, Vector2 point) {
        harness.drag(editor, point, point);
    }

    /**
     * The first polygon of the paper actor, read on the game thread.
     */
    private static float[] firstPolygon(GameHarness harness, GameScreen editor) {
        return harness.call(() -> ((SliceActor) GameHarness.find(editor, a -> a instanceof SliceActor)).getPolygons().first());
    }

    @Test
    void aLevelMadeInTheEditorReadsBackAndItsFoldsReplayToAFullScoreInPlay() {
        // Earlier files are removed so that the single file expected after the hint tap is this
        // run's; listFiles gives null when the folder does not exist yet.
        File saved = new File(System.getProperty("user.home"), "paperama/s");
        File[] old = saved.listFiles();
        if (old != null) {
            for (File file : old) {
                file.delete();
            }
        }
        // start deletes save.json, so this run has fresh progress.
        try (GameHarness harness = GameHarness.start("--editor")) {
            GameScreen editor = harness.waitForScreen(GameScreen.class);
            assertTrue(harness.shows(editor, GameHarness.labelled("Level 1: Half")));

            // The first P press must give a rectangle from x -0.5 to 1.5 and y 0 to 1. The shape
            // after the second press is kept to compare with the saved level's initial polygon.
            harness.key(Input.Keys.P);
            assertArrayEquals(new float[]{-0.5f, 0, 1.5f, 0, 1.5f, 1, -0.5f, 1}, firstPolygon(harness, editor));
            harness.key(Input.Keys.P);
            float[] diamond = firstPolygon(harness, editor);

            // fold the diamond's left part over to the right: reset and undo take it back
            Vector2 from = onPaper(harness, editor, 0.1f, 0.55f), to = onPaper(harness, editor, 0.7f, 0.55f);
            // From x 0.1 to 0.7 at the same height 0.55, so there is one fold.
            harness.drag(editor, from, to);
            assertEquals("1", LevelScreenTest.labelAfter(harness, editor, "Folds"));
            // Draws the paper with parentAlpha 0.5 and checks that the batch colour is restored.
            harness.assertDrawKeepsBatchColor(harness.call(() -> GameHarness.find(editor, a -> a instanceof SliceActor)));
            harness.tap(editor, LevelScreenTest.buttonStyled(harness, "btn_reset"));
            // Reset clears the fold count; undo after a fresh fold does the same, and a third drag
            // leaves one fold to save.
            assertEquals("0", LevelScreenTest.labelAfter(harness, editor, "Folds"));
            harness.drag(editor, from, to);
            harness.tap(editor, LevelScreenTest.buttonStyled(harness, "btn_undo"));
            assertEquals("0", LevelScreenTest.labelAfter(harness, editor, "Folds"));
            harness.drag(editor, from, to);
            assertEquals("1", LevelScreenTest.labelAfter(harness, editor, "Folds"));

            // N, then taps, draw the outline
            harness.key(Input.Keys.N);
            // Three corners, partly outside the paper, give the three outline points checked in
            // the saved file.
            for (float[] corner : new float[][]{{0.4f, -0.2f}, {1.2f, 0.5f}, {0.4f, 1.2f}}) {
                tapAt(harness, editor, onPaper(harness, editor, corner[0], corner[1]));
            }
            harness.key(Input.Keys.N);
            harness.tap(editor, LevelScreenTest.buttonStyled(harness, "btn_hint"));

            File[] files = saved.listFiles();
            assertEquals(1, files.length);
            LevelData level = new Json().fromJson(LevelData.class, new FileHandle(files[0]));
            assertEquals(1, level.getFolds().length);
            assertEquals(3, level.getPoints().length);
            // The saved initial polygon must equal the shape chosen with P.
            assertArrayEquals(diamond, level.getInitPolygons().first());

            harness.tap(editor, LevelScreenTest.buttonStyled(harness, "btn_level"));
            harness.waitForScreen(LevelSelectScreen.class);

            // played as the first level of the first pack
            LevelScreen play = harness.call(() -> ((LevelScreen) harness.game.getScreen(ScreenType.PLAY))
                    .loadLevel(1, harness.game.getLevelPacks().first(), level, false));
            harness.run(() -> harness.game.showScreen(ScreenType.PLAY));
            harness.waitForScreen(LevelScreen.class);
            LevelScreenTest.fold(harness, play, level.getFolds()[0]);
            assertEquals("100%", LevelScreenTest.labelAfter(harness, play, "Score"));
            // The Next button appears some frames after the score, hence the wait.
            harness.waitUntil(() -> harness.shows(play, GameHarness.labelled("Next")));
        }
    }
}
