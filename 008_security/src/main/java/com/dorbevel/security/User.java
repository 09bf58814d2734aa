package com.dorbevel.security;

import java.security.Permission;
import java.security.Principal;
import java.util.Set;

import javax.security.auth.Subject;

/**
 * A user of a user manager: a principal with a password, a description, groups and permissions.
 */
public interface User
  extends BasicUser, Principal
{
  String getDescription();

  void setDescription(String description);

  String getPassword();

  void setPassword(String password);

  /**
   * Checks the given password against the user's.
   */
  AuthenticationResult authenticate2(char[] password);

  Set<Group> getGroups();

  void addToGroup(Group group);

  /**
   * True if the user, or one of its groups, holds the permission.
   */
  boolean hasPermission(Permission permission);

  Subject getSubject();
}
