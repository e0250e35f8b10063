/*
 * Holds the settings of one directory-clearing component. read fills them from a configuration
 * node; the getters and setters expose them, and toString prints them on one tab-separated line.
 */
package cn.com.drabevia.server.component.config;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.ConfigurationException;

/**
 * <b>文件目录清理组件配置</b><br>
 * <p>
 */

public class ClearConfig extends BaseConfig
{
	private String id;
	private String dir;
	private int reserveTime;
	private String excuteTime;
	private int interval;
	/**
	 * Initialised to true, which is also read's default, so the value is true unless a setter or
	 * the file says otherwise.
	 */
	private boolean toStart=true;
	
	/**
	 * 读取配置
	 */
	public void read(Configuration config) throws ConfigurationException
	{
		// Keys are relative to the node given: "[@id]" is the id attribute, the rest are child
		// elements. dir has no default and stays null when missing; interval defaults to 86400,
		// which is 24*60*60.
		id=config.getString("[@id]");
		dir=config.getString("dir");
		reserveTime=config.getInt("reserveTime",7);
		excuteTime=config.getString("excuteTime","00:00:00");
		interval=config.getInt("interval",86400);
		toStart=config.getBoolean("toStart",true);
	}

	public String getDir()
	{
		return dir;
	}

	public void setDir(String dir)
	{
		this.dir = dir;
	}

	public String getExcuteTime()
	{
		return excuteTime;
	}

	public void setExcuteTime(String excuteTime)
	{
		this.excuteTime = excuteTime;
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public int getReserveTime()
	{
		return reserveTime;
	}

	public void setReserveTime(int reserveTime)
	{
		this.reserveTime = reserveTime;
	}
	
	public int getInterval()
	{
		return interval;
	}

	public void setInterval(int interval)
	{
		this.interval = interval;
	}

	public boolean isToStart()
	{
		return toStart;
	}

	public void setToStart(boolean toStart)
	{
		this.toStart = toStart;
	}

	public String toString()
	{
		// Example output: "[c1]:dir=/data", then tab-separated reserveTime=7, excuteTime=00:00:00,
		// interval=86400 and toStart=true.
		StringBuffer sb=new StringBuffer();
		sb.append("[" + id + "]:");
		sb.append("dir=" + dir);
		sb.append("\treserveTime=" + reserveTime);
		sb.append("\texcuteTime=" + excuteTime);
		sb.append("\tinterval=" + interval);
		sb.append("\ttoStart=" + toStart);
		return sb.toString();
	}
}
