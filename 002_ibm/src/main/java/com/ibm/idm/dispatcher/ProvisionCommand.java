package com.ibm.idm.dispatcher;

/**
 * A command that changes an object: add, modify, delete, suspend, restore or changePassword.
 */
public interface ProvisionCommand extends Command {

	ProvisioningServiceContext getServiceContext();

	/**
	 * @return the object the operation is performed on
	 */
	ProvisioningObject getTargetObject();
}
