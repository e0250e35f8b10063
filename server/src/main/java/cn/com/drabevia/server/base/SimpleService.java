package cn.com.drabevia.server.base;

/**
 * The run state, name and owner of a service.
 */
public abstract class SimpleService implements Service {

	private String name;

	private volatile int runStatus = NOT_START;

	private boolean ctrlService;

	private Application application;

	private int g_sn;

	public abstract void start();

	public abstract void stop();

	/**
	 * Goes to STARTING unless the service is already starting or running.
	 * @return false when refused
	 */
	public synchronized boolean tryStart() {
		if (runStatus == STARTING || runStatus == RUNNING) {
			return false;
		}
		runStatus = STARTING;
		return true;
	}

	public void setRunning() {
		runStatus = RUNNING;
	}

	public void setDone() {
		runStatus = DONE;
	}

	/**
	 * The next serial of this service, 8 digits, wrapping after 99999999.
	 */
	public synchronized String nextSn() {
		if (++g_sn > 99999999)
			g_sn = 1;
		return cn.com.drabevia.server.util.StringTool.fill(g_sn + "", '0', 8, true);
	}

	public String serviceName() {
		return name;
	}

	public int getRunStatus() {
		return runStatus;
	}

	public boolean isNotStart() {
		return runStatus == NOT_START;
	}

	public boolean isStarting() {
		return runStatus == STARTING;
	}

	public boolean isRunning() {
		return runStatus == RUNNING;
	}

	public boolean isDone() {
		return runStatus == DONE;
	}

	public boolean isCtrlService() {
		return ctrlService;
	}

	public void setCtrlService(boolean ctrlService) {
		this.ctrlService = ctrlService;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Application getApplication() {
		return application;
	}

	public void setApplication(Application application) {
		this.application = application;
	}
}
