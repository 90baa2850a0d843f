package com.vallanix.hudapp.exceptions;

/**
 * Base of the app's uncaught-exception handlers: lets the subclass record the crash, then hands
 * it on to the handler that was installed before the app's own (the system's), which ends the
 * process.
 */
public abstract class BaseExceptionHandler implements Thread.UncaughtExceptionHandler {
	private final Thread.UncaughtExceptionHandler mDefaultHandler;

	public BaseExceptionHandler() {
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// Never chain to another of the app's handlers, or the crash would be recorded twice.
		if (handler instanceof BaseExceptionHandler) {
			handler = ((BaseExceptionHandler) handler).mDefaultHandler;
		}
		mDefaultHandler = handler;
	}

	/**
	 * Records the crash. Returns true when it was recorded.
	 */
	public abstract boolean handleException(Thread thread, Throwable ex);

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		handleException(thread, ex);
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		} else {
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}
}
