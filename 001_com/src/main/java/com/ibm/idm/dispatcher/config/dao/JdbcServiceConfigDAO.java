package com.ibm.idm.dispatcher.config.dao;

import com.ibm.idm.collections.FList;
import com.ibm.idm.collections.FListImpl;
import com.ibm.idm.dispatcher.config.DuplicateServiceException;
import com.ibm.idm.dispatcher.config.NoSuchServiceException;
import com.ibm.idm.dispatcher.config.ServiceVO;
import com.ibm.idm.dispatcher.log.Log;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * A database implementation of the {@link ServiceConfigDAO} interface.
 */
final class JdbcServiceConfigDAO implements ServiceConfigDAO {
    
    private static final String SQL_LIST_SVC_NAMES =
        "SELECT SERVICE_ID FROM SVCCFG.SERVICES";
    
    /**
     * The Java literal '\\' is a single backslash, so the SQL reads ESCAPE '\'. escapeFilter
     * depends on backslash being the escape character when it writes \% for a literal percent
     * sign.
     */
    private static final String SQL_LIST_SVC_NAMES_LIKE_TYPE =
        "SELECT SERVICE_ID FROM SVCCFG.SERVICES " +
        "WHERE SERVICE_TYPE LIKE ? ESCAPE '\\'";

    private static final String SQL_SVC_EXISTS =
        "SELECT COUNT(*) FROM SVCCFG.SERVICES " +
        "WHERE SERVICE_ID = ?";

    /**
     * No column list is given, so the parameters bind to the table's columns in their declared
     * order: service name first, then service type.
     */
    private static final String SQL_ADD_SERVICE =
        "INSERT INTO SVCCFG.SERVICES " +
        "VALUES(?, ?)";

    /**
     * Parameter order is service name, attribute name, attribute value. It must match the table's
     * column order because no column list is named.
     */
    private static final String SQL_ADD_SERVICE_CONFIG =
        "INSERT INTO SVCCFG.SERVICE_CONFIG " +
        "VALUES(?, ?, ?)";
    
    private static final String SQL_DELETE_SERVICE =
        "DELETE FROM SVCCFG.SERVICES " +
        "WHERE SERVICE_ID = ?";

    private static final String SQL_DELETE_SERVICE_CONFIG =
        "DELETE FROM SVCCFG.SERVICE_CONFIG " +
        "WHERE SERVICE_ID = ?";

    /**
     * getSqlSelectServiceDetails joins the three fragments with single spaces. Columns 1 to 4 are
     * read by position in getServiceByName and createServiceVOList, so their order must not
     * change.
     */
    private static final String SQL_SVCDETAILS_L1 =
        "SELECT SVCS.SERVICE_ID, SVCS.SERVICE_TYPE, SCFG.ATTR_NAME, SCFG.ATTR_VALUE";
    
    /**
     * The outer join keeps services that have no configuration rows. Such a service yields one row
     * whose ATTR_NAME and ATTR_VALUE are null.
     */
    private static final String SQL_SVCDETAILS_L2 =
        "FROM SVCCFG.SERVICES AS SVCS LEFT OUTER JOIN SVCCFG.SERVICE_CONFIG AS SCFG";

    private static final String SQL_SVCDETAILS_L3 =
        "ON SVCS.SERVICE_ID = SCFG.SERVICE_ID";
    
    private static final String SQL_SVCID_MATCH =
        "WHERE SVCS.SERVICE_ID = ?";
    
    /**
     * This uses the same backslash escape as the type listing query, so patterns from escapeFilter
     * work here unchanged.
     */
    private static final String SQL_SVCTYPE_LIKE =
        "WHERE SVCS.SERVICE_TYPE LIKE ? ESCAPE '\\'";
    
    private static final String SQL_UPDATE_SERVICE =
        "UPDATE SVCCFG.SERVICES " +
        "SET SERVICE_TYPE = ? " +
        "WHERE SERVICE_ID = ?";
    
