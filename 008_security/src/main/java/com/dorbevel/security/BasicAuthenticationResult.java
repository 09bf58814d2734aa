/*
 * Wraps one authentication outcome code. A boolean credential check becomes SUCCESS or
 * INVALID_CREDENTIAL, and static helpers convert strings to and from char arrays and compare them,
 * passing null through.
 */
package com.dorbevel.security;

public class BasicAuthenticationResult
  implements AuthenticationResult
{
  private final AuthenticationResult.Code result;

  public BasicAuthenticationResult(AuthenticationResult.Code result)
  {
    this.result = result;
  }

  /**
   * A false check always maps to INVALID_CREDENTIAL, never to another failure code.
   */
  public BasicAuthenticationResult(boolean validCredentialCheck)
  {
    this.result = (validCredentialCheck ? AuthenticationResult.Code.SUCCESS : AuthenticationResult.Code.INVALID_CREDENTIAL);
  }

  public boolean isSuccessfulLogin()
  {
    // Only SUCCESS counts as a login, so a null code from the first constructor gives false.
    return getResult() == AuthenticationResult.Code.SUCCESS;
  }

  public AuthenticationResult.Code getResult()
  {
    return this.result;
  }

  public static char[] toCharArray(String val)
  {
    return null == val ? null : val.toCharArray();
  }

  public static String toString(char[] arr)
  {
    return null == arr ? null : new String(arr);
  }

  public static boolean equals(String val1, char[] arr2)
  {
    return equals(toCharArray(val1), arr2);
  }

  /**
   * Two nulls are equal. A single null or unequal lengths is unequal, so "ab" against "abc"
   * returns false before the loop.
   */
  public static boolean equals(char[] arr1, char[] arr2)
  {
    if ((null == arr1) && 
      (null == arr2)) {
      return true;
    }

    if ((null == arr1) || (null == arr2) || 
      (arr1.length != arr2.length)) {
      return false;
    }

    for (int i = 0; i < arr1.length; i++) {
      if (arr1[i] != arr2[i]) {
        return false;
      }
    }

    return true;
  }
}
