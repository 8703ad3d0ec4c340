/*
 * Pass-through cipher that ignores its settings, so encrypt and decrypt return each string or byte
 * array unchanged and never throw.
 */
package sg.gov.dalvorix.regservice;

import java.util.HashMap;

public class DefaultCryptoProvider implements CryptoProvider {
    public void initialize(HashMap props) {
    }

    public String encrypt(String plainData) {
        return plainData;
    }

    public String decrypt(String encData) {
        return encData;
    }

    public byte[] encrypt(byte[] plainData) {
        return plainData;
    }

    public byte[] decrypt(byte[] encData) {
        return encData;
    }
}
