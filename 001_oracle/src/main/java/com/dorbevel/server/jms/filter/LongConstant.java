package com.dorbevel.server.jms.filter;

import javax.jms.Message;

/**
 * Literal long. Its type is fixed (4), and as a dynamic expression it can stand directly as an
 * operand of arithmetic and comparisons.
 */
class LongConstant extends DynamicExpression
{
  LongConstant( long c )
  {
    super( String.valueOf( c ) );
    setLongVal( c );
  }

  public int typeOf()
  {
    return 4;
  }

  // the value is set in the constructor
  public void eval( Message m )
  {
  }

  public boolean equals( Object op )
  {
    if ( op instanceof LongConstant )
      return this.long_val == ( ( LongConstant ) op ).long_val;

    return false;
  }

  public Object depthFirstApply( Apply app )
    throws GeneralException
  {
    return app.apply( this );
  }
}
