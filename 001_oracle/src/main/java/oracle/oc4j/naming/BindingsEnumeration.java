package oracle.oc4j.naming;

import com.dorbevel.naming.MapNamingEnumeration;
import com.dorbevel.naming.SubContext;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.naming.Context;
import javax.naming.NamingEnumeration;

public class BindingsEnumeration
{
  /**
     Return bindings under a context.
     @param context used to create SubContexts
     @param name of context to be listed
     @param bindings hashtable/treemap from which to get bindings
  */
  public static NamingEnumeration listBindings( Context context, String name, Map bindings )
  {
    if( name.length() > 0 )
      name += '/';

    Map results = new HashMap();

    synchronized( bindings )
    {
      for( Iterator iterator = bindings.entrySet().iterator(); iterator.hasNext(); )
      {
        Map.Entry entry = (Map.Entry)iterator.next();
        String path = entry.getKey().toString();
        if( path.startsWith( name ) )
        {
          String relativeName = path.substring( name.length() );
          int pos = relativeName.indexOf( '/' );
          // if not a subcontext, return binding information
          if( pos < 0 )
          {
            results.put( relativeName, new Object[]{ getClassForEnumeration( entry.getValue() ),
                                                     entry.getValue() } );
          }
          else
          {
            String subContextName = relativeName.substring( 0, pos );
            results.put( subContextName, new Object[]{ "javax.naming.Context",
                                                       new SubContext( context, name + subContextName ) } );
          }
        }
      }

      return new MapNamingEnumeration( results, true );
    }
  }

  /**
     Return classes of bindings under a specified context.
     @param name of context to be listed
     @param bindings hashtable/treemap from which to get bindings
  */
  public static NamingEnumeration list( String name, Map bindings )
  {
    if ( name.length() > 0 )
      name += '/';

    Map results = new HashMap();

    synchronized( bindings )
    {
      for( Iterator iterator = bindings.entrySet().iterator(); iterator.hasNext(); )
      {
        Map.Entry entry = (Map.Entry)iterator.next();
        String path = entry.getKey().toString();
        if( path.startsWith( name ) )
        {
          String relativeName = path.substring( name.length() );
          int pos = relativeName.indexOf('/');

          // if not a subcontext, return binding information, else class information
          if( pos < 0 )
            results.put( relativeName, getClassForEnumeration( entry.getValue() ) );
          else
          {
            String subContextName = relativeName.substring( 0, pos );
            results.put( subContextName, "javax.naming.Context" );
          }
        }
      }

      return new MapNamingEnumeration( results, false );
    }
  }

  private static String getClassForEnumeration(Object value) {
    return value instanceof Context ? "javax.naming.Context" : value.getClass().getName();
  }
}
