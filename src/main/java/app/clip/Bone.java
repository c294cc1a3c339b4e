package app.clip;

/**
 * Denotes a poolable node of a bone
 */
public class Bone {

    /** The number of Bone instances that have been created. */
    public static int createdCount = 0;

    /** The number of Bone instances that have been freed. */
    public static int freedCount = 0;

    /**
     * Only reference fields are cleared by release. rank, side, x, y, positiveSide and visited
     * keep their last values, so whoever obtains a bone must set the ones it uses.
     */
    public Point anchor = null;

    public int rank = 0;

    public float side = 0;

    public float x = 0;

    public float y = 0;

    public Bone parent = null;

    public boolean positiveSide = false;

    public boolean visited = false;

    //Next bone in the pool linked list
    public Bone next = null;

    public Bone prev = null;

    //Access to pool of nodes of this type
    private static Bone pool = null;

    /**
     * Creates bone node for pooling
     */
    private Bone() {
    }

    /**
     * Removes a bone node from the pool if available. Creates a new bone object if needed.
     *
     * @return requested bone node
     */
    public static Bone obtain() {
        Bone result;
        if (pool == null) {
            result = new Bone();
            ++createdCount;
        } else {
            result = pool;
            pool = result.next;
            result.next = null;
        }
        return result;
    }

    /**
     * Puts this bone node to the pool of free bone nodes.
     */
    public static void release(Bone buffer) {
        buffer.anchor = null;
        buffer.parent = null;
        buffer.prev = null;
        // The pool is a singly linked free list through next. Release a bone only once per obtain,
        // because a second release links it to itself.
        buffer.next = pool;
        pool = buffer;
        ++freedCount;
    }
}
