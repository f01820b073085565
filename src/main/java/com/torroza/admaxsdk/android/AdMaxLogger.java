package com.torroza.admaxsdk.android;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/*
 * AdMax Logger. 
 * 
 * Messages go to the Android log under the "Admax SDK" tag and, optionally, to a log file.
 * 
 * AdMax Android SDK start logging after AdMaxView initialized. first call should initialize the logger resources.
 */
public class AdMaxLogger {
	
	private static Logger _logger = null;
	private static boolean enable = false;
	private static boolean writeEnable = false;
	
	/**
	 * loglevelEnabled turns logging on; if writeToFileEnabled is true as well,
	 * the log info is also written to the target file.
	 */
	public static void init(Context context, boolean loglevelEnabled, boolean writeToFileEnabled){
		// getFilesDir() is called before the enable check, so a null context throws even when
		// logging is turned off.
		String directory = context.getFilesDir().getAbsolutePath();
		enable = loglevelEnabled;
		writeEnable = writeToFileEnabled;
		if(enable){
			try{
				// The Logger is created once and reused; a later init call with logging disabled
				// leaves it in place.
				if(_logger == null)
					_logger = Logger.getLogger("adMax");
				if(writeToFileEnabled){
					// Each init call with file output on adds one more FileHandler, so repeated
					// calls write every record once per handler. The pattern rotates over 2 files
					// of about 1000 bytes each.
					FileHandler filehandler = new FileHandler(directory + "/adMax.log", 1000, 2);
					_logger.addHandler(filehandler);
				}
			}
			catch (IOException e) {
				Log.e(AdMaxLogger.class.getName(), "Could not create log file");
			}
		}
	}
	
	/**
	 * 
	 * log the msg to the adMax log.
	 * 
	 * @param msg the log message to be added
	 */
	public static void log(String msg){
		if(enable){
			// Android output also depends on the system log level set for the SDK_LOG tag.
			if(Log.isLoggable(Constants.SDK_LOG, Log.INFO)){
				Log.i(Constants.SDK_LOG, msg);
			}
		}
		// File output is independent of the enable flag and only needs a logger and writeEnable.
		if(_logger != null && writeEnable){
			Level level = Level.INFO;
			LogRecord record = new LogRecord(level, msg);
			_logger.log(record);			
		}
	}
}
