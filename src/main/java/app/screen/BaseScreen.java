/*
 * Base for the game's screens, each a scene2d Stage that is also the libGDX Screen, so the screen
 * lifecycle drives the stage directly. The viewport and sprite batch come from the game singleton
 * unless a subclass passes its own viewport. show makes the stage the input processor, render
 * clears then acts and draws, and resize updates the viewport before the onResized hook.
 */
package app.screen;

import app.base.PaperFoldingGame;
import app.base.ScreenType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.Viewport;

/**
 *
 * All Screen components should extend this base class
 *
 *
 */

abstract public class BaseScreen extends Stage implements Screen {

    /**
     * Screen that Escape or Back leads to; while null those keys are still consumed but nothing
     * changes.
     */
    private ScreenType onBack = null;

    /**
     * Colour that render clears to each frame, opaque black as declared.
     */
    private float clearRed = 0, clearGreen = 0, clearBlue = 0, clearAlpha = 1;

    /** The buffer that snapshot draws into when it is given none */
    private FrameBuffer snapshotBuffer;

    protected PaperFoldingGame game;

    public BaseScreen() {
        super(PaperFoldingGame.getInstance().viewport, PaperFoldingGame.getInstance().batch);
        this.game = PaperFoldingGame.getInstance();
    }

    public BaseScreen(Viewport viewport) {
        super(viewport, PaperFoldingGame.getInstance().batch);
        this.game = PaperFoldingGame.getInstance();
    }

    /**
     * Renders this stage once into fb, or, when fb is null, into a window-sized RGB buffer made on
     * first use, reused afterwards and freed in dispose. The returned texture belongs to that
     * buffer, so a later snapshot into the same buffer overwrites it.
     */
    public Texture snapshot(FrameBuffer fb) {
        if (fb == null) {
            if (snapshotBuffer == null) {
                snapshotBuffer = new FrameBuffer(Pixmap.Format.RGB888,
                        Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
            }
            fb = snapshotBuffer;
        }

        fb.begin();
        // Always cleared to opaque black, whatever the clear colour fields hold, so no earlier
        // frame shows through.
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        draw();
        fb.end();

        Texture snapshot = fb.getColorBufferTexture();
        snapshot.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        return snapshot;
    }

    protected void onResized() {

    }

    public void setOnBack(ScreenType screen) {
        this.onBack = screen;
    }

    protected void goBack() {
        if (this.onBack != null) {
            game.showScreen(this.onBack);
        }
    }

    @Override
    public void dispose() {
        if (snapshotBuffer != null) {
            snapshotBuffer.dispose();
        }
    }

    @Override
    public void hide() {
    }

    @Override
    public boolean keyDown(int keyCode) {
        // Actors get the key first; only an unhandled Escape or Back falls through to goBack.
        boolean handled = super.keyDown(keyCode);

        if (!handled) {
            if (keyCode == Input.Keys.ESCAPE || keyCode == Input.Keys.BACK) {
                goBack();
                return true;
            }
        }

        return handled;
    }

    @Override
    public void pause() {
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(this.clearRed, this.clearGreen, this.clearBlue, this.clearAlpha);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        act(delta);
        draw();
    }

    @Override
    public void resize(int width, int height) {
        // true recentres the camera on the new size.
        getViewport().update(width, height, true);
        onResized();
    }

    @Override
    public void resume() {
    }

    @Override
    public void show() {
        // Catching the back key keeps Android from leaving the app, so keyDown can treat Back like
        // Escape.
        Gdx.input.setCatchBackKey(true);
        Gdx.input.setInputProcessor(this);
    }
}
