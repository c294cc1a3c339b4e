/*
 * Loads its own atlas synchronously and builds a font from it, so a title and a percentage label
 * can be drawn at once. It then queues the backgrounds, UI skin, sounds and music for incremental
 * loading. Each render frame advances the asset manager and updates the label. When the queue is
 * finished, it hands off to the game, loads the level list, shows the first screen and releases
 * itself. The splash assets are unloaded again in dispose.
 */
package app.screen;

import app.base.ScreenType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.loaders.SkinLoader;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class SplashScreen extends BaseScreen {
	TextureAtlas splashAtlas;
	BitmapFont font;
	private Label progressLabel;
	
	public SplashScreen() {
		
		game.assets.load("data/graphics/splash.pack", TextureAtlas.class);
		// Blocks until the splash atlas is ready, because the font and title image below need its
		// regions right away.
		game.assets.finishLoading();
		
		splashAtlas = game.assets.get("data/graphics/splash.pack");
		
		
		font = new BitmapFont(Gdx.files.internal("data/graphics/number.fnt"), splashAtlas.findRegion("number"));

		
		Actor title = new Image(splashAtlas.findRegion("title"));
		addActor(title);
		
		
		// The label's position below is computed from the preferred size of this starting text.
		progressLabel = new Label("Loading: 100%", new Label.LabelStyle(font, Color.WHITE));
		addActor(progressLabel);
		
		// The title is lifted by the label's height so that the title and the label under it sit
		// around the screen centre.
		title.setPosition((getWidth() - title.getWidth()) / 2, (getHeight() - title.getHeight()) / 2 + progressLabel.getPrefHeight());

		progressLabel.setPosition(title.getRight() - progressLabel.getPrefWidth(), title.getY() - progressLabel.getPrefHeight());
		
		TextureLoader.TextureParameter param = new TextureLoader.TextureParameter();
		// Linear filtering for the background images, which are stretched to fill the screen.
		param.magFilter = param.minFilter = Texture.TextureFilter.Linear;
		game.assets.load("data/graphics/bg_home.jpg", Texture.class, param);
		game.assets.load("data/graphics/bg_play.jpg", Texture.class, param);
		game.assets.load("data/graphics/bg_level.jpg", Texture.class, param);
		game.assets.load("data/graphics/bg_store.jpg", Texture.class, param);
		
		// The skin reads its regions from this atlas.
		SkinLoader.SkinParameter skinParam = new SkinLoader.SkinParameter("data/graphics/ui.pack");
		game.assets.load("data/graphics/uiskin.json", Skin.class, skinParam);
		
		game.assets.load("data/sounds/flip.mp3", Sound.class);
		game.assets.load("data/sounds/click.mp3", Sound.class);
		game.assets.load("data/sounds/win.mp3", Sound.class);

		game.assets.load("data/sounds/1star.mp3", Sound.class);
		game.assets.load("data/sounds/2star.mp3", Sound.class);
		game.assets.load("data/sounds/3star.mp3", Sound.class);
		
		game.assets.load("data/sounds/game.mp3", Music.class);
		game.assets.load("data/sounds/success.mp3", Sound.class);
		game.assets.load("data/sounds/failed.mp3", Sound.class);
	}
	
	@Override
	public void dispose() {
		super.dispose();
		
		// Each unload is guarded by isLoaded, so dispose only unloads what the manager still
		// holds.
		if (game.assets.isLoaded("data/graphics/splash.pack")) {
			game.assets.unload("data/graphics/splash.pack");
		}
		if (game.assets.isLoaded("data/graphics/number.fnt")) {
			game.assets.unload("data/graphics/number.fnt");
		}
	}
	
	@Override
	public void render(float delta) {
		super.render(delta);
		
		// Progress is read before update in the same frame, so the label shows the state left by
		// the previous frame. A progress of 0.456 shows as 45%.
		progressLabel.setText("Loading: " + (int)(game.assets.getProgress() * 100) + "%");
		
		// update loads a further part of the queue and returns true once every queued asset is
		// loaded. Only then do the hand-off steps below run.
		if (game.assets.update()) {
			game.onAssetsLoaded();
			
			game.levels.load();

			game.showScreen(game.firstScreen());
			
			// Released after the switch, so the splash is no longer the shown screen when it goes.
			game.screens.release(ScreenType.SPLASH);
		}
	}
	
	@Override
	public void show() {
		super.show();
		
		game.adManager.setAdVisible(false);
	}

}
