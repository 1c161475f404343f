/*
 * Process-wide string-keyed map that hands objects to components given only a key, such as an
 * activity receiving an ad id extra. The holder class creates the single instance on first use,
 * and putting an existing key overwrites its value.
 */
package com.ads.mediation;

import java.util.HashMap;

public class ObjectRegistry {
	private HashMap<String, Object> values;

	private static class RegistryHolder{
		private static ObjectRegistry instance = new ObjectRegistry();
	}

	private ObjectRegistry(){
		values = new HashMap<String, Object>();
	}

	public static ObjectRegistry getInstance(){
		return RegistryHolder.instance;
	}

	public void put(String key, Object value){
		values.put(key, value);
	}

	public Object get(String key){
		return  values.get(key);
	}

	public void remove(String key){
		values.remove(key);
	}
}
