package com.dorbevel.server.jms.filter;

import javax.jms.Message;

/**
 * Literal double. Its type is fixed (6), and as a dynamic expression it can stand directly as an
 * operand of arithmetic and comparisons.
 */
class DoubleConstant extends DynamicExpression
{
  DoubleConstant( double c )
  {
    super( String.valueOf( c ) );
    setDoubleVal( c );
  }

  public int typeOf()
  {
    return 6;
  }

  // the value is set in the constructor
  public void eval( Message m )
  {
  }

  public boolean equals( Object op )
  {
    if ( op instanceof DoubleConstant )
      return this.double_val == ( ( DoubleConstant ) op ).double_val;

    return false;
  }

  public Object depthFirstApply( Apply app )
    throws GeneralException
  {
    return app.apply( this );
  }
}
