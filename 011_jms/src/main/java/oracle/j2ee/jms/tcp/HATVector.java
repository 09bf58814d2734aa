package oracle.j2ee.jms.tcp;

import java.util.Iterator;
import java.util.TreeSet;

/**
 * Two level vector of streams indexed by id, growing and shrinking with its content.
 *
 */
class HATVector implements Iterable<Stream> {

    private static boolean RESIZE_DEBUG = false;

    private static boolean LEAF_ALLOCATION_DEBUG = false;

    private static boolean ID_DEBUG = false;

    // In order to avoid costly index lookup and multiplication/division, all of this is
    // bitwise shifts and related operations.
    private static final int MINIMUM_POWER = 4;

    private static final int MINIMUM_LEAVES = 16;

    private int power;

    private int remainderMask;

    // Metadata telling us how much space is available
    private int leafCapacity;

    protected int capacity;

    protected int count;

    // Two level structure where the directory contains the pointers to the leaf nodes which contain
    // the actual elements
    private Leaf[] directory;

    private TreeSet<Integer> activeLeaves;

    private static class Leaf {

        private Leaf(final int leafCapacity) {
            this.elements = new Stream[leafCapacity];
        }

        private void map(final int e, final Stream peer) {
            elements[e] = peer;
            count++;
        }

        private void unmap(final int e) {
            elements[e] = null;
            count--;
        }

        private int count;

        private final Stream[] elements;
    }

    /**
     * Constructor that starts with the minimum power and no allocated leaves.
     */
    HATVector() {
        this(MINIMUM_POWER);
    }

    private HATVector(final int power) {
        super();
        activeLeaves = new TreeSet<Integer>();

        this.power = power;
        leafCapacity = leafCapacity(power);
        remainderMask = remainderMask(power);
        directory = new Leaf[leafCapacity];
        capacity = capacity(power);
    }

    /**
     * Grows before locating the leaf, and allocates a leaf on first use. Both counts are
     * incremented unconditionally, so map only free indices.
     */
    final void map(final int i, final Stream peer) {
        if (i >= capacity) {
            ensureCapacity(i);
        }

        final int n = leaf(i);
        if (directory[n] == null) {
            directory[n] = new Leaf(leafCapacity);
            activeLeaves.add(n);
            if (LEAF_ALLOCATION_DEBUG) {
                System.err.println("allocating new leaf capacity: "+leafCapacity);
            }
        }
        directory[n].map(element(i), peer);
        count++;
    }

    /**
     * The index must be mapped, or its leaf may be null. A leaf is released when its last element
     * goes, and the vector may then shrink.
     */
    final void unmap(final int i) {
        final int n = leaf(i);
        directory[n].unmap(element(i));
        if (directory[n].count == 0) {
            directory[n] = null;
            activeLeaves.remove(n);
            if (LEAF_ALLOCATION_DEBUG) {
                System.err.println("deallocating leaf capacity: "+leafCapacity);
            }
        }
        count--;

        reduceCapacity();
    }

    /**
     * Returns null for indices beyond capacity or in an unallocated leaf.
     */
    final Stream get(final int i) {
        if (i < capacity) {
            final int l = leaf(i);
            final Stream result = directory[l] == null ? null : directory[l].elements[element(i)];
            if (ID_DEBUG && result != null && result.id != i) {
                throw new IllegalStateException("Expected: "+i+". EncounteredP: "+result.id);
            }
            return result;
        }
        return null;
    }

    /**
     * Power 4, index 37: leaf 37 >> 4 = 2.
     */
    private int leaf(final int i) {
        return i >> power;
    }

    private int element(final int i) {
        return i & remainderMask;
    }

    private int leafCapacity(final int power) {
        return 1 << power;
    }

    /**
     * Power 4: (1 << 4) - 1 keeps bits 0 to 3, so 37 & mask = 5, which is element 5 of leaf 2.
     */
    private int remainderMask(final int power) {
        return (1 << power) - 1;
    }

    // Grow the power so that the given index fits into the capacity.
    private void ensureCapacity(final int suggestedIndex) {
        // Figure out what power of 2 will exceed the suggested index
        int effectiveIndex = suggestedIndex;
        // Picks the smallest power whose capacity exceeds the index; subtraction binds before the
        // shift. Index 300: log2 is 8, 8 >> 1 = 4, plus 1 gives power 5 and capacity 1024. It may
        // jump several powers at once.
        int newPower = (31 - Integer.numberOfLeadingZeros(effectiveIndex) >> 1) + 1;

        // Allocate the new directory
        int newLeafCapacity = leafCapacity(newPower);
        Leaf[] newDirectory = new Leaf[newLeafCapacity];
        TreeSet<Integer> newActiveLeaves = new TreeSet<Integer>();
        int newRemainderMask = remainderMask(newPower);

        // Copy every active leaf to the new leaf. Note that this only helps in maintaining the alive
        // indices, rest are eventually ensured to be unused by calling code.
        int copiedTotal = 0;
        for (int i : activeLeaves) {
            // Each old leaf is a contiguous block starting at i << power, and it fits inside one
            // larger new leaf. From power 4 to 5, leaf 3 starts at 48 and lands in new leaf 1 at
            // offset 16.
            copiedTotal = i << power; // index copied as array
            final int newI = copiedTotal >> newPower; // index in new array
            final int newE = copiedTotal & newRemainderMask; // base of element below

            // Allocate the new leaf
            if (newDirectory[newI] == null) {
                if (LEAF_ALLOCATION_DEBUG) {
                    System.err.println("allocating new leaf capacity: "+newLeafCapacity);
                }
                newDirectory[newI] = new Leaf(newLeafCapacity);
                newActiveLeaves.add(newI);
            }
            System.arraycopy(directory[i].elements, 0, newDirectory[newI].elements, newE, leafCapacity);
            // Counts add up because several old leaves can land in one new leaf.
            newDirectory[newI].count += directory[i].count;
            if (LEAF_ALLOCATION_DEBUG) {
                System.err.println("deallocating leaf capacity: "+leafCapacity);
            }

            directory[i] = null;
        }

        if (RESIZE_DEBUG) {
            System.err.println("grew vector from power: "+power+" to power: "+newPower);
        }

        power = newPower;
        directory = newDirectory;
        leafCapacity = newLeafCapacity;
        activeLeaves = newActiveLeaves;
        remainderMask = newRemainderMask;
        capacity = capacity(newPower);

        if (ID_DEBUG) {
            idAudit();
        }
    }

