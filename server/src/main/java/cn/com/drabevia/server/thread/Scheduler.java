/*
 * Keeps a registry of tasks by id and runs them periodically on a scheduled thread pool. start
 * marks the service running and builds the pool through init if needed; addTask, excuteTask and
 * excuteAllTask refuse to work until then. Scheduling a task calls its init, submits it at a fixed
 * rate in seconds and stores the returned future under the task id in clockTickets. That map is
 * how running status is tracked and how cancel finds the task. shutdown cancels every future,
 * discards the pool and clears inited, so the next start builds a fresh pool while registered
 * tasks stay in taskmap.
 */
package cn.com.drabevia.server.thread;

import cn.com.drabevia.server.base.SimpleService;
import cn.com.drabevia.server.base.Task;

import edu.emory.mathcs.backport.java.util.concurrent.ScheduledFuture;
import edu.emory.mathcs.backport.java.util.concurrent.ScheduledThreadPoolExecutor;
import edu.emory.mathcs.backport.java.util.concurrent.ThreadFactory;
import edu.emory.mathcs.backport.java.util.concurrent.TimeUnit;
import edu.emory.mathcs.backport.java.util.concurrent.atomic.AtomicInteger;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 任务调度管理器.
 * 
 * 
 */
public class Scheduler extends SimpleService {
	
	private static final Log log = LogFactory.getLog(Scheduler.class);
	
	/* 定时任务线程池 */
	private ScheduledThreadPoolExecutor clockDaemon;

	/* 定时任务票据，用于取消定时任务 */
	private HashMap clockTickets = new HashMap();
	
	/* 定时任务信息 */
	private LinkedHashMap taskmap = new LinkedHashMap();
	
	/**
	 * Set once the pool exists. start checks it, so a restart after shutdown rebuilds the pool.
	 */
	private boolean inited = false;
	
	/* 基础线程池配置 */
	private int corePoolSize;
	
	private int keepAliveTime;
	
	private boolean allowCoreThreadTimeOut;
	
	//线程名称(前缀)
	private String threadName;
	
	public void init(){
		// Non-positive settings fall back to 5 core threads and a 60-second keep-alive.
		corePoolSize = corePoolSize > 0 ? corePoolSize : 5;
		keepAliveTime = keepAliveTime > 0 ? keepAliveTime : 60;
		
		if (threadName == null || threadName.length() <= 0){
			clockDaemon = new ScheduledThreadPoolExecutor(corePoolSize);
		} else {
			clockDaemon = new ScheduledThreadPoolExecutor(corePoolSize, new ThreadFactory() {
				final AtomicInteger threadNumber = new AtomicInteger(1);
		        public Thread newThread(Runnable runnable) {
		        	// Threads are daemons named from the configured prefix and a counter starting
		        	// at 1; the prefix clear gives clear-thread-1, then clear-thread-2.
		        	Thread thread = new Thread(runnable, threadName + "-thread-" + threadNumber.getAndIncrement());
		            thread.setDaemon(true);
		            return thread;
		        }				
			}); 
		}
		//设置线程参数
		clockDaemon.setKeepAliveTime(keepAliveTime, TimeUnit.SECONDS);
		clockDaemon.allowCoreThreadTimeOut(allowCoreThreadTimeOut);
		inited = true;
	}
	
	/**
	 * 启动定时任务管理器.
	 * 
	 * 
	 */
	public void start() {
		// tryStart fails when the service is already starting or running, so a second start
		// returns without touching the pool.
		if (! this.tryStart()){
			log.warn("服务" + this.getName() + "正在启动或已经处于运行状态，不重新启动。");
			return;
		}
		if (log.isInfoEnabled()) {
			log.info("启动定时任务管理器");
		}
		if (! inited) {
			init();
		}
		setRunning();
	}
	
	/**
	 * 停止定时任务管理器.
	 * 
	 * 
	 */
	public void stop() {
		if (log.isInfoEnabled()) {
			log.info("关闭定时任务管理器");
		}
		shutdown();
		setDone();
	}
	
	/**
	 * 关闭定时任务线程池.
	 * 
	 * 
	 */
	public synchronized void shutdown(){
		cancelAllTask();
		clockDaemon.shutdownNow();
		inited = false;
	}
	
	/**
	 * 添加任务.
	 * 
	 * @param task
	 * 
	 * 
	 */
	public synchronized void addTask(Task task){
		checkStatus();
		// The LinkedHashMap keeps insertion order, which excuteAllTask follows. Adding a task with
		// an existing id replaces the earlier entry but leaves any future already scheduled under
		// that id in place.
		taskmap.put(task.getId(), task);
	}

	/**
	 * 获取所有任务.
	 * 
	 * @return
	 * 
	 * 
	 */
	public synchronized Collection getAllTask(){
		// Returns a live view of the map's values, so tasks added later show up in it.
		return this.taskmap.values();
	}
	
