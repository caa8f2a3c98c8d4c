/*
 * Splash screen that dresses itself from AppConfig (background image, comma-separated slogans,
 * text color, tap action, duration), then plays a timed intro and moves to MainActivity. All
 * timing runs through one main-thread Handler: messages 1 to 3 reveal and animate the first
 * slogan, the second slogan and the background, and message 4 opens MainActivity and finishes this
 * activity. Views start hidden, and each reveal resets its animation before applying it. Tapping
 * the background logs a click and, when configured, opens the splash action URL.
 */
package com.melvalia.viral.video;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.melvalia.viral.video.ui.home.MainActivity;

public class StartupActivity extends BaseActivity implements View.OnClickListener {

    @InjectView(R.id.startup_bg)
    ImageView mBackgroundImage;

    @InjectView(R.id.startup_text1)
    TextView mSlogan1;

    @InjectView(R.id.startup_text2)
    TextView mSlogan2;

    private AppConfig config;

    private AnimationSet sloganAnimation1;
    private AnimationSet sloganAnimation2;
    private AnimationSet backgroundAnimation;

    /**
     * Bound to the main looper so each step can touch views; the message number selects the step.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1: {
                    sloganAnimation1.reset();
                    mSlogan1.setVisibility(View.VISIBLE);
                    mSlogan1.setAnimation(sloganAnimation1);
                    break;
                }

                case 2: {
                    sloganAnimation2.reset();
                    mSlogan2.setVisibility(View.VISIBLE);
                    mSlogan2.startAnimation(sloganAnimation2);
                    break;
                }

                case 3: {
                    backgroundAnimation.reset();
                    mBackgroundImage.setVisibility(View.VISIBLE);
                    mBackgroundImage.startAnimation(backgroundAnimation);
                    break;
                }

                // The last step starts MainActivity and finishes, so back does not return to the
                // splash.
                case 4: {
                    Intent intent = new Intent(StartupActivity.this, MainActivity.class);
                    SystemServices.startActivity(StartupActivity.this, intent);
                    finish();
                    break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_startup);
        SystemServices.setTranslucentSystemBars(this);

        ButterKnife.inject(this);
        config = AppConfig.getInstance();

        // Each config value is applied only when non-blank; otherwise the layout's own image, text
        // and colors stay.
        if (StringUtils.isNotBlank(config.splashImage)) {
            ImageLoader.with(this).load(config.splashImage).into(mBackgroundImage);
        }

        if (StringUtils.isNotBlank(config.splashSlogan)) {

            // e.g. "Watch,Share" puts Watch in the first slogan and Share in the second; a single
            // "Watch" clears the second slogan, and parts past the second are ignored.
            String[] slogans = StringUtils.split(config.splashSlogan, ",");

            if (slogans.length > 0) {
                mSlogan1.setText(slogans[0]);
                mSlogan2.setText("");
            }

            if (slogans.length > 1) {
                mSlogan2.setText(slogans[1]);
            }
        }

        if (StringUtils.isNotBlank(config.splashTextColor)) {
            // Expects a form Color.parseColor accepts, such as #RRGGBB or a color name.
            int color = Color.parseColor(config.splashTextColor);
            mSlogan1.setTextColor(color);
            mSlogan2.setTextColor(color);
        }

        mBackgroundImage.setOnClickListener(this);

        // Each slogan fades in over 1000 ms while sliding up by startup_text_translate pixels;
        // fill-after keeps the final state.
        AlphaAnimation alphaAnimation1 = new AlphaAnimation(0, 1);
        alphaAnimation1.setDuration(1000);
        TranslateAnimation translateAnimation1 = new TranslateAnimation(
                0,
                0,
                mSlogan1.getBottom() + getResources().getDimensionPixelOffset(R.dimen.startup_text_translate),
                mSlogan1.getBottom()
        );
        translateAnimation1.setDuration(1000);
        // true makes the alpha and translate animations share the set's interpolator.
        sloganAnimation1 = new AnimationSet(true);
        sloganAnimation1.addAnimation(alphaAnimation1);
        sloganAnimation1.addAnimation(translateAnimation1);
        sloganAnimation1.setFillAfter(true);

        TranslateAnimation translateAnimation2 = new TranslateAnimation(
                0,
                0,
                mSlogan2.getBottom() + getResources().getDimensionPixelOffset(R.dimen.startup_text_translate),
                mSlogan2.getBottom()
        );
        translateAnimation2.setDuration(1000);
        AlphaAnimation alphaAnimation3 = new AlphaAnimation(0, 1);
        alphaAnimation3.setDuration(1000);
        sloganAnimation2 = new AnimationSet(true);
        sloganAnimation2.addAnimation(alphaAnimation3);
        sloganAnimation2.addAnimation(translateAnimation2);
        sloganAnimation2.setFillAfter(true);

        // The background fades in over 1500 ms while slowly zooming from 100% to 105% around its
        // center over 4000 ms.
        AlphaAnimation alphaAnimation2 = new AlphaAnimation(0, 1);
        alphaAnimation2.setDuration(1500);
        ScaleAnimation scaleAnimation = new ScaleAnimation(
                1, 1.05f, 1, 1.05f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(4000);
        backgroundAnimation = new AnimationSet(true);
        backgroundAnimation.addAnimation(alphaAnimation2);
        backgroundAnimation.addAnimation(scaleAnimation);
        backgroundAnimation.setFillAfter(true);

        // Everything is hidden with animations cleared before the sequence starts.
        this.setViewsVisibility(View.GONE);
        // Schedule: first slogan at 0 ms, second at 200 ms, background at 800 ms, then
        // MainActivity after splashDuration ms, e.g. 3000 opens it three seconds after onCreate.
        this.handler.sendEmptyMessageDelayed(1, 0);
        this.handler.sendEmptyMessageDelayed(2, 200);
        this.handler.sendEmptyMessageDelayed(3, 800);
        this.handler.sendEmptyMessageDelayed(4, this.config.splashDuration);

        Analytics.logEvent("open", "page", "startup");
    }

    @Override
    protected void onDestroy() {
        // A splash left early (back) neither opens MainActivity later nor stays held by the queue.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The click is logged for any view; only the background is handled, and only when
        // splashAction is set.
        Analytics.logEvent("click", "item", "splash");

        switch (v.getId()) {
            case R.id.startup_bg: {
                if (StringUtils.isNotEmpty(this.config.splashAction)) {
                    MarketUtils.openUrl(this, this.config.splashAction);
                }
                break;
            }
        }
    }

    /**
     * Applies one visibility to all three views and drops any running or pending animation on
     * them.
     */
    private void setViewsVisibility(int visibility) {
        this.mBackgroundImage.clearAnimation();
        this.mBackgroundImage.setVisibility(visibility);
        this.mSlogan1.setVisibility(visibility);
        this.mSlogan1.clearAnimation();
        this.mSlogan2.setVisibility(visibility);
        this.mSlogan2.clearAnimation();
    }

}
