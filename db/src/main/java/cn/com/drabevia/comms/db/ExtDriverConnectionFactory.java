/*
 * Extends the DBCP driver connection factory so each new connection runs a schema command before
 * it is returned. The command comes from the schemaCmd property, or else is built as SET SCHEMA
 * followed by the schema property. If the command fails, the connection is closed and the
 * SQLException is rethrown.
 */
package cn.com.drabevia.comms.db;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import org.apache.commons.dbcp.DriverConnectionFactory;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * @see org.apache.commons.dbcp.DriverConnectionFactory
 */
public class ExtDriverConnectionFactory extends DriverConnectionFactory {

	private static final Log log = LogFactory.getLog(ExtDriverConnectionFactory.class);

	public ExtDriverConnectionFactory(Driver driver, String connectUri, Properties props) {
		super(driver,connectUri,props);
	}
	
	public Connection createConnection() throws SQLException {
		Connection conn = super.createConnection();
		String cmd = _props.getProperty("schemaCmd");
		if(cmd==null || cmd.length()==0){
			cmd = _props.getProperty("schema");
			if(cmd!=null && cmd.length()!=0)
				cmd = "SET SCHEMA "+cmd;
		}
		if(cmd!=null && cmd.length()!=0){
			Statement stm = null;
			try{
				stm = conn.createStatement();
				stm.execute(cmd);
				stm.close();
			}catch(SQLException e){
				log.fatal("Can not create datebase connection dute to schema setting![" + cmd + "]" );
				// Closing here means the caller never receives a connection that is missing its
				// schema setting.
				conn.close();
				throw e;
			}
		}
		return conn;
	}
}
