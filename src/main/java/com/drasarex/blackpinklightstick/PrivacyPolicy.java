package com.drasarex.blackpinklightstick;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Privacy policy screen, opened from the options screen's menu. It shows the policy text.
 */
public class PrivacyPolicy extends AppCompatActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
    }
}
