package com.dorbevel.server.jms.filter;

import javax.jms.Message;

/**
 * Reads a string property from the message through acc.
 */
class StringFieldName extends StringExpression {
  // the name is used only for the comparisons
  private String m_fieldName;
  private FieldAccess acc;

  StringFieldName (String name, FieldAccess acc) {
    super (name);
    m_fieldName = name;
    this.acc = acc;
  }


  public void eval (Message m)
  {
    m_null = false;
    String s = null;
    try {
      // Missing fields and non-string values, such as an Integer, both give null, so comparisons
      // on them are unknown. m_val keeps its previous value when null.
      Object o = acc.getValue (m);
      if (o instanceof String)
        s = (String)o;
    } catch (NoSuchFieldException nsfEx) {
      s = null;
    }
    if (s == null) m_null = true;
    else           m_val  =  s;
  }

  // strong typing imposes ugly downcasts
  public boolean equals (Object op)
  {
    // Equality is by field name only; acc is not compared.
    if (op instanceof StringFieldName)
      return this.m_fieldName.equals (((StringFieldName) op).m_fieldName);

    return false;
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
