package sg.gov.dalvorix.util;

import com.meltatra.framework.LogManager;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Common utilities used by this package 
 */
public class RegistryUtils {

	/**
	 * Loads properties from the class loader and returns the 
	 * properties object
	 * @param cl class loader
	 * @param resourceName the resource
	 * @return properties object
	 */
	public static Properties loadProperties(ClassLoader cl,
		String resourceName) throws RegistryException {

		// For a missing resource this stream is null, so load throws. That failure is caught
		// below and rethrown as a RegistryException.
		try (InputStream is = cl.getResourceAsStream(resourceName)) {
			Properties props = new Properties();
			props.load(is);
			return props;
		} catch (Exception e) {
			LogManager.log(e.getMessage(), 4);
			throw new RegistryException("Exception while configuring service property : " + e.toString());
		}
	}

	/**
	 * Logs each key with its value. A null argument logs nothing.
	 */
	public static void listProperties(Properties props) {
		if (null == props)
			return;
		
		Enumeration e = props.propertyNames();
		while(e.hasMoreElements()) {
			String key = (String)e.nextElement();
			LogManager.log(key + " : " + props.getProperty(key));
		}
	}
}
