package com.dorbevel.server.jms.filter;

import javax.jms.Message;

/**
 * Literal int. Its type is fixed (2), and as a dynamic expression it can stand directly as an
 * operand of arithmetic and comparisons.
 */
class IntegerConstant extends DynamicExpression
{
  IntegerConstant( int c )
  {
    super( String.valueOf( c ) );
    setIntVal( c );
  }

  public int typeOf()
  {
    return 2;
  }

  // the value is set in the constructor
  public void eval( Message m )
  {
  }

  public boolean equals( Object op )
  {
    if ( op instanceof IntegerConstant )
      return this.int_val == ( ( IntegerConstant ) op ).int_val;

    return false;
  }

  public Object depthFirstApply( Apply app )
    throws GeneralException
  {
    return app.apply( this );
  }
}
