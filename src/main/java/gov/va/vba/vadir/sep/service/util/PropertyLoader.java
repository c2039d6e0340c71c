/*
 * Loads sep-service.properties from the classpath root once, when the class is first initialized,
 * and serves its values by key for the rest of the JVM's life.
 */
package gov.va.vba.vadir.sep.service.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class PropertyLoader {

	private static final String PROPERTIES_FILE = "/sep-service.properties";

	private static final Properties properties = new Properties();

	static {
		try (InputStream in = PropertyLoader.class.getResourceAsStream(PROPERTIES_FILE)) {
			// If the file is missing, the stream is null and load throws NullPointerException,
			// which also surfaces as ExceptionInInitializerError.
			properties.load(in);
		} catch (IOException e) {
			// A static initializer cannot throw a checked exception, so a read failure fails class
			// initialization and later uses of the class throw NoClassDefFoundError.
			throw new ExceptionInInitializerError(e);
		}
	}

	public static String getPropertyValue(String key) {
		// Gives null for a key the file lacks.
		return properties.getProperty(key);
	}
}
