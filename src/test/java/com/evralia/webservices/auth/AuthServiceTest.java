/*
 * Runs the Auth client against a real embedded Jetty that serves src/main/webapp on a free port,
 * with rows seeded under a per-run suffix. start() fills the static fields once; every test then
 * reads url, webapp or db through them. Tests cover login, rights, user search, demo mode, error
 * reporting and the session counters kept in the servlet context. stop() shuts the server down
 * before deleting the seeded rows.
 */
package com.evralia.webservices.auth;

import static org.junit.Assert.*;

import com.evralia.TestDb;
import com.evralia.base.dataaccess.Database;
import com.evralia.base.exceptions.StandardException;
import com.evralia.webservices.auth.client.Auth;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import javax.servlet.ServletContext;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The web application as README starts it: web.xml, Apache SOAP's router and urn:Auth deployed at start. */
public class AuthServiceTest {
    private static Server server;
    private static WebAppContext webapp;
    private static String url;
    private static Database db;
    /**
     * Suffix on every seeded id and name, so this run's rows don't collide with other data and can
     * be matched again at cleanup.
     */
    private static final String U = TestDb.unique();

    @BeforeClass
    public static void start() throws Exception {
        db = TestDb.connect();
        // The second user has an empty first name, so the name search must return it without the
        // ", " separator.
        db.write("insert into tUSER values ('u" + U + "', 'pw', 'Zed" + U + "', 'Anna'), ('v" + U + "', 'pw', 'Zed" + U + "x', '')");
        // ADMIN is granted only for OTHER, so a login for APP must not report it.
        db.write("insert into tAUTHORIZE values ('u" + U + "', 'APP', 'EDIT'), ('u" + U + "', 'APP', 'VIEW'), ('u" + U + "', 'OTHER', 'ADMIN')");
        // Port 0 lets the OS choose a free port; the real port is read back from the connector
        // once the server is running.
        server = new Server(0);
        webapp = new WebAppContext("src/main/webapp", "/");
        server.setHandler(webapp);
        server.start();
        url = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/servlet/rpcrouter";
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
        // In LIKE, '_' matches exactly one character, so this pattern covers both the "u" and "v"
        // ids seeded above.
        db.delete("tAUTHORIZE", "USERID like '_" + U + "'");
        db.delete("tUSER", "USERID like '_" + U + "'");
        db.disConnect();
    }

    private static Auth client() {
        Auth auth = new Auth();
        auth.setServiceURL(url);
        return auth;
    }

    private static int count(String name) {
        // Reads a counter that the webapp's session listener keeps as a context attribute.
        return (Integer) webapp.getServletContext().getAttribute(name);
    }

    @Test
    public void loginReadsRightsAndNameFromTheDatabase() throws Exception {
        Auth auth = client();
        // A wrong password or an unknown user gives false, with an empty login and no rights.
        assertFalse(auth.login("u" + U, "wrong", "APP"));
        assertFalse(auth.isLoggedIn());
        assertEquals("", auth.getLogin());
        assertFalse(auth.hasRight("EDIT"));
        assertFalse(auth.login("nobody" + U, "pw", "APP"));

        assertTrue(auth.login("u" + U, "pw", "APP"));
        assertTrue(auth.isLoggedIn());
        assertEquals("u" + U, auth.getLogin());
        assertEquals("Zed" + U + ", Anna", auth.getUserName());
        assertTrue(auth.hasRight("EDIT"));
        assertTrue(auth.hasRight("VIEW"));
        assertFalse(auth.hasRight("ADMIN"));
        // Rights are compared case-sensitively.
        assertFalse(auth.hasRight("edit"));

        // A failed login after a successful one clears the earlier name and rights.
        assertFalse(auth.login("u" + U, "wrong", "APP"));
        assertEquals("", auth.getUserName());
        assertFalse(auth.hasRight("EDIT"));
    }

    @Test
    public void usersAreSearchedByName() throws Exception {
        // The pattern ends in %, so both seeded users match; names come back as "last, first".
        assertEquals(Map.of("u" + U, "Zed" + U + ", Anna", "v" + U, "Zed" + U + "x"), client().getUsers("Zed" + U + "%"));
        assertEquals(Map.of(), client().getUsers("None" + U + "%"));
    }

    @Test
    public void demoModeNeedsNoServer() throws Exception {
        Auth auth = new Auth();
        // Demo mode never sets a service URL, so no request reaches a server.
        auth.setDemoMode(true);
        assertFalse(auth.hasRight("ANY"));
        assertTrue(auth.login("anyone", "", "APP"));
        assertTrue(auth.hasRight("ANY"));
        assertEquals("Müller, Hans", auth.getUserName());
        assertEquals("", auth.getLogin());
    }

    @Test
    public void aBadOrUnreachableServiceIsReported() {
        Auth auth = new Auth();
        auth.setServiceURL("no url");
        assertEquals("No valid service URL: no url", assertThrows(StandardException.class, () -> auth.login("u", "p", "A")).getDetails());
        auth.setServiceURL("http://localhost:1/servlet/rpcrouter");
        // Nothing listens on port 1, so the call fails with a generic message.
        assertEquals("Soap call failed", assertThrows(StandardException.class, () -> auth.login("u", "p", "A")).getDetails());
        assertThrows(StandardException.class, () -> auth.getUsers("x"));
    }

    @Test
    public void theSessionListenerCountsSessions() throws Exception {
        ServletContext context = webapp.getServletContext();
        int before = count("SESSIONCOUNT");
        client().login("u" + U, "pw", "APP");
        // A single client login accounts for three new sessions on the server.
        assertEquals(before + 3, count("SESSIONCOUNT"));
        Hashtable<?, ?> sessions = (Hashtable<?, ?>) context.getAttribute("SESSIONS");
        assertEquals(before + 3, sessions.size());
        int max = count("SESSIONMAX");
        assertTrue(max >= before + 3);
        // The keys are copied first because invalidating a session removes its entry from this
        // table during the loop.
        for (Object id : new ArrayList<>(sessions.keySet())) webapp.getSessionHandler().invalidate((String) id);
        assertEquals(0, count("SESSIONCOUNT"));
        assertTrue(sessions.isEmpty());
        // SESSIONMAX keeps the peak count after sessions end; only a restart of the context resets
        // it.
        assertEquals(max, count("SESSIONMAX"));
        webapp.stop();
        webapp.start();
        assertEquals(0, count("SESSIONMAX"));
    }
}
