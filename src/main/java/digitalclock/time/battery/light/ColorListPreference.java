/*
 * A list of clock colours whose choice is stored as an int colour, as MainActivity reads
 * "digital_clock_color" with getInt.
 */
package digitalclock.time.battery.light;

import android.content.Context;
import android.graphics.Color;
import android.preference.ListPreference;
import android.util.AttributeSet;

public class ColorListPreference extends ListPreference {

    public ColorListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean persistString(String value) {
        return persistInt(Color.parseColor(value));
    }

    @Override
    protected String getPersistedString(String defaultReturnValue) {
        if (!shouldPersist() || !getSharedPreferences().contains(getKey()))
            return defaultReturnValue;
        return String.format("#%06X", 0xFFFFFF & getPersistedInt(Color.WHITE));
    }
}
