/*
 * Tests the Search tab of MainActivity_ against the ApiServer stub. The app is given the root URL
 * of an ApiProxy, not the server's, so a test can make a named call fail. Before each test,
 * openTheSearchTab stores a member, builds the activity, switches to tab 1 and waits for the
 * search top scene. scene() finds the screen currently shown in that tab. rows() and tapRow() read
 * and click the current ListFragment, and waitForList waits for a new screen of a given class with
 * a non-empty adapter. The tests walk the banners and categories, search with Enter and with the
 * keyboard's search action, retry after a network error, and scan a JAN code.
 */
package hk.com.galdelin.android.app.fragment;

import static hk.com.galdelin.android.app.fragment.CommentListFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.ListFragment;

import hk.com.galdelin.android.app.BarcodeScanActivity;
import hk.com.galdelin.android.app.BarcodeScanActivity_;
import hk.com.galdelin.android.app.ApiProxy;
import hk.com.galdelin.android.app.MainActivity_;
import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.manager.SceneManager_;
import hk.com.galdelin.android.app.ui.OpenBrowserDialogFragment;
import hk.com.galdelin.android.app.util.MujiPreference_;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import stubs.server.ApiServer;

/**
 * Product search in the Search tab, against the replacement server's categories and products.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchProductTopFragmentTest {

    /**
     * A fresh activity is built for each test in openTheSearchTab.
     */
    private MainActivity_ activity;
    /** Between the app and the replacement server, to fail a call on demand. */
    private static ApiProxy proxy;

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start(0);
        proxy = new ApiProxy();
        // Only the proxy's URL is published, so failNext can act on the app's calls.
        System.setProperty("api.root.url", proxy.rootUrl());
    }

    @AfterClass
    public static void stopServer() {
        // The proxy is stopped before the server.
        proxy.stop();
        ApiServer.stop();
        System.clearProperty("api.root.url");
    }

    @Before
    public void openTheSearchTab() {
        MujiPreference_ prefs = new MujiPreference_(RuntimeEnvironment.getApplication());
        prefs.barcodeNo().put("200000000017");
        prefs.barcodePin().put("1234");
        activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        // Tab index 1 is the Search tab; scene() reads the same index from the scene manager.
        activity.changeTab(1);
        // The tab's scene appears asynchronously, so the test waits until it is the search top and
        // has a view.
        waitFor(() -> scene() instanceof SearchProductTopFragment && scene().getView() != null);
    }

    /** The scene the Search tab shows. */
    private Fragment scene() {
        // The tab's root may not exist yet. scene() then returns null, which every instanceof
        // check in the waits treats as not ready.
        Fragment root = SceneManager_.getInstance_(activity).getFragment(1);
        return root == null ? null : root.getChildFragmentManager().findFragmentById(R.id.search_container);
    }

    private List<String> rows(int nameId) {
        // The cast fails unless the current scene is a ListFragment, so callers use this only
        // after waitForList.
        ListView list = ((ListFragment) scene()).getListView();
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is inflated fresh with a null convertView, so off-screen rows are read too.
            rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(nameId)).getText().toString());
        }
        return rows;
    }

    private void tapRow(int position) {
        ListView list = ((ListFragment) scene()).getListView();
        // The inflated row is passed as the clicked view, with the position also used as the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private void waitForList(final Class<?> screen) {
        // The current scene is captured so that a new screen of the same class is not confused
        // with it; the categories and their subcategories are both SearchProductFragment.
        final Fragment before = scene();
        waitFor(() -> screen.isInstance(scene()) && scene() != before && scene().getView() != null
                && ((ListFragment) scene()).getListAdapter() != null && ((ListFragment) scene()).getListAdapter().getCount() > 0);
    }

    @Test
    public void theRetailBannerLeadsThroughTheCategoriesToAProductAndTheOnlineBannerAsksFirst() {
        activity.findViewById(R.id.online_image).performClick();
        final Fragment top = scene();
        // The online banner does not leave the app at once. It shows an OpenBrowserDialogFragment,
        // found by its tag in the top scene's fragment manager.
        waitFor(() -> top.getFragmentManager().findFragmentByTag("OpenBrowserDialogFragment") instanceof OpenBrowserDialogFragment);

        activity.findViewById(R.id.retail_image).performClick();
        waitForList(SearchProductFragment.class);
        // The retail banner lists the four top categories from the stub server.
        assertEquals(Arrays.asList("Clothing", "Household", "Stationery", "Food"), rows(R.id.category_name));

        tapRow(0);
        waitForList(SearchProductFragment.class);
        // Tapping Clothing lists its two subcategories.
        assertEquals(Arrays.asList("Men", "Women"), rows(R.id.category_name));

        tapRow(0);
        waitForList(SearchProductResultFragment.class);
        // Men leads to a result list with a single product.
        assertEquals(Arrays.asList("Organic Cotton Crew Neck T-Shirt"), rows(R.id.product_result_name));

        tapRow(0);
        waitFor(() -> scene() instanceof ItemDetailFragment && scene().getView() != null);
    }

    private void searchFor(String keyword) {
        EditText box = activity.findViewById(R.id.search_edit_text);
        // The box takes focus before the Enter key is sent to it.
        box.requestFocus();
        box.setText(keyword);
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void enterInTheSearchBoxListsTheProductsOfTheKeyword() {
        searchFor("notebook");
        waitForList(SearchProductResultFragment.class);
        assertEquals(Arrays.asList("Recycled Paper Notebook A5", "Double Ring Notebook B5"), rows(R.id.product_result_name));
    }

    @Test
    public void theKeyboardsSearchKeyListsTheProductsOfTheKeywordOnTheTopAndInACategory() {
        // The box is taken from the scene's own view, so its editor action reaches that scene's
        // listener.
        EditText box = scene().getView().findViewById(R.id.search_edit_text);
        box.requestFocus();
        box.setText("notebook");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForList(SearchProductResultFragment.class);
        assertEquals(Arrays.asList("Recycled Paper Notebook A5", "Double Ring Notebook B5"), rows(R.id.product_result_name));

        // Back returns from the results to the search top before a category is opened.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        waitFor(() -> scene() instanceof SearchProductTopFragment && scene().getView() != null);
        activity.findViewById(R.id.retail_image).performClick();
        waitForList(SearchProductFragment.class);
        // The category screen has its own search box, so the box is looked up again in that
        // screen's view.
        box = scene().getView().findViewById(R.id.search_edit_text);
        box.requestFocus();
        box.setText("notebook");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForList(SearchProductResultFragment.class);
        assertEquals(Arrays.asList("Recycled Paper Notebook A5", "Double Ring Notebook B5"), rows(R.id.product_result_name));
    }

    @Test
    public void aNetworkErrorInTheResultsOffersARetryThatListsThem() {
        // Only the next searchItems call fails, so the retry that follows can succeed.
        proxy.failNext("searchItems", 1);
        searchFor("notebook");
        final String networkError = activity.getString(R.string.network_error);
        waitFor(() -> networkError.equals(SettingsScreens.dialogMessage()));

        // The retry reloads the same result screen, so waitForList, which needs a new scene, is
        // not used here.
        SettingsScreens.alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ((ListFragment) scene()).getListAdapter() != null && ((ListFragment) scene()).getListAdapter().getCount() > 0);
        assertEquals(Arrays.asList("Recycled Paper Notebook A5", "Double Ring Notebook B5"), rows(R.id.product_result_name));
    }

    @Test
    public void theScanButtonOpensTheScannerAndItsJanOpensTheItem() {
        activity.findViewById(R.id.barcode_scan_button).performClick();
        // The scan button starts the scanner for a result, and the shadow records that request.
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BarcodeScanActivity_.class.getName(), scan.intent.getComponent().getClassName());

        // The scanner's answer is fed back with the JAN code extra, as the scan activity would
        // return it.
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra(BarcodeScanActivity.KEY_JANCODE, "4891234000036"));

        // The item loads asynchronously, so the test waits for the title text before comparing it.
        waitFor(() -> scene() instanceof ItemDetailFragment && scene().getView() != null
                && ((ItemDetailFragment) scene()).mTitleText.getText().length() > 0);
        assertEquals("Organic Cotton Crew Neck T-Shirt", ((ItemDetailFragment) scene()).mTitleText.getText().toString());
    }
}
