/*
 * Getter for a node's double value; DynamicExpression widens ints, longs and floats.
 */
package com.dorbevel.server.jms.filter;

interface IDoubleExpression extends IExpression
{
  double getDoubleVal()
    throws QueryTypeException;
}
