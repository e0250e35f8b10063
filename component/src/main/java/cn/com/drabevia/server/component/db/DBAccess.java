package cn.com.drabevia.server.component.db;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * JDBC helpers.
 */
public class DBAccess {

	private static final Log log = LogFactory.getLog(DBAccess.class);

	/**
	 * Closes what is not null, result set first; a failure to close is only logged.
	 */
	public static void close(Connection conn, Statement stm, ResultSet rs) {
		AutoCloseable[] all = { rs, stm, conn };
		for (int i = 0; i < all.length; i++) {
			if (all[i] != null) {
				try {
					all[i].close();
				} catch (Exception e) {
					log.warn("关闭数据库资源异常:" + e);
				}
			}
		}
	}
}
