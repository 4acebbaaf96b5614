/*
 * Sends through Mail to an in-process GreenMail SMTP server on port 25, which accepts any
 * recipient, and inspects what arrives. A fresh server starts before each test and stops after it,
 * so received counts start at zero. The tests cover plain text to To, Cc and Bcc, HTML with a file
 * attachment to two recipients, an empty Cc, and the errors for reading while unconnected or
 * against a port where no server listens.
 */
package com.evralia.base.mail;

import static org.junit.Assert.*;

import com.evralia.base.exceptions.StandardException;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.File;
import java.nio.file.Files;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Sending without login; Mail's process-wide mail session keeps the login case in MailLoginTest. */
public class MailTest {
    private GreenMail smtp;

    @Before
    public void setUp() {
        smtp = new GreenMail(new ServerSetup(25, null, ServerSetup.PROTOCOL_SMTP));
        smtp.start();
    }

    @After
    public void tearDown() {
        smtp.stop();
    }

    @Test
    public void plainTextGoesToToCcAndBcc() throws Exception {
        new Mail().send("me@localhost", "to@localhost", "cc@localhost", "bcc@localhost", "Hello", "Plain body", "localhost", false);
        MimeMessage[] received = smtp.getReceivedMessages();
        // The server keeps one copy per recipient, so to, cc and bcc give three messages, and no
        // Bcc header remains on them.
        assertEquals(3, received.length);
        MimeMessage message = received[0];
        assertEquals("Hello", message.getSubject());
        assertEquals("to@localhost", message.getRecipients(Message.RecipientType.TO)[0].toString());
        assertEquals("cc@localhost", message.getRecipients(Message.RecipientType.CC)[0].toString());
        assertNull(message.getHeader("Bcc"));
        assertEquals("Plain body", message.getContent().toString().trim());
    }

    @Test
    public void htmlAndAttachmentsGoAsParts() throws Exception {
        File file = File.createTempFile("report", ".txt");
        file.deleteOnExit();
        Files.writeString(file.toPath(), "attached text");
        Mail mail = new Mail();
        mail.send("me@localhost", new String[] {"a@one.test", "b@two.test"}, null, null, "Report", "<b>Hi</b>",
                "localhost", new File[] {file}, true);
        MimeMessage[] received = smtp.getReceivedMessages();
        assertEquals(2, received.length);
        // With HTML or attachments the body arrives as multipart, with the HTML part first and
        // then one part per file, named after that file.
        MimeMultipart parts = (MimeMultipart) received[0].getContent();
        assertEquals(2, parts.getCount());
        assertTrue(parts.getBodyPart(0).isMimeType("text/html"));
        assertEquals("<b>Hi</b>", parts.getBodyPart(0).getContent());
        assertEquals(file.getName(), parts.getBodyPart(1).getFileName());
        assertEquals("attached text", parts.getBodyPart(1).getContent());

        smtp.purgeEmailFromAllMailboxes();
        // An empty Cc string sets no Cc header, and HTML without files still goes as a one-part
        // multipart.
        mail.send("me@localhost", "a@one.test", "", null, "Html", "<i>only</i>", "localhost", true);
        received = smtp.getReceivedMessages();
        assertNull(received[0].getRecipients(Message.RecipientType.CC));
        assertEquals(1, ((MimeMultipart) received[0].getContent()).getCount());
    }

    @Test
    public void aRefusedMailboxAndReadingUnconnectedAreReported() throws Exception {
        Mail mail = new Mail();
        // The two error texts differ in letter case, so each is compared exactly as it stands.
        assertEquals("Not connected", assertThrows(StandardException.class, mail::read).getDetails());
        assertEquals("Not Connected", assertThrows(StandardException.class, mail::getMessageCount).getDetails());
        mail.setHost("localhost");
        // Only SMTP runs here, so opening a read session to port 110 fails. connect returns false
        // and keeps an error message naming the port instead of throwing.
        assertFalse(mail.connect("localhost", Mail.MAIL_READ));
        assertTrue(mail.getErrorMessage(), mail.getErrorMessage().contains("110"));
        // After the failed connect, next and disConnect return false rather than throwing.
        assertFalse(mail.next());
        assertFalse(mail.disConnect());
    }
}
