/*
 * Encrypts with AES and returns Base64 text. The key must be 16, 24 or 32 bytes, or the
 * InvalidKeyException is rethrown unchecked through @SneakyThrows.
 */
package com.gitee.lorneto.ms.common.util;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import lombok.SneakyThrows;

/**
 * AES加密工具（AES/ECB/PKCS5Padding）
 */
public class AESUtils {

    /**
     * 加密，结果为Base64文本
     */
    @SneakyThrows
    public static String encrypt(byte[] data, byte[] key) {
        // A new Cipher is made on each call because a Cipher instance holds state between init and
        // doFinal.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        return Base64.getEncoder().encodeToString(cipher.doFinal(data));
    }
}
