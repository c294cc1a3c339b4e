/*
 * Runs one paper-folding puzzle level: a background, a side column of Score/Folds/Limit labels, a
 * column of Undo/Reset/Hint/Levels buttons and a centered PercentShapeActor that holds the paper.
 * A drag anywhere on the screen becomes a fold line through the midpoint of the drag, in the
 * drag's direction and in the paper's 0..1 local space. paper.cut previews that fold while panning
 * and commits it on touch up. The paper reports coverage back through onPercentChanged, which
 * decides whether the level failed or was won, saves the best score, unlocks what comes next and
 * shows WinDialog. The five inner dialogs follow one pattern: show pauses ads, takes keyboard
 * focus and fades and scales a table in, and their remove override unpauses ads.
 */
package app.screen;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.TimeUtils;

import app.base.DebugLog;
import app.base.DimOnPressListener;
import app.base.LevelManager;
import app.base.PaperFoldingGame;
import app.base.ScreenType;
import app.base.SoundManager;
import app.data.LevelData;
import app.data.LevelInfo;
import app.data.SaveData;
import app.fx.PercentShapeActor;
import app.fx.Toast;

import ads.sdk.callback.AdClosedCallback;
import ads.sdk.callback.AdResultCallback;
import ads.sdk.callback.RewardCallback;

import java.util.Random;

public class LevelScreen extends BaseScreen implements PercentShapeActor.ProgressListener {
	/**
	 * Three palettes used in parallel: loadLevel draws one random index and takes fill, border and
	 * shadow from that same index, so all three arrays must keep the same length (eleven entries
	 * each).
	 */
	private static final Color[] FILL_COLORS = { Color.valueOf("F00035"), Color.valueOf("EA0054"), Color.valueOf("9522FF"), Color.valueOf("955DFF"), Color.valueOf("FF5D94"),
			Color.valueOf("FF5DED"), Color.valueOf("E28F0C"), Color.valueOf("FFA75D"),
			Color.valueOf("5DC8FF"), Color.valueOf("5D7DFF"), Color.valueOf("FFD014") };
	private static final Color[] BORDER_COLORS = { Color.valueOf("BC0044"), Color.valueOf("BC0044"), Color.valueOf("7300DE"), Color.valueOf("5800FF"), Color.valueOf("FB0055"),
			Color.valueOf("FF00E3"), Color.valueOf("C87A00"), Color.valueOf("F87100"),
			Color.valueOf("12AFFF"), Color.valueOf("1D4AFF"), Color.valueOf("FFA800") };
	private static final Color[] SHADOW_COLORS = { Color.valueOf("9c0022"), Color.valueOf("980036"), Color.valueOf("5c0ba6"), Color.valueOf("4c1ea6"), Color.valueOf("a61e4c"),
			Color.valueOf("a61e95"), Color.valueOf("935b04"), Color.valueOf("a65c1e"),
			Color.valueOf("1e76a6"), Color.valueOf("1e39a6"), Color.valueOf("a68607") };
	private int colorIndex = 0;
	/**
	 * Rounded coverage percent, as shown in scoreLabel; the delayed win action reads it again when
	 * it opens WinDialog.
	 */
	int scorePercent;
	private LevelData puzzle;
	/**
	 * levelNumber is 1-based within its pack; folds counts committed folds and maxFolds is the
	 * length of the puzzle's fold list; hintsUsed is how many leading solution folds applyHints
	 * replays; progressIndex is the save slot from game.levelIndex.
	 */
	private int levelNumber, folds, maxFolds, hintsUsed, progressIndex;
	private long lastPanTime = -1;
	private Random random = new Random();
	private LevelInfo levelGroup;
	private Label scoreLabel, foldsLabel, limitLabel, messageLabel;
	private Table scoreTable, buttonTable;
	private PercentShapeActor paper;
	/**
	 * Scratch vectors reused on every touch event so input handling allocates nothing; loadLevel
	 * also borrows downPosition to place the second tutorial image.
	 */
	private Vector2 downPosition, panPosition, scaledPosition, direction;
	private WinDialog winDialog;
	private HintDialog hintDialog;
	private StoreHintDialog storeDialog;
	private SupportDialog supportDialog;
	private VideoHintDialog videoDialog;
	private Image tutorialImage;
	private SaveData saveData;