    /**
     * Runs after each unmap. It shrinks one power only when the highest active leaf lies between
     * MINIMUM_LEAVES and leafCapacity/8. At power 8 that range is 16 to 32. At powers 6 and below
     * the range is empty, so the power never drops under 6.
     */
    private void reduceCapacity() {
        final int maxLeaf = activeLeaves.isEmpty() ? 0 : activeLeaves.last().intValue();
        if (maxLeaf < MINIMUM_LEAVES || maxLeaf > leafCapacity >> 3) {
            return;
        }

        final int newPower = power - 1;
        final int newLeafCapacity = leafCapacity(newPower);
        final Leaf[] newDirectory = new Leaf[newLeafCapacity];
        TreeSet<Integer> newActiveLeaves = new TreeSet<Integer>();
        int newRemainderMask = remainderMask(newPower);

        // Copy every active leaf to the new leaf, creating new split entries
        for (int i : activeLeaves) {
            int oldE = 0;
            // Old leaf i splits into new leaves 2i and 2i+1. The first receives the lower half of
            // its elements and the second the upper half.
            int newI = i << 1;
            final int maxNewI = newI + 2;
            while (newI < maxNewI) {

                if (RESIZE_DEBUG && newDirectory[newI] != null) {
                    throw new IllegalStateException("Null leaf expected at: "+newI);
                }

                // Allocate a new leaf
                if (LEAF_ALLOCATION_DEBUG) {
                    System.err.println("allocating new leaf capacity: "+newLeafCapacity);
                }
                newDirectory[newI] = new Leaf(newLeafCapacity);
                newActiveLeaves.add(newI);

                // Copy elements from the current leaf to the new leaf directly as elements at matching
                // indices. Going one at a time to leverage the check before copy. Note that null check
                // helps catch free elements, which are not counted.
                int newE = 0;
                while (newE < newLeafCapacity) {
                    if (directory[i].elements[oldE] != null) {
                        newDirectory[newI].elements[newE] = directory[i].elements[oldE];
                        newDirectory[newI].count++;
                    }
                    newE++;
                    oldE++;
                }
                newI++;
            }

            if (LEAF_ALLOCATION_DEBUG) {
                System.err.println("deallocating leaf capacity: "+leafCapacity);
            }
            directory[i] = null;
        }

        if (RESIZE_DEBUG) {
            System.err.println("shrunk vector from power: "+power+" to power: "+newPower);
        }

        power = newPower;
        directory = newDirectory;
        leafCapacity = newLeafCapacity;
        activeLeaves = newActiveLeaves;
        remainderMask = newRemainderMask;
        capacity = capacity(newPower);

        if (ID_DEBUG) {
            idAudit();
        }
    }

    private int capacity(final int power) {
        // Power 4 gives 1 << 8 = 256.
        return 1 << (power << 1); // the actual capacity is square of 2^power
    }

    /**
     * With ID_DEBUG set, checks that every stream sits at the index equal to its id.
     */
    private void idAudit() {
        for (final int i : activeLeaves) {
            final Leaf leaf = directory[i];
            for (int e = 0; e < leaf.elements.length; e++) {
                final Stream stream = leaf.elements[e];
                if (stream != null) {
                    final int expectedId = (i << power)+e;
                    if (stream.id != expectedId) {
                        throw new IllegalStateException("Unexpected id: "+stream.id+". Expected: "+expectedId);
                    }
                }
            }
        }
    }

    @Override
    public Iterator<Stream> iterator() {
        return new HATVectorIterator();
    }

    /**
     * Visits active leaves in ascending order and stops after count streams. The per-leaf count
     * lets it leave a leaf early. The vector must not change while iterating.
     */
    private final class HATVectorIterator implements Iterator<Stream> {

        private final Iterator<Integer> leafIterator;

        private Leaf currentLeaf;

        private int currentE;

        private int returnedCurrentLeaf;

        private int returnedTotal;

        private HATVectorIterator() {
            super();
            leafIterator = activeLeaves.iterator();
        }

        @Override
        public boolean hasNext() {
            if (returnedTotal < count) {
                if (currentLeaf == null) {
                    intitNextLeaf();
                }
                return true;
            }
            return false;
        }

        private void intitNextLeaf() {
            currentLeaf = directory[leafIterator.next().intValue()];
            returnedCurrentLeaf = 0;
            currentE = 0;
        }

        @Override
        public Stream next() {
            while (true) {
                for (int e = currentE; e < leafCapacity && returnedCurrentLeaf < currentLeaf.count; e++) {
                    if (currentLeaf.elements[e] != null) {
                        currentE = e+1;
                        returnedCurrentLeaf++;
                        returnedTotal++;
                        return currentLeaf.elements[e];
                    }
                }
                intitNextLeaf();
            }
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }
}
