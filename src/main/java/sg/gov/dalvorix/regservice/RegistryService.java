/*
 * Entry point that resolves a registry value for an application and decrypts it when the store
 * flags it as encrypted. A caller gets a new instance from getInstance and calls initialize once
 * with the application name and code; that loads service.properties and builds an initialized
 * repository client through ProviderFactory. After that, getRegistryValue can be called. For an
 * encrypted value, an RSA provider is created on each call and given key material from classpath
 * key files, and each key file is first decrypted with a 3DES provider whose key is derived from
 * the application code. main runs one lookup from command-line arguments.
 */
package sg.gov.dalvorix.regservice;

import com.meltatra.framework.LogManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;

import sg.gov.dalvorix.util.RegistryConstants;
import sg.gov.dalvorix.util.RegistryException;
import sg.gov.dalvorix.util.RegistryUtils;

public class RegistryService {
    private String appName = null;
    private String appCode = null;
    /**
     * Loaded by initialize; read later for the key store type and the key file names.
     */
    private Properties serviceProps = null;
    private static final String DEFAULT_SERVICE_CONFIG_FILE = "service.properties";
    private static final String LOG_PROPS_NAME = "rrlog.properties";
    private static final String SERVICE_NAME = "REGISTRYSERVICE";
    private boolean initialized = false;
    private static final String ENCRYPT_INITSTORE = "encrypt.initstore";
    private static final String DECRYPT_INITSTORE = "decrypt.initstore";
    private static final String ENC_PVTKEY_FILE = "encpvtkey.file";
    private static final String ENC_PUBKEY_FILE = "encpubkey.file";
    /**
     * Built and initialized by initialize; null until then.
     */
    RepositoryProviderClient repositoryProviderClient = null;
    private static final String defaultAppName = "REGISTRY_ACCESS_PROVIDER";
    /**
     * Only the starting capacity of the key file buffer; larger files still read fully.
     */
    static final int DEF_BYTEARRAY_SIZE = 2048;
    /**
     * Length of the derived 3DES secret; the default suffix appended to appCode is exactly this
     * long.
     */
    static final int DEFAULT_3DES_KEY_LENGTH = 24;

    static {
        // Sets up logging once per class load from rrlog.properties; a failure is ignored so the
        // class still loads.
        try {
            LogManager.initializeLogManager(SERVICE_NAME, LOG_PROPS_NAME);
        } catch (Exception e) {
        }
    }

    /**
     * Instances come only from getInstance and stay unusable until initialize has run, since
     * serviceProps and the repository client start null.
     */
    private RegistryService() {
    }

    private void setAppName(String appName) {
        this.appName = appName;
    }

    private String getAppName() {
        return this.appName;
    }

