package com.dorbevel.server.jms.filter;

/**
 * An expression whose type is known only once it is evaluated; the getter of any other type than
 * the value's own raises QueryTypeException (numbers widen: int to long, float and double).
 */
interface IDynamicExpression
  extends IBooleanExpression, IIntegerExpression, IStringExpression, ILongExpression,
          IFloatExpression, IDoubleExpression
{
  /**
   * The type code of the value last evaluated (1 to 6), when it is not null.
   */
  int valueType();
}
