/*
 * Shows one text label holding the tab string given to getInstances. That string is stored in the
 * fragment arguments under "tab", and onCreateView reads it back.
 */
package com.cm.aiyuyue;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class CommonFragment extends Fragment{
	private TextView text;

	String tabString;
	public static CommonFragment getInstances(String tab) {
		CommonFragment c = new CommonFragment();
		Bundle bundle = new Bundle();
		bundle.putString("tab", tab);
		c.setArguments(bundle);
		return c;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment, null);
		text = (TextView)view.findViewById(R.id.text);
		
		// The text comes from the argument bundle, not from tabString.
		text.setText(getArguments().getString("tab"));
		
		return view;
	}

	

}
