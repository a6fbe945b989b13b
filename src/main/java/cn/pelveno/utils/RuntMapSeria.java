/*
 * Wraps a map so it can be passed where a Serializable is required; get and getMap read it
 * directly.
 */
package cn.pelveno.utils;

import java.io.Serializable;
import java.util.Map;

public class RuntMapSeria implements Serializable {
	Map<String, Object> map;

	public RuntMapSeria(Map<String, Object> map) {
		this.map = map;
	}

	public Object get(String key) {
		return map.get(key);
	}

	public Map<String, Object> getMap() {
		return map;
	}
}
