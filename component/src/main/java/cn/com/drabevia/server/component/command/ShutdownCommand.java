package cn.com.drabevia.server.component.command;

import cn.com.drabevia.server.base.command.AbstractShutdownCommand;

/**
 * Stops the program when its one parameter is the close instruction of cfgcorp.xml (closeCmd).
 */
public class ShutdownCommand extends AbstractShutdownCommand {

	private static String closeCmd;

	public static void setCloseCmd(String cmd) {
		closeCmd = cmd;
	}

	protected String getCloseCmd() {
		return closeCmd;
	}
}
