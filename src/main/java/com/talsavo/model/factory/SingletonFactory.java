/*
 * Keeps one shared registry of objects grouped first by class and then by string key, reached
 * through a single factory instance built in the static block. An existing entry always wins a
 * lookup; otherwise a non-null candidate passed in is stored and returned, so the first object
 * registered for a class and key stays until it is removed. Objects can be removed by class and
 * key, by value among entries of their runtime class, per class, or all at once. Every instance
 * method is synchronized on the one factory object.
 */
package com.talsavo.model.factory;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

//单例创建工厂类
public class SingletonFactory {
	
	/**
	 * The inner map for a class is created on the first lookup for that class, even when nothing
	 * is stored, and only clearInstance or clearAllInstance drop it.
	 */
	protected static Map<Class<?>, Map<String, Object>> singleInstanceMap;
	
	protected static SingletonFactory singleInstance;
	
	static {
		singleInstanceMap = new HashMap<Class<?>, Map<String, Object>>();
		singleInstance = new SingletonFactory();
	}
	
	/**
	 * 不允许在外部实例化
	 */
	private SingletonFactory() {

	}
	
	/**
	 * 返回单例工厂对象
	 * @return
	 */
	public static SingletonFactory getInstance() {
		return singleInstance;
	}
	
	/**
	 * 同步获取唯一类对象(获取不到返回null)
	 * @param clazz
	 * @param key
	 * @return
	 */
	public synchronized Object getInstance(Class<?> clazz, String key) {
		return getInstance(clazz, key, null);
	}
	
	/**
	 * 同步获取唯一类对象(当获取不到，新对象不为空并且SingletonFactory类未初始化，不会置入Map)
	 * @param clazz
	 * @param key
	 * @param newInstance
	 * @return
	 */
	public synchronized Object getInstance(Class<?> clazz, String key, Object newInstance) {
		Map<String, Object> instanceMap = singleInstanceMap.get(clazz);
		if (instanceMap == null) {
			instanceMap = new HashMap<String, Object>();
			singleInstanceMap.put(clazz, instanceMap);
		}
		Object object = instanceMap.get(key);
		if (object == null) {
			if (SingletonFactory.singleInstance == null) {
				object = null;
			} else {
				object = newInstance;
				if (object != null) 
					instanceMap.put(key, object);
			}
		}
		return object;
	}
	
	/**
	 * 移走对象
	 * @param clazz
	 * @param key
	 */
	public synchronized void removeInstance(Class<?> clazz, String key) {
		Map<String, Object> instanceMap = singleInstanceMap.get(clazz);
		if (instanceMap != null) {
			instanceMap.remove(key);
		}
	}
	
	/**
	 * 移走对象
	 * @param collection
	 */
	public synchronized void removeInstance(Collection<?> collection) {
		if (collection != null) {
			for (Object obj: collection) {
				// The lookup uses the element's runtime class, so an object registered under a
				// superclass or interface key is not found here, and values().remove drops one
				// matching entry per element.
				Map<String, Object> instanceMap = singleInstanceMap.get(obj.getClass());
				if (instanceMap != null) {
					instanceMap.values().remove(obj);
				}				
			}
		}
	}
	
	/**
	 * 移走对象
	 * @param object
	 */
	public synchronized void removeInstance(Object ... object) {
		if (object != null) {
			removeInstance(Arrays.asList(object));
		}
	}
	
	/**
	 * 清除所有类对象
	 * @param clazz
	 */
	public synchronized void clearInstance(Class<?> clazz) {
		singleInstanceMap.remove(clazz);
	}
	
	/**
	 *  清除所有对象
	 */
	public synchronized void clearAllInstance() {
		singleInstanceMap.clear();
	}
	
}
