package com.dorbevel.util;

/**
 * Decides which names a copy takes.
 */
public interface NameFilter {
  public boolean implies(String name);
}
