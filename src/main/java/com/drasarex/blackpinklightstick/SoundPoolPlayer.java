/*
 * Wraps a SoundPool that plays up to four streams at once on the music stream. It loads one raw
 * sound at construction and maps its resource id to the pool's sound id. playShortResource looks
 * up that mapping and plays the sound once; release frees the pool.
 */
package com.drasarex.blackpinklightstick;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

@SuppressWarnings({ "deprecation", "unchecked" })
public class SoundPoolPlayer {
	private SoundPool mShortPlayer = null;
    private HashMap mSounds = new HashMap();

    public SoundPoolPlayer(final Context pContext)
    {
        // setup Soundpool
        this.mShortPlayer = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);


        this.mSounds.put(R.raw.satu, this.mShortPlayer.load(pContext, R.raw.satu, 1));

    }

    @SuppressWarnings("rawtypes")
	public void playShortResource(final int piResource) {
        // Only R.raw.satu is in the map, so any other id returns null and unboxing it throws.
        final int iSoundId = (Integer) this.mSounds.get(piResource);
        this.mShortPlayer.play(iSoundId, 0.99f, 0.99f, 0, 0, 1);
    }

    // Cleanup
    public void release() {
        this.mShortPlayer.release();
        this.mShortPlayer = null;
    }
}
