package com.dorbevel.server.jms.filter;

import javax.jms.Message;

/**
 * String equality with SQL null rules: if either side is null the result is null, not false.
 */
class StringEqExpr extends BooleanExpression {
  StringEqExpr (IStringExpression leftOp, IStringExpression rightOp) {
    super (	"(" + leftOp.toString () + " = " + rightOp.toString () + ")",
        leftOp, rightOp);
  }

  /**
   * Reads the operands' current values, so they must be evaluated before this node.
   */
  public void eval (Message m) throws QueryTypeException {
    m_null = false;
    m_val = false;

    if ((!m_leftExpr.isNull ()) && (!m_rightExpr.isNull ())) {
      // both operands are assumed to be string expressions
      String lop = ((IStringExpression)m_leftExpr).getStringVal();
      // Example: 'a' = 'a' gives true; 'a' = null gives null with m_val false.
      m_val =
        lop.equals(((IStringExpression)m_rightExpr).getStringVal());
    } else {
      // leave val false, but set null
      m_null = true;
    }

  }

  // strong typing imposes ugly downcasts
  public boolean equals (Object expr) {
    if (expr instanceof StringEqExpr) {
      return (
          this.m_leftExpr.equals (((StringEqExpr) expr).m_leftExpr) &&
          this.m_rightExpr.equals (((StringEqExpr) expr).m_rightExpr));
    } else {
      return false;
    }
  }

  /**
   * Applies the given Apply object to this expression. Called by another
   * IExpression that wants to apply the operation to its children.
   */
  public Object depthFirstApply( Apply app )
    throws GeneralException
  {
    // Children are replaced by whatever app returns, and each result must still be an
    // IStringExpression or the cast fails. The node itself is applied last.
    m_leftExpr = ( IStringExpression )( m_leftExpr.depthFirstApply( app ) );
    m_rightExpr = ( IStringExpression )( m_rightExpr.depthFirstApply( app ) );

    return app.apply( this );
  }
}
