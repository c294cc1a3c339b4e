/*
 * Plays levels end to end through taps and drags on the play screen. It checks the score, fold and
 * limit labels, the score and lock that winning stores in the save data, and the icons that level
 * select then shows. It also exercises the undo, hint, hint-purchase and reset dialogs. The static
 * helpers navigate from home to level select or to a level, turn a level's fold (an origin in
 * paper-relative units plus a direction) into a stage-space drag, and read labels, button styles
 * and atlas icons off the scene graph. The last test loads every level of every pack directly. It
 * checks each level's geometry against the window and that replaying its folds on a fresh
 * PercentShapeActor scores 100 percent.
 */
package app;

import app.base.LevelManager;
import app.data.LevelData;
import app.fx.PercentShapeActor;
import app.fx.Toast;
import app.screen.BaseScreen;
import app.screen.HomeScreen;
import app.screen.LevelPackScreen;
import app.screen.LevelScreen;
import app.screen.LevelSelectScreen;
import app.screen.StoreScreen;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import org.junit.jupiter.api.Test;

import java.util.function.Predicate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class LevelScreenTest {
    /** From home, through the packs, to the first pack's level select. */
    static LevelSelectScreen openLevelSelect(GameHarness harness) {
        harness.tap(harness.waitForScreen(HomeScreen.class), harness.imageOf("btn_play"));
        harness.tap(harness.waitForScreen(LevelPackScreen.class), GameHarness.labelled("Easy"));
        return harness.waitForScreen(LevelSelectScreen.class);
    }

    /** From home, through the packs and level select, to the level of the first pack. */
    static LevelScreen openLevel(GameHarness harness, int level) {
        harness.tap(openLevelSelect(harness), GameHarness.labelled("Level " + level));
        return harness.waitForScreen(LevelScreen.class);
    }

    /** Drags across the paper as a player folding along the fold would. */
    static void fold(GameHarness harness, LevelScreen screen, LevelData.Fold fold) {
        Vector2[] ends = harness.call(() -> {
            // The paper is the first PercentShapeActor found on the screen. The fold origin is
            // scaled by the paper's size, so an origin of (0.5, 0.5) on paper 400 by 300 lands at
            // local (200, 150) before it is mapped to the stage.
            Actor paper = GameHarness.find(screen, a -> a instanceof PercentShapeActor);
            Vector2 middle = paper.localToStageCoordinates(
                    new Vector2(fold.getOrigin().x * paper.getWidth(), fold.getOrigin().y * paper.getHeight()));
            // The drag runs 120 stage units either side of that point along the direction. scl
            // multiplies the direction as given, so a unit direction of (0, 1) gives a vertical
            // drag 240 long, centred on the origin.
            Vector2 half = new Vector2(fold.getDirection()).scl(120);
            return new Vector2[]{new Vector2(middle).sub(half), new Vector2(middle).add(half)};
        });
        harness.drag(screen, ends[0], ends[1]);
    }

    /**
     * Reads the label that directly follows a title label among its parent's children, as in a row
     * of Score and then its value. indexOf with identity true finds the title itself, and the cast
     * fails if the next child is not a Label.
     */
    static String labelAfter(GameHarness harness, BaseScreen screen, String title) {
        return harness.call(() -> {
            Actor titleLabel = GameHarness.find(screen, GameHarness.labelled(title));
            Group table = titleLabel.getParent();
            return ((Label) table.getChild(table.getChildren().indexOf(titleLabel, true) + 1)).getText().toString();
        });
    }

    static Predicate<Actor> buttonStyled(GameHarness harness, String style) {
        // Compares styles by identity with the skin's named style, so a button built from a copy
        // of that style would not match.
        return a -> a instanceof Button && ((Button) a).getStyle() == harness.game.skin.get(style, Button.ButtonStyle.class);
    }

    /** @return the name and index of the level's icon in the atlas */
    static String iconOf(GameHarness harness, LevelSelectScreen screen, int level) {
        return harness.call(() -> {
            // A level's entry is the parent of its label; its icon is the Image whose parent is
            // that same entry, searched across the whole stage.
            Group entry = GameHarness.find(screen, GameHarness.labelled("Level " + level)).getParent();
            Image icon = (Image) GameHarness.find(entry.getStage(), a -> a instanceof Image && a.getParent() == entry);
            AtlasRegion region = (AtlasRegion) ((TextureRegionDrawable) icon.getDrawable()).getRegion();
            // AtlasRegion.index is -1 for a region without an index, so an unindexed region gives
            // a string like level_lock-1, and a region star with index 3 gives star3.
            return region.name + region.index;
        });
    }

    @Test
    void foldingAlongTheSolutionWinsAndOpensTheNextLevel() {
        try (GameHarness harness = GameHarness.start()) {
            LevelScreen play = openLevel(harness, 1);
            assertTrue(harness.shows(play, harness.imageOf("tutorial1")));
            // Level 1 allows a single fold.
            assertEquals("1", labelAfter(harness, play, "Limit"));

            // loadLevelData takes a zero-based pack and a one-based level number, so (0, 1) is the
            // first pack's level 1.
            LevelData level = harness.call(() -> harness.game.loadLevelData(0, 1));
            fold(harness, play, level.getFolds()[0]);
            assertEquals("100%", labelAfter(harness, play, "Score"));
            assertEquals("1", labelAfter(harness, play, "Folds"));
            // Drawing the paper must leave the batch colour as it found it.
            harness.assertDrawKeepsBatchColor(harness.call(() -> GameHarness.find(play, a -> a instanceof PercentShapeActor)));
            // Next appears some time after the winning fold rather than at once, hence the wait.
            harness.waitUntil(() -> harness.shows(play, GameHarness.labelled("Next")));
            // Winning level 1 stores 100 in slot 0 and opens slot 1, which is level 2.
            assertEquals(100, harness.call(() -> harness.game.getSaveData().getScore(0)));
            assertFalse(harness.call(() -> harness.game.getSaveData().isLocked(1)));

            harness.pause(1500);
            harness.tap(play, GameHarness.labelled("Levels"));
            LevelSelectScreen levels = harness.waitForScreen(LevelSelectScreen.class);
            // After a 100 percent win, level 1 shows star3, level 2 is open but unscored (star0),
            // and level 3 is still locked.
            assertEquals("star3", iconOf(harness, levels, 1));
            assertEquals("star0", iconOf(harness, levels, 2));
            assertEquals("level_lock-1", iconOf(harness, levels, 3));

            // Won once, level 1 shows its tutorial no more
            harness.tap(levels, GameHarness.labelled("Level 1"));
            harness.waitForScreen(LevelScreen.class);
            assertFalse(harness.shows(play, harness.imageOf("tutorial1")));
        }
    }

    @Test
    void winningTheLastLevelOfAPackOpensTheNextPackWhereNextGoes() {
        try (GameHarness harness = GameHarness.start()) {
            // Opening slot 23 makes Level 24 playable.
            harness.run(() -> harness.game.getSaveData().setLocked(23, false));
            LevelSelectScreen levels = openLevelSelect(harness);
            harness.run(() -> {
                // Level 24 sits at the bottom of the list. setScrollPercentY(1) scrolls to the
                // end, and updateVisualScroll jumps the view there at once instead of animating,
                // so the tap lands on the entry.
                ScrollPane scroller = (ScrollPane) GameHarness.find(levels, a -> "LevelSelectScreen_sp".equals(a.getName()));
                scroller.setScrollPercentY(1);
                scroller.updateVisualScroll();
            });
            harness.tap(levels, GameHarness.labelled("Level 24"));
            LevelScreen play = harness.waitForScreen(LevelScreen.class);
            // Every fold of the level's solution is replayed, in order.
            for (LevelData.Fold fold : harness.call(() -> harness.game.loadLevelData(0, 24)).getFolds()) {
                fold(harness, play, fold);
            }
            assertEquals("100%", labelAfter(harness, play, "Score"));
            // Winning level 24 opens pack 1 along with its first slot, 24.
            assertFalse(harness.call(() -> harness.game.getLevelPacks().get(1).isLocked()));
            assertFalse(harness.call(() -> harness.game.getSaveData().isLocked(24)));

            harness.waitUntil(() -> harness.shows(play, GameHarness.labelled("Next")));
            harness.pause(1500);
            // Next from the end of a pack stays on the same play screen but loads the next pack's
            // level 1. The title and a limit equal to that level's fold count show this.
            harness.tap(play, GameHarness.labelled("Next"));
            harness.waitUntil(() -> !harness.shows(play, GameHarness.labelled("Next")));
            assertTrue(harness.shows(play, GameHarness.labelled("Level 1")));
            assertEquals(String.valueOf(harness.call(() -> harness.game.loadLevelData(1, 1)).getFolds().length),
                    labelAfter(harness, play, "Limit"));
        }
    }

    @Test
    void aWrongLastFoldAsksForEightyPercentAndUndoTakesItBack() {
        try (GameHarness harness = GameHarness.start()) {
            LevelScreen play = openLevel(harness, 1);
            // A vertical fold through the centre. With level 1's limit of one fold it is also the
            // last fold, and it does not reach the required score.
            LevelData.Fold wrong = new LevelData.Fold();
            wrong.setOrigin(new Vector2(0.5f, 0.5f));
            wrong.setDirection(new Vector2(0, 1));
            fold(harness, play, wrong);
            assertEquals("1", labelAfter(harness, play, "Folds"));
            // The requirement is shown on the screen and also as the toast.
            assertTrue(harness.shows(play, GameHarness.labelled("80% score required to advance")));
            assertEquals("80% score required to advance", harness.call(() -> Toast.toastLabel.getText().toString()));
            // The failed attempt leaves level 2's slot locked and level 1's score at zero.
            assertTrue(harness.call(() -> harness.game.getSaveData().isLocked(1)));
            assertEquals(0, harness.call(() -> harness.game.getSaveData().getScore(0)));

            // Undo brings the folds back to 0 and the score to 0 percent, with the level still on
            // screen.
            harness.tap(play, buttonStyled(harness, "btn_undo"));
            assertEquals("0", labelAfter(harness, play, "Folds"));
            assertEquals("0%", labelAfter(harness, play, "Score"));
            assertTrue(harness.shows(play, GameHarness.labelled("Level 1")));
            // the fold can be made again
            fold(harness, play, harness.call(() -> harness.game.loadLevelData(0, 1)).getFolds()[0]);
            assertEquals("100%", labelAfter(harness, play, "Score"));
        }
    }

    @Test
    void aHintSpendsAPointOnTheSolutionsNextFoldAndPreviousHintReplaysItFree() {
        try (GameHarness harness = GameHarness.start()) {
            // Opening slot 8 makes level 9 playable.
            harness.run(() -> harness.game.getSaveData().setLocked(8, false));
            LevelScreen play = openLevel(harness, 9);
            LevelData level = harness.call(() -> harness.game.loadLevelData(0, 9));
            // what the solution's first fold scores
            PercentShapeActor paper = new PercentShapeActor(new TextureRegion(), new TextureRegion(), new TextureRegion());
            float[] percent = new float[1];
            paper.setListener((value, finished) -> percent[0] = value);
            paper.setShape(level, false);
            paper.cut(level.getFolds()[0].getOrigin(), level.getFolds()[0].getDirection(), true, true);
            String firstFold = Math.round(percent[0]) + "%";

            harness.tap(play, buttonStyled(harness, "btn_hint"));
            harness.waitUntil(() -> harness.shows(play, GameHarness.labelled("Hint Points: 5")));
            harness.tap(play, GameHarness.labelled("Get Hint"));
            harness.waitUntil(() -> !harness.shows(play, GameHarness.labelled("Get Hint")));
            // Get Hint spends one point (5 to 4), records hint 1 against slot 8, and makes the
            // solution's first fold.
            assertEquals(4, harness.call(harness.game::getHints));
            assertEquals(1, harness.call(() -> harness.game.getSaveData().getHint(8)));
            assertEquals("1", labelAfter(harness, play, "Folds"));
            assertEquals(firstFold, labelAfter(harness, play, "Score"));

            // After undoing that fold, Previous Hint makes the same fold again, and the hint count
            // stays at 4.
            harness.tap(play, buttonStyled(harness, "btn_undo"));
            assertEquals("0", labelAfter(harness, play, "Folds"));
            harness.tap(play, buttonStyled(harness, "btn_hint"));
            harness.waitUntil(() -> harness.shows(play, GameHarness.labelled("Previous Hint")));
            harness.tap(play, GameHarness.labelled("Previous Hint"));
            harness.waitUntil(() -> !harness.shows(play, GameHarness.labelled("Previous Hint")));
            assertEquals("1", labelAfter(harness, play, "Folds"));
            assertEquals(firstFold, labelAfter(harness, play, "Score"));
            assertEquals(4, harness.call(harness.game::getHints));
        }
    }

    @Test
    void withNoHintPointsTheHintOffersPointsAndTheStore() {
        try (GameHarness harness = GameHarness.start()) {
            LevelScreen play = openLevel(harness, 1);
            // Hints are zeroed only after the level has opened, so the hint button brings up the
            // no-points dialog.
            harness.run(() -> harness.game.getSaveData().setHintCount(0));
            harness.tap(play, buttonStyled(harness, "btn_hint"));
            harness.waitUntil(() -> harness.shows(play, GameHarness.labelled("No Hint Points!")));

            // The purchase does not go through here: the dialog closes with a toast, and the
            // points stay at zero.
            harness.tap(play, GameHarness.labelled("+10 points (0.99$)"));
            harness.waitUntil(() -> !harness.shows(play, GameHarness.labelled("No Hint Points!")));
            assertEquals("The purchase did not go through", harness.call(() -> Toast.toastLabel.getText().toString()));
            assertEquals(0, harness.call(harness.game::getHints));

            harness.tap(play, buttonStyled(harness, "btn_hint"));
            harness.waitUntil(() -> harness.shows(play, GameHarness.labelled("No Hint Points!")));
            harness.tap(play, GameHarness.labelled("Store"));
            StoreScreen store = harness.waitForScreen(StoreScreen.class);
            harness.tap(store, harness.imageOf("btn_back"));
            // Back from the store returns to the same play screen, with the dialog no longer
            // showing.
            assertSame(play, harness.waitForScreen(LevelScreen.class));
            assertFalse(harness.shows(play, GameHarness.labelled("No Hint Points!")));
        }
    }

    @Test
    void resetShowsTheSupportDialogWhenDueElseOffersAVideoWhenThereIsOne() {
        try (GameHarness harness = GameHarness.start()) {
            LevelScreen play = openLevel(harness, 1);
            fold(harness, play, harness.call(() -> harness.game.loadLevelData(0, 1)).getFolds()[0]);
            harness.pause(1500);
            // Undo on the win dialog takes back the winning fold, and the dialog's Next goes away.
            harness.tap(play, GameHarness.labelled("Undo"));
            harness.waitUntil(() -> !harness.shows(play, GameHarness.labelled("Next")));

            // The first reset shows the support dialog. Hints stand at 8 at this point, and
            // declining leaves them there.
            harness.tap(play, buttonStyled(harness, "btn_reset"));
            assertEquals("0", labelAfter(harness, play, "Folds"));
            assertTrue(harness.shows(play, GameHarness.labelled("Support Us")));
            assertEquals(8, harness.call(harness.game::getHints));
            harness.tap(play, GameHarness.labelled("No"));
            harness.waitUntil(() -> !harness.shows(play, GameHarness.labelled("Support Us")));

            // Not due again: no video to offer
            harness.tap(play, buttonStyled(harness, "btn_reset"));
            // A short pause gives any dialog time to appear before the test asserts that none did.
            harness.pause(300);
            assertFalse(harness.shows(play, GameHarness.labelled("Support Us")));
            assertFalse(harness.shows(play, GameHarness.labelled("3 Hints")));

            // With a video available, reset offers 3 hints, and Yes raises the count from 8 to 11
            // with a toast.
            harness.run(() -> harness.game.adManager.setVideoAvailable(true));
            harness.tap(play, buttonStyled(harness, "btn_reset"));
            harness.waitUntil(() -> harness.shows(play, GameHarness.labelled("3 Hints")));
            harness.tap(play, GameHarness.labelled("Yes"));
            harness.waitUntil(() -> harness.call(harness.game::getHints) == 11);
            assertEquals("You received 3 hints for viewing video!", harness.call(() -> Toast.toastLabel.getText().toString()));
        }
    }

    @Test
    void everyLevelLiesInTheWindowWithItsTargetLeftOfTheButtonsAndItsFoldsReplayToAFullScore() {
        try (GameHarness harness = GameHarness.start()) {
            LevelScreen play = openLevel(harness, 1);
            harness.run(() -> {
                Actor paper = GameHarness.find(play, a -> a instanceof PercentShapeActor);
                // Target points must lie left of 820 design units, scaled to this screen by
                // scaleX, while the starting paper need only stay inside the window.
                float buttons = harness.game.scaleX(play, 820);
                for (int pack = 0; pack < harness.game.getLevelPacks().size; pack++) {
                    for (int number = 1; number <= LevelManager.LEVELS_PER_PACK; number++) {
                        String name = "level " + (pack + 1) + "/" + number;
                        LevelData level = harness.game.loadLevelData(pack, number);
                        // A level without initial polygons starts from the unit square, given as
                        // x,y pairs (0,0), (1,0), (1,1), (0,1).
                        Array<float[]> start = level.getInitPolygons().isEmpty()
                                ? Array.with(new float[]{0, 0, 1, 0, 1, 1, 0, 1}) : level.getInitPolygons();
                        for (float[] polygon : start) {
                            for (int i = 0; i < polygon.length; i += 2) {
                                assertInside(paper, polygon[i], polygon[i + 1], play.getWidth(), play.getHeight(), name);
                            }
                        }
                        // A target needs at least three points to enclose an area.
                        assertTrue(level.getPoints().length > 2, name);
                        for (Vector2 point : level.getPoints()) {
                            assertInside(paper, point.x, point.y, buttons, play.getHeight(), name);
                        }
                        // A fresh actor per level ensures each replay starts from that level's own
                        // shape. Each fold must cut, and the result must round to 100.
                        PercentShapeActor replay = new PercentShapeActor(new TextureRegion(), new TextureRegion(), new TextureRegion());
                        replay.setShape(level, false);
                        for (LevelData.Fold fold : level.getFolds()) {
                            assertTrue(replay.cut(fold.getOrigin(), fold.getDirection(), true, true), name);
                        }
                        assertEquals(100, Math.round(replay.getPercent()), name);
                    }
                }
            });
        }
    }

    /** Places the paper's point on the stage as the play screen does. */
    private static void assertInside(Actor paper, float x, float y, float width, float height, String level) {
        // Coordinates are paper-relative, from 0 to 1: (0.5, 1) on paper 400 by 300 maps to local
        // (200, 300) and then to the stage. The check includes both bounds.
        Vector2 point = paper.localToStageCoordinates(new Vector2(x * paper.getWidth(), y * paper.getHeight()));
        assertTrue(point.x >= 0 && point.x <= width && point.y >= 0 && point.y <= height, level + " at " + point);
    }
}
