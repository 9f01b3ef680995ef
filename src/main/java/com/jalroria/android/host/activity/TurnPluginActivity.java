/*
 * Forwards a launch: it copies the incoming intent with all extras, retargets it at the class
 * named in the KEY_SKIPTO_CLASSPACKAGENAME extra, starts that class in a new task, and then
 * finishes at once.
 */
package com.jalroria.android.host.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.jalroria.android.commonlibrary.widget.AnimUtils;
import com.jalroria.android.host.R;

public class TurnPluginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.turn_plugin_activity);
        String skipToClass = getIntent().getStringExtra("KEY_SKIPTO_CLASSPACKAGENAME");
        Intent intent = new Intent(getIntent());
        // The name resolves against this app's package, so a class that is not declared there
        // makes startActivity throw ActivityNotFoundException.
        intent.setClassName(TurnPluginActivity.this, skipToClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        AnimUtils.startActivityAnim(this);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
