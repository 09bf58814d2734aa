/*
 * Holds a fixed TRUE or FALSE whose value and non-null state nothing changes after construction,
 * so eval has nothing to do.
 */
package com.dorbevel.server.jms.filter;

import javax.jms.Message;

/**
 * Literal TRUE or FALSE.
 */
class BooleanConstant extends BooleanExpression
{
  BooleanConstant( boolean c )
  {
    super( c ? "TRUE" : "FALSE", null, null );
    m_val = c;
  }

  // the value is set in the constructor
  public void eval( Message m )
  {
  }

  /**
   * Equal values make equal nodes, so ExpressionVector shares one TRUE node.
   */
  public boolean equals( Object op )
  {
    if ( op instanceof BooleanConstant )
      return this.m_val == ( ( BooleanConstant ) op ).m_val;

    return false;
  }

  public Object depthFirstApply( Apply app )
    throws GeneralException
  {
    return app.apply( this );
  }
}
