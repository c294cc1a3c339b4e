package app.clip;

/**
 * Denotes a poolable linked list node which holds a contact
 */
public class PolygonNode {

    /** The number of PolygonNode instances that have been created. */
    public static int createdCount = 0;

    /** The number of PolygonNode instances that have been freed. */
    public static int freedCount = 0;

    /** Contact in this node */
    public Contact polygon = null;

    /** Next polygon node in the linked list */
    public PolygonNode next = null;

    /** Access to pool of nodes of this type */
    private static PolygonNode pool = null;

    /**
     * Creates polygon node for pooling
     */
    private PolygonNode() {
    }

    /**
     * Removes a polygon node from the pool if available. Creates a new PolygonNode object if needed.
     *
     * @return request polygon node
     */
    public static PolygonNode obtain() {
        PolygonNode node;
        if (pool == null) {
            node = new PolygonNode();
            ++createdCount;
        } else {
            node = pool;
            pool = node.next;
            node.next = null;
        }
        return node;
    }

    /**
     * Frees this polygon node back to the pool of polygon node.
     *
     * @param node node to release
     */
    public static void release(PolygonNode node) {
        // Dropping the contact keeps pooled nodes from holding contacts; the contact itself is not
        // released.
        node.polygon = null;
        // The free list runs through next. Release each node only once per obtain, since a
        // repeated release links it to itself.
        node.next = pool;
        pool = node;
        ++freedCount;
    }
}
