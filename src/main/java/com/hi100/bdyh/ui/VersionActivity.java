/*
 * Shows the app name from resources and the build's VERSION_NAME after the label 版本, on a fixed
 * layout; nothing is read back or changed.
 */
package com.hi100.bdyh.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.hi100.bdyh.BuildConfig;
import com.hi100.bdyh.R;
import com.hi100.bdyh.framework.base.BasicActivity;

/**
 * About: the app's name and version.
 */
public class VersionActivity extends BasicActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version);
        // initView looks its views up in the layout, so setContentView must come first.
        initView();
    }

    @Override
    protected void initView() {
        setTitle("关于", true);
        ((TextView) findViewById(R.id.app_name_tv)).setText(R.string.app_name);
        ((TextView) findViewById(R.id.version_tv)).setText("版本 " + BuildConfig.VERSION_NAME);
    }
}
