/*
 * Builds a StatusResultStatus from an AdapterExecStatus, an exception or a message, and keeps a
 * map of status attributes keyed by name. The main constructor first copies the attributes of the
 * returned entry into the map. It then adds memory, platform, start-time and account values read
 * from the running JVM, each only if that name is not already in the map. The exception and
 * message constructors leave the map empty. Reason getters and setters pass through to the wrapped
 * status, while the status code is kept in a separate field.
 */
package com.ibm.idm.dispatcher.tdi;

import com.ibm.di.dispatcher.remote.AdapterExecStatus;
import com.ibm.di.dispatcher.rmi.TdiDispatcher;
import com.ibm.di.entry.Entry;
import com.ibm.idm.collections.FList;
import com.ibm.idm.collections.FListImpl;
import com.ibm.idm.dispatcher.Attribute;
import com.ibm.idm.dispatcher.AttributeValue;
import com.ibm.idm.dispatcher.GenericAttribute;
import com.ibm.idm.dispatcher.GenericAttributeValue;
import com.ibm.idm.dispatcher.ProvisioningServiceException;
import com.ibm.idm.dispatcher.ResultStatus;
import com.ibm.idm.dispatcher.StatusResultStatus;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.OperatingSystemMXBean;
import java.lang.management.RuntimeMXBean;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * An implementation of <code>StatusResultStatus</code> wrapping a 
 * TDI <code>AdapterExecStatus</code>.
 */
