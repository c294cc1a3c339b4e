/*
 * Runs the paper-folding level screen. It builds the background, a message line, a right-hand
 * column of Undo, Reset, Hint and Levels buttons, a left-hand column of score, fold and limit
 * badges, and the paper actor. A screen-wide gesture listener turns each drag into a fold line
 * across the paper: it previews the fold while the finger moves and commits it on release.
 * Committed folds are kept in a list that shrinks together with the paper's own undo. The paper
 * reports coverage back through onPercentChanged. start must run before any play, because every
 * listener relies on the level, pack and index fields it sets; keys N and P switch to point
 * drawing and cycle the starting shape.
 */
package app.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.TimeUtils;

import java.util.Random;

import app.base.DimOnPressListener;
import app.base.ScreenType;
import app.base.SoundManager;
import app.data.LevelData;
import app.data.LevelInfo;
import app.fx.PercentShapeActor;
import app.fx.SliceActor;

public class GameScreen extends BaseScreen implements PercentShapeActor.ProgressListener {
    /**
     * Border, fill and shadow palettes are read in parallel through one shared colorIndex, so the
     * three arrays must keep the same length and order; each holds 11 entries, and start picks one
     * index at random on every level start.
     */
    private static final Color[] BORDER_COLORS = {
            Color.valueOf("BC0044"),
            Color.valueOf("BC0044"),
            Color.valueOf("7300DE"),
            Color.valueOf("5800FF"),
            Color.valueOf("FB0055"),
            Color.valueOf("FF00E3"),
            Color.valueOf("C87A00"),
            Color.valueOf("F87100"),
            Color.valueOf("12AFFF"),
            Color.valueOf("1D4AFF"),
            Color.valueOf("FFA800"),
    };
    private static final Color[] FILL_COLORS = {
            Color.valueOf("F00035"),
            Color.valueOf("EA0054"),
            Color.valueOf("9522FF"),
            Color.valueOf("955DFF"),
            Color.valueOf("FF5D94"),
            Color.valueOf("FF5DED"),
            Color.valueOf("E28F0C"),
            Color.valueOf("FFA75D"),
            Color.valueOf("5DC8FF"),
            Color.valueOf("5D7DFF"),
            Color.valueOf("FFD014"),
    };
    private static final Color[] SHADOW_COLORS = {
            Color.valueOf("9c0022"),
            Color.valueOf("980036"),
            Color.valueOf("5c0ba6"),
            Color.valueOf("4c1ea6"),
            Color.valueOf("a61e4c"),
            Color.valueOf("a61e95"),
            Color.valueOf("935b04"),
            Color.valueOf("a65c1e"),
            Color.valueOf("1e76a6"),
            Color.valueOf("1e39a6"),
            Color.valueOf("a68607"),
    };

    private int colorIndex = 0;
    /**
     * Folds committed since the last start, in order; undo pops the last one and saveLevel writes
     * them all out.
     */
    private Array<LevelData.Fold> folds = new Array<LevelData.Fold>();
    /**
     * Points tapped in draw mode, stored in paper units (0 to 1 across the paper); start clears
     * them, and so does switching draw mode on.
     */
    private Array<Vector2> touchPoints = new Array<Vector2>();

    /**
     * Shape codes cycled by the P key; shapeIndex starts at 0 and is advanced before use, so the
     * first press selects code 1.
     */
    private static final int[] SHAPES = {0, 1, 2,};
    private int shapeIndex = 0;

    /**
     * When true, presses add trail points instead of folding; N toggles it and start switches it
     * off.
     */
    private boolean drawMode = false;
    private long lastTouchTime = -1;
    private Random random = new Random();

