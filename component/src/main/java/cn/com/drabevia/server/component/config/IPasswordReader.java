package cn.com.drabevia.server.component.config;

/**
 * <b>口令读解接口</b><br>
 * <p>
 * 口令读解需要的口令提供接口 
 */

public interface IPasswordReader
{
	/**
	 * 读取口令
	 * @param key 口令标识
	 * @return
	 */
	public String read(String key);
	
	/**
	 * 写入口令
	 * @param key 口令标识
	 * @return
	 */
	public String write(String key);
}
