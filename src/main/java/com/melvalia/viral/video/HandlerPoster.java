/*
 * Runs posted tasks on the looper of the thread that constructed it.
 */
package com.melvalia.viral.video;

import android.os.Handler;

public class HandlerPoster implements Poster {

    private final Handler handler;

    public HandlerPoster() {

        this.handler = new Handler();

    }

    @Override
    public void post(Runnable r) {
        handler.post(r);
    }
}
