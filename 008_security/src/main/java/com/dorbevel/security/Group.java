package com.dorbevel.security;

import java.security.Permission;
import java.security.Principal;

/**
 * A named group of users, holding permissions its members share.
 */
public interface Group
  extends Principal
{
  String getDescription();

  void addPermission(Permission permission);

  boolean hasPermission(Permission permission);
}
