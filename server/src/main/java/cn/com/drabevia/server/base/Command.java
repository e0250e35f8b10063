package cn.com.drabevia.server.base;

/**
 * A trade command, found by its trade code.
 */
public interface Command {

	void excute(SessionContext ctx) throws Exception;
}
