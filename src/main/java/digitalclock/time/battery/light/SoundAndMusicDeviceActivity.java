/*
 * Lists the device's alarm tones, which CommonFunctions.listDeviceRingTones puts into tuneNames
 * and tunesUri; otherwise the same screen as SoundAndMusicCustomSoundsActivity.
 */
package digitalclock.time.battery.light;

import android.media.MediaPlayer;
import android.net.Uri;

import com.garviren.easyalarmclock.commonfunctions.CommonFunctions;

public class SoundAndMusicDeviceActivity extends SoundAndMusicCustomSoundsActivity {

    public static String[] tuneNames;
    public static Uri[] tunesUri;

    @Override
    protected String[] getTuneNames() {
        CommonFunctions.listDeviceRingTones(this);
        return tuneNames;
    }

    @Override
    protected MediaPlayer createPlayer(int position) {
        return MediaPlayer.create(this, tunesUri[position]);
    }
}