    /**
     * Get the SQL string to select the service details
     * @param whereCond the optional WHERE condition. Example--"WHERE SVCS.SERVICE_ID = ?".
     * @return the SQL string to select the service details
     */
    private static String getSqlSelectServiceDetails(String whereCond) {
        // With "WHERE SVCS.SERVICE_ID = ?" the result ends "... ON SVCS.SERVICE_ID =
        // SCFG.SERVICE_ID WHERE SVCS.SERVICE_ID = ?". With null or "" there is no WHERE clause and
        // every service is selected.
        StringBuffer result = new StringBuffer();
        
        result.append(SQL_SVCDETAILS_L1);
        
        result.append(" ");
        result.append(SQL_SVCDETAILS_L2);
        
        result.append(" ");
        result.append(SQL_SVCDETAILS_L3);
        
        if (null != whereCond && whereCond.length() > 0) {
            result.append(" ");
            result.append(whereCond);
        }
        
        return result.toString();
    }
    
    /** The database connection */
    private Connection dbConn;
    
    /** The logging object to which trace information can be written. */
    private Log log;
    
    /**
     * Constructs a JdbcServiceConfigDAO object.
     * @param connection the database connection to use for service configuration information
     * @param logger the logging object to which trace information can be written
     * @throws DAOException if auto-commit cannot be disabled on the connection
     */
    JdbcServiceConfigDAO(Connection connection, Log logger)
        throws DAOException
    {
        // A null connection is rejected here, and the logger is stored as given.
        if (null == connection) {
            throw new IllegalArgumentException();
        }
        
        this.dbConn = connection;
        this.log = logger;

        // With auto-commit off, every method ends its work with an explicit commit or rollback.
        // The statements of one write, the service row plus its config rows, therefore succeed or
        // fail together.
        try {
            this.dbConn.setAutoCommit(false);
        } catch (SQLException x) {
            throw new DAOException(x);
        }
    }
    
    /**
     * Determine whether the specified service name exists in the service DB.
     * @param svcName the service name (case-sensitive)
     * @return true if the service is found, false if it is not found
     * @throws DAOException if SQL execution fails for any reason
     * @throws IllegalArgumentException if the specified service name is null
     */
    public synchronized boolean existsServiceName(String svcName)
        throws DAOException
    {
        if (null == svcName) {
            throw new IllegalArgumentException();
        }
        
        boolean result = false;
        try (PreparedStatement stmt = dbConn.prepareStatement(SQL_SVC_EXISTS)) {
            stmt.setString(1, svcName);

            ResultSet rs = stmt.executeQuery();
            logWarnings(stmt.getWarnings()); // trace any warnings from the db

            if ((null != rs) && rs.next()) {
                // COUNT(*) returns one row, and any count above zero means the name exists.
                int count = rs.getInt(1);
                result = (count > 0);
            }
        } catch (SQLException x) {
            // Once auto-commit is off, even a read runs inside a transaction, so it is ended here
            // before the error is rethrown. A failure to end it is only logged.
            try {
                dbConn.commit();
            } catch (SQLException sqlx) {
                log.warn(sqlx.getMessage(), sqlx);
            }
            
            throw new DAOException(x);
        }

        // A failed commit after the read is logged, not thrown, and the count already read is
        // still returned.
        try {
            dbConn.commit();
        } catch (SQLException sqlx) {
            log.warn(sqlx.getMessage(), sqlx);
        }
        
        return result;
    }

