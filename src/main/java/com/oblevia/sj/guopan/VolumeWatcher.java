/*
 * Reports the music-stream volume to a listener whenever a system settings change leaves it
 * different from the last value seen. registerObserver builds an observer bound to a Handler on
 * the calling thread and registers it for Settings.System and its descendants. unregisterObserver
 * removes it and clears the reference. The observer keeps its own last volume, so only real
 * changes are forwarded.
 */
package com.oblevia.sj.guopan;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;

final class VolumeWatcher {

    private final AudioManager audioManager;
    private final Context context;

    private VolumeObserver volumeObserver;

    public VolumeWatcher(Context context) {
        this.context = context;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public final void unregisterObserver() {
        if (this.volumeObserver != null) {
            this.context.getContentResolver().unregisterContentObserver(this.volumeObserver);
            this.volumeObserver = null;
        }
    }

    public final void registerObserver(VolumeChangeListener listener) {
        // Handler() binds to the calling thread's Looper, so this must run on a thread that has
        // one; onChange is delivered there.
        Handler handler = new Handler();
        this.volumeObserver = new VolumeObserver(handler, this.audioManager, AudioManager.STREAM_MUSIC, listener);
        this.context.getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, this.volumeObserver);
    }

    private final class VolumeObserver extends ContentObserver {

        private final AudioManager audioManager;
        private final int streamType;
        private final VolumeChangeListener listener;

        private int lastVolume;

        public VolumeObserver(Handler handler, AudioManager audioManager, int streamType, VolumeChangeListener listener) {
            super(handler);
            this.audioManager = audioManager;
            this.streamType = streamType;
            this.listener = listener;

            // The baseline is taken at registration, so a later change that leaves the volume
            // unchanged produces no callback.
            this.lastVolume = this.audioManager.getStreamVolume(this.streamType);
        }

        @Override
        public final boolean deliverSelfNotifications() {
            return super.deliverSelfNotifications();
        }

        @Override
        public final void onChange(boolean selfChange, Uri uri) {
            if (this.audioManager != null && this.listener != null) {
                int currVolume = this.audioManager.getStreamVolume(this.streamType);
                // Settings.System notifies for many unrelated settings, and this comparison
                // filters them out: last 7 and current 7 gives nothing, while current 8 stores 8
                // and passes 8 to the listener.
                if (currVolume != this.lastVolume) {
                    this.lastVolume = currVolume;
                    this.listener.onAudioVolumeChanged(currVolume);
                }
            }
        }

    }

    public interface VolumeChangeListener {
        void onAudioVolumeChanged(int currVolume);
    }

}
