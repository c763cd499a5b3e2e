/*
 * Holds the outcome of loading a service type's schema: either the schema text with a SUCCESS
 * status, or a failure described by a reason code, message and message arguments. All fields are
 * kept locally instead of in a wrapped TDI object. Only the String constructor sets SUCCESS; the
 * others leave the FAILURE default.
 */
package com.ibm.idm.dispatcher.tdi;

import com.ibm.idm.collections.FListImpl;
import com.ibm.idm.dispatcher.ProvisioningServiceException;
import com.ibm.idm.dispatcher.ResultStatus;
import com.ibm.idm.dispatcher.SchemaResultStatus;

import java.util.List;

/**
 * An implementation of SchemaResultStatus
 * 
 */
final class TdiSchemaResultStatus implements SchemaResultStatus
{

	private static final long serialVersionUID = -4422566891369862780L;

	private Throwable x;

	private ResultStatus.Code reportableStatus = ResultStatus.Code.FAILURE;

	private String rMsg;

	/**
	 * Starts empty and is refilled in place by setReasonMessageArgs, so a list obtained earlier
	 * from getReasonMessageArgs sees later changes.
	 */
	private List<Object> rMsgArgs = new FListImpl();

	private String rCode;

	/**
	 * Stays null in every constructor except the one taking the schema text.
	 */
	private String schemaVal;

	TdiSchemaResultStatus(String schema)
	{
		if (schema == null) {
			throw new IllegalArgumentException();
		}

		schemaVal = schema;
		reportableStatus = ResultStatus.Code.SUCCESS;
	}

	TdiSchemaResultStatus(ProvisioningServiceException ex)
	{
		this((Throwable) ex);
		// Replaces the generic processing-error code with the exception's own reason; the
		// delegated constructor has already stored the exception and set the message.
		rCode = ex.getReason().toString();
	}

	TdiSchemaResultStatus(Throwable ex)
	{
		super();

		if (ex == null) {
			throw new IllegalArgumentException();
		}

		x = ex;
		rMsg = ex.toString();
		// The exception text goes into the reason message and also becomes the single message
		// argument.
		rMsgArgs.add(ex.toString());
		rCode = ResultStatus.ReasonCode.PROCESSING_ERROR.toString();
	}

	TdiSchemaResultStatus(String reasonMsg, List<? super Object> msgArgs)
	{
		super();

		if (reasonMsg == null) {
			throw new IllegalArgumentException();
		}

		if (msgArgs == null) {
			throw new IllegalArgumentException();
		}

		rMsg = reasonMsg;

		// Arguments are copied one by one, so the caller's list is not retained.
		for (Object o : msgArgs) {
			rMsgArgs.add(o);
		}

		rCode = ResultStatus.ReasonCode.PROCESSING_ERROR.toString();
	}

	/**
	 * @see com.ibm.idm.dispatcher.ResultStatus#getReasonCode()
	 */
	@Override
	public String getReasonCode()
	{
		return rCode;
	}

	/**
	 * @see com.ibm.idm.dispatcher.ResultStatus#getReasonMessage()
	 */
	@Override
	public String getReasonMessage()
	{
		return rMsg;
	}

	/**
	 * @see com.ibm.idm.dispatcher.ResultStatus#getReasonMessageArgs()
	 */
	@Override
	public List<Object> getReasonMessageArgs()
	{
		return rMsgArgs;
	}

	/**
	 * @see com.ibm.idm.dispatcher.ResultStatus#getStatusCode()
	 */
	@Override
	public ResultStatus.Code getStatusCode()
	{
		return reportableStatus;
	}

	/**
	 * @see com.ibm.idm.dispatcher.ResultStatus#setReasonCode(java.lang.String)
	 */
	@Override
	public void setReasonCode(String val)
	{
		rCode = val;
	}

	/**
	 * @see com.ibm.idm.dispatcher.ResultStatus#setReasonMessage(java.lang.String)
	 */
	@Override
	public void setReasonMessage(String val)
	{
		rMsg = val;
	}

	/**
	 * @see com.ibm.idm.dispatcher.ResultStatus#setReasonMessageArgs(java.util.List)
	 */
	@Override
	public void setReasonMessageArgs(List<? extends Object> val)
	{
		// A null list just leaves the arguments empty instead of failing.
		rMsgArgs.clear();
		if (val != null) {
			for (Object o : val) {
				rMsgArgs.add(o);
			}
		}
	}

	/**
	 * @see com.ibm.idm.dispatcher.ResultStatus#setStatusCode(com.ibm.idm.dispatcher.ResultStatus.Code)
	 */
	@Override
	public void setStatusCode(ResultStatus.Code val)
	{
		reportableStatus = val;
	}

	/**
	 * @see com.ibm.idm.dispatcher.ResultStatus#getException()
	 */
	@Override
	public Throwable getException()
	{
		return x;
	}

	/**
	 * @see com.ibm.idm.dispatcher.ResultStatus#setException(java.lang.Throwable)
	 */
	@Override
	public void setException(Throwable err)
	{
		x = err;
	}

	/**
	 * @see com.ibm.idm.dispatcher.SchemaResultStatus#getSchemaValue()
	 */
	@Override
	public String getSchemaValue()
	{
		return schemaVal;
	}

	/**
	 * @see com.ibm.idm.dispatcher.SchemaResultStatus#setSchemaValue(java.lang.String)
	 */
	@Override
	public void setSchemaValue(String val)
	{
		schemaVal = val;
	}
}
