/*
 * Writes Android log messages under one fixed tag and prefixes each with the calling thread, file,
 * line and method, found by walking the current stack. getInstance lazily creates a single logger
 * named with PREFIX, so a typical line reads "@shipmate@ [ main: Foo.java:42 onCreate ] - text".
 * The level methods all share one shape and log only while DEBUG is true.
 */
package cn.sydazo.fanli.common.tools;

import android.util.Log;

import java.util.Hashtable;

public class Logger 
{
	private static final boolean DEBUG = true;
	private static final String PREFIX = "@shipmate@ ";
	private static final int level = Log.VERBOSE;
	private static Logger instance;
	public static final String TAG = "shipmate---------------";
	private static Hashtable<String, Logger> loggers = new Hashtable<String, Logger>();
	private String name;

	private static Logger getLogger(String name) 
	{
		Logger logger = loggers.get(name);
		if (logger == null) 
		{
			logger = new Logger(name);
			loggers.put(name, logger);
		}
		return logger;
	}

	@SuppressWarnings("rawtypes")
	private Logger(String name) 
	{
		this.name = name;
	}
	
	public static Logger getInstance()
	{
		if(instance==null)
		{
			instance = new Logger(PREFIX);
		}
		return instance;
	}


	/**
	 * The first frame that is not native, not in Thread and not in this class is taken as the
	 * caller. If every frame is skipped, the result is null and callers log the bare message.
	 */
	private String getCallerInfo() 
	{
		String info = null;
		StackTraceElement elements[] = Thread.currentThread().getStackTrace();

		if (elements != null) 
		{
			for (StackTraceElement element : elements) 
			{
				if (element.isNativeMethod())
					continue;

				if (element.getClassName().equals(Thread.class.getName()))
					continue;

				if (element.getClassName().equals(getClass().getName()))
					continue;

				info = name + "[ " + Thread.currentThread().getName() + ": "
						+ element.getFileName() + ":"
						+ element.getLineNumber() + " " + element.getMethodName()
						+ " ]";
				return info;
			}
		}
		return info;
	}

	
	public void info(Object message) 
	{
		if (DEBUG) 
		{
			String info = getCallerInfo();
			if (info != null) 
			{
				Log.i(TAG, info + " - " + message);
			}
			else 
			{
				Log.i(TAG, message.toString());
			}
		}
	}
	
	public void debug(Object message) 
	{
		if (DEBUG) 
		{
			String info = getCallerInfo();
			if (info != null) 
			{
				Log.d(TAG, info + " - " + message);
			} 
			else 
			{
				Log.d(TAG, message.toString());
			}
		}
	}
	
	public void verbose(Object message) 
	{
		if (DEBUG) 
		{
			String info = getCallerInfo();
			if (info != null) 
			{
				Log.v(TAG, info + " - " + message);
			} 
			else 
			{
				Log.v(TAG, message.toString());
			}
		}
	}

	public void warn(Object message) 
	{
		if (DEBUG) 
		{
			String info = getCallerInfo();
			if (info != null) 
			{
				Log.w(TAG, info + " - " + message);
			}
			else 
			{
				Log.w(TAG, message.toString());
			}
		}
	}

	public void error(Object message) 
	{
		if (DEBUG) 
		{
			String info = getCallerInfo();
			if (info != null) 
			{
				Log.e(TAG, info + " - " + message);
			}
			else 
			{
				Log.e(TAG, message.toString());
			}
		}
	}

	/**
	 * Unlike the level methods, this method and logError ignore DEBUG and always log.
	 */
	public void logException(Exception e) 
	{
		Log.e(TAG, "error", e);
	}

	public void logError(String label, Throwable e) 
	{
		String info = getCallerInfo();
		// When no caller frame is found, info is null and shows up as the text "null" after the
		// name.
		Log.e(TAG, "{Thread:" + Thread.currentThread().getName() + "}["
				+ name + info + ":] " + label + "\n", e);
	}
}
