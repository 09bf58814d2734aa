package com.dorbevel.security;

/**
 * The users and groups of an application, as the server hands them in.
 */
public interface UserManager
{
  User getUser(String name);

  Group getGroup(String name);

  User createUser(String name, String password)
    throws InstantiationException;

  Group createGroup(String name)
    throws InstantiationException;

  void remove(User user);

  void remove(Group group);

  int getUserCount();

  /**
   * The special users; each may be null when the manager has none.
   */
  User getAdminUser();

  User getSystemUser();

  User getAnonymousUser();
}
