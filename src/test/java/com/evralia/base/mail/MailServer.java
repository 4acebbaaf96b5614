package com.evralia.base.mail;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

/** SMTP (25) and POP3 (110) server with user bob (password secret), until its input closes. */
public class MailServer {
    public static void main(String[] args) throws Exception {
        GreenMail server = new GreenMail(new ServerSetup[] {new ServerSetup(25, null, ServerSetup.PROTOCOL_SMTP),
                new ServerSetup(110, null, ServerSetup.PROTOCOL_POP3)});
        server.start();
        server.setUser("bob@localhost", "bob", "secret");
        System.out.println("ready");
        while (System.in.read() >= 0) {
        }
        server.stop();
    }
}
