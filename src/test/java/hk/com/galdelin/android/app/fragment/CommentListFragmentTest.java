package hk.com.galdelin.android.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import hk.com.galdelin.android.app.ModalActivity_;
import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.model.api.BaseComment;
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

import stubs.server.ApiServer;

/**
 * A product's comments in the modal, against the replacement server's comments: the member's own,
 * then the others' five a page.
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
        Intent intent = ModalActivity_.intent(RuntimeEnvironment.getApplication())
                .fragmentClass(CommentListFragment_.class)
                .modalTitle("Comments")
                .jan("4891234000036")
                .autherFlag(CommentListFragment.AUTHER_FLAG_TOTAL)
                .get();
        ModalActivity_ activity = Robolectric.buildActivity(ModalActivity_.class, intent).setup().get();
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
