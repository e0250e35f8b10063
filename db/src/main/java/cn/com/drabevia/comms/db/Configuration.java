/*
 * Loads the database configuration file into a shared ProfileReader when the singleton is first
 * created, and reloads it as needed. getProperties calls isChanged to compare the file's
 * modification time with the last one seen, so edits to the file are picked up on the next section
 * lookup.
 */
package cn.com.drabevia.comms.db;

import cn.com.drabevia.tools.ProfileReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Configuration {
	public static final Log logger = LogFactory.getLog(Configuration.class);

	private static ProfileReader reader = new ProfileReader();
	private static File file = new File("configuration/database.properties");
	/**
	 * Starts at -1 so the first isChanged call on an existing file reports a change; the
	 * constructor does not set it, so the first getProperties call reads the file a second time.
	 */
	private static long lastModified = -1L;

	private Configuration() {
		loadConfiguration();
	}

	private void loadConfiguration() {
		try (FileInputStream in = new FileInputStream(file)) {
			reader.load(in);
		} catch (FileNotFoundException e) {
			System.err.println("数据库配置文件没有找到.");
		} catch (IOException e) {
			System.err.println("读取数据库配置文件出现异常." + e.getMessage());
		}
	}

	private static Configuration instance = null;

	public static synchronized Configuration getInstance() {
		if (instance == null) {
			instance = new Configuration();
		}
		return instance;
	}

	public boolean isChanged() {
		boolean b;
		try {
			b = file.exists();
		} catch (SecurityException e) {
			b = false;
			e.printStackTrace();
		}

		if (b) {
			long currLastModified = file.lastModified();
			if (currLastModified > lastModified) {
				lastModified = currLastModified;
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	public Properties getProperties(String section) {
		if (this.isChanged()) {
			this.loadConfiguration();
		}
		return reader.getSectionAllProperty(section);
	}
}
