/*
 * Builds the crypto and repository providers named in the classpath file factory.properties, using
 * reflection. The static initializer loads that file when the class is first used; if loading
 * fails the error is only logged and factoryProps stays null, so each later factory call throws
 * RegistryException. getCryptoProvider maps an integer type code to one of three property keys,
 * and getRepositoryProvider reads a fourth. Each call creates a new instance through the named
 * class's no-argument constructor. The class cannot be instantiated and holds only static state.
 */
package sg.gov.dalvorix.regservice;

import com.meltatra.framework.LogManager;

import java.util.Properties;

import sg.gov.dalvorix.util.RegistryException;
import sg.gov.dalvorix.util.RegistryUtils;

public class ProviderFactory {
    /**
     * Null until the file loads; both factory methods test it to detect a failed startup.
     */
    private static Properties factoryProps = null;
    /**
     * Set only when loading and listing both succeed.
     */
    private static boolean initialized = false;
    private static final String DEFAULT_FACTORY_CONFIG_FILE = "factory.properties";
    private static final String CRYPTORSA_PROVIDER_PROPERTY_STR = "cryptoRSA.provider";
    public static final String CRYPTO3DES_PROVIDER_PROPERTY_STR = "crypto3DES.provider";
    public static final String CRYPTOBF_PROVIDER_PROPERTY_STR = "cryptoBF.provider";
    /**
     * Type codes accepted by getCryptoProvider; each selects the property key whose value names
     * the implementing class.
     */
    public static final int CRYPTORSA_PROVIDER_PROPERTY = 1;
    public static final int CRYPTO3DES_PROVIDER_PROPERTY = 2;
    public static final int CRYPTOBF_PROVIDER_PROPERTY = 3;
    public static final String REPOSITORY_PROVIDER_PROPERTY = "repository.provider";

    static {
        initialize();
    }

    private ProviderFactory() {
    }

    /**
     * Called only from the static block, so after a failure there is no retry for the life of this
     * class loader.
     */
    private static void initialize() {
        try {
            if (!isInitialized()) {
                loadProperties();
                RegistryUtils.listProperties(factoryProps);
                initialized = true;
            }
        } catch (Exception e) {
            LogManager.log("Initialization of ProviderFactory failed", 4);
            log(e.getMessage());
        }
    }

    private static void loadProperties() throws RegistryException {
        try {
            factoryProps = RegistryUtils.loadProperties(ProviderFactory.class.getClassLoader(), DEFAULT_FACTORY_CONFIG_FILE);
        } catch (Exception e) {
            LogManager.log(e.getMessage(), 4);
            throw new RegistryException("Exception while configuring factory : " + e.toString());
        }
    }

    /**
     * Reads the class name for the requested type and instantiates it with newInstance, which
     * needs an accessible no-argument constructor. For example, type 2 reads crypto3DES.provider
     * and returns a new object of that class. A named class that does not implement CryptoProvider
     * fails the cast with ClassCastException, which is not among the caught exceptions.
     */
    static CryptoProvider getCryptoProvider(int type) throws RegistryException {
        String className = null;
        CryptoProvider provider = null;
        if (null == factoryProps) {
            LogManager.log("Initialization of ProviderFactory failed", 4);
            throw new RegistryException("Initialization of ProviderFactory failed");
        }
        try {
            // Any code other than 1, 2 or 3 is rejected with RegistryException before any class
            // lookup.
            switch (type) {
                case CRYPTORSA_PROVIDER_PROPERTY:
                    className = factoryProps.getProperty(CRYPTORSA_PROVIDER_PROPERTY_STR);
                    // If the key is absent, className is null and Class.forName throws
                    // NullPointerException, which the catches below do not handle.
                    provider = (CryptoProvider) Class.forName(className).newInstance();
                    break;
                case CRYPTO3DES_PROVIDER_PROPERTY:
                    className = factoryProps.getProperty(CRYPTO3DES_PROVIDER_PROPERTY_STR);
                    provider = (CryptoProvider) Class.forName(className).newInstance();
                    break;
                case CRYPTOBF_PROVIDER_PROPERTY:
                    className = factoryProps.getProperty(CRYPTOBF_PROVIDER_PROPERTY_STR);
                    provider = (CryptoProvider) Class.forName(className).newInstance();
                    break;
                default:
                    LogManager.log("Invalid CryptoProvider requested, No such provider found", 4);
                    throw new RegistryException("Invalid CryptoProvider requested, No such provider found");
            }
            return provider;
        } catch (ClassNotFoundException exp) {
            LogManager.log("Failed to find Class [" + className + "]  EXCEPTION " + exp, 4);
            throw new RegistryException(exp);
        } catch (IllegalAccessException iae) {
            LogManager.log("Illegal Access Exception : " + iae, 4);
            throw new RegistryException(iae);
        } catch (InstantiationException ie) {
            LogManager.log("Failed to instantiate class : [" + className + "] EXCEPTION " + ie, 4);
            throw new RegistryException(ie);
        }
    }

    /**
     * Follows the same reflection path as getCryptoProvider, using the repository.provider key.
     * The client is returned uninitialized, so the caller must call its initialize before
     * selectValue.
     */
    static RepositoryProviderClient getRepositoryProvider() throws RegistryException {
        RepositoryProviderClient client = null;
        String className = null;
        if (null == factoryProps) {
            LogManager.log("Initialization of ProviderFactory failed", 4);
            throw new RegistryException("Initialization of ProviderFactory failed");
        }
        try {
            className = factoryProps.getProperty(REPOSITORY_PROVIDER_PROPERTY);
            client = (RepositoryProviderClient) Class.forName(className).newInstance();
            return client;
        } catch (ClassNotFoundException exp) {
            LogManager.log("Failed to find Class [" + className + "]  EXCEPTION " + exp, 4);
            throw new RegistryException(exp);
        } catch (IllegalAccessException iae) {
            LogManager.log("Illegal Access Exception : " + iae, 4);
            throw new RegistryException(iae);
        } catch (InstantiationException ie) {
            LogManager.log("Failed to instantiate class : [" + className + "] EXCEPTION " + ie, 4);
            throw new RegistryException(ie);
        }
    }

    /**
     * Uses the one-argument LogManager.log, with no explicit level, unlike the level-4 calls
     * elsewhere in this class.
     */
    static void log(String message) {
        LogManager.log(message);
    }

    private static boolean isInitialized() {
        return initialized;
    }
}
