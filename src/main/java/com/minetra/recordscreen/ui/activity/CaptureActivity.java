package com.minetra.recordscreen.ui.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Screenshot screen; holds the in-memory scan counter that SetingActivity resets.
 */
public class CaptureActivity extends AppCompatActivity {
    public static int countScan = 0;
}
