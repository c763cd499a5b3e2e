package com.ibm.idm.dispatcher.config.dao;

import com.ibm.idm.dispatcher.log.LogFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Loads the configuration properties from a properties file, when present, and the JVM's system
 * properties, which override the file's.
 */
public class SystemPropertiesProvider implements ConfigPropertyProvider {

	/**
	 * The properties file; it may be absent.
	 */
	private final File source;

	/**
	 * @param source the properties file, read on each call of #getProperties when it exists.
	 */
	public SystemPropertiesProvider(File source) {
		this.source = source;
	}

	@Override
	public Properties getProperties() {
		Properties result = new Properties();
		if (source.isFile()) {
			try (InputStream in = new FileInputStream(source)) {
				result.load(in);
			} catch (IOException x) {
				LogFactory.getLog().warn(x.toString(), x);
			}
		}
		result.putAll(System.getProperties());
		return result;
	}

}
