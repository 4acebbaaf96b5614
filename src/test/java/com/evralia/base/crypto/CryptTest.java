/*
 * Checks that the static key in Crypt drives both directions. Output is Base64 text, the same
 * input and key always give the same output, and another key neither reproduces the text nor
 * decrypts it.
 */
package com.evralia.base.crypto;

import static org.junit.Assert.*;

import com.evralia.base.exceptions.StandardException;

import org.junit.After;
import org.junit.Test;

public class CryptTest {
    /**
     * The key is static and shared by all tests, so it is cleared after each one and the next test
     * starts without a key.
     */
    @After
    public void tearDown() {
        Crypt.setKey(null);
    }

    @Test
    public void textIsEncryptedWithTheKeyAndDecryptedBack() throws Exception {
        Crypt.setKey("k3y-0ne!".getBytes());
        String secret = Crypt.crypt("Grüße, 42");
        assertTrue(secret, secret.matches("[A-Za-z0-9+/]+=*"));
        assertNotEquals("Grüße, 42", secret);
        assertEquals(secret, Crypt.crypt("Grüße, 42"));
        assertEquals("Grüße, 42", Crypt.decrypt(secret));

        Crypt.setKey("other-k3".getBytes());
        assertNotEquals(secret, Crypt.crypt("Grüße, 42"));
        assertThrows(StandardException.class, () -> Crypt.decrypt(secret));
    }

    @Test
    public void missingOrShortKeysAndForeignTextAreRefused() {
        // crypt is refused with no key and with a four-byte key. With a valid key, decrypt refuses
        // text that is not Base64 and text that does not decrypt.
        assertThrows(StandardException.class, () -> Crypt.crypt("x"));
        Crypt.setKey(new byte[4]);
        assertThrows(StandardException.class, () -> Crypt.crypt("x"));
        Crypt.setKey("k3y-0ne!".getBytes());
        assertThrows(StandardException.class, () -> Crypt.decrypt("not base64!"));
        assertThrows(StandardException.class, () -> Crypt.decrypt("AAAA"));
    }
}
