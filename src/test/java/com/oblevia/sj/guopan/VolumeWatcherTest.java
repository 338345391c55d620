/*
 * Checks under Robolectric that a VolumeWatcher observer is handed the music-stream volume only
 * when it has changed, and nothing once it is unregistered. Volumes are set through the
 * AudioManager, then a settings-change notification is fired and the main looper drained so the
 * observer's callback runs before each assertion.
 */
package com.oblevia.sj.guopan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VolumeWatcherTest {

	@Test
	public void listenerHearsEachNewMusicVolumeUntilUnregistered() {
		Context context = RuntimeEnvironment.getApplication();
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// Setting 3 before the watcher exists makes the later 5 a real change; flags 0 asks for no
		// volume UI.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
		List<Integer> heard = new ArrayList<>();
		VolumeWatcher watcher = new VolumeWatcher(context);
		watcher.registerObserver(heard::add);

		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		notifySettings(context);
		notifySettings(context); // no change since the last one
		audio.setStreamVolume(AudioManager.STREAM_RING, 1, 0);
		notifySettings(context); // another stream
		// Of the three notifications only the first saw a new music volume, so exactly one value,
		// 5, is expected.
		assertEquals(List.of(5), heard);

		watcher.unregisterObserver();
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
		notifySettings(context);
		assertEquals(List.of(5), heard);
	}

	static void notifySettings(Context context) {
		context.getContentResolver().notifyChange(Settings.System.CONTENT_URI, null);
		// notifyChange only queues the content observer's callback on the main looper; idle() runs
		// it now so the caller's next assertion sees its effect.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
