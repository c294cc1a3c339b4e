package app.clip;

/**
 * Denotes a poolable linked list structure for bone stack
 */
public class StackNode {

    /** The number of StackNode instances that have been created. */
    public static int createdCount = 0;

    /** The number of StackNode instances that have been freed. */
    public static int freedCount = 0;

    /** Bone in this node */
    public Bone value = null;

    /** Next stack node in the linked list */
    public StackNode next = null;

    /** Access to pool of nodes of this type */
    private static StackNode pool = null;

    /**
     * Creates stack node for pooling
     */
    private StackNode() {
    }

    /**
     * Removes a stack node from the pool if available. Creates a new StackNode object if needed.
     *
     * @return request stack node
     */
    public static StackNode obtain() {
        StackNode result;
        if (pool == null) {
            result = new StackNode();
            ++createdCount;
        } else {
            result = pool;
            pool = result.next;
            result.next = null;
        }
        return result;
    }

    /**
     * Puts this stack node to the pool of free stack nodes.
     *
     * @param node stack node to release
     */
    public static void release(StackNode node) {
        // Clearing value keeps pooled nodes from holding bones; the bone itself is not released
        // here.
        node.value = null;
        // This is a LIFO free list through next: the most recently released node is the next one
        // obtained.
        node.next = pool;
        pool = node;
        ++freedCount;
    }
}
