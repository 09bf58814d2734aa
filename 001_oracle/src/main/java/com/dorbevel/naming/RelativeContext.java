package com.dorbevel.naming;

import javax.naming.Context;
import javax.naming.NamingException;

/**
 * A context that can open its siblings: another archive or directory beside the one it stands
 * for.
 */
public interface RelativeContext
{
   public Context getRelative( String name ) throws NamingException;
}
