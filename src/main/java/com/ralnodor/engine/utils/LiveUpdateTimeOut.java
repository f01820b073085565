/*
 * A timer task whose run does nothing when it fires.
 */
package com.ralnodor.engine.utils;

import java.util.TimerTask;

public class LiveUpdateTimeOut extends TimerTask
{
	@Override
	public void run() 
	{
	}
}
