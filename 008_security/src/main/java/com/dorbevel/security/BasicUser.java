package com.dorbevel.security;

/**
 * A user known by name.
 */
public interface BasicUser
{
  String getName();
}
