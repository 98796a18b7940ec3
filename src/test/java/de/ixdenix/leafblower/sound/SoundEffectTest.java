/*
 * Checks SoundEffect against StreamShadow's records. A one-shot sound plays on each call, while a
 * looping sound plays once. Rate and volume set before playing are applied when play starts, and
 * later changes go to the running stream. The duration comes from the media info provider. A
 * second test fakes API level 18 on one phone model, where the loop is played again and again
 * until stop().
 */
package de.ixdenix.leafblower.sound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import de.ixdenix.leafblower.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = StreamShadow.class)
public class SoundEffectTest {
    private static final int SOUND = R.raw.leafblower_running_flow;

    @Before
    public void setUp() {
        StreamShadow.clear();
        // Stand-in for the device's decoder: the sound lasts 300 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
    }

    /**
     * One pool per test instance, holding at most three streams.
     */
    private final SoundPool pool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);

    private SoundEffect effect(boolean looping) {
        return new SoundEffect(SOUND, RuntimeEnvironment.getApplication(), pool, looping, 1, 1);
    }

    @Test
    public void playStopRateVolumeAndDuration() {
        SoundEffect oneShot = effect(false);
        oneShot.play();
        oneShot.play();
        assertEquals(2, StreamShadow.played.size());
        oneShot.stop();
        assertTrue(StreamShadow.stopped.contains(SOUND));

        SoundEffect loop = effect(true);
        loop.setRate(1.5f);
        loop.setVolume(0.5f);
        assertTrue(StreamShadow.rates.isEmpty() && StreamShadow.volumes.isEmpty());
        loop.play();
        loop.play();
        // The second play of the running loop adds nothing: two one-shot plays plus one loop play
        // make three, so index 2 below is the loop's playback.
        assertEquals(3, StreamShadow.played.size());
        ShadowSoundPool.Playback playback = ((ShadowSoundPool) Shadow.extract(pool)).getResourcePlaybacks(SOUND).get(2);
        assertEquals(1.5f, playback.rate, 0f);
        assertEquals(0.5f, playback.leftVolume, 0f);
        loop.setRate(0.7f);
        loop.setVolume(0.2f);
        assertEquals(0.7f, StreamShadow.rates.get(SOUND), 0f);
        assertEquals(0.2f, StreamShadow.volumes.get(SOUND), 0f);
        // 300 ms comes from the media info provider set in setUp().
        assertEquals(300, loop.getDuration());
    }

    @Test
    public void nexusOnApi18ReplaysLoopUntilStopped() throws InterruptedException {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 18);
        ShadowBuild.setModel("Nexus 4");
        try {
            SoundEffect loop = effect(true);
            loop.play();
            // 700 ms covers more than two 300 ms lengths, so the loop has been replayed; after
            // stop() and a 300 ms grace the count must hold through another 400 ms.
            Thread.sleep(700);
            loop.stop();
            Thread.sleep(300);
            int plays = StreamShadow.played.size();
            assertTrue(plays >= 2);
            Thread.sleep(400);
            assertEquals(plays, StreamShadow.played.size());
        } finally {
            // SDK_INT is a static field, so it is put back to 35 for later tests even when an
            // assertion fails.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
    }
}
