/*
 * Loads a command registry from an XML file that maps trade codes to classes implementing Command.
 * Each constructor parses the file and calls read, and wraps any failure in a RuntimeException.
 * read resolves each class name with a package prefix and loads it with Class.forName. It checks
 * the class against Command and stores a CommandItem per trade code. createCmd and cmdDesc then
 * look items up by trade code.
 */
package cn.com.drabevia.server.component.config;

import cn.com.drabevia.server.base.Command;
import cn.com.drabevia.server.util.StringTool;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.HierarchicalConfiguration;
import org.apache.commons.configuration.XMLConfiguration;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <b>命令配置</b><br>
 * <p>
 */

public class CommandConfig extends BaseConfig
{
	private static final Log log=LogFactory.getLog(CommandConfig.class);
	/**
	 * Package prefix for entries without a package attribute; a clzPre element in the file
	 * replaces the constructor argument.
	 */
	private String clzPre;
	/**
	 * Maps trade code to CommandItem and is assigned only once read has finished.
	 */
	private Map commands;
	private boolean isCheck;
	
	public CommandConfig(String file,String clzPre)
	{
		// A null prefix becomes empty so that read can call length on it.
		if (clzPre==null)
			clzPre = "";
		try
		{
			this.clzPre=clzPre;
			XMLConfiguration config=new XMLConfiguration(file);
			read(config);
		}
		catch(ConfigurationException e)
		{
			log.error("加载配置文件失败:"+e.toString());
			throw new RuntimeException(e);
		}catch(Exception e)
		{
			log.error("加载命令配置文件异常。" + StringTool.getErrorStack(e));
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Leaves clzPre null until read, which falls back to the file's clzPre element or to "".
	 */
	public CommandConfig(String file)
	{
		try
		{
			XMLConfiguration config=new XMLConfiguration(file);
			read(config);
		}
		catch(ConfigurationException e)
		{
			log.error("加载配置文件失败:"+e.toString());
			throw new RuntimeException(e);
		}catch(Exception e)
		{
			log.error("加载命令配置文件异常。" + StringTool.getErrorStack(e));
			throw new RuntimeException(e);
		}
	}
	
	protected void read(Configuration config) throws ConfigurationException
	{
		Map tmpCmds=new HashMap();
		isCheck=config.getBoolean("isCheck",true);
		String pre=config.getString("clzPre");
		if (pre!=null)
			clzPre=pre;
		if (clzPre==null)
			clzPre="";
		// The cast requires a hierarchical configuration such as the XMLConfiguration the
		// constructors pass.
		List cfglst=((HierarchicalConfiguration)config).configurationsAt("commands.command");
		Iterator itr=cfglst.iterator();
		while(itr.hasNext())
		{
			HierarchicalConfiguration sub=(HierarchicalConfiguration)itr.next();
			
			String tradeCode=sub.getString("[@tradeCode]");
			this.checkStrPpsIsNull(tradeCode, "未设置tradeCode属性");
			
			String clzName=sub.getString("[@class]");
			this.checkStrPpsIsNull(clzName, "未设置class属性");
			
			String clzpkg=sub.getString("[@package]");
			// The package attribute wins over the prefix, and a dot is appended when missing.
			// Example: prefix "a.b" with class "Foo" loads "a.b.Foo"; an empty prefix loads plain
			// "Foo".
			if (clzpkg==null || clzpkg.length()==0)
				clzpkg=clzPre;
			if (clzpkg.length()>0 && !clzpkg.endsWith("."))
				clzpkg+=".";
			Class cmdClz=null;
			try
			{
				// A class that cannot be found always aborts loading, whatever isCheck is set to.
				cmdClz=Class.forName(clzpkg+clzName);
			}catch(ClassNotFoundException e)
			{
				log.error("未找到类[" + clzName + "]",e);
				throw new ConfigurationException(e);
			}
			if(!Command.class.isAssignableFrom(cmdClz))
			{
				log.error("参数错误:类[" + clzName + "]接口不匹配");
				// With isCheck false, a non-Command class is logged and skipped instead of
				// aborting the load.
				if (isCheck)
					throw new ConfigurationException("参数错误:类[" + clzName + "]接口不匹配");
				else continue;
			}
			
			String desc=sub.getString("[@desc]");
			if(desc==null || desc.length()==0)
			{
				// Falls back to the class attribute as written, without the package.
				desc=clzName;
			}
			CommandItem item=new CommandItem(tradeCode, cmdClz, desc);
			// Duplicates only warn; put keeps the later entry for that trade code.
			if (tmpCmds.containsKey(item.getTradeCode()))
				log.warn("交易代码[" + tradeCode + "重复!");
			tmpCmds.put(item.getTradeCode(), item);
			
			if(log.isInfoEnabled())
			{
				log.info("加载命令:" +
						"交易代码=[" + tradeCode + "]," +
						"类名=[" + cmdClz.getName() + "], " +
						"描述=[" + desc + "]");
			}
		}
		// The map is built aside and assigned at the end, so an exception partway through leaves
		// the previous map in place.
		commands=tmpCmds;
	}
	
	/**
	 * 创建命令实例
	 * @param tradeCode
	 * @return
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 */
	public Command createCmd(String tradeCode) throws InstantiationException,IllegalAccessException
	{
		// Returns null for an unknown code; otherwise creates a new instance on each call through
		// the class's no-argument constructor.
		CommandItem item=(CommandItem)commands.get(tradeCode);
		if(item==null)
		{
			return null;
		}
		return (Command)item.getCmdClz().newInstance();
	}
	
	/**
	 * 根据交易代码得到命令描述
	 * @param tradeCode 交易代码
	 * @return
	 */
	public String cmdDesc(String tradeCode)
	{
		CommandItem item=(CommandItem)commands.get(tradeCode);
		if(item==null)
		{
			return null;
		}
		return item.getDesc();
	}
	
	/**
	 * 命令项
	 *
	 */
	static class CommandItem
	{
		private String tradeCode;
		private Class cmdClz;
		private String desc;
		/**
		 * Immutable in practice here: read creates one item per entry and nothing in this class
		 * calls its setters.
		 */
		public CommandItem(String tradeCode, Class cmdClz, String desc)
		{
			super();
			this.tradeCode = tradeCode;
			this.cmdClz = cmdClz;
			this.desc = desc;
		}
		public Class getCmdClz()
		{
			return cmdClz;
		}
		public void setCmdClz(Class cmdClz)
		{
			this.cmdClz = cmdClz;
		}
		public String getDesc()
		{
			return desc;
		}
		public void setDesc(String desc)
		{
			this.desc = desc;
		}
		public String getTradeCode()
		{
			return tradeCode;
		}
		public void setTradeCode(String tradeCode)
		{
			this.tradeCode = tradeCode;
		}
	}

	public String getClzPre()
	{
		return clzPre;
	}

	public void setClzPre(String clzPre)
	{
		this.clzPre = clzPre;
	}

	public boolean isCheck()
	{
		return isCheck;
	}

	public void setCheck(boolean isCheck)
	{
		this.isCheck = isCheck;
	}

	public String toString()
	{
		StringBuffer sb=new StringBuffer();
		sb.append("clzPre=" + clzPre);
		sb.append("\tisCheck=" + isCheck);
		// Count is the number of distinct trade codes after duplicates are merged.
		sb.append("\tcount=" + commands.size());
		return sb.toString();
	}
	
	public static void main(String args[])
	{
		// Loads a relative configuration path with an empty prefix, so any load error surfaces as
		// a RuntimeException.
		String filepath = "configuration/command.xml";
		new CommandConfig(filepath,"");
	}
}
