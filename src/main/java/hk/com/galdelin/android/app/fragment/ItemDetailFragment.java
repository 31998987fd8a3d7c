/*
 * Shows one product's detail screen for the code in sJanCode. Each resume starts a background
 * fetch; its result, applied on the UI thread, fills the title and description and stores the
 * variant list, from which distinct sizes and colours are derived. Picking a size or colour in a
 * list dialog selects the matching variant into mCurrentItem, and updateItemInfo redraws images,
 * price, links, want/hold counts, up to five comments and the nearby-shop map from it. The
 * favourite, want and hold buttons call add or delete APIs on background threads and update
 * mCurrentItem's flags on the UI thread when the result code is 0. Location services connect in
 * onStart and disconnect in onStop, and location changes and map readiness redraw the shop markers
 * around mLocation.
 */
package hk.com.galdelin.android.app.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import hk.com.galdelin.android.app.MainActivity;
import hk.com.galdelin.android.app.ModalActivity_;
import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.adapter.ItemDetailAdapter;
import hk.com.galdelin.android.app.adapter.ItemDetailReviewAdapter;
import hk.com.galdelin.android.app.helper.FavoriteAnimationHelper;
import hk.com.galdelin.android.app.helper.MujiApiHelper;
import hk.com.galdelin.android.app.helper.map.MapOptions;
import hk.com.galdelin.android.app.helper.map.MapUtil;
import hk.com.galdelin.android.app.helper.map.MujiMapFragment;
import hk.com.galdelin.android.app.helper.map.MyLocation;
import hk.com.galdelin.android.app.manager.MujiAccountInfoManager;
import hk.com.galdelin.android.app.manager.ProgressManager;
import hk.com.galdelin.android.app.manager.SceneManager_;
import hk.com.galdelin.android.app.model.api.AddHoldProductResponse;
import hk.com.galdelin.android.app.model.api.AddWantProductResponse;
import hk.com.galdelin.android.app.model.api.BaseComment;
import hk.com.galdelin.android.app.model.api.DeleteHoldProductResponse;
import hk.com.galdelin.android.app.model.api.DeleteWantProductResponse;
import hk.com.galdelin.android.app.model.api.GetProductDetailResponse;
import hk.com.galdelin.android.app.model.api.JanItem;
import hk.com.galdelin.android.app.model.api.MujiApiResponse;
import hk.com.galdelin.android.app.model.api.Shop;
import hk.com.galdelin.android.app.model.api.ShopStock;
import hk.com.galdelin.android.app.model.api.WantHoldCommentJanItem;
import hk.com.galdelin.android.app.observer.ActionBarRequest;
import hk.com.galdelin.android.app.ui.AlertDialogFragment;
import hk.com.galdelin.android.app.ui.ListDialogFragment;
import hk.com.galdelin.android.app.ui.ListDialogFragment_;
import hk.com.galdelin.android.app.ui.OpenBrowserDialogFragment_;
import hk.com.galdelin.android.app.ui.aspect.VolleyAspect;
import hk.com.galdelin.android.app.util.CommonUtil;
import hk.com.galdelin.android.app.util.DialogUtil;
import hk.com.galdelin.android.app.util.LogUtil;
import hk.com.galdelin.android.app.util.MujiPreference_;
import hk.com.galdelin.android.app.util.SiteCatalystUtil;
import hk.com.galdelin.android.app.view.IndicatorView;

import java.util.LinkedHashSet;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.api.BackgroundExecutor;
import org.springframework.http.ResponseEntity;

/**
 * 商品詳細
 *
 */
