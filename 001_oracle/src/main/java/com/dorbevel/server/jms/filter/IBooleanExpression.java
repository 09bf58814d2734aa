/*
 * Read side of boolean nodes; BooleanExpression.truth turns this into SQL truth.
 */
package com.dorbevel.server.jms.filter;

interface IBooleanExpression extends IExpression
{
  boolean getBooleanVal()
    throws QueryTypeException;
}
