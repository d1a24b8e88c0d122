/*
 * The alarm list: every stored alarm with its time, repeat days and note. Tapping a row opens
 * SetAlarmActivity to edit that alarm, the add button opens it for a new one, and the icon of a
 * row turns that alarm on (scheduled again) or off (its schedule cancelled). The list is read
 * again each time the screen comes back.
 */
package digitalclock.time.battery.light;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.garviren.easyalarmclock.adapters.AlarmAdapter;
import com.garviren.easyalarmclock.commonfunctions.CommonFunctions;
import com.garviren.easyalarmclock.database.DatabaseHandler;
import com.garviren.easyalarmclock.database.DatabaseSingleton;
import com.garviren.easyalarmclock.gettersetters.AlarmGetterSetters;

import java.util.Calendar;
import java.util.List;

public class AddAlarmActivity extends ActionBarActivity {

    ListView lvAlarms;
    Button btnAddAlarm;
    DatabaseHandler databaseHandler;
    List<AlarmGetterSetters> alarms;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_add_alarm);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        databaseHandler = DatabaseSingleton.getInstance(this);
        lvAlarms = (ListView) findViewById(R.id.lvAlarms);
        btnAddAlarm = (Button) findViewById(R.id.btnAddAlarm);
        btnAddAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AddAlarmActivity.this, SetAlarmActivity.class));
                overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
            }
        });
        lvAlarms.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent editIntent = new Intent(AddAlarmActivity.this, SetAlarmActivity.class);
                editIntent.putExtra("alarm", alarms.get(position));
                startActivity(editIntent);
                overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        alarms = databaseHandler.getAllAlarms();
        lvAlarms.setAdapter(new AlarmAdapter(this, R.layout.layout_alarm_row, alarms));
    }

    /**
     * The row icon's click: turns the alarm of that row off or on, in the database and in the
     * AlarmManager, under the same action and request code that SetAlarmActivity uses.
     */
    public void toggleAlarm(View v) {
        AlarmGetterSetters alarm = alarms.get(lvAlarms.getPositionForView(v));
        boolean activate = !alarm.getIsAlarmActivated();
        alarm.setIsAlarmActivated(activate);
        databaseHandler.upldateAlarmActiviationById(alarm.getAlarmId(), activate);

        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent("com.garviren.easyalarmclock.alarm");
        i.putExtra("alarm", alarm);
        i.putExtra("alarmTime", String.format("%02d:%02d", alarm.getHours(), alarm.getMinute()));
        PendingIntent pIntent = PendingIntent.getBroadcast(this, (int) alarm.getAlarmId(), i, 0);
        if (activate) {
            Calendar alarmTime = CommonFunctions.getAlarmTime(alarm.getHours(), alarm.getMinute());
            if (!alarm.getRepeatDays().equals(getString(R.string.text_never)))
                alarmTime.add(Calendar.DATE, CommonFunctions.getNextAlarmDay(alarmTime, alarm.getRepeatDays()));
            am.set(AlarmManager.RTC_WAKEUP, alarmTime.getTimeInMillis(), pIntent);
        } else {
            am.cancel(pIntent);
            pIntent.cancel();
        }
        CommonFunctions.showNotification(this);
        ((AlarmAdapter) lvAlarms.getAdapter()).notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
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
