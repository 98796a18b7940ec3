/*
 * Extends ShadowSoundPool and calls through to it for load and play, so its own playback records
 * stay intact, but replaces setRate, setVolume and stop outright. The records are static and so
 * shared by every pool; clear() empties them between tests.
 */
package de.ixdenix.leafblower.sound;

import android.content.Context;
import android.media.SoundPool;
import android.util.SparseIntArray;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Test shadow of SoundPool: each sound plays on a stream numbered by its resource id, and the
 * plays, rates, volumes and stops that reach a stream are recorded.
 */
@Implements(SoundPool.class)
public class StreamShadow extends ShadowSoundPool {
    public static final List<Integer> played = new ArrayList<>();
    public static final Map<Integer, Float> rates = new HashMap<>();
    public static final Map<Integer, Float> volumes = new HashMap<>();
    public static final Set<Integer> stopped = new HashSet<>();
    /**
     * Per pool, maps the sound id from load() to its resource id; a sound id never loaded reads as
     * 0.
     */
    private final SparseIntArray resources = new SparseIntArray();

    public static void clear() {
        played.clear();
        rates.clear();
        volumes.clear();
        stopped.clear();
    }

    @Implementation
    protected int load(Context context, int resId, int priority) {
        int soundId = super.load(context, resId, priority);
        resources.put(soundId, resId);
        return soundId;
    }

    @Implementation
    protected int _play(int soundId, float left, float right, int priority, int loop, float rate) {
        super._play(soundId, left, right, priority, loop, rate);
        played.add(resources.get(soundId));
        // Later setRate, setVolume and stop calls pass this resource id back as the stream id, so
        // the maps are keyed by sound.
        return resources.get(soundId);
    }

    @Implementation
    protected void setRate(int streamId, float rate) {
        rates.put(streamId, rate);
    }

    @Implementation
    protected void setVolume(int streamId, float left, float right) {
        // Only the left volume is recorded.
        volumes.put(streamId, left);
    }

    @Implementation
    protected void stop(int streamId) {
        stopped.add(streamId);
    }
}
