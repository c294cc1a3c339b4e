/*
 * Lists the level packs in a vertical scroll area, one tinted row per pack with a thumbnail,
 * title, level count and lock icon. Rows are built once in the constructor from
 * game.getLevelPacks. invalidate restyles them from each pack's current lock state and is expected
 * to run before the screen is shown, since a new row starts with its lock icon visible. Tapping an
 * unlocked row hands that pack to the level select screen; tapping a locked one only shows a
 * toast.
 */
package app.screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;

import app.base.DebugLog;
import app.base.DimOnPressListener;
import app.base.ScreenType;
import app.data.LevelInfo;
import app.fx.Toast;

public class LevelPackScreen extends BaseScreen {
    private ScrollPane scrollPane;
    private Array<TextureAtlas.AtlasRegion> thumbnails;
    private Array<LevelPackEntry> entries;
    private Image backButton;
    private Label titleLabel;
    private Image titleImage;

    public LevelPackScreen() {
        // Background
        Image background = new Image(game.assets.get("data/graphics/bg_level.jpg", Texture.class));
        background.setFillParent(true);
        addActor(background);

        backButton = new Image(game.skin.getRegion("btn_back"));
        addActor(backButton);
        // Centres the back image vertically on design y 596.
        backButton.setY(game.scaleY(this, 596) - backButton.getHeight() / 2);

        backButton.addListener(new DimOnPressListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                goBack();
            }
        });

        titleImage = new Image(game.skin.getRegion("level_select"));
        addActor(titleImage);

        titleLabel = new Label("Choose level pack: ", game.skin, "black");
        titleLabel.setName("LevelPackScreen_label_choose");
        addActor(titleLabel);

        // Scroller table
        Table scrollTable = new Table();
        // Matches the 800-wide scroll pane, so rows filled along x span the visible area.
        scrollTable.setWidth(800);

        // Find all thumbnails
        thumbnails = game.skin.getAtlas().findRegions("pack_thumbnail");

        Array<LevelInfo> levelInfo = game.getLevelPacks();
        entries = new Array<LevelPackEntry>();
        final Drawable drawable = game.skin.getDrawable("level_pack_entry");
        for (final LevelInfo info : levelInfo) {
            scrollTable.row();
            final LevelPackEntry entry = new LevelPackEntry(info, drawable);
            entries.add(entry);
            entry.setTouchable(Touchable.enabled);
            // Each row is as tall as the entry background's minimum height, stretched across the
            // table, with 27 units of space above it.
            scrollTable.add(entry).height(drawable.getMinHeight()).fillX().expandX().spaceTop(27.0f);
            entry.addListener(new DimOnPressListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    // entry is final so this listener captures the row it belongs to.
                    onEntryClicked(entry);
                }
            });
        }

        scrollPane = new ScrollPane(scrollTable);
        scrollPane.setName("LevelPackScreen_sp");
        scrollPane.setSize(800, 470);
        addActor(scrollPane);

        // Applies the layout once now, because positions depend on the sizes set above.
        onResized();
    }

    /**
     * Called when an entry is clicked.
     *
     * @param e Clicked entry
     */
    private void onEntryClicked(LevelPackEntry e) {
        // A locked pack shows a toast and leaves the screen unchanged.
        if (e.pack.isLocked()) {
            Toast.show(this, "This pack is locked!", game.skin);

            return;
        }

        DebugLog.log("select: " + e.pack.getTitle());

        LevelSelectScreen levelSelectScreen = (LevelSelectScreen) game.getScreen(ScreenType.LEVEL_SELECT);
        levelSelectScreen.setLevelInfo(e.pack);
        levelSelectScreen.invalidate();
        game.showScreen(ScreenType.LEVEL_SELECT);
    }

    @Override
    protected void onResized() {
        super.onResized();

        backButton.setY(game.scaleY(this, 596) - backButton.getHeight() / 2);
        titleImage.setPosition((getWidth() - titleImage.getWidth()) / 2, game.scaleY(this, 596) - titleImage.getHeight() / 2);
        // The scroll pane is centred horizontally, 20 units above the bottom, and the title label
        // is aligned with its left edge at y 500.
        scrollPane.setPosition((getWidth() - scrollPane.getWidth()) / 2, 20);
        titleLabel.setPosition(scrollPane.getX(), 500);
    }

    @Override
    protected void goBack() {
        game.showScreen(ScreenType.HOME);
    }

    /**
     * Restyles every row from its pack's current lock state; the home and game screens call this
     * before showing this screen.
     */
    public void invalidate() {
        for (LevelPackEntry entry : entries) {
            entry.updateLockState();
        }
    }

    @Override
    public void show() {
        super.show();
        game.adManager.setAdsPaused(false);
    }

    /**
     * A table row that represents a level pack.
     */
    class LevelPackEntry extends Table {
        private LevelInfo pack;
        private Image thumbnail;
        private Label titleLabel;
        private Label levelsLabel;
        private Image lockIcon;

        public LevelPackEntry(LevelInfo pack, Drawable bg) {
            super(game.skin);

            this.pack = pack;
            // Pack 0 starts with the unlocked tint and every other pack with the locked tint;
            // these are the same two colours updateLockState applies.
            if (pack.getIndex() == 0) {
                setColor(0.0f, 0.596078431f, 0.866666667f, 1);
            } else {
                setColor(0.870588235f, 0.870588235f, 0.870588235f, 1);
            }

            setBackground(bg);

            // Falls back to the last thumbnail when there are fewer thumbnails than packs; with 3
            // thumbnails, pack 5 uses thumbnail 2.
            if (pack.getIndex() < thumbnails.size) {
                thumbnail = new Image(thumbnails.get(pack.getIndex()));
            } else {
                thumbnail = new Image(thumbnails.get(thumbnails.size - 1));
            }
            Table labelTable = new Table(game.skin);
            titleLabel = labelTable.add(pack.getTitle(), "big").getActor();
            labelTable.row();
            // The level count text is the same for every pack.
            levelsLabel = labelTable.add("24 levels").getActor();
            lockIcon = new Image(game.skin.getDrawable("lock"));

            add(thumbnail).height(thumbnail.getHeight()).width(thumbnail.getWidth()).expandX();
            add(labelTable).expandX();
            add(lockIcon).expandX();
        }

        /**
         * Locked rows get the grey tint, a thumbnail at 30% alpha, light grey labels and a visible
         * lock icon at 30% alpha. Unlocked rows get the blue tint, white thumbnail and labels, and
         * a hidden icon.
         */
        private void updateLockState() {
            if (pack.isLocked()) {
                setColor(0.870588235f, 0.870588235f, 0.870588235f, 1);
                thumbnail.setColor(0.7f, 0.7f, 0.7f, 0.3f);
                titleLabel.setColor(0.901960784f, 0.901960784f, 0.901960784f, 1);
                levelsLabel.setColor(0.901960784f, 0.901960784f, 0.901960784f, 1);
                lockIcon.getColor().a = 0.3f;
                lockIcon.setVisible(true);
            } else {
                thumbnail.setColor(Color.WHITE);
                setColor(0, 0.596078431f, 0.866666667f, 1);
                titleLabel.setColor(Color.WHITE);
                levelsLabel.setColor(Color.WHITE);
                lockIcon.setVisible(false);
            }
        }
    }
}
