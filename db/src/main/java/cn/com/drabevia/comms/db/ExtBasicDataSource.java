package cn.com.drabevia.comms.db;

import java.sql.DriverManager;
import java.sql.SQLException;

import org.apache.commons.dbcp.BasicDataSource;
import org.apache.commons.dbcp.ConnectionFactory;

/**
 * A pool whose connections come from {@link ExtDriverConnectionFactory}, so each new connection
 * switches to the schema set here.
 */
public class ExtBasicDataSource extends BasicDataSource {

	/**
	 * The schema of each new connection, run as "SET SCHEMA schema".
	 */
	public void setSchema(String schema) {
		addConnectionProperty("schema", schema);
	}

	/**
	 * The command each new connection runs to switch schema; it wins over schema.
	 */
	public void setSchemaCmd(String schemaCmd) {
		addConnectionProperty("schemaCmd", schemaCmd);
	}

	/**
	 * The driver is loaded and the user and password are put in the connection properties as
	 * BasicDataSource does; the factory is then the one that switches schema.
	 */
	protected ConnectionFactory createConnectionFactory() throws SQLException {
		super.createConnectionFactory();
		return new ExtDriverConnectionFactory(DriverManager.getDriver(url), url, connectionProperties);
	}
}
