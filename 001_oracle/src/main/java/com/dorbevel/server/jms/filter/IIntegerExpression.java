/*
 * Getter for a node's int value, with no widening from other types.
 */
package com.dorbevel.server.jms.filter;

interface IIntegerExpression extends IExpression
{
  int getIntVal()
    throws QueryTypeException;
}
