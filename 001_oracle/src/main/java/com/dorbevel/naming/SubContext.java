/*
 * Presents a subtree of another context as a context of its own. Every name passed in is prefixed
 * with root and the call is forwarded to the wrapped context, so with root "config/" a lookup of
 * "db" reaches "config/db". Listing the empty name lists the root directory itself. Relative
 * contexts are resolved by the wrapped context when it supports them.
 */
package com.dorbevel.naming;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

public class SubContext extends FlatContext
	implements RelativeContext 
{
    /**
     * The context all operations are delegated to; names reach it already prefixed.
     */
    protected Context context;
    // This value is either empty or ends in "/"
    protected String  root;
    
    /**
     * The last name instance given to lookup and its prefixed form. Both are read and written only
     * under the lock on this, so the pair stays consistent.
     */
    private String previousLookup;
    private String previousResult;
	
	
    public SubContext (Context context, String root)
    {
		super ();
		this.context = context;
		// The slash lets every method build names by plain concatenation: "config" and "config/"
		// both become "config/", while "" stays empty so names pass through unchanged.
		this.root = isContextPrefix (root) 
	    ? root : root + "/";
    }
    
	
    private boolean isContextPrefix (String name)
    {
		return name.equals ("") || name.endsWith ("/");
    }

    public String getPath()
    {
		// Strips the trailing slash, so "config/" gives "config".
		return (root.length () == 0) ? "" : root.substring (0, root.length () - 1);    
    }
	
    public String getNameInNamespace ()
    { 
		return this.toString (); 
    }
	
    public Object lookup( String name )
	throws NamingException
    {
    	synchronized (this)
    	{
    		// Reuse the previous result when the same name instance is looked up again
    		if (name == previousLookup)
    			name = previousResult;
    		else
    		{
    			previousLookup = name;
    			name = root.concat(name);
    			previousResult = name;
    		}
    	}
    	
    	// Runs outside the lock, so lookups on the wrapped context are not serialized here.
    	return context.lookup(name);
    }

    public void rebind (String name, Object object)
	throws NamingException
    {
    	name = root.concat(name);
    	
    	context.rebind(name, object);
    }

    public void unbind( String name )
	throws NamingException
    {
    	name = root.concat(name);
		
    	context.unbind(name);
    }
	
    public void bind (String name, Object obj)
	throws NamingException
    {
    	name = root.concat(name);
    	
    	context.bind (name, obj);
    }
	
    public Context getContext ()
    {
		return this.context;
    }

    public void rename (String oldName, String newName)
	throws NamingException
    {
    	oldName = root.concat(oldName);
    	newName = root.concat(newName);
    	
    	context.rename (oldName, newName);
    }
	
    public NamingEnumeration list (String name)
	throws NamingException
    {
		// The empty name lists the directory as "config" rather than "config/".
		if (name.equals ("") 
	    && root.length () > 0)
		{
	    	name = root.substring (0, root.length()-1);
		}
		else	
			name = root.concat(name);
		
		return context.list (name);
    }

    public NamingEnumeration listBindings (String name)
	throws NamingException
    {
		if (name.equals ("") 
	    && root.length () > 0)
		{
	    	name = root.substring (0, root.length()-1);
		}			
		else
			name = root.concat (name);
		
		return context.listBindings (name);
    }

    public synchronized  void destroySubcontext (String name) 
    	throws NamingException
    {
    	name = root.concat(name);
    	context.destroySubcontext(name);
    }

    public synchronized Context createSubcontext (String name)
	throws NamingException
    {
    	name = root.concat(name);
		
    	return context.createSubcontext (name);
    }
	

    public synchronized Object lookupLink (String name)
	throws NamingException      
    {
    	name = root.concat(name);
		
    	return context.lookupLink (name);
    }

	
    /*----------------------------------------------------------------------------*/
    /* Environment                                                                */
    /*----------------------------------------------------------------------------*/		
    public Object addToEnvironment (String name, Object value)
	throws NamingException
    {
	return null;
    }
		
    public Object removeFromEnvironment (String name)
	throws NamingException
    {
	return null;
    }

    public Hashtable getEnvironment ()
	throws NamingException
    { 
		return this.context.getEnvironment(); 
    }

    public void close()
    {}

    public String toString ()
    {
		// Renders as the wrapped context's string, a slash and the path, e.g. "ctx/config".
		return context + "/" + ((root.length() == 0) 
					? "" 
					: root.substring(0, root.length()-1));
    }
	
    public Context getRelative (String name) throws NamingException 
    { 
		// Gives null when the wrapped context cannot resolve relatives; otherwise the name is
		// prefixed with root first.
		if (context instanceof RelativeContext)
		    return ((RelativeContext)context).getRelative (
			root.concat (name));
		else
			return null;
    }
}
