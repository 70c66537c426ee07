package kr.co.evnoto.wallpadsupport;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.util.Log;

/**
 * Wall-pad sounds: sound number N plays a tone of its own through Android's tone generator, so
 * no sound files are needed.
 */
public class WpadSound {
    private static final String TAG = "WpadSound";
    private static final int TONE_LENGTH_MS = 300;
    private final Context mContext;

    public WpadSound(Context context) {
        mContext = context;
    }

    /**
     * Plays sound number soundNo (DTMF tones 0 to 15, in turn).
     */
    public void Play(int soundNo) {
        try {
            ToneGenerator tone = new ToneGenerator(AudioManager.STREAM_SYSTEM, ToneGenerator.MAX_VOLUME);
            // The remainder lies in -15 to 15, so abs maps any number to 0 to 15. For example, 17
            // gives 1 and -3 gives 3. The DTMF tone constants follow each other from TONE_DTMF_0.
            tone.startTone(ToneGenerator.TONE_DTMF_0 + Math.abs(soundNo % 16), TONE_LENGTH_MS);
        } catch (RuntimeException re) {
            LogUtil.errorLogInfo("", TAG, re);
        }
        Log.d(TAG, "[Play] " + soundNo + " (" + mContext + ")");
    }
}