    /**
     * Label which shows percent cover.
     */
    private Label percentLabel;
    /**
     * Label which shows the number of folds.
     */
    private Label foldsLabel;
    /**
     * Label which shows the limit of folds.
     */
    private Label limitLabel;
    /**
     * Message label.
     */
    private Label messageLabel;
    /**
     * The percent of ground covered
     */
    int percent;
    /**
     * The number of folds consumed.
     */
    private int foldCount;
    /**
     * fold limit of the level.
     */
    private int foldLimit;
    /**
     * Current level data.
     */
    private LevelData level;
    private LevelInfo levelPack;
    private int levelIndex;

    /**
     * The paper actor
     */
    private SliceActor paper;

    /**
     * Helper fields
     */
    private Vector2 downPos;
    /**
     * downPos holds the stage point where the current gesture began; the other three are scratch
     * vectors overwritten on every pan and release, so anything kept past one event must copy
     * them.
     */
    private Vector2 currentPos;
    private Vector2 scaledPos;
    private Vector2 direction;

    /**
     * Builds the whole widget tree once; positions come from game.scaleX and game.scaleY applied
     * to design coordinates, and the paper is placed relative to the message label, so the label
     * must be positioned before it.
     */
    public GameScreen() {

        // Background
        Image background = new Image(game.assets.get("data/graphics/bg_play.jpg", Texture.class));
        addActor(background);
        background.setFillParent(true);

        messageLabel = new Label("", game.skin, "violet");
        // With touch disabled, the label is never the hit target for presses over it.
        messageLabel.setTouchable(Touchable.disabled);
        messageLabel.setY(game.scaleY(this, 594));
        addActor(messageLabel);

        // Right side controls
        float pad = game.scaleY(this, 25);
        Table rightControls = new Table(game.skin);
        rightControls.add("Undo", "violet");
        rightControls.row();
        Actor undoBtn = new Button(game.skin, "btn_undo");
        rightControls.add(undoBtn);

        rightControls.row().spaceTop(pad);
        rightControls.add("Reset", "violet");
        rightControls.row();
        Actor resetBtn = new Button(game.skin, "btn_reset");
        rightControls.add(resetBtn);

        rightControls.row().spaceTop(pad);
        rightControls.add("Hint", "violet");
        rightControls.row();
        Actor hintBtn = new Button(game.skin, "btn_hint");
        rightControls.add(hintBtn);

        rightControls.row().spaceTop(pad);
        rightControls.add("Levels", "violet");
        rightControls.row();
        Actor levelBtn = new Button(game.skin, "btn_level");
        rightControls.add(levelBtn);

        rightControls.pack();
        rightControls.setX(game.scaleX(this, 820));
        // Centres the packed column vertically by its preferred height; x is fixed at the design
        // column 820.
        rightControls.setY((getHeight() - rightControls.getPrefHeight()) / 2);
        addActor(rightControls);
        // pad is reused with a larger design value for the spacing of the score column.
        pad = game.scaleY(this, 30);

        // Score label
        Table scoreControls = new Table(game.skin);
        scoreControls.add("Score", "violet");
        scoreControls.row();
        percentLabel = new Label("0%", game.skin, "lbl_score");
        percentLabel.setFontScale(0.8f);
        percentLabel.setAlignment(Align.center);
        // Each value cell is sized to its label style's background minimum size, so the badge
        // keeps its full size however short the text is.
        scoreControls.add(percentLabel).width(percentLabel.getStyle().background.getMinWidth()).height(percentLabel.getStyle().background.getMinHeight());

        scoreControls.row().spaceTop(pad);
        scoreControls.add("Folds", "violet");
        scoreControls.row();
        foldsLabel = new Label("0", game.skin, "lbl_folds");
        foldsLabel.setAlignment(Align.center);
        scoreControls.add(foldsLabel).width(foldsLabel.getStyle().background.getMinWidth()).height(foldsLabel.getStyle().background.getMinHeight());

        scoreControls.row().spaceTop(pad);
        scoreControls.add("Limit", "violet");
        scoreControls.row();
        limitLabel = new Label("0", game.skin, "lbl_limit");
        limitLabel.setAlignment(Align.center);
        scoreControls.add(limitLabel).width(limitLabel.getStyle().background.getMinWidth()).height(limitLabel.getStyle().background.getMinHeight());
        scoreControls.pack();
        scoreControls.setY((getHeight() - scoreControls.getPrefHeight()) / 2);
        addActor(scoreControls);

        // Control button listeners
        resetBtn.addListener(new DimOnPressListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                reset();
            }
        });

        levelBtn.addListener(new DimOnPressListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                openLevelSelect();
            }
        });

        hintBtn.addListener(new DimOnPressListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                saveLevel();
            }
        });

        undoBtn.addListener(new DimOnPressListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                undo();
            }
        });

        // Create and add paper
        paper = new SliceActor(game.skin.getRegion("paper"), game.skin.getRegion("border"), game.skin.getRegion("border_thick"));
        paper.setSize(400, 400);
        paper.setListener(this);
        // Centres the 400 by 400 paper horizontally, and vertically within the band below the
        // message label; with the label at y 594 the paper's bottom lands at (594 - 400) / 2 = 97.
        paper.setPosition((getWidth() - paper.getWidth()) / 2, (messageLabel.getY() - paper.getHeight()) / 2);
        addActor(paper);

        // Gesture listener on the screen which folds the paper
        addListener(new ActorGestureListener() {
            @Override
            public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
                // Events a child actor has already handled, such as a button press, are skipped so
                // pressing a control never folds the paper; draw mode also bypasses folding.
                if (event.isHandled()) return;
                if (drawMode) return;

                super.pan(event, x, y, deltaX, deltaY);

                // The fold line passes through the midpoint of the drag and runs along its
                // direction; moves of 0.5 stage units or less are ignored, which also avoids
                // normalising a zero vector.
                direction.set(x, y).sub(downPos);
                if (direction.len() > 0.5f) {
                    currentPos.set(x, y);
                    scaledPos.set(currentPos);
                    scaledPos.add(downPos).scl(0.5f);

                    paper.stageToLocalCoordinates(scaledPos);
                    // Dividing by the paper size turns local coordinates into paper units.
                    // Example: a drag from (100,100) to (300,100) with the paper at (200,50) gives
                    // midpoint (200,100), local (0,50), scaled (0,0.125) and direction (1,0).
                    scaledPos.scl(1f / paper.getWidth(), 1f / paper.getHeight());
                    direction.nor();

                    // Called for feedback
                    paper.cut(scaledPos, direction, false, true);
                    lastTouchTime = TimeUtils.millis();

                }
            }

            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (event.isHandled()) return;
                // downPos is recorded in both modes, so pan and touchUp always measure from the
                // latest press.
                downPos.set(x, y);

                if (drawMode) {
                    // A fresh vector is needed for each point because each one is kept in
                    // touchPoints; the whole trail is handed to the paper after every addition.
                    Vector2 touch = new Vector2();
                    touch.set(x, y);
                    paper.stageToLocalCoordinates(touch);
                    touch.scl(1f / paper.getWidth(), 1f / paper.getHeight());
                    touchPoints.add(touch);
                    paper.setTrail(touchPoints);
                }

                super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (event.isHandled()) return;
                if (drawMode) return;

                super.touchUp(event, x, y, pointer, button);

                // Recomputes the same midpoint and normalised direction from the release position
                // and commits that line.
                direction.set(x, y).sub(downPos);
                if (direction.len() > 0.5f) {
                    currentPos.set(x, y);
                    scaledPos.set(currentPos).add(downPos).scl(0.5f);
                    paper.stageToLocalCoordinates(scaledPos);
                    scaledPos.scl(1f / paper.getWidth(), 1f / paper.getHeight());
                    direction.nor();

                    // Do the actual cut with full feedback
                    if (paper.cut(scaledPos, direction, true, true)) {
                        // Only a cut the paper accepts is recorded. Origin and direction are
                        // copied because scaledPos and direction are overwritten by the next
                        // gesture.
                        LevelData.Fold fold = new LevelData.Fold();
                        fold.setOrigin(new Vector2(scaledPos));
                        fold.setDirection(new Vector2(direction));
                        folds.add(fold);
                        setFolds(foldCount + 1);
                        game.sounds.playSound(SoundManager.SoundEffect.Success);
                    }

                    lastTouchTime = TimeUtils.millis();
                }
            }
        });

        // Add input listener.
        addListener(new InputListener() {
            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                // N toggles draw mode. Entering it discards earlier trail points; leaving it keeps
                // them, so saveLevel can still write them.
                if (keycode == Input.Keys.N) {
                    drawMode = !drawMode;
                    if (drawMode) {
                        touchPoints.clear();
                    }
                    return true;
                } else if (keycode == Input.Keys.P) {
                    // Advances cyclically: 0, 1, 2, then back to 0.
                    shapeIndex++;
                    if (shapeIndex >= SHAPES.length) shapeIndex = 0;
                    Array<float[]> initPolygons;
                    if (SHAPES[shapeIndex] == 0) {
                        initPolygons = new Array<float[]>();
                        // Code 0 is the unit square covering the paper.
                        initPolygons.add(new float[]{0, 0, 1, 0, 1, 1, 0, 1});
                        level.setInitPolygons(initPolygons);
                    } else if (SHAPES[shapeIndex] == 1) {
                        initPolygons = new Array<float[]>();
                        // Code 1 is a 2 by 1 rectangle reaching half a paper width past each side.
                        initPolygons.add(new float[]{-0.5f, 0, 1.5f, 0, 1.5f, 1, -0.5f, 1});
                        level.setInitPolygons(initPolygons);
                    } else if (SHAPES[shapeIndex] == 2) {
                        initPolygons = new Array<float[]>();
                        // Code 2 is a unit square rotated 45 degrees and centred on (0.5, 0.5).
                        // With adjust at about 0.207, the corners are (0.5, -0.207), (1.207, 0.5),
                        // (0.5, 1.207) and (-0.207, 0.5), and each side has length 1.
                        float sqrt2 = (float) Math.sqrt(2);
                        float adjust = sqrt2 / 2 - 0.5f;
                        float[] polygon = new float[]{
                                sqrt2 / 2 - adjust, -adjust,
                                sqrt2 - adjust, sqrt2 / 2 - adjust,
                                sqrt2 / 2 - adjust, sqrt2 - adjust,
                                -adjust, sqrt2 / 2 - adjust
                        };
                        initPolygons.add(polygon);
                        level.setInitPolygons(initPolygons);
                    }

                    // The shape is written into the current LevelData object itself, so later
                    // resets keep it; this restart passes fromCreate false, where reset passes
                    // true.
                    start(levelIndex, levelPack, level, false);

                    return true;
                } else {
                    return super.keyDown(event, keycode);
                }
            }
        });

        // The scratch vectors are created after the listeners are attached; this works because the
        // listeners only read them when input arrives after construction.
        downPos = new Vector2();
        currentPos = new Vector2();
        scaledPos = new Vector2();
        direction = new Vector2();
    }

    /**
     * Java Script Object Notation(Json) object
     */
    Json json = new Json();

    /**
     * Keeps foldCount and the folds badge in step; every change to the count in this class goes
     * through here.
     */
    private void setFolds(int folds) {
        foldCount = folds;
        foldsLabel.setText(String.valueOf(folds));

    }

    /**
     * Packs the label to its new text width before centring it horizontally on the screen.
     */
    private void setMessage(String message) {
        messageLabel.setText(message);
        messageLabel.pack();
        messageLabel.setX((getWidth() - messageLabel.getPrefWidth()) / 2);
    }

    /**
     * Opens level select screen;
     */
    private void openLevelSelect() {
        // The level select screen is given the current pack and refreshed before it is shown.
        LevelSelectScreen levelSelectScreen = (LevelSelectScreen) game.getScreen(ScreenType.LEVEL_SELECT);
        levelSelectScreen.setLevelInfo(levelPack);
        levelSelectScreen.invalidate();
        game.showScreen(ScreenType.LEVEL_SELECT);
    }

    /**
     * Run by the Hint button. It writes the level's starting polygons, the committed folds, the
     * draw-mode points and the paper's present polygons as JSON to a new external-storage file
     * named by the current millisecond time.
     */
    private void saveLevel() {
        LevelData saved = new LevelData();
        saved.setInitPolygons(level.getInitPolygons());
        saved.setFolds(folds.toArray(LevelData.Fold.class));
        saved.setPoints(touchPoints.toArray(Vector2.class));
        saved.setPolygons(paper.getPolygons());
        json.toJson(saved, LevelData.class, Gdx.files.external("paperama/s/" + TimeUtils.millis() + ".txt"));
    }

    /**
     * Works only when the paper reports that it undid a fold. It then resumes ads, lowers the
     * count, cancels message actions, restores full opacity, shows the level title again, rereads
     * coverage from the paper and drops the last recorded fold. It returns false with nothing
     * changed when there is nothing to undo, and goBack relies on that.
     */
    private boolean undo() {
        if (paper.undo()) {
            game.adManager.setAdsPaused(false);
            setFolds(foldCount - 1);
            messageLabel.clearActions();
            messageLabel.getColor().a = 1f;
            setMessage(String.format("Level %1$d: %2$s", levelIndex, level.getName()));
            percent = Math.round(paper.getPercent());
            percentLabel.setText(percent + "%");
            folds.pop();
            return true;
        }

        return false;
    }

    /**
     * Restarts the same level with fromCreate true, after resuming ads and restoring the message
     * opacity.
     */
    private void reset() {
        game.adManager.setAdsPaused(false);
        messageLabel.getColor().a = 1f;
        start(levelIndex, levelPack, level, true);
    }

    /**
     * Resets all per-attempt state, reports the level to analytics, stores the level, pack and
     * index, picks a random palette entry, refreshes the labels and finally loads the paper. The
     * fields are set before loadLevel and paper.load so that both see the new level. It returns
     * this for chaining.
     */
    public GameScreen start(int levelIndex, LevelInfo levelPack, LevelData level, boolean fromCreate) {
        folds.clear();
        touchPoints.clear();
        drawMode = false;

        game.getAnalytics().trackLevel(game.getLevelKey(levelPack.getIndex(), levelIndex));
        this.level = level;
        this.levelIndex = levelIndex;
        this.levelPack = levelPack;
        messageLabel.clearActions();
        messageLabel.getColor().a = 1f;
        colorIndex = random.nextInt(FILL_COLORS.length);
        paper.setColors(FILL_COLORS[colorIndex], BORDER_COLORS[colorIndex], SHADOW_COLORS[colorIndex]);
        loadLevel(levelIndex, level);
        paper.load(level, fromCreate);
        return this;
    }

    @Override
    public void onPercentChanged(float percent, boolean perfect) {
        // The paper's float coverage is rounded for display; Math.round turns 66.5 into 67 and
        // 66.4 into 66.
        this.percent = Math.round(percent);
        percentLabel.setText(this.percent + "%");
    }

    /**
     * Shows the level title and resets the count to 0. The limit is the length of the level's own
     * fold list, so a level that stores 3 folds shows a limit of 3.
     */
    public void loadLevel(int levelIndex, LevelData level) {
        setMessage(String.format("Level %1$d: %2$s", levelIndex, level.getName()));
        foldLimit = level.getFolds().length;
        setFolds(0);
        limitLabel.setText(String.valueOf(foldLimit));
    }


    @Override
    protected void goBack() {
        // Undo a fold first, if there is one.
        if (undo()) {
            return;
        }

        // Reached only when undo returns false, that is, when the paper has no fold left to undo.
        openLevelSelect();
    }

    @Override
    public void show() {
        super.show();
        // Ads are resumed every time the screen is shown.
        game.adManager.setAdsPaused(false);
    }
}