@EFragment
public class ItemDetailFragment extends Fragment implements
        ListDialogFragment.OnListDialogClickListener, AlertDialogFragment.OnAlertDialogClickListener,
        GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks,
        LocationListener,
        OnMapReadyCallback {

    private static final String TAG = ItemDetailFragment.class.getSimpleName();

    private static final String DIALOG_TAG_DEL = "del";

    @Pref
    MujiPreference_ mujiPrefs;
    
    @Bean
    MujiAccountInfoManager mMujiAccountInfoManager;


    /**
     * Product code given as a fragment argument; sent to the detail API, passed to the stock
     * screen and used in tracking.
     */
    @FragmentArg
    String sJanCode;
    /**
     * Origin of the screen given as an argument; the value -1 makes selectStock take separate
     * paths for switching tabs and pushing the stock screen.
     */
    @FragmentArg
    int from;
    @FragmentArg
    int autherFlag;
    @ViewById(R.id.title)
    TextView mTitleText;
    @ViewById(R.id.detail)
    TextView mDetailText;
    @ViewById(R.id.size_text) TextView mSizeText;
    @ViewById(R.id.color_text) TextView mColorText;
    @ViewById(R.id.color_image) NetworkImageView mColorImage;
    @ViewById(R.id.product_standard_name) TextView mStandardName;

    @ViewById(R.id.product_price)
    TextView mProductPrice;
    @ViewById(R.id.product_jan_code_label)
    TextView mProductJan;

    /**
     * Its label is set from the delivery flag of the detail response, one text for delivery items
     * and another for the rest.
     */
    @ViewById(R.id.product_stock_shop_btn)
    TextView stockShopBtn;
    /**
     * Shown only when the English preference is set and at least one shop is in range on the map.
     */
    @ViewById
    TextView stockEnglishHint;
    /**
     * Carries each API call this fragment makes: detail, favourite, want and hold.
     */
    @Bean
    MujiApiHelper mHelper;

    /**
     * Selected state mirrors the current variant's favourite flag, 1 meaning selected.
     */
    @ViewById(R.id.product_fav_button)
    ImageButton mFavButton;
    /**
     * Label is built as the want string plus the count in brackets, for example a count of 3 gives
     * "label (3)".
     */
    @ViewById(R.id.btn_want)
    Button mItemDetailWantButton;
    @ViewById(R.id.btn_have)
    Button mItemDetailHoldButton;
    /**
     * Made visible once a detail response has been applied.
     */
    @ViewById(R.id.item_detail_area)
    View mItemDetailArea;
    @Bean
    VolleyAspect mVolleyAspect;

    /**
     * Prefix for the want button label, followed by the count in brackets.
     */
    @StringRes(R.string.item_detail_want)
    String mWant;
    /**
     * Prefix for the hold button label, followed by the count in brackets.
     */
    @StringRes(R.string.item_detail_hold)
    String mHold;

    @Bean
    MujiApiHelper mMujiApiHelper;

    /**
     * Shows the current variant's images; updateItemInfo replaces its adapter each time the
     * variant changes.
     */
    @ViewById(R.id.pager)
    ViewPager mViewPager;

    /**
     * Moved by the page listener when a swipe settles on a different page, and reset with the
     * image count in updateItemInfo.
     */
    @ViewById(R.id.indecator)
    IndicatorView mPageIndicator;

    /**
     * Hidden at every resume and shown when the fetch fails or returns a non-zero result code.
     */
    @ViewById(R.id.no_item)
    View mNoItemView;

    /**
     * Runs the add and remove favourite animations after the API has confirmed the change.
     */
    @Bean
    FavoriteAnimationHelper mFavoriteUtil;

    @StringRes(R.string.sys_err)
    String mSysErrTip;
    
    //----------------------------------------------------
    // UI - コメント各項目
    //----------------------------------------------------
    @ViewById(R.id.item_detail_comment)
    ViewGroup mItemDetailComment;
    
    /**
     * コメント一覧
     */
    @ViewById(R.id.item_detail_comment_list)
    ListView mItemDetailCommentList;

    /**
     * コメント一覧が空の場合の表示
     */
    @ViewById
    TextView mEmptyText;
    
    /**
     * コメント一覧のアダプタ
     */
    @Bean
    ItemDetailReviewAdapter mBaseCommentListAdapter;
    
    /**
     * コメントのスペーサ
     */
    @ViewById(R.id.spacer_comment_more)
    View mSpacerCommentMore;
    
    /**
     * コメント詳細
     */
    @ViewById(R.id.select_comment_more)
    ViewGroup mSelectCommentMore;
    
    //----------------------------------------------------
    // UI - サイズ,カラー
    //----------------------------------------------------
    
    /**
     * サイズ
     */
    @ViewById(R.id.item_detail_select_size)
    View mSelectSize;
    
    /**
     * カラー
     */
    @ViewById(R.id.item_detail_select_color)
    View mSelectColor;
    
    //----------------------------------------------------
    // UI - 商品情報
    //----------------------------------------------------
    /**
     * 商品詳細
     * 添加资料按钮
     */
    @ViewById(R.id.select_item_detail)
    ViewGroup mOpenDetail;
    
    /**
     * 网店
     */
    @ViewById(R.id.select_item_ec)
    ViewGroup mOpenEc;

    /**
     * Map container; hidden in onMapReady when the current variant has no shop within range.
     */
    @ViewById(R.id.container)
    ViewGroup mMapLayout;
    /**
     * Made invisible, not gone, when the map finishes loading, so the layout keeps its space.
     */
    @ViewById(R.id.item_detail_loading_map_view)
    // マップをロード中のView
    View mLoadingMapView;
    
    
    
    /**
     * サイズのデータ
     */
    private String[] mSizes;
    
    /**
     * カラーのデータ
     */
    private String[] mColors;
    
    // サイズ・カラーの選択の場合、複数商品の情報
    private List<JanItem> mItems;
    /**
     * Selected size; stays null while no variant has a non-empty size, which makes getColors
     * collect the colours of every variant.
     */
    private String mCurrentSize;
    /**
     * Selected colour; getColors keeps it while the current size still offers it and otherwise
     * replaces it with the first colour offered.
     */
    private String mCurrentColor;
    /**
     * Variant the screen shows; null until a detail response with variants arrives. Click handlers
     * and the favourite, want and hold calls read its code and flags.
     */
    private JanItem mCurrentItem;

    /**
     * 商品画像
     */
    private ImageLoader mLoader;
    
    /**
     * 現在のページ
     */
    private int mOld = 0;
    /*セールスコード*/
    private String mSjan;
    /**
     * Product name from the detail response; used for the title, the comment list screen and the
     * stock screen.
     */
    private String mItemName;    
    /**
     * Starts as NOT_DELIVERY_ITEM, so a stock tap before the detail arrives takes the shop-stock
     * path.
     */
    private Integer isDelivery = GetProductDetailResponse.NOT_DELIVERY_ITEM;
    
    /**
     * サイズの選択か否か
     */
    private boolean mIsSelectSize = false;

    /**
     * Set after the first map connection error so that the message is shown at most once per
     * fragment instance.
     */
    private boolean mErrorTip = false;
    /**
     * Dismissed and cleared on configuration change so the dialog is not left attached to the old
     * layout.
     */
    private AlertDialog mEcDialog;
    /**
     * Host activity, cast in onAttach; a host that does not implement ActionBarRequest fails there
     * with a ClassCastException.
     */
    private ActionBarRequest mActionBarRequest;
    /**
     * Set when a want request starts and cleared when its background call finishes, so taps made
     * while a request is running are ignored.
     */
    private boolean isWantDisCard;
    /**
     * Map handed to onMapReady; used there and by onLocationChanged to move the camera.
     */
    private GoogleMap googleMap;
    /*map*/
    private MapOptions mMapOptions;
    /**
     * Starting location chosen by MapUtil in onCreateView; centre of the shop range filter and
     * reference point for judging whether a new fix is a real change.
     */
    private MyLocation mLocation;
    /**
     * Created on the first onResume. onStart connects it and onStop disconnects it, so on the very
     * first start it is still null and the connect is skipped.
     */
    private GoogleApiClient mLocationClient;
    /**
     * Child map fragment; null when the layout does not contain it, in which case no touch
     * listener or map callback is set.
     */
    private MujiMapFragment mMapView;
    /**
     * Same guard as isWantDisCard, for the hold button.
     */
    private boolean isHoldDisCard;
    /**
     * Asked to stop intercepting touches whenever the map is touched, so a drag on the map pans it
     * instead of scrolling the page.
     */
    @ViewById
    ViewGroup mScrollView;
    /**
     * Category path given as an argument; when non-null, the screen and favourite additions are
     * reported to the tracking helper.
     */
    @FragmentArg
    String rootName;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement ActionBarRequest; onResume uses it to set the title.
        mActionBarRequest = (ActionBarRequest) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_item_detail, container, false);
        // Location picked by MapUtil's rule with no explicit fallback; later compared against
        // updates in onLocationChanged.
        mLocation = MapUtil.getLocationByRule(getActivity().getBaseContext(), null);
        mMapView = (MujiMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.map_fragment);
        // Without a map fragment the view is returned as is and onMapReady is never triggered from
        // here.
        if (mMapView == null) {
            return view;
        }
        mMapView.setListener(new MujiMapFragment.OnTouchListener() {
            @Override
            public void onTouch() {
                // Stops the parent from intercepting the rest of the current gesture, so the map
                // receives the drag.
                mScrollView.requestDisallowInterceptTouchEvent(true);
            }
        });
        // Gets to GoogleMap from the MapView and does initialization stuff
        mMapView.getMapAsync(this);
        return view;
    }
    
    @AfterViews
    void afterViews() {
        // Reports the category path and product code only when the screen was opened from a
        // category.
        if (rootName != null) {
            //stateSearch: category path-item
            SiteCatalystUtil.trackStateSearchItemCategory(getActivity(), rootName, sJanCode);
        }
        //----------------------------------------------------
        // UI - 商品情報
        //----------------------------------------------------
        final FragmentActivity activity = getActivity();
        mLoader = mVolleyAspect.getImageLoader();
        // The pager starts with an empty adapter; updateItemInfo swaps in one holding the
        // variant's images.
        ItemDetailAdapter adapter = new ItemDetailAdapter(activity, mLoader);
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            
            @Override
            public void onPageSelected(int position) {
                
            }
            
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            
            @Override
            public void onPageScrollStateChanged(int state) {
                   // While settling, getCurrentItem is already the target page; the indicator
                   // moves only if it differs from the page recorded when the drag started.
                   // Example: drag from page 0 settling on 1 calls nextAction(1); settling back on
                   // 0 calls nothing.
                   if (state == ViewPager.SCROLL_STATE_SETTLING) {
                       if (mOld != mViewPager.getCurrentItem()) {
                           mPageIndicator.nextAction(mViewPager.getCurrentItem());
                       }
                   } else if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                       // Records the page at the start of a drag for the settling comparison.
                       mOld = mViewPager.getCurrentItem();
                   } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                       // Records the page once scrolling stops, so the next comparison starts from
                       // it.
                       mOld = mViewPager.getCurrentItem();
                   }
               
            }
        });
        
        //----------------------------------------------------
        // UI - コメント各項目
        //----------------------------------------------------
        mItemDetailCommentList.setEmptyView(mEmptyText);
        mItemDetailCommentList.setAdapter(mBaseCommentListAdapter);
        
        
    }

    @Override
    public void onResume() {
        super.onResume();
        // Title is set on every resume because other screens share the same action bar.
        mActionBarRequest.setActionBarTitle(getString(R.string.product_detail_title));
        mNoItemView.setVisibility(View.GONE);
        // Runs on every resume, so returning from the comment or stock screens reloads counts and
        // comments.
        runGetProductDetailApi();
        // On the first resume mCurrentItem is still null and this does nothing; on later resumes
        // it redraws the map for the previous variant.
        setNearestData();
        // The client is created only once; later resumes reuse it.
        if (mLocationClient == null) {
            mLocationClient = MapUtil.connectLocationServices(getActivity(), this, this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    
    @Override
    public void onStart() {
        super.onStart();
        if (mLocationClient != null) {
            // Reconnects on each start after the first resume created the client.
            mLocationClient.connect();
        }
    }

    @Override
    public void onStop() {
        if (mLocationClient != null) {
            // Disconnects before the fragment stops so location updates do not continue in the
            // background.
            mLocationClient.disconnect();
        }
        super.onStop();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A dialog open during rotation or another configuration change is closed and forgotten.
        if (mEcDialog != null) {
            mEcDialog.dismiss();
            mEcDialog = null;
        }
    }

    //----------------------------------------------------
    // UI - コメント各項目
    //----------------------------------------------------
    
    /**
     * 【コメントをタップ】アクション
     */
    @Click(R.id.item_detail_select_post)
    void itemDetailSelectReviewPost() {
        // コメント投稿画面へ遷移
        
        if (mCurrentItem.getTodayCommentFlag() == 1) {
        	// 商品についてコメント済みで無い場合
        	ModalActivity_.intent(getActivity())
                .fragmentClass(AddCommentFragment_.class)
                .modalTitle(getString(R.string.post_comment))
                .jan(mCurrentItem.getJan())
                .start();
        } else {
            // 商品についてコメント済みの場合
        	DialogUtil.showDialog(getContext(), getString(R.string.product_detail_comment_error));
        }
    }
    
    /**
     * 【コメントをもっと見る】アクション
     */
    @Click(R.id.item_detail_select_comment_more)
    void itemDetailSelectCommentMore() {
        // Opens the full comment list for the current variant, passing its first image URL, or
        // null when it has no images, and the total author flag.
        LogUtil.d("itemDetailSelectCommentMore()");
        // コメント一覧画面へ遷移
        ModalActivity_.intent(getActivity())
                .fragmentClass(CommentListFragment_.class)
                .modalTitle(getString(R.string.comment_list))
                .jan(mCurrentItem.getJan())
                .titleName(mItemName)
                .productImgUrl((mCurrentItem.getImgs() == null || mCurrentItem.getImgs().size() <= 0) ? null
                        : mCurrentItem.getImgs().get(0).getItemImgUrl())
                .autherFlag(CommentListFragment.AUTHER_FLAG_TOTAL)
                .start();
    }
    
    /**
     * 【コメント一覧】アクション
     */
    @ItemClick(R.id.item_detail_comment_list)
    void itemDetailListClick() {
        // Tapping a comment row only writes a log entry.
        LogUtil.d("itemDetailListClick()");
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the detail fetch carries this id, so it is the one cancelled when the view goes;
        // favourite, want and hold calls have no id and keep running.
        BackgroundExecutor.cancelAll("getProductDetailApi", true);
    }

    /**
     * Background fetch run under the id cancelled in onDestroyView. Result code 0 shows the
     * product; another code shows the no-item view; no response or no body shows the retry dialog
     * and the no-item view.
     */
    @Background(id = "getProductDetailApi")
    void runGetProductDetailApi() {
        // The spinner is closed by the UI-thread result handlers and, on the network-error path,
        // explicitly below.
        progress(true);
        ResponseEntity<GetProductDetailResponse> rs = mHelper.getProductDetail(sJanCode, getActivity());
        if (rs != null && rs.hasBody()) {
            // Only result code 0 counts as success; any other code is treated as the product not
            // being found.
            if (rs.getBody().getResultCode(getActivity()) == 0) {
                resultGetProductDetailApi(rs.getBody());
            } else {
                resultNoItem();
            }
        } else {
            // The network-error tag lets onDialogClick rerun this fetch when the positive button
            // is pressed.
            errorAlert(true, DialogUtil.NET_ERROR_TAG);
            resultNoItem();
            progress(false);
        }
    }

    @UiThread
    void resultNoItem() {
        // Skipped when the view is already gone, since the call is posted to the UI thread after
        // the background work.
        if (getView() != null) {
            mNoItemView.setVisibility(View.VISIBLE);
            progress(false);
        }
    }

    @UiThread
    void resultGetProductDetailApi(GetProductDetailResponse response) {
        if (getView() != null) {
            // The view can exist while the fragment is detached; then only the spinner is closed.
            if (getActivity() == null) {
                // 画面が閉じた後
                progress(false);
                return;
            }
            // The flag decides both the stock button label here and the path taken in selectStock;
            // a value matching neither constant leaves the label unchanged.
            isDelivery = response.getDeliveryFlag();
            
            if (isDelivery.equals(GetProductDetailResponse.DELIVERY_ITEM)) {
                stockShopBtn.setText(getString(R.string.product_stock_shop_note_btn));
                    
            } else if (isDelivery.equals(GetProductDetailResponse.NOT_DELIVERY_ITEM)) {
                stockShopBtn.setText(getString(R.string.product_stock_shop_all_show));
            }
            
            mLoader = mVolleyAspect.getImageLoader();
            // Sales code from the response, stored alongside the name.
            mSjan = response.getSjan();
            mItemName = response.getItemName();
            
            mTitleText.setText(mItemName);

            // 商品説明
            mDetailText.setText(response.getDetail());
            
            mItemDetailArea.setVisibility(View.VISIBLE);
            
            //---------------------------------------------------------------------
            // UI - サイズ,カラー
            //---------------------------------------------------------------------
            // 商品のサイズ,カラーの情報を取得 
            mItems = response.getItems();
            // Order matters: getSizes sets mCurrentSize to the first size, and getColors keeps
            // only that size's colours. Example: variants (S, red), (S, blue), (M, red) give sizes
            // [S, M], size S, colours [red, blue] and, when no colour was chosen, red.
            getSizes(mItems);
            getColors(mItems);
            
            // Size and colour selectors appear only when there is more than one variant.
            if (mItems != null && mItems.size() > 1) {
                mSelectColor.setVisibility(View.VISIBLE);
                mSelectSize.setVisibility(View.VISIBLE);
            } else {
                mSelectColor.setVisibility(View.GONE);
                mSelectSize.setVisibility(View.GONE);
            }
            // The first variant is shown by default. With an empty list it is null, and
            // updateItemInfo then leaves the item fields and buttons as they were and hides the
            // comments.
            mCurrentItem = (mItems != null && mItems.size() > 0) ? mItems.get(0) : null;
            // Redraws images, price, buttons, comments and the map from the chosen variant.
            updateItemInfo();
            progress(false);
            
        }
    }

    /**
     * Requests the map callback again so onMapReady redraws markers for the current variant; does
     * nothing without a view or a variant.
     */
    void setNearestData() {
        if (getView() != null) {
            if (mCurrentItem == null) {
                return;
            }
            mMapView.getMapAsync(this);
        }
    }
    
    /**
     * 想要 & 拥有 按钮的表示更新
     *
     * mItemDetailWantButton
     * mItemDetailHoldButton
     *
     */
    private void wantHoldButtonCountSet() {
        // Without a variant the buttons keep their previous text and icons.
        if (mCurrentItem == null) {
            return;
        }
        // 【想要】更新
        mItemDetailWantButton.setText(mWant + " (" + mCurrentItem.getWantCount() + ")");
        // 【有】更新
        mItemDetailHoldButton.setText(mHold + " (" + mCurrentItem.getHoldCount() + ")");
        if (getView() != null) {
            // Flag equal to NOT_WANT gets the plain icon; any other value gets the highlighted
            // one.
            Drawable drawable = (mCurrentItem.getWantFlag().equals(WantHoldCommentJanItem.WANT_FLAG_NOT_WANT) ? getResources().getDrawable(
                    R.drawable.acc_want) : getResources().getDrawable(R.drawable.acc_want_on));
            mItemDetailWantButton.setCompoundDrawablesWithIntrinsicBounds(drawable,
                    null, null, null);
            
            // Same rule for hold: NOT_HOLD gets the plain icon, any other value the highlighted
            // one.
            Drawable holdDrawable = (mCurrentItem.getHoldFlag().equals(WantHoldCommentJanItem.HOLD_FLAG_NOT_HOLD) ? getResources().getDrawable(
                    R.drawable.acc_have) : getResources().getDrawable(R.drawable.acc_have_on));
            mItemDetailHoldButton.setCompoundDrawablesWithIntrinsicBounds(holdDrawable,
                    null, null, null);
        }
        
    }
    
    /**
     * サイズデータを抽出
     * @param items 商品
     */
    private void getSizes(List<JanItem> items) {
        // A LinkedHashSet keeps first-seen order and drops repeats. Example: sizes S, M, S and an
        // empty size give [S, M].
        LinkedHashSet<String> sizeSet = new LinkedHashSet<String>();
        for (JanItem item : items) {
            // size が空欄の場合、リストに追加しない。
            if (!TextUtils.isEmpty(item.getSize())) {

                if (!sizeSet.contains(item.getSize())) {
                    sizeSet.add(item.getSize());
                }
            }
        }
        mSizes = sizeSet.toArray(new String[sizeSet.size()]);
        // When no variant has a size the array is empty and mCurrentSize keeps its previous value,
        // null on first load.
        if (mSizes != null && mSizes.length > 0) {
            mCurrentSize = mSizes[0];
        }
    }

    /**
     * カラーデータを抽出
     * @param items 商品
     */
    private void getColors(List<JanItem> items) {
        LinkedHashSet<String> colorSet = new LinkedHashSet<String>();
        for (JanItem item : items) {
            // Skips empty colours and ones already collected; variants with no size are left out
            // once a size is selected.
            if (!TextUtils.isEmpty(item.getColor()) && 
                !colorSet.contains(item.getColor())) {
                // 選択中のサイズの色のみ、サイズが無い場合は全ての色
                if (mCurrentSize != null && mCurrentSize.equals(item.getSize())) {
                    // Only colours of variants whose size equals the selected size are offered.
                    colorSet.add(item.getColor());
                } else if (mCurrentSize == null) {
                    // With no selected size every variant's colour is offered.
                    colorSet.add(item.getColor());
                }
            }
        }
        mColors = colorSet.toArray(new String[colorSet.size()]);
        // 色のあるサイズを選択した場合、変更が無い場合、
        // 選択した色を維持させる。
        // 色の所がない新しいサイズに変更した場合、デフォルトの先頭の色を選択させる。
        if (mCurrentColor == null || !colorSet.contains(mCurrentColor)) {
        	// If the size offers no colours at all, the old colour is kept even though it is not
        	// listed. Example: S offers red and blue, M offers only red: moving from blue to M
        	// gives red.
        	if (mColors != null && mColors.length > 0) {
                mCurrentColor = mColors[0];
            }
        }
    }
    
    @Click(R.id.item_detail_select_size)
    void selectSize() {
        // No dialog opens when the product has no sizes.
        if (mSizes != null && mSizes.length > 0) {
            // Tells onSelectList that the chosen index refers to mSizes.
            mIsSelectSize = true;
            ListDialogFragment dialogFragment = ListDialogFragment_.builder().selectList(mSizes)
                    .title(getString(R.string.product_detail_size_title))
                    .negativeButtonTextId(R.string.cancel).build();
            // This fragment becomes the dialog's target; it implements the list dialog's click
            // listener.
            dialogFragment.setTargetFragment(this, 0);
            dialogFragment.show(getFragmentManager(), "ListDialogFragment");
        }
    }
    
    @Click(R.id.item_detail_select_color)
    void selectColor() {
        // No dialog opens when the selected size offers no colours.
        if (mColors != null && mColors.length > 0) {
            // Tells onSelectList that the chosen index refers to mColors.
            mIsSelectSize = false;
            ListDialogFragment dialogFragment = ListDialogFragment_.builder().selectList(mColors)
                    .title(getString(R.string.product_detail_color_title))
                    .negativeButtonTextId(R.string.cancel).build();
            dialogFragment.setTargetFragment(this, 0);
            dialogFragment.show(getFragmentManager(), "ListDialogFragment");
        }
    }

    /**
     * 【在庫・取扱い店舗】ボタン
     */
    @Click(R.id.item_detail_select_stock)
    void selectStock() {
        // Delivery items switch to tab 1 and open the nearest-store search there; other items open
        // the shop-stock screen for this product. A flag matching neither constant does nothing.
        if (isDelivery.equals(GetProductDetailResponse.DELIVERY_ITEM)) {
            //お取り寄せの場合
            if ((-1) == from) {
                ((MainActivity) SceneManager_.getInstance_(getActivity()).getFragment(1).getActivity())
                .changeTab(1);
            } else {
                ((MainActivity) getActivity()).changeTab(1);
            }
            // The nearest-store search is placed in the search container of tab 1.
            SceneManager_.getInstance_(getActivity()).sceneTransaction(
                    SearchStoreNearestFragment_.builder().build(),
                            1, R.id.search_container);
        } else if (isDelivery.equals(GetProductDetailResponse.NOT_DELIVERY_ITEM)) {
            //店舗在庫状況query
            ItemStockShopFragment fragment = ItemStockShopFragment_
                    .builder()
                    .janCode(sJanCode)
                    .itemName(mItemName)
                    .price(mProductPrice.getText().toString())
                    .currentItem(mCurrentItem)
                    .from(from)
                    .build();
            // An origin of -1 uses the plain scene transaction; other origins let SceneManager
            // route by origin.
            if ((-1) == from) {
                SceneManager_.getInstance_(getActivity()).sceneTransaction(getActivity(), fragment);
            } else {
                SceneManager_.getInstance_(getActivity())
                        .sceneTransactionAccordanceFrom(getActivity(), fragment, from);
            }
        }

    }

    @Override
    public void onSelectList(int position) {
        // A size pick recomputes the colour list, which may reset the colour; a colour pick only
        // stores the colour.
        if (mIsSelectSize) {
            mCurrentSize = mSizes[position];
            getColors(mItems);
        } else {
            mCurrentColor = mColors[position];
        }
        // Picks the variant matching both choices and then redraws. Example: choosing M with red
        // still offered selects the (M, red) variant.
        getItemBySizeAndColor();
        updateItemInfo();
    }
    
    /**
     * サイズ・カラーのセレクトに基づく場合、アイテムを取得
     */
    private void getItemBySizeAndColor() {
        // Needs both a size and a colour; with either null the current variant is left as it is.
        if (mCurrentColor == null || mCurrentSize == null) {
            return;
        }
        // The first variant matching both values wins; no match leaves the current variant
        // unchanged.
        for (JanItem item : mItems) {
            if (mCurrentColor.equals(item.getColor()) && mCurrentSize.equals(item.getSize())) {
                mCurrentItem = item;
                return;
            }
        }
    }

    /**
     * Redraws the screen from mCurrentItem. Without a variant the item fields keep their old text,
     * the pager gets an adapter with no images set, and the comment area is hidden.
     */
    private void updateItemInfo() {
       

        //----------------------------------------------------
        // UI - 商品情報
        //----------------------------------------------------
        
        ItemDetailAdapter adapter = new ItemDetailAdapter(getActivity(), mLoader);
        if (mCurrentItem != null) {
            adapter.setImages(mCurrentItem.getImgs());
            mFavButton.setSelected(mCurrentItem.getFavorite() == 1);
            mStandardName.setText(mCurrentItem.getStandardName());
            mSizeText.setText(mCurrentItem.getSize());
            mColorText.setText(mCurrentItem.getColor());
            mProductJan.setText(CommonUtil.janFormate(mCurrentItem.getJan(), getActivity()));
            // The first image of the variant also serves as the colour swatch.
            if (mCurrentItem.getImgs() != null && mCurrentItem.getImgs().size() > 0) {
                mColorImage.setImageUrl(mCurrentItem.getImgs().get(0).getItemImgUrl(), mLoader);
            }
            if (mCurrentItem.getItemPrice() != null) {
                // The price string is parsed as a double and cut to an int before formatting; for
                // example "1290.50" shows as 1290.
                Double price = Double.parseDouble(mCurrentItem.getItemPrice());
                mProductPrice.setText(getString(R.string.product_price, CommonUtil.intFormat(price.intValue())));
            }
            
            // The online-store row appears only when the variant has a non-empty link.
            if (!TextUtils.isEmpty(mCurrentItem.getNetstoreLink())) {
                // 网店ボタン
                mOpenEc.setVisibility(View.VISIBLE);
            } else {
            	// 网店ボタン
            	mOpenEc.setVisibility(View.GONE);
            }
            
            // The additional-info row appears only when the variant has a non-empty URL.
            if (!TextUtils.isEmpty(mCurrentItem.getAddInfoUrl())) {
            	// 【参照资料】ボタン
            	mOpenDetail.setVisibility(View.VISIBLE);
            } else {
            	// 【参照资料】ボタン
            	mOpenDetail.setVisibility(View.GONE);
            }
            
        }
        
        // A new adapter replaces the old one; the indicator is then sized to the adapter's image
        // count.
        mViewPager.setAdapter(adapter);
        
        // ページング表示
        mPageIndicator.setIndicatorView(adapter.getmImages().size(),
                IndicatorView.VIEW_KIND_IMAGEVIEW, R.drawable.page_indicator_on,
                R.drawable.page_indicator_off,
                adapter.getmImages().size());
        
        //----------------------------------------------------
        // UI - コメント各項目
        //----------------------------------------------------
        
        // 想要 & 拥有 按钮的表示更新
        wantHoldButtonCountSet();
        
        // コメント
        if (mCurrentItem != null && mCurrentItem.getCommentList() != null && mCurrentItem.getCommentList().size() > 0) {
        	// コメントがある場合
        	int size = mCurrentItem.getCommentList().size();
        	// At most five comments are shown here. Example: eight comments give subList(0, 5);
        	// three give all three.
        	List<BaseComment> baseCommentList = mCurrentItem.getCommentList().subList(0, (size > 5 ? 5 : size));
        	mBaseCommentListAdapter.appendData(baseCommentList);
        	
        	// コメントをもっと見る
            mSelectCommentMore.setVisibility(View.VISIBLE);
            // The comment area and its "more" row are shown together whenever at least one comment
            // exists.
            mItemDetailComment.setVisibility(View.VISIBLE);
        	
        	mSpacerCommentMore.setVisibility(View.VISIBLE);
        } else {
        	// コメントが無い場合
            mItemDetailComment.setVisibility(View.GONE);
        	mSpacerCommentMore.setVisibility(View.GONE);
        	
        	// コメント概要 && コメントをもっと見る
            mSelectCommentMore.setVisibility(View.GONE);
        }
        // The map is redrawn because the nearby shops belong to the selected variant.
        setNearestData();
    }

    @Click(R.id.product_fav_button)
    void clickedFavButton() {
        // Favourite flag 0 adds; any other non-null value removes. Without a variant or flag the
        // tap is ignored.
        if (mCurrentItem != null && mCurrentItem.getFavorite() != null) {
            if (mCurrentItem.getFavorite() == 0) {
                // A favourite addition is tracked only when a category path was given.
                if (rootName != null) {
                    //stateSearch:category path-item-favory
                    SiteCatalystUtil.trackStateSearchItemFavory(getActivity(), rootName, mCurrentItem.getJan());
                }
                runAddFavoriteApi();
            } else {
                runDelFavoriteApi();
            }
        }
    }

    /**
     * A non-zero result code changes nothing on screen; a missing response shows a plain network
     * error.
     */
    @Background
    void runAddFavoriteApi() {

        // お気に入り登録API
        ResponseEntity<MujiApiResponse> rs = mHelper
                .addFavoriteProduct(mCurrentItem.getJan());

        // Only result code 0 counts as success.
        if (rs != null && rs.hasBody()) {
            if (rs.getBody().getResultCode(getActivity()) == 0) {
                resultAddFavoriteApi();
            }
        } else {
            errorAlert(false, null);
        }
    }

    @UiThread
    void resultAddFavoriteApi() {
        // The local flag is set to 1 after the API succeeds, so the next tap removes the
        // favourite.
        mFavoriteUtil.executeAddFavoriteAnimation();
        mCurrentItem.setFavorite(1);
        mFavButton.setSelected(true);
    }

    /**
     * Mirrors runAddFavoriteApi for removal, with the same result-code and error handling.
     */
    @Background
    void runDelFavoriteApi() {

        // お気に入り解除API
        ResponseEntity<MujiApiResponse> rs = mHelper
                .deleteFavoriteProduct(mCurrentItem.getJan());

        if (rs != null && rs.hasBody()) {
            if (rs.getBody().getResultCode(getActivity()) == 0) {
                resultDelFavoriteApi();
            }
        } else {
            errorAlert(false, null);
        }

    }

    @UiThread
    void resultDelFavoriteApi() {
        // Animation, flag reset to 0 and button state are applied only while the view exists.
        if (getView() != null) {
            mFavoriteUtil.executeDelFavoriteAnimation();
            mCurrentItem.setFavorite(0);
            mFavButton.setSelected(false);
        }

    }
    
    //----------------------------------------------------
    // UI - 想要 : want flag
    //----------------------------------------------------
    /**
     * 【想要】ボタン
     */
    @Click(R.id.btn_want)
    void clickedWantButton() {
        if (mCurrentItem != null && mCurrentItem.getWantFlag() != null) {
            // Ignores taps while a want request is still running.
            if (isWantDisCard) {
                return;
            }
            isWantDisCard = true;
            
            Integer wantFlag = mCurrentItem.getWantFlag();
            
            // Flag 0 adds a want, flag 1 removes it; the guard flag is set before either call
            // starts.
            if (WantHoldCommentJanItem.WANT_FLAG_NOT_WANT.equals(wantFlag)) {
                /* 0：想要なし*/
            	runAddWantApi();
            } else if (WantHoldCommentJanItem.WANT_FLAG_WANT.equals(wantFlag)) {
                /* 1：想要あり */
            	runDeleteWantApi();
            }
        }
    }
    
    /**
     * API呼び出し：想要する
     */
    @Background
    void runAddWantApi() {

    	
    	// The request uses the current variant's code, read on the background thread.
    	ResponseEntity<AddWantProductResponse> rs = mHelper
                .addWantProduct(mCurrentItem.getJan());

        if (rs != null && rs.hasBody()) {
            if (rs.getBody().getResultCode(getActivity()) == 0) {
            	resultAddWantApi(rs.getBody());
            }
            // The guard is cleared after any response, including a non-zero result code, so the
            // button can be tapped again.
            isWantDisCard = false;
        } else {
            errorAlert(false, null);
            isWantDisCard = false;
        }
    }
    
    /**
     * 【想要】  「想要してる」返却値
     * @param response AddWantProductResponse 想要
     */
    @UiThread
    void resultAddWantApi(AddWantProductResponse response) {
        // The count shown comes from the response and the local want flag is set to WANT, so the
        // next tap removes it.
        if (getView() != null) {
        	// want flag更新
            mCurrentItem.setWantFlag(WantHoldCommentJanItem.WANT_FLAG_WANT);
            // 【想要】更新
            mItemDetailWantButton.setText(mWant + " (" + response.getWantCount().intValue() + ")");
            if (getView() != null) {
                Drawable drawable = getResources().getDrawable(
                        R.drawable.acc_want_on);
                mItemDetailWantButton.setCompoundDrawablesWithIntrinsicBounds(drawable,
                        null, null, null);
            }
        }
    }
    
    /**
     * API呼び出し：想要しない
     */
    @Background
    void runDeleteWantApi() {

    	
    	// Mirrors runAddWantApi for removal.
    	ResponseEntity<DeleteWantProductResponse> rs = mHelper
                .deleteWantProduct(mCurrentItem.getJan());

        if (rs != null && rs.hasBody()) {
            if (rs.getBody().getResultCode(getActivity()) == 0) {
            	resultDeleteWantApi(rs.getBody());
            }
            isWantDisCard = false;
        } else {
            errorAlert(false, null);
            isWantDisCard = false;
        }
    }

    /**
     * 【想要】 「想要してない」返却値
     * @param response DeleteWantProductResponse 想要
     */
    @UiThread
    void resultDeleteWantApi(DeleteWantProductResponse response) {
        // The count shown comes from the response and the local want flag is set to NOT_WANT.
        if (getView() != null) {
            // want flag更新
            mCurrentItem.setWantFlag(WantHoldCommentJanItem.WANT_FLAG_NOT_WANT);
            // 【想要】更新
            mItemDetailWantButton.setText(mWant + " (" + response.getWantCount().intValue() + ")");
            if (getView() != null) {
                Drawable drawable = getResources().getDrawable(
                        R.drawable.acc_want);
                mItemDetailWantButton.setCompoundDrawablesWithIntrinsicBounds(drawable,
                        null, null, null);
            }
        }
    }
    
    //----------------------------------------------------
    // UI - 拥有 : hold flag
    //----------------------------------------------------
    /**
     * 【拥有】ボタン
     */
    @Click(R.id.btn_have)
    void clickedHoldButton() {
        // Same pattern as the want button: guarded by isHoldDisCard, flag 0 adds and flag 1
        // removes.
        if (mCurrentItem != null && mCurrentItem.getHoldFlag() != null) {
            if (isHoldDisCard) {
                return;
            }
            isHoldDisCard = true;
            Integer holdFlag = mCurrentItem.getHoldFlag();
            
            
            if (WantHoldCommentJanItem.HOLD_FLAG_NOT_HOLD.equals(holdFlag)) {
                /* 0：拥有なし*/
            	runAddHoldApi();
            	
            } else if (WantHoldCommentJanItem.HOLD_FLAG_HOLD.equals(holdFlag)) {
                /* 1：拥有あり */
            	runDeleteHoldApi();
            }
        }
    }
    
    /**
     * API呼び出し：拥有
     */
    @Background
    void runAddHoldApi() {

    	
    	// Adds a hold for the current variant's code; the guard is cleared after any response or
    	// failure.
    	ResponseEntity<AddHoldProductResponse> rs = mHelper
                .addHoldProduct(mCurrentItem.getJan());

        if (rs != null && rs.hasBody()) {
            if (rs.getBody().getResultCode(getActivity()) == 0) {
            	resultAddHoldApi(rs.getBody());
            }
            isHoldDisCard = false;
        } else {
            errorAlert(false, null);
            isHoldDisCard = false;
        }
    }
    
    /**
     * 【拥有】  「拥有あり」返却値
     * @param response AddHoldProductResponse 拥有
     */
    @UiThread
    void resultAddHoldApi(AddHoldProductResponse response) {
        // The count shown comes from the response and the local hold flag is set to HOLD.
        if (getView() != null) {
            // hold flag更新
            mCurrentItem.setHoldFlag(WantHoldCommentJanItem.HOLD_FLAG_HOLD);
            // 【拥有】更新
            mItemDetailHoldButton.setText(mHold + " (" + response.getHoldCount().intValue() + ")");
            
            if (getView() != null) {
                Drawable drawable = getResources().getDrawable(
                        R.drawable.acc_have_on);
                mItemDetailHoldButton.setCompoundDrawablesWithIntrinsicBounds(drawable,
                        null, null, null);
            }
        }
    }
    
    /**
     * API呼び出し：拥有しない
     */
    @Background
    void runDeleteHoldApi() {

    	
    	// Mirrors runAddHoldApi for removal.
    	ResponseEntity<DeleteHoldProductResponse> rs = mHelper
                .deleteHoldProduct(mCurrentItem.getJan());

        if (rs != null && rs.hasBody()) {
            if (rs.getBody().getResultCode(getActivity()) == 0) {
            	resultDeleteHoldApi(rs.getBody());
            }
            isHoldDisCard = false;
        } else {
            errorAlert(false, null);
            isHoldDisCard = false;
        }
    }

    /**
     * 【拥有】 「拥有なし」返却値
     * @param response DeleteHoldProductResponse 拥有しない
     */
    @UiThread
    void resultDeleteHoldApi(DeleteHoldProductResponse response) {
        // The count shown comes from the response and the local hold flag is set to NOT_HOLD.
        if (getView() != null) {
            // hold flag更新
            mCurrentItem.setHoldFlag(WantHoldCommentJanItem.HOLD_FLAG_NOT_HOLD);
            // 【拥有】更新
            mItemDetailHoldButton.setText(mHold + " (" + response.getHoldCount().intValue() + ")");
            if (getView() != null) {
                Drawable drawable = getResources().getDrawable(
                        R.drawable.acc_have);
                mItemDetailHoldButton.setCompoundDrawablesWithIntrinsicBounds(drawable,
                        null, null, null);
            }
        }
    }
    
    @UiThread
    void errorAlert(boolean showErrorDialog, String tag) {
        // Posted to the UI thread; skipped when the view is gone or the fragment is detached.
        if (getView() != null) {
            if (getActivity() == null) { // 画面が閉じた後
                return;
            }
            // With showErrorDialog the dialog reports its buttons back to onDialogClick with the
            // tag; otherwise a plain message is shown.
            if (showErrorDialog) {
                DialogUtil.showErrorDialog(this, getString(R.string.network_error), this, tag);
            } else {
                DialogUtil.showDialog(this, getString(R.string.network_error));
            }
        }
    }

    @Override
    public void onDialogClick(int which, String tag) {
        // Only the positive button on the network-error dialog does anything: it reruns the detail
        // fetch.
        switch (which) {
        case DialogInterface.BUTTON_POSITIVE:
            if (DialogUtil.NET_ERROR_TAG.equals(tag)) {
                runGetProductDetailApi();
            }
            break;
        case DialogInterface.BUTTON_NEGATIVE:
            break;
        }

    }

    @UiThread
    void errorTip(String tip) {
        // Used for the map connection error; skipped when the view is gone.
        if (getView() != null) {
            DialogUtil.showDialog(this, tip);
        } // 画面表示が無い場合、表示しない
    }

    /**
     * 【参照资料】ボタン
     */
    @Click(R.id.select_item_detail)
    void clickedDetailButton() {
        // Opens the confirm-and-browse dialog only for a URL containing "http".
        if (mCurrentItem.getAddInfoUrl() != null && mCurrentItem.getAddInfoUrl().contains("http")) {
            OpenBrowserDialogFragment_.builder().url(mCurrentItem.getAddInfoUrl()).build().show(getFragmentManager(),
                    "OpenBrowserDialogFragment");
        }
    }
    
    /**
     * 【网店】ボタン
     */
    @Click(R.id.select_item_ec)
    void ClickedEcButton() {
        // Same rule for the online-store link: it must contain "http".
        if (mCurrentItem.getNetstoreLink() != null && mCurrentItem.getNetstoreLink().contains("http")) {
            OpenBrowserDialogFragment_.builder().url(mCurrentItem.getNetstoreLink()).build().show(getFragmentManager(),
                    "OpenBrowserDialogFragment");
        }
    }
    
    @Override
    public void onConnected(Bundle connectionHint) {
        LogUtil.d("onLocationConnected");
        // Passes this fragment as the location listener, so updates arrive in onLocationChanged.
        MapUtil.onLocationConnected(getActivity(), mLocationClient, this);
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // The map error message is shown at most once per fragment instance.
        if (!mErrorTip) {
            errorTip(getString(R.string.error_map));
            mErrorTip = true;
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        LogUtil.d("onLocationChanged location: " + location.toString());
        // Without the map fragment location updates are ignored.
        if (mMapView == null) {
            return;
        }
        // MapUtil decides whether the new fix differs enough from mLocation; only then is the map
        // moved and redrawn.
        if (MapUtil.isJudgeLocationChange(getActivity(), location, mLocation)) {
            mMapOptions.moveMap(googleMap, mLocation);
            setNearestData();
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }
    
    /**
     * Shows or closes the shared progress indicator, only while the view exists.
     */
    protected void progress(boolean show) {
        if (getView() != null) {
            if (show) {
                ProgressManager.show(getActivity());
            } else {
                ProgressManager.dismiss();
            }
        }

    }


    /**
     * When the map is ready, this is called.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        // Stored before the null check, so onLocationChanged sees the same value.
        this.googleMap = googleMap;
        if (googleMap != null) {
            googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    // Hides the loading overlay once map tiles have loaded.
                    mLoadingMapView.setVisibility(View.INVISIBLE);
                }
            });
            //marker is not clickable
            googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    // Returning true consumes marker taps, so the default info window and camera
                    // move do not happen.
                    return true;
                }
            });
        }
        // Map options are rebuilt on every callback from the current map and mLocation.
        mMapOptions = MapUtil.initDefaultFlexNoIcon(getActivity(), this.googleMap, mLocation);

        // Without a variant no markers are drawn and the map layout keeps its current visibility.
        if (mCurrentItem != null) {
            // Keeps the variant's stock shops within range 10000 of mLocation, as measured by
            // MapUtil.
            List<ShopStock> shops = MapUtil.extractWithinShopList(mLocation, 10000, mCurrentItem.getShops());
            // With no shop in range the map section is hidden and nothing else is drawn.
            if (shops == null || shops.size() == 0) {
                mMapLayout.setVisibility(View.GONE);
                return;
            } else {
                mMapLayout.setVisibility(View.VISIBLE);
                //英語の場合のみ
                if (mujiPrefs.isUsingEnglish().get()) {
                    stockEnglishHint.setVisibility(View.VISIBLE);
                } else {
                    stockEnglishHint.setVisibility(View.GONE);
                }
            }
             
            // Marker style depends on the convenience-store preference read from the shared
            // preferences.
            MapUtil.addShopMarkerStock(googleMap, shops, false,
                    mujiPrefs.isConveni().get(), true, mujiPrefs);

            if (shops != null && shops.size() > 0) {
                // The camera is centred on the first in-range shop; an unknown shop code leaves
                // the camera where it is.
                Shop shop = Shop.getShop(shops.get(0).getShopCd());
                if (shop != null && googleMap != null) {
                    // The latitude is raised by 0.0015 so the map centre sits slightly north of
                    // the shop, placing its marker below centre.
                    googleMap.moveCamera(
                            CameraUpdateFactory.newLatLng(new LatLng(shop.getLatitude() + 0.0015,
                                    shop.getLongitude())));
                }
            }
        }
    }


}
