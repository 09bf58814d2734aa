/*
 * Getter for a node's float value; DynamicExpression widens int and long.
 */
package com.dorbevel.server.jms.filter;

interface IFloatExpression extends IExpression
{
  float getFloatVal()
    throws QueryTypeException;
}
