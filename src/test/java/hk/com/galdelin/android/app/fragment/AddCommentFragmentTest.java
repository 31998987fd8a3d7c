/*
 * Posts comments from the add-comment fragment in the modal to a local ApiServer that each test
 * starts, with the api.root.url property pointing the app at it. setUp stores the demo member's id
 * and PIN and loads the account into the app's account cache; open shows the fragment for one JAN
 * and waits until the product name has loaded. Results are checked by asking the server directly
 * for the member's comments through myComments. One test checks the Facebook flag sent with a
 * comment; the other stops the server for the first post and restarts it on the same port before
 * the retry.
 */
package hk.com.galdelin.android.app.fragment;

import static hk.com.galdelin.android.app.fragment.CommentListFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import hk.com.galdelin.android.app.ModalActivity_;
import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.helper.MujiApiHelper_;
import hk.com.galdelin.android.app.manager.MujiAccountInfoManager_;
import hk.com.galdelin.android.app.util.MujiPreference_;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.ApiServer;

/**
 * Posting a comment on a product from the modal, against the replacement server, which keeps the
 * Facebook flag each comment was sent with.
 */
@RunWith(RobolectricTestRunner.class)
public class AddCommentFragmentTest {

    /**
     * Product whose comments are posted and listed; its loaded name is what open waits for.
     */
    private static final String JAN = "4891234000104";

    /**
     * Port picked on the first start, kept so the retry test can restart the server at the address
     * the app already uses.
     */
    private int port;
    private AddCommentFragment fragment;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server choose a free port.
        port = ApiServer.start(0);
        System.setProperty("api.root.url", ApiServer.rootUrl());
        MujiPreference_ prefs = new MujiPreference_(RuntimeEnvironment.getApplication());
        prefs.barcodeNo().put("200000000017");
        prefs.barcodePin().put("1234");
        readAccount();
    }

    /** Reads the member's account into the app's account cache, as the app's start does. */
    private static void readAccount() {
        // A plain activity serves only as the context for the manager and the helper.
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        MujiAccountInfoManager_.getInstance_(activity).updateAccountInfoResponse(activity,
                MujiApiHelper_.getInstance_(activity, null).getAccountInfo().getBody());
    }

    @After
    public void tearDown() {
        ApiServer.stop();
        System.clearProperty("api.root.url");
    }

    private void open() {
        Intent intent = ModalActivity_.intent(RuntimeEnvironment.getApplication())
                .fragmentClass(AddCommentFragment_.class)
                .modalTitle("Post comment")
                .jan(JAN)
                .get();
        ModalActivity_ activity = Robolectric.buildActivity(ModalActivity_.class, intent).setup().get();
        fragment = (AddCommentFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content);
        // The product text is filled once the product read is answered, so seeing it means the
        // fragment is ready for input.
        waitFor(() -> "Gel Ink Ballpoint Pen 0.5mm".equals(fragment.mItemText.getText().toString()));
    }

    @Test
    public void aCommentSharedToFacebookIsSentWithTheFlagSetToOne() throws Exception {
        // The member has linked Facebook, so the share tick is offered.
        MujiApiHelper_.getInstance_(RuntimeEnvironment.getApplication(), null).bindingAccount("1001", null, true);
        readAccount();
        open();
        assertEquals(View.VISIBLE, fragment.mShareFacebookFlag.getVisibility());

        fragment.mCommentEdit.setText("Writes smoothly.");
        fragment.mShareFacebookFlag.setChecked(true);
        // mEditText is the control that sends the comment.
        fragment.mEditText.performClick();
        waitFor(() -> myComments().size() > 0);

        JsonObject mine = myComments().get(0).getAsJsonObject();
        assertEquals("Writes smoothly.", mine.get("comment").getAsString());
        assertEquals(1, mine.get("sendToFBFlag").getAsInt());
    }

    @Test
    public void aPostThatFailedIsSentAgainFromTheRetryButton() throws Exception {
        open();
        fragment.mCommentEdit.setText("Writes smoothly.");
        // With the server down the post fails and the error alert appears.
        ApiServer.stop();
        fragment.mEditText.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());

        // Restarted on the saved port because api.root.url still names it.
        ApiServer.start(port);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> myComments().size() > 0);

        assertEquals("Writes smoothly.", myComments().get(0).getAsJsonObject().get("comment").getAsString());
    }

    /** The member's comments on JAN as the server answers them. */
    private static JsonArray myComments() {
        try {
            // A direct POST to the comment list endpoint with the demo member's id and PIN and
            // autherFlag 1; the answer's mineCommentList holds that member's comments.
            HttpURLConnection c = (HttpURLConnection) new URL(ApiServer.rootUrl() + "/2/1.1.12/en/getCommentList/").openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(("{\"barcodeNo\":\"200000000017\",\"barcodePin\":\"1234\",\"jan\":\"" + JAN
                        + "\",\"autherFlag\":1}").getBytes(StandardCharsets.UTF_8));
            }
            try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
                return JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("mineCommentList");
            }
        } catch (IOException e) {
            // An I/O failure becomes an AssertionError, so waitFor lambdas can call this without
            // handling a checked exception.
            throw new AssertionError(e);
        }
    }
}
