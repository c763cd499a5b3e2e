package com.ibm.idm.dispatcher.servicetypes.tdi;

import com.ibm.itim.remoteservices.provider.itdiprovider.servicedef.ServiceXSD;

/**
 * Tag and attribute names of service.def and of the operation XML built from it: those of the
 * service definition schema.
 */
public interface ServiceDefConstants extends ServiceXSD {
}
