package com.evralia.base.dataaccess;

import com.evralia.base.exceptions.StandardException;

import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * The Class is a DAO for JDBC access (connet with databaseconnect etc.)
 *
 */
public class Database implements iData {

    /** DB-Connection to use */
    private Connection conn;

    /** Statement to use */
    private Statement st;

    /** The ResultSet (Selection) */
    private ResultSet rs;

    /** Last or current ErrorMessage */
    private String errorMessage;

    private int pageSize = 1;
    private int pagePosition = 0;

    private int pointer = 0;

    /** The Used Schema */
    private String schema = "";

    /** The actual Query for the Conntection */
    private String query = "";

    /** The Actual Object for Write access (like tablename ot view etc.) */
    private String object = "";

    /** A hashlist of the fields (set by setField(..)) */
    private Hashtable fields = new Hashtable();

    private Hashtable fieldCache = new Hashtable();

    /** Is ChangeLogging activated */
    private boolean modeLogChanges = false;

    /** The User for ChangeLogging */
    private String user = "";

    private boolean hasResult = false;

    /**
     * Constructor
     */
    public Database() {
    }

    /**
     * Constructor
     * @param conn    Connection
     */
    public Database(Connection conn) {
        this.conn = conn;
    }

    /**
     * Constructor
     * @param conn      Connection
     * @param schema    Schemaname
     */
    public Database(Connection conn, String schema) {
        this.conn = conn;
        if (!schema.equals("")) {
            this.schema = schema + ".";
        }
    }

    /**
     * Connects to Database
     * @param dsn       Datasource
     * @param login     Loginname
     * @param pw        Password
     * @throws StandardException logged exception
     */
    public void connect(String dsn, String login, String pw) throws StandardException {
        connect(dsn, login, pw, "sun.jdbc.odbc.JdbcOdbcDriver", "");
    }

    /**
     * Connects to Database
     * @param dsn       Datasource
     * @param login     Loginname
     * @param pw        Password
     * @param driver    Driver
     * @throws StandardException logged exception
     */
    public void connect(String dsn, String login, String pw, String driver) throws StandardException {
        connect(dsn, login, pw, driver, "");
    }

    /**
     * Connects to Database
     * @param dsn       Datasource
     * @param login     Loginname
     * @param pw        Password
     * @param driver    Driver
     * @param schema    Schemaname
     * @throws StandardException logged exception
     */
    public void connect(String dsn, String login, String pw, String driver, String schema) throws StandardException {
        try {
            if (driver.equals(""))  throw new StandardException(ERROR, "No valid driver", "Database", "connect", "DATAACCESS", 1, null);
            if (dsn.equals("")) throw new StandardException(ERROR, "No valid data source", "Database", "connect", "DATAACCESS", 1, null);

            //register driver
            Class.forName(driver);

            //get Schema
            if (!schema.equals("")) {
                this.schema = schema + ".";
            }
            //connect via datasource and login (if login and pw are set)
            if (login.equals("") && pw.equals("")) {
                this.conn = DriverManager.getConnection(dsn);
            } else {
                this.conn = DriverManager.getConnection(dsn, login, pw);
            }

        } catch(Exception e) {
            closeAll();
            String para = "Login: "+login+" ;Driver: "+driver+" ;Schema: " +schema;
            throw new StandardException(ERROR,
                "Connect error: "+para+"; Description: " + e.getMessage(),
                "Database", "connect", "DATAACCESS", 1, e
            );
        }
    }

