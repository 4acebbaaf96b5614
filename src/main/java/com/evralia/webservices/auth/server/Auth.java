/*
 * Answers user queries against an ODBC data source: checking a password, listing right keys for a
 * user and application, building a display name, and searching users by name. Each public method
 * opens its own Database connection, reads a view with a filter built from quoted inputs, steps
 * through rows with next and getField, then disconnects. Errors caught inside a method become
 * false, an empty array or an empty string, except in getUsers.
 */
package com.evralia.webservices.auth.server;

import com.evralia.base.dataaccess.Database;
import com.evralia.base.exceptions.StandardException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class Auth {
  String dsn="jdbc:odbc:pinAuthor";
  String driver="sun.jdbc.odbc.JdbcOdbcDriver";

  // Doubles single quotes so a value cannot end the SQL string literal it is placed in
  private static String quote(String value) {
    return value == null ? null : value.replace("'", "''");
  }

  public boolean login(String login, String pw) {
    System.out.println("Login: " + login);
    boolean isLoggedIn = false;
    Database db = new Database();
    try {
      db.connect(dsn, "", "", driver);
      db.read("vUSER", "PW", "USERID='" + quote(login) + "'","");
      // Only the first matching row is read, and the stored password must equal pw exactly, case
      // included.
      db.next();
      if (db.getField("PW").equals(pw)) {
        isLoggedIn = true;
      }
      else {
        isLoggedIn = false;
      }
      db.disConnect();
    }
    catch (StandardException e) {
      System.out.println("Auth(Server) Fehler bei login: " + e.getDetails());
      isLoggedIn = false;
    }
    return isLoggedIn;
  }

  public String[] getRights(String login, String appKey) {
    System.out.println("getRight: " + login + ":" + appKey );
    Database db = new Database();
    Vector values = new Vector();
    try {
      db.connect(dsn, "", "", driver);
      db.read("vAUTHORIZE", "KEY", "USERID='" + quote(login) + "' and APPKEY='" + quote(appKey) + "'","");
      while (db.next()) {
        values.add(db.getField("key"));
      }
      db.disConnect();
    }
    catch (Exception e) {
      // Rows gathered before the error are discarded, so the caller gets an empty array rather
      // than a partial list.
      values=new Vector();
    }
    String[] rights=new String[values.size()];
    for (int i = 0; i < values.size(); i++) {
      rights[i]=(String)values.get(i);
    }
    return rights;
  }
  public String getUserName(String login) {
    System.out.println("getUserName: " + login  );
    Database db = new Database();
    String userName="";
    try {
      db.connect(dsn, "", "", driver);
      db.read("vUSER", "NAME,FIRSTNAME", "USERID='" + quote(login) + "'","");
      db.next();
      String s=db.getField("FIRSTNAME");
      // An empty first name yields just NAME; otherwise the result is "NAME, FIRSTNAME".
      if ((s.equals("")))
       userName=db.getField("NAME");
      else
          userName=db.getField("NAME")+", "+s;
      db.disConnect();
    }
    catch (Exception e) {
      userName="";
    }
    return userName;
  }
  public String[] getUsers(String search) {
    System.out.println("getUsers: " + search  );
    Database db = new Database();
    String userName="";
    Hashtable userList;
    userList = new Hashtable();
    int i=0;
    try {
      db.connect(dsn, "", "", driver);
      // The search text is used directly as a LIKE pattern, so callers supply their own wildcards
      // such as %.
      db.read("vUSER", "NAME,FIRSTNAME,USERID", "NAME like '" + quote(search) + "'","NAME");
      while (db.next()) {
        String s=db.getField("FIRSTNAME");
        if ((s.equals("")))
         userName=db.getField("NAME");
        else
            userName=db.getField("NAME")+", "+s;
        String login=db.getField("USERID");
        // Keyed by USERID, so a repeated ID keeps the last name read; Hashtable order discards the
        // NAME sorting.
        userList.put(login, userName);
      }
      db.disConnect();
    }
    catch (Exception e) {
      // Unlike getRights, users read before the error are still returned.
      System.out.println(e.getMessage());
    }
    String[] users=new String[userList.size()];
    Enumeration enKeys = userList.keys();
    while (enKeys.hasMoreElements()) {
     String key = (String)enKeys.nextElement();
      // Each entry has the form "USERID;display name".
      users[i] = key+";"+userList.get(key);
      i=i+1;
    }
    return users;
  }

}
