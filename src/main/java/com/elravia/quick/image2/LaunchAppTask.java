/*
 * Opens another app on whichever thread runs it, first through the package's launch intent and,
 * failing that, through an explicit package/activity component or a launcher intent limited to the
 * package. When a path runs out of alternatives, it sends requestCode to the handler through
 * MessageSender instead of throwing.
 */
package com.elravia.quick.image2;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.common.util.MessageSender;

final class LaunchAppTask implements Runnable {

	private final Context context;
	private final String packageName;
	private final String activityName;
	private final Handler handler;
	private final int requestCode;
	

	LaunchAppTask(Context context, String packageName, String activityName, Handler handler, int requestCode) {
		this.context = context;
		this.packageName = packageName;
		this.activityName = activityName;
		this.handler = handler;
		this.requestCode = requestCode;
	}

	@Override
	public final void run() 
	{
		try 
		{
			// A null result leads to the explicit-component branch. An exception from this call or
			// from startActivity below goes to the outer launcher-intent fallback.
			Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
			if(intent != null){
				intent = Intent.parseUri(intent.toUri(0), 0);
				intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED|Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}else{
				try
				{
					// NEW_TASK is added to every intent here because the context is not required
					// to be an Activity.
					Intent activityIntent = new Intent();
					activityIntent.setClassName(packageName, activityName);
					activityIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(activityIntent);
				} 
				catch (Exception e)
				{
					// This failure is caught here, so the outer launcher fallback is not tried and
					// the handler is told at once.
					MessageSender.sendMessage(handler, requestCode);
				}
			}
		} catch (Exception ex) {
			try{
				Intent launcherIntent = new Intent(Intent.ACTION_MAIN);
				launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				launcherIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
				launcherIntent.setPackage(packageName);
				context.startActivity(launcherIntent);
			}catch(Exception e){
				MessageSender.sendMessage(handler, requestCode);
			}
		}
	}
}
