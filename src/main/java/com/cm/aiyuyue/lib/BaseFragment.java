/*
 * Empty support Fragment subclass that adds no fields, methods or overrides.
 */
package com.cm.aiyuyue.lib;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
}