	/**
	 * 判断任务是否启动.
	 * 
	 * @param taskId
	 * @return
	 * 
	 * 
	 */
	public synchronized boolean isTaskRunning(String taskId) {
		// True from scheduling until cancel or cancelAllTask removes the ticket, whether or not
		// the task is executing at that moment.
		return clockTickets.containsKey(taskId);
	}
	
	/**
	 * 取消任务.
	 * 
	 * @param task
	 * 
	 * 
	 */
	public synchronized void cancel(Task task){
		ScheduledFuture st = (ScheduledFuture)clockTickets.remove(task.getId());
		if (st != null){
			// Passing true interrupts an execution in progress; a task with no ticket is ignored.
			st.cancel(true);
		}
	}
	
	/**
	 * 取消任务
	 * 
	 * @param taskId
	 * 
	 * 
	 */
	public synchronized void cancel(String taskId){
		// An unknown id makes getTask throw IllegalArgumentException before anything is cancelled.
		Task task = getTask(taskId);
		cancel(task);
	}
	
	/**
	 * 取消所有定时任务.
	 * 
	 * 
	 */
	public synchronized void cancelAllTask(){
		Iterator itr = clockTickets.values().iterator();
		while (itr.hasNext()) {
			ScheduledFuture st = (ScheduledFuture)itr.next();
			if (st != null) {
				st.cancel(true);
			}
		}
		clockTickets.clear();
	}
	
	/**
	 * 执行任务.
	 * 
	 * @param taskId	任务ID
	 * 
	 * 
	 */
	public synchronized void excuteTask(String taskId){
		excuteTask(taskId, false);
	}
	
	/**
	 * 执行任务.
	 * 
	 * @param taskId	任务ID
	 * @param checkStartTag	检查启动标志
	 * 
	 * 
	 */
	public synchronized void excuteTask(String taskId, boolean checkStartTag){
		Task task = getTask(taskId);
		excuteTask(task, checkStartTag);
	}
	
	/**
	 * Called only from synchronized methods, so it runs under the scheduler's lock.
	 */
	private void excuteTask(Task task, boolean checkStartTag){
		checkStatus();
		// Only excuteAllTask passes true, so a task whose start flag is false is skipped there but
		// can still be started by id.
		if (checkStartTag && ! task.isStartInited()){
			log.warn("任务[" + task.getId() + "]启动标志设置为false，不启动。");
			return;
		}
		if (clockTickets.containsKey(task.getId())){
			log.warn("任务[" + task.getId() + "]已经处于运行状态。");
			return;
		}
		task.init();
		// Delay and period are both read as seconds. init runs first because it can change the
		// delay.
		ScheduledFuture sf = clockDaemon.scheduleAtFixedRate(task, task.getDelay(), task.getPeriod(), TimeUnit.SECONDS);
		clockTickets.put(task.getId(), sf);
		if (log.isInfoEnabled()){
			log.info("启动任务[" + task.toString() + "]");
		}		
	}
	
	/**
	 * 执行所有任务.
	 * 
	 * 
	 */
	public synchronized void excuteAllTask(){
		checkStatus();
		Iterator itr = taskmap.keySet().iterator();
		while (itr.hasNext()){
			String taskId = (String)itr.next();
			// Each id goes through the start-flag check, and tasks already scheduled are skipped
			// with a warning.
			excuteTask(taskId, true);
		}
	}

	private void checkStatus(){
		if (! isRunning()){
			throw new RuntimeException("任务管理器未处于运行状态");
		}
	}
	
	/**
	 * 获取任务.
	 * 
	 * @param taskId	任务ID
	 * @return
	 * 
	 * 
	 */
	public Task getTask(String taskId){
		Task task = (Task)taskmap.get(taskId);
		if (task == null){
			log.error("任务[" + taskId + "]未定义");
			throw new IllegalArgumentException("任务[" + taskId + "]未定义");
		}
		return task;
	}
	
	public boolean isAllowCoreThreadTimeOut() {
		return allowCoreThreadTimeOut;
	}

	public void setAllowCoreThreadTimeOut(boolean allowCoreThreadTimeOut) {
		this.allowCoreThreadTimeOut = allowCoreThreadTimeOut;
	}
	
	public HashMap getClockTickets() {
		return clockTickets;
	}

	public void setClockTickets(HashMap clockTickets) {
		this.clockTickets = clockTickets;
	}

	public int getCorePoolSize() {
		return corePoolSize;
	}
	
	public void setCorePoolSize(int corePoolSize) {
		this.corePoolSize = corePoolSize;
	}

	public int getKeepAliveTime() {
		return keepAliveTime;
	}

	public void setKeepAliveTime(int keepAliveTime) {
		this.keepAliveTime = keepAliveTime;
	}	

	public String getThreadName() {
		return threadName;
	}

	public void setThreadName(String threadName) {
		this.threadName = threadName;
	}	
}
