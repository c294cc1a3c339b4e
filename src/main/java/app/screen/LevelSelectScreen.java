/*
 * Shows a scrollable four-column grid of level tiles for one level pack. Each tile shows a lock
 * image or a star image read from the save data. The pack is supplied through setLevelInfo, and
 * this has to happen before invalidate or any tile click, since both read levelInfo to compute the
 * save-data index. invalidate refreshes every tile's icon. Clicking an unlocked tile loads its
 * level into the play screen and switches to it, while the back button marks the level-pack screen
 * stale and returns there.
 */
package app.screen;

import app.base.DimOnPressListener;
import app.base.LevelManager;
import app.base.ScreenType;
import app.data.LevelData;
import app.data.LevelInfo;
import app.data.SaveData;
import app.fx.Toast;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;

public class LevelSelectScreen extends BaseScreen {
	// A score below starThresholds[i] shows the i-th star image
	static final int[] starThresholds = {80, 90, 97, 101};

	private LevelInfo levelInfo;
	private Array<LevelEntry> entries = new Array<LevelEntry>();
	/**
	 * Read from the skin during field initialisation, so the skin must already be loaded when this
	 * screen is constructed.
	 */
	private Drawable lockDrawable = game.skin.getDrawable("level_lock");
	private Array<Drawable> starDrawables = new Array<Drawable>();
	private float padLeft;
	private float padTop;
	private Image backButton;
	private Image titleImage;
	private ScrollPane scrollPane;
	
	public LevelSelectScreen() {
		// Collects every atlas region named star in atlas order, and updateIcon indexes this array
		// by threshold position.
		for (TextureAtlas.AtlasRegion region : game.skin.getAtlas().findRegions("star")) {
			starDrawables.add(new TextureRegionDrawable(region));
		}
		
		this.padLeft = 5;
		this.padTop = 12;
		
		Image bg = new Image(game.assets.get("data/graphics/bg_level.jpg", Texture.class));
		bg.setFillParent(true);
		addActor(bg);
		
		backButton = new Image(game.skin.getRegion("btn_back"));
		backButton.setName("LevelPackScreen_btn_back");
		addActor(backButton);
		backButton.addListener(new DimOnPressListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				
				goBack();
			}
		});
		
		titleImage = new Image(game.skin.getRegion("level_select"));
		titleImage.setName("LevelPackScreen_level_select");
		addActor(titleImage);
		
		
		Table mainTable = new Table();
		mainTable.setWidth(927);
		Drawable drawable = game.skin.getDrawable("level_entry");
		int cols = 4;
		int levelsCount = LevelManager.LEVELS_PER_PACK;
		mainTable.padTop(30).padBottom(30);
		// A new table row starts at every multiple of cols, so indices 0-3 fill the first row and
		// 4-7 the second. Tiles are numbered from 1.
		for (int levelNumber = 0; levelNumber < levelsCount; levelNumber ++) {
			if (levelNumber % cols == 0) {
				mainTable.row().spaceTop(30);
			}
			LevelEntry entry = new LevelEntry(levelNumber + 1, drawable);

			entries.add(entry);
			
			mainTable.add(entry).expandX();
			
			entry.setTouchable(Touchable.enabled);
			entry.addListener(new DimOnPressListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					super.clicked(event, x, y);
					
					onLevelClicked(entry);
				}
			});
		}
		
		scrollPane = new ScrollPane(mainTable);
		scrollPane.setName("LevelSelectScreen_sp");
		scrollPane.setSize(927, 528);
		
		addActor(scrollPane);
		
		// Run once here to place the scroll pane, back button and title, which only exist after
		// the steps above.
		onResized();
	}
	
	private void onLevelClicked(LevelEntry entry) {
		// The 1-based tile number is combined with the pack index to address the save data.
		if (game.getSaveData().isLocked(game.levelIndex(levelInfo.getIndex(), entry.levelNumber))) {
			Toast.show(LevelSelectScreen.this, "This level is locked!", game.skin);
		} else {
			// The play screen receives its level before showScreen switches to it.
			LevelData levelData = game.loadLevelData(levelInfo.getIndex(), entry.levelNumber);
			((LevelScreen)game.getScreen(ScreenType.PLAY)).loadLevel(entry.levelNumber, levelInfo, levelData, false);
			
			game.showScreen(ScreenType.PLAY);
		}		
	}
	
	public LevelSelectScreen setLevelInfo(LevelInfo levelInfo) {
		this.levelInfo = levelInfo;
		
		return this;
	}
	
	@Override
	protected void onResized() {
		super.onResized();
		
		scrollPane.setPosition((getWidth() - scrollPane.getWidth()) / 2, 20);
		
		backButton.setY(game.scaleY(this, 596) - backButton.getHeight() / 2);
		titleImage.setPosition((getWidth() - titleImage.getWidth()) / 2, game.scaleY(this, 596) - titleImage.getHeight() / 2);
	}
	
	/**
	 * The level-pack screen is invalidated first, so it is already marked stale when showScreen
	 * switches to it.
	 */
	@Override
	protected void goBack() {
		((LevelPackScreen)game.getScreen(ScreenType.LEVEL_PACK)).invalidate();
		
		game.showScreen(ScreenType.LEVEL_PACK);
	}

	/**
	 * Recomputes each tile's icon from the current save data. Call it after levelInfo is set and
	 * whenever locks or scores may have changed.
	 */
	public void invalidate() {
		for (LevelEntry entry: entries) {
			entry.updateIcon();
		}
	}
	
	@Override
	public void show() {
		super.show();
		
		game.adManager.setAdVisible(false);
	}
	
	/**
	 * One grid tile: a Level N label on the first row and an icon below it, drawn over the shared
	 * entry background.
	 */
	class LevelEntry extends Table {
		private int levelNumber;
		private Image icon;
		private Cell<Image> iconCell;
		
		public LevelEntry(int levelNumber, Drawable drawable) {
			super(game.skin);
			
			top().left();
			
			this.levelNumber = levelNumber;
			
			this.add("Level " + levelNumber).left().padLeft(padLeft).padTop(padTop);
			this.row();
			
			icon = new Image(lockDrawable);
			// The cell is fixed to the lock image's size here, and updateIcon resets it whenever
			// the drawable changes.
			iconCell = this.add(icon).width(icon.getWidth()).height(icon.getHeight()).expandX().expandY();
			
			this.setBackground(drawable);
		}
		
		private void updateIcon() {
			SaveData saveData = game.getSaveData();
			int levelIndex = game.levelIndex(levelInfo.getIndex(), levelNumber);
			
			// An unlocked level shows the star image chosen by its score, while a locked one goes
			// back to the lock image.
			if (!saveData.isLocked(levelIndex)) {
				for(int i = 0; i < starThresholds.length; i++) {
					if (saveData.getScore(levelIndex) < starThresholds[i]) {
						Drawable drawable = starDrawables.get(i);
						icon.setDrawable(drawable);
						icon.setSize(drawable.getMinWidth(), drawable.getMinHeight());
						break;
					}
				}
				
			} else {
				icon.setDrawable(lockDrawable);
				icon.setSize(lockDrawable.getMinWidth(), lockDrawable.getMinHeight());
			}
			// The cell holds an explicit size, so without this line a new image would be laid out
			// at the previous image's size.
			iconCell.size(icon.getWidth(), icon.getHeight());
		}
	}

}
