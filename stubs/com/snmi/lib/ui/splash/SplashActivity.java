// Stand-in for the snmi lib's splash screen: onCreate runs initSDK() then gotoMain().
package com.snmi.lib.ui.splash;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;

public class SplashActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSDK();
        gotoMain();
    }

    protected void initSDK() {}

    protected void gotoMain() { finish(); }
}
