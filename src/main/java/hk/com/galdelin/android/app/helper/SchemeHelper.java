package hk.com.galdelin.android.app.helper;

import hk.com.galdelin.android.app.Constants;
import hk.com.galdelin.android.app.MainActivity;
import hk.com.galdelin.android.app.ModalActivity_;
import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.fragment.CouponListFragment_;
import hk.com.galdelin.android.app.fragment.NotificationFragment_;

import org.androidannotations.annotations.EBean;

/**
 * Opens the page that a deep link (galdelin-hkg://page) or a push's target names: a tab of the
 * main screen, or the coupon or notice list over it. An empty or unknown name opens nothing.
 */
@EBean
public class SchemeHelper {

    private static final String[] TAB_PAGES = {"news", "search", "checkin", "favorite", "passport"};

    public void jumpToPage(final MainActivity activity, String target) {
        final String page = target.startsWith(Constants.MUJI_SCHEME_HEADER)
                ? target.substring(Constants.MUJI_SCHEME_HEADER.length()) : target;
        // Called from onCreate before the pager is laid out, so the jump waits for the window's
        // first layout (a tab fragment shown before it is attached can't read its resources).
        activity.getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < TAB_PAGES.length; i++) {
                    if (TAB_PAGES[i].equals(page)) {
                        activity.changeTab(i);
                        return;
                    }
                }
                if ("coupon".equals(page)) {
                    ModalActivity_.intent(activity).fragmentClass(CouponListFragment_.class)
                            .modalTitle(activity.getString(R.string.side_menu_coupon)).start();
                } else if ("notification".equals(page)) {
                    ModalActivity_.intent(activity).fragmentClass(NotificationFragment_.class)
                            .modalTitle(activity.getString(R.string.notification)).start();
                }
            }
        });
    }
}
