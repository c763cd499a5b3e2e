/*
 * Reports the outcome of closing a paged search. The no-argument constructor yields SUCCESS with
 * an empty reason code and message; the exception and message constructors switch to FAILURE with
 * a processing-error reason code. The setters for reason code, message and arguments reject null
 * rather than storing it.
 */
package com.ibm.idm.dispatcher.tdi;

import com.ibm.idm.dispatcher.ProvisioningServiceException;
import com.ibm.idm.dispatcher.ResultStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * An implementation of ResultStatus
 * 
 */
final class TdiSearchCloseResultStatus implements ResultStatus
{

	private static final long serialVersionUID = 6835460237734392015L;

	Throwable x;

	/**
	 * Empty rather than null, so a successful close shows blank reason text in toString.
	 */
	private String reasonCode = "";

	private String reasonMsg = "";

	/**
	 * Owned by this object: the constructors and setReasonMessageArgs copy into it rather than
	 * keeping the caller's list, while getReasonMessageArgs hands out this list itself.
	 */
	private List<Object> msgArgs = new ArrayList<Object>();

	private Code statusCode = Code.SUCCESS;

	TdiSearchCloseResultStatus()
	{
		super();
	}

	TdiSearchCloseResultStatus(ProvisioningServiceException ex)
	{
		this((Throwable) ex);
		// Replaces the generic processing-error code with the exception's reason, after the
		// delegated constructor has set FAILURE and the message.
		reasonCode = ex.getReason().toString();
	}

	TdiSearchCloseResultStatus(Throwable ex)
	{
		super();

		if (ex == null) {
			throw new IllegalArgumentException();
		}

		// Only the exception's text is kept; x stays null, so getException and toString show no
		// exception unless setException is called.
		reasonMsg = ex.toString();
		statusCode = Code.FAILURE;
		reasonCode = ReasonCode.PROCESSING_ERROR.toString();
	}

	TdiSearchCloseResultStatus(String rMsg, List<String> mArgs)
	{
		super();

		if (rMsg == null) {
			throw new IllegalArgumentException();
		}

		if (mArgs == null) {
			throw new IllegalArgumentException();
		}

		reasonMsg = rMsg;
		// mArgs is copied element by element; for example, a list of "a" and "b" gives two message
		// arguments.
		for (String s : mArgs) {
			msgArgs.add(s);
		}

		statusCode = Code.FAILURE;
		reasonCode = ReasonCode.PROCESSING_ERROR.toString();
	}

	/**
	 * @see com.ibm.idm.dispatcher.ResultStatus#getReasonCode()
	 */
	@Override
	public String getReasonCode()
	{
		return reasonCode;
	}

	/**
	 * @see com.ibm.idm.dispatcher.ResultStatus#getReasonMessage()
	 */
	@Override
	public String getReasonMessage()
	{
		return reasonMsg;
	}

	/**
	 * @see com.ibm.idm.dispatcher.ResultStatus#getReasonMessageArgs()
	 */
	@Override
	public List<Object> getReasonMessageArgs()
	{
		return msgArgs;
	}

	/**
	 * @see com.ibm.idm.dispatcher.ResultStatus#getStatusCode()
	 */
	@Override
	public Code getStatusCode()
	{
		return statusCode;
	}

	/**
	 * @see com.ibm.idm.dispatcher.ResultStatus#setReasonCode(java.lang.String)
	 */
	@Override
	public void setReasonCode(String val)
	{
		if (val == null) {
			throw new IllegalArgumentException();
		}

		reasonCode = val;
	}

	/**
	 * @see com.ibm.idm.dispatcher.ResultStatus#setReasonMessage(java.lang.String)
	 */
	@Override
	public void setReasonMessage(String val)
	{
		if (val == null) {
			throw new IllegalArgumentException();
		}

		reasonMsg = val;
	}

	/**
	 * @see com.ibm.idm.dispatcher.ResultStatus#setReasonMessageArgs(java.util.List)
	 */
	@Override
	public void setReasonMessageArgs(List<? extends Object> val)
	{
		if (val == null) {
			throw new IllegalArgumentException();
		}

		// The list is cleared only after the null check, so a rejected call leaves the previous
		// arguments intact.
		msgArgs.clear();
		for (Object o : val) {
			msgArgs.add(o);
		}
	}

	/**
	 * @see com.ibm.idm.dispatcher.ResultStatus#setStatusCode(com.ibm.idm.dispatcher.ResultStatus.Code)
	 */
	@Override
	public void setStatusCode(Code val)
	{
		statusCode = val;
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

	@Override
	public String toString()
	{
		StringBuffer result = new StringBuffer();

		result.append("Status code: '");
		result.append(getStatusCode());
		result.append("', ");
		result.append("Reason code: '");
		result.append(getReasonCode());
		result.append("', ");
		result.append("Reason message: '");
		result.append(getReasonMessage());
		result.append("'");

		// The exception part is appended only when one has been set with setException.
		if (getException() != null) {
			result.append("Exception: '");
			result.append(getException().getMessage());
		}

		return result.toString();
	}
}
