/*
 * Encrypts and decrypts strings with DES in CBC mode with PKCS5 padding, turning GBK text into
 * Base64 and back. Both methods rebuild the cipher from the current key and iv strings on every
 * call. setKey and setIv therefore take effect on the next call, and a value decrypts only with
 * the same pair that encrypted it.
 */
package com.android.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES加密解密
 */
public class DesCipher {
    /**
     * DESKeySpec uses the first 8 bytes of the UTF-8 key and throws InvalidKeyException when there
     * are fewer.
     */
    private String key = "<DESKEY>"; // DES加密算法key为8位
    /**
     * It must encode to exactly 8 UTF-8 bytes, the DES block size, or cipher.init rejects it.
     */
    private String iv = "<DES_IV>"; // IV偏移量为8位

    /**
     * DES加密字符串
     * 
     * @param encryptString
     *            待加密字符串
     * @return 加密后的字符串
     */
    public String encrypt(String encryptString) throws Exception {
        Cipher cipher;
        cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        DESKeySpec desKey = new DESKeySpec(key.getBytes("UTF-8")); // UTF8编码的key
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey securekey = keyFactory.generateSecret(desKey);
        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes("UTF-8"));// 偏移量用UTF8编码
        cipher.init(Cipher.ENCRYPT_MODE, securekey, ivParameterSpec);
        // Base64.DEFAULT adds line breaks to the output, and decrypt's decode accepts that form.
        return Base64.encodeToString(cipher.doFinal(encryptString.getBytes("GBK")), Base64.DEFAULT); // 明文用GBK编码
    }

    /**
     * DES解密字符串
     * 
     * @param decryptString
     *            待解密字符串
     * @return 解密后的字符串
     */
    public String decrypt(String decryptString) throws Exception {
        byte[] encryptedData = Base64.decode(decryptString, Base64.DEFAULT);
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        DESKeySpec desKey = new DESKeySpec(key.getBytes("UTF-8")); // UTF8编码的key
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey securekey = keyFactory.generateSecret(desKey);
        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes("UTF-8")); // 偏移量用UTF8编码
        cipher.init(Cipher.DECRYPT_MODE, securekey, ivParameterSpec);
        // A wrong key or iv, or damaged input, usually fails here with a padding error rather than
        // returning garbage.
        byte[] decryptedData = cipher.doFinal(encryptedData);
        return new String(decryptedData, "GBK"); // 明文用GBK编码
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getIv() {
        return iv;
    }

    public void setIv(String iv) {
        this.iv = iv;
    }

    // 测试方法
    public static void main(String[] args) throws Exception {
        // Prints one encryption, then a round trip that should reproduce the input.
        DesCipher cipher = new DesCipher();
        System.out.println((cipher.encrypt("demo_user,<password-hash>")));
        System.out.println(cipher.decrypt(cipher.encrypt("demo_user,<password-hash>")));
    }
}
