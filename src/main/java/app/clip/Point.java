package app.clip;

/**
 * Denotes a poolable node which contains information about point in a polygon
 */
public class Point {

    /** The number of Point instances that have been created. */
    public static int createdCount = 0;

    /** The number of Point instances that have been freed. */
    public static int freedCount = 0;

    /** X position of point */
    public float posX = 0;

    /** Y position of point */
    public float posY = 0;

    public boolean onCurve;

    /** Previous neighbour of this point */
    public Point prev = null;

    /** Next point in the linked list */
    public Point next = null;

    /** Access to pool of nodes of this type */
    private static Point pool = null;

    /**
     * Creates point for polygon node for pooling
     */
    private Point() {
    }

    /**
     * Removes a point from the pool if available. Creates a new Point object if needed.
     *
     * @return requested point
     */
    public static Point obtain() {
        Point result;
        if (pool == null) {
            result = new Point();
            ++createdCount;
        } else {
            result = pool;
            // Clearing next hands out an unlinked point, because next doubles as the free-list
            // link.
            pool = result.next;
            result.next = null;
        }
        return result;
    }

    /**
     * Puts this point to the pool of free points.
     */
    public static void release(Point p) {
        // prev is cleared so a pooled point holds no neighbour. posX, posY and onCurve keep old
        // values, so callers set them after obtain.
        p.prev = null;
        p.next = null;
        p.next = pool;
        pool = p;
        ++freedCount;
    }
}