    /**
     * Disconnect from DB
     */
    public void disConnect() {
        try {
            if (!conn.isClosed()) {
                rs.close();
            }
        } catch (Exception e) {
        }
        try {
            if (!conn.isClosed()) {
                st.close();
            }
        } catch (Exception e) {
        }
        try {
            if (!conn.isClosed()) {
                conn.close();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns the Connections
     * @return Connection
     */
    public Connection getConnection() {
        return conn;
    }

    /**
     * Sets a new connection
     * @param conn  use this Connection
     */
    public void setConnection(Connection conn) {
        this.conn = conn;
    }

    /**
     * Set the object for writing access
     * @param object tablename or viewname
     */
    public void setObject(String object) {
        this.object = object;
    }

    private boolean autoDisconnectOnError = true;
    public void setAutoDisconnectOnError(boolean value) {
        autoDisconnectOnError = value;
    }

    /**
     * Clears the field list (adds user and time if change logging is active)
     * @throws StandardException logged exception
     */
    public void clearFields() throws StandardException {
        try {
            fields.clear();
            if (modeLogChanges) {
                fields.put("CHANGEUSER", this.user);
                fields.put("CHANGETIME", new java.util.Date());
            }
        } catch(Exception e) {
            closeAll();
            throw new StandardException(ERROR, "Error while clearing fields", "Database", "clearField", "DATAACCESS", 1, e);
        }
    }

    /**
     * Sets the Value of a table-/viewfield (used for write access like add etc.
     * @param name  name of the table-/viewfield
     * @param value value of the table-/viewfiel
     * @throws StandardException logged exception
     */
    public void setField(String name, String value) throws StandardException {
        if (! checkFieldName(name)) {
            throw new StandardException(ERROR, "Wrong field name: "+name, "Database", "setField", "DATAACCESS", 1);
        }
        try {
            value = value.replace('\'', '"');
            fields.put(name, value);
        } catch(Exception e) {
            closeAll();
            throw new StandardException(ERROR, "Error while setting field value: "+name, "Database", "setField", "DATAACCESS", 1, e);
        }
    }

    /**
     * Sets the Value of a table-/viewfield (used for write access like add etc.
     * @param name  name of the table-/viewfield
     * @param value value of the table-/viewfiel
     * @throws StandardException logged exception
     */
    public void setField(String name, long value) throws StandardException {
        if (! checkFieldName(name)) {
            throw new StandardException(ERROR, "Wrong field name: "+name, "Database", "setField", "DATAACCESS", 1);
        }

        try {
            fields.put(name, new Long(value));
        } catch(Exception e) {
            closeAll();
            throw new StandardException(ERROR, "Error while setting field value: "+name, "Database", "setField", "DATAACCESS", 1, e);
        }
    }

    /**
     * Sets the Value of a table-/viewfield (used for write access like add etc.
     * @param name  name of the table-/viewfield
     * @param value value of the table-/viewfiel
     * @throws StandardException logged exception
     */
    public void setField(String name, float value) throws StandardException {
        if (! checkFieldName(name)) {
            throw new StandardException(ERROR, "Wrong field name: "+name, "Database", "setField", "DATAACCESS", 1);
        }
        try {
            fields.put(name, new Float(value));
        } catch(Exception e) {
            closeAll();
            throw new StandardException(ERROR, "Error while setting field value: "+name, "Database", "setField", "DATAACCESS", 1, e);
        }
    }

    /**
     * Sets the Value of a table-/viewfield (used for write access like add etc.
     * @param name    name of the table-/viewfield
     * @param binary  value of the table-/viewfiel
     * @throws StandardException logged exception
     */
    public void setField(String name, byte[] binary) throws StandardException {
        if (! checkFieldName(name)) {
            throw new StandardException(ERROR, "Wrong field name: "+name, "Database", "setField", "DATAACCESS", 1);
        }
        try {
            fields.put(name, binary);
        } catch(Exception e) {
            closeAll();
            throw new StandardException(ERROR, "Error while setting field value: "+name, "Database", "setField", "DATAACCESS", 1, e);
        }
    }

    /**
     * Sets the Value of a table-/viewfield (used for write access like add etc.
     * @param name  name of the table-/viewfield
     * @param date  value of the table-/viewfiel
     * @throws StandardException logged exception
     */
    public void setField(String name, Date date) throws StandardException {
        if (! checkFieldName(name)) {
            throw new StandardException(ERROR, "Wrong field name: "+name, "Database", "setField", "DATAACCESS", 1);
        }
        try {
            fields.put(name, date);
        } catch (Exception e) {
            closeAll();
            throw new StandardException(ERROR, "Error while setting field value: " + name, "Database", "setField", "DATAACCESS", 1, e);
        }
    }

    /**
     * retrieves the field value of the actual selection
     * (use next() for moving to next record)
     * @param name name of the table-/viewfield
     * @return value of the field
     * @throws StandardException logged exception
     */
    public String getField(String name) throws StandardException {
        String value = "";
        try {
            //look for the value in the cache
            if (!fieldCache.containsKey(name)) {
                //value not in fieldcache then look for field value in actual Recordset
                value = rs.getString(rs.findColumn(name));
                //if value is null then return an empty string
                if (value == null) {
                    value = "";
                }
                fieldCache.put(name, value);
                return value;
            } else {
                Object o = fieldCache.get(name);
                if (o instanceof String) {
                    return (String) o;
                } else if (o instanceof Double) {
                    return ((Double) o).toString();
                } else {
                    return "";
                }
            }
        } catch (Exception e) {
            if (autoDisconnectOnError) {
                closeAll();
            }
            throw new StandardException(ERROR,
                    "Error while retrieving field value: " + name + " ;Query: " + query + "; Error: " + e.getMessage(),
                    "Database", "getField", "DATAACCESS", 1, e
            );
        }
    }

    public String getFieldDate(String name, String format) throws StandardException {
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        java.sql.Date date = null;
        try {
            if (!fieldCache.containsKey(name)) {
                date = rs.getDate(rs.findColumn(name));
                if (date != null) {
                    fieldCache.put(name, date);
                }
            } else {
                date = (java.sql.Date) fieldCache.get(name);
            }
            if (date == null) {
                return "";
            }
            if (!format.equals("")) {
                return formatter.format(date);
            } else {
                return date.toString();
            }
        } catch(Exception e) {
            if (autoDisconnectOnError) {
                closeAll();
            }
            throw new StandardException(ERROR,
                "Error while retrieving date field value: " + name + " ;Query: " + query,
                "Database", "getFieldDate", "DATAACCESS", 1, e
            );
        }
    }

    public Date getFieldDate(String name) throws StandardException {
        java.sql.Date date = null;
        try {
            if (!fieldCache.containsKey(name)) {
                date = rs.getDate(rs.findColumn(name));
                if (date != null) {
                    fieldCache.put(name, date);
                }
            } else {
                date = (java.sql.Date) fieldCache.get(name);
            }
            if (date == null) {
                return new java.util.Date();
            }
            return new java.util.Date(date.getTime());
        } catch (Exception e) {
            if (autoDisconnectOnError) {
                closeAll();
            }
            throw new StandardException(ERROR,
                    "Error while retrieving date field value: " + name + " ;Query: " + query + " ; " + e.getMessage(),
                    "Database", "getFieldDate", "DATAACCESS", 1, e
            );
        }
    }

    public String getFieldTime(String name, String format) throws StandardException {
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        Time time = null;
        try {
            time = rs.getTime(rs.findColumn(name));
            if (time == null) {
                return "";
            }
            if (!format.equals("")) {
                return formatter.format(time);
            } else {
                return time.toString();
            }
        } catch(Exception e) {
            if (autoDisconnectOnError) {
                closeAll();
            }
            throw new StandardException(ERROR,
                "Error while retrieving date field value: " + name + " ;Query: " + query,
                "Database", "getFieldDate", "DATAACCESS", 1, e
            );
        }
    }

    public String getFieldDateTime(String name, String format) throws StandardException {
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        Timestamp ts = null;
        try {
            ts = rs.getTimestamp(rs.findColumn(name));
            if (ts == null) {
                return "";
            }
            if (!format.equals("")) {
                return formatter.format(new java.util.Date( ts.getTime() ));
            } else {
                return ts.toString();
            }
        } catch(Exception e) {
            if (autoDisconnectOnError) {
                closeAll();
            }
            throw new StandardException(ERROR,
                "Error while retrieving date field value: " + name + " ;Query: " + query,
                "Database", "getFieldDate", "DATAACCESS", 1, e
            );
        }
    }

    public java.util.Date getFieldDateTime(String name) throws StandardException {
        Timestamp ts = null;
        try {
            ts = rs.getTimestamp(rs.findColumn(name));
            if (ts == null) {
                return null;
            }
            return new java.util.Date( ts.getTime() );
        } catch(Exception e) {
            if (autoDisconnectOnError) {
                closeAll();
            }
            throw new StandardException(ERROR,
                "Error while retrieving date field value: " + name + " ;Query: " + query,
                "Database", "getFieldDate", "DATAACCESS", 1, e
            );
        }
    }

    public String getFieldNumeric(String name, String format, String convert) throws StandardException {
        DecimalFormat df = null;
        String ret = "";

        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        //special convers -> swap , and . in text
        if (convert.equals("DOTKOMMA")) {
            dfs.setDecimalSeparator(',');
            dfs.setGroupingSeparator('.');
        }
        if (convert.equals("KOMMADOT")) {
            dfs.setDecimalSeparator('.');
            dfs.setGroupingSeparator(',');
        }

        try {
            float value;
            if (!fieldCache.containsKey(name)) {
                value = rs.getFloat(rs.findColumn(name));
                fieldCache.put(name, new Float(value));
            } else {
                value = ((Float) fieldCache.get(name)).floatValue();
            }
            df = new DecimalFormat(format, dfs);
            ret = df.format(value);
            return ret;
        } catch(Exception e) {
            if (autoDisconnectOnError) {
                closeAll();
            }
            throw new StandardException(ERROR,
                "Error while retrieving date field value: " + name + " ;Query: " + query,
                "Database", "getFieldNumeric", "DATAACCESS", 1, e
            );
        }
    }

    public String getFieldNumeric(String name, String format) throws StandardException {
        return getFieldNumeric(name, format, "");
    }

    public boolean getFieldBoolean(String name) throws StandardException {
        try {
            return rs.getBoolean(rs.findColumn(name));
        } catch(Exception e) {
            if (autoDisconnectOnError) {
                closeAll();
            }
            throw new StandardException(ERROR,
                "Error while retrieving date field value: " + name + " ;Query: " + query+" ;Error: "+e.getMessage(),
                "Database", "getBoolean", "DATAACCESS", 1,  e
            );
        }
    }

    public byte[] getFieldBinary(String name) throws StandardException {
        try {
            byte bin[] = rs.getBytes(rs.findColumn(name));
            if (bin == null) {
                return new byte[0];
            }
            return bin;
        } catch(Exception e) {
            if (autoDisconnectOnError) {
                closeAll();
            }
            throw new StandardException(ERROR,
                "Error while retrieving date field value: " + name + " ;Query: " + query,
                "Database", "getFieldBinary", "DATAACCESS", 1, e
            );
        }
    }

    public byte[] getFieldBlob(String name) throws StandardException {
        byte bin[] = new byte[0];
        try {
            Blob blob = rs.getBlob(rs.findColumn(name));
            long len = blob.length();
            long start = 1;
            bin = blob.getBytes(start, (int)len);
            if (bin == null) {
                return new byte[0];
            }
            return bin;
        } catch(Exception e) {
            if (autoDisconnectOnError) {
                closeAll();
            }
            throw new StandardException(ERROR,
                "Error while retrieving date field value: " + name + " ;Query: " + query,
                "Database", "getFieldBinary", "DATAACCESS", 1, e
            );
        }
    }

    public boolean hasNextPage() {
        try {
             return rs.next();
        } catch(Exception e) {
           closeAll();
        }
        return false;
    }


    public boolean hasResult() {
        return hasResult;
    }

    /**
     * moves to the next record in the read result
     * @return true if new record
     */
    public boolean next() {
        fieldCache.clear();
        try {
            if (pageSize>1) {
                if (pointer>0) {
                    pointer--;
                } else {
                    return false;
                }

                if (!rs.next()) {
                    rs.close();
                    st.close();
                    return false;
                }
            } else {
                if (!rs.next()) {
                    rs.close();
                    st.close();
                    return false;
                }
            }

            return true;
        } catch (Exception e) {
            if (autoDisconnectOnError) {
                closeAll();
            }
            return false;
        }
    }

    /**
     * moves to the first record in the read result
     * @return true if there ist a record
     */
    public boolean first() {
        try {
            //goto first record
            rs.next();
            //close result & statement
            rs.close();
            st.close();
            return true;
        } catch (Exception e) {
            if (autoDisconnectOnError) {
                closeAll();
            }
            return false;
        }
    }

    /**
     * close result & statement
     */
    public void close() {
        try {
            rs.close();
            st.close();
        } catch (Exception e) {
       }
    }

    /**
     * reads with an sql-query and returns the recordset
     * @param query sql-writeacc-statement
     * @throws StandardException logged exception
     */
    public void read(String query) throws StandardException {
        readIntern(query);
    }


    public void readWithParam(String query) throws StandardException {
        int i = 0;
        try {
            PreparedStatement stp = conn.prepareStatement(query);

            Enumeration f = fields.elements();
            while (f.hasMoreElements()) {
                i++;
                Object o = f.nextElement();
                if (o instanceof String) {
                    stp.setString(i, (String) o);
                }
                if (o instanceof Long) {
                    stp.setString(i, ((Long) o).toString());
                }
                if (o instanceof Date) {
                    stp.setTimestamp(i, new Timestamp(((Date) o).getTime()));
                }
                if (o instanceof Float)  {
                    stp.setFloat(i, ((Float) o).floatValue());
                }
                if (o instanceof byte[])  {
                    stp.setBytes(i, (byte[])o);
                }
            }
            rs = stp.executeQuery();
        } catch (Exception e) {
            if (autoDisconnectOnError) {
                closeAll();
            }
            throw new StandardException(ERROR,
                    "Error: " + e.getMessage() + "; SQL: " + query,
                    "Database", "readintern", "DATAACCESS", 1, e);
        }
    }

    /**
     * Reads from with a select statement generated from the params and returns the recordset
     * @param object    table/viewname
     * @param fields    fields to select ("*", "<field1>, <field2>" etc
     * @param condition selection e.g. (<field1> = <value 1>
     * @param order     sort imn the result (<fieldname 1>, <fieldname 2> etc.
     * @throws StandardException logged exception
     */
    public void read(String object, String fields, String condition, String order) throws StandardException {
        StringTokenizer st;
        String sql = "Select ";
        String temp = "";
        boolean first = true;

        try {
            if (fields.equals("")) {
                sql += " * ";
            } else {
                st = new StringTokenizer(fields, ",");
                while (st.hasMoreTokens()) {
                    if (!first) {
                        sql += ", ";
                    }
                    if (!schema.equals("")) {
                        sql += schema + object + "." + st.nextToken() + " ";
                    } else {
                        sql += object + "." + st.nextToken() + " ";
                    }
                    first = false;
                }
            }
            //add user und time
            if (modeLogChanges) {
                if (!schema.equals("")) {
                    sql += ", " + schema + object + ".CHANGEUSER, " + schema + object + ".CHANGETIME ";
                } else {
                    sql += ", " + object + ".CHANGEUSER, " + object + ".CHANGETIME ";
                }
            }
            if (!schema.equals("")) {
                sql += " from " + schema + object;
            } else {
                sql += " from " + object;
            }
            if (!condition.equals("")) {
                sql += " where " + condition;
            }
            if (!order.equals("")) {
                sql += " order by " + order;
            }
        } catch(Exception e) {
            closeAll();
            throw new StandardException(ERROR, "Error during data access: "+sql, "Database", "read", "DATAACCESS", 1, e);
        }
        readIntern(sql);
    }

    /**
     * reads with an sql-query and returns the recordset
     * @param query sql-writeacc-statement
     * @throws StandardException logged exception
     */
    private void readIntern(String query) throws StandardException {
        this.query = query;
        try {
            if (pageSize<=1) {
                st = conn.createStatement();
                rs = st.executeQuery(query);
            } else {
                st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                st.setMaxRows((pagePosition+1)*pageSize+1);
                rs = st.executeQuery(query);

                //autoskip
                if (pagePosition>0) {
                    rs.absolute(pagePosition*pageSize);
                }
                pointer = pageSize;
                hasResult = rs.isBeforeFirst();
            }
        } catch(Exception e) {
            if (autoDisconnectOnError) {
                closeAll();
            }
            throw new StandardException(
                ERROR,
                "Error: " + e.getMessage() + "; SQL: " + query,
                "Database", "readintern", "DATAACCESS", 1, e
            );
        }
    }

    /**
     * counts from with a select statement generated from the params and returns the number of records
     * counts allways *
     * starts select count(*) from object
     * if condition is set - add where condition
     * @param object    table/viewname
     * @param condition selection e.g. (<field1> = <value 1>
     * @throws StandardException logged exception
     */
    public int count(String object, String condition) throws StandardException {
        int count = 0;
        String schemaobject = "";

        if (!schema.equals("")) {
            schemaobject = schema + object;
        } else {
            schemaobject = object;
        }
        if (!condition.equals("")) {
            query = "Select count(*) as recordcount from " + schemaobject + " where " + condition;
        } else {
            query = "Select count(*) as recordcount from " + schemaobject;
        }
        try {
            Statement st = conn.createStatement();
            rs = st.executeQuery(query);
            rs.next();
            count = rs.getInt("recordcount");
            rs.close();
            st.close();
            return count;
        } catch(Exception e) {
            if (autoDisconnectOnError) {
                closeAll();
            }
            throw new StandardException(ERROR, "Error during data access: "+query, "Database", "count", "DATAACCESS", 1, e);
        }
    }

    /**
     * counts from with a select statement generated from the params and returns the number of records
     * counts allways *
     * starts select max(field) from object
     * @param field     field to get the maxvalue
     * @param object    table/viewname
     * @throws StandardException logged exception
     */
    public int getNewID(String object, String field) throws StandardException {
        String schemaobject = "";

        if (!schema.equals("")) {
            schemaobject = schema + object;
        } else {
            schemaobject = object;
        }
        query = "Select max("+field+") as recordmax from " + schemaobject;
        try {
            Statement st = conn.createStatement();
            rs = st.executeQuery(query);
            rs.next();
            return rs.getInt("recordmax");
        } catch(Exception e) {
            if (autoDisconnectOnError) {
                closeAll();
            }
            throw new StandardException(ERROR, "Error during data access: "+query, "Database", "count", "DATAACCESS", 1, e);
        }
    }

    public void setPagePosition(int size) {
        pagePosition = size;
    }

    public void setPageSize(int size) {
        pageSize = size;
    }

    /**
     * Add the content of the fieldlist to a table
     * @throws StandardException logged exception
     */
    public void add() throws StandardException {
        add(object);
    }

    /**
     * Add the content of the fieldlist to a table
     * @param object tablename
     * @throws StandardException logged exception
     */
    public void add(String object) throws StandardException {
        String query = "";
        String cols = "";
        String values = "";
        String data = "";

        int i = 0;

        if (object.equals("")) {
            throw new StandardException(ERROR, "No valid object", "Database", "add", "DATAACCESS", 1);
        }
        if (fields.size() == 0) {
            throw new StandardException(ERROR, "No fields to add", "Database", "add", "DATAACCESS", 1);
        }
        try {
            Enumeration f = fields.keys();
            while (f.hasMoreElements()) {
                if (cols.length()>0) {
                    cols = cols + ",";
                    values = values + ",";
                }
                String name = (String)f.nextElement();
                cols = cols + name;
                values = values + "?";
            }
            this.query = "Insert into " + schema + object + "(" + cols + ") values(" + values + ")";

            PreparedStatement stp = conn.prepareStatement(this.query);

            f = fields.elements();
            data = "";
            while (f.hasMoreElements()) {
                i++;
                Object o = f.nextElement();
                if (o instanceof String) {
                    stp.setString(i, (String) o);
                    data = data + "'" + ((String)o) + "',";
                }
                if (o instanceof Long) {
                    stp.setString(i, ((Long) o).toString());
                    data = data + ((Long) o).toString() + ",";
                }
                if (o instanceof Date) {
                    stp.setTimestamp(i, new java.sql.Timestamp(((Date) o).getTime()));
                    data = data + "'" + ((Date)o) + "',";
                }
                if (o instanceof Float)  {
                    stp.setFloat(i, ((Float) o).floatValue());
                    data = data + ((Float) o).toString() + ",";
                }
                if (o instanceof byte[])  {
                    stp.setBytes(i, (byte[])o);
                }
            }
            stp.executeUpdate();
            stp.close();
        } catch(Exception e) {
            if (autoDisconnectOnError) {
                closeAll();
            }
            throw new StandardException(ERROR,
                    "Error during add: " + e.getMessage() + " ; SQL: "
                            + "Insert into " + schema + object + "(" + cols + ") values(" + data+ ")"
                            + " ->Table: "+object,
                    "Database", "add", "DATAACCESS", 1, e);
        }
    }

    /**
     * Edit a table with the content of the fieldlist
     * @param condition       selection where values should be written (e.g. field1='value1'; emtpy the complete table is modified
     * @throws StandardException logged exception
     */
    public void edit(String condition) throws StandardException {
        edit(object, condition);
    }

    /**
     * Edit a table with the content of the fieldlist
     * @param object          tablename
     * @param condition       selection where values should be written (e.g. field1='value1'; emtpy the complete table is modified
     * @throws StandardException logged exception
     */
    public void edit(String object, String condition) throws StandardException {
        String query = "";
        String cols = "";
        String values = "";
        String data = "";

        int i = 0;

        if (object.equals("")) {
            throw new StandardException(ERROR, "No valid object", "Database", "edit", "DATAACCESS", 1);
        }
        if (fields.size() == 0) {
            throw new StandardException(ERROR, "No fields to edit", "Database", "edit", "DATAACCESS", 1);
        }
        this.query = "Update " + schema + object + " set ";
        try {
            Enumeration f = fields.keys();
            i = 0;
            while (f.hasMoreElements()) {
                if (i>0) {
                    this.query = this.query + ",";
                }
                String name = (String) f.nextElement();
                this.query = this.query + " " + name + " = ?";
                i++;
            }
            if (!condition.equals("")) {
                this.query = this.query + " where " + condition;
            }
            PreparedStatement stp = conn.prepareStatement(this.query);
            f = fields.elements();
            i=0;
            while (f.hasMoreElements()) {
                i++;
                Object o = f.nextElement();
                if (o instanceof String) {
                    stp.setString(i, (String) o);
                }
                if (o instanceof Long) {
                    stp.setString(i, ((Long) o).toString());
                }

                data = data + o + ",";
                if (o instanceof Date) {
                    stp.setTimestamp(i, new java.sql.Timestamp(((Date) o).getTime()));
                    data = data + o + ",";
                }
                if (o instanceof Float)  {
                    stp.setFloat(i, ((Float) o).floatValue());
                    data = data + o + ",";
                }
                if (o instanceof byte[])  {
                    stp.setBytes(i, (byte[])o);
                }
            }
            stp.executeUpdate();
            stp.close();
        } catch(Exception e) {
            if (autoDisconnectOnError) {
                closeAll();
            }
            throw new StandardException(ERROR,
                    "Error during add: sql: " + this.query + "; Data: " + data + "; Description: "+e.getMessage(),
                "Database", "add", "DATAACCESS", 1, e);
        }
    }

    /**
     * throws an exception if error
     * @param sql       sql string
     * @throws StandardException logged exception
     */
    public boolean execute(String sql) throws StandardException {
        try {
            Statement st = conn.createStatement();
            boolean result = st.execute(sql);
            st.close();
            return result;
        } catch (Exception e) {
            if (autoDisconnectOnError) {
                closeAll();
            }
            throw new StandardException(
                ERROR,
                "Error during write: "+sql+" ;Error: " + e.getMessage(),
                "Database",
                "writeIntern",
                "DATAACCESS",
                1,
                e
            );
        }
    }

    /**
     * throws an exception if error
     * @param query     sql-sautzt
     * @throws StandardException logged exception
     */
    public void write(String query) throws StandardException {
        writeIntern(query);
    }

    /**
     * throws an exception if error
     * @param command   sql-statement
     * @throws StandardException logged exception
     */
    private void writeIntern(String command) throws StandardException {
        try {
            Statement st = conn.createStatement();
            st.executeUpdate(command);
            st.close();
        } catch (Exception e) {
            if (autoDisconnectOnError) {
                closeAll();
            }
            throw new StandardException(
                ERROR,
                "Error during write: "+command+" ;Error: " + e.getMessage(),
                "Database",
                "writeIntern",
                "DATAACCESS",
                1,
                e
            );
        }
    }

    /**
     * deletes
     * @param condition selection of record (whitout where)
     * @throws StandardException logged exception
     */
    public void delete(String condition) throws StandardException {
        delete(object, condition);
    }

    /**
     * deletes
     * @param object    Database Object (table name etc.)
     * @param condition selection of record (whitout where)
     * @throws StandardException logged exception
     */
    public void delete(String object, String condition) throws StandardException {
        if (object.equals("")) {
            throw new StandardException(ERROR, "No valid object", "Database", "delete", "DATAACCESS", 1);
        }
        if (!condition.equals("")) {
            query = "delete from " + schema + object
                + " where " + condition;
        } else {
            query = "delete from " + schema + object;
        }
        writeIntern(query);
    }

    /**
     * returns the rc of the commend
     * @param command Command to execute
     * @param para1 Parameter for command
     * @return number defined by command
     * @throws StandardException logged exception
     */
    public long call(String command, String para1) throws StandardException {
        long ret = 0;
        CallableStatement cstmt;
        try {
            if (para1.equals("")) {
                cstmt = conn.prepareCall("{? = call "+schema+command+"}");
                cstmt.registerOutParameter(1, java.sql.Types.BIGINT);
            } else {
                cstmt = conn.prepareCall("{? = call "+schema+command+"(?)}");
                cstmt.registerOutParameter(1, java.sql.Types.BIGINT);
                cstmt.setString(2, para1);
            }
            cstmt.execute();
            ret = cstmt.getLong(1);
            cstmt.close();
            return ret;
        } catch(Exception e) {
            if (autoDisconnectOnError) {
                closeAll();
            }
            throw new StandardException(ERROR, "Error: " + e.getMessage()+"; Procedure: "+command, "Database", "call", "DATAACCESS", 1, e);
        }
    }

    /**
     * changes the Logging mode (used by setField etc.
     * @param value log modification (true/false)
     */
    public void setModeLogChanges(boolean value) {
        modeLogChanges = value;
    }

    /**
     * Sets the user (used for setField etc.)
     * @param user Username
     */
    public void setChangeUser(String user) {
        this.user = user;
    }

    //Interne Routinen
    public ResultSet getRS() {
        return rs;
    }

    private void closeAll() {
        try {
            if (!conn.isClosed()) {
                rs.close();
            }
        } catch (Exception e) {
        }
        try {
            if (!conn.isClosed()) {
                st.close();
            }
        } catch (Exception e) {
        }
        try {
            if (!conn.isClosed()) {
                conn.rollback();
                conn.close();
            }
        } catch (Exception e) {
        }
    }


    /**
     * BEGINTRANS - COMMIT - ROLLBACK
     * @throws StandardException error
     */
    public void beginTrans() throws StandardException {
        try {
            if (!conn.isClosed()) {
                conn.setAutoCommit(false);
            }
        } catch (SQLException e) {
            closeAll();
            throw new StandardException(ERROR, e.getMessage(), "Database", "beginTrans", "DATAACCESS", 1, e);
        }
    }

    /**
     * BEGINTRANS - COMMIT - ROLLBACK
     * @throws StandardException error
     */
    public void commit() throws StandardException {
        try {
            if (!conn.isClosed()) {
                conn.commit();
                conn.setAutoCommit(true);
            }
        } catch (SQLException e) {
            closeAll();
            throw new StandardException(ERROR, e.getMessage(), "Database", "commit", "DATAACCESS", 1, e);

        }
    }

    /**
     * BEGINTRANS - COMMIT - ROLLBACK
     * @throws StandardException error
     */
    public void rollBack() throws StandardException {
        try {
            if (!conn.isClosed()) {
                conn.rollback();
                conn.setAutoCommit(true);
            }
        } catch (SQLException e) {
            closeAll();
            throw new StandardException(ERROR, e.getMessage(), "Database", "rollBack", "DATAACCESS", 1, e);
        }
    }

    /**
     * Reads the column metadata of a result set (for TESTS)
     * @param rs result recordset
     * @throws StandardException logged exception if failure
     */
    private void printRecordSet(ResultSet rs) throws StandardException {
        try {
            ResultSetMetaData rsmd = rs.getMetaData();

            // get Column Info;
            int colCount = rsmd.getColumnCount();

            // get name of the column
            for (int i = 0; i < colCount; i++) {
                rsmd.getColumnName(i + 1);
                rsmd.getColumnType(i + 1);
                rsmd.getColumnTypeName(i + 1);
                rsmd.getColumnDisplaySize(i + 1);
            }
        } catch (Exception e) {
            closeAll();
            throw new StandardException(ERROR, "Error during data access: " + query, "Database", "count", "DATAACCESS", 1, e);
        }
    }

    /**
     * Returns true if FieldName OK (is no checl implemented (always true)
     */
    private boolean checkFieldName(String name) {
        return true;
    }

    /**
     * Returns the last read columns
     * @return Fielnames als String[]
     * @throws StandardException logged exception
     */
    public String[] getColumns() throws StandardException {
        try {
            ResultSetMetaData rsmd = rs.getMetaData();

            // get Column Info;
            int colCount = rsmd.getColumnCount();

            String cols[] = new String[colCount];
            for (int i=0; i<colCount; i++) {
                cols[i] = rsmd.getColumnName( i + 1);
            }
            return cols;
        } catch (Exception e) {
            closeAll();
            throw new StandardException(ERROR, "", "Database", "getColumns", "DATAACCESS", 1, e);
        }
    }

    public String[] getTables(String type) throws StandardException {
        // catalog is a name, not a pattern: null leaves it out of the selection
        String catalog = null;
        String schema = "%";
        String table = "%";
        String types[] = {type};
        try {
            rs = conn.getMetaData().getTables(catalog,schema,table,types);
            java.util.Vector names = new java.util.Vector();
            while (rs.next()) {
                names.add(rs.getString("TABLE_NAME"));
            }
            return (String[]) names.toArray(new String[0]);
        } catch (Exception e) {
            closeAll();
            throw new StandardException(ERROR, "", "Database", "getTables", "DATAACCESS", 1, e);
        }
    }

    /**
     * returns the version number
     */
    public String getVersion() {
        return "2.00.1000";
    }


    /**
     * Constant for error message
     */
    private static final String ERROR = "Data Access Error";

}
