/*
 * Launcher activity that resets ActivityStack.currentIndex to 0, starts MainActivity and finishes
 * itself.
 */
package com.zendalia.wzry;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.zendalia.wzry.framework.ActivityStack;

/**
 * The launcher: marks the app as entered and goes on to the main screen.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.currentIndex = 0;
        startActivity(new Intent(this, MainActivity.class));
        // Finishing here means back from MainActivity does not return to this screen.
        finish();
    }
}
