/*
 * Stand-in for appcompat-v7's android.support.v7.app.ActionBarActivity, which no reachable registry serves.
 * A support-v4 FragmentActivity whose support action bar hands its calls to the platform action bar.
 */
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class ActionBarActivity extends FragmentActivity {
    private ActionBar supportActionBar;

    public ActionBar getSupportActionBar() {
        // Never null in this stub, unlike appcompat, which gives null without an action bar.
        if (supportActionBar == null) {
            supportActionBar = new ActionBar(this);
        }
        return supportActionBar;
    }
}