    /**
     * Add the service configuration details from the given service VO into the database.
     * <b>This method must not commit or rollback transactions explicitly.</b>
     * @param vo the service VO that has the service name, type, and configuration details
     * @throws SQLException if a database access error occurs
     * @throws DAOException if the service configuration insert succeeds but does not affect
     * any of the intended rows in the database
     */
    private void addServiceConfig(ServiceVO vo)
        throws SQLException, DAOException {
        // An empty attribute map prepares no statement and inserts nothing. The caller owns the
        // transaction and rolls back on any exception thrown here.
        if (vo.getAttributes().size() > 0) {
            try (PreparedStatement stmt = dbConn.prepareStatement(SQL_ADD_SERVICE_CONFIG)) {
                Set<Map.Entry<String, String>> entries = vo.getAttributes().entrySet();
                for (Map.Entry<String, String> e : entries) {
                    // One prepared statement is reused for every entry. Clearing its warnings makes
                    // each logged warning belong to the current row.
                    stmt.clearParameters();
                    stmt.clearWarnings();
                    
                    stmt.setString(1, vo.getServiceName());
                    stmt.setString(2, e.getKey());
                    stmt.setString(3, e.getValue());
                    
                    int rowCount = stmt.executeUpdate();
                    logWarnings(stmt.getWarnings());
                    // A zero row count ends the loop at once, and entries already inserted are
                    // undone by the caller's rollback.
                    if (rowCount == 0) {
                        throw new DAOException("Add service configuration failed: " +
                                                       vo.getServiceName());
                    }
                }
            }
        }
    }

    /**
     * Delete the associated service configuration details in SERVICE_CONFIG table
     * for the given service.
     * <b>This method must not commit or rollback transactions explicitly.</b>
     * @param vo the service VO having the associated service configuration to delete
     * @throws SQLException if a database access error occurs
     * @throws IllegalArgumentException if the given service VO is null
     */
    private void deleteServiceConfig(ServiceVO vo)
        throws SQLException, DAOException
    {
        if (null == vo) {
            throw new IllegalArgumentException();
        }

        // The deleted row count is not checked, because a service without configuration has zero
        // rows to delete.
        try (PreparedStatement stmt = dbConn.prepareStatement(SQL_DELETE_SERVICE_CONFIG)) {
            stmt.setString(1, vo.getServiceName());
            
            stmt.executeUpdate();
            logWarnings(stmt.getWarnings());
        }
    }
    
    /**
     * Add the given service to the database.
     * @param vo the service VO representing the service to add
     * @throws DAOException if the service's service name already exists in the database, or if any
     * other error occurs during database processing to add the service
     * @throws IllegalArgumentException if the given service VO is null
     */
    public synchronized void addService(ServiceVO vo)
        throws DAOException
    {
        if (null == vo) {
            throw new IllegalArgumentException();
        }

        log.debug("Adding service to database: " + vo.getServiceName());
        
        // The existence check runs and commits in its own transaction before the insert begins.
        if (existsServiceName(vo.getServiceName())) {
            throw new DAOException(new DuplicateServiceException(vo.getServiceName()));
        }
        
        try (PreparedStatement stmt = dbConn.prepareStatement(SQL_ADD_SERVICE)) {
            stmt.setString(1, vo.getServiceName());
            stmt.setString(2, vo.getServiceTypeRef());
            
            int rowCount = stmt.executeUpdate();
            logWarnings(stmt.getWarnings()); // trace any warnings from the db
            if (rowCount == 0) {
                throw new DAOException("Add service failed: " + vo.getServiceName());
            }
            
            // add the service configuration details
            addServiceConfig(vo);
        } catch (DAOException x) {
            // Both catch blocks roll back, so the service row is never committed without its
            // configuration rows. A rollback failure is logged and the original error is still
            // thrown.
            try {
                log.debug("DB Rollback add service", x);
                dbConn.rollback();
            } catch (SQLException sqlx) {
                log.warn(sqlx.getMessage(), sqlx);
            }
            // fillInStackTrace resets the trace to this point and returns Throwable, hence the
            // cast back to DAOException.
            throw (DAOException) x.fillInStackTrace();
        } catch (SQLException x) {
            try {
                log.debug("DB Rollback add service", x);
                dbConn.rollback();
            } catch (SQLException sqlx) {
                log.warn(sqlx.getMessage(), sqlx);
            }
            throw new DAOException(x);
        }
        
        // Unlike the read methods, a failed commit after a write is thrown as
        // TransactionCommitException rather than only logged.
        try {
            log.debug("DB Commit add service");
            dbConn.commit();
        } catch (SQLException sqlx) {
            log.warn(sqlx.getMessage(), sqlx);
            throw new TransactionCommitException(sqlx);
        }
    }
    
