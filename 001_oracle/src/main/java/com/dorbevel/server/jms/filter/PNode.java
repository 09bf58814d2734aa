package com.dorbevel.server.jms.filter;

/**
 * A node of the parse tree; convert builds the expression it stands for.
 */
abstract class PNode
{
  abstract IExpression convert( Query q )
    throws QuerySemanticException;
}
