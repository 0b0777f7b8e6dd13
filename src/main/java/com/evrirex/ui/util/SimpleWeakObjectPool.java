/*
 * Keeps up to size objects behind weak references as a stack: put pushes a new WeakReference onto
 * the next slot, and get pops the top slot, so the object put most recently comes back first.
 * curPointer is the index of the top slot and is -1 when the pool is empty. get, put and clearPool
 * synchronize on the pool instance.
 */
package com.evrirex.ui.util;

import java.lang.ref.WeakReference;
import java.lang.reflect.Array;

/**
 * 弱引用对象池
 */
public final class SimpleWeakObjectPool<T> {
		
	// 对象池
	private WeakReference<T>[] objsPool;
	
	// 当前对象池的指针
	private int curPointer = -1;
	
	private int size;
	
	public SimpleWeakObjectPool(int size) {
		this.size = size;
		objsPool = (WeakReference<T>[]) Array.newInstance(WeakReference.class, size);
	}
	
	public SimpleWeakObjectPool() {
		this(5);
	}
	
	/**
	 * 从池中获取缓存的对象
	 * @return 弱引用的对象缓存
	 */
	public synchronized T get() {
		if (curPointer == -1 || curPointer > objsPool.length)
			return null;
		
		// 获取当前指针的弱引用对象
		T t = objsPool[curPointer].get(); 
		// The slot is emptied even when the collector has already cleared the referent, so get can
		// return null while the pointer still moves back one place.
		objsPool[curPointer] = null;
		
		// 指针后退一格
		curPointer--;
		return t;
	}
	
	public synchronized boolean put(T t) {
		// Once curPointer reaches the last index (4 with the default size of 5), put returns false
		// and the object is not stored.
		if (curPointer != -1 && curPointer >= objsPool.length - 1)
			return false; 
		
		// 指针向前一格
		curPointer++;
		
		// 将该对象创建为弱引用
		objsPool[curPointer] =  new WeakReference<T>(t);
		return true;
	}
	
	/**
	 * 清空对象池
	 */
	public synchronized void clearPool() {
		for (int i = 0, size = objsPool.length; i < size; i++) {
			if (objsPool[i] != null) {
				objsPool[i].clear();
			}
			objsPool[i] = null;
		}
		curPointer = -1;
	}
	
	/**
	 * 获取对象池的大小 
	 */
	public int size() {
		return objsPool == null ? 0 : objsPool.length;
	}

}
