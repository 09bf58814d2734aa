package com.dorbevel.server.jms.filter;

import javax.jms.Message;

/**
 * Literal float. Its type is fixed (5), and as a dynamic expression it can stand directly as an
 * operand of arithmetic and comparisons.
 */
class FloatConstant extends DynamicExpression
{
  FloatConstant( float c )
  {
    super( String.valueOf( c ) );
    setFloatVal( c );
  }

  public int typeOf()
  {
    return 5;
  }

  // the value is set in the constructor
  public void eval( Message m )
  {
  }

  public boolean equals( Object op )
  {
    if ( op instanceof FloatConstant )
      return this.float_val == ( ( FloatConstant ) op ).float_val;

    return false;
  }

  public Object depthFirstApply( Apply app )
    throws GeneralException
  {
    return app.apply( this );
  }
}
