// Stand-in for appcompat-v7's ActionBarActivity, which no registry here serves: the two members
// the app calls, handed to the platform's own action bar.
package android.support.v7.app;

import android.app.ActionBar;
import android.app.Activity;

public class ActionBarActivity extends Activity {
    public ActionBar getSupportActionBar() {
        return getActionBar();
    }

    public void supportInvalidateOptionsMenu() {
        invalidateOptionsMenu();
    }
}
