package com.tencent.stat;

/**
 * Stand-in for Tencent MTA: the statistics settings, kept as they are set.
 */
public class StatConfig {
	private static boolean sDebugEnable = false;
	private static boolean sAutoExceptionCaught = false;
	private static StatReportStrategy sStrategy = StatReportStrategy.APP_LAUNCH;
	
	public static void setDebugEnable(boolean enable) {
		sDebugEnable = enable;
	}
	
	public static void setAutoExceptionCaught(boolean enable) {
		sAutoExceptionCaught = enable;
	}
	
	public static void setStatSendStrategy(StatReportStrategy strategy) {
		sStrategy = strategy;
	}
}
