/*
 * Getter for a node's long value; DynamicExpression accepts int values too.
 */
package com.dorbevel.server.jms.filter;

interface ILongExpression extends IExpression
{
  long getLongVal()
    throws QueryTypeException;
}