    /**
     * Delete the specified service from the database.
     * @param svcName the service name (case-sensitive)
     * @throws DAOException if the service does not exist, if the service cannot be deleted,
     * or if any other error occurs during database processing to delete the service
     * @throws IllegalArgumentException if the specified service name is null
     * @see #existsServiceName(String)
     */
    public synchronized void deleteServiceByName(String svcName)
        throws DAOException
    {
        if (null == svcName) {
            throw new IllegalArgumentException();
        }

        // Existence is checked in a separate, already committed transaction. The zero-row check
        // below still catches a row that disappears in between.
        if (!existsServiceName(svcName)) {
            throw new DAOException(new NoSuchServiceException(svcName));
        }

        try (PreparedStatement stmt = dbConn.prepareStatement(SQL_DELETE_SERVICE)) {
            stmt.setString(1, svcName);

            int rowCount = stmt.executeUpdate();
            logWarnings(stmt.getWarnings()); // trace any warnings from the db
            if (rowCount == 0) {
                throw new DAOException("Delete service failed: " + svcName);
            }
        } catch (DAOException x) {
            try {
                log.debug("DB Rollback delete service", x);
                dbConn.rollback();
            } catch (SQLException sqlx) {
                log.warn(sqlx.getMessage(), sqlx);
            }
            throw (DAOException) x.fillInStackTrace();
        } catch (SQLException x) {
            try {
                log.debug("DB Rollback delete service", x);
                dbConn.rollback();
            } catch (SQLException sqlx) {
                log.warn(sqlx.getMessage(), sqlx);
            }
            throw new DAOException(x);
        }
        
        try {
            log.debug("DB Commit delete service");
            dbConn.commit();
        } catch (SQLException sqlx) {
            log.warn(sqlx.getMessage(), sqlx);
            throw new TransactionCommitException(sqlx);
        }
    }
    
    /**
     * Get the service VO corresponding to the specified service name.
     * <p>
     * The service VO object will contain complete configuration information.
     * @param svcName the name of the service (case-sensitive)
     * @return the service VO, or null if the service is not found
     * @throws DAOException if the retrieval process fails for any reason or if any other error
     * occurs during database processing while determining if the service name exists in the database
     * @throws IllegalArgumentException if the specified service name is null
     */
    public synchronized ServiceVO getServiceByName(String svcName)
        throws DAOException
    {
        if (null == svcName) {
            throw new IllegalArgumentException();
        }
        
        ServiceVO result = null;
        // A missing name returns null without running the detail query.
        if (existsServiceName(svcName)) {
            // A scrollable result set is requested because rs.first() is used to test for
            // rows.
            try (PreparedStatement stmt = dbConn.prepareStatement(getSqlSelectServiceDetails(SQL_SVCID_MATCH),
                                                                  ResultSet.TYPE_SCROLL_INSENSITIVE,
                                                                  ResultSet.CONCUR_READ_ONLY)) {
                stmt.setString(1, svcName);

                ResultSet rs = stmt.executeQuery();
                logWarnings(stmt.getWarnings()); // trace any warnings from the db
                
                // If no row comes back, result stays null. A null attribute name on the first row
                // is the outer-join row of a service without configuration. Otherwise the do-while
                // consumes the first row before advancing. Example: rows (svcA, T, host, x) and
                // (svcA, T, port, null) give host=x and port="".
                if ((null != rs) && rs.first()) {
                    result = new ServiceVO(rs.getString(1).trim(),
                                           rs.getString(2).trim());
                    if (rs.getString(3) != null) {
                        do {
                            result.getAttributes().put(rs.getString(3).trim(),
                                                       rs.getString(4) != null ? rs.getString(4).trim() : "");
                        } while (rs.next());
                    }
                }
            } catch (SQLException x) {
                try {
                    dbConn.rollback();
                } catch (SQLException sqlx) {
                    log.warn(sqlx.getMessage(), sqlx);
                }
                
                throw new DAOException(x);
            }
        
            try {
                dbConn.commit();
            } catch (SQLException sqlx) {
                log.warn(sqlx.getMessage(), sqlx);
            }
        }
        
        return result;
    }
    
