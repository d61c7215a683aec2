// Stand-in for the UltimateRecyclerView library (not served): only the members this app calls.
package com.marshalchen.ultimaterecyclerview.animators;

import android.support.v7.widget.DefaultItemAnimator;

/** Item animator whose adds and removes fade in and out (the default animator's fades). */
public class FadeInAnimator extends DefaultItemAnimator {

    public FadeInAnimator() {
    }
}
