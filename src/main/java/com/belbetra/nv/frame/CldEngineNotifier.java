package com.belbetra.nv.frame;

import com.belbetra.log.CldLog;

import java.util.Iterator;
import java.util.Vector;

public class CldEngineNotifier {
	private Vector<ICldEngineMsgListener> listeners = new Vector<ICldEngineMsgListener>();
	private Object lock = new Object();

	/**
	 * 注册监听器
	 * 
	 * @param listener
	 *            监听器
	 */
	void registListener(ICldEngineMsgListener listener) {
		synchronized (lock) {
			if (listener != null) {
				// Duplicates are not filtered, so a listener added twice gets every message twice.
				// Removing it drops only one occurrence.
				listeners.add(listener);
				CldLog.log("CldEngineNotifier", "registListener");
			}
		}
	}

	void removeListener(ICldEngineMsgListener listener) {
		synchronized (lock) {
			if (listener != null) {
				listeners.remove(listener);
				CldLog.log("CldEngineNotifier", "removeListener");
			}
		}
	}

	/**
	 * 引擎发送消息的方法
	 * 
	 * @param msgId
	 *            消息Id
	 * @param paramInt1
	 *            参数一
	 * @param paramInt2
	 *            参数二
	 */
	public void dispatchMessage(final int msgId, final int paramInt1,
			final int paramInt2) {
		// Dispatch holds the same lock as register and remove, so the list cannot change from
		// another thread during iteration. An exception from a listener is only printed, and
		// delivery continues to the rest of the list.
		synchronized (lock) {
			if (listeners != null && listeners.size() != 0) {
				Iterator<ICldEngineMsgListener> iterator = new Vector<ICldEngineMsgListener>(
						listeners).iterator();
				while (iterator.hasNext()) {
					ICldEngineMsgListener listener = iterator.next();
					try {
						// Listeners are called in registration order, and only for ids their
						// isNeedHandle accepts.
						if (listener.isNeedHandle(msgId)) {
							listener.onMessageReceive(msgId, paramInt1,
									paramInt2);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
