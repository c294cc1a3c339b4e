package app.base;

import ads.sdk.AdManager;
import analytics.Analytics;
import app.data.LevelData;
import app.data.LevelInfo;
import app.data.SaveData;
import app.fx.Toast;
import app.screen.BaseScreen;
import app.screen.GameScreen;
import app.screen.TransitionScreen;
import billing.BillingService;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

import java.util.Map;

/**
 * The game: holds what the screens share and changes screens with a page flip.
 */
public class PaperFoldingGame extends Game {
    /** Titles of the level packs */
    public static final String[] DIFFICULTY_NAMES = {"Easy", "Hard"};

    /** The design size that the screens' coordinates are written for */
    public static final float WIDTH = 960, HEIGHT = 640;

    /**
     * Buying this product also turns ads off in the save, on top of the hints that PRODUCT_HINTS
     * grants for it.
     */
    private static final String REMOVE_ADS = "com.example.store.noads2";
    /** Hint points that each product grants */
    private static final Map<String, Integer> PRODUCT_HINTS = Map.of(
            "com.example.store.10", 10, "com.example.store.30", 30, "com.example.store.100h", 100,
            REMOVE_ADS, 10, "com.example.paperfolding.10", 10, "com.example.paperfolding.30", 30);
    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=com.example.paperfolding";
    /** How long after the support dialog it is due again */
    private static final long RATE_INTERVAL = 24 * 60 * 60 * 1000L;

    /**
     * Set by the constructor, so it holds the game built last; each harness start builds a new
     * one.
     */
    private static PaperFoldingGame instance;

    public Viewport viewport;
    public PolygonSpriteBatch batch;
    public AssetManager assets;
    public Skin skin;
    public FrameBuffer frameBuffer, backBuffer;
    public final SoundManager sounds = new SoundManager(this);
    public final AdManager adManager = new AdManager();
    public final BillingService billing = new BillingService();
    public final ScreenManager screens = new ScreenManager();
    public final LevelManager levels = new LevelManager();
    private final Analytics analytics = new Analytics();
    private final boolean editor;
    private TransitionScreen transition;
    private boolean dirty;

    /**
     * @param editor whether the level editor opens once loading ends, where home would otherwise open
     */
    public PaperFoldingGame(boolean editor) {
        this.editor = editor;
        // Kept static so that code with no reference to the game can reach it through
        // getInstance().
        instance = this;
    }

    public static PaperFoldingGame getInstance() {
        return instance;
    }

