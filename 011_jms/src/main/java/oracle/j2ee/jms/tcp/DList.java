package oracle.j2ee.jms.tcp;

import java.util.Iterator;

/**
 * Doubly linked list with constant time removal by key and a revolving iterator. Removal is
 * achieved by locating the node and manipulating the linkages in constant time. Also, a revolving
 * iterator that is requested again steps back one node, so that it resumes where it left off.
 *
 */
final class DList<E> implements Iterable<E> {

    /**
     * Revolver for the data collection. This does not support concurrent removal.
     *
     */
    private final class PItr implements Iterator<E> {

        /**
         * Starts at the head sentinel, so the first next returns the first element.
         */
        private Key<E> last = dummyHead;

        @Override
        public boolean hasNext() {
            // True while the list holds anything; the revolver never runs out by itself. Callers
            // stop by returning or by emptying the list.
            return size > 0;
        }

        @Override
        public E next() {
            // After the tail it wraps back to the first element.
            last = last.succ == null ? dummyHead.succ : last.succ;
            return last.data;
        }

        /**
         * Steps the cursor back to the predecessor, so the next call to next returns the element
         * after the removed one.
         */
        @Override
        public void remove() {
            final Key<E> node = last;
            last = last.pred;
            expunge(node);
        }

        /**
         * Steps back one node so the element returned last is returned again. At the sentinel
         * there is nothing to step back over.
         */
        private void restore() {
            if (last != dummyHead) {
                last = last.pred;
            }
        }
    }

    /**
     * Node in the chain allowing predecessor linking to support constant time removal.
     *
     */
    static final class Key<T> {

        private final T data;

        private Key<T> succ;

        private Key<T> pred;

        private Key(final T data) {
            super();
            this.data = data;
        }

        /**
         * expunge nulls pred, so a removed node reports false.
         */
        boolean isValid() {
            return pred != null;
        }
    }

    private final class DItr implements Iterator<E> {

        private Key<E> last = dummyHead;

        @Override
        public boolean hasNext() {
            return last.succ != null;
        }

        @Override
        public E next() {
            last = last.succ;
            return last.data;
        }

        @Override
        public void remove() {
            final Key<E> node = last;
            last = last.pred;
            expunge(node);
        }
    }

    private int size;

    private Key<E> dummyHead = new Key<E>(null);

    private Key<E> tail = dummyHead;

    private PItr revolvingItr = new PItr();

    public Iterator<E> iterator() {
        return new DItr();
    }

    /**
     * Returns one shared cursor, so only one revolving traversal per list may be active at a time.
     */
    Iterator<E> revolvingIterator() { // makes the iterator reuse the backup cursor
        revolvingItr.restore();
        return revolvingItr;
    }

    boolean isEmpty() {
        return size == 0;
    }

    Key<E> add(final E data) {
        size++;
        final Key<E> node = new Key<E>(data);
        tail.succ = node;
        node.pred = tail;
        tail = node;
        return node;
    }

    Key<E> addFirst(final E data) {
        size++;
        final Key<E> node = new Key<E>(data);
        node.succ = dummyHead.succ;
        node.pred = dummyHead;
        dummyHead.succ = node;
        if (size > 1) { // if 1, list was empty when we started
            node.succ.pred = node;
        } else {
            tail = node;
        }
        return node;
    }

    /**
     * The node must belong to this list. Its links are nulled afterwards.
     */
    private void expunge(final Key<E> node) {
        size--;
        node.pred.succ = node.succ;
        if (node.succ == null) {
            tail = node.pred; // last was removed
        } else {
            node.succ.pred = node.pred;
        }
        node.succ = null;
        node.pred = null;
    }

    E remove(final Key<E> node) {
        expunge(node);
        return node.data;
    }

    /**
     * Removes the first element. On an empty list the head has no successor and this throws
     * NullPointerException; peek behaves the same way.
     */
    E remove() {
        return remove(dummyHead.succ);
    }

    E peek() {
        return dummyHead.succ.data;
    }

    int size() {
        return size;
    }

    /**
     * Splices in constant time. The nodes move as they are, and other is left empty.
     */
    void moveAllFrom(final DList<E> other) {
        if (other.size == 0) {
            return; // nothing to move
        }
        size += other.size;
        tail.succ = other.dummyHead.succ;
        other.dummyHead.succ.pred = tail; // first node of the other list now follows this tail
        tail = other.tail;
        other.clear();
    }

    void clear() {
        size = 0;
        dummyHead.succ = null;
        tail = dummyHead;
        revolvingItr.last = dummyHead;
    }
}
