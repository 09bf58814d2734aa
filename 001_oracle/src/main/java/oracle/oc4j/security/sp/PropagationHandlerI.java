package oracle.oc4j.security.sp;

/**
 * Propaagation handler implements a strategy of methods
 * <code>getValue</code>
 * and <code>setValue</code>.
 */
public interface PropagationHandlerI<T>
{
  /**@return stored value*/
  public T getValue();

  /**Store value.*/
  public void setValue(T value);

  /**Indicates that value is rejected.*/
  public void onRejectedValue(T value, String reason);
}
