package com.dorbevel.security;

/**
 * Outcome of a login attempt: a code, and whether it means success.
 */
public interface AuthenticationResult
{
  enum Code
  {
    SUCCESS, INVALID_CREDENTIAL
  }

  boolean isSuccessfulLogin();

  Code getResult();
}
