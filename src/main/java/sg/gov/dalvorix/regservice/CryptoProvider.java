/*
 * Contract for a pluggable cipher: a caller first passes its settings to initialize, then calls
 * encrypt or decrypt on strings or on byte arrays.
 */
package sg.gov.dalvorix.regservice;

import java.util.HashMap;

import sg.gov.dalvorix.util.RegistryException;

public interface CryptoProvider {
    void initialize(HashMap props) throws RegistryException;

    String encrypt(String plainData) throws RegistryException;

    String decrypt(String encData) throws RegistryException;

    byte[] encrypt(byte[] plainData) throws RegistryException;

    byte[] decrypt(byte[] encData) throws RegistryException;
}