    @Override
    public void create() {
        batch = new PolygonSpriteBatch();
        viewport = new ExtendViewport(WIDTH, HEIGHT);
        assets = new AssetManager();
        createBuffers(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        transition = new TransitionScreen();
        showScreen(ScreenType.SPLASH);
    }

    private void createBuffers(int width, int height) {
        // Both buffers are always made and freed together, so a set frameBuffer means backBuffer
        // is set too.
        if (frameBuffer != null) {
            frameBuffer.dispose();
            backBuffer.dispose();
        }
        frameBuffer = new FrameBuffer(Pixmap.Format.RGB888, width, height, true);
        backBuffer = new FrameBuffer(Pixmap.Format.RGB888, width, height, true);
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        // A minimised window reports a zero size, and a buffer cannot be that small, so the old
        // buffers stay until a real size comes; an unchanged size keeps them too.
        if (width > 0 && height > 0 && (width != frameBuffer.getWidth() || height != frameBuffer.getHeight())) {
            createBuffers(width, height);
        }
    }

    @Override
    public void render() {
        // Saving after the screen's frame means everything marked dirty during that frame goes out
        // in one write.
        super.render();
        if (dirty) {
            dirty = false;
            levels.save();
        }
    }

    @Override
    public void dispose() {
        // Game.dispose hides the current screen first, so progress it changes while hiding is in
        // place before the save below.
        super.dispose();
        levels.save();
        // Screens go before the assets and the batch, because their actors draw with the skin and
        // the batch.
        for (ScreenType type : ScreenType.values()) {
            screens.release(type);
        }
        transition.dispose();
        frameBuffer.dispose();
        backBuffer.dispose();
        assets.dispose();
        batch.dispose();
    }

    /** Called by SplashScreen once every asset is loaded. */
    public void onAssetsLoaded() {
        skin = assets.get("data/graphics/uiskin.json", Skin.class);
    }

    /** @return the screen that follows loading: home, or the level editor on pack 1 level 1 */
    public ScreenType firstScreen() {
        if (!editor) {
            return ScreenType.HOME;
        }
        ((GameScreen) getScreen(ScreenType.EDITOR)).start(1, getLevelPacks().get(0), loadLevelData(0, 1), false);
        return ScreenType.EDITOR;
    }

    public BaseScreen getScreen(ScreenType type) {
        return screens.get(type);
    }

    /**
     * Flips the page over to the screen.
     *
     * @return the screen shown
     */
    public BaseScreen showScreen(ScreenType type) {
        BaseScreen next = getScreen(type);
        // The first screen, the splash, has nothing to flip from, so it is set directly. This
        // returns the target even though the transition is what shows at first.
        if (getScreen() instanceof BaseScreen) {
            setScreen(transition.transition((BaseScreen) getScreen(), next));
        } else {
            setScreen(next);
        }
        return next;
    }

    /** @return the design x coordinate on the stage */
    public float scaleX(Stage stage, float x) {
        // Example: on a stage 1200 wide, design x 820 lands at 820 * 1200 / 960 = 1025.
        return x * stage.getWidth() / WIDTH;
    }

    /** @return the design y coordinate on the stage */
    public float scaleY(Stage stage, float y) {
        return y * stage.getHeight() / HEIGHT;
    }

    public void exit() {
        Gdx.app.exit();
    }

    public void showAbout() {
        showMessage("Paper Folding: fold the paper until it covers the shape");
    }

    public void showMessage(String message) {
        // The current screen must be a Stage for this cast to hold.
        Toast.show((Stage) getScreen(), message, skin);
    }

    /** Asks the billing service for the product, and grants it when it is paid. */
    public void purchase(String productId) {
        // A purchase that is not paid grants nothing and leaves the save untouched.
        if (!billing.purchase(productId)) {
            showMessage("The purchase did not go through");
            return;
        }
        if (productId.equals(REMOVE_ADS)) {
            removeAds();
        }
        // Every product sold must have an entry in PRODUCT_HINTS, because a missing one unboxes to
        // null here. Example: Remove Ads adds 10 hints, taking 135 to 145.
        addHints(PRODUCT_HINTS.get(productId));
        showMessage("Thank you for your purchase!");
    }

    /** Grants Remove Ads again when it was bought before. */
    public void restorePurchases() {
        // Only Remove Ads is given back; hint packs are never granted again on restore.
        if (billing.restorePurchases().contains(REMOVE_ADS)) {
            removeAds();
            showMessage("Remove Ads restored");
        } else {
            showMessage("No purchases to restore");
        }
    }

    private void removeAds() {
        getSaveData().setAdVisible(false);
        adManager.setAdVisible(false);
        markDirty();
    }

    public void openStorePage() {
        Gdx.net.openURI(STORE_PAGE);
    }

    public int getHints() {
        return getSaveData().getHintCount();
    }

    public void addHints(int count) {
        // The count is written through the save and reaches disk at the end of the frame.
        getSaveData().setHintCount(getHints() + count);
        markDirty();
    }

    /** The progress is written at the end of the frame. */
    public void markDirty() {
        // Marking several times in one frame still leads to a single write.
        dirty = true;
    }

    /** @return whether the support dialog is due; it is then not due again for a day */
    public boolean isAdDue() {
        long now = TimeUtils.millis();
        long last = getSaveData().getLastShowRate();
        // A negative last time means never shown, so the dialog is due. Example: shown at t, it is
        // due again from t + 86,400,000 ms.
        if (last >= 0 && now - last < RATE_INTERVAL) {
            return false;
        }
        // The time is recorded as soon as the dialog is reported due, whether or not the player
        // then answers it.
        getSaveData().setLastShowRate(now);
        markDirty();
        return true;
    }

    public SaveData getSaveData() {
        return levels.getSaveData();
    }

    public int levelIndex(int pack, int level) {
        return LevelManager.levelIndex(pack, level);
    }

    public String getLevelKey(int pack, int level) {
        // pack must index DIFFICULTY_NAMES, so it is 0 or 1. Example: pack 1, level 3 gives
        // "Hard-3".
        return DIFFICULTY_NAMES[pack] + "-" + level;
    }

    public Analytics getAnalytics() {
        return analytics;
    }

    public Array<LevelInfo> getLevelPacks() {
        return levels.getPacks();
    }

    public LevelData loadLevelData(int pack, int level) {
        return levels.loadLevelData(pack, level);
    }
}
