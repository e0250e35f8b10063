/*
 * Resolves command ids to Command objects through a CommandConfig that one of the init methods
 * builds; init must run first, or the null config makes locate throw.
 */
package cn.com.drabevia.server.component.service;

import cn.com.drabevia.server.base.Command;
import cn.com.drabevia.server.base.ServiceLocate;
import cn.com.drabevia.server.component.config.CommandConfig;
import cn.com.drabevia.server.exception.ServiceLocateException;

public class CommandLocateImpl implements ServiceLocate{


	private CommandConfig cmdConfig;
	
	public synchronized void init(String configFile, String clzPre) {
		cmdConfig = new CommandConfig(configFile, clzPre);
	}

	public synchronized void init(String configFile) {
		cmdConfig = new CommandConfig(configFile);
	}

	public Command locate(String commandId) throws ServiceLocateException {
		Command cmd = null;
		try {
			cmd = cmdConfig.createCmd(commandId);
		} catch (Exception e) {
			throw new ServiceLocateException("加载命令异常:[" + commandId + "]", e);
		}
		// A null from createCmd means no command is configured under this id, reported apart from
		// creation errors.
		if (cmd == null) {
			throw new ServiceLocateException("加载命令失败。命令不存在["
					+ commandId + "]");
		}
		return cmd;
	}

}
