/*
 * Shows the about layout and nothing more; it reads nothing from the intent that starts it and
 * keeps no state.
 */
package com.caldenix.bingo;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

/**
 * Answers the About item's action, com.caldenix.bingo.ABOUT.
 */
public class AboutActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
    }
}
