/*
 * Empty device-admin receiver that relies wholly on inherited DeviceAdminReceiver behaviour.
 */
package com.elravia.quick.receiver;

import android.app.admin.DeviceAdminReceiver;

public class LockDeviceAdminReceiver extends DeviceAdminReceiver {

}
