/*
 * Answers registry lookups from the classpath file defrepository.properties instead of a live
 * store. The file is read into one shared static table, guarded by a static flag: first from the
 * static initializer, and again from initialize if that earlier load failed. selectValue builds an
 * upper-case dotted key from the application, key and level codes, reads the table, and wraps the
 * result in a RepositoryValue that is always marked unencrypted.
 */
package sg.gov.dalvorix.regservice;

import com.meltatra.framework.LogManager;

import java.util.Properties;

import sg.gov.dalvorix.util.RegistryException;
import sg.gov.dalvorix.util.RegistryUtils;

public class DefaultRepositoryProvider implements RepositoryProviderClient {
    /**
     * Shared by all instances and replaced wholesale by loadProperties; until a load succeeds it
     * is empty, so lookups return null values.
     */
    private static Properties repProps = new Properties();
    private static final String REPOSITORY_FILE = "defrepository.properties";
    private static final String DELIMITER = ".";
    private boolean initialized = false;
    /**
     * Set only after a successful load, so a failed load is attempted again on the next call.
     */
    private static boolean propsLoaded = false;

    static {
        // A failure here is swallowed; initialize reaches the same load again and logs the error
        // there.
        try {
            loadProperties();
        } catch (Exception e) {
        }
    }

    @Override
    public void initialize() {
        // initialize never throws: a load failure is logged at level 4 and leaves initialized
        // false, so a later call tries again.
        try {
            if (!isInitialized()) {
                loadProperties();
                RegistryUtils.listProperties(repProps);
                this.initialized = true;
            }
        } catch (Exception e) {
            LogManager.log("Initialization of ProviderFactory failed", 4);
            LogManager.log(e.getMessage(), 4);
        }
    }

    private static void loadProperties() throws RegistryException {
        if (propsLoaded) {
            return;
        }
        try {
            repProps = RegistryUtils.loadProperties(DefaultRepositoryProvider.class.getClassLoader(), REPOSITORY_FILE);
            propsLoaded = true;
        } catch (Exception e) {
            LogManager.log(e.getMessage(), 4);
            throw new RegistryException("Exception while configuring Default Repository : " + e.toString());
        }
    }

    @Override
    public RepositoryValue selectValue(String appName, String keyCode, String level1Code, String level2Code) throws RegistryException {
        String value = null;
        try {
            // With no level2Code the key has three parts, otherwise four. For example, app "hr",
            // key "db" and level1 "url" read HR.DB.URL, and adding level2 "main" reads
            // HR.DB.URL.MAIN. A null appName, keyCode or level1Code throws NullPointerException at
            // toUpperCase, which the catch below turns into RegistryException.
            if (null == level2Code) {
                LogManager.log("Getting Registry Value for [" + appName.toUpperCase() + DELIMITER + keyCode.toUpperCase() + DELIMITER + level1Code.toUpperCase() + "]", 2);
                value = repProps.getProperty(appName.toUpperCase() + DELIMITER + keyCode.toUpperCase() + DELIMITER + level1Code.toUpperCase());
            } else {
                LogManager.log("Getting Registry Value for [" + appName.toUpperCase() + DELIMITER + keyCode.toUpperCase() + DELIMITER + level1Code.toUpperCase() + DELIMITER + level2Code.toUpperCase() + "]", 2);
                value = repProps.getProperty(appName.toUpperCase() + DELIMITER + keyCode.toUpperCase() + DELIMITER + level1Code.toUpperCase() + DELIMITER + level2Code.toUpperCase());
            }
            RepositoryValue repValue = new RepositoryValue();
            repValue.setAppName(appName);
            repValue.setKeyCode(keyCode);
            repValue.setLevel1Code(level1Code);
            repValue.setLevel2Code(level2Code);
            // A missing key gives a RepositoryValue whose value is null, not an exception.
            repValue.setValue(value);
            // Values from this file are never flagged as encrypted, so RegistryService returns
            // them as read.
            repValue.setEncrypted(false);
            return repValue;
        } catch (Exception e) {
            LogManager.log("Default Repository Access failed for [" + keyCode + DELIMITER + level1Code + "] " + e.getMessage());
            throw new RegistryException("Default Repository Access failed for [" + keyCode + DELIMITER + level1Code + "] " + e.getMessage());
        }
    }

    private boolean isInitialized() {
        return this.initialized;
    }
}
