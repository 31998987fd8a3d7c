/*
 * Builds a MyWebChromeClient_ through getInstance_, which ignores both the context and the root
 * fragment it is given.
 */
package hk.com.galdelin.android.app.helper;

import android.content.Context;

/**
 * A new MyWebChromeClient for each caller.
 */
public final class MyWebChromeClient_
    extends MyWebChromeClient
{

    public static MyWebChromeClient_ getInstance_(Context context, Object rootFragment) {
        return new MyWebChromeClient_();
    }

}
