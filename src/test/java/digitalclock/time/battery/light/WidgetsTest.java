/*
 * Checks the home-screen clock widgets and their configuration screens, reading each digit image
 * by the resource id it was made from. The first test configures a 2x1 widget, lets its update
 * start WidgetService2x1 and reads the remote view. The second runs each of the three
 * configuration screens and checks their live preview. Both fix local time with setClock, so 00:20
 * gives the digits compared.
 */
package digitalclock.time.battery.light;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.garviren.easyalarmclock.prefrences.WidgetPrefrences;
import com.garviren.easyalarmclock.widgets.AlarmWidget2x1;
import com.garviren.easyalarmclock.widgets.Widget2x1ConfigurationActivity;
import com.garviren.easyalarmclock.widgets.Widget2x2ConfigurationActivity;
import com.garviren.easyalarmclock.widgets.Widget4x2ConfigurationActivity;
import com.garviren.easyalarmclock.widgets.WidgetService2x1;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class WidgetsTest extends TestBase {

    @Test
    public void configuredWidgetShowsSecondsAndMidnightAsZeroInTwentyFourHours() {
        setClock(0, 20);
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        // The shadow manager creates a widget for this provider and layout and returns its id.
        int id = shadowOf(manager).createWidget(AlarmWidget2x1.class, R.layout.widget_layout_2x1);
        Activity config = Robolectric.buildActivity(Widget2x1ConfigurationActivity.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
        ((CheckBox) config.findViewById(R.id.cbShowSeconds)).setChecked(true);
        // Ticking the box saves the setting at once, under a key that ends with the widget id.
        assertTrue(new WidgetPrefrences(app).getBoolean("widget_seconds" + id));
        ((CheckBox) config.findViewById(R.id.cb24TimeFormat)).setChecked(true);
        config.findViewById(R.id.btnApply).performClick();
        // Apply returns RESULT_OK and finishes the screen, as a widget configuration must for the
        // widget to be kept.
        assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
        assertTrue(config.isFinishing());

        // Calling onUpdate as the system would must start WidgetService2x1, which the test then
        // builds and runs by hand from the started intent.
        new AlarmWidget2x1().onUpdate(app, manager, new int[] {id});
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(WidgetService2x1.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(WidgetService2x1.class, started).create().startCommand(0, 1);
        idle(1);
        View shown = shadowOf(manager).getViewFor(id);
        assertEquals(View.VISIBLE, shown.findViewById(R.id.sec_panel).getVisibility());
        // The 24-hour format shows 00:20 as 0, 0, 2, 0, with the seconds panel visible.
        assertTime(shown, 0, 0, 2, 0);
    }

    @Test
    public void configurationPreviewShowsMidnightAsTwelveAmOrZeroByFormatAndTicksOnlyWhileShown() {
        // All three sizes must behave alike, each opened with the same widget id.
        for (Class<? extends Activity> screen : Arrays.asList(Widget2x1ConfigurationActivity.class,
                Widget2x2ConfigurationActivity.class, Widget4x2ConfigurationActivity.class)) {
            setClock(0, 20);
            ActivityController<? extends Activity> shown = Robolectric.buildActivity(screen,
                    new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7)).setup();
            Activity config = shown.get();
            ((CheckBox) config.findViewById(R.id.cb24TimeFormat)).setChecked(false);
            // idle(0) runs only the tasks due now, so the preview redraw from the checkbox shows
            // without advancing time.
            idle(0);
            // Midnight in 12-hour form reads 12:20, with the AM image.
            assertTime(config.getWindow().getDecorView(), 1, 2, 2, 0);
            assertEquals(R.drawable.digital_am, shadowOf(((ImageView) config.findViewById(R.id.am_pm)).getDrawable())
                    .getCreatedFromResId());
            ((CheckBox) config.findViewById(R.id.cb24TimeFormat)).setChecked(true);
            idle(0);
            assertTime(config.getWindow().getDecorView(), 0, 0, 2, 0);
            // While paused the preview must not tick: moving the clock to 01:20 and idling two
            // seconds leaves 00:20 on screen.
            shown.pause();
            setClock(1, 20);
            idle(2);
            assertTime(config.getWindow().getDecorView(), 0, 0, 2, 0);
            // Resuming redraws at once with the new hour, 0, 1, 2, 0.
            shown.resume();
            idle(0);
            assertTime(config.getWindow().getDecorView(), 0, 1, 2, 0);
        }
    }

    private static void assertTime(View shown, int... expected) {
        // digits[n] is the resource of the image for digit n; expected gives hours high, hours
        // low, minutes high and minutes low, and all three screens and the widget use these view
        // ids.
        int[] digits = Widget2x1ConfigurationActivity.getBigNumberResIDs();
        int[] shownIds = {R.id.ivHoursHigh, R.id.ivHoursLow, R.id.ivMinuteHigh, R.id.ivMinuteLow};
        for (int i = 0; i < shownIds.length; i++)
            assertEquals(digits[expected[i]], shadowOf(((ImageView) shown.findViewById(shownIds[i])).getDrawable())
                    .getCreatedFromResId());
    }
}
