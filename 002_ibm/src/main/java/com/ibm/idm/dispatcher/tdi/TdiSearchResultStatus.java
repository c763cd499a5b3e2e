/*
 * Wraps an AdapterSearchStatus as a SearchResultStatus, whether it comes from a search, from a
 * plain execution status, or is built from an exception or a message. Each constructor fills the
 * wrapped status, the reportable code, the handle and the result set. Reason getters and setters
 * pass through to the wrapped status. The status code is kept separately in reportableStatus, so
 * getStatusCode and setStatusCode never read or change the wrapped status code.
 */
package com.ibm.idm.dispatcher.tdi;

import com.ibm.di.dispatcher.remote.AdapterExecStatus;
import com.ibm.di.dispatcher.remote.AdapterSearchStatus;
import com.ibm.di.entry.Entry;
import com.ibm.idm.collections.FList;
import com.ibm.idm.collections.FListImpl;
import com.ibm.idm.dispatcher.ProvisioningObject;
import com.ibm.idm.dispatcher.ProvisioningServiceException;
import com.ibm.idm.dispatcher.ResultStatus;
import com.ibm.idm.dispatcher.SearchResultStatus;

import java.util.List;
import java.util.Vector;

/**
 * An implementation of <code>SearchResultStatus</code> wrapping a 
 * TDI <code>AdapterSearchStatus</code>.
 */
