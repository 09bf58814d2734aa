package com.dorbevel.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

/**
 * The ArrayList keeps insertion order. Uniqueness is checked with contains, so each add is linear
 * in the current size.
 */
public class OrderedSet extends ArrayList implements Set {
	/**
	 * Creates an empty ordered set.
	 * 
	 */
	public OrderedSet() {
		super();
	}

	/**
	 * Creates an ordered set populated with the supplied elements.
	 * 
	 * param collection
	 *                The <code>Collection</code> of elements to use when populating
	 *                the OrderedSet.
	 */
	public OrderedSet(Collection collection) {
		this();
		addAll(collection);
	}

	/**
	 * Add an element to the set. Null and duplicate elements are ignored.
	 * 
	 * param o
	 *                The element to add.
	 */
	public boolean add(Object o) {
		if (o != null && !this.contains(o))
			return super.add(o);
		return false;
	}

	/**
	 * Add all elements to the set.
	 * 
	 * param c
	 *                A Collection of elements to add.
	 */
	public boolean addAll(Collection c) {
		// A null collection is treated as empty and returns false. The result is true if at least
		// one element was actually added.
		boolean setChanged = false;
		if (c != null) {
			for (Iterator itr = c.iterator(); itr.hasNext();)
				if (this.add(itr.next()))
					setChanged = true;
		}
		return setChanged;
	}
}
