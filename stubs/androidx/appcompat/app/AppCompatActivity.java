// Stand-in for AndroidX AppCompat, which no reachable registry serves: a plain
// android.app.Activity, which already does all that MainActivity calls.
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
