/*
 * Lists the sleep timer sounds with the one named in "sound" marked; leaving returns the chosen
 * position under "sound" with result code SleepTimerActivity.REQUEST_CODE_SOUND.
 */
package digitalclock.time.battery.light;

import android.content.Intent;
import android.media.MediaPlayer;

public class SleepTimerSounds extends SoundAndMusicCustomSoundsActivity {

    /**
     * Raw sound ids in the order of the sleep_timer_sound array.
     */
    public static int[] tunesIds = {R.raw.sleep_rain, R.raw.sleep_waves, R.raw.sleep_white_noise};

    @Override
    protected String[] getTuneNames() {
        return getResources().getStringArray(R.array.sleep_timer_sound);
    }

    @Override
    protected String getExtraKey() {
        return "sound";
    }

    @Override
    protected MediaPlayer createPlayer(int position) {
        return MediaPlayer.create(this, tunesIds[position]);
    }

    @Override
    protected void returnResult() {
        Intent i = new Intent();
        i.putExtra(getExtraKey(), Math.max(selectedPosition, 0));
        setResult(SleepTimerActivity.REQUEST_CODE_SOUND, i);
    }
}