final class TdiStatusResultStatus 
    implements StatusResultStatus
{
    private static final long serialVersionUID = -4899892655135778440L;
    

    /**
     * Package-visible; every constructor assigns it, and the reason getters and setters read and
     * write it.
     */
    AdapterExecStatus tdiStatus;
    /**
     * Set by the Throwable constructor, and through it by the ProvisioningServiceException one,
     * and by setException.
     */
    Throwable x;
    
    /**
     * Never null once constructed; getStatusAttributes returns this same map, not a copy.
     */
    Map<String, Attribute<String>> statusData;

    /**
     * Stays FAILURE when the wrapped code is null or empty, and in the exception and message
     * constructors, none of which assign it.
     */
    ResultStatus.Code reportableStatus = ResultStatus.Code.FAILURE;

    /**
     * A null status throws IllegalArgumentException. A present status with an empty code is still
     * accepted and keeps the FAILURE default.
     */
    TdiStatusResultStatus(final AdapterExecStatus alStatus)
    {
        if (alStatus == null)
        {
            throw new IllegalArgumentException();
        }

        if (alStatus.getStatusCode() != null && alStatus.getStatusCode().length() > 0)
        {
            reportableStatus = DispatcherStatusMapper.mapTdiStatus(alStatus);
        }
        
        // The map is filled from the entry before the status is stored. The platform and
        // start-time values are added here as well.
        initStatusData(alStatus.getEntry());
        tdiStatus = alStatus;
    }
    
    /**
     * Entry attributes go in first, so their values take precedence over the generic metrics added
     * afterwards.
     */
    private final void initStatusData(final Entry entry)
    {
        String[] entryAttNames;
        int i;
        Attribute<String> attr;
        
        statusData = new HashMap<String, Attribute<String>>();
        
        if (entry != null)
        {
            entryAttNames = entry.getAttributeNames();
            for (i = 0; i < entryAttNames.length; i++)
            {
                // Names whose attribute is null are skipped, because createAttribute rejects a
                // null attribute.
                if (entry.getAttribute(entryAttNames[i]) != null)
                {
                    attr = createAttribute(entry.getAttribute(entryAttNames[i]));
                    // Keyed by the converted attribute's name; if two attributes share a name, the
                    // later one replaces the earlier.
                    statusData.put(attr.getName(), attr);
                }
            }
        }
        
        appendGenericMetrics();
    }
        
    /**
     * Each helper checks its own key first, so a value the entry already supplied is never
     * overwritten. For example, if the entry carries "eradaptermemory", no JVM heap value is
     * added.
     */
    private final void appendGenericMetrics()
    {
        appendMemoryStatus();
        appendPlatformStatus();
        appendUptimeStatus();
        appendAdapterAccount();       
    }
    
    private final void appendMemoryStatus()
    {
        MemoryMXBean bean;
        
        GenericAttribute<String> attribute;
        
        bean = ManagementFactory.getMemoryMXBean();
        if (bean != null)
        {
            if (!statusData.containsKey("eradaptermemory"))
            {
                // The value is the heap MemoryUsage's toString text (init, used, committed and
                // max), taken when this object is built.
                attribute = new GenericAttribute<String>("eradaptermemory", bean.getHeapMemoryUsage().toString());
                statusData.put(attribute.getName(), attribute);
            }
        }
    }

    private final void appendPlatformStatus()
    {
        OperatingSystemMXBean osBean;
        RuntimeMXBean rtBean;
        
        GenericAttribute<String> attribute;
        
        StringBuffer val;
        
        osBean = ManagementFactory.getOperatingSystemMXBean();
        rtBean = ManagementFactory.getRuntimeMXBean();
        
        if (osBean != null && rtBean != null)
        {
            if (!statusData.containsKey("eradapterplatform"))
            {
                // Gives "name version arch", followed by a space and the java.fullversion system
                // property when that property is present.
                val = new StringBuffer();
                val.append(osBean.getName());
                val.append(" ");
                val.append(osBean.getVersion());
                val.append(" ");
                val.append(osBean.getArch());
                if (rtBean.getSystemProperties().get("java.fullversion") != null) 
                {
                    val.append(" ");
                    val.append(rtBean.getSystemProperties().get("java.fullversion").toString());
                }
                attribute = new GenericAttribute<String>("eradapterplatform", val.toString());
                statusData.put(attribute.getName(), attribute);
            }
        }
    }

    private final void appendUptimeStatus()
    {
        RuntimeMXBean bean;

        GenericAttribute<String> attribute;
        
        bean = ManagementFactory.getRuntimeMXBean();
        if (bean != null)
        {
            if (!statusData.containsKey("eradapteruptime"))
            {
                // The value is a point in time, not a duration. mmStarted is read as epoch
                // milliseconds and formatted with the default locale's date-time format.
                attribute = new GenericAttribute<String>("eradapteruptime", DateFormat.getDateTimeInstance().format(new Date(TdiDispatcher.getItdiRS().mmStarted)));
                statusData.put(attribute.getName(), attribute);
            }
        }
    }

    private final void appendAdapterAccount()
    {
        RuntimeMXBean bean;
        
        GenericAttribute<String> attribute;
        
        bean = ManagementFactory.getRuntimeMXBean();
        if (bean != null)
        {
            if (!statusData.containsKey("eradapteraccount"))
            {
                // The value is the user.name system property, the account this JVM runs under.
                attribute = new GenericAttribute<String>("eradapteraccount", bean.getSystemProperties().get("user.name").toString());
                statusData.put(attribute.getName(), attribute);
            }
        }
    }
    
    TdiStatusResultStatus(final ProvisioningServiceException ex)
    {
        this((Throwable) ex);
        // The reason code set by the delegated constructor is replaced with the exception's own
        // reason.
        tdiStatus.setReasonCode(ex.getReason().toString());
    }
        
    TdiStatusResultStatus(final Throwable ex)
    {
        if (ex == null)
        {
            throw new IllegalArgumentException();
        }
        this.x = ex;
        
        tdiStatus = new AdapterExecStatus();
        // The wrapped code is the FAILURE constant's string form, not a mapped value.
        tdiStatus.setStatusCode(ResultStatus.Code.FAILURE.toString());
        tdiStatus.setReasonMessage(ex.toString());
        tdiStatus.setReasonMessageArgs(new Vector<Object>());
        tdiStatus.setReasonCode(ResultStatus.ReasonCode.PROCESSING_ERROR.toString());
        
        // A fresh empty map, so the map is never null, but this path adds no generic metrics.
        statusData = new HashMap<String, Attribute<String>>();
    }
    
    TdiStatusResultStatus(final String reasonMsg,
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
        
        tdiStatus = new AdapterExecStatus();
        tdiStatus.setStatusCode(ResultStatus.Code.FAILURE.toString());
        tdiStatus.setReasonMessage(reasonMsg);
        // The args are copied, so later changes to msgArgs do not affect this status; the map is
        // left empty here too.
        tdiStatus.setReasonMessageArgs(new Vector<Object>(msgArgs));
        tdiStatus.setReasonCode(ResultStatus.ReasonCode.PROCESSING_ERROR.toString());
        
        statusData = new HashMap<String, Attribute<String>>();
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

    public void setReasonMessageArgs(List<? extends Object> val)
    {
        tdiStatus.setReasonMessageArgs(new Vector<Object>(val));
    }

    public void setStatusCode(Code val)
    {
        reportableStatus = val;
    }
        
    public Throwable getException()
    {
        return x;
    }
    
    public void setException(Throwable err)
    {
        x = err;
    }
    
    @Override
    public String toString()
    {
        // The map's own toString renders the attributes; the exception part appears only when one
        // is set.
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
        if (getException() != null)
        {
            result.append("Exception: '");
            result.append(getException().getMessage());
        }
        
        result.append("Status data: ");
        result.append(getStatusAttributes().toString());
        
        return result.toString();
    }
    
    public Map<String, Attribute<String>> getStatusAttributes()
    {
        return statusData;
    }

    private AttributeValue<String> createAttributeValue(final String val)
    {
        return new GenericAttributeValue<String>(val);
    }

    /**
     * Each value becomes a string through its toString, so a null element in the array would throw
     * NullPointerException.
     */
    private FList<AttributeValue<String>> createAttributeValueList(Object[] avs)
    {
        FList<AttributeValue<String>> result;

        int i;

        result = new FListImpl<AttributeValue<String>>();
        for (i = 0; i < avs.length; i++)
        {
            result.add(createAttributeValue(avs[i].toString()));
        }

        return result;
    }

    /**
     * A null value array gives a named attribute with no values; otherwise values are converted in
     * array order.
     */
    private Attribute<String> createAttribute(final com.ibm.di.entry.Attribute diAttr)
    {
        Object[] vals;

        Attribute<String> result;

        if (diAttr == null)
        {
            throw new IllegalArgumentException();
        }

        vals = diAttr.getValues();
        if (vals == null)
        {
            result = new GenericAttribute<String>(diAttr.getName());
        }
        else
        {
            result = new GenericAttribute<String>(diAttr.getName(), createAttributeValueList(vals));
        }

        return result;
    }
}
