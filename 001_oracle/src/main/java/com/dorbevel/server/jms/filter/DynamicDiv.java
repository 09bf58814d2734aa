/*
 * Division; long division by zero throws, which DynamicArithmetic turns into null; double division
 * gives infinity or NaN.
 */
package com.dorbevel.server.jms.filter;

class DynamicDiv extends DynamicArithmetic
{
  DynamicDiv( IDynamicExpression leftOp, IDynamicExpression rightOp )
  {
    super( "/", leftOp, rightOp );
  }

  long op( long a, long b )
  {
    return a / b;
  }

  double op( double a, double b )
  {
    return a / b;
  }
}
