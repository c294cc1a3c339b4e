package app.base;

import app.data.LevelData;
import app.data.LevelInfo;
import app.data.SaveData;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;

/**
 * Holds the player's progress (saved under the user's home, in paperama/) and the level packs, and reads the levels.
 */
public class LevelManager {
    public static final int LEVELS_PER_PACK = 24;

    private final Json json = new Json();
    private final Array<LevelInfo> packs = new Array<>();
    private SaveData saveData;

    private FileHandle saveFile() {
        return Gdx.files.external("paperama/save.json");
    }

    /** Reads the saved progress and builds the level packs with their lock state. */
    public void load() {
        FileHandle file = saveFile();
        saveData = file.exists() ? json.fromJson(SaveData.class, file) : new SaveData();
        // The first level is always open
        saveData.setLocked(levelIndex(0, 1), false);
        packs.clear();
        for (int i = 0; i < PaperFoldingGame.DIFFICULTY_NAMES.length; i++) {
            LevelInfo pack = new LevelInfo(i, PaperFoldingGame.DIFFICULTY_NAMES[i]);
            pack.setLocked(saveData.isLocked(levelIndex(i, 1)));
            packs.add(pack);
        }
    }

    /** Writes the progress back, if it has been read. */
    public void save() {
        if (saveData != null) {
            json.toJson(saveData, SaveData.class, saveFile());
        }
    }

    public SaveData getSaveData() {
        return saveData;
    }

    public Array<LevelInfo> getPacks() {
        return packs;
    }

    /** @return the slot of a level (1-24) of a pack in SaveData */
    public static int levelIndex(int pack, int level) {
        return pack * LEVELS_PER_PACK + level - 1;
    }

    public LevelData loadLevelData(int pack, int level) {
        return json.fromJson(LevelData.class, Gdx.files.internal("data/levels/" + (pack + 1) + "/" + level + ".json"));
    }
}
