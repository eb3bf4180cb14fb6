package com.norrivia.hello;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AES {

    /**
     * AES/CBC/PKCS5Padding with the key's UTF-8 bytes (16 bytes give AES-128) and a random IV.
     * The result is the IV followed by the cipher text, as Base64 on one line.
     */
    public static String encrypt(String text, String key) throws Exception {
        // The IV must be 16 bytes, the AES block size; a fresh random one per call makes equal
        // texts encrypt differently.
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE,
                new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));

        // The reader must take the first 16 bytes as the IV. For example, a 5-byte text pads to 16
        // bytes, so out is 32 bytes and 44 Base64 characters.
        byte[] out = new byte[iv.length + encrypted.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }
}
