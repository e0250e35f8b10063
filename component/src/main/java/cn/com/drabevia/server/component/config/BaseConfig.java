/*
 * Abstract base of the configuration readers: each subclass implements read, and it can use the
 * helpers here to reject a missing required string or to collect paramset entries into a map.
 */
package cn.com.drabevia.server.component.config;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.HierarchicalConfiguration;

/**
 * Base of the configuration readers.
 */
public abstract class BaseConfig {

	protected abstract void read(Configuration config) throws ConfigurationException;

	/**
	 * @throws ConfigurationException with msg when value is null or empty
	 */
	protected void checkStrPpsIsNull(String value, String msg) throws ConfigurationException {
		if (value == null || value.length() == 0)
			throw new ConfigurationException(msg);
	}

	/**
	 * Reads &lt;paramset&gt;&lt;param name="key"&gt;value&lt;/param&gt;...&lt;/paramset&gt; into params.
	 */
	protected void readParams(Configuration config, Map params) {
		// The cast requires the configuration passed in to be hierarchical.
		List lst = ((HierarchicalConfiguration) config).configurationsAt("paramset.param");
		for (Iterator itr = lst.iterator(); itr.hasNext();) {
			HierarchicalConfiguration sub = (HierarchicalConfiguration) itr.next();
			// getString(null) reads the param element's own text; with a repeated name the later
			// value wins, and a param without a name is stored under a null key.
			params.put(sub.getString("[@name]"), sub.getString(null));
		}
	}
}
