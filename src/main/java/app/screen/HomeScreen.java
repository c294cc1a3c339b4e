/*
 * Builds the start menu: a full-screen background, a centred play image and a bottom row of about,
 * store and music controls, each wired to navigation or to the sound setting. Play refreshes the
 * level pack screen before switching to it, and showing this screen starts the menu music.
 */
package app.screen;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

import app.base.DimOnPressListener;
import app.base.ScreenType;
import app.base.SoundManager;

/**
 * Home screen of the game.
 */
public class HomeScreen extends BaseScreen {
    private Image playButton;
    private Table menuTable;

    public HomeScreen() {
        // Background
        Image background = new Image(game.assets.get("data/graphics/bg_home.jpg", Texture.class));
        background.setFillParent(true);
        addActor(background);

        // Play button
        playButton = new Image(game.skin.getRegion("btn_play"));
        addActor(playButton);
        playButton.setPosition((getWidth() - playButton.getWidth()) / 2, (getHeight() - playButton.getHeight()) / 2);

        // Menu Table
        menuTable = new Table();
        menuTable.setWidth(getWidth());
        addActor(menuTable);

        // About
        Actor about = new Image(game.skin.getRegion("btn_about"));
        menuTable.add(about).expandX();

        // Store
        Actor store = new Image(game.skin.getRegion("btn_store"));
        menuTable.add(store).expandX();

        // Music
        final Button musicButton = new Button(game.skin, "btn_music");
        musicButton.setName("HomeScreen_btn_music");
        menuTable.add(musicButton).expandX();

        menuTable.pack();
        // The width is set again after pack because pack resizes the table to its preferred width;
        // at full screen width, expandX spreads the three controls evenly.
        menuTable.setWidth(getWidth());
        // Centres the row vertically on design y 40.
        menuTable.setY(game.scaleY(this, 40) - menuTable.getPrefHeight() / 2);

        // Add listeners
        playButton.addListener(new DimOnPressListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // invalidate refreshes every pack's lock state before the pack screen appears.
                LevelPackScreen levelPackScreen = (LevelPackScreen) game.getScreen(ScreenType.LEVEL_PACK);
                levelPackScreen.invalidate();
                game.showScreen(ScreenType.LEVEL_PACK);
            }
        });

        store.addListener(new DimOnPressListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // The store screen is told to return here when the user backs out of it.
                game.showScreen(ScreenType.STORE).setOnBack(ScreenType.HOME);
            }
        });

        about.addListener(new DimOnPressListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                game.showAbout();
            }
        });

        // The toggle starts from the stored sound setting and writes its checked state back on
        // every change.
        musicButton.setChecked(game.sounds.isEnabled());
        musicButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                game.sounds.setEnabled(musicButton.isChecked());
            }
        });
    }

    @Override
    protected void onResized() {
        super.onResized();

        // Keeps the row at full width and the play image centred after a size change.
        menuTable.setWidth(getWidth());
        playButton.setPosition((getWidth() - playButton.getWidth()) / 2, (getHeight() - playButton.getHeight()) / 2);
    }

    @Override
    protected void goBack() {
        // Back on this screen exits the game.
        game.exit();
    }

    @Override
    public void show() {
        super.show();
        game.sounds.playMusic(SoundManager.MusicTrack.Menu);
        game.adManager.setAdsPaused(false);
    }
}
