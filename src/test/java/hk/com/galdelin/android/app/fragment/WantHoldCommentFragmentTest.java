package hk.com.galdelin.android.app.fragment;

import static hk.com.galdelin.android.app.fragment.SettingsScreens.alert;
import static hk.com.galdelin.android.app.fragment.SettingsScreens.dialogMessage;
import static hk.com.galdelin.android.app.fragment.SettingsScreens.open;
import static hk.com.galdelin.android.app.fragment.SettingsScreens.registerMember;
import static hk.com.galdelin.android.app.fragment.SettingsScreens.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import hk.com.galdelin.android.app.ApiProxy;
import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.helper.MujiApiHelper_;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.ApiServer;

/**
 * The member's wanted, held and commented products, ten a page, against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class WantHoldCommentFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        SettingsScreens.startServer();
    }

    @AfterClass
    public static void stopServer() {
        SettingsScreens.stopServer();
    }

    @Test
    public void aPageWhoseRetryIsDeclinedLoadsOnTheNextScrollToTheEnd() throws Exception {
        ApiProxy proxy = new ApiProxy();
        System.setProperty("api.root.url", proxy.rootUrl());
        try {
            registerMember();
            MujiApiHelper_ api = MujiApiHelper_.getInstance_(Robolectric.buildActivity(FragmentActivity.class).setup().get(), null);
            for (String jan : ("4891234000012 4891234000029 4891234000036 4891234000043 4891234000050 4891234000067"
                    + " 4891234000074 4891234000081 4891234000098 4891234000104 4891234000111").split(" ")) {
                api.addWantProduct(jan);
            }
            FragmentActivity activity = open(WantHoldCommentFragment_.class);
            final ListView list = activity.findViewById(R.id.want_hold_comment_list);
            waitUntil(() -> list.getAdapter().getCount() == 10);

            proxy.failNext("getWantHoldCommentList", 1);
            flick(list, 1);
            final String networkError = activity.getString(R.string.network_error);
            waitUntil(() -> networkError.equals(dialogMessage()));
            alert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            flick(list, -1);
            flick(list, 1);
            waitUntil(() -> list.getAdapter().getCount() == 11);
        } finally {
            proxy.stop();
            System.setProperty("api.root.url", ApiServer.rootUrl());
        }
    }

    /** Scrolls the list a few screens down (1) or up (-1), as a flick does. */
    private static void flick(ListView list, int direction) {
        for (int i = 0; i < 4; i++) {
            list.scrollListBy(direction * list.getHeight());
        }
    }
}
