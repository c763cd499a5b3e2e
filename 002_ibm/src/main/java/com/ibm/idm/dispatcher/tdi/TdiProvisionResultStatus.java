/*
 * Wraps a TDI AdapterExecStatus as a dispatcher ProvisionResultStatus. Reason code, message and
 * arguments live in the wrapped status, while the reported status code and the exception are
 * separate fields. One constructor adopts a status returned by TDI, mapping its code through
 * DispatcherStatusMapper and converting any returned entry into a TdiProvisioningObject; the
 * others build a new failure status from an exception or a message.
 */
package com.ibm.idm.dispatcher.tdi;

import com.ibm.di.dispatcher.remote.AdapterExecStatus;
import com.ibm.di.dispatcher.rmi.TdiDispatcher;
import com.ibm.idm.dispatcher.ProvisionResultStatus;
import com.ibm.idm.dispatcher.ProvisioningObject;
import com.ibm.idm.dispatcher.ResultStatus;
import com.ibm.idm.dispatcher.UnsupportedProvisioningOperationException;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;
import java.util.Vector;

/**
 * An implementation of ProvisionResultStatus
 * 
 */
final class TdiProvisionResultStatus implements ProvisionResultStatus
{

	private static final long serialVersionUID = -6804000545742803836L;
	AdapterExecStatus tdiStatus;
	Throwable x;
	ProvisioningObject resultObject;
	/**
	 * Stays FAILURE unless the wrapped status carries a non-empty status code or setStatusCode is
	 * called.
	 */
	ResultStatus.Code reportableStatus = ResultStatus.Code.FAILURE;

	TdiProvisionResultStatus(AdapterExecStatus alStatus)
	{
		if (alStatus == null) {
			throw new IllegalArgumentException();
		}

		if (alStatus.getStatusCode() != null && alStatus.getStatusCode().length() > 0) {
			reportableStatus = DispatcherStatusMapper.mapTdiStatus(alStatus);
		}

		try {
			if (alStatus.getEntry() != null) {
				// RELAXED compliance lets the entry lack $dn or objectclass; if the conversion
				// throws IllegalArgumentException, the stack trace is logged as a warning and
				// getObjectState returns null.
				resultObject = new TdiProvisioningObject(alStatus.getEntry(), TdiProvisioningObject.ComplianceLevel.RELAXED);
			}
		}
		catch (IllegalArgumentException x) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			x.printStackTrace(pw);
			pw.flush();
			pw.close();

			TdiDispatcher.logMessage("WARN", sw.toString());
		}

		tdiStatus = alStatus;
	}

	TdiProvisionResultStatus(UnsupportedProvisioningOperationException ex)
	{
		this((Throwable) ex);
		// The delegated constructor has already built the failure status; only its reason code is
		// replaced.
		tdiStatus.setReasonCode(ReasonCode.OPERATION_NOT_SUPPORTED_ERROR.toString());
	}

	TdiProvisionResultStatus(Throwable ex)
	{
		if (ex == null) {
			throw new IllegalArgumentException();
		}

		// The exception is kept only as its toString text in the reason message; x stays null, so
		// getException returns null until setException is called.
		tdiStatus = new AdapterExecStatus();
		// This marks the wrapped TDI status, but getStatusCode reports reportableStatus, which
		// keeps its FAILURE default here.
		tdiStatus.setStatusCode(Code.FAILURE.toString());
		tdiStatus.setReasonMessage(ex.toString());
		tdiStatus.setReasonMessageArgs(new Vector<>());
		tdiStatus.setReasonCode(ReasonCode.PROCESSING_ERROR.toString());
	}

	TdiProvisionResultStatus(String reasonMsg, List<String> msgArgs)
	{
		if (reasonMsg == null) {
			throw new IllegalArgumentException();
		}

		if (msgArgs == null) {
			throw new IllegalArgumentException();
		}

		tdiStatus = new AdapterExecStatus();
		tdiStatus.setStatusCode(Code.FAILURE.toString());
		tdiStatus.setReasonMessage(reasonMsg);
		// msgArgs is copied into a new Vector, so later changes to the caller's list do not reach
		// this status.
		tdiStatus.setReasonMessageArgs(new Vector<>(msgArgs));
		tdiStatus.setReasonCode(ReasonCode.PROCESSING_ERROR.toString());
	}

	@Override
	public ProvisioningObject getObjectState()
	{
		return resultObject;
	}

	@Override
	public String getReasonCode()
	{
		return tdiStatus.getReasonCode();
	}

	@Override
	public String getReasonMessage()
	{
		return tdiStatus.getReasonMessage();
	}

	@Override
	public List<Object> getReasonMessageArgs()
	{
		return tdiStatus.getReasonMessageArgs();
	}

	@Override
	public Code getStatusCode()
	{
		return reportableStatus;
	}

	@Override
	public void setReasonCode(String val)
	{
		tdiStatus.setReasonCode(val);
	}

	@Override
	public void setReasonMessage(String val)
	{
		tdiStatus.setReasonMessage(val);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setReasonMessageArgs(List<? extends Object> val)
	{
		// A null list makes the Vector constructor throw NullPointerException.
		tdiStatus.setReasonMessageArgs(new Vector<Object>(val));
	}

	@Override
	public void setStatusCode(Code val)
	{
		reportableStatus = val;
	}

	@Override
	public Throwable getException()
	{
		return x;
	}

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

		if (getException() != null) {
			result.append("Exception: '");
			result.append(getException().getMessage());
		}

		return result.toString();
	}
}
