package app.base;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

/**
 * Plays the sounds and the music that SplashScreen loads, while sound is on (SaveData.soundOn).
 */
public class SoundManager {
    public enum SoundEffect {
        Click("click"), Flip("flip"), Win("win"), Star1("1star"), Star2("2star"), Star3("3star"),
        Success("success"), Failed("failed");

        final String path;

        SoundEffect(String name) {
            path = "data/sounds/" + name + ".mp3";
        }
    }

    public enum MusicTrack {
        Menu("game");

        final String path;

        MusicTrack(String name) {
            path = "data/sounds/" + name + ".mp3";
        }
    }

    private final PaperFoldingGame game;
    private Music music;

    public SoundManager(PaperFoldingGame game) {
        this.game = game;
    }

    public boolean isEnabled() {
        return game.getSaveData().isSoundOn();
    }

    /** Turns music and sounds on or off; the choice is saved. */
    public void setEnabled(boolean enabled) {
        game.getSaveData().setSoundOn(enabled);
        game.markDirty();
        if (music != null) {
            if (enabled) {
                music.play();
            } else {
                music.pause();
            }
        }
    }

    public void playSound(SoundEffect effect) {
        if (isEnabled()) {
            game.assets.get(effect.path, Sound.class).play();
        }
    }

    /** Loops the track from now on; it is heard while sound is on. */
    public void playMusic(MusicTrack track) {
        Music next = game.assets.get(track.path, Music.class);
        if (music != null && music != next) {
            music.stop();
        }
        music = next;
        music.setLooping(true);
        if (isEnabled()) {
            music.play();
        }
    }
}
