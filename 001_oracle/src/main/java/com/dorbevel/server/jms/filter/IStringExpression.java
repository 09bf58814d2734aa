/*
 * Getter for a node's string value, read by LIKE and comparisons.
 */
package com.dorbevel.server.jms.filter;

interface IStringExpression extends IExpression
{
  String getStringVal()
    throws QueryTypeException;
}
