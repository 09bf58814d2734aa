/*
 * Raised when a field name cannot be used in a query.
 */
package com.dorbevel.server.jms.filter;

class UnsupportedFieldException extends GeneralException
{
	protected String			fieldName;

	public UnsupportedFieldException(String fieldName)
	{
		super(fieldName + " cannot be used in a query");
		this.fieldName = fieldName;
	}

}
