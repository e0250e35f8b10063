/*
 * Deletes old files under a configured temporary directory on a daily schedule. init turns the
 * HH:mm:ss exctime into a delay, in seconds, until its next occurrence and sets the log prefix
 * from the task id. Scheduler calls init before each scheduleAtFixedRate, so the delay is
 * recomputed from the current clock every time the task is scheduled. dorun computes a cutoff
 * fileReserveTime days before now and passes it, with the directory, to FileTool.clearFile.
 */
package cn.com.drabevia.server.thread;

import cn.com.drabevia.server.base.SessionContext;
import cn.com.drabevia.server.base.Task;
import cn.com.drabevia.server.util.FileTool;

import java.io.File;
import java.util.Calendar;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 临时文件清理任务.
 * 
 * 
 */
public class ClearTask extends Task {
	
	private static final Log log = LogFactory.getLog(ClearTask.class);
	
	private String tmpdir;		//临时文件目录
	
	private int fileReserveTime; //保留时间（天）
	
	//清理时间，格式：HH:mm:ss
	//注意：这里是每天的清理时间；每次重新启动任务，将按照配置设定重新计时
	private String exctime;
	
	public void init(){
		if (exctime != null && exctime.length() > 0) {
			try {
				String[] values = exctime.split(":");
				// A value without exactly three colon-separated parts, or with a non-numeric part
				// (caught below), only logs a warning and leaves the delay as it was.
				if (values.length != 3){
					log.warn("清理时间设置不正确：[" + exctime + "],将忽略此值。");
				} else {
					int hour = Integer.parseInt(values[0]);
					int min = Integer.parseInt(values[1]);
					int snd = Integer.parseInt(values[2]);
					
					Calendar cal = Calendar.getInstance();
					cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), hour, min, snd);
					//如果设定的时间已经过去，则在设定的时间加上一天
					if (cal.before(Calendar.getInstance())){
						cal.add(Calendar.DAY_OF_MONTH, 1);
					}
					//从现在到第一次执行之间的时间间隔
					long dest = cal.getTimeInMillis();
					long cur = Calendar.getInstance().getTimeInMillis();

					setDelay((int)(dest - cur) / 1000);
				}
			} catch (NumberFormatException e) {
				log.warn("清理时间设置不正确：[" + exctime + "],将忽略此值。");
			}
		}
		//使用任务ID作为日志前缀
		if (getId() == null) {
			setPrelog("[");
		} else {
			setPrelog("[" + getId() + "-");
		}
	}
	
	/**
	 * @see cn.com.drabevia.server.base.Task#dorun(cn.com.drabevia.server.base.SessionContext)
	 */
	public void dorun(final SessionContext ctx) throws Exception {
		Calendar calInit = Calendar.getInstance();
		if (log.isInfoEnabled()) {
			log.info("开始清理临时文件...");
		}
		long timebefore = System.currentTimeMillis();
		// One day is 86400000 ms. A fileReserveTime of 3 puts the cutoff 259200000 ms before now,
		// and 0 puts it at the current instant.
		long time = timebefore - 86400000L * fileReserveTime;
		File root = new File(tmpdir);
		FileTool.clearFile(root, time, true);
		if (log.isInfoEnabled()) {
			Calendar calEnd = Calendar.getInstance();
			log.info("清理临时文件结束。用时(毫秒):" + (calEnd.getTimeInMillis() - calInit.getTimeInMillis()));
		}
	}

	public int getFileReserveTime() {
		return fileReserveTime;
	}

	public void setFileReserveTime(int fileReserveTime) {
		this.fileReserveTime = fileReserveTime;
	}

	public String getTmpdir() {
		return tmpdir;
	}

	public void setTmpdir(String tmpdir) {
		this.tmpdir = tmpdir;
	}

	public String getExctime() {
		return exctime;
	}

	public void setExctime(String exctime) {
		this.exctime = exctime;
	}
}
