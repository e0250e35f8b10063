/*
 * Runs against the program that RunningProgram starts. One test uses the control trade CLT002 to
 * change and read the status of the derby service and then brings it back to its starting status.
 * The other test opens a pooled connection to that Derby, builds a one-row table, and checks
 * TbMeta's column description and TbRowSet's fixed-width and delimited rendering of that row.
 */
package cn.com.drabevia.server.component;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cn.com.drabevia.comms.db.Configuration;
import cn.com.drabevia.comms.db.DataSourceUtil;
import cn.com.drabevia.comms.db.ExtBasicDataSource;
import cn.com.drabevia.server.component.db.meta.TbMeta;
import cn.com.drabevia.server.component.db.meta.TbRowSet;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

/**
 * The Derby service of the program, and a pool from configuration/database.properties against it.
 */
class DatabaseTest extends RunningProgram {

	static Connection connect(ExtBasicDataSource ds) throws Exception {
		// Derby may still be starting, so the connection is tried up to 51 times, 200 ms apart
		// (about 10 s), and the last failure is rethrown.
		for (int i = 0;; i++) {
			try {
				return ds.getConnection();
			} catch (SQLException e) {
				if (i == 50)
					throw e;
				Thread.sleep(200);
			}
		}
	}

	@Test
	void derbyRunsAsAServiceOfTheControlPort() throws Exception {
		// Each reply lists each named service with its status; after the changes, CLT002;1 and
		// waitRunning bring derby back to its starting status.
		assertEquals("0000;交易成功;scheduler=2;derby=2", call("CLT002;0;scheduler;derby"));
		assertEquals("0000;交易成功", call("CLT002;2;derby"));
		assertEquals("0000;交易成功;derby=3", call("CLT002;0;derby"));
		assertEquals("0000;交易成功", call("CLT002;1"));
		waitRunning("derby");
		assertEquals("0000;交易成功;scheduler=2;derby=2", call("CLT002;0;scheduler;derby"));
	}

	@Test
	void aPooledTableIsExportedFixedWidthAndDelimited() throws Exception {
		ExtBasicDataSource ds = DataSourceUtil.getDataSource(Configuration.getInstance().getProperties("derby"));
		assertEquals(10000, ds.getMaxWait());
		try (Connection conn = connect(ds); Statement stm = conn.createStatement()) {
			ResultSet rs = stm.executeQuery("VALUES CURRENT SCHEMA");
			rs.next();
			assertEquals("APP", rs.getString(1));
			// The failure when the table does not exist yet is ignored, so the test can run again
			// on the same database.
			try {
				stm.execute("DROP TABLE T_EXPORT");
			} catch (SQLException e) {
				// not there yet
			}
			stm.execute("CREATE TABLE T_EXPORT (ID INTEGER, NAME VARCHAR(6))");
			stm.execute("INSERT INTO T_EXPORT VALUES (42, 'AB')");
			TbMeta meta = new TbMeta("t", "T_EXPORT");
			meta.init(conn);
			assertEquals("ID_4_10_0_10|NAME_12_6_0_6|", meta.content());
			TbRowSet rows = new TbRowSet(meta);
			assertEquals(1, rows.fillData(stm.executeQuery("SELECT ID, NAME FROM T_EXPORT")));
			TbRowSet.Record row = (TbRowSet.Record) rows.iterator().next();
			// 42 is zero-padded to width 10 and "AB" is space-padded to width 6, the widths that
			// meta.content() lists, giving 16 characters.
			assertEquals("0000000042AB    ", new String(row.contentFixLength("UTF-8"), "UTF-8"));
			assertEquals("42|AB|", row.contentSplit("|"));
		} finally {
			ds.close();
		}
	}
}
