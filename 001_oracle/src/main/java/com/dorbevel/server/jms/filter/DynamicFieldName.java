package com.dorbevel.server.jms.filter;

import javax.jms.Message;

/**
 * Reads a field of any type from the message through acc. A missing field, and a value of a type
 * a selector cannot use, give null.
 */
class DynamicFieldName extends DynamicExpression
{
  // the name is used only for the comparisons
  private String m_fieldName;
  private FieldAccess acc;

  DynamicFieldName( String name, FieldAccess acc )
  {
    super( name );
    m_fieldName = name;
    this.acc = acc;
  }

  public void eval( Message m )
  {
    m_null = false;
    Object o;

    try
    {
      o = acc.getValue( m );
    }
    catch ( NoSuchFieldException nsfEx )
    {
      o = null;
    }

    // Byte and Short properties count as int, as in Java's widening
    if ( o instanceof Boolean )
      setBooleanVal( ( ( Boolean ) o ).booleanValue() );
    else if ( o instanceof Integer || o instanceof Short || o instanceof Byte )
      setIntVal( ( ( Number ) o ).intValue() );
    else if ( o instanceof Long )
      setLongVal( ( ( Long ) o ).longValue() );
    else if ( o instanceof Float )
      setFloatVal( ( ( Float ) o ).floatValue() );
    else if ( o instanceof Double )
      setDoubleVal( ( ( Double ) o ).doubleValue() );
    else if ( o instanceof String )
      setStringVal( ( String ) o );
    else
      m_null = true;
  }

  public boolean equals( Object op )
  {
    if ( op instanceof DynamicFieldName )
      return this.m_fieldName.equals( ( ( DynamicFieldName ) op ).m_fieldName );

    return false;
  }

  public Object depthFirstApply( Apply app )
    throws GeneralException
  {
    return app.apply( this );
  }
}
