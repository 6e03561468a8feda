/*
 * Holds the camera so its flash can run as a torch. acquire opens the camera and saves the current
 * flash mode, enableTorch and disableTorch switch the mode, and release restores the saved mode
 * before freeing the camera. Every method is synchronized and leaves the camera alone when none is
 * open.
 */
package com.elravia.quick.settings;

import android.hardware.Camera;
import android.hardware.Camera.Parameters;

public final class FlashlightController {
	private Parameters parameters;

	private String savedFlashMode = null;
	
	private Camera camera = null;

	public final synchronized void acquire() {
		camera = Camera.open();
		if (camera != null) {
			parameters = camera.getParameters();
			
			savedFlashMode = parameters.getFlashMode();
		}

		// Covers both a camera that reports no flash mode and a failed open; after a failed open,
		// a mode saved by an earlier acquire is kept.
		if (savedFlashMode == null) {
			savedFlashMode = Parameters.FLASH_MODE_OFF;
		}
	}

	public final synchronized void release() {
		if (camera != null) {
			parameters.setFlashMode(savedFlashMode);
			camera.setParameters(parameters);

			camera.release();
			camera = null;
		}
	}

	public final synchronized void enableTorch() {
		if (camera != null) {
			parameters.setFlashMode(Parameters.FLASH_MODE_TORCH);
			camera.setParameters(parameters);
			camera.startPreview();
		}
	}

	public final synchronized void disableTorch() {
		if (camera != null) {
			camera.stopPreview();
			parameters.setFlashMode(Parameters.FLASH_MODE_OFF);
			camera.setParameters(parameters);
		}
	}
}
