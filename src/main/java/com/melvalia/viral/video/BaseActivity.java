package com.melvalia.viral.video;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntSlots.createdCount++;
    }

    @Override
    protected void onStart() {
        super.onStart();
        IntSlots.startedCount++;
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntSlots.resumedCount++;
    }

    @Override
    protected void onPause() {
        super.onPause();
        IntSlots.resumedCount--;
    }

    @Override
    protected void onStop() {
        super.onStop();
        IntSlots.startedCount--;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        IntSlots.createdCount--;
    }

}
