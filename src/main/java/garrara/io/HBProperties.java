package garrara.io;

import java.util.Properties;

/**
 * Properties with typed getters and setters; a key that is absent or can't be parsed gives the
 * fallback.
 */
public class HBProperties extends Properties {

	public int getProperty(String key, int defaultValue) {
		try {
			// A missing key gives null, and trim then throws. That is caught like a bad number, so
			// both give the fallback; " 42 " gives 42.
			return Integer.parseInt(getProperty(key).trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public boolean getProperty(String key, boolean defaultValue) {
		String value = getProperty(key);
		if (value == null) return defaultValue;
		value = value.trim();
		// Case is ignored. Any other text, such as "yes", gives the fallback.
		if (value.equalsIgnoreCase("true")) return true;
		if (value.equalsIgnoreCase("false")) return false;
		return defaultValue;
	}

	public void setProperty(String key, int value) {
		// Written as decimal text, which the int getter reads back.
		setProperty(key, String.valueOf(value));
	}

	public void setProperty(String key, boolean value) {
		setProperty(key, String.valueOf(value));
	}

	/**
	 * A null value writes no key.
	 */
	public void setPropertyWithNullCheck(String key, String value) {
		if (value != null) setProperty(key, value);
	}
}
