package de.ixdenix.leafblower.sound;

// Replays the sound manually on Nexus devices running API 18, where SoundPool looping is not used
class LoopThread extends Thread {
    private final SoundEffect owner;

    LoopThread(SoundEffect owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        super.run();
        // Runs until stop() clears playing; a one-shot effect clears it itself after one play.
        while (owner.playing) {
            owner.streamId = owner.soundPool.play(owner.soundId, owner.volume, owner.volume, 1, 0, owner.rate);
            if (!owner.looping) owner.playing = false;
            try {
                // Waits one playback length scaled by rate, less 100 ms; a 1000 ms sound at rate 2
                // waits 400 ms.
                Thread.sleep((long) (owner.getDuration() * (1 / owner.rate) - 100));
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }
}
