package com.melvalia.viral.video;

public interface ResultCallback2 {

    void onResult(String result);

}
