// Stand-in for AppCompat's AppCompatActivity: an AAR that needs the Android Gradle build's merged
// resources, not to be had here. The app's screens run as plain framework activities.
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
