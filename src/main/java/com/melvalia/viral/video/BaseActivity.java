/*
 * Base activity that keeps the static ActivityCounts counters in step with the lifecycle. Each
 * callback that enters a state increments its counter and the mirrored callback decrements it, so
 * createdCount, startedCount and resumedCount track how many of these activities are in each
 * state.
 */
package com.melvalia.viral.video;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCounts.createdCount++;
    }

    @Override
    protected void onStart() {
        super.onStart();
        ActivityCounts.startedCount++;
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityCounts.resumedCount++;
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActivityCounts.resumedCount--;
    }

    @Override
    protected void onStop() {
        super.onStop();
        ActivityCounts.startedCount--;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCounts.createdCount--;
    }

}
