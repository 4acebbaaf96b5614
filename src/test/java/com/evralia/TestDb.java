package com.evralia;

import com.evralia.base.dataaccess.Database;
import com.evralia.base.exceptions.StandardException;

/** Connects to the local test database named by the system properties that the build sets. */
public final class TestDb {
    public static Database connect() throws StandardException {
        Database db = new Database();
        db.connect(System.getProperty("db.url"), System.getProperty("db.login"), System.getProperty("db.pw"),
                System.getProperty("db.driver"));
        return db;
    }

    /** A suffix that keeps keys of one run apart from those of another. */
    public static String unique() {
        return Long.toString(System.nanoTime(), 36);
    }
}
