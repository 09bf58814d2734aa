package com.dorbevel.server.jms.filter;

/**
 * Base of the nodes whose value type is known only when evaluated. value_type holds the type code
 * of the current value; the getters widen numbers (int to long, float and double; long to float
 * and double; float to double) and raise QueryTypeException for any other type.
 */
abstract class DynamicExpression extends Expression implements IDynamicExpression
{
  protected int value_type;
  protected boolean boolean_val;
  protected int int_val;
  protected long long_val;
  protected float float_val;
  protected double double_val;
  protected String string_val;

  DynamicExpression( String name )
  {
    super( name );
  }

  public int typeOf()
  {
    return 7;
  }

  public int valueType()
  {
    return value_type;
  }

  void setBooleanVal( boolean val )
  {
    value_type = 1;
    boolean_val = val;
  }

  void setIntVal( int val )
  {
    value_type = 2;
    int_val = val;
  }

  void setStringVal( String val )
  {
    value_type = 3;
    string_val = val;
  }

  void setLongVal( long val )
  {
    value_type = 4;
    long_val = val;
  }

  void setFloatVal( float val )
  {
    value_type = 5;
    float_val = val;
  }

  void setDoubleVal( double val )
  {
    value_type = 6;
    double_val = val;
  }

  public boolean getBooleanVal()
    throws QueryTypeException
  {
    if ( value_type != 1 )
      throw typeError( "boolean" );

    return boolean_val;
  }

  public int getIntVal()
    throws QueryTypeException
  {
    if ( value_type != 2 )
      throw typeError( "int" );

    return int_val;
  }

  public String getStringVal()
    throws QueryTypeException
  {
    if ( value_type != 3 )
      throw typeError( "string" );

    return string_val;
  }

  public long getLongVal()
    throws QueryTypeException
  {
    switch ( value_type )
    {
      case 2:
        return int_val;

      case 4:
        return long_val;

      default:
        throw typeError( "long" );
    }
  }

  public float getFloatVal()
    throws QueryTypeException
  {
    switch ( value_type )
    {
      case 2:
      case 4:
        return getLongVal();

      case 5:
        return float_val;

      default:
        throw typeError( "float" );
    }
  }

  public double getDoubleVal()
    throws QueryTypeException
  {
    switch ( value_type )
    {
      case 2:
      case 4:
        return getLongVal();

      case 5:
        return float_val;

      case 6:
        return double_val;

      default:
        throw typeError( "double" );
    }
  }

  /**
   * True for the numeric type codes: 2 int, 4 long, 5 float, 6 double.
   */
  static boolean isNumeric( int type )
  {
    return type == 2 || type >= 4;
  }

  private QueryTypeException typeError( String type )
  {
    return new QueryTypeException( this + " is not a " + type + " (type " + value_type + ")" );
  }
}
