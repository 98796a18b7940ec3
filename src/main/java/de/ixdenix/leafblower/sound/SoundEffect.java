/*
 * Wraps one raw-resource sample in a SoundPool so that it can be started, stopped and adjusted in
 * rate and volume while it plays. The constructor loads the sample, and play starts a stream whose
 * id later calls use. On Nexus devices running API 18, play instead starts a LoopThread. That
 * thread reads and writes these package-private fields, so the two share the playing, streamId,
 * rate and volume state.
 */
package de.ixdenix.leafblower.sound;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;

public class SoundEffect {

    private int resId;
    private Context context;
    SoundPool soundPool;
    float volume, rate;
    /**
     * Volatile because LoopThread reads it on its own thread; clearing it in stop ends that
     * thread's loop after its current sleep.
     */
    volatile boolean playing = false;
    boolean looping;
    int soundId;
    int streamId;

    public SoundEffect(int resId, Context context, SoundPool soundPool, boolean looping, float rate, float volume) {
        this.resId = resId;
        this.context = context;
        this.soundPool = soundPool;
        this.looping = looping;
        this.rate = rate;
        this.volume = volume;
        this.soundId = soundPool.load(context, resId, 1);
    }

    /**
     * True only on API 18 when the model name contains "Nexus". It routes play to LoopThread.
     */
    private boolean needsNexusWorkaround() {
        return (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2 && Build.MODEL.contains("Nexus"));
    }

    public void play() {
        // A looping effect that is already playing is not restarted. A non-looping effect starts a
        // new stream on each call, and streamId then holds only the newest one.
        if (!playing || !looping) {
            playing = true;

            if (needsNexusWorkaround()) {
                new LoopThread(this).start();
            } else {
                // A loop count of -1 repeats until stop is called, and 0 plays the sample once.
                streamId = soundPool.play(soundId, volume, volume, 1, looping ? -1 : 0, rate);
            }
        }
    }

    public void setRate(float rate) {
        this.rate = rate;
        if (playing) soundPool.setRate(streamId, rate);
    }

    public void stop() {
            if (playing) {
                soundPool.stop(streamId);
                streamId = 0;
                playing = false;
            }
    }

    public void setVolume(float volume) {
        this.volume = volume;
        if (playing) soundPool.setVolume(streamId, volume, volume);
    }

    /**
     * Builds and prepares a new MediaPlayer on every call. Returns milliseconds, or 0 if any step
     * throws, and the finally block always releases the player.
     */
    public long getDuration() {
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            AssetFileDescriptor afd = context.getResources().openRawResourceFd(resId);
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            mediaPlayer.prepare();
            return mediaPlayer.getDuration();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mediaPlayer.release();
        }
        return 0;
    }
}
