/*
 * Wraps DESede in ECB mode with PKCS5 padding behind the CryptoProvider calls. The String forms
 * convert between text and bytes and hand off to the byte forms, which both go through run. A new
 * Cipher is built on every call, so the key field, set by initialize, is the only state shared
 * between calls.
 */
package sg.gov.dalvorix.regservice;

import com.meltatra.framework.LogManager;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import sg.gov.dalvorix.util.RegistryConstants;
import sg.gov.dalvorix.util.RegistryException;

/**
 * Triple DES on the JDK's javax.crypto. initialize takes "-secretkey", a 24-character String used
 * as the DESede key. The String forms carry ciphertext as Base64 text and plain text as UTF-8.
 */
public class Crypto3DESProvider implements CryptoProvider {
    /**
     * Stays null when initialize finds no key under the constant, or is never called.
     */
    private SecretKeySpec secretKey = null;

    public void initialize(HashMap props) {
        String key = (String) props.get(RegistryConstants.CRYPTO_SECRET_KEY);
        if (null != key) {
            // The key is the String's UTF-8 bytes, so 24 ASCII characters give 24 key bytes; any
            // character outside ASCII takes more than one byte and changes the length.
            this.secretKey = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "DESede");
        }
    }

    public String encrypt(String plainData) throws RegistryException {
        return Base64.getEncoder().encodeToString(encrypt(plainData.getBytes(StandardCharsets.UTF_8)));
    }

    public String decrypt(String encData) throws RegistryException {
        // Malformed Base64 throws IllegalArgumentException from the decoder, which is not turned
        // into RegistryException.
        return new String(decrypt(Base64.getDecoder().decode(encData)), StandardCharsets.UTF_8);
    }

    public byte[] encrypt(byte[] plainData) throws RegistryException {
        return run(Cipher.ENCRYPT_MODE, plainData);
    }

    public byte[] decrypt(byte[] encData) throws RegistryException {
        return run(Cipher.DECRYPT_MODE, encData);
    }

    /**
     * Padding rounds the output up to the next multiple of 8 bytes: 5 plain bytes encrypt to 8,
     * and 8 plain bytes to 16. Key and padding errors are logged and rethrown as
     * RegistryException.
     */
    private byte[] run(int mode, byte[] data) throws RegistryException {
        try {
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(mode, this.secretKey);
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            LogManager.log("3DES operation failed : " + e, 4);
            throw new RegistryException(e);
        }
    }
}