    /**
     * List the names of all services in the configuration database.
     * @return the service names (list may be empty)
     * @throws DAOException on database access exception
     */
    public synchronized FList<String> listAllServiceNames()
        throws DAOException
    {
        FList<String> result = new FListImpl<String>();
        
        try (PreparedStatement listSvcNamesStmt = dbConn.prepareStatement(SQL_LIST_SVC_NAMES,
                                                                          ResultSet.TYPE_SCROLL_INSENSITIVE,
                                                                          ResultSet.CONCUR_READ_ONLY)) {
            ResultSet rs = listSvcNamesStmt.executeQuery();
            logWarnings(listSvcNamesStmt.getWarnings()); // trace any warnings from the db

            // Null names are skipped and the rest trimmed. An empty table yields an empty list,
            // never null.
            if ((null != rs) && rs.first()) {
                do {
                    String svcName = rs.getString(1);
                    if (null != svcName) {
                        result.add(svcName.trim());
                    }
                } while (rs.next());
            }
        } catch (SQLException x) {
            try {
                dbConn.commit();
            } catch (SQLException sqlx) {
                log.warn(sqlx.getMessage(), sqlx);
            }
            
            throw new DAOException(x);
        }
        
        try {
            dbConn.commit();
        } catch (SQLException sqlx) {
            log.warn(sqlx.getMessage(), sqlx);
        }
        
        return result;
    }
    
    /**
     * Translates a UNIX-style wildcard filter into an SQL LIKE pattern filter.
     * UNIX wildcard filters use '*' to match an arbitrary number of characters, and
     * '\' to quote a '*' character you want to search for.
     * SQL LIKE pattern filters use '%' to match an arbitrary number of characters, and
     * '\' to quote a '%' character you want to search for.
     * This method replaces '*' with '%', '\*' with a literal '*', and escapes a bare '%'
     * as '\%' and a bare '_' as '\_' to translate a UNIX-style wildcard filter into an equivalent
     * SQL LIKE pattern filter.
     * A null or empty filter yields "%".
     * @param filterIn the original UNIX-style wildcard filter
     * @return the corresponding SQL LIKE pattern filter
     */
    private String escapeFilter(String filterIn) {
        // Order matters: the escaped sequences \* and \% are first swapped for placeholders so the
        // bare '*' and '%' replacements cannot touch them, then restored. Example: a*b\*c% becomes
        // a%b*c\%, and an already escaped \% stays \%.
        String result = "%";
        if (null != filterIn && filterIn.length() > 0) {
            result = filterIn.replaceAll("\\\\\\*", "{slash_star}");
            result = result.replaceAll("\\\\%", "{slash_pcent}");
            // In replacement strings a backslash must itself be escaped, so the Java literal
            // "\\\\%" emits the two characters \%.
            result = result.replaceAll("\\%", "\\\\%");
            result = result.replaceAll("\\*", "%");
            result = result.replaceAll("\\{slash_pcent\\}", "\\\\%");
            result = result.replaceAll("\\{slash_star\\}", "\\*");
            // Last, since the placeholders hold underscores: a bare '_' would match any character,
            // so it is escaped, and an already escaped \_ stays.
            result = result.replaceAll("(?<!\\\\)_", "\\\\_");
        }
        
        return result;
    }
    
