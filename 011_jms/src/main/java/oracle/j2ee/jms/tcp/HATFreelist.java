package oracle.j2ee.jms.tcp;

import java.util.TreeSet;

/**
 * Freelist supporting access to arbitrary elements by their index in a vector.
 *
 */
final class HATFreelist extends HATVector {

    private static final boolean DEBUG = false;

    private TreeSet<Integer> freeIndices;

    HATFreelist() {
        super();
        freeIndices = new TreeSet<Integer>();
    }

    /**
     * Reuses the lowest freed index first. Otherwise it takes count, one past the live entries.
     */
    int allocate(final Stream s) {
        final int i;
        if (freeIndices.isEmpty()) {
            i = count;
        } else {
            final Integer first = freeIndices.first();
            freeIndices.remove(first);
            i = first.intValue();
        }
        map(i, s);
        return i;
    }

    void free(final int i) {
        unmap(i);
        freeIndices.add(i);

        // Drop free indices beyond the current capacity
        freeIndices.tailSet(capacity).clear();
    }
}
