package app.clip;

public class NodeStack {
    /** Size of stack */
    public int size = 0;

    /** Head node of the bone stack */
    public StackNode head = null;

    /**
     * Pushes bone to linked list
     *
     * @param b bone to add
     * @return Returns pushed bone
     */
    public Bone push(Bone b) {
        final StackNode buf = StackNode.obtain();
        buf.value = b;
        //Add to head of linked list
        buf.next = head;
        head = buf;
        ++size;
        return b;
    }

    /**
     * Removes last added bone from bone linked list
     */
    public void pop() {
        // pop and peek need a non-empty stack, because head is read without a null check. The
        // stack node goes back to its pool, but the bone itself is never released.
        StackNode buf = head;
        //Remove head of linked list
        head = head.next;
        StackNode.release(buf);
        --size;
    }

    /**
     * Peeks bone on top and removes from linked list
     *
     * @return Returns popped bone
     */
    public Bone peek() {
        final Bone buffer = head.value;
        pop();
        return buffer;
    }
}
