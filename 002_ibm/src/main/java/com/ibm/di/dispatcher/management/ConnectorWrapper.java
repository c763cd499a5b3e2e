package com.ibm.di.dispatcher.management;

import com.ibm.di.connector.ConnectorInterface;

/**
 * Pairs a ConnectorInterface with its unique ID and request ID, plus a lock flag and last-used
 * time for idle checks. Only one holder at a time can own the lock.
 */
public class ConnectorWrapper {

    private ConnectorInterface connector = null;
    private String connectorUniqueID = null;
    private String requestID;

    private boolean isLocked = false;
    private boolean validConnector = true;

    /**
     * Separate monitor guarding isLocked and lastUsedTime. lockConnector and unlockConnector hold
     * both this and lockHelper, while getLastUsedTime takes only lockHelper.
     */
    private Object lockHelper = new Object();

    /**
     * Set at construction, so a new wrapper counts as just used.
     */
    private long lastUsedTime = System.currentTimeMillis();

    public ConnectorWrapper() {
    }

    public String toString() {
        // For example, "<<req1 conn1>>"; an unset field prints as null.
        StringBuffer sb = new StringBuffer();
        sb.append("<<");
        sb.append(requestID).append(" ").append(connectorUniqueID);
        sb.append(">>");
        return sb.toString();
    }

    public void resetLastUsedTime() {

        synchronized (lockHelper) {
            lastUsedTime = System.currentTimeMillis();
        }

    }

    /**
     * Returns the last used time; a locked connector counts as used right now.
     * @return last used time in milliseconds
     */
    public long getLastUsedTime() {
        synchronized (lockHelper) {
            // The stored value is overwritten, not just reported. After an unlock, the time is
            // therefore at least the moment of the last read taken while locked.
            if (isLocked) {
                lastUsedTime = System.currentTimeMillis();
            }
            return lastUsedTime;
        }
    }

    /**
     * locks this connector for its intended use, should be always done so when you
     * are adding this connector to some runtime replychannel etc.
     * @return true if success else false
     */
    public synchronized boolean lockConnector() {
        boolean returnValue = false;
        synchronized (lockHelper) {
            // Only one caller wins. Later calls return false until unlockConnector runs.
            if (!isLocked()) {
                isLocked = true;
                returnValue = true;
                // modify the last used value now that we are locking this
                // resource
                lastUsedTime = System.currentTimeMillis();
            }
        }

        return returnValue;

    }

    /**
     * unlocks this connector, the method must be called only when you have already
     * used the connector and now it is good to make this connector open for
     * other objects.
     * before unlocking it we should make sure
     * that it is idled and no more connector specific code is executing.
     * @return always true
     */
    public synchronized boolean unlockConnector() {
        boolean returnValue = false;
        synchronized (lockHelper) {
            // Unconditional: the caller is not checked, and unlocking an already unlocked wrapper
            // still succeeds and refreshes the time.
            isLocked = false;
            returnValue = true;

            // modify the last used value now that we are unlocking this
            // resource
            lastUsedTime = System.currentTimeMillis();
        }
        return returnValue;
    }

    /**
     * Access method which provides the ConnectorInterface reference to other
     * components. This does not provide
     * a synchronized access to the connectorInterface.
     * @return ConnectorInterface reference which was set to this class
     */
    public ConnectorInterface getConnector() {
        return connector;
    }

    /**
     * access method which provides the String uniqueID which was set for
     * the connector.
     * @return String UniqueID of this ConnectorInterface object.
     */
    public String getConnectorUniqueID() {
        return connectorUniqueID;
    }

    /**
     * Mutator method to set the ConnectorInterface reference of this class.
     * @param connector reference to the ConnectorInterface
     */
    public void setConnector(ConnectorInterface connector) {
        this.connector = connector;
    }

    /**
     * Mutator method which set the uniqueID of the ConnectorInterface object
     * reference, if the ConnectorInterface wants to be identified by a unique
     * ID..
     * @param connectorUniqueID ConnectorWrapper object which gets identified
     * by this uniqueID...
     */
    public void setConnectorUniqueID(String connectorUniqueID) {
        this.connectorUniqueID = connectorUniqueID;
    }

    /**
     * this method gives if this object connectorWrapper is locked or not
     * if yes then it means that it is in use by somebody else.
     * @return true if locked
     */
    public boolean isLocked() {
        return isLocked;
    }

    /**
     * use this method to release the connector from the wrapper.
     * we do call the terminate method of the connectorInterface if not locked.
     * if locked we would throw an exception...
     * @throws Exception if the connector is locked
     */
    public synchronized void releaseConnector() throws Exception {
        // With a null connector and no lock, this does nothing. When locked, it throws a
        // message-less Exception whether or not a connector is set.
        if (connector != null && !isLocked) {
            synchronized (lockHelper) {
                // terminate runs while holding lockHelper, so lock, unlock and getLastUsedTime
                // block until it returns.
                connector.terminate();
            }
        } else if (isLocked) {
            throw new Exception();
        }
    }

    /**
     * sets the requestIDof the calll which is trying to create this objects..
     * @param requestID
     */
    public void setRequestID(String requestID) {
        this.requestID = requestID;
    }

    /**
     * returns the requestID of the call which did create this object
     * @return the requestID
     */
    public String getRequestID() {
        return requestID;
    }

    public void setValidConnector(boolean validConnector) {
        this.validConnector = validConnector;
    }

    public boolean isValidConnector() {
        return validConnector;
    }

}
