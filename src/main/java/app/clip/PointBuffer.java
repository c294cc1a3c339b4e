package app.clip;

/**
 * Denotes a poolable float buffer which contains points of a polygon
 */
public class PointBuffer {

    /** The number of PointBuffer instances that have been created. */
    public static int createdCount = 0;

    /** Array of point components, contains 2 float elements per point */
    private float[] points;

    /** Previous point buffer in the pool linked list */
    private PointBuffer prev;

    /** Next point buffer in the pool linked list */
    private PointBuffer next;

    /** Access to pool of buffers of this type */
    private static PointBuffer pool = null;

    /**
     * Creates point buffer for pooling
     */
    private PointBuffer(int capacity) {
        // Capacity counts floats, two per point, so 8 floats hold 4 points.
        points = new float[capacity];
        ++createdCount;
    }

    /**
     * Removes a point buffer of the given capacity from the pool if available. Creates a new PointBuffer object if needed.
     *
     * @return request point buffer
     */
    public static PointBuffer obtain(int capacity) {
        PointBuffer result;
        if (pool == null) {
            result = new PointBuffer(capacity);
        } else {
            // A pooled buffer is reused only on an exact capacity match. The search is linear over
            // the whole pool, and a buffer of another size is never handed out.
            PointBuffer p = pool;
            while (p != null) {
                if (p.points.length == capacity) {
                    // Unlink from the doubly linked pool. The head has no prev, so the pool head
                    // moves instead.
                    if (p.prev == null) {
                        pool = p.next; //head
                        if (pool != null) pool.prev = null;
                    } else {
                        p.prev.next = p.next;
                        if (p.next != null) p.next.prev = p.prev;
                    }
                    p.prev = p.next = null;
                    result = p;
                    trim();
                    return result;
                }
                p = p.next;
            }
            result = new PointBuffer(capacity);
        }
        trim();
        return result;
    }

    /**
     * Frees this point buffer back to the pool of point buffers.
     *
     * @param node node to release
     */
    public static void release(PointBuffer node) {
        // Contents are not cleared, so an obtained buffer may still hold the floats from its last
        // use.
        node.prev = node.next = null;
        node.next = pool;
        if (pool != null) pool.prev = node;
        pool = node;
        trim();
    }

    /**
     * Hook for trimming the pool. Currently does nothing.
     */
    public static void trim() {
    }

    /**
     * Puts this node to the pool of free node instances.
     */
    public void recycle() {
        release(this);
    }

    /**
     * @return Returns point buffer
     */
    public float[] getPoints() {
        return points;
    }

    /**
     * @return Returns string representation of point buffer
     */
    @Override
    public String toString() {
        String result = "";
        int i = 0;
        // This expects an even length; an odd length reads one past the end.
        while (i < points.length) {
            result += String.format("[%f,%f], ", points[i], points[i + 1]);
            i += 2;
        }
        return result;
    }
}
