/*
 * Encrypts and decrypts text with Triple DES in ECB mode, building a fresh Cipher on every call
 * from a key derived from the passphrase. encrypt UTF-8-encodes the text and returns unwrapped
 * Base64, and decrypt reverses both steps, so both calls need the same passphrase.
 */
package com.miretor.wings.accounts;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * Triple-DES encryption of a stored text under a passphrase; the cipher text is kept as Base64.
 */
public class TripleDES {

    public static String encrypt(String text, String passphrase) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // PKCS5 padding rounds the output up to whole 8-byte blocks, e.g. a 5-byte text gives 8
        // bytes, which encode to 12 Base64 characters.
        byte[] out = cipher(Cipher.ENCRYPT_MODE, passphrase).doFinal(text.getBytes("UTF-8"));
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(String encrypted, String passphrase) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // A wrong passphrase or altered cipher text usually fails the padding check with
        // BadPaddingException, and malformed Base64 makes decode throw IllegalArgumentException.
        byte[] out = cipher(Cipher.DECRYPT_MODE, passphrase).doFinal(Base64.decode(encrypted, Base64.NO_WRAP));
        return new String(out, "UTF-8");
    }

    /** The 24-byte key is the passphrase's MD5 digest followed by its first 8 bytes. */
    private static Cipher cipher(int mode, String passphrase) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        byte[] digest = MessageDigest.getInstance("MD5").digest(passphrase.getBytes("UTF-8"));
        byte[] key = Arrays.copyOf(digest, 24);
        System.arraycopy(digest, 0, key, 16, 8);
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "DESede"));
        return cipher;
    }
}
