package app.clip;

public class PolygonStack {
    /** Size of stack */
    public int size = 0;

    /** Head node of the linked list */
    public PolygonNode head = null;

    public boolean dirty;

    public boolean locked;

    /**
     * Pushes polygon to linked list
     *
     * @param p polygon to add
     * @return Returns pushed polygon
     */
    public Contact push(Contact p) {
        final PolygonNode node = PolygonNode.obtain();
        node.polygon = p;
        //Add to head of linked list
        node.next = head;
        head = node;
        ++size;
        return p;
    }

    /**
     * Removes last added polygon from linked list
     */
    public void pop() {
        // pop and peek need a non-empty stack, as head is read without a null check. The popped
        // node returns to PolygonNode's pool; the contact is only detached.
        PolygonNode buf = head;
        //Remove head of linked list
        head = head.next;
        PolygonNode.release(buf);
        --size;
    }

    /**
     * Peeks polygon on top and removes from linked list
     *
     * @return Returns popped polygon
     */
    public Contact peek() {
        final Contact buffer = head.polygon;
        pop();
        return buffer;
    }
}
