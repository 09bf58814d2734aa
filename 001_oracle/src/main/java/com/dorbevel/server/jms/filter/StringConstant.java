package com.dorbevel.server.jms.filter;

import javax.jms.Message;

/**
 * Literal string. The display text is quoted, e.g. StringConstant("abc") prints 'abc'.
 */
class StringConstant extends StringExpression {
  StringConstant (String c) {
    super ("'" + c + "'");
    m_val = c;
  }

  // need to override eval() because the val has to be set in the constructor
  public void eval (Message m) {
  }

  // strong typing imposes ugly downcasts
  public boolean equals (Object op) {
    // Equal when the literal values match.
    if (op instanceof StringConstant) {
      return this.m_val.equals (((StringConstant) op).m_val);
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
    return app.apply( this );
  }
}
