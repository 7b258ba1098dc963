/*
 * Encrypts and decrypts UTF-8 text with AES in ECB mode with PKCS5 padding, and turns the cipher
 * bytes into single-line Base64 strings and back. Each encrypt or decrypt call creates its own
 * Cipher and gets its key from getSecretKey, which right-pads the key text to 32 characters
 * through toMakeKey. The one-argument overloads use the class constant key, and the two-argument
 * ones take a caller key. Any failure is printed and logged by handleException, and the method
 * returns null instead of throwing.
 */
package com.zensatra.sdk.utils;

import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil{
    /**
     * 类标签
     */
    public final static String TAG = AesUtil.class.getSimpleName() + " --> ";

    /**
     * 秘钥
     */
    public final static String secretKey = "YOUR_SECRET_KEY";
    /**
     * 系数：当秘钥长度小于系数值时，不足部分用默认填充值填充
     */
    public final static int SECRET_KEY_LENGTH = 32;
    /**
     * 秘钥系数*默认填充值
     */
    public static final String DEFAULT_VALUE = "0";
    /**
     * 秘钥算法
     */
    public static final String KEY_ALGORITHM = "AES";
    /**
     * 加解密算法/工作模式/填充方式
     */
    public static final String CIPHER_ALGORITHM = "AES/ECB/PKCS5Padding";

    /**
     * Base64 编码
     *
     * @param data 需要编码的字节数组
     * @return 返回Base64编码的字符串
     */
    public static String base64Encode(byte[] data) {
        // NO_WRAP leaves out line breaks, so the ciphertext stays on one line, and base64Decode
        // uses the same flag so that the two round-trip.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * Base64 解码
     *
     * @param base64Data 需要解码的字符串
     */
    public static byte[] base64Decode(String base64Data) {
        // Input that is not valid Base64 throws IllegalArgumentException, and the decrypt methods
        // catch it and return null.
        return Base64.decode(base64Data, Base64.NO_WRAP);
    }

    /**
     * AES 加密
     * @param reqData 需要加密的数据
     * @return 加密后的数据
     */
    public static String encrypt(String reqData) {
        String base64StrRet = null;
        try {
            // A new Cipher is built on every call, so no cipher state carries over from one call
            // to the next.
            Cipher c = Cipher.getInstance(CIPHER_ALGORITHM);
            c.init(Cipher.ENCRYPT_MODE, getSecretKey(secretKey));
            // A null reqData throws NullPointerException here, which the catch turns into a null
            // result.
            byte[] encryptedBytes = c.doFinal(reqData.getBytes("utf-8"));
            base64StrRet = base64Encode(encryptedBytes);
        } catch (Exception e) {
            handleException(e);
        }

        return base64StrRet;
    }

    /**
     * 使用AES解密字符串
     *
     * @param resData 需要解密的字符串
     * @return 返回解密后的字符串
     */
    public static String decrypt(String resData) {
        String reStr = null;
        try {
            byte[] byteMi = base64Decode(resData);
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, getSecretKey(secretKey));
            // Ciphertext made with a different key usually fails the padding check and throws
            // BadPaddingException, so decrypt returns null rather than garbled text.
            byte[] decryptedBytes = cipher.doFinal(byteMi);
            reStr = new String(decryptedBytes, "utf-8");
        } catch (Exception e) {
            handleException(e);
        }
        return reStr;
    }

    /**
     * 加密
     * @param reqData 需要加密的数据
     * @return 加密后的字符串
     */
    public static String encrypt(String reqData,String secretKey) {
        String base64StrRet = null;
        try {
            Cipher c = Cipher.getInstance(CIPHER_ALGORITHM);
            c.init(Cipher.ENCRYPT_MODE, getSecretKey(secretKey));
            byte[] encryptedBytes = c.doFinal(reqData.getBytes("utf-8"));
            base64StrRet = base64Encode(encryptedBytes);
        } catch (Exception e) {
            handleException(e);
        }

        return base64StrRet;
    }

    /**
     * 使用AES解密字符串
     *
     * @param resData 需要解密的字符串
     * @return 返回解密后的字符串
     */
    public static String decrypt(String resData,String secretKey) {
        String reStr = null;
        try {
            byte[] byteMi = base64Decode(resData);
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, getSecretKey(secretKey));
            byte[] decryptedBytes = cipher.doFinal(byteMi);
            reStr = new String(decryptedBytes, "utf-8");
        } catch (Exception e) {
            handleException(e);
        }
        return reStr;
    }

    /**
     * 构建AES加解密秘钥对象
     *
     * @param secretKey 密钥
     * @return 秘钥实例
     */
    public static SecretKeySpec getSecretKey(String secretKey) {
        // With the default fill "0", a key of 32 characters or fewer always ends up 32 characters
        // long. Example: "abc" plus 29 zeros gives 32 ASCII bytes, which is a 256-bit AES key. A
        // non-ASCII character adds extra UTF-8 bytes, and a longer key is left as it is. If the
        // byte length is not 16, 24 or 32, Cipher.init fails and the caller returns null.
        String secretKeyStr = toMakeKey(secretKey, SECRET_KEY_LENGTH, DEFAULT_VALUE);
        SecretKeySpec skey = null;
        try {
            skey = new SecretKeySpec(secretKeyStr.getBytes(("utf-8")),
                    KEY_ALGORITHM);
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported on the platform, so in practice this branch is not reached
            // and skey is not left null.
            e.printStackTrace();
        }
        return skey;
    }

    /**
     * 输出堆栈异常
     */
    public static void handleException(Exception e) {
        e.printStackTrace();
        // TAG is used both as the log tag and as a prefix in the message.
        Log.e(TAG, TAG + e);
    }

    /**
     * 根据密钥策略计算密钥
     *
     * @param secretKey                    密钥
     * @param secretKeyCoefficient         密钥系数
     * @param defaultFillingSecretKeyValue 默认填充值
     * @return 计算获取的密钥
     */
    public static String toMakeKey(String secretKey, int secretKeyCoefficient, String defaultFillingSecretKeyValue) {
        //计算当前传入密钥的长度
        int strLen = secretKey.length();
        //密钥长度不够部分用defaultFillingSecretKeyValue填充
        if (strLen < secretKeyCoefficient) {
            // A null secretKey has already thrown at length() before this point. The fill string
            // is appended once for each missing character, so a fill longer than one character
            // makes the result longer than secretKeyCoefficient.
            StringBuilder builder = new StringBuilder();
            builder.append(secretKey);
            for (int i = 0; i < secretKeyCoefficient - strLen; i++) {
                builder.append(defaultFillingSecretKeyValue);
            }
            secretKey = builder.toString();
        }
        return secretKey;
    }
}
