package app.data;

/**
 * Denotes a level and stores information about that level.
 */
public class LevelInfo {

    /** Level index */
    private int index;

    /** Level lock status */
    private boolean locked;

    /** Level title */
    private String title;

    /**
     * Creates level object
     *
     * @param index Level index
     * @param title Level title
     */
    public LevelInfo(int index, String title) {
        // Index and title are fixed after construction. Only the lock status can change, and it
        // starts as false.
        this.index = index;
        this.title = title;
    }

    /**
     * @see #index
     */
    public int getIndex() {
        return index;
    }

    /**
     * @see #locked
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * @return Returns this level's title
     */
    public String getTitle() {
        return title;
    }

    /**
     * @return Returns this level's lock status
     */
    public boolean isLocked() {
        return locked;
    }
}
