/*
 * Empty common base for the app's support-library fragments; it adds no behavior.
 */
package com.melvalia.viral.video;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {

}
