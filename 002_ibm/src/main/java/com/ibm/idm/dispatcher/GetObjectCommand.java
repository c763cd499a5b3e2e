package com.ibm.idm.dispatcher;

/**
 * A command that reads one object.
 */
public interface GetObjectCommand extends Command {

	ProvisioningServiceContext getServiceContext();

	/**
	 * @return the object to read: its identifier and object class
	 */
	ProvisioningObject getRequestObject();
}
