package com.galmevo.teapot.qianpa;

import android.content.Intent;
import android.os.Bundle;

import com.galmevo.airplug.BaseActivity;

/**
 * The teapot's pages. Its one tab is the control page, which it opens with its extras in its
 * place.
 */
public class TeapotTabActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, TeapotControlActivity.class);
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        finish();
    }
}
