package app.data;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

/**
 * Contains player progress and settings serialized to JSON.
 */
public class SaveData implements Json.Serializable {

    /** Scores user achieved in levels. Indexes represent level numbers */
    private int[] scores;

    /** Lock data, one bit per level */
    private int[] locks;

    /** Hint history per level index */
    private int[] hints;

    /** How many hints user currently has */
    private int hintCount = 5;

    /** Total play time by user */
    private int playTime = 0;

    /** Is ad visible */
    private boolean adVisible = true;

    /** Last time Rate screen is shown */
    private long lastShowRate = -1;

    /** Should show tutorial 1 */
    private boolean showTutorial1 = true;

    /** Should show tutorial 2 */
    private boolean showTutorial2 = true;

    /** Sound status */
    private boolean soundOn = true;

    /** If data is synced */
    private boolean synced = false;

    /**
     * @see #hintCount
     */
    public int getHintCount() {
        return hintCount;
    }

    /**
     * Makes sure index specified exists in hint history. It is needed because we don't know which method is called first,
     * {@link #setHint(int, int)} or {@link #getHint(int)}
     *
     * @param i Index which is needed to exists
     */
    public void ensureHintCapacity(int i) {
        // New or grown slots are zero, so a level never set reads hint 0. A negative index throws.
        if (this.hints == null) {
            this.hints = new int[i + 1];
        } else if (this.hints.length < i + 1) {
            int[] expanded = new int[i + 1];
            System.arraycopy(hints, 0, expanded, 0, hints.length);
            this.hints = expanded;
        }
    }

    /**
     * Sets hint history of level index specified
     *
     * @param index Level index which hint history will be set
     * @param hint  hint history to set
     */
    public void setHint(int index, int hint) {
        ensureHintCapacity(index);
        this.hints[index] = hint;
    }

    /**
     * Sets lock status of level specified
     *
     * @param index  Level index which lock will be set
     * @param locked lock data to set
     */
    public void setLocked(int index, boolean locked) {
        // isLocked runs first and grows locks to cover index, which the write below relies on. It
        // also skips the write when the status is unchanged.
        if (isLocked(index) == locked) return;
        // For a non-negative index this equals index / 32. Level 37 lives in int 1, bit 5.
        int i = MathUtils.floor(1f * index / 32f); //Which int
        int j = index % 32; //Which bit of int
        // A set bit means unlocked: clear bit j, then set it only when unlocking. Zero-filled or
        // newly grown ints therefore read as locked.
        locks[i] = ~(1 << j) & locks[i] | (locked ? 0 : 1) << j;
    }

    public void setLastShowRate(long lastShowRate) {
        this.lastShowRate = lastShowRate;
    }
    public void setAdVisible(boolean adVisible) {
        this.adVisible = adVisible;
    }
    /**
     * -1 is the value both before any set and after reading a save without this key.
     */
    public long getLastShowRate() {
        return lastShowRate;
    }

    /**
     * Makes sure index specified exists in lock status. It is needed because we don't know which method is called first,
     * {@link #setLocked(int, boolean)} or {@link #isLocked(int)}
     *
     * @param i Index which is needed to exists
     */
    public void ensureLockCapacity(int i) {
        // One int holds 32 levels, so i = 31 needs 1 int and i = 32 needs 2.
        int length = MathUtils.floor(1f * i / 32f) + 1;
        if (this.locks == null) {
            this.locks = new int[length];
        } else if (this.locks.length < length) {
            int[] expanded = new int[length];
            System.arraycopy(this.locks, 0, expanded, 0, this.locks.length);
            this.locks = expanded;
        }
    }

    /**
     * Sets score of level specified
     *
     * @param index Level index which score will be set
     * @param score score to set
     */
    public void setScore(int index, int score) {
        ensureScoreCapacity(index);
        scores[index] = score;
    }

    /**
     * Sets tutorial 1 on/off
     */
    public void setShowTutorial1(boolean showTutorial1) {
        this.showTutorial1 = showTutorial1;
    }

    /**
     * @see #playTime
     */
    public int getPlayTime() {
        return playTime;
    }

