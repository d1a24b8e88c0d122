/*
 * Shows the app's name and version.
 */
package digitalclock.time.battery.light;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.TextView;

public class AboutUsActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_about_us);
        // Starts empty so the version text is still formatted, with a blank version, when the
        // package's own info can't be found.
        String version = "";
        try {
            // Flags 0 ask for no extra package details; only versionName from the manifest is
            // read.
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.tvVersion)).setText(getString(R.string.text_version, version));
    }
}
