package cn.com.drabevia.server.base;

import cn.com.drabevia.server.exception.ServiceLocateException;

/**
 * Finds the command of a trade code.
 */
public interface ServiceLocate {

	Command locate(String tradeCode) throws ServiceLocateException;
}
