/*
 * Pairs RSA with PKCS#1 v1.5 padding behind the CryptoProvider calls. initialize turns raw encoded
 * key bytes into key objects once. After that, each operation builds a new Cipher in run with the
 * key that its direction needs. Because either key may be absent, an instance can be set up to
 * work in only one direction.
 */
package sg.gov.dalvorix.regservice;

import com.meltatra.framework.LogManager;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;

import javax.crypto.Cipher;

import sg.gov.dalvorix.util.RegistryConstants;
import sg.gov.dalvorix.util.RegistryException;

/**
 * RSA on the JDK's javax.crypto. initialize takes "-privatekey" (PKCS#8 DER bytes) and
 * "-publickey" (X.509 DER bytes), each optional. encrypt uses the public key and decrypt the
 * private one. The String forms carry ciphertext as Base64 text and plain text as UTF-8.
 */
public class CryptoRSAProvider implements CryptoProvider {
    /**
     * Stays null when no private key is given; decrypt then ends in RegistryException, as the
     * lookup test checks.
     */
    private PrivateKey privateKey = null;
    private PublicKey publicKey = null;

    public void initialize(HashMap props) throws RegistryException {
        // Both values must be byte arrays; any other type fails the cast with ClassCastException
        // before the try block is reached.
        byte[] pvtKey = (byte[]) props.get(RegistryConstants.CRYPTO_PVT_KEY);
        byte[] pubKey = (byte[]) props.get(RegistryConstants.CRYPTO_PUB_KEY);
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            if (null != pvtKey) {
                // A key that does not parse throws InvalidKeySpecException, which is logged and
                // wrapped below. A private key that parsed before a bad public key stays set.
                this.privateKey = keyFactory.generatePrivate(new PKCS8EncodedKeySpec(pvtKey));
            }
            if (null != pubKey) {
                this.publicKey = keyFactory.generatePublic(new X509EncodedKeySpec(pubKey));
            }
        } catch (GeneralSecurityException e) {
            LogManager.log("RSA key initialization failed : " + e, 4);
            throw new RegistryException(e);
        }
    }

    public String encrypt(String plainData) throws RegistryException {
        return Base64.getEncoder().encodeToString(encrypt(plainData.getBytes(StandardCharsets.UTF_8)));
    }

    public String decrypt(String encData) throws RegistryException {
        return new String(decrypt(Base64.getDecoder().decode(encData)), StandardCharsets.UTF_8);
    }

    public byte[] encrypt(byte[] plainData) throws RegistryException {
        return run(Cipher.ENCRYPT_MODE, this.publicKey, plainData);
    }

    public byte[] decrypt(byte[] encData) throws RegistryException {
        return run(Cipher.DECRYPT_MODE, this.privateKey, encData);
    }

    /**
     * One block holds at most the modulus size minus 11 bytes. For example, a 2048-bit key takes
     * up to 245 plain bytes and always gives 256 bytes of ciphertext, which is 344 Base64
     * characters. Longer input fails in doFinal and is wrapped as RegistryException.
     */
    private byte[] run(int mode, Key key, byte[] data) throws RegistryException {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(mode, key);
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            LogManager.log("RSA operation failed : " + e, 4);
            throw new RegistryException(e);
        }
    }
}
