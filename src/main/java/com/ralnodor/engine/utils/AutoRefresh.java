/*
 * Reads a page's XML root for a liveUpdate or autoRefreshPage element and keeps one repeating task
 * on a shared timer that either sends a live-update request or reloads a URL. The static fields
 * currentTask and isSuspended are shared by every method, and each new task's constructor cancels
 * its predecessor, so creating a task replaces the old one. suspend cancels the task but keeps it
 * in currentTask, so resume and reschedule can rebuild it from its url and period. A liveUpdate
 * element wins over autoRefreshPage, and a page with neither cancels refreshing.
 */
package com.ralnodor.engine.utils;

import android.util.Log;
import android.view.View;

import com.ralnodor.engine.AndroidEngine;
import com.ralnodor.engine.components.BaseLinearLayout;
import com.ralnodor.engine.connection.request.LiveUpdateRequest;
import com.ralnodor.engine.connection.request.URLRequestTask;

import java.util.Timer;
import java.util.TimerTask;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AutoRefresh
{
	/**
	 * A daemon timer, so it does not keep the process alive, shared by every task this class
	 * creates.
	 */
	private static final Timer refreshTimer = new Timer(true);
	private static AutoRefreshTask currentTask = null;
	private static boolean isSuspended = false;
	
	public static void init(Element e)
	{
		String url = null;
		
		NodeList nodes = e.getElementsByTagName("liveUpdate");
		
		if(nodes.getLength() > 0)
		{
			Element liveUpdateNode = (Element)nodes.item(0);

			String refreshInterval = liveUpdateNode.getAttribute("timeOut");
			url = liveUpdateNode.getAttribute("url");

			// Defaults to 60 seconds when the attribute is missing or blank; a non-numeric value
			// throws NumberFormatException out of init.
			int refreshTime = 60;
			if(null != refreshInterval && !"".equals(refreshInterval.trim()))
			{
				refreshTime = Integer.parseInt(refreshInterval);
			}

			// Delay equals period here, but the live-update constructor ignores delay and fires at
			// once.
			schedule(true, url, refreshTime, refreshTime);
		}
		else
		{
			nodes = e.getElementsByTagName("autoRefreshPage");

			if(nodes.getLength() > 0)
			{
				Element autoRefreshNode = (Element)nodes.item(0);
				if(autoRefreshNode != null)
				{
					// A child link's href takes precedence over the element's own url attribute.
					Element link = XMLUtils.getChild(autoRefreshNode, "a");
					
					if(link != null) 
					{
						url = link.getAttribute("href");
					}
					else
					{
						url = autoRefreshNode.getAttribute("url");
					}
					
					String refreshInterval = autoRefreshNode.getAttribute("refresh_time");
	
					int refreshTime = 60;
					if(null != refreshInterval && !"".equals(refreshInterval.trim()))
					{
						refreshTime = Integer.parseInt(refreshInterval);
					}
	
					schedule(false, url, refreshTime, refreshTime);
				}
			}
			else
			{
				cancel();
			}
		}
	}
	
	public static void reschedule()
	{
		if(!isSuspended && currentTask != null)
		{
			System.out.println("Rescheduling auto refresh to " + currentTask.period);
			// The first run waits the period but at least 30 seconds; for example, period 10 gives
			// a 30 s delay, then every 10 s (live updates still start at once).
			currentTask = new AutoRefreshTask(currentTask, Math.max(currentTask.period, 30));
		}
	}
	
	public static void suspend()
	{
		if(currentTask != null)
		{
			currentTask.cancel();
			// The flag is set only when a task exists; while it is set, schedule and reschedule do
			// nothing.
			isSuspended = true;
		}
	}
	
	public static void resume()
	{
		if(currentTask != null)
		{
			// Delay 0 fires at once, though run still skips it if a period has not passed since
			// the last run.
			currentTask = new AutoRefreshTask(currentTask, 0);
		}
		isSuspended = false;
	}
	
	public static void schedule(boolean isLiveUpdate, String url, int delay, int period)
	{
		if(!isSuspended)
		{
			System.out.println("Scheduling auto refresh " + isLiveUpdate);
			currentTask = new AutoRefreshTask(isLiveUpdate, url, delay, period);
		}
	}
	
	public static void cancel()
	{
		if(currentTask != null)
		{
			System.out.println("Cancelling auto refresh" + currentTask.isliveUpdate);
			currentTask.cancel();
			// Removes cancelled tasks from the timer's queue.
			refreshTimer.purge();
			currentTask = null;
			isSuspended = false;
		}
	}
	
	private static class AutoRefreshTask extends TimerTask
	{
		/**
		 * Static, so a replacement task inherits the previous task's last run time and URL.
		 */
		private static long lastRun = 0;
		private static String lastUpdateUrl = null;
		
		final boolean isliveUpdate;
		protected final String url;
		protected final int period;
		
		private AutoRefreshTask(boolean isliveUpdate, String url, int delay, int interval)
		{
			this.isliveUpdate = isliveUpdate;
			this.url = url;
			this.period = interval;
			
			// The caller assigns currentTask only after this constructor returns, so this still
			// refers to the task being replaced.
			if(currentTask != null)
			{
				currentTask.cancel();
				refreshTimer.purge();
			}
			
			if(isliveUpdate)
			{
				lastRun = 0;
				// Seconds become milliseconds; an interval of 0 or less makes Timer.schedule throw
				// IllegalArgumentException.
				refreshTimer.schedule(this, 0, interval * 1000);
			}
			else
			{
				refreshTimer.schedule(this, delay * 1000, interval * 1000);
			}
		}
		
		private AutoRefreshTask(AutoRefreshTask prevTask, int delay)
		{
			this(prevTask.isliveUpdate, prevTask.url, delay, prevTask.period);
		}
		
		@Override
		public void run()
		{
			synchronized(this) 
			{
				// Runs only when strictly more than period seconds have passed; with period 60, a
				// tick exactly 60000 ms after lastRun is skipped.
				if(lastRun + (period * 1000) < System.currentTimeMillis())
				{
					if(lastRun > 0)
					{
						lastUpdateUrl = null;
					}
					
					lastRun = System.currentTimeMillis();
					try
					{
						if(isliveUpdate)
						{
							doLiveUpdate();
						}
						else
						{
							doAutoRefresh();
						}
						
					}
					catch(RuntimeException e)
					{
						// Resetting lets the next tick retry at once instead of waiting a full
						// period.
						lastRun = 0;
						Log.e("AutoRefreshTask", Log.getStackTraceString(e));
					}
				}
			}
		}
		
		private void doLiveUpdate()
		{
			// The request URL is the base url followed by each layout's last state, in the map's
			// iteration order.
			StringBuffer sb = new StringBuffer(url);
			for(View v: AndroidEngine.pushUpdatableViewsMap.values()) 
			{
				if(v instanceof BaseLinearLayout)
				{
					BaseLinearLayout baseView = (BaseLinearLayout)v;
					
					if(baseView.getLastState() != null)
					{
						sb.append(baseView.getLastState());
					}
				}
			}
			
			String urlStr = sb.toString();
			
			// A request is sent when no URL is remembered or when any state was appended, since
			// then urlStr differs from url.
			if(lastUpdateUrl == null || !urlStr.equals(url))
			{
				URLRequestTask.addRequest(new LiveUpdateRequest(urlStr, Utils.currentActivity));
			}
			lastUpdateUrl = urlStr;
		}
		
		private void doAutoRefresh()
		{
			Utils.loadUrl(url, true);
		}
		
	}
}
