/*
 * Empty service; onBind returns null, so clients get no binder.
 */
package com.elravia.quick.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class SectorService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
