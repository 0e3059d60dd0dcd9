// 替身: 平台分布式缓存, 经 Jedis 读本机 Redis
package com.yqbsoft.laser.service.esb.core.cache.dis;

import java.util.Map;

import redis.clients.jedis.Jedis;

public class DisUtil {

	public static Map<String, String> getMapAll(String key) {
		try (Jedis jedis = new Jedis("localhost", 6379)) {
			return jedis.hgetAll(key);
		}
	}
}
