/*
 * Floating media-control dialog whose play, pause, previous and next buttons forward to the shared
 * MediaButtonHelper, with a track label that MusicMetaReceiver fills in. The constructor creates
 * the receiver, handler and MusicButtonUpdater, sets the first play/pause visibility and builds an
 * IntentFilter of player metadata and play-state broadcast actions. onStart registers the receiver
 * with that filter. dismiss stops the updater, unregisters the receiver and reports to the
 * optional TaskListener. The package-private fields are read directly by the updater and the
 * receiver.
 */
package com.elravia.quick.gui.dialog;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.elravia.quick.R;
import com.elravia.quick.control.MediaButtonHelper;
import com.elravia.quick.control.TaskListener;

public final class MusicDialog extends Dialog implements
		android.view.View.OnClickListener {
	/**
	 * Written by MusicMetaReceiver on each matching broadcast.
	 */
	TextView musicName;
	private TaskListener controller;
	private BroadcastReceiver metaReceiver;
	/**
	 * Created on the constructing thread, so the updater loop runs there.
	 */
	Handler handler;
	Runnable updater;

	public MusicDialog(Context context) {
		super(context, R.style.DimDialog);
		metaReceiver = new MusicMetaReceiver(this);
		handler = new Handler();
		updater = new MusicButtonUpdater(this);
		getWindow().getAttributes().windowAnimations = R.style.PopupwindowInStyle;
		this.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

		setContentView(R.layout.musicdialoglayout);
		musicName = (TextView) findViewById(R.id.musicName);
		// Applies the updater's rule once, so the correct button shows before any poll has run.
		if (MediaButtonHelper.getInstance(getContext()).isMusicActive()) {
			this.findViewById(R.id.playbutton).setVisibility(View.GONE);
			this.findViewById(R.id.pausebutton).setVisibility(View.VISIBLE);
		} else {
			this.findViewById(R.id.playbutton).setVisibility(View.VISIBLE);
			this.findViewById(R.id.pausebutton).setVisibility(View.GONE);
		}
		findViewById(R.id.floatationCloseImage).setOnClickListener(this);
		this.findViewById(R.id.playbutton).setOnClickListener(this);
		this.findViewById(R.id.pausebutton).setOnClickListener(this);
		this.findViewById(R.id.prebutton).setOnClickListener(this);
		this.findViewById(R.id.nextbutton).setOnClickListener(this);
		this.setCanceledOnTouchOutside(true);
		// The field is declared at the end of the class and filled here so onStart can register
		// with it.
		filter = new IntentFilter();
		// Generic player actions first; the lines after add player-specific metadata actions.
		filter.addAction("com.android.music.metachanged");
		filter.addAction("com.android.music.playstatechanged");
		filter.addAction("com.android.music.playbackcomplete");
		filter.addAction("com.android.music.queuechanged");

		filter.addAction("com.htc.music.metachanged");
		filter.addAction("fm.last.android.metachanged");
		filter.addAction("com.sec.android.app.music.metachanged");
		filter.addAction("com.nullsoft.winamp.metachanged");
		filter.addAction("com.amazon.mp3.metachanged");
		filter.addAction("com.miui.player.metachanged");
		filter.addAction("com.real.IMP.metachanged");
		filter.addAction("com.sonyericsson.music.metachanged");
		filter.addAction("com.rdio.android.metachanged");
		filter.addAction("com.samsung.sec.android.MusicPlayer.metachanged");
		filter.addAction("com.andrew.apollo.metachanged");
		filter.addAction("com.kugou.android.music.metachanged");
		filter.addAction("com.ting.mp3.playinfo_changed");

	}

	public final void setController(TaskListener controller) {
		this.controller = controller;
	}

	@Override
	public final void dismiss() {
		super.dismiss();
		// Stops the 200 ms poll; otherwise the updater keeps reposting itself after the dialog is
		// gone.
		handler.removeCallbacks(updater);
		// unregisterReceiver throws if the receiver was never registered, for instance when
		// registration in onStart failed. The error is swallowed so dismiss still reaches the
		// controller.
		try {
			getContext().unregisterReceiver(metaReceiver);
		} catch (Exception ignored) {

		}
		// The controller is told only after the dialog has closed.
		if (controller != null) {
			controller.onComplete();
		}
	}

	@Override
	protected final void onStart() {
		super.onStart();
		// Clears any leftover poll; polling starts again only after a media button press.
		handler.removeCallbacks(updater);
		try {
			if (filter != null) {
				getContext().registerReceiver(metaReceiver, filter);
			}
		} catch (Exception ignored) {

		}
	}

	@Override
	public final void onClick(View v) {
		// Each command restarts the poll. Removing first keeps a single loop running, and post
		// updates the buttons at once instead of after 200 ms.
		if (v.getId() == R.id.playbutton) {
			MediaButtonHelper.getInstance(getContext()).playPause();
			handler.removeCallbacks(updater);
			handler.post(updater);
		} else if (v.getId() == R.id.pausebutton) {
			MediaButtonHelper.getInstance(getContext()).togglePlayPause();
			handler.removeCallbacks(updater);
			handler.post(updater);
		} else if (v.getId() == R.id.prebutton) {
			MediaButtonHelper.getInstance(getContext()).previous();
			handler.removeCallbacks(updater);
			handler.post(updater);
		} else if (v.getId() == R.id.nextbutton) {
			MediaButtonHelper.getInstance(getContext()).next();
			handler.removeCallbacks(updater);
			handler.post(updater);
		} else if (v.getId() == R.id.floatationCloseImage) {
			this.dismiss();
		}
	}

	/**
	 * Null only until the constructor assigns it; onStart checks it anyway.
	 */
	private IntentFilter filter;

}
