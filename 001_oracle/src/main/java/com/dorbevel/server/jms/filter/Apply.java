package com.dorbevel.server.jms.filter;

/**
 * An operation applied to every node of an expression tree by depthFirstApply; what it returns
 * takes the node's place.
 */
interface Apply
{
  Object apply( IExpression expr )
    throws GeneralException;
}
