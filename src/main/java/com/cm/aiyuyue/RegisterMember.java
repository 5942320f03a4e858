/*
 * Shows the registermember layout, joins the shared activity list, and closes from the
 * layout-bound Back handler.
 */
package com.cm.aiyuyue;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class RegisterMember  extends Activity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registermember);
        AiYuYueApplication.mList.add(this);
    }
    public void Back(View v){
        finish();
    }
}
