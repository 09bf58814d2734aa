package oracle.j2ee.jms.api;

import java.util.Map;

import oracle.j2ee.jms.AdminObjectFactoryImpl;

/**
 *<code>AdminObjectFactory</code> creates administration objects.
 */
public final class AdminObjectFactory
{
	/**
	*Creates an administration object.
	*
	*@param parameters Map of parameters that govern the created object.
	*
	*@return The created object.
	*/
	public static Object create(Map parameters)
			throws Exception
	{
		try
		{
			return AdminObjectFactoryImpl.doNotCallThisMethodDirectly(parameters);
		}
		catch (RuntimeException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			// Resets the stack trace to this call site; RuntimeExceptions are rethrown above with
			// their original trace.
			e.fillInStackTrace();
			throw e;
		}
	}
}
