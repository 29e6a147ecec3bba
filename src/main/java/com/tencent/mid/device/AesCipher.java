/*
 * Encrypts and decrypts byte arrays with AES in CFB mode without padding, so output length equals
 * input length. The key and IV come from setKey or generateRandomKeys, and one of these must run
 * first, or encrypt and decrypt throw. Cipher failures are swallowed and give a null result.
 */
package com.tencent.mid.device;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * <p>
 * 功能描述: AES加密/解密
 * <p>
 */
public final class AesCipher {
    public static final List blockSizes =
            new ArrayList(Arrays.asList(new Integer[] {2, 4, 8, 16, 32, 64, 128, 256, 512, 1024, 2048}));
    private SecretKey key = null;
    private IvParameterSpec iv = null;

    /**
     * Returns the string's bytes in the default charset, zero-filled on the right up to length;
     * bytes already length long or longer are returned as they are.
     */
    private static byte[] toBytesPadded(String str, int length) {
        byte[] bytes = str.getBytes();
        byte[] padded = new byte[length];
        int count = bytes.length;
        byte[] ret = bytes;
        if (count < length) {
            ret = padded;
            Arrays.fill(padded, (byte) 0);
            System.arraycopy(bytes, 0, padded, 0, count);
        }
        return ret;
    }

    private static SecretKey createAesKey() {
        try {
            KeyGenerator keygen = KeyGenerator.getInstance("AES");
            keygen.init(128);
            SecretKey seckey = keygen.generateKey();
            return new SecretKeySpec(seckey.getEncoded(), "AES");
        } catch (NoSuchAlgorithmException e) {
        }
        return null;
    }

    /**
     * @param s Key
     * @param s1 IV
     */
    public final void setKey(String s, String s1) {
        // Key length starts from the longer of the two strings' char counts. Example: key "abc"
        // with an 18-char IV gives 18, which is not listed, so the loop picks 32 and the key
        // becomes "abc" plus 29 zero bytes.
        int slen = s.length();
        int s1len = s1.length();
        if (slen < s1len) {
            slen = s1len;
        }
        // AES takes no key shorter than 16 bytes
        if (slen < 16) {
            slen = 16;
        }
        // round up to the next listed size unless the length already is one
        if (!blockSizes.contains(slen)) {
            for (Object size : blockSizes) {
                if ((Integer) size > slen) {
                    slen = (Integer) size;
                    break;
                }
            }
        }
        byte[] key = toBytesPadded(s, slen);
        // CFB takes a 16-byte IV whatever the key's length
        byte[] iv = Arrays.copyOf(s1.getBytes(), 16);
        this.key = new SecretKeySpec(key, "AES");
        this.iv = new IvParameterSpec(iv);
    }

    /**
     * @return 返回Key
     */
    public final byte[] getKey() {
        byte[] keyb = null;
        if (key != null) {
            keyb = key.getEncoded();
        }
        return keyb;
    }

    /**
     * @return 返回IV
     */
    public final byte[] getIv() {
        byte[] iveb = null;
        if (iv != null) {
            iveb = iv.getIV();
        }
        return iveb;
    }

    /**
     * @param content 加密内容
     * @return 返回加密后的内容
     * @throws Exception 需要捕获异常
     * @description 加密
     */
    public final byte[] encrypt(byte[] content) {
        if (key == null) {
            throw sneakyThrow(new Exception("密钥为空, 请设置"));
        }
        byte[] encryptedData = null;

        try {
            // CFB acts as a stream mode, so NoPadding accepts input of any length; any provider
            // exception leaves the result null.
            Cipher cipher = Cipher.getInstance("AES/CFB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key, iv);
            encryptedData = cipher.doFinal(content);
        } catch (Exception e) {
        }
        return encryptedData;
    }

    /**
     * @param content 解密内容
     * @return 返回解密后的内容
     * @throws Exception 需要捕获异常
     * @description 解密
     */
    public final byte[] decrypt(byte[] content) {
        byte[] decryptedData = null;
        // 判断Key是否正确
        if (key == null) {
            throw sneakyThrow(new Exception("密钥为空, 请设置"));
        } else {
            try {
                // This must use the same key and IV as encryption; with a wrong key CFB yields
                // wrong bytes rather than an error, since there is no padding to check.
                Cipher cipher = Cipher.getInstance("AES/CFB/NoPadding");
                // 初始化为解密模式的密码器
                cipher.init(Cipher.DECRYPT_MODE, key, iv);
                decryptedData = cipher.doFinal(content);
            } catch (Exception e) {
            }

        }
        return decryptedData;
    }

    /**
     * Replaces both key and IV with a fresh 128-bit AES key and 16 random bytes; if AES is
     * unavailable the key ends up null and later calls throw.
     */
    public final void generateRandomKeys() {
        this.key = createAesKey();
        SecureRandom random = new SecureRandom();
        byte[] ivb = new byte[16];
        random.nextBytes(ivb);
        this.iv = new IvParameterSpec(ivb);
    }

    // throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets T be inferred as RuntimeException at each call site, so a
        // checked Exception escapes undeclared; the return type only lets callers write throw, as
        // this never returns.
        throw (T) thrown;
    }
}
