package cn.com.drabevia.server.base;

/**
 * Releases what a task holds when it is not run.
 */
public interface Clear {

	void clear();
}
