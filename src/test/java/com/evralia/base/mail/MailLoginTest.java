/*
 * Starts MailServer as a child JVM on the same class path and waits for its ready line. It then
 * sends two messages with login and reads them back over POP3 in two sessions, checking that a
 * delete in the first session takes effect once that session disconnects. tearDown destroys the
 * process and waits for it to end, so the fixed ports 25 and 110 are free again for the next test.
 */
package com.evralia.base.mail;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Sending with login and reading the POP3 mailbox through Mail's login session. The mail server
 * runs in a process of its own, since GreenMail also asks for the process-wide mail session.
 */
public class MailLoginTest {
    private Process server;

    @Before
    public void setUp() throws Exception {
        server = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-cp", System.getProperty("java.class.path"), MailServer.class.getName()).start();
        // Blocking on the first output line keeps the test from connecting before the server has
        // started and set up the user.
        assertEquals("ready", new BufferedReader(new InputStreamReader(server.getInputStream())).readLine());
    }

    @After
    public void tearDown() throws Exception {
        server.destroy();
        server.waitFor();
    }

    private Mail reader() {
        Mail mail = new Mail();
        mail.setHost("localhost");
        // The read session logs in with the user and password that the server set up.
        assertTrue(mail.connect("localhost", "bob", "secret", Mail.MAIL_READ));
        return mail;
    }

    @Test
    public void mailSentWithLoginIsReadCountedAndDeleted() throws Exception {
        Mail sender = new Mail();
        assertTrue(sender.connect("localhost", "bob", "secret", Mail.MAIL_WRITE));
        sender.send("me@localhost", "bob@localhost", null, null, "First", "one", "localhost", false);
        sender.send("me@localhost", "bob@localhost", null, null, "Second", "two", "localhost", false);

        Mail mail = reader();
        assertEquals(2, mail.getMessageCount());
        mail.read();
        assertTrue(mail.next());
        assertEquals("one", mail.getContent().trim());
        // delete marks the current message, but reading goes on to the next. The second session
        // below sees only one message left.
        mail.delete();
        assertTrue(mail.next());
        assertEquals("two", mail.getContent().trim());
        assertFalse(mail.next());
        assertTrue(mail.disConnect());

        mail = reader();
        assertEquals(1, mail.getMessageCount());
        mail.read();
        assertTrue(mail.next());
        assertEquals("two", mail.getContent().trim());
        mail.disConnect();
    }
}
