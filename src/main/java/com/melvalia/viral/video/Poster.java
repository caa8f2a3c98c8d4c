/*
 * Hands a task to some thread for later execution.
 */
package com.melvalia.viral.video;

public interface Poster {

    void post(Runnable r);

}
