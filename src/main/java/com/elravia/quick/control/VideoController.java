/*
 * Drives playback of one uri in a ToucherVideoView with its own seek bar, play and stop buttons,
 * and loading indicator. The constructor wires all listeners, hides the indicator or polls it
 * depending on the scheme, and starts playback, resuming from a MediaStore bookmark when one
 * qualifies. One Handler runs IndicatorHider, TimeUpdater and the controls-hiding task, which read
 * the package-visible fields directly; the seeking flag tells TimeUpdater to stop overwriting the
 * seek bar while the user drags. release() cancels every pending task, writes the bookmark back
 * and stops playback.
 */
package com.elravia.quick.control;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;

import com.elravia.base.ui.ToucherVideoView;
import com.elravia.base.ui.widgets.DiscreteSeekBar;
import com.elravia.quick.R;

public class VideoController implements
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, View.OnClickListener,
        ToucherVideoView.OnVideoTouchListener, DiscreteSeekBar.OnProgressChangeListener {

    /**
     * Sentinel for savedPosition meaning that release() has not yet recorded a position.
     */
    private final static int NO_BOOKMARK = -1;
    /**
     * Milliseconds between IndicatorHider checks on whether a remote stream has started playing.
     */
    protected static final int PRELOAD_TIMEOUT = 250;
    final ToucherVideoView videoView;
    private final ContentResolver resolver;
    private final Uri uri;

    private int savedPosition = NO_BOOKMARK;
    private boolean wasPlaying = false;
    private MediaController mediaController;
    View progressLayout;
    DiscreteSeekBar seekBar;
    final View progressIndicator;
    TextView durationText;
    TextView positionText;
    ImageView playImage;
    ImageView stopImage;

    /**
     * Created without a Looper argument, so it posts to the thread that constructs the controller;
     * release() removes everything queued here at once.
     */
    Handler handler = new Handler();
    Runnable hideIndicatorTask = new IndicatorHider(this);
    final Runnable timeUpdateTask = new TimeUpdater(this);

    /**
     * Set by onError and not reset anywhere in this class; exposed through hasError().
     */
    private boolean errorOccurred = false;

    private SharedPreferences prefs;

    private Runnable hideControlsTask = new HideViewsTask(this);
    private Context context;

    /**
     * Binds the video view and its controls found in the given root view
     * and plays the given uri.
     */
    public VideoController(View root, Context context, Uri uri) {
        this.context = context;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        resolver = context.getContentResolver();
        videoView = (ToucherVideoView) root.findViewById(R.id.surface_view);
        videoView.setOnVideoTouchListener(this);

        progressLayout = root.findViewById(R.id.progressLayout);
        seekBar = (DiscreteSeekBar) root.findViewById(R.id.videoSeekBar);
        seekBar.setOnProgressChangeListener(this);
        progressIndicator = root.findViewById(R.id.progress_indicator);
        durationText = (TextView) root.findViewById(R.id.durationText);
        positionText = (TextView) root.findViewById(R.id.positionText);
        playImage = (ImageView) root.findViewById(R.id.playImage);
        stopImage = (ImageView) root.findViewById(R.id.stopImage);
        stopImage.setOnClickListener(this);
        playImage.setOnClickListener(this);

        this.uri = uri;

        // The loading indicator is only kept for remote streams, until
        // playback has started.
        String scheme = this.uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "rtsp".equalsIgnoreCase(scheme)) {
            handler.postDelayed(hideIndicatorTask, PRELOAD_TIMEOUT);
        } else {
            progressIndicator.setVisibility(View.GONE);
        }

        videoView.setOnErrorListener(this);
        videoView.setOnCompletionListener(this);

        videoView.setVideoURI(this.uri);
        mediaController = new MediaController(context);

        videoView.setOnPreparedListener(new ShowOnPreparedListener(this, root));
        // The system MediaController is attached, and playback below is started, only when the
        // root is already on screen.
        if (root != null && root.isShown())
            videoView.setMediaController(mediaController);
        // Music that is playing is paused before playback starts.
        if (MediaButtonHelper.getInstance(context).isMusicActive()) {
            MediaButtonHelper.getInstance(context).togglePlayPause();
        }
        // A qualifying bookmark is sought to before start(), so playback resumes there instead of
        // at 0; both branches start only if the root is shown and the view is not already playing.
        Integer bookmark = getBookmark();
        if (bookmark != null) {
            videoView.seekTo(bookmark.intValue());
            if (root != null && root.isShown() && !videoView.isPlaying()) {
                videoView.start();
            }
        } else {
            if (root != null && root.isShown() && !videoView.isPlaying()) {
                videoView.start();
            }
        }
    }

    /**
     * Whole seconds split into h:mm:ss when an hour or more, else mm:ss; e.g. 3725000 ms gives
     * 3725 s and "1:02:05", and 65000 ms gives "01:05". The int cast applies to millis before the
     * division.
     */
    static String formatTime(long millis) {
        int time = (int) millis / 1000;
        int seconds = time % 60;
        int minutes = (time / 60) % 60;
        int hours = time / 3600;
        return hours > 0 ? String.format("%d:%02d:%02d", Integer.valueOf(hours), Integer.valueOf(minutes), Integer.valueOf(seconds))
                .toString() : String.format("%02d:%02d", Integer.valueOf(minutes), Integer.valueOf(seconds)).toString();
    }

    /**
     * True only for content uris whose authority is the MediaStore one; bookmarks are read and
     * written only for such uris.
     */
    private static boolean isMediaUri(Uri uri) {
        String scheme = uri.getScheme();
        String authority = uri.getAuthority();
        return "content".equalsIgnoreCase(scheme) && MediaStore.AUTHORITY.equalsIgnoreCase(authority);
    }

    /**
     * Returns the stored bookmark in milliseconds, or null when the uri is not a MediaStore uri,
     * when the query fails or finds no row, or when the bookmark is not worth resuming. It must be
     * at least 2 minutes in, the video at least 5 minutes long, and no more than 60 s before the
     * end. E.g. duration 600000 with bookmark 300000 resumes at 300000, while bookmark 570000
     * exceeds 540000 and is ignored.
     */
    private Integer getBookmark() {
        if (!isMediaUri(this.uri))
            return null;
        String[] columns = {
                "duration", "bookmark"
        };
        try {
            Cursor cursor = resolver.query(this.uri, columns, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        int duration = getIntColumn(cursor, 0);
                        int bookmark = getIntColumn(cursor, 1);
                        if (bookmark < 2 * 60 * 1000 || duration < 5 * 60 * 1000 || bookmark > duration - 60 * 1000) {
                            return null;
                        } else {
                            return Integer.valueOf(bookmark);
                        }
                    }
                } finally {
                    // Closing in finally means the early returns inside the try do not leave the
                    // cursor open.
                    cursor.close();
                }
            }
        } catch (SQLiteException ex) {

        }
        return null;
    }

    /**
     * Falls back to 0 when the column cannot be read as an int; a 0 bookmark then fails the
     * 2-minute check in getBookmark.
     */
    private static int getIntColumn(Cursor cursor, int index) {
        int result = 0;
        try {
            result = cursor.getInt(index);
        } catch (SQLiteException ex) {

        } catch (NumberFormatException ex) {

        }
        return result;
    }

    /**
     * All queued handler work is dropped first, so no task touches the view after playback stops.
     * For MediaStore uris the current position is written back as the bookmark column, and any
     * provider refusal is swallowed so release still completes.
     */
    public final void release() {
        handler.removeCallbacksAndMessages(null);
        int bookmark = videoView.getCurrentPosition();
        if (isMediaUri(this.uri)) {
            ContentValues values = new ContentValues();
            values.put("bookmark", Integer.toString(bookmark));
            try {
                resolver.update(this.uri, values, null, null);
            } catch (SecurityException ex) { // ignore
            } catch (SQLiteException ex) { // ignore
            } catch (UnsupportedOperationException ex) {

            }
        }
        // Position and play state are captured before stopPlayback ends playback.
        this.savedPosition = videoView.getCurrentPosition();
        this.wasPlaying = videoView.isPlaying();
        videoView.stopPlayback();
        handler.removeCallbacks(timeUpdateTask);
        mediaController.removeAllViews();
        videoView.setMediaController(null);
    }

    /**
     * Returning true marks the error as handled, so the player does not go on to call
     * onCompletion; the indicator is hidden and hasError() turns true.
     */
    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        handler.removeCallbacks(timeUpdateTask);
        handler.removeCallbacksAndMessages(null);
        progressIndicator.setVisibility(View.GONE);
        errorOccurred = true;
        stopTimeUpdates();
        return true;
    }

    public final boolean hasError() {
        return errorOccurred;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        stopTimeUpdates();
    }

    public void stopTimeUpdates() {
        handler.removeCallbacks(timeUpdateTask);
    }

    /**
     * True from a user-driven seek bar change until onStopProgressTouch; meanwhile TimeUpdater
     * skips its widget updates so it does not move the thumb under the finger.
     */
    boolean seeking;

    /**
     * Only user changes seek the video; setProgress calls from TimeUpdater arrive with fromUser
     * false and are ignored.
     */
    @Override
    public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
        if (fromUser) {
            seeking = true;
            playImage.setVisibility(View.GONE);
            stopImage.setVisibility(View.VISIBLE);
            videoView.seekTo(value);
        }
    }

    /**
     * Shows the controls with the icon matching the current play state and cancels the pending
     * auto-hide, so the controls stay up during the drag.
     */
    @Override
    public void onStartProgressTouch(DiscreteSeekBar seekBar) {
        if (progressLayout != null) {
            progressLayout.setVisibility(View.VISIBLE);
            if (videoView.isPlaying()) {
                playImage.setVisibility(View.GONE);
                stopImage.setVisibility(View.VISIBLE);
            } else {
                playImage.setVisibility(View.VISIBLE);
                stopImage.setVisibility(View.GONE);
            }
            handler.removeCallbacks(hideControlsTask);
        }
    }

    /**
     * Re-arms the 3-second auto-hide and lets TimeUpdater resume; playback is resumed after every
     * drag, even if the video was paused before.
     */
    @Override
    public void onStopProgressTouch(DiscreteSeekBar seekBar) {
        handler.postDelayed(hideControlsTask, 3000);
        seeking = false;
        videoView.start();
    }

    /**
     * Shows the controls and restarts the 3-second hide timer; removing before posting keeps only
     * one hide task pending however often the user taps.
     */
    @Override
    public void onTouchVideo() {
        if (progressLayout != null) {
            progressLayout.setVisibility(View.VISIBLE);
            if (videoView.isPlaying()) {
                playImage.setVisibility(View.GONE);
                stopImage.setVisibility(View.VISIBLE);
            } else {
                playImage.setVisibility(View.VISIBLE);
                stopImage.setVisibility(View.GONE);
            }
            handler.removeCallbacks(hideControlsTask);
            handler.postDelayed(hideControlsTask, 3000);
        }
    }

    /**
     * Play starts the video only if it is not playing, and stop pauses it only if it is playing;
     * either way the icons swap and the hide timer restarts at 3 seconds.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.playImage) {
            if (!videoView.isPlaying())
                videoView.start();
            playImage.setVisibility(View.GONE);
            stopImage.setVisibility(View.VISIBLE);
            handler.removeCallbacks(hideControlsTask);
            handler.postDelayed(hideControlsTask, 3000);
        } else if (v.getId() == R.id.stopImage) {
            if (videoView.isPlaying())
                videoView.pause();
            playImage.setVisibility(View.VISIBLE);
            stopImage.setVisibility(View.GONE);
            handler.removeCallbacks(hideControlsTask);
            handler.postDelayed(hideControlsTask, 3000);
        }
    }

    public final boolean isVideoShown() {
        return videoView.isShown();
    }

    public final void pausePlayback() {
        videoView.pause();

    }

}
