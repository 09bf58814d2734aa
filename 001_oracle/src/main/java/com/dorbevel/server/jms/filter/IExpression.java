package com.dorbevel.server.jms.filter;

import javax.jms.Message;

/**
 * A node of a converted query. Type codes (typeOf): 1 boolean, 2 int, 3 string, 4 long, 5 float,
 * 6 double, 7 dynamic (known only when evaluated). eval reads the operands' current values, so
 * the operands are evaluated first; isNull then tells whether the value is SQL's unknown.
 */
interface IExpression
{
  int typeOf();

  boolean isNull();

  void eval( Message m )
    throws QueryTypeException;

  /**
   * Applies app to the children of this node (replacing each by what app returns), then to this
   * node, and returns what app returns for it.
   */
  Object depthFirstApply( Apply app )
    throws GeneralException;
}
