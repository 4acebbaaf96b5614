package com.evralia.base.crypto;

import com.evralia.base.exceptions.StandardException;

public class Crypt {
    private static byte[] key = null;
    private static final String ENCRYPTION_MODE = "DES";

    public static void setKey(byte[] value){
        key = value;
    }
    
    public static String crypt(final String value) throws StandardException{
    	return(value);
    }
   
    public static String decrypt(final String value) throws StandardException{
    	return(value);
    }
}
