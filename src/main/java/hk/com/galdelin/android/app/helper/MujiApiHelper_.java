package hk.com.galdelin.android.app.helper;

import android.content.Context;

import hk.com.galdelin.android.app.service.MujiApiClient_;
import hk.com.galdelin.android.app.service.MujiCardApiClient_;
import hk.com.galdelin.android.app.util.MujiPreference_;

/**
 * Fills the injected fields, then runs afterInject. Each getInstance_ call builds a new helper
 * with its own clients; the preferences are static and shared by every helper.
 */
public final class MujiApiHelper_
    extends MujiApiHelper
{

    private Context context_;
    private Object rootFragment_;

    private MujiApiHelper_(Context context) {
        context_ = context;
        init_();
    }

    private MujiApiHelper_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static MujiApiHelper_ getInstance_(Context context) {
        return new MujiApiHelper_(context);
    }

    public static MujiApiHelper_ getInstance_(Context context, Object rootFragment) {
        return new MujiApiHelper_(context, rootFragment);
    }

    private void init_() {
        mujiPrefs = new MujiPreference_(context_);
        mContext = context_;
        mClient = new MujiApiClient_(context_);
        mCardClient = new MujiCardApiClient_(context_);
        afterInject();
    }

}
