package com.ibm.idm.dispatcher.config.dao;

/**
 * A missing schema exception is thrown to indicate that the service configuration schema could not be identified. 
 */
public class MissingSchemaException extends DAOException {
    /** The serial version UID */
    private static final long serialVersionUID = -1015445846255110218L;
    /**
     * Construct a new missing schema exception.
     */
    public MissingSchemaException() {
        // Every constructor passes its arguments unchanged to the matching DAOException
        // constructor, so message and cause handling are those of DAOException, and handlers of
        // DAOException also catch this type.
        super();
    }

    /**
     * Construct a new missing schema exception
     * with a clarifying message.
     * @param s the message
     */
    public MissingSchemaException(String s) {
        super(s);
    }

    /**
     * Construct a new missing schema exception
     * with a specified cause for the exception.
     * @param t the cause
     */
    public MissingSchemaException(Throwable t) {
        super(t);
    }
    
    /**
     * Construct a new exception
     * with a clarifying message
     * and a specified cause for the exception.
     * @param s the message
     * @param t the cause
     */
    public MissingSchemaException(String s, Throwable t) {
        super(s, t);
    }
}
