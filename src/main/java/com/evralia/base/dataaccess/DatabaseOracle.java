/*
 * A Database subclass that obtains its connection from Oracle's pooled data source. connect
 * configures an OracleConnectionPoolDataSource with URL, user and password. It takes one logical
 * connection from a PooledConnection and stores it through setConnection. On failure the error
 * message lists the login, driver and schema but not the password.
 */
package com.evralia.base.dataaccess;

import com.evralia.base.exceptions.StandardException;

import java.sql.Connection;

import javax.sql.PooledConnection;

import oracle.jdbc.pool.OracleConnectionPoolDataSource;

public class DatabaseOracle extends Database{
    private static final String ERROR = "Data Access Error";

    public DatabaseOracle(Connection connection,String schema) {
        super(connection, schema);
    }
    
    /**
     * For instances that get their connection later through connect.
     */
    public DatabaseOracle() {}
    public DatabaseOracle(Connection connection) {
        super(connection);
    }
    /**
     * connectionPool is used as the JDBC URL of the data source.
     */
    public void connect(final String connectionPool,final String login,final String password,final String driver,final String schema) throws StandardException {
        
        try{
            OracleConnectionPoolDataSource cpds = new OracleConnectionPoolDataSource();
            cpds.setURL(connectionPool);
            cpds.setUser(login);
            cpds.setPassword(password);
            
            PooledConnection pc = cpds.getPooledConnection();
            this.setConnection(pc.getConnection());
        }catch (Exception e){
            String param = "Login: " + login + " ;Driver: " + driver + " ;Schema: " + schema; 
            throw new StandardException(ERROR,"Connect error: " + param,"DatabaseOracle","connect","DATAACCESS",1,e);
        }
    }
}
