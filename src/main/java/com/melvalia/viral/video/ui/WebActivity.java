/*
 * start puts the url into the url extra and launches through SystemServices; onCreate reads it
 * back into a new WebFragment placed in web_container.
 */
package com.melvalia.viral.video.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.melvalia.viral.video.BaseActivity;
import com.melvalia.viral.video.R;
import com.melvalia.viral.video.SystemServices;
import com.melvalia.viral.video.WebFragment;

/**
 * Shows one url in a WebFragment.
 */
public class WebActivity extends BaseActivity {

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", url);
        SystemServices.startActivity(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        // Only on first creation: after recreation the fragment manager restores the existing
        // WebFragment, and adding another would stack a second one.
        if (savedInstanceState == null) {
            WebFragment fragment = new WebFragment();
            // A missing url extra gives null here.
            fragment.setUrl(getIntent().getStringExtra("url"));
            getSupportFragmentManager().beginTransaction().add(R.id.web_container, fragment).commit();
        }
    }
}