	/**
	 * Builds the whole level UI once; loadLevel later fills it with a specific puzzle. The vectors
	 * are created after the listeners are registered, but no input can reach the listeners before
	 * the constructor returns.
	 */
	public LevelScreen() {
		Image bg = new Image(game.assets.get("data/graphics/bg_play.jpg", Texture.class));
		addActor(bg);
		bg.setFillParent(true);
		messageLabel = new Label("", game.skin, "violet");
		messageLabel.setTouchable(Touchable.disabled);
		addActor(messageLabel);
		float buttonGap = game.scaleY(this, 25);
		buttonTable = new Table(game.skin);
		buttonTable.add("Undo", "violet");
		buttonTable.row();
		Button undoButton = new Button(game.skin, "btn_undo");
		buttonTable.add(undoButton);
		buttonTable.row().spaceTop(buttonGap);
		buttonTable.add("Reset", "violet");
		buttonTable.row();
		Button resetButton = new Button(game.skin, "btn_reset");
		buttonTable.add(resetButton);
		buttonTable.row().spaceTop(buttonGap);
		buttonTable.add("Hint", "violet");
		buttonTable.row();
		Button hintButton = new Button(game.skin, "btn_hint");
		buttonTable.add(hintButton);
		buttonTable.row().spaceTop(buttonGap);
		buttonTable.add("Levels", "violet");
		buttonTable.row();
		Button levelButton = new Button(game.skin, "btn_level");
		buttonTable.add(levelButton);
		addActor(buttonTable);
		float scoreGap = game.scaleY(this, 30);
		scoreTable = new Table(game.skin);
		scoreTable.add("Score", "violet");
		scoreTable.row();
		scoreLabel = new Label("0%", game.skin, "lbl_score");
		scoreLabel.setFontScale(.8f);
		scoreLabel.setAlignment(Align.center);
		// Each value label's cell is sized to the minimum size of its style background, so the
		// badge keeps its drawn size whatever the text width is.
		scoreTable.add(scoreLabel).width(scoreLabel.getStyle().background.getMinWidth()).height(scoreLabel.getStyle().background.getMinHeight());
		scoreTable.row().spaceTop(scoreGap);
		scoreTable.add("Folds", "violet");
		scoreTable.row();
		foldsLabel = new Label("0", game.skin, "lbl_folds");
		foldsLabel.setAlignment(Align.center);
		scoreTable.add(foldsLabel).width(foldsLabel.getStyle().background.getMinWidth()).height(foldsLabel.getStyle().background.getMinHeight());
		scoreTable.row().spaceTop(scoreGap);
		scoreTable.add("Limit", "violet");
		scoreTable.row();
		limitLabel = new Label("0", game.skin, "lbl_limit");
		limitLabel.setAlignment(Align.center);
		scoreTable.add(limitLabel).width(limitLabel.getStyle().background.getMinWidth()).height(limitLabel.getStyle().background.getMinHeight());
		addActor(scoreTable);
		// Reset and Levels run their action from the interstitial's onClosed callback, so the
		// level reloads or the screen changes only after the ad is closed.
		resetButton.addListener(new DimOnPressListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				game.adManager.showInterstitial(new AdClosedCallback() {
					@Override
					public void onClosed() {
						reset();
					}
				});
			}
		});
		levelButton.addListener(new DimOnPressListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				game.adManager.showInterstitial(new AdClosedCallback() {
					@Override
					public void onClosed() {
						openLevelSelect();
					}
				});
			}
		});
		hintButton.addListener(new DimOnPressListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				showHintDialog();
			}
		});
		undoButton.addListener(new DimOnPressListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				undo();
			}
		});
		// The paper keeps this fixed 500x500 size; fold points are divided by it to become
		// fractions, so changing the size here keeps the cut math consistent.
		paper = new PercentShapeActor(game.skin.getRegion("paper"), game.skin.getRegion("border"), game.skin.getRegion("border_thick"));
		paper.setSize(500, 500);
		paper.setListener(this);
		addActor(paper);
		// Registered on the screen itself, so a drag that starts off the paper still produces a
		// fold line.
		addListener(new ActorGestureListener() {
			@Override
			public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
				// Touches that a dialog or button already handled are ignored; the dialogs add a
				// ClickListener for exactly this, so drags on a dialog never fold the paper.
				if (event.isHandled())
					return;
				if (folds >= maxFolds)
					return;
				super.pan(event, x, y, deltaX, deltaY);
				// The drag vector from touch down to now; drags of 0.5 pixels or less are skipped,
				// which also keeps nor() away from a zero-length vector.
				direction.set(x, y).sub(downPosition);
				if (direction.len() > .5f) {
					panPosition.set(x, y);
					// The fold point is the midpoint of the drag, converted to paper-local
					// coordinates and then to fractions. Example: paper at (100,50), size 500,
					// down at (200,150), finger at (400,150) gives midpoint (300,150), local
					// (200,100), scaled (0.4,0.2), direction (1,0).
					scaledPosition.set(panPosition);
					scaledPosition.add(downPosition).scl(.5f);
					paper.stageToLocalCoordinates(scaledPosition);
					scaledPosition.scl(1f / paper.getWidth(), 1f / paper.getHeight());

					direction.nor();
					// Unlike touchUp, this passes false as the third argument and ignores the
					// result, so panning only previews the fold and never changes the fold count.
					paper.cut(scaledPosition, direction, false, true);

					lastPanTime = TimeUtils.millis();
					// The first drag on a level with no folds yet fades out the tutorial image and
					// removes it; the stage check skips this when the image was never added.
					if (folds == 0) {
						if (tutorialImage.getStage() != null) {
							tutorialImage.clearActions();
							tutorialImage.addAction(Actions.sequence(Actions.fadeOut(.3f), Actions.removeActor()));
						}
					}
				}
			}

			@Override
			public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (event.isHandled())
					return;
				// Once every fold is used, a tap goes to onWinClosed instead of starting a drag,
				// and downPosition is left unchanged.
				if (folds >= maxFolds) {
					onWinClosed();
					return;
				}
				// Recorded before any pan or touchUp for this gesture, since both measure the drag
				// from this point.
				downPosition.set(x, y);
				super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				if (event.isHandled())
					return;
				if (folds >= maxFolds)
					return;
				super.touchUp(event, x, y, pointer, button);
				// Repeats the pan computation with the release point, so the committed fold is the
				// one last previewed at this position.
				direction.set(x, y).sub(downPosition);
				if (direction.len() > .5f) {
					panPosition.set(x, y);
					scaledPosition.set(panPosition);
					scaledPosition.add(downPosition).scl(.5f);
					paper.stageToLocalCoordinates(scaledPosition);
					scaledPosition.scl(1f / paper.getWidth(), 1f / paper.getHeight());

					direction.nor();
					// Only a cut that reports success counts as a fold and plays the success
					// sound; a rejected fold leaves the counter alone.
					if (paper.cut(scaledPosition, direction, true, true)) {
						setFolds(folds + 1);
						game.sounds.playSound(SoundManager.SoundEffect.Success);
					}

					lastPanTime = TimeUtils.millis();
				}
			}
		});
		addListener(new InputListener() {
			@Override
			public boolean keyDown(InputEvent event, int keycode) {
				// H plays one more hint, R clears the hint count
				if (keycode == Input.Keys.H && hintsUsed < maxFolds) {
					hintsUsed++;
					applyHints();
				}
				if (keycode == Input.Keys.R) {
					hintsUsed = 0;
				}
				return super.keyDown(event, keycode);
			}
		});
		// These vectors are first touched when an event arrives, which is after construction, so
		// they exist before any listener reads them.
		downPosition = new Vector2();
		panPosition = new Vector2();
		scaledPosition = new Vector2();
		direction = new Vector2();
		winDialog = new WinDialog(game.skin);
		hintDialog = new HintDialog(game.skin);
		storeDialog = new StoreHintDialog(game.skin);
		supportDialog = new SupportDialog(game.skin);
		videoDialog = new VideoHintDialog(game.skin);
		tutorialImage = new Image(game.skin.getDrawable("tutorial1"));
		tutorialImage.setTouchable(Touchable.disabled);
		// Cached once; scores, unlocks, tutorial flags and per-level hint counts are all read and
		// written through this object.
		saveData = game.getSaveData();
		onResized();
	}

	/**
	 * Every change to folds goes through here so the Folds label always matches the counter.
	 */
	private void setFolds(int value) {
		folds = value;
		foldsLabel.setText(String.valueOf(folds));
	}

	/**
	 * pack() updates the label's size before centering it horizontally on its preferred width.
	 */
	private void setMessage(String value) {
		messageLabel.setText(value);
		messageLabel.pack();
		messageLabel.setX((getWidth() - messageLabel.getPrefWidth()) / 2);
	}

	/**
	 * Passes the current pack so the level-select screen opens on it, and invalidates that screen
	 * so it rebuilds with fresh lock and score data.
	 */
	private void openLevelSelect() {
		LevelSelectScreen screen = (LevelSelectScreen) game.getScreen(ScreenType.LEVEL_SELECT);
		screen.setLevelInfo(levelGroup);
		screen.invalidate();
		game.showScreen(ScreenType.LEVEL_SELECT);
	}

	/**
	 * Rebuilds the paper from the puzzle's start shape, then replays the first hintsUsed solution
	 * folds in order; the local array hides the folds field, so this.folds is used for the
	 * counter. Example: hintsUsed 2 cuts folds[0] with false as the last argument and folds[1]
	 * with true, and the counter ends at 2 if both cuts succeed. With hintsUsed 0 nothing changes,
	 * and hintsUsed above the fold count would overrun the array.
	 */
	private void applyHints() {
		LevelData.Fold[] folds = puzzle.getFolds();
		if (hintsUsed > 0) {
			paper.setShape(puzzle, true);
			paper.resetColors();
			setFolds(0);
			for (int i = 0; i < hintsUsed; i++) {
				LevelData.Fold f = folds[i];
				if (paper.cut(f.getOrigin(), f.getDirection(), true, i == hintsUsed - 1)) {
					setFolds(this.folds + 1);
				}
			}
			game.sounds.playSound(SoundManager.SoundEffect.Success);
		}
	}

	/**
	 * With hint points left, the hint dialog spends one; with none, the store dialog offers
	 * purchases or a replay of hints already bought.
	 */
	private void showHintDialog() {
		if (game.getHints() > 0) {
			hintDialog.show(this);
		} else {
			storeDialog.show(this);
		}
	}

	private void onWinClosed() {
	}

	/**
	 * Returns false when the paper has nothing to undo, which lets goBack fall through to level
	 * select. On success it stops the failure blink by clearing the label's actions, restores full
	 * opacity and the level title, and recomputes the score from the paper's current percent.
	 */
	private boolean undo() {
		if (paper.undo()) {
			game.adManager.setAdsPaused(false);
			setFolds(folds - 1);
			messageLabel.clearActions();
			messageLabel.getColor().a = 1;
			setMessage(String.format("Level %1$d", levelNumber));
			scorePercent = Math.round(paper.getPercent());
			scoreLabel.setText(scorePercent + "%");
			return true;
		}
		return false;
	}

	/**
	 * Reloads the same puzzle with reset set to true. Afterwards, if game.isAdDue is true the
	 * support dialog opens, which grants three hint points; otherwise a video ad is tried and the
	 * free-hints offer appears only if it reports success.
	 */
	private void reset() {
		game.adManager.setAdsPaused(false);
		messageLabel.getColor().a = 1;
		loadLevel(levelNumber, levelGroup, puzzle, true);
		if (game.isAdDue())
			supportDialog.show(this);
		else
			game.adManager.showVideoAd(new AdResultCallback() {
				@Override
				public void onResult(boolean success) {
					if (success)
						videoDialog.show(LevelScreen.this);
				}
			});
	}

	/**
	 * The save slot and the saved hint count are read first, and every open dialog is removed;
	 * WinDialog's remove also unpauses ads. setLevelInfo sets maxFolds and zeroes the counter
	 * before the paper takes the new shape. Bought hints are restored into hintsUsed, but the
	 * paper is not replayed here; applyHints does that on request.
	 */
	public LevelScreen loadLevel(int number, LevelInfo pack, LevelData puzzle, boolean reset) {
		progressIndex = game.levelIndex(pack.getIndex(), number);
		hintsUsed = saveData.getHint(progressIndex);
		winDialog.remove();
		hintDialog.remove();
		storeDialog.remove();
		supportDialog.remove();

		this.puzzle = puzzle;
		levelNumber = number;
		levelGroup = pack;
		messageLabel.clearActions();
		messageLabel.getColor().a = 1;
		// One random index picks a matching fill, border and shadow color, so consecutive loads of
		// the same level can look different.
		colorIndex = random.nextInt(FILL_COLORS.length);
		paper.setColors(FILL_COLORS[colorIndex], BORDER_COLORS[colorIndex], SHADOW_COLORS[colorIndex]);

		setLevelInfo(number, puzzle);
		paper.setShape(puzzle, reset);

		// Tutorials exist only for levels 1 and 2 of the first pack, each gated by its own save
		// flag; every early return skips adding the image.
		if (pack.getIndex() == 0) {
			Drawable drawable;
			if (number == 1) {
				if (!saveData.isShowTutorial1())
					return this;
				drawable = game.skin.getDrawable("tutorial1");
				tutorialImage.setDrawable(drawable);
				tutorialImage.setSize(drawable.getMinWidth(), drawable.getMinHeight());
				tutorialImage.setPosition(paper.getX() + 20, paper.getY());
				tutorialImage.setRotation(45);
			} else if (number == 2) {
				if (!saveData.isShowTutorial2())
					return this;
				drawable = game.skin.getDrawable("tutorial2");
				tutorialImage.setDrawable(drawable);
				tutorialImage.setRotation(0);
				tutorialImage.setSize(drawable.getMinWidth(), drawable.getMinHeight());
				// Points the second tutorial at the right-middle of the Limit label in stage
				// coordinates; downPosition is used as scratch and is overwritten on the next
				// touch down.
				downPosition.set(limitLabel.getWidth() - 10, limitLabel.getHeight() / 2);
				limitLabel.localToStageCoordinates(downPosition);
				tutorialImage.setPosition(downPosition.x, downPosition.y - tutorialImage.getHeight() / 2);
			} else {
				return this;
			}
			addActor(tutorialImage);
			tutorialImage.clearActions();
			// Alpha is set to 0 before fadeIn, so the image always fades in from fully
			// transparent, even if an earlier fade-out was cut short.
			tutorialImage.getColor().a = 0;
			tutorialImage.addAction(Actions.fadeIn(.5f));
		}
		return this;
	}

	@Override
	protected void onResized() {
		scoreTable.pack();
		float tablePosition = (getHeight() - scoreTable.getPrefHeight()) * .5f;
		scoreTable.setY(tablePosition);

		buttonTable.pack();
		buttonTable.setX(game.scaleX(this, 820));
		tablePosition = (getHeight() - buttonTable.getPrefHeight()) * .5f;
		buttonTable.setY(tablePosition);

		paper.setPosition((getWidth() - paper.getWidth()) * .5f, (getHeight() - paper.getHeight()) * .5f);

		messageLabel.setY(game.scaleY(this, 594));
		messageLabel.setX((getWidth() - messageLabel.getWidth()) * .5f);
	}

	@Override
	public void onPercentChanged(float percent, boolean finished) {
		scorePercent = Math.round(percent);
		scoreLabel.setText(scorePercent + "%");
		if (finished) {
			if (scorePercent < 80 && (folds == maxFolds - 1)) {
				game.adManager.setAdsPaused(false);
				game.sounds.playSound(SoundManager.SoundEffect.Failed);
				paper.startFlash();
				messageLabel.clearActions();
				setMessage("80% score required to advance");
				Toast.show(this, "80% score required to advance", game.skin);
				// Two endless loops run together: the alpha pulses (0.4s wait, down to 0.2 over
				// 0.4s, back up over 0.6s), while the text switches to the retry hint after 5.4s
				// and back after another 5.4s. undo and loadLevel clear these actions.
				messageLabel.addAction(Actions.parallel(Actions.forever(Actions.sequence(Actions.delay(.4f, Actions.alpha(.2f, .4f)), Actions.fadeIn(.6f))),
						Actions.forever(Actions.sequence(Actions.delay(5.4f, Actions.run(new Runnable() {
							@Override
							public void run() {
								setMessage("Tap reset to try again");
							}
						})), Actions.delay(5.4f, Actions.run(new Runnable() {
							@Override
							public void run() {
								setMessage("80% score required to advance");
							}
						}))))));
			} else if ((folds == maxFolds - 1 && scorePercent >= 80) || scorePercent == 100) {
				// Only a better score overwrites the saved one, so replaying a level never lowers
				// its record.
				int score = saveData.getScore(progressIndex);
				if (score < scorePercent)
					saveData.setScore(progressIndex, scorePercent);
				game.markDirty();

				// The last level of the last pack has its own branch that does not touch
				// getLevelPacks; the last level of any other pack unlocks level 1 of the next pack
				// in the save and on the pack object; any other level unlocks the next level of
				// the same pack.
				if (levelNumber == LevelManager.LEVELS_PER_PACK && levelGroup.getIndex() == PaperFoldingGame.DIFFICULTY_NAMES.length - 1) {
					int nextIndex = levelGroup.getIndex() + 1;
					int levelSlot = game.levelIndex(nextIndex, 1);
					saveData.setLocked(levelSlot, false);
					game.markDirty();
				} else {
					if (levelNumber == LevelManager.LEVELS_PER_PACK) {
						int nextIndex = levelGroup.getIndex() + 1;
						int levelSlot = game.levelIndex(nextIndex, 1);
						saveData.setLocked(levelSlot, false);
						game.markDirty();
						game.getLevelPacks().get(nextIndex).setLocked(false);
					} else {
						int levelSlot = game.levelIndex(levelGroup.getIndex(), levelNumber + 1);
						saveData.setLocked(levelSlot, false);
						game.markDirty();
					}
				}
				// The dialog opens 0.3s later so the final fold can be seen first; the tutorial
				// flags are cleared by level number alone, in whichever pack.
				addAction(Actions.delay(.3f, Actions.run(new Runnable() {
					@Override
					public void run() {
						winDialog.show(scorePercent, LevelScreen.this);
						if (levelNumber == 1)
							saveData.setShowTutorial1(false);
						else if (levelNumber == 2)
							saveData.setShowTutorial2(false);
					}
				})));
			}
		}
	}

	/**
	 * maxFolds comes from the number of solution folds, so the Limit label shows exactly how many
	 * folds the puzzle allows.
	 */
	public void setLevelInfo(int level, LevelData puzzle) {
		setMessage(String.format("Level %1$d", level));
		maxFolds = puzzle.getFolds().length;
		setFolds(0);
		limitLabel.setText(String.valueOf(maxFolds));
	}

	/**
	 * Opened from reset when an ad is due. show credits three hint points at once, before the
	 * player chooses Yes or No.
	 */
	class SupportDialog extends Group {
		private Table supportTable;
		private Runnable rateAction = new Runnable() {
			@Override
			public void run() {
				game.openStorePage();
			}
		};
		private ColorButton rateButton;

		public SupportDialog(final Skin skin) {
			// The ClickListener marks touches on the dialog as handled, so the screen's gesture
			// listener skips them; the full-screen shadow makes the whole screen hit this group.
			addListener(new ClickListener());
			addListener(new InputListener() {
				@Override
				public boolean keyDown(InputEvent event, int keycode) {
					// F1 and BACK close the dialog and consume the key, so the screen's own back
					// handling does not also run.
					switch (keycode) {
					case Input.Keys.F1:
					case Input.Keys.BACK:
						hideDialog();
						return true;
					}
					return super.keyDown(event, keycode);
				}
			});

			setSize(LevelScreen.this.getWidth(), LevelScreen.this.getHeight());
			Image shadow = new Image(skin.getDrawable("shadow"));
			shadow.setSize(getWidth(), getHeight());
			addActor(shadow);

			supportTable = new Table(skin);
			supportTable.setBackground(skin.getDrawable("bg_alert2"));
			supportTable.setOrigin(supportTable.getWidth() / 2, supportTable.getHeight() / 2);
			addActor(supportTable);

			rateButton = new ColorButton("Yes", skin);
			rateButton.setColors(new Color(95f / 255f, 190f / 255f, 2f / 255f, 1), Color.GRAY);
			ColorButton closeButton = new ColorButton("No", skin);
			closeButton.setColors(new Color(0, .6f, .8666667f, 1), Color.GRAY);

			supportTable.add("Support Us", "big-orange").colspan(3);

			supportTable.row();
			supportTable.add("3 hint points have been added", "blue").colspan(2);

			supportTable.row();
			supportTable.add("Please rate to support us", "blue").colspan(2);

			supportTable.row().spaceTop(20);

			supportTable.add(rateButton).width(180).height(64).expandX().spaceRight(20);
			supportTable.add(closeButton).width(180).height(64).expandX();

			supportTable.pack();
			supportTable.setPosition((getWidth() - supportTable.getWidth()) * .5f, (getHeight() - supportTable.getHeight()) * .5f);

			rateButton.addListener(new DimOnPressListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					super.clicked(event, x, y);
					rateSupport();
				}
			});
			closeButton.addListener(new DimOnPressListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					super.clicked(event, x, y);
					hideDialog();
				}
			});
		}

		private void hideDialog() {
			supportTable.clearActions();
			supportTable.addAction(Actions.sequence(Actions.parallel(Actions.fadeOut(.2f), Actions.scaleTo(.8f, .8f, .2f)), Actions.removeActor(this)));
		}

		private void rateSupport() {
			supportTable.clearActions();
			// The store page opens only after the 0.2s fade and scale-out, and the dialog is
			// removed after that.
			supportTable.addAction(Actions.sequence(Actions.parallel(Actions.fadeOut(.2f), Actions.scaleTo(.8f, .8f, .2f)), Actions.run(rateAction),
					Actions.removeActor(this)));
		}

		@Override
		public boolean remove() {
			boolean value = super.remove();
			if (value)
				game.adManager.setAdsPaused(false);
			return value;
		}

		public void show(Stage stage) {
			// Ads are paused while the dialog is up; remove undoes this however the dialog closes.
			game.adManager.setAdsPaused(true);
			game.addHints(3);
			stage.setKeyboardFocus(this);
			stage.addActor(this);
			supportTable.clearActions();
			// The table starts transparent at 80% scale and grows to full size while fading in
			// over 0.2s; hideDialog plays the reverse.
			supportTable.addAction(Actions.sequence(Actions.fadeOut(0), Actions.scaleTo(.8f, .8f), Actions.parallel(Actions.fadeIn(.2f), Actions.scaleTo(1, 1, .2f))));
		}
	}

	/**
	 * Offers three free hints for one rewarded video; reset opens it only after a video ad reports
	 * success.
	 */
	class VideoHintDialog extends Group {
		private Table videoTable;
		private ColorButton yesButton;
		private Runnable showVideoAction = new Runnable() {
			@Override
			public void run() {
				// Three hints are added only from onRewarded, and the reward amount is ignored; a
				// skipped video shows a message and grants nothing.
				game.adManager.showRewardedVideo(new RewardCallback() {
					@Override
					public void onSkipped() {
						game.showMessage("The video was not watched completely. Please try again");
					}

					@Override
					public void onRewarded(float amount) {
						game.showMessage("You received 3 hints for viewing video!");
						game.addHints(3);
					}
				});

			}
		};

		public VideoHintDialog(final Skin skin) {
			addListener(new ClickListener());
			addListener(new InputListener() {
				@Override
				public boolean keyDown(InputEvent event, int keycode) {
					switch (keycode) {
					case Input.Keys.F1:
					case Input.Keys.BACK:
						hideDialog();
						return true;
					}
					return super.keyDown(event, keycode);
				}
			});

			setSize(LevelScreen.this.getWidth(), LevelScreen.this.getHeight());
			Image shadow = new Image(skin.getDrawable("shadow"));
			shadow.setSize(getWidth(), getHeight());
			addActor(shadow);

			videoTable = new Table(skin);
			videoTable.setBackground(skin.getDrawable("bg_alert2"));
			videoTable.setOrigin(videoTable.getWidth() / 2, videoTable.getHeight() / 2);
			addActor(videoTable);

			yesButton = new ColorButton("Yes", skin);
			yesButton.setColors(new Color(95f / 255f, 190f / 255f, 2f / 255f, 1), Color.GRAY);
			ColorButton closeButton = new ColorButton("No", skin);
			closeButton.setColors(new Color(0, .6f, .8666667f, 1), Color.GRAY);

			videoTable.add("3 Hints", "big-orange").colspan(3);
			videoTable.row();
			videoTable.add("View 1 video to get 3 free hints?", "blue").colspan(2);
			videoTable.row();
			videoTable.row().spaceTop(20);
			videoTable.add(yesButton).width(180).height(64).expandX().spaceRight(20);
			videoTable.add(closeButton).width(180).height(64).expandX();

			videoTable.pack();
			videoTable.setPosition((getWidth() - videoTable.getWidth()) * .5f, (getHeight() - videoTable.getHeight()) * .5f);

			yesButton.addListener(new DimOnPressListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					super.clicked(event, x, y);
					watchVideo();
				}
			});
			closeButton.addListener(new DimOnPressListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					super.clicked(event, x, y);
					hideDialog();
				}
			});
		}

		private void hideDialog() {
			videoTable.clearActions();
			videoTable.addAction(Actions.sequence(Actions.parallel(Actions.fadeOut(.2f), Actions.scaleTo(.8f, .8f, .2f)), Actions.removeActor(this)));
		}

		private void watchVideo() {
			videoTable.clearActions();
			// The dialog removes itself right after the rewarded video is requested, so the
			// video's result is shown through game.showMessage, not in this table.
			videoTable.addAction(Actions.sequence(Actions.parallel(Actions.fadeOut(.2f), Actions.scaleTo(.8f, .8f, .2f)), Actions.run(showVideoAction),
					Actions.removeActor(this)));
		}

		@Override
		public boolean remove() {
			boolean value = super.remove();
			if (value)
				game.adManager.setAdsPaused(false);
			return value;
		}

		public void show(Stage stage) {
			game.adManager.setAdsPaused(true);
			stage.setKeyboardFocus(this);
			stage.addActor(this);
			videoTable.clearActions();
			videoTable.addAction(Actions.sequence(Actions.fadeOut(0), Actions.scaleTo(.8f, .8f), Actions.parallel(Actions.fadeIn(.2f), Actions.scaleTo(1, 1, .2f))));
		}
	}

	/**
	 * A text button that is tinted by its touchable state, so disabled dialog buttons are both
	 * inert and drawn gray.
	 */
	public class ColorButton extends TextButton {
		private Color disabledColor, enabledColor;

		public ColorButton(String text, Skin skin) {
			super(text, skin);
			// Both colors start as white so the button is tinted white until setColors is called.
			disabledColor = enabledColor = Color.WHITE;
		}

		public void setColors(Color enabledColor, Color disabledColor) {
			this.enabledColor = enabledColor;
			this.disabledColor = disabledColor;
			if (getTouchable() == Touchable.disabled)
				setColor(disabledColor);
			else
				setColor(enabledColor);
		}

		@Override
		public void setTouchable(Touchable touchable) {
			super.setTouchable(touchable);
			if (enabledColor != null) {
				if (getTouchable() == Touchable.disabled) {
					setColor(disabledColor);
				} else {
					setColor(enabledColor);
				}
			}
		}
	}

	/**
	 * Lets the player spend one hint point to reveal the next solution fold, or replay the folds
	 * already revealed for this level without paying.
	 */
	class HintDialog extends Group {
		private Table hintTable;
		private ColorButton getHintButton, previousHintButton;
		private Label pointsLabel, availableLabel, leftLabel;
		/**
		 * Save slot of the level the dialog was opened for; show recomputes it every time from the
		 * current pack and level number.
		 */
		private int hintSlot;
		private Runnable previousRunnable = new Runnable() {
			@Override
			public void run() {
				// Replays the hints already bought without spending anything; the dialog removes
				// itself because usePreviousHint's action sequence has no remove step.
				hintDialog.remove();
				applyHints();
			}
		};
		private Runnable getHintRunnable = new Runnable() {
			@Override
			public void run() {
				// Spends one point, adds one to this level's saved hint count and marks the save
				// dirty, then copies that count into hintsUsed so applyHints replays one fold more
				// than before.
				game.addHints(-1);
				saveData.setHint(hintSlot, saveData.getHint(hintSlot) + 1);
				game.markDirty();
				hintsUsed = saveData.getHint(hintSlot);
				setFolds(hintsUsed);
				applyHints();
			}
		};

		public HintDialog(final Skin skin) {
			addListener(new ClickListener());
			addListener(new InputListener() {
				@Override
				public boolean keyDown(InputEvent event, int keycode) {
					switch (keycode) {
					case Input.Keys.F1:
					case Input.Keys.BACK:
						hideDialog();
						return true;
					}
					return super.keyDown(event, keycode);
				}
			});

			setSize(LevelScreen.this.getWidth(), LevelScreen.this.getHeight());
			Image shadow = new Image(skin.getDrawable("shadow"));
			shadow.setSize(getWidth(), getHeight());
			addActor(shadow);

			hintTable = new Table(skin);
			hintTable.setBackground(skin.getDrawable("bg_alert2"));
			hintTable.setOrigin(hintTable.getWidth() / 2, hintTable.getHeight() / 2);
			addActor(hintTable);

			getHintButton = new ColorButton("Get Hint", skin);
			getHintButton.setColors(new Color(95f / 255f, 190f / 255f, 2f / 255f, 1), Color.GRAY);
			previousHintButton = new ColorButton("Previous Hint", skin);
			previousHintButton.setColors(new Color(1, 99 / 255f, 4 / 255f, 1), Color.GRAY);
			ColorButton closeButton = new ColorButton("Cancel", skin);
			closeButton.setColors(new Color(0, .6f, .8666667f, 1), Color.GRAY);

			pointsLabel = hintTable.add("Hint Points: 3", "big-orange").colspan(3).getActor();
			hintTable.row();
			availableLabel = hintTable.add("There are 4 hints available", "blue").colspan(3).getActor();
			hintTable.row();
			leftLabel = hintTable.add("You have 3 hint points left", "blue").colspan(3).getActor();
			hintTable.row().spaceTop(20);
			hintTable.add(getHintButton).width(180).height(64).expandX().spaceRight(20);
			hintTable.add(previousHintButton).width(180).height(64).expandX().spaceRight(20);
			hintTable.add(closeButton).width(180).height(64).expandX();

			hintTable.pack();
			hintTable.setPosition((getWidth() - hintTable.getWidth()) * .5f, (getHeight() - hintTable.getHeight()) * .5f);

			getHintButton.addListener(new DimOnPressListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					super.clicked(event, x, y);
					getHint();
				}
			});
			previousHintButton.addListener(new DimOnPressListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					super.clicked(event, x, y);
					usePreviousHint();
				}
			});
			closeButton.addListener(new DimOnPressListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					super.clicked(event, x, y);
					hideDialog();
				}
			});
		}

		private void hideDialog() {
			hintTable.clearActions();
			hintTable.addAction(Actions.sequence(Actions.parallel(Actions.fadeOut(.2f), Actions.scaleTo(.8f, .8f, .2f)), Actions.removeActor(this)));
		}

		private void getHint() {
			hintTable.clearActions();
			hintTable.addAction(Actions.sequence(Actions.parallel(Actions.fadeOut(.2f), Actions.scaleTo(.8f, .8f, .2f)), Actions.run(getHintRunnable),
					Actions.removeActor(this)));
		}

		private void usePreviousHint() {
			hintTable.clearActions();
			// No removeActor here: previousRunnable removes the dialog itself before replaying the
			// hints.
			hintTable.addAction(Actions.sequence(Actions.parallel(Actions.fadeOut(.2f), Actions.scaleTo(.8f, .8f, .2f)), Actions.run(previousRunnable)));
		}

		@Override
		public boolean remove() {
			boolean value = super.remove();
			if (value)
				game.adManager.setAdsPaused(false);
			return value;
		}

		public void show(Stage stage) {
			game.adManager.setAdsPaused(true);
			stage.setKeyboardFocus(this);
			// Labels are rebuilt on every show from the live point total and this level's saved
			// hint count. Example: four solution folds with one already bought reads "There are 3
			// hints available!".
			hintSlot = game.levelIndex(levelGroup.getIndex(), levelNumber);
			int points = game.getHints();
			pointsLabel.setText("Hint Points: " + points);
			availableLabel.setText(String.format("There are %1$d hints available!", maxFolds - saveData.getHint(hintSlot)));
			leftLabel.setText(String.format("You have %1$d hint %2$s left.", points, points > 1 ? "points" : "point"));

			// Previous Hint needs at least one bought hint, and Get Hint is disabled once every
			// solution fold is revealed, which keeps applyHints inside the fold array.
			if (hintsUsed == 0)
				previousHintButton.setTouchable(Touchable.disabled);
			else
				previousHintButton.setTouchable(Touchable.enabled);
			if (hintsUsed >= maxFolds)
				getHintButton.setTouchable(Touchable.disabled);
			else
				getHintButton.setTouchable(Touchable.enabled);
			stage.addActor(this);
			hintTable.clearActions();
			hintTable.addAction(Actions.sequence(Actions.fadeOut(0), Actions.scaleTo(.8f, .8f), Actions.parallel(Actions.fadeIn(.2f), Actions.scaleTo(1, 1, .2f))));
		}
	}

	/**
	 * Shown in place of the hint dialog when no hint points are left: it sells point packs, opens
	 * the store screen, or replays hints already bought.
	 */
	class StoreHintDialog extends Group {
		private Table storeTable;
		private ColorButton storeButton, previousButton;
		private Label availableLabel;
		/**
		 * Product to buy; each purchase button overwrites it just before buyPoints, so buyRunnable
		 * always buys the product of the button pressed.
		 */
		private String productId = "com.example.paperfolding.10";
		private Runnable buyRunnable = new Runnable() {
			@Override
			public void run() {
				game.purchase(productId);
			}
		};
		private Runnable storeRunnable = new Runnable() {
			@Override
			public void run() {
				storeDialog.remove();
				// The store screen is told to return to the play screen, so backing out of it
				// comes back to this level.
				game.showScreen(ScreenType.STORE).setOnBack(ScreenType.PLAY);
			}
		};
		private Runnable previousRunnable = new Runnable() {
			@Override
			public void run() {
				storeDialog.remove();
				applyHints();
			}
		};

		public StoreHintDialog(final Skin skin) {
			// Same key handling as the other dialogs; the ClickListener added next marks touches
			// handled so they do not fold the paper.
			addListener(new InputListener() {
				@Override
				public boolean keyDown(InputEvent event, int keycode) {
					switch (keycode) {
					case Input.Keys.F1:
					case Input.Keys.BACK:
						hideDialog();
						return true;
					}
					return super.keyDown(event, keycode);
				}
			});
			addListener(new ClickListener());
			setSize(LevelScreen.this.getWidth(), LevelScreen.this.getHeight());
			Image shadow = new Image(skin.getDrawable("shadow"));
			shadow.setSize(getWidth(), getHeight());
			addActor(shadow);

			storeTable = new Table(skin);
			storeTable.setBackground(skin.getDrawable("bg_alert2"));
			storeTable.setOrigin(storeTable.getWidth() / 2, storeTable.getHeight() / 2);
			addActor(storeTable);

			storeButton = new ColorButton("Store", skin);
			storeButton.setColors(new Color(95f / 255f, 190f / 255f, 2f / 255f, 1), Color.GRAY);
			previousButton = new ColorButton("Previous Hint", skin);
			previousButton.setColors(new Color(1, 99 / 255f, 4 / 255f, 1), Color.GRAY);
			ColorButton cancelButton = new ColorButton("Cancel", skin);
			cancelButton.setColors(new Color(0, .6f, .8666667f, 1), Color.GRAY);

			storeTable.add("No Hint Points!", "big-orange").colspan(3);
			storeTable.row();
			availableLabel = storeTable.add("There are 4 hints available!", "blue").colspan(3).getActor();
			storeTable.row();
			storeTable.add("But you have no hint points left, add:", "blue").colspan(3);

			storeTable.row().spaceTop(20);

			// A nested table puts both purchase buttons in one row spanning the three button
			// columns below it.
			Table hintTable = new Table();
			storeTable.add(hintTable).fillX().colspan(3);
			ColorButton buyButton1 = new ColorButton("+10 points (0.99$)", skin);
			ColorButton buyButton2 = new ColorButton("+30 points (1.99$)", skin);
			buyButton1.setColors(new Color(95f / 255f, 190f / 255f, 2f / 255f, 1), Color.GRAY);
			buyButton2.setColors(new Color(95f / 255f, 190f / 255f, 2f / 255f, 1), Color.GRAY);
			hintTable.add(buyButton1).expandX().fillX().spaceRight(20);
			hintTable.add(buyButton2).expandX().fillX();

			storeTable.row().spaceTop(20);

			storeTable.add(storeButton).width(180).height(64).expandX().spaceRight(20);
			storeTable.add(previousButton).width(180).height(64).expandX().spaceRight(20);
			storeTable.add(cancelButton).width(180).height(64).expandX();

			storeTable.pack();
			storeTable.setPosition((getWidth() - storeTable.getWidth()) * .5f, (getHeight() - storeTable.getHeight()) * .5f);

			storeButton.addListener(new DimOnPressListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					super.clicked(event, x, y);
					openStore();
				}
			});
			previousButton.addListener(new DimOnPressListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					super.clicked(event, x, y);
					usePreviousHint();
				}
			});
			cancelButton.addListener(new DimOnPressListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					super.clicked(event, x, y);
					hideDialog();
				}
			});

			buyButton1.addListener(new DimOnPressListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					super.clicked(event, x, y);
					productId = "com.example.paperfolding.10";
					buyPoints();
				}
			});
			buyButton2.addListener(new DimOnPressListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					super.clicked(event, x, y);
					productId = "com.example.paperfolding.30";
					buyPoints();
				}
			});
		}

		private void buyPoints() {
			storeTable.clearActions();
			storeTable.addAction(Actions.sequence(Actions.parallel(Actions.fadeOut(.2f), Actions.scaleTo(.8f, .8f, .2f)), Actions.run(buyRunnable), Actions.removeActor(this)));
		}

		private void hideDialog() {
			storeTable.clearActions();
			storeTable.addAction(Actions.sequence(Actions.parallel(Actions.fadeOut(.2f), Actions.scaleTo(.8f, .8f, .2f)), Actions.removeActor(this)));
		}

		private void usePreviousHint() {
			storeTable.clearActions();
			// Like openStore, no removeActor step: the runnable removes the dialog itself.
			storeTable.addAction(Actions.sequence(Actions.parallel(Actions.fadeOut(.2f), Actions.scaleTo(.8f, .8f, .2f)), Actions.run(previousRunnable)));
		}

		private void openStore() {
			storeTable.clearActions();
			storeTable.addAction(Actions.sequence(Actions.parallel(Actions.fadeOut(.2f), Actions.scaleTo(.8f, .8f, .2f)), Actions.run(storeRunnable)));
		}

		@Override
		public boolean remove() {
			boolean value = super.remove();
			if (value)
				game.adManager.setAdsPaused(false);
			return value;
		}

		public void show(Stage stage) {
			game.adManager.setAdsPaused(true);
			stage.setKeyboardFocus(this);
			// Hints left is counted from hintsUsed; "hint" is used only when exactly one is left.
			int hintsLeft = maxFolds - hintsUsed;
			availableLabel.setText(String.format("There are %1$d %2$s available,", hintsLeft, hintsLeft > 1 ? "hints" : "hint"));
			if (hintsUsed == 0)
				previousButton.setTouchable(Touchable.disabled);
			else
				previousButton.setTouchable(Touchable.enabled);
			stage.addActor(this);
			storeTable.clearActions();
			storeTable.addAction(Actions.sequence(Actions.fadeOut(0), Actions.scaleTo(.8f, .8f), Actions.parallel(Actions.fadeIn(.2f), Actions.scaleTo(1, 1, .2f))));
		}
	}

	/**
	 * Shown 0.3s after a win: one to three stars by score, a praise title, and Undo, Levels and
	 * Next buttons.
	 */
	class WinDialog extends Group {
		private Table dialogTable;
		private Runnable undoRunnable = new Runnable() {
			@Override
			public void run() {
				undo();
			}
		};
		private Image[] stars;
		private String[] praises = { "Perfect!", "Awesome!", "Good!" };
		private Label titleLabel, subtitleLabel;
		private Drawable[] yellowDrawables, grayDrawables;
		private SpriteDrawable yellowStar, grayStar;
		/**
		 * Horizontal space in pixels between the three stars; the constructor uses it to center
		 * the row.
		 */
		float starGap = 20;
		/**
		 * Set by Undo and cleared by Next; goNextLevel passes it on as loadLevel's reset flag.
		 */
		private boolean undoRequested;

		public WinDialog(final Skin skin) {
			Drawable bgStar = skin.getDrawable("bg_star");
			yellowStar = (SpriteDrawable) skin.getDrawable("yellow_star");
			grayStar = (SpriteDrawable) skin.getDrawable("gray_star");

			addListener(new ClickListener());
			addListener(new InputListener() {
				@Override
				public boolean keyDown(InputEvent event, int keycode) {
					switch (keycode) {
					case Input.Keys.F1:
					case Input.Keys.BACK:
						// Back from the win screen goes straight to level select, without the
						// interstitial the Levels button shows.
						openLevelSelect();
						return true;
					}
					return super.keyDown(event, keycode);
				}
			});

			setSize(LevelScreen.this.getWidth(), LevelScreen.this.getHeight());
			DebugLog.log(getWidth() + "," + getHeight());
			Image shadow = new Image(skin.getDrawable("shadow"));
			shadow.setSize(getWidth(), getHeight());
			addActor(shadow);

			dialogTable = new Table(skin);
			dialogTable.setBackground(skin.getDrawable("bg_alert"));
			dialogTable.setSize(800, 500);
			dialogTable.setOrigin(dialogTable.getWidth() / 2, dialogTable.getHeight() / 2);
			addActor(dialogTable);
			dialogTable.setPosition((getWidth() - dialogTable.getWidth()) * .5f, (getHeight() - dialogTable.getHeight()) * .5f);
			ColorButton undoButton = new ColorButton("Undo", skin);
			undoButton.setColors(new Color(95f / 255f, 190f / 255f, 2f / 255f, 1), Color.GRAY);
			ColorButton levelButton = new ColorButton("Levels", skin);
			levelButton.setColors(new Color(1, 99 / 255f, 4 / 255f, 1), Color.GRAY);
			ColorButton nextButton = new ColorButton("Next", skin);
			nextButton.setColors(new Color(0, .6f, .8666667f, 1), Color.GRAY);

			dialogTable.top();
			titleLabel = dialogTable.add("Perfect", "big").colspan(3).getActor();
			dialogTable.row().expand().fill();
			Group group = new Group();
			dialogTable.add(group).colspan(3).expand().fill();
			dialogTable.row();
			subtitleLabel = dialogTable.add("80% score, next level unlocked", "blue").colspan(3).getActor();
			dialogTable.row().spaceTop(40);
			dialogTable.add(undoButton).width(180).height(64).expandX();
			dialogTable.add(levelButton).width(180).height(64).expandX();
			dialogTable.add(nextButton).width(180).height(64).expandX();

			levelButton.addListener(new DimOnPressListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					super.clicked(event, x, y);
					game.adManager.showInterstitial(new AdClosedCallback() {
						@Override
						public void onClosed() {
							openLevelSelect();
						}
					});
				}
			});
			undoButton.addListener(new DimOnPressListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					super.clicked(event, x, y);
					// hideDialog runs undo after the fade-out, so the winning fold is taken back
					// and play continues on the same level.
					undoRequested = true;
					hideDialog();	
				}
			});

			nextButton.addListener(new DimOnPressListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					super.clicked(event, x, y);
					game.adManager.showInterstitial(new AdClosedCallback() {
						@Override
						public void onClosed() {
							undoRequested = false;
							goNextLevel();
						}
					});
				}
			});

			// The subtitle blinks forever: 1s shown, 1s fade-out, 0.2s hidden, 1s fade-in.
			subtitleLabel.addAction(Actions.forever(Actions.sequence(Actions.delay(1), Actions.fadeOut(1), Actions.delay(.2f), Actions.fadeIn(1))));

			// The table is validated first so the star group has its final size before the star
			// offsets are computed from it.
			dialogTable.validate();
			float starOffsetY = (group.getHeight() - bgStar.getMinHeight()) / 2;
			// Centers three stars and two gaps in the group. Example: group 800 wide, star 150
			// wide gives (800 - 450 - 40) / 2 = 155.
			float starOffsetX = (group.getWidth() - bgStar.getMinWidth() * 3 - starGap * 2) / 2;
			stars = new Image[3];
			yellowDrawables = new Drawable[3];
			grayDrawables = new Drawable[3];
			for (int i = 0; i < stars.length; i++) {
				Image background = new Image(bgStar);
				group.addActor(background);
				background.setPosition(starOffsetX + (background.getWidth() + starGap) * i, starOffsetY);

				// Each star gets its own SpriteDrawable, wrapped in a new AtlasSprite built from
				// the skin's sprite, so the three stars do not share one Sprite object.
				yellowDrawables[i] = new SpriteDrawable(new TextureAtlas.AtlasSprite((TextureAtlas.AtlasSprite) yellowStar.getSprite()));
				grayDrawables[i] = new SpriteDrawable(new TextureAtlas.AtlasSprite((TextureAtlas.AtlasSprite) grayStar.getSprite()));
				stars[i] = new Image(bgStar);
				group.addActor(stars[i]);
				stars[i].setPosition(background.getX(), background.getY());
				// Origin at the center so the scale-down from 3 to 1 in show shrinks each star
				// around its middle.
				stars[i].setOrigin(stars[i].getWidth() / 2, stars[i].getHeight() / 2);
			}
		}

		private void goNextLevel() {
			// After the last level of the last pack there is nothing further to load, so the game
			// goes to level select; otherwise the number advances, moving to level 1 of the next
			// pack after the pack's last level.
			if (levelNumber == LevelManager.LEVELS_PER_PACK && levelGroup.getIndex() == PaperFoldingGame.DIFFICULTY_NAMES.length - 1) {
				openLevelSelect();
			} else {
				if (levelNumber == LevelManager.LEVELS_PER_PACK) {
					levelGroup = game.getLevelPacks().get(levelGroup.getIndex() + 1);
					levelNumber = 1;
				} else {
					levelNumber++;
				}
				// The new puzzle is loaded before loadLevel, which also removes this dialog as
				// part of clearing all dialogs.
				puzzle = game.loadLevelData(levelGroup.getIndex(), levelNumber);
				loadLevel(levelNumber, levelGroup, puzzle, undoRequested);
			}
		}

		/**
		 * Star score limits, highest first: star i lights when the score reaches thresholds[2 -
		 * i], so star 0 needs 80, star 1 needs 90 and star 2 needs 97.
		 */
		private int[] thresholds = { 97, 90, 80 };

		private void hideDialog() {
			dialogTable.clearActions();
			dialogTable.addAction(Actions.sequence(Actions.parallel(Actions.fadeOut(.2f), Actions.scaleTo(.8f, .8f, .2f)), Actions.run(undoRunnable),
					Actions.removeActor(this)));
		}

		public void show(int score, Stage stage) {
			game.adManager.setAdsPaused(true);
			game.sounds.playSound(SoundManager.SoundEffect.Win);
			// Every star is reset to transparent at scale 3; stars below their limit get the gray
			// drawable but no animation, so only the background star shows in their place. Each
			// lit star overwrites the title, so the highest one wins. Example: 92 lights stars 0
			// and 1 and ends on "Awesome!".
			for (int i = 0; i < stars.length; i++) {
				stars[i].clearActions();
				stars[i].setDrawable(score >= thresholds[2 - i] ? yellowDrawables[i] : grayDrawables[i]);
				stars[i].getColor().a = 0;
				stars[i].setScale(3);
				if (score >= thresholds[2 - i]) {
					titleLabel.setText(praises[2 - i]);
				}
			}
			stage.setKeyboardFocus(this);
			if (levelNumber == LevelManager.LEVELS_PER_PACK && levelGroup.getIndex() == PaperFoldingGame.DIFFICULTY_NAMES.length - 1) {
				subtitleLabel.setText("Next level is comming soon!");
			} else {
				subtitleLabel.setText(score + "% score, next level unlocked!");
			}
			// The subtitle stays hidden until the last star animation has started.
			subtitleLabel.setVisible(false);
			stage.addActor(this);
			dialogTable.clearActions();
			dialogTable.addAction(Actions.sequence(Actions.fadeOut(0), Actions.scaleTo(.8f, .8f), Actions.parallel(Actions.fadeIn(.2f), Actions.scaleTo(1, 1, .2f))));
			// Each lit star raises delay (0.3, 0.6, 0.9s), so the subtitle appears when the last
			// lit star starts. A score of 92 shows it at 0.6s.
			float delay = 0;
			if (score >= thresholds[2]) {
				stars[0].addAction(Actions.delay(delay = .3f, Actions.sequence(Actions.parallel(Actions.scaleTo(1, 1, .3f), Actions.fadeIn(.3f)), Actions.run(new Runnable() {

					@Override
					public void run() {
						game.sounds.playSound(SoundManager.SoundEffect.Star1);
					}
				}))));
			}
			if (score >= thresholds[1]) {
				stars[1].addAction(Actions.delay(delay = .6f, Actions.sequence(Actions.parallel(Actions.scaleTo(1, 1, .3f), Actions.fadeIn(.3f)), Actions.run(new Runnable() {

					@Override
					public void run() {
						game.sounds.playSound(SoundManager.SoundEffect.Star2);
					}
				}))));
			}
			if (score >= thresholds[0]) {
				stars[2].addAction(Actions.delay(delay = .9f, Actions.sequence(Actions.parallel(Actions.scaleTo(1, 1, .3f), Actions.fadeIn(.3f)), Actions.run(new Runnable() {

					@Override
					public void run() {
						game.sounds.playSound(SoundManager.SoundEffect.Star3);
					}
				}))));
			}

			subtitleLabel.addAction(Actions.delay(delay, Actions.visible(true)));
		}

		@Override
		public boolean remove() {
			boolean value = super.remove();
			if (value)
				game.adManager.setAdsPaused(false);
			return value;
		}
	}

	@Override
	protected void goBack() {
		if (undo())
			return;
		openLevelSelect();
	}

	@Override
	public void show() {
		super.show();
		game.adManager.setAdsPaused(false);	
	}
}
