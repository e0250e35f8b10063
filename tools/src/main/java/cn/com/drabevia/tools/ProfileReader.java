package cn.com.drabevia.tools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Reads a sectioned properties file: "[section]" lines, then key=value lines of that section.
 * Lines starting with # or ; are comments.
 */
public class ProfileReader {

	private Map sections = new HashMap();

	/**
	 * Reads the stream (UTF-8) to its end and closes it; what was loaded before is replaced.
	 */
	public synchronized void load(InputStream in) throws IOException {
		Map loaded = new HashMap();
		Properties current = null;
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		try {
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				line = line.trim();
				if (line.length() == 0 || line.startsWith("#") || line.startsWith(";"))
					continue;
				if (line.startsWith("[") && line.endsWith("]")) {
					current = new Properties();
					loaded.put(line.substring(1, line.length() - 1).trim(), current);
				} else if (current != null && line.indexOf('=') > 0) {
					int pos = line.indexOf('=');
					current.setProperty(line.substring(0, pos).trim(), line.substring(pos + 1).trim());
				}
			}
		} finally {
			reader.close();
		}
		sections = loaded;
	}

	/**
	 * The settings of a section, empty when it is not there.
	 */
	public synchronized Properties getSectionAllProperty(String section) {
		Properties props = (Properties) sections.get(section);
		return props == null ? new Properties() : (Properties) props.clone();
	}
}
