package cn.com.brivotia.keytool.crypto.util;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fixed-size map that evicts in insertion order once full; a maxCacheSize of 0 means no limit.
 */
public class Cache {
	/**
	 * 底层映射表
	 */
	protected HashMap cache = new HashMap();
	/**
	 * 映射表的键集合，保存有映射表的所有键
	 */
	protected ArrayList keys = new ArrayList();
	/**
	 * 缓存的最大存储量
	 */
	protected int maxCacheSize = 100;
	/**
	 * 当前缓存的存储量
	 */
	protected int cached = 0;

	public Cache() {
	}

	/**
	 * 构造函数，指定最大缓存存储数量
	 * @param maxCacheSize
	 */
	public Cache(int maxCacheSize) {
		this.maxCacheSize = maxCacheSize;
	}

	/**
	 * 获取最大缓存存储数量
	 * @return
	 */
	public int getMaxCacheSize() {
		return maxCacheSize;
	}

	/**
	 * 设置最大缓存存储数量
	 * @param maxCacheSize
	 */
	public void setMaxCacheSize(int maxCacheSize) {
		this.maxCacheSize = maxCacheSize;
	}

	/**
	 * 获取密钥的缓存内容
	 * @param key 密钥
	 * @return 对应的缓存内容
	 */
	public synchronized Object get(Object key) {
		return cache.get(key);
	}

	/**
	 * 将密钥的缓存内容放入缓存中
	 * @param key 密钥
	 * @param value 对应的缓存内容
	 */
	public synchronized void put(Object key, Object value) {
		if (cache.containsKey(key)) {// 若密钥存在，则替换内容即可，避免再次添加密钥的问题
			cache.put(key, value);
		} else {// 若密钥不存在，则同时添加密钥和内容
			// With a limit of 2, putting A, B then C drops A; replacing an existing key never
			// changes its place in that order.
			if (maxCacheSize != 0
					&& cached >= maxCacheSize) {// 若缓存已满，则清除最早加入的一对数据
				// 若maxCacheSize为0，则表示无最大缓存限制，不执行此清除；无限制时放入的键未记录，键表为空时从映射表中任取一个清除
				Object tbmKey = keys.isEmpty() ? cache.keySet().iterator().next() : keys.remove(0);
				cache.remove(tbmKey);
				cached--;
			}
			cache.put(key, value);
			if (maxCacheSize != 0) {// 若无最大缓存限制，则不存储密钥以节省空间
				keys.add(key);
			}
			cached++;
		}
	}
}
