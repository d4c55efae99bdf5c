/*
 * Bound service that owns a scheduled pool from onCreate until onDestroy. The pool runs a position
 * upload every 900 seconds and a conversation poll every 60 seconds. Both tasks call back into the
 * service for network and foreground checks.
 */
package com.dradedor.saumo.service;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class SaumoBackgroundService extends Service {
	
	/**
	 * ConversationNotifyTask uses this one id for all its notifications.
	 */
	public static int NOTIFICATION_ID = 123;
	private final IBinder binder = new ServiceBinder(this);
	private ScheduledExecutorService scheduledThreadPool;
	
	final boolean isAppInForeground (Context context) {
	  ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
	  // The list can be null, which counts as not in the foreground.
	  List<RunningAppProcessInfo> services = activityManager.getRunningAppProcesses();
	  if (services != null) {
		  final String packageName = context.getPackageName();

		  for (RunningAppProcessInfo info : services) {
			  // The app counts as foreground only if a process named after its package has
			  // foreground importance.
			  if (info.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND && info.processName.equals(packageName)) {
				  return true;
			  }
		  }
	  }
	  return false;
	}
	
	public boolean isNetworkConnected() {
		   ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		   if (cm != null) {
		       // Any network in the CONNECTED state is enough. A connecting network does not count
		       // here, unlike in ConversationApi.isNetworkAvailable.
		       NetworkInfo[] netInfo = cm.getAllNetworkInfo();
		       if(netInfo != null){ 
			       for (int i=0; i<netInfo.length; i++)
			           if (netInfo[i].getState() == NetworkInfo.State.CONNECTED)
			               return true;
		       }
		   }
		   return false;
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
	
	@Override
	public void onCreate() 
	{
		super.onCreate();
		
		scheduledThreadPool = Executors.newScheduledThreadPool(5);
 
		// First runs come after 900 and 60 seconds. A run that overruns its period delays the next
		// one instead of overlapping it, and an exception escaping a run stops that task's further
		// runs.
		scheduledThreadPool.scheduleAtFixedRate(new PositionUpdateTask(this, this),  900, 900, TimeUnit.SECONDS);
		scheduledThreadPool.scheduleAtFixedRate(new ConversationNotifyTask(this, this), 60, 60, TimeUnit.SECONDS);
	}

	@Override
	public void onDestroy()
	{
		// The pool's threads and both tasks end with the service; onCreate starts new ones.
		scheduledThreadPool.shutdownNow();
		super.onDestroy();
	}
}
