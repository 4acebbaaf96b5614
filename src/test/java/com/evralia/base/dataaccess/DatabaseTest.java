/*
 * Exercises Database against the test database that TestDb connects to. For each test a temporary
 * tITEM table with one column per supported type is created, filled through the field buffer and
 * add, and read back through the typed getters. Other tests cover counting, paging, editing,
 * deleting, transactions, parameter queries, database function calls, the table and view catalog,
 * connection failures and the auto-disconnect switch. The last test has StandardException write a
 * tERROR row while persist is set. The field buffer and the current result belong to the Database
 * object, so fields are set before the add, edit or parameter read that uses them.
 */
package com.evralia.base.dataaccess;

import static org.junit.Assert.*;

import com.evralia.TestDb;
import com.evralia.base.exceptions.ConnectionException;
import com.evralia.base.exceptions.StandardException;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DatabaseTest {
    private Database db;

    @Before
    public void setUp() throws Exception {
        db = TestDb.connect();
        // A temp table exists only for this connection, so every test starts with an empty tITEM
        // and tearDown has nothing to drop.
        db.execute("create temp table tITEM (ID integer, TXT varchar(50), D date, T time, TS timestamp,"
                + " NUM numeric(10,2), FLAG boolean, BIN bytea)");
    }

    @After
    public void tearDown() {
        db.disConnect();
    }

    private void addItem(long id, String txt) throws StandardException {
        // clearFields drops the previous row's values, so only ID and TXT are written.
        db.clearFields();
        db.setField("ID", id);
        db.setField("TXT", txt);
        db.add("tITEM");
    }

    private String texts(String condition) throws StandardException {
        db.read("tITEM", "TXT", condition, "ID");
        StringBuilder out = new StringBuilder();
        while (db.next()) out.append(db.getField("TXT")).append(' ');
        return out.toString().trim();
    }

    @Test
    public void fieldsAreWrittenAndReadInEveryType() throws Exception {
        db.clearFields();
        db.setField("ID", 1L);
        db.setField("TXT", "O'Brien");
        db.setField("D", new java.util.Date(java.sql.Date.valueOf("2024-02-29").getTime()));
        db.setField("TS", new java.util.Date(java.sql.Timestamp.valueOf("2024-02-29 13:45:10").getTime()));
        db.setField("NUM", 1234.5f);
        db.setField("BIN", new byte[] {1, 2, 3});
        // setObject names the table once, so add here and delete in the paging test take no table
        // argument.
        db.setObject("tITEM");
        db.add();
        // T and FLAG are not set through the buffer; this plain update fills them on every row.
        db.write("update tITEM set T='08:30:00', FLAG=true");
        db.read("select * from tITEM");
        assertTrue(db.next());
        // The apostrophe in the written text comes back as a double quote.
        assertEquals("O\"Brien", db.getField("TXT"));
        assertEquals("29.02.2024", db.getFieldDate("D", "dd.MM.yyyy"));
        assertEquals(java.sql.Date.valueOf("2024-02-29").getTime(), db.getFieldDate("D").getTime());
        assertEquals("08:30", db.getFieldTime("T", "HH:mm"));
        assertEquals("29.02.2024 13:45:10", db.getFieldDateTime("TS", "dd.MM.yyyy HH:mm:ss"));
        // An empty pattern gives the timestamp's own string form, including a trailing .0 for the
        // fraction.
        assertEquals("2024-02-29 13:45:10.0", db.getFieldDateTime("TS", ""));
        // DOTKOMMA separates thousands with dots and decimals with a comma, and KOMMADOT does the
        // reverse, so 1234.5 gives 1.234,50 and 1,234.50.
        assertEquals("1.234,50", db.getFieldNumeric("NUM", "#,##0.00", "DOTKOMMA"));
        assertEquals("1,234.50", db.getFieldNumeric("NUM", "#,##0.00", "KOMMADOT"));
        assertTrue(db.getFieldBoolean("FLAG"));
        assertArrayEquals(new byte[] {1, 2, 3}, db.getFieldBinary("BIN"));
        // Column names come back in lower case and in table order.
        assertEquals(List.of("id", "txt", "d", "t", "ts", "num", "flag", "bin"), Arrays.asList(db.getColumns()));
        assertFalse(db.next());

        addItem(2, "empty");
        db.read("tITEM", "", "ID=2", "");
        db.next();
        // For a row with null D, TS and BIN, the formatted date is empty, the plain timestamp
        // getter returns null and the binary getter returns an empty array.
        assertEquals("", db.getFieldDate("D", "dd.MM.yyyy"));
        assertNull(db.getFieldDateTime("TS"));
        assertEquals(0, db.getFieldBinary("BIN").length);
    }

    @Test
    public void rowsAreCountedPagedEditedAndDeleted() throws Exception {
        for (int i = 1; i <= 5; i++) addItem(i, "t" + i);
        assertEquals(5, db.count("tITEM", ""));
        assertEquals(2, db.count("tITEM", "ID>3"));
        // With IDs 1 to 5 present, getNewID returns 5, the highest existing ID.
        assertEquals(5, db.getNewID("tITEM", "ID"));

        db.setPageSize(2);
        // With size 2 and position 1, reading ordered by ID skips t1 and t2 and yields t3 and t4,
        // so positions count pages from 0.
        db.setPagePosition(1);
        db.read("tITEM", "TXT", "", "ID");
        StringBuilder page = new StringBuilder();
        while (db.next()) page.append(db.getField("TXT"));
        // The paging settings stay on the object, so they are reset before later reads.
        db.setPageSize(0);
        db.setPagePosition(0);
        assertEquals("t3t4", page.toString());

        db.clearFields();
        db.setField("TXT", "changed");
        db.edit("tITEM", "ID=2");
        db.delete("tITEM", "ID=4");
        assertEquals("t1 changed t3 t5", texts(""));
        db.setObject("tITEM");
        // With the table set by setObject, an empty condition deletes every row.
        db.delete("");
        assertEquals(0, db.count("tITEM", ""));
    }

    @Test
    public void transactionsCommitOrRollBack() throws Exception {
        db.beginTrans();
        addItem(1, "gone");
        // The rolled-back row must be gone, leaving only the committed one.
        db.rollBack();
        db.beginTrans();
        addItem(2, "kept");
        db.commit();
        assertEquals("kept", texts(""));
    }

    @Test
    public void queryWithParametersFunctionCallAndCatalog() throws Exception {
        addItem(1, "a");
        addItem(2, "b");
        db.clearFields();
        db.setField("TXT", "b");
        // The ? is bound from the field buffer, here TXT set to b, so only row 2 matches.
        db.readWithParam("select ID from tITEM where TXT=?");
        assertTrue(db.next());
        assertEquals("2", db.getField("ID"));

        // Each call of the database function returns a value one higher than the previous call.
        long first = db.call("nextnodeid()", "");
        assertEquals(first + 1, db.call("nextnodeid()", ""));

        List<String> tables = Arrays.asList(db.getTables("TABLE"));
        // The catalog reports names in lower case, and these are the tables and views that the
        // tree tests rely on.
        assertTrue(tables.toString(), tables.containsAll(List.of("ttree", "tnode", "tattribute", "terror")));
        assertTrue(Arrays.asList(db.getTables("VIEW")).containsAll(List.of("vtree", "vnode", "vuser", "vauthorize")));
    }

    @Test
    public void errorsAreReportedAndCloseTheConnectionUnlessAskedNotTo() throws Exception {
        // Even an unusable URL with empty settings yields details that list the login, driver and
        // schema labels.
        assertTrue(assertThrows(StandardException.class, () -> new Database().connect("jdbc:x", "", "", ""))
                .getDetails().startsWith("Connect error: Login:  ;Driver:  ;Schema: ;"));
        StandardException refused = assertThrows(StandardException.class, () -> new Database().connect(
                System.getProperty("db.url"), "pin", "wrong", "org.postgresql.Driver", "sch"));
        assertTrue(refused.getDetails(), refused.getDetails().startsWith("Connect error: Login: pin ;Driver: org.postgresql.Driver ;Schema: sch"));
        assertThrows(StandardException.class, () -> db.add("tITEM"));

        // With auto-disconnect off, a failing read leaves the connection open. With it on, the
        // same failure closes the connection, even inside an open transaction.
        db.setAutoDisconnectOnError(false);
        assertThrows(StandardException.class, () -> db.read("select * from tMISSING"));
        assertFalse(db.getConnection().isClosed());
        db.setAutoDisconnectOnError(true);
        db.beginTrans();
        addItem(1, "x");
        assertThrows(StandardException.class, () -> db.read("select * from tMISSING"));
        assertTrue(db.getConnection().isClosed());
    }

    @Test
    public void oracleConnectionFailureNamesItsSettingsAndConstructorsKeepTheirConnection() throws Exception {
        StandardException e = assertThrows(StandardException.class, () -> new DatabaseOracle()
                .connect("jdbc:oracle:thin:@localhost:1/none", "scott", "tiger", "oracle.jdbc.OracleDriver", "hr"));
        assertEquals("Connect error: Login: scott ;Driver: oracle.jdbc.OracleDriver ;Schema: hr", e.getDetails());

        addItem(1, "x");
        // Both constructors take the existing connection, which is why the temp table made on db
        // is visible through them. The second constructor also names the schema.
        assertEquals(1, new DatabaseOracle(db.getConnection()).count("tITEM", ""));
        assertEquals(0, new DatabaseOracle(db.getConnection(), "public").count("tERROR", "PRIORITY=-1"));
    }

    @Test
    public void standardExceptionWritesAnErrorRowWhilePersistIsSet() throws Exception {
        String source = "S" + TestDb.unique();
        // These static settings let StandardException write tERROR rows. persist is reset in
        // finally so that later exceptions write nothing.
        ConnectionException.url = System.getProperty("db.url");
        ConnectionException.login = "pin";
        ConnectionException.pw = "pin";
        ConnectionException.driver = "org.postgresql.Driver";
        ConnectionException.persist = true;
        try {
            // The 1200-character description and the 60-character class name are cut to 1000 and
            // 50 characters when stored.
            new StandardException("m", "d".repeat(1200), "C".repeat(60), "method", "CODE", 2, null, source);
        } finally {
            ConnectionException.persist = false;
        }
        // This one is raised after persist is cleared, so it writes no row and exactly one row
        // with this source exists.
        new StandardException("m", "not written", "C", "method", "CODE", 2, null, source);
        db.read("tERROR", "", "SOURCE='" + source + "'", "");
        assertTrue(db.next());
        assertEquals(1000, db.getField("DESCRIPTION").length());
        assertEquals(50, db.getField("CLASSNAME").length());
        assertEquals("2", db.getField("PRIORITY"));
        // The stored row records SYSTEM as its creation user.
        assertEquals("SYSTEM", db.getField("CREATIONUSER"));
        assertFalse(db.next());
    }
}