    /**
     * Makes sure index specified exists in score history. It is needed because we don't know which method is called first,
     * {@link #setScore(int, int)} or {@link #getScore(int)}
     *
     * @param i Index which is needed to exists
     */
    public void ensureScoreCapacity(int i) {
        // Growth copies old scores and zero-fills the rest, so unknown levels score 0.
        if (this.scores == null) {
            this.scores = new int[i + 1];
        } else if (this.scores.length < i + 1) {
            int[] expanded = new int[i + 1];
            System.arraycopy(scores, 0, expanded, 0, scores.length);
            this.scores = expanded;
        }
    }

    public void setShowTutorial2(boolean showTutorial2) {
        this.showTutorial2 = showTutorial2;
    }

    /**
     * Gets hint history of level index specified
     *
     * @param index Level index which hint history will be get
     * @return Returns hint history
     */
    public int getHint(int index) {
        // Reading grows the array too, so asking about a new index also changes what write saves.
        ensureHintCapacity(index);
        return hints[index];
    }

    /**
     * Sets sound on/off
     */
    public void setSoundOn(boolean soundOn) {
        this.soundOn = soundOn;
    }

    /**
     * @see #adVisible
     */
    public boolean isAdVisible() {
        return adVisible;
    }

    /**
     * Gets score of level specified
     *
     * @param index Level index which score will be get
     * @return Returns score of level
     */
    public int getScore(int index) {
        ensureScoreCapacity(index);
        return scores[index];
    }

    /**
     * Sets if data is synced
     */
    public void setSynced(boolean synced) {
        this.synced = synced;
    }

    /**
     * @see #showTutorial1
     */
    public boolean isShowTutorial1() {
        return showTutorial1;
    }

    /**
     * @see #showTutorial2
     */
    public boolean isShowTutorial2() {
        return showTutorial2;
    }

    /**
     * Gets lock status of level specified
     *
     * @param index Level index which lock status will be get
     * @return Returns level lock status
     */
    public boolean isLocked(int index) {
        ensureLockCapacity(index);
        return ((locks[MathUtils.floor(1f * index / 32f)] >> index % 32) & 1) == 0;
    }

    /**
     * @see #hintCount
     */
    public void setHintCount(int hintCount) {
        this.hintCount = hintCount;
    }

    /**
     * @see #soundOn
     */
    public boolean isSoundOn() {
        return soundOn;
    }

    /**
     * @see #playTime
     */
    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }

    /**
     * @see #synced
     */
    public boolean isSynced() {
        return synced;
    }

    @Override
    public void read(Json json, JsonValue jsonData) {
        // Every field is overwritten. A missing key falls back to the same default as the field
        // initialiser, and missing arrays become empty rather than null.
        scores = json.readValue("scores", int[].class, int.class, new int[]{}, jsonData);
        locks = json.readValue("locks", int[].class, int.class, new int[]{}, jsonData);
        hints = json.readValue("hints", int[].class, int.class, new int[]{}, jsonData);
        // The key is "hint", not the field name. Saved files depend on it matching write.
        hintCount = json.readValue("hint", int.class, 5, jsonData);
        playTime = json.readValue("playTime", int.class, 0, jsonData);
        adVisible = json.readValue("adVisible", boolean.class, true, jsonData);
        lastShowRate = json.readValue("lastShowRate", long.class, -1L, jsonData);
        showTutorial1 = json.readValue("showTutorial1", boolean.class, true, jsonData);
        showTutorial2 = json.readValue("showTutorial2", boolean.class, true, jsonData);
        soundOn = json.readValue("soundOn", boolean.class, true, jsonData);
        synced = json.readValue("synced", boolean.class, false, jsonData);
    }

    @Override
    public void write(Json json) {
        json.writeValue("scores", scores);
        json.writeValue("locks", locks);
        json.writeValue("hints", hints);
        json.writeValue("hint", hintCount);
        json.writeValue("playTime", playTime);
        json.writeValue("adVisible", adVisible);
        json.writeValue("lastShowRate", lastShowRate);
        json.writeValue("showTutorial1", showTutorial1);
        json.writeValue("showTutorial2", showTutorial2);
        json.writeValue("soundOn", soundOn);
        json.writeValue("synced", synced);
    }
}
