package com.melvalia.viral.video;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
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
    public void onResume() {
        super.onResume();
        IntSlots.resumedCount++;
    }

    @Override
    public void onPause() {
        super.onPause();
        IntSlots.resumedCount--;
    }

    @Override
    protected void onStop() {
        super.onStop();
        IntSlots.startedCount--;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        IntSlots.createdCount--;
    }

}
