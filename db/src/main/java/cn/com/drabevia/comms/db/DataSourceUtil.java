/*
 * Builds an ExtBasicDataSource from a Properties set by matching each key to a one-argument setter
 * found by reflection. The static block indexes the public set methods of ExtBasicDataSource once,
 * under their names without the prefix. populateProperties then capitalizes each key, looks it up
 * in that index and converts the string value to the setter's parameter type.
 */
package cn.com.drabevia.comms.db;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DataSourceUtil {

	public static final String methodPrefix = "set";
	public static final int methodPrefixLen = methodPrefix.length();
	public static final Log logger = LogFactory.getLog(DataSourceUtil.class);
	/**
	 * Keyed by setter name without "set", so a method setUrl would be stored as Url. One-argument
	 * overloads share a key, and the later put replaces the earlier one.
	 */
	public static final Map extDSMethodsMap = new HashMap();

	static {
		Class cls;
		try {
			cls = Class.forName(ExtBasicDataSource.class.getName());
			Method[] methods = cls.getMethods();

			for (int i = 0; methods != null && i < methods.length; i++) {
				String methodName = methods[i].getName();
				Class[] paramsType = methods[i].getParameterTypes();

				if (methodName.startsWith(methodPrefix) && paramsType != null
						&& paramsType.length == 1) {
					extDSMethodsMap.put(
							methodName.substring(methodPrefixLen), methods[i]);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(e.getMessage(), e.getCause());
		}

	}

	public static ExtBasicDataSource getDataSource(Properties prop) {
		ExtBasicDataSource dataSource = new ExtBasicDataSource();
		populateProperties(dataSource, prop);
		return dataSource;
	}

	protected static void populateProperties(ExtBasicDataSource ds,
			Properties props) {
		if (props == null || props.isEmpty())
			return;
		if (ds == null)
			return;

		Set set = props.entrySet();
		Iterator iterator = set.iterator();
		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			String key = (String) entry.getKey();
			String value = (String) entry.getValue();

			// A key url becomes Url and matches a stored setUrl entry; keys with no matching
			// setter are skipped without any message.
			String mName = capitalize(key);
			Method method = (Method) extDSMethodsMap.get(mName);
			if (method == null)
				continue;
			Class[] clsTypeArr = method.getParameterTypes();

			if (clsTypeArr.length == 1) {
				Class clsType = clsTypeArr[0];
				try {
					// Only String, int, boolean and long parameters are converted. A value that
					// fails to parse is logged, and the loop goes on to the next key.
					if (clsType == String.class) {
						method.invoke(ds, new Object[] { value });
					} else if (clsType == int.class) {
						method.invoke(ds, new Object[] { new Integer(value) });
					} else if (clsType == boolean.class) {
						method.invoke(ds,
								new Object[] { new Boolean(value) });
					} else if (clsType == Long.class || clsType == long.class) {
						method.invoke(ds, new Object[] { new Long(value) });
					}
					if (logger.isInfoEnabled())
						System.out.println("调用" + method.getName() + "方法成功,新值为" + value);
				} catch (Exception ex) {
					logger.error(ex.getMessage(), ex.getCause());
				}
			}

		}

	}

	/**
	 * Upper-cases only the first character, so maxWait becomes MaxWait. A null or empty key gives
	 * an empty string, which matches no setter.
	 */
	private static String capitalize(String str) {
		if (str == null || str.length() <= 0)
			return "";
		char[] chars = str.toCharArray();
		StringBuffer buf = new StringBuffer();
		buf.append(String.valueOf(chars[0]).toUpperCase());
		buf.append(chars, 1, chars.length - 1);
		return buf.toString();
	}

}
