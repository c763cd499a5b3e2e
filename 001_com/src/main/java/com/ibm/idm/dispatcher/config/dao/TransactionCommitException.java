package com.ibm.idm.dispatcher.config.dao;

/**
 * A transaction commit exception is thrown to indicate that the service dao connection could 
 * not perform a commit transaction successfully.
 */
public class TransactionCommitException extends DAOException {
    /** The serial version UID */
	private static final long serialVersionUID = 237188398495838063L;
	
	/**
	 * Construct a new transaction commit exception
	 *
	 */
	public TransactionCommitException()	{
		super();
	}
	/**
	 * Construct a new transaction commit exception
	 * with a clarifying message.
	 * @param s the message
	 */
	public TransactionCommitException(String s)	{
		super(s);
	}
	
    /**
     * Construct a new transaction commit exception
     * with a specified cause for the exception.
     * @param t the cause
     */
	public TransactionCommitException(Throwable t)	{
		// JdbcServiceConfigDAO uses this constructor to wrap the SQLException when the commit
		// after an add, delete or update fails. Commit failures after its reads are only logged.
		super(t);
	}
	/**
	 * Construct a new exception
     * with a clarifying message
     * and a specified cause for the exception.
     * @param s the message
     * @param t the cause
	 */
	public TransactionCommitException(String s, Throwable t)	{
		super(s, t);
	}
}
