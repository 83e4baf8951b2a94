package com.dorbelio.realplanning.fes;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's screens. Subclasses set their layout before super.onCreate.
 */
public class BaseActivity extends AppCompatActivity {
}
