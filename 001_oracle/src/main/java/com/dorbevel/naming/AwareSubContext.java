package com.dorbevel.naming;

import javax.naming.Context;

/**
 * The view an archive context hands out for a directory entry, or for an empty entry that may be
 * one: ContextUtils reads it as an empty file where a file was expected.
 */
public class AwareSubContext extends SubContext
{
    public AwareSubContext (Context context, String root)
    {
		super (context, root);
    }
}
