/*
 * Base activity that only forwards onCreate to AppCompatActivity, giving subclasses one shared
 * parent.
 */
package com.sun.math;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

}
