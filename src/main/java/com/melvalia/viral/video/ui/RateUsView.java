/*
 * Inflates its layout as its own child and listens on both buttons itself. show attaches a new
 * instance over the whole window, and onClick stores the choice in Prefs before detaching the
 * view. Because dismiss checks for a parent first, calling it twice or on a view that was never
 * shown does nothing.
 */
package com.melvalia.viral.video.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.melvalia.viral.video.MarketUtils;
import com.melvalia.viral.video.Prefs;
import com.melvalia.viral.video.R;

/**
 * Rating prompt laid over the decor view: rating opens the store page and sets is_rate, declining
 * sets cancel_rate; either removes the prompt.
 */
public class RateUsView extends FrameLayout implements View.OnClickListener {

    public RateUsView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_rate_us, this, true);
        findViewById(R.id.rate_us_rate).setOnClickListener(this);
        findViewById(R.id.rate_us_cancel).setOnClickListener(this);
    }

    public static RateUsView show(Activity activity) {
        RateUsView view = new RateUsView(activity);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(view);
        return view;
    }

    public void dismiss() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the rate button is matched by id; any other click, the cancel button included,
        // counts as declining.
        if (v.getId() == R.id.rate_us_rate) {
            MarketUtils.openMarket(getContext(), "com.melvalia.viral.video");
            Prefs.putInt("is_rate", 1);
        } else {
            Prefs.putInt("cancel_rate", 1);
        }
        // Runs after the flag is written, so either button saves its choice before the prompt goes
        // away.
        dismiss();
    }
}