    /**
     * List the names of all services in the configuration database having the given type.
     * This method returns the list of service names for each service belonging to the specified
     * service type. The service type filter supports wildcard matching ("*" in the filter will 
     * match any number of characters, "\\" will literally match a "\", the "\*" sequence represents
     * a literal "*" character).
     * @param svcTypeFilter the service type to match for service names to include in the returned list
     * @return the service names (list may be empty)
     * @throws DAOException on database access exception
     * @see #escapeFilter(String)
     */
    public synchronized FList<String> listServiceNamesByType(String svcTypeFilter)
        throws DAOException
    {
        FList<String> result = new FListImpl<String>();
        
        try (PreparedStatement stmt = dbConn.prepareStatement(SQL_LIST_SVC_NAMES_LIKE_TYPE,
                                                              ResultSet.TYPE_SCROLL_INSENSITIVE,
                                                              ResultSet.CONCUR_READ_ONLY)) {
            // The translated pattern is bound as a parameter, never spliced into the SQL text.
            String filter = escapeFilter(svcTypeFilter);
            stmt.setString(1, filter);
            
            ResultSet rs = stmt.executeQuery();
            logWarnings(stmt.getWarnings()); // trace any warnings from the db

            if ((null != rs) && rs.first()) {
                do {
                    String svcName = rs.getString(1);
                    if (null != svcName) {
                        result.add(svcName.trim());
                    }
                } while (rs.next());
            }
        } catch (SQLException x) {
            try {
                dbConn.rollback();
            } catch (SQLException sqlx) {
                log.warn(sqlx.getMessage(), sqlx);
            }
            
            throw new DAOException(x);
        }
        
        try {
            dbConn.commit();
        } catch (SQLException sqlx) {
            log.warn(sqlx.getMessage(), sqlx);
        }
        
        return result;
    }

    /**
     * Update the specified service.
     * Existing service configuration (as stored in the database) will be replaced with
     * the configuration specified in the given service VO object.
     * @param vo the service VO to set into the database
     * @throws DAOException if the service does not exist in the database, or if any other
     * error occurs during processing
     * @throws IllegalArgumentException if the specified service VO object is null
     */
    public synchronized void updateService(ServiceVO vo)
        throws DAOException
    {
        if (null == vo) {
            throw new IllegalArgumentException();
        }
        
        if (!existsServiceName(vo.getServiceName())) {
            throw new DAOException(new NoSuchServiceException(vo.getServiceName()));
        }
        
        try (PreparedStatement stmt = dbConn.prepareStatement(SQL_UPDATE_SERVICE)) {
            // Parameter order follows the UPDATE text: the new type first, then the service name
            // for the WHERE clause.
            stmt.setString(1, vo.getServiceTypeRef());
            stmt.setString(2, vo.getServiceName());
            
            int rowCount = stmt.executeUpdate();
            logWarnings(stmt.getWarnings()); // trace any warnings from the db
            if (rowCount == 0) {
                throw new DAOException("Update service failed: " + vo.getServiceName());
            }
            
            // Deleting every current configuration row and then inserting the VO's map replaces
            // the set wholesale, so attributes absent from the VO are removed. Both steps share
            // one transaction, so a failed insert restores the old set on rollback.
            deleteServiceConfig(vo);
            // add the service configuration details
            addServiceConfig(vo);
        } catch (DAOException x) {
            try {
                log.debug("DB Rollback update service", x);
                dbConn.rollback();
            } catch (SQLException sqlx) {
                log.warn(sqlx.getMessage(), sqlx);
            }
            throw (DAOException) x.fillInStackTrace();            
        } catch (SQLException x) {
            try {
                log.debug("DB Rollback update service", x);
                dbConn.rollback();
            } catch (SQLException sqlx) {
                log.warn(sqlx.getMessage(), sqlx);
            }
            throw new DAOException(x);
        }
        
        try {
            log.debug("DB Commit update service");
            dbConn.commit();
        } catch (SQLException sqlx) {
            log.warn(sqlx.getMessage(), sqlx);
            throw new TransactionCommitException(sqlx);
        }
    }
    
