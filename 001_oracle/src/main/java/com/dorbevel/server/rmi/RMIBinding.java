/*
 * A naming binding that also stores a distribution mode as bit flags: 1 for the cluster and 2 for
 * remote contexts, so DISTRIBUTION_ALL is 3. The mode is written as an int before the parent's
 * data, and newBinding(DataInput) reads it back first. A DelayedBinding value is unwrapped to its
 * instance by getValue(Name, ...) and getRemoteableValue. Each distribution check pairs its mode
 * bit with whether the value can be sent. The cluster needs a serializable value. Remote contexts
 * also accept null, Remote and DelayedBinding values.
 */
package com.dorbevel.server.rmi;

import com.dorbevel.naming.DelayedBinding;

import java.io.IOException;
import java.rmi.Remote;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NamingException;

import oracle.oc4j.naming.ContextBinding;

public class RMIBinding extends ContextBinding
{
  private static final int DISTRIBUTION_CLUSTER = 1;
  /**
   * If a binding is declared as distributable remote all (remote Containers-J2EE)
   *  it will be distributed to an attached RemoteContext.
   */
  public static final int DISTRIBUTION_REMOTE = 2;
  public static final int DISTRIBUTION_LOCAL_ONLY = 0;
  public static final int DISTRIBUTION_ALL = DISTRIBUTION_CLUSTER | DISTRIBUTION_REMOTE;
  private int m_distributionMode;

  RMIBinding(Object value, int distributionMode)
  {
		super(value);
    m_distributionMode = distributionMode;
  }

	static RMIBinding newBinding(java.io.DataInput input) throws java.io.IOException
	{
		int distributionMode = input.readInt();
		return new RMIBinding(input, distributionMode);
	}

	static RMIBinding newBinding(int distributionMode, Object bindingValue)
	{
		return new RMIBinding(bindingValue, distributionMode);
	}

	private RMIBinding(java.io.DataInput input, int distributionMode) throws java.io.IOException
	{
		super(input);
    m_distributionMode = distributionMode;
	}

	public Object getValue(Name name, Context context, Hashtable environment)
		throws NamingException
	{
		Object rawObject = super.getValue(name, context, environment);
		return rawObject instanceof DelayedBinding
						?	((DelayedBinding) rawObject).getInstance()
						:	rawObject
						;
	}

  int getDistributionMode()
  {
    return m_distributionMode;
  }


  boolean isDistributeToCluster()
  {
    return isDistributeToCluster(m_distributionMode) && isSerializableValue();
  }

  static boolean isDistributeToCluster(int distributionMode)
  {
    return (distributionMode & DISTRIBUTION_CLUSTER) != 0;
  }


  boolean isDistributeToRemoteContexts()
  {
    return isDistributeToRemoteContexts(m_distributionMode) && isRemoteableValue();
  }



  /**
   * Serializable values pass at once. Otherwise the value is read: null counts as remoteable, and
   * Remote or DelayedBinding values are accepted. A NamingException while reading leaves value
   * null, which falls through to false.
   */
  boolean isRemoteableValue()
  {
    if(isSerializableValue())
      return true;

    Object value = null;
    try
    {
      value = getValue();// invoke getValue so as to ensure value is init'd
      if (value == null) {
	// Assume NullBinding
	return true;
      }
    }
    catch(NamingException e)
    {
    }

     if(value instanceof Remote || value instanceof DelayedBinding )
       return true;

    return false;
  }



  static boolean isDistributeToRemoteContexts(int distributionMode)
  {
    return (distributionMode & DISTRIBUTION_REMOTE) != 0;
  }



	public void write(java.io.DataOutputStream out)
		throws IOException, NamingException
	{
    // The mode must come first, because newBinding(DataInput) reads the int before handing the
    // rest of the stream to the parent constructor.
    out.writeInt(m_distributionMode);
		super.write(out);
	}


  /**
   * Returns the value in a form that can be sent to remote contexts, or null if it can't be.
   */
  Object getRemoteableValue() throws NamingException
  {

    // Serializable values go through the parent's getSerializable. Other remoteable values are
    // read, with a DelayedBinding unwrapped to its instance, and everything else gives null.
    if(isSerializableValue()) {
      return getSerializable();
    }


    if(!isRemoteableValue()) {
      return null;
    }


    Object value = getValue();
    if(value instanceof DelayedBinding) {
      return ((DelayedBinding) value).getInstance();
    }
    return value;
  }

}
