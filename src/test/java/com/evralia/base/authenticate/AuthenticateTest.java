/*
 * Checks Authenticate against an in-memory LDAP directory from the UnboundID library, so no
 * outside server is needed. The directory holds one person entry under ou=people. The test starts
 * the listener, points Authenticate at it and runs the lookups, and the directory is shut down in
 * the finally block even when an assertion fails.
 */
package com.evralia.base.authenticate;

import static org.junit.Assert.*;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;

import org.junit.Test;

public class AuthenticateTest {
    @Test
    public void aPersonIsCheckedBySurnameAndPassword() throws Exception {
        InMemoryDirectoryServer ldap = new InMemoryDirectoryServer(new InMemoryDirectoryServerConfig("dc=example,dc=com"));
        ldap.add("dn: dc=example,dc=com", "objectClass: domain", "dc: example");
        ldap.add("dn: ou=people,dc=example,dc=com", "objectClass: organizationalUnit", "ou: people");
        ldap.add("dn: uid=jdoe,ou=people,dc=example,dc=com", "objectClass: inetOrgPerson", "uid: jdoe",
                "cn: John Doe", "sn: Doe", "userPassword: secret");
        ldap.startListening();
        try {
            Authenticate check = new Authenticate();
            check.setServer("localhost");
            // No listen port is configured, so the server chooses one, and it can only be read
            // after startListening has run.
            check.setPort(String.valueOf(ldap.getListenPort()));
            check.setSearchBase("ou=people,dc=example,dc=com");
            // The person is looked up by surname, not uid. A wrong password, an unknown surname,
            // an empty name and a null password must each be refused.
            assertTrue(check.authenticate("Doe", "secret"));
            assertFalse(check.authenticate("Doe", "wrong"));
            assertFalse(check.authenticate("Nobody", "secret"));
            assertFalse(check.authenticate("", "secret"));
            assertFalse(check.authenticate("Doe", null));
        } finally {
            ldap.shutDown(true);
        }
    }
}
