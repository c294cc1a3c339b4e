/*
 * Tests SaveData's per-level lock flags, and checks that each field set through its setters comes
 * back unchanged after a libGDX Json round trip.
 */
package app.data;

import com.badlogic.gdx.utils.Json;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SaveDataTest {
    @Test
    void eachLevelHasItsOwnLockBitAcrossWords() {
        SaveData data = new SaveData();
        assertTrue(data.isLocked(0));
        data.setLocked(31, false);
        data.setLocked(32, false);
        data.setLocked(33, false);
        // Relocking 32 after unlocking 31 to 33 must leave its neighbours unlocked, so each
        // level's flag is independent.
        data.setLocked(32, true);
        assertFalse(data.isLocked(31));
        assertTrue(data.isLocked(32));
        assertFalse(data.isLocked(33));
        assertTrue(data.isLocked(30));
        // Levels never touched, such as 30 and 70, keep their default locked state.
        assertTrue(data.isLocked(70));
    }

    @Test
    void everyFieldSurvivesJson() {
        SaveData data = new SaveData();
        data.setScore(30, 97);
        data.setLocked(25, false);
        data.setHint(30, 2);
        data.setHintCount(12);
        data.setAdVisible(false);
        data.setLastShowRate(1234567890123L);
        data.setShowTutorial1(false);
        data.setShowTutorial2(false);
        data.setSoundOn(false);

        Json json = new Json();
        // Writes the object to Json text and parses it back into a new instance.
        SaveData read = json.fromJson(SaveData.class, json.toJson(data, SaveData.class));
        assertEquals(97, read.getScore(30));
        // Level 29 was never scored, so 0 shows the score for 30 stayed on its own level.
        assertEquals(0, read.getScore(29));
        assertFalse(read.isLocked(25));
        assertTrue(read.isLocked(24));
        assertEquals(2, read.getHint(30));
        assertEquals(12, read.getHintCount());
        assertFalse(read.isAdVisible());
        // This value exceeds int range, so the check shows the full long survived.
        assertEquals(1234567890123L, read.getLastShowRate());
        assertFalse(read.isShowTutorial1());
        assertFalse(read.isShowTutorial2());
        assertFalse(read.isSoundOn());
    }
}