    /**
     * Reads a whole classpath resource into memory and returns it 3DES-decrypted with the key
     * derived from appCode; used for the RSA key files. A missing resource throws
     * RegistryException, read errors are wrapped as RegistryException, and the stream is closed in
     * every case.
     */
    private byte[] getBufferFromFile(String appName, String appCode, String fileName) throws RegistryException {
        InputStream is = null;
        ByteArrayOutputStream bout = new ByteArrayOutputStream(DEF_BYTEARRAY_SIZE);
        LogManager.log("Getting Buffer from File : [" + appName + "," + fileName + "]", 2);
        try {
            is = getClass().getClassLoader().getResourceAsStream(fileName);
            if (null == is) {
                LogManager.log("Key file not found : " + fileName, 4);
                throw new RegistryException("Key file not found : " + fileName);
            }
            while (true) {
                // Reads one byte at a time until end of stream (-1).
                int bytes = is.read();
                if (bytes == -1) {
                    break;
                }
                bout.write(bytes);
            }
            bout.flush();
            byte[] encApplicationKey = bout.toByteArray();
            CryptoProvider cp3DES = ProviderFactory.getCryptoProvider(ProviderFactory.CRYPTO3DES_PROVIDER_PROPERTY);
            if (null == cp3DES) {
                LogManager.log("Failed getting Crypto3DES instance", 4);
                throw new RegistryException("Failed getting Crypto3DES instance");
            }
            // The provider has to be given the derived key before decrypt is called.
            cp3DES.initialize(get3DESCryptoInitializer(appName, appCode));
            return cp3DES.decrypt(encApplicationKey);
        } catch (IOException ioe) {
            LogManager.log("Get Application key from file failed : " + ioe.getMessage());
            throw new RegistryException(ioe);
        } finally {
            if (null != is) {
                try {
                    // A close error is ignored so it cannot replace the result or the exception
                    // already being thrown.
                    is.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Chooses where RSA key material comes from, using decrypt.initstore. A missing or non-numeric
     * value keeps CRYPTO_INIT_KEYSTORE, and a number that matches none of the three constants
     * becomes CRYPTO_INIT_FILE. getRsaCryptoInitializer handles only the CRYPTO_INIT_FILE case and
     * throws for any other.
     */
    private int getRsaDecryptInitStore() {
        String value = (String) this.serviceProps.get(DECRYPT_INITSTORE);
        int storeType = RegistryConstants.CRYPTO_INIT_KEYSTORE;
        if (null != value) {
            try {
                storeType = Integer.parseInt(value);
                if (storeType != RegistryConstants.CRYPTO_INIT_KEYSTORE && storeType != RegistryConstants.CRYPTO_INIT_REPOSITORY && storeType != RegistryConstants.CRYPTO_INIT_FILE) {
                    storeType = RegistryConstants.CRYPTO_INIT_FILE;
                }
            } catch (NumberFormatException nfe) {
            }
        }
        return storeType;
    }

    /**
     * Derives the 24-character 3DES secret by appending REGISTRY_ACCESS_PROVIDER to appCode and
     * keeping the first 24 characters. For example, appCode "AB12" gives
     * "AB12REGISTRY_ACCESS_PROV". Because the suffix is itself 24 characters, a code of any length
     * fits, and a code of 24 or more characters is used alone, cut to 24. A null appCode throws
     * NullPointerException.
     */
    private HashMap get3DESCryptoInitializer(String appName, String appCode) throws RegistryException {
        HashMap props = new HashMap();
        props.put("-secretkey", appCode.concat(defaultAppName).substring(0, DEFAULT_3DES_KEY_LENGTH));
        return props;
    }

    /**
     * For the file store, each of encpvtkey.file and encpubkey.file that is set names a key file
     * whose decrypted bytes go under -privatekey or -publickey. A key whose property is absent is
     * simply left out, while -appname is always added. Any other store type throws
     * RegistryException.
     */
    private HashMap getRsaCryptoInitializer(int storeType, String appName, String appCode) throws RegistryException {
        HashMap props = new HashMap();
        String pvtKeyFile = null;
        String pubKeyFile = null;
        LogManager.log("Getting RSA Crypto Initializer : [" + storeType + "," + appName + "]", 2);
        switch (storeType) {
            case RegistryConstants.CRYPTO_INIT_FILE:
                pvtKeyFile = (String) this.serviceProps.get(ENC_PVTKEY_FILE);
                if (null != pvtKeyFile) {
                    props.put("-privatekey", getBufferFromFile(appName, appCode, pvtKeyFile));
                }
                pubKeyFile = (String) this.serviceProps.get(ENC_PUBKEY_FILE);
                if (null != pubKeyFile) {
                    props.put("-publickey", getBufferFromFile(appName, appCode, pubKeyFile));
                }
                props.put("-appname", appName);
                break;
            default:
                LogManager.log("Invalid key initialization store", 4);
                throw new RegistryException("Invalid key initialization store");
        }
        return props;
    }

    private RepositoryProviderClient getRepositoryProvider() throws RegistryException {
        RepositoryProviderClient client = ProviderFactory.getRepositoryProvider();
        if (null == client) {
            LogManager.log("Failed getting RepositoryProvider instance", 4);
            throw new RegistryException("Failed getting RepositoryProvider instance");
        }
        // The factory returns the client uninitialized, so it is initialized here before being
        // stored.
        client.initialize();
        return client;
    }

    public static RegistryService getInstance() {
        return new RegistryService();
    }

    /**
     * Runs once per instance: later calls keep the first name and code, even when given different
     * ones. If loading the properties or building the client throws, initialized stays false and a
     * later call starts over.
     */
    public void initialize(String appName, String appCode) throws RegistryException {
        if (!isInitialized()) {
            setAppName(appName);
            this.appCode = appCode;
            loadProperties();
            this.repositoryProviderClient = getRepositoryProvider();
            this.initialized = true;
        }
    }

    public String getRegistryValue(String keyCode, String level1Code) throws RegistryException {
        // Passing null for level2Code makes the repository use a three-part key.
        return getRegistryValue(keyCode, level1Code, null);
    }

    /**
     * Requires initialize first; otherwise repositoryProviderClient is null and this throws
     * NullPointerException. A new RSA provider is built and fed the key files on each encrypted
     * lookup, while plain values are returned unchanged.
     */
    public String getRegistryValue(String keyCode, String level1Code, String level2Code) throws RegistryException {
        RepositoryValue value = this.repositoryProviderClient.selectValue(getAppName(), keyCode, level1Code, level2Code);
        if (value.isEncrypted()) {
            CryptoProvider rsaProvider = ProviderFactory.getCryptoProvider(ProviderFactory.CRYPTORSA_PROVIDER_PROPERTY);
            rsaProvider.initialize(getRsaCryptoInitializer(getRsaDecryptInitStore(), this.appName, this.appCode));
            return rsaProvider.decrypt(value.getValue());
        }
        return value.getValue();
    }

    private void loadProperties() throws RegistryException {
        try {
            this.serviceProps = RegistryUtils.loadProperties(getClass().getClassLoader(), DEFAULT_SERVICE_CONFIG_FILE);
        } catch (Exception e) {
            LogManager.log(e.getMessage(), 4);
            throw new RegistryException("Exception while configuring service property : " + e.toString());
        }
    }

    /**
     * Takes four or five arguments: appName, appCode, keyCode, level1Code and an optional
     * level2Code. Any other count prints usage and returns. The value is printed to standard
     * error, and a RegistryException is logged and its stack trace printed.
     */
    public static void main(String[] args) {
        RegistryService rs = getInstance();
        String appName = null;
        String appCode = null;
        String keyCode = null;
        String level1Key = null;
        String level2Key = null;
        if (args.length >= 4 && args.length < 6) {
            appName = args[0];
            appCode = args[1];
            keyCode = args[2];
            level1Key = args[3];
            if (5 == args.length) {
                level2Key = args[4];
            }
        } else {
            System.err.println("Usage RegistryService <appName> <appCode> <keyCode> <level1Code> {<level2Code>}");
            return;
        }
        try {
            rs.initialize(appName, appCode);
            if (null == level2Key) {
                System.err.println("Value : " + rs.getRegistryValue(keyCode, level1Key));
            } else {
                System.err.println("Value : " + rs.getRegistryValue(keyCode, level1Key, level2Key));
            }
        } catch (RegistryException e) {
            LogManager.log("Initialization of RegistryService failed", 4);
            e.printStackTrace();
        }
    }

    private boolean isInitialized() {
        return this.initialized;
    }

    /**
     * Logs at level 2, the same level used for the lookup and key file messages.
     */
    public static void log(String message) {
        LogManager.log(message, 2);
    }
}
