package com.tencent.stat;

/**
 * Stand-in for Tencent MTA: when queued statistics are sent.
 */
public enum StatReportStrategy {
	APP_LAUNCH
}