    /**
     * List the service VO representing all services in the service config database.
     * @return a list of {@link ServiceVO} objects (possibly empty)
     * @throws DAOException if any error occurs during database processing while
     * listing the service data
     */
    public synchronized FList<ServiceVO> listAllServices()
        throws DAOException
    {
        FList<ServiceVO> result = new FListImpl<ServiceVO>();
        
        // A null condition selects every service together with its configuration rows.
        try (PreparedStatement stmt = dbConn.prepareStatement(getSqlSelectServiceDetails(null),
                                                              ResultSet.TYPE_SCROLL_INSENSITIVE,
                                                              ResultSet.CONCUR_READ_ONLY)) {
            ResultSet rs = stmt.executeQuery();
            logWarnings(stmt.getWarnings()); // trace any warnings from the db

            result = createServiceVOList(rs);
        } catch (SQLException x) {
            try {
                dbConn.rollback();
            } catch (SQLException sqlx) {
                log.warn(sqlx.getMessage(), sqlx);
            }

            throw new DAOException(x);
        }
        
        try {
            dbConn.commit();
        } catch (SQLException sqlx) {
            log.warn(sqlx.getMessage(), sqlx);
        }
        
        return result;
    }
    
    /**
     * List the service VO representing all services having the given type in the service config database.
     * This method returns the list of service VOs for each service belonging to the specified service type.
     * The service type filter supports wildcard matching ("*" in the filter will match any number of 
     * characters, "\\" will literally match a "\", the "\*" sequence represents a literal "*" character).
     * @param svcTypeFilter the service type to match for service names to include in the returned list 
     * @return a list of {@link ServiceVO} objects (possibly empty)
     * @throws DAOException if any error occurs during database processing while listing the service data
     * @see #escapeFilter(String)
     */
    public synchronized FList<ServiceVO> listServicesByType(String svcTypeFilter)
        throws DAOException
    {
        FList<ServiceVO> result = new FListImpl<ServiceVO>();
        
        try (PreparedStatement stmt = dbConn.prepareStatement(getSqlSelectServiceDetails(SQL_SVCTYPE_LIKE),
                                                              ResultSet.TYPE_SCROLL_INSENSITIVE,
                                                              ResultSet.CONCUR_READ_ONLY)) {
            String filter = escapeFilter(svcTypeFilter);
            stmt.setString(1, filter);
            
            ResultSet rs = stmt.executeQuery();
            logWarnings(stmt.getWarnings()); // trace any warnings from the db

            result = createServiceVOList(rs);
        } catch (SQLException x) {
            try {
                dbConn.rollback();
            } catch (SQLException sqlx) {
                log.warn(sqlx.getMessage(), sqlx);
            }

            throw new DAOException(x);
        }
        
        try {
            dbConn.commit();
        } catch (SQLException sqlx) {
            log.warn(sqlx.getMessage(), sqlx);
        }
        
        return result;
    }
    
    /**
     * Build service VOs from service detail rows; all rows with the same
     * service name are merged into one VO.
     */
    private FList<ServiceVO> createServiceVOList(ResultSet rs)
        throws SQLException
    {
        FList<ServiceVO> result = new FListImpl<ServiceVO>();
        
        // A null result set yields an empty list.
        if (null != rs) {
            Map<String, ServiceVO> byName = new HashMap<String, ServiceVO>();
            // Rows are grouped by name wherever they arrive, since the query has no ORDER BY. The
            // first row of a name starts its VO, so the list keeps the order of first appearance.
            // Names are compared case-sensitively after trimming.
            while (rs.next()) {
                String svcName = rs.getString(1).trim();
                ServiceVO vo = byName.get(svcName);
                if (null == vo) {
                    vo = new ServiceVO(svcName, rs.getString(2).trim());
                    byName.put(svcName, vo);
                    result.add(vo);
                }
                // A null attribute name marks a service without configuration, and a null value is
                // stored as "".
                if (rs.getString(3) != null) {
                    vo.getAttributes().put(rs.getString(3).trim(),
                                           rs.getString(4) != null ? rs.getString(4).trim() : "");
                }
            }
        }
        
        return result;
    }

    /**
     * Recursing before logging writes the chain in reverse: for warnings W1 -> W2 -> W3 the log
     * shows W3, W2, W1. Nothing is logged when there is no logger.
     */
    private void logWarnings(SQLWarning warning) {
        if (null != log && null != warning) {
            logWarnings(warning.getNextWarning());
            log.warn(warning.getMessage(), warning);
        }
    }
}
