package coroutines.internal;

/**
 * A node of a circular doubly linked list: a lone node links to itself, and a list's head is such
 * a node. Callers hold the list's lock.
 */
public class LinkedListNode {
    private LinkedListNode next = this;
    private LinkedListNode prev = this;

    public final LinkedListNode getNext() {
        return next;
    }

    /**
     * Links the node in before this one, that is at the end of the list this node heads.
     */
    public final void addLast(LinkedListNode node) {
        node.prev = prev;
        node.next = this;
        prev.next = node;
        prev = node;
    }

    /**
     * Unlinks this node; false when it was in no list.
     */
    public final boolean remove() {
        if (next == this) {
            return false;
        }
        prev.next = next;
        next.prev = prev;
        next = this;
        prev = this;
        return true;
    }
}
