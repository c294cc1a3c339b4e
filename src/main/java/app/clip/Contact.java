package app.clip;

public class Contact {

    /** The number of Contact instances that have been created. */
    public static int createdCount = 0;

    /** The number of Contact instances that have been freed. */
    public static int freedCount = 0;

    public Bone ringA = null;
    public Point pointA = null;

    public Point pointB = null;
    public Bone ringB = null;

    /**
     * Release clears only the four references. outOfRange, enabled and distance keep their last
     * values, so every obtained contact needs them set.
     */
    public boolean outOfRange = false;
    public boolean enabled = false;

    public float distance = 0;

    /** Next contact in the pool linked list */
    public Contact next = null;

    /** Access to pool of contacts of this type */
    private static Contact pool = null;

    /**
     * Creates contact for pooling
     */
    private Contact() {
    }

    /**
     * Removes a contact from the pool if available. Creates a new Contact object if needed.
     *
     * @return requested contact
     */
    public static Contact obtain() {
        Contact result;
        if (pool == null) {
            result = new Contact();
            ++createdCount;
        } else {
            result = pool;
            pool = result.next;
            result.next = null;
        }
        return result;
    }

    /**
     * Puts this contact to the pool of free contacts.
     */
    public static void release(Contact buffer) {
        buffer.pointB = null;
        buffer.pointA = null;
        buffer.ringA = buffer.ringB = null;
        // freedCount grows on every release, including releases of reused objects, so it can
        // exceed createdCount.
        buffer.next = pool;
        pool = buffer;
        ++freedCount;
    }
}
