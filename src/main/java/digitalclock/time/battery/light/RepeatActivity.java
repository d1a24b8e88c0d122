/*
 * Lets the user pick the week days an alarm repeats on. The caller passes the current repeat text
 * under EXTRA_ALARM_REPEAT_DAYS, and onCreate turns each localized day name into a checkable row,
 * ticked when that name occurs in the text. Leaving by the back key or the action-bar up arrow
 * joins the ticked day names with commas, or uses the "never" string when none are ticked, and
 * returns it with result code 1.
 */
package digitalclock.time.battery.light;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.mobfox.adapter.MobFoxExtras;
import com.garviren.easyalarmclock.adapters.RepeatAdapters;
import com.garviren.easyalarmclock.gettersetters.RepeatGetterSetters;
import com.garviren.easyalarmclock.listener.ToastAdListener;

import java.util.ArrayList;
import java.util.List;

public class RepeatActivity extends ActionBarActivity{

    /**
     * The same key carries the incoming repeat text and the returned one, so the caller reads and
     * writes a single extra.
     */
    public static final String EXTRA_ALARM_REPEAT_DAYS = "repeat_days";

    RepeatAdapters adapter;
    ListView lvRepeat;
    List<RepeatGetterSetters> repeats=new ArrayList<>();
    String weekDays[];
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_repeat);
        weekDays=getResources().getStringArray(R.array.week_days);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mAdView = (AdView) findViewById(R.id.adView);
        MobFoxExtras mobFox = new MobFoxExtras();
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtras(mobFox)
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice(getString(R.string.testdevice))
                .build();
        mAdView.setAdListener(new ToastAdListener(this,mAdView));
        mAdView.loadAd(adRequest);

        String repeatDays = getIntent().getStringExtra(EXTRA_ALARM_REPEAT_DAYS);

        lvRepeat = (ListView)findViewById(R.id.lvRepeat);
        for(int i=0;i<weekDays.length;i++) {
            // A day is ticked by substring match: with incoming text "Mon,Wed", the Mon and Wed
            // rows start checked and every other row starts unchecked.
            RepeatGetterSetters repeat = new RepeatGetterSetters(repeatDays.contains(weekDays[i]),weekDays[i]);
            repeats.add(repeat);
        }
        adapter = new RepeatAdapters( this, R.layout.layout_repeat_row, repeats);
        lvRepeat.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        String repeat="";
        // Rows are visited in week_days order, so the result keeps that order whatever order the
        // user ticked them in; ticking the first and third days gives "first,third", with a comma
        // only between names.
        for(int j=0;j<repeats.size();j++) {
            if(repeats.get(j).getIsChecked()) {
                if(!repeat.equals(""))
                    repeat+=",";
                repeat+=repeats.get(j).getDay();
            }
        }
        if(repeat.equals(""))
            repeat=getString(R.string.text_never);
        Intent i = new Intent();
        i.putExtra(EXTRA_ALARM_REPEAT_DAYS, repeat);
        // SetAlarmActivity's onActivityResult switches on result code 1 to update its repeat text;
        // finish closes the screen here instead of super.onBackPressed.
        setResult(SetAlarmActivity.REQUET_CODE_REPEAT, i);
        finish();
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId())
        {
            // This builds the result the same way as onBackPressed, so the up arrow and the back
            // key hand back identical strings.
            case android.R.id.home:
                String repeat="";
                for(int j=0;j<repeats.size();j++) {
                    if(repeats.get(j).getIsChecked()) {
                        if(!repeat.equals(""))
                            repeat+=",";
                        repeat+=repeats.get(j).getDay();
                    }
                }
                if(repeat.equals(""))
                    repeat=getString(R.string.text_never);
                Intent i = new Intent();
                i.putExtra(EXTRA_ALARM_REPEAT_DAYS, repeat);
                setResult(SetAlarmActivity.REQUET_CODE_REPEAT, i);
                finish();
                overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
        }
        return super.onOptionsItemSelected(item);
    }
}
