package hk.com.galdelin.android.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import hk.com.galdelin.android.app.ApiProxy;
import hk.com.galdelin.android.app.ModalActivity_;
import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.helper.MujiApiHelper_;
import hk.com.galdelin.android.app.model.api.BaseComment;
import hk.com.galdelin.android.app.model.api.RegistAccountResponse;
import hk.com.galdelin.android.app.util.MujiPreference_;

import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.server.ApiServer;

/**
 * A product's comments in the modal, against the replacement server's comments: the member's own,
 * then the others' five a page, from the first again when the screen is shown again; and the list
 * of the member's wanted, held and commented products that the comments link to.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentListFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start(0);
        System.setProperty("api.root.url", ApiServer.rootUrl());
    }

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
        System.clearProperty("api.root.url");
    }

    @Before
    public void signIn() {
        MujiPreference_ prefs = new MujiPreference_(RuntimeEnvironment.getApplication());
        prefs.barcodeNo().put("200000000017");
        prefs.barcodePin().put("1234");
    }

    @Test
    public void listsOwnAndOthersCommentsAndOffersNoContinueWhenAllAreShown() {
        // 4891234000036 has one comment of the member's and exactly five of others.
        ModalActivity_ activity = Robolectric.buildActivity(ModalActivity_.class, allComments()).setup().get();
        final CommentListFragment fragment = (CommentListFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.content);

        waitFor(() -> fragment.mOtherCommentListAdapter.getCount() > 0);

        assertEquals(1, fragment.mMineCommentListAdapter.getCount());
        assertEquals("Soft and keeps its shape after washing.",
                ((BaseComment) fragment.mMineCommentListAdapter.getItem(0)).getComment());
        assertEquals(5, fragment.mOtherCommentListAdapter.getCount());
        assertEquals("Wing", ((TextView) fragment.mOtherCommentList.getAdapter()
                .getView(1, null, fragment.mOtherCommentList).findViewById(R.id.item_detail_comment_list_text_nickname))
                .getText().toString());
        assertEquals(View.GONE, fragment.mOtherCommentContinue.getVisibility());
    }

    /** Back on the screen after the last page, the others' comments start again and go on. */
    @Test
    public void returningAfterTheLastPageOffersTheNextPageAgain() throws Exception {
        // A sixth comment of another member's makes a second page of others.
        RegistAccountResponse other = SettingsScreens.registerMember();
        MujiApiHelper_ api = MujiApiHelper_.getInstance_(RuntimeEnvironment.getApplication(), null);
        api.addComment("4891234000036", "Light and soft.", "Kit", 0, null);
        try {
            signIn();
            ActivityController<ModalActivity_> controller = Robolectric.buildActivity(ModalActivity_.class, allComments()).setup();
            final CommentListFragment fragment = (CommentListFragment) controller.get().getSupportFragmentManager()
                    .findFragmentById(R.id.content);
            waitFor(() -> fragment.mOtherCommentListAdapter.getCount() == 5);
            fragment.mOtherCommentContinue.performClick();
            waitFor(() -> fragment.mOtherCommentListAdapter.getCount() == 6);
            assertEquals(View.GONE, fragment.mOtherCommentContinue.getVisibility());

            controller.pause().resume();
            waitFor(() -> fragment.mOtherCommentListAdapter.getCount() == 5);
            assertEquals(View.VISIBLE, fragment.mOtherCommentContinue.getVisibility());
        } finally {
            // Its comment goes with its account.
            SettingsScreens.becomeMember(other.getBarcodeNo(), other.getBarcodePin());
            api.deleteAccount();
            signIn();
        }
    }

    /** The comments of 4891234000036, the member's own and the others'. */
    private static Intent allComments() {
        return ModalActivity_.intent(RuntimeEnvironment.getApplication())
                .fragmentClass(CommentListFragment_.class)
                .modalTitle("Comments")
                .jan("4891234000036")
                .autherFlag(CommentListFragment.AUTHER_FLAG_TOTAL)
                .get();
    }

    /** The member's wanted, held and commented products, ten a page: a declined retry pages again. */
    @Test
    public void theWantedListLoadsAPageWhoseRetryWasDeclinedOnTheNextScrollToTheEnd() throws Exception {
        // The member's two wanted or commented products and nine more: a page of ten, then one.
        MujiApiHelper_ api = MujiApiHelper_.getInstance_(Robolectric.buildActivity(FragmentActivity.class).setup().get(), null);
        for (String jan : "012 029 043 050 067 074 081 098 104".split(" ")) {
            api.addWantProduct("4891234000" + jan);
        }
        ApiProxy proxy = new ApiProxy();
        System.setProperty("api.root.url", proxy.rootUrl());
        try {
            FragmentActivity activity = SettingsScreens.open(WantHoldCommentFragment_.class);
            final ListView list = activity.findViewById(R.id.want_hold_comment_list);
            waitFor(() -> list.getAdapter().getCount() == 10);

            proxy.failNext("getWantHoldCommentList", 1);
            flick(list, 1);
            final String networkError = activity.getString(R.string.network_error);
            waitFor(() -> networkError.equals(SettingsScreens.dialogMessage()));
            SettingsScreens.alert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            flick(list, -1);
            flick(list, 1);
            waitFor(() -> list.getAdapter().getCount() == 11);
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

    /** Runs the main looper until the background load has shown its result. */
    static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
