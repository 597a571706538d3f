/*
 * Tracks a two-step back press: doExitInOneSecond records the time, and isExit is true for under
 * 1000 ms after it, measured on the elapsed-time clock, which system clock changes do not affect.
 */
package com.belrerex.tucao.util;

import android.os.SystemClock;

/**
 * 再按一次退出：doExitInOneSecond后一秒内isExit为true
 */
public class ExitUtil {

	private long exitTime;

	public boolean isExit() {
		return SystemClock.elapsedRealtime() - exitTime < 1000;
	}

	public void doExitInOneSecond() {
		exitTime = SystemClock.elapsedRealtime();
	}
}
