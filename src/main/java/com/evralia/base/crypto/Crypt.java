/*
 * Offers static encrypt and decrypt helpers that all share one key held in a static field. That
 * key is set once through setKey, which must be called before crypt or decrypt. Each call builds a
 * fresh Cipher from the key, so no cipher state carries over between calls.
 */
package com.evralia.base.crypto;

import com.evralia.base.exceptions.StandardException;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES encryption of texts under the key given to setKey; cipher texts are Base64 text.
 */
public class Crypt {
    /**
     * Shared by every caller in the JVM. DESKeySpec uses the first 8 bytes and rejects a shorter
     * array, and a null key makes cipher() throw. Both cases surface as a StandardException.
     */
    private static byte[] key = null;
    private static final String ENCRYPTION_MODE = "DES";
    private static final String ERROR = "Crypt error";

    public static void setKey(byte[] value){
        key = value;
    }
    
    public static String crypt(final String value) throws StandardException{
        try{
            // The text is encoded as UTF-8 before encryption, and decrypt decodes with the same
            // charset, so a round trip returns the original string.
            return(Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(value.getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e){
            throw new StandardException(ERROR,"Error while encrypting","Crypt","crypt","CRYPT",1,e);
        }
    }
   
    public static String decrypt(final String value) throws StandardException{
        try{
            // Invalid Base64, a different key or corrupted input makes decode or doFinal throw,
            // and the error is wrapped.
            return(new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(value)), StandardCharsets.UTF_8));
        } catch (Exception e){
            throw new StandardException(ERROR,"Error while decrypting","Crypt","decrypt","CRYPT",1,e);
        }
    }

    private static Cipher cipher(int mode) throws Exception{
        Cipher cipher = Cipher.getInstance(ENCRYPTION_MODE);
        cipher.init(mode, SecretKeyFactory.getInstance(ENCRYPTION_MODE).generateSecret(new DESKeySpec(key)));
        return cipher;
    }
}
