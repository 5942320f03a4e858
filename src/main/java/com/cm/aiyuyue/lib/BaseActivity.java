/*
 * Empty FragmentActivity subclass that adds no fields, methods or overrides.
 */
package com.cm.aiyuyue.lib;

import android.support.v4.app.FragmentActivity;

public class BaseActivity extends FragmentActivity {
}
