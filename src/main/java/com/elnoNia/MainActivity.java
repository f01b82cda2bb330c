/*
 * Shows the activity_main layout, after passing this context and a package tag to
 * ADRTLogCatReader.onContext.
 */
package com.elnoNia;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.os.Bundle;

public class MainActivity extends Activity {
    
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ADRTLogCatReader.onContext(this,"com.aide.MOLI");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}
