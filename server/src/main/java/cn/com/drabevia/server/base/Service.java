package cn.com.drabevia.server.base;

/**
 * A service of the program, started and stopped by name. Run states: 0 not started, 1 starting,
 * 2 running, 3 done.
 */
public interface Service {

	int NOT_START = 0;
	int STARTING = 1;
	int RUNNING = 2;
	int DONE = 3;

	void start();

	void stop();

	String serviceName();

	int getRunStatus();

	boolean isNotStart();

	boolean isStarting();

	boolean isRunning();

	boolean isDone();

	/** A control service is never started or stopped by command. */
	boolean isCtrlService();
}
