/*
 * Lists the app's own tunes with the one passed in "sound_and_music" marked. Tapping a row
 * previews that tune; leaving by back or the up arrow returns the chosen name under
 * "sound_and_music" with result code 3 (blank when none was chosen), as SetAlarmActivity reads it.
 */
package digitalclock.time.battery.light;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.widget.ListView;

import com.garviren.easyalarmclock.adapters.SoundAndMusicAdapter;
import com.garviren.easyalarmclock.listener.PlayTuneListener;

import java.util.Arrays;

/**
 * onCreate, playTune and onBackPressed call the four protected hooks: getTuneNames, getExtraKey,
 * createPlayer and returnResult. The sound subclasses change the list, the extra key, the player
 * source and the result by overriding those hooks alone.
 */
public class SoundAndMusicCustomSoundsActivity extends ActionBarActivity implements PlayTuneListener {

    /**
     * Raw tune ids in the order of the tune_names array.
     */
    public static int[] tunesIds = {R.raw.tune_bell, R.raw.tune_beep, R.raw.tune_chime};

    String[] names;
    /**
     * An index into names. It is -1 when the passed name is absent or is not in the list, and so
     * no row starts marked.
     */
    int selectedPosition;
    MediaPlayer mediaPlayer;
    ListView lvSoundAndMusic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sound_and_music);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        names = getTuneNames();
        // indexOf compares with equals, so the extra must match a name exactly. For example,
        // "Beep" against the names Bell, Beep, Chime gives 1.
        selectedPosition = Arrays.asList(names).indexOf(getIntent().getStringExtra(getExtraKey()));
        lvSoundAndMusic = (ListView) findViewById(R.id.lvSoundAndMusic);
        lvSoundAndMusic.setAdapter(new SoundAndMusicAdapter(this, R.layout.layout_music_row,
                Arrays.asList(names), selectedPosition));
    }

    protected String[] getTuneNames() {
        return getResources().getStringArray(R.array.tune_names);
    }

    protected String getExtraKey() {
        return "sound_and_music";
    }

    protected MediaPlayer createPlayer(int position) {
        // position indexes tunesIds directly, so tune_names must have the same order and at least
        // as many entries as the tunes used.
        return MediaPlayer.create(this, tunesIds[position]);
    }

    protected void returnResult() {
        Intent i = new Intent();
        // -1 sends back "" instead of indexing the array with -1.
        i.putExtra(getExtraKey(), selectedPosition >= 0 ? names[selectedPosition] : "");
        setResult(SetAlarmActivity.REQUEST_CODE_MUSIC, i);
    }

    @Override
    public void playTune(int position) {
        // Previewing a row is what chooses it, so the last row tapped is the one returned.
        selectedPosition = position;
        // The previous player is released first, so only one tune plays at a time.
        stopTune();
        mediaPlayer = createPlayer(position);
        // MediaPlayer.create returns null when the source can't be prepared. In that case nothing
        // plays, but the row still counts as chosen.
        if (mediaPlayer != null)
            mediaPlayer.start();
    }

    void stopTune() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the preview whenever the screen leaves the foreground, including when it finishes.
        stopTune();
    }

    @Override
    public void onBackPressed() {
        // The result is set before finish so the caller receives it.
        returnResult();
        finish();
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