final class TdiSearchResultStatus 
    implements SearchResultStatus
{
    private static final long serialVersionUID = 5952274666061851416L;
    
    /**
     * Set only through setException; no constructor assigns it, so getException returns null until
     * that call.
     */
    Throwable x;
    
    /**
     * Every constructor assigns this; reason code, message, args and the finished flag are all
     * read from it.
     */
    private AdapterSearchStatus tdiStatus;
    /**
     * Stays empty unless built from a non-empty search status; invalidateSearchHandle puts it back
     * to empty.
     */
    private String handle = "";
    /**
     * The field initializer is FAILURE; the constructors overwrite it on each of their paths.
     */
    private ResultStatus.Code reportableStatus = ResultStatus.Code.FAILURE; 
    /**
     * Starts empty and is only added to when a constructor receives an entry list; the exception
     * and message constructors leave it empty.
     */
    private FList<ProvisioningObject> resultSet = new FListImpl<ProvisioningObject>();

    /**
     * A null status or a null or empty status code takes the first branch and reports SUCCESS with
     * no entries and an empty handle.
     */
    TdiSearchResultStatus(final AdapterSearchStatus alStatus)
    {        
        // A missing status or status code is treated as an empty success result
        // rather than causing a NPE.
        if (alStatus == null || alStatus.getStatusCode() == null || alStatus.getStatusCode().length() == 0)
        {
            tdiStatus = createDefaultEmptySuccess();
            reportableStatus = ResultStatus.Code.SUCCESS;
        }
        else
        {
            // Only a status with a non-empty code reaches the mapper, which decides the reportable
            // code; the wrapped object itself is kept as received.
            reportableStatus = DispatcherStatusMapper.mapTdiSearchStatus(alStatus);
            handle = alStatus.getAssemblyLineHandle();
            tdiStatus = alStatus;
            initializeResultSet(alStatus.getEntryList());
        }
    }
    
    /**
     * The default object is built first so the else branch below has a status to fill in. A
     * missing status or code leaves it unchanged apart from reporting SUCCESS.
     */
    TdiSearchResultStatus(final AdapterExecStatus alStatus)
    {        
        tdiStatus = createDefaultEmptySuccess();
        // A missing status or status code is treated as an empty success result
        // rather than causing a NPE.
        if (alStatus == null || alStatus.getStatusCode() == null || alStatus.getStatusCode().length() == 0)
        {
            reportableStatus = ResultStatus.Code.SUCCESS;
        }
        else
        {
            reportableStatus = DispatcherStatusMapper.mapTdiStatus(alStatus);
            // The wrapped code is overwritten with the mapped code's string form, so the wrapped
            // status and getStatusCode agree. The reason message keeps the default text.
            tdiStatus.setStatusCode(reportableStatus.toString());
            tdiStatus.setReasonCode(alStatus.getReasonCode());
            initializeResultSet(alStatus.getEntryList());
        }
    }

    /**
     * Used as the base for empty and exec-derived results; it marks the search finished and gives
     * an empty message-args vector.
     */
    private AdapterSearchStatus createDefaultEmptySuccess()
    {
        AdapterSearchStatus result;
        
        result = new AdapterSearchStatus();
        result.setStatusCode(Integer.valueOf(1).toString());
        result.setReasonMessage("No entry returned from Assemblyline");
        result.setReasonMessageArgs(new Vector<Object>());
        result.setSearchFinished(true);
        return result;        
    }
    
    /**
     * A null list adds nothing; each entry becomes one TdiProvisioningObject, in list order.
     */
    private void initializeResultSet(final List<Entry> entries)
    {
        TdiProvisioningObject po;

        if (entries != null)
        {
            for (Entry entry : entries)
            {
                po = new TdiProvisioningObject(entry);
                resultSet.add(po);
            }
        }
        
    }
    
    TdiSearchResultStatus(final ProvisioningServiceException ex)
    {
        // Delegation builds the failure status first, so the reason code set by it is then
        // replaced with the exception's reason.
        this((Throwable) ex);
        tdiStatus.setReasonCode(ex.getReason().toString());
    }
        
    TdiSearchResultStatus(final Throwable ex)
    {
        if (ex == null)
        {
            throw new IllegalArgumentException();
        }
        reportableStatus = ResultStatus.Code.FAILURE;
        tdiStatus = new AdapterSearchStatus();
        tdiStatus.setStatusCode(Integer.valueOf(2).toString());
        // The exception's toString, class name included, becomes the reason message.
        tdiStatus.setReasonMessage(ex.toString());
        tdiStatus.setReasonMessageArgs(new Vector<Object>());
        tdiStatus.setReasonCode(ResultStatus.ReasonCode.PROCESSING_ERROR.toString());
        tdiStatus.setSearchFinished(true);
    }
    
    /**
     * Both arguments must be non-null. The args are copied into a new Vector, so later changes to
     * msgArgs do not reach this status.
     */
    TdiSearchResultStatus(final String reasonMsg,
                          final List<String> msgArgs)
    {
        if (reasonMsg == null)
        {
            throw new IllegalArgumentException();
        }
        if (msgArgs == null)
        {
            throw new IllegalArgumentException();
        }
        
        reportableStatus = ResultStatus.Code.FAILURE;
        tdiStatus = new AdapterSearchStatus();
        tdiStatus.setStatusCode(Integer.valueOf(2).toString());
        tdiStatus.setReasonMessage(reasonMsg);
        tdiStatus.setReasonMessageArgs(new Vector<Object>(msgArgs));
        tdiStatus.setReasonCode(ResultStatus.ReasonCode.PROCESSING_ERROR.toString());
        tdiStatus.setSearchFinished(true);
    }

    public String getReasonCode()
    {
        return tdiStatus.getReasonCode();
    }

    public String getReasonMessage()
    {
        return tdiStatus.getReasonMessage();
    }

    public List<Object> getReasonMessageArgs()
    {
        return tdiStatus.getReasonMessageArgs();
    }

    public Code getStatusCode()
    {
        return reportableStatus;
    }

    public void setReasonCode(String val)
    {
        tdiStatus.setReasonCode(val);
    }

    public void setReasonMessage(String val)
    {
        tdiStatus.setReasonMessage(val);
    }

    /**
     * The list is copied into a new Vector; a null argument makes that copy throw
     * NullPointerException.
     */
    public void setReasonMessageArgs(List<? extends Object> val)
    {
        tdiStatus.setReasonMessageArgs(new Vector<Object>(val));
    }

    public void setStatusCode(Code val)
    {
        reportableStatus = val;
    }

    public FList<ProvisioningObject> getResultSet()
    {
        return resultSet;
    }

    public String getSearchHandle()
    {
        return handle;
    }

    public Throwable getException()
    {
        return x;
    }
    
    public void setException(Throwable err)
    {
        x = err;
    }
    
    public boolean isFinished()
    {
        return tdiStatus.isSearchFinished();
    }
    
    @Override
    public String toString()
    {
        // Fields are joined with quote delimiters; the exception message is added only when one
        // was set through setException.
        StringBuffer result = new StringBuffer();
        
        result.append("Status code: '");
        result.append(getStatusCode());
        result.append("', ");
        result.append("Reason code: '");
        result.append(getReasonCode());
        result.append("', ");
        result.append("Reason message: '");
        result.append(getReasonMessage());
        result.append("', ");
        result.append("Search handle: '");
        result.append(getSearchHandle());
        result.append("', ");
        result.append("Is finished: '");
        result.append(isFinished());
        result.append("'");
        if (getException() != null)
        {
            result.append("Exception: '");
            result.append(getException().getMessage());
        }
        return result.toString();
    }
    
    public void invalidateSearchHandle()
    {
        handle = "";
    }
}
