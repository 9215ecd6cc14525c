/*
 * Shows a page that tells the user to fit the module to the device named by the slave_dev_name
 * extra. Next hands every extra this page got on to the page whose class name is in class_name.
 * initSubView relies on mExtras and mDevName, which onCreate sets.
 */
package com.galmevo.eplug;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galmevo.airplug.BaseActivity;
import com.galmevo.airplug.R;

/**
 * Tells to fit the module to its device ("slave_dev_name"); Next opens the page named by
 * "class_name" with the same extras.
 */
public class EplugModInfoActivity extends BaseActivity {
    private Bundle mExtras;
    private String mDevName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extras bundle becomes an empty one, so later lookups need no null check and
        // the device name falls back to an empty string.
        mExtras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        mDevName = mExtras.getString("slave_dev_name", "");
        setContentView(R.layout.page_eplug_mod_info);
        setTitle(mDevName);
    }

    @Override
    protected void initSubView() {
        TextView info = (TextView) findViewById(R.id.txt_eplug_mod_info);
        info.setText(getString(R.string.eplug_mod_info_desc, mDevName));
        findViewById(R.id.btn_eplug_mod_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same bundle is passed on, so the next page also gets slave_dev_name and
                // class_name; finish() takes this page off the back stack.
                Intent intent = new Intent().setClassName(EplugModInfoActivity.this,
                        mExtras.getString("class_name"));
                intent.putExtras(mExtras);
                startActivity(intent);
                finish();
            }
        });
    }
}
