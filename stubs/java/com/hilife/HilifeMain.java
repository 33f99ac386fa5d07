// Stand-in for the Hi-Life coupon module's main screen, an outside program not to be had here:
// a plain activity that says so.
package com.hilife;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class HilifeMain extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Hi-Life");
        setContentView(text);
    }
}
