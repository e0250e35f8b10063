package cn.com.drabevia.server.component.config;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.XMLConfiguration;

/**
 * An XML configuration in which an empty element counts as absent, so its default applies.
 */
public class XMLConfigurationExt4Null extends XMLConfiguration {
	private static final long serialVersionUID = 1L;

	public XMLConfigurationExt4Null(String fileName) throws ConfigurationException {
		super(fileName);
	}

	public Object getProperty(String key) {
		Object value = super.getProperty(key);
		return "".equals(value) ? null : value;
	}
}
