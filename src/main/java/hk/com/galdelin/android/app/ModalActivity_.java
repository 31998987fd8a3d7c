/*
 * Wraps ModalActivity so that each start is configured by its intent. onCreate makes this
 * instance's view notifier current, loads four menu labels, copies the intent extras into fields
 * and fills the account, API and favorite-animation beans, and only then lets the parent create.
 * Setting activity_modal afterwards triggers onViewChanged, which finds the header views, wires
 * close and back, and calls afterViews. The extra keys tie each builder setter to the field of the
 * same name read in injectExtras_. Clipping and unclipping run as background tasks with their
 * results posted back, and the device back key is routed to the header back action.
 */
package hk.com.galdelin.android.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import hk.com.galdelin.android.app.helper.FavoriteAnimationHelper_;
import hk.com.galdelin.android.app.helper.MujiApiHelper_;
import hk.com.galdelin.android.app.manager.MujiAccountInfoManager_;
import hk.com.galdelin.android.app.model.BindResultModel;
import hk.com.galdelin.android.app.model.api.BaseComment;
import hk.com.galdelin.android.app.model.api.JanItem;
import hk.com.galdelin.android.app.model.api.MujiApiResponse;
import hk.com.galdelin.android.app.model.api.News;
import hk.com.galdelin.android.app.util.MujiPreference_;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that reads the intent extras into the fields (their keys are the field names), injects
 * the preference, beans and menu labels, binds the header views and clicks, then runs afterViews.
 * Clipping and unclipping run off the main thread, their results on it. Start it through
 * intent(...), whose setters carry the extras the hosted fragment reads as its arguments.
 */
public final class ModalActivity_ extends ModalActivity implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Each key is written by the matching IntentBuilder_ setter and read by injectExtras_. Both
     * sides use these constants, so changing one here changes both. A caller that puts extras by
     * hand must use the same strings and value types.
     */
    public static final String FRAGMENT_CLASS_EXTRA = "fragmentClass";
    public static final String NETSTORE_LINK_EXTRA = "netstoreLink";
    public static final String FROM_CLASS_NAME_EXTRA = "fromClassName";
    public static final String NEWS_ITEM_EXTRA = "newsItem";
    public static final String URL_EXTRA = "url";
    public static final String MODAL_TITLE_EXTRA = "modalTitle";
    public static final String COMMENT_LINK_FLAG_EXTRA = "commentLinkFlag";
    public static final String S_JAN_CODE_EXTRA = "sJanCode";
    public static final String PAGE_TYPE_EXTRA = "pageType";
    public static final String IS_OPEN_BROWSER_EXTRA = "isOpenBrowser";
    public static final String IS_FIRST_REGIST_EXTRA = "isFirstRegist";
    public static final String IS_FIRST_RESTORE_EXTRA = "isFirstRestore";
    public static final String JAN_EXTRA = "jan";
    public static final String SHOP_CD_EXTRA = "shopCd";
    public static final String SHOP_ID_EXTRA = "shopId";
    public static final String TITLE_NAME_EXTRA = "titleName";
    public static final String NICKNAME_EXTRA = "nickname";
    public static final String STANDARD_NAME_EXTRA = "standardName";
    public static final String PRODUCT_IMG_URL_EXTRA = "productImgUrl";
    public static final String AUTHER_FLAG_EXTRA = "autherFlag";
    public static final String BASE_COMMENT_EXTRA = "baseComment";
    public static final String COMMENT_ID_EXTRA = "commentId";
    public static final String CURRENT_ITEM_EXTRA = "currentItem";
    public static final String COUPON_CODE_EXTRA = "couponCode";
    public static final String COMMENT_EXTRA = "comment";
    public static final String LON_EXTRA = "lon";
    public static final String LAT_EXTRA = "lat";
    public static final String IS_CONVENI_EXTRA = "isConveni";
    public static final String SEND_TO_FBFLAG_EXTRA = "sendToFBFlag";
    public static final String SHARE_DESCRIPTION_EXTRA = "shareDescription";
    public static final String SHARE_URL_EXTRA = "shareUrl";
    public static final String SHARE_TITLE_EXTRA = "shareTitle";
    /**
     * Object extras such as this one, newsItem, baseComment and currentItem are written through
     * the Serializable overload of extra and read with getSerializable, so their classes must stay
     * Serializable for the handoff to work.
     */
    public static final String BIND_RESULT_MODEL_EXTRA = "bindResultModel";
    public static final String GIFT_COUPON_PAGE_TAG_EXTRA = "giftCouponPageTag";

    /**
     * Gets the listener registered in init_; each setContentView overload notifies it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean map for BeanHolder, keyed by class; a second put for a class replaces the first, and
     * getBean returns null for a class never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installed before init_ so the listener registration targets this instance.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras, labels and beans must be in place before super.onCreate, because the parent's
        // onCreate may read them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores whichever notifier was current before, so other components are not routed to
        // this activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        // Binds the header and runs afterViews; no view field is set until this call returns.
        setContentView(R.layout.activity_modal);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast; a missing id yields null, and a view of another type fails only where it
        // is assigned.
        return ((T)(findViewById(id)));
    }

    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The labels are read once per creation and kept in fields, so new resource text appears
        // only when the activity is created again.
        fromMujiMenuClip = resources_.getString(R.string.fromMujiMenuClip);
        fromMujiMenuUnclip = resources_.getString(R.string.fromMujiMenuUnclip);
        fromMujiMenuShare = resources_.getString(R.string.fromMujiMenuShare);
        fromMujiMenuBrowser = resources_.getString(R.string.fromMujiMenuBrowser);
        mujiPreference = new MujiPreference_(this);
        // Reads the launching intent before the beans are fetched and before the parent creates. A
        // recreated activity reads the same intent again, so its fields start from the intent's
        // values each time.
        injectExtras_();
        accountInfoManager = MujiAccountInfoManager_.getInstance_(this);
        mApiHelper = MujiApiHelper_.getInstance_(this, null);
        mFavoriteUtil = FavoriteAnimationHelper_.getInstance_(this, null);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Any later setContentView call rebinds the header fields, adds new close and back
        // listeners and runs afterViews again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ModalActivity_.IntentBuilder_ intent(Context context) {
        return new ModalActivity_.IntentBuilder_(context);
    }

    public static ModalActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new ModalActivity_.IntentBuilder_(fragment);
    }

    public static ModalActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        // Keeps the support fragment itself so startForResult can deliver the result to it.
        return new ModalActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        // null when nothing was put for the class.
        return ((T)(beans_.get(beanClass)));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup gives null when the id is not in the layout; only closeBtn and backBtn get
        // handlers, and only if they were found.
        titleTextView = hasViews.internalFindViewById(R.id.modal_title);
        refreshBtn = hasViews.internalFindViewById(R.id.modal_refresh_btn);
        detailBtn = hasViews.internalFindViewById(R.id.modal_detail_btn);
        backBtn = hasViews.internalFindViewById(R.id.modal_back_btn);
        closeBtn = hasViews.internalFindViewById(R.id.modal_close_btn);
        rightMenuView = hasViews.internalFindViewById(R.id.modal_right_menu);
        if (closeBtn!= null) {
            closeBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ModalActivity_.this.closeBtnClicked();
                }

            }
            );
        }
        if (backBtn!= null) {
            backBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ModalActivity_.this.onBackBtnClicked();
                }

            }
            );
        }
        // Called last, so afterViews sees every header field assigned.
        afterViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The device's back key goes the header back button's way: a web page steps back first.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackBtnClicked();
            // Consuming the event stops the default back handling from finishing the activity; a
            // held key's repeats, with a count above 0, skip this branch and go to super.
            return true;
        }
        // Other keys keep the platform behaviour.
        return super.onKeyDown(keyCode, event);
    }

    private void injectExtras_() {
        // Null when the intent carries no extras, which leaves every field at its current value.
        Bundle extras_ = getIntent().getExtras();
        // A field is written only when its key is present, so an absent key keeps the field's
        // earlier value or its default.
        if (extras_!= null) {
            if (extras_.containsKey(FRAGMENT_CLASS_EXTRA)) {
                // Unchecked cast of the Class sent through fragmentClass(); a value of another
                // type under this key throws ClassCastException here, during onCreate.
                fragmentClass = (Class) extras_.getSerializable(FRAGMENT_CLASS_EXTRA);
            }
            if (extras_.containsKey(NETSTORE_LINK_EXTRA)) {
                netstoreLink = extras_.getString(NETSTORE_LINK_EXTRA);
            }
            if (extras_.containsKey(FROM_CLASS_NAME_EXTRA)) {
                fromClassName = extras_.getString(FROM_CLASS_NAME_EXTRA);
            }
            if (extras_.containsKey(NEWS_ITEM_EXTRA)) {
                newsItem = (News) extras_.getSerializable(NEWS_ITEM_EXTRA);
            }
            if (extras_.containsKey(URL_EXTRA)) {
                url = extras_.getString(URL_EXTRA);
            }
            if (extras_.containsKey(MODAL_TITLE_EXTRA)) {
                modalTitle = extras_.getString(MODAL_TITLE_EXTRA);
            }
            if (extras_.containsKey(COMMENT_LINK_FLAG_EXTRA)) {
                commentLinkFlag = extras_.getBoolean(COMMENT_LINK_FLAG_EXTRA);
            }
            if (extras_.containsKey(S_JAN_CODE_EXTRA)) {
                sJanCode = extras_.getString(S_JAN_CODE_EXTRA);
            }
            if (extras_.containsKey(PAGE_TYPE_EXTRA)) {
                // getInt returns 0 when the stored value is not an int, so a pageType put with
                // another type reads as 0 without an error.
                pageType = extras_.getInt(PAGE_TYPE_EXTRA);
            }
            if (extras_.containsKey(IS_OPEN_BROWSER_EXTRA)) {
                // isOpenBrowser is a String extra, not a boolean, and must be put as one for this
                // read to give a value.
                isOpenBrowser = extras_.getString(IS_OPEN_BROWSER_EXTRA);
            }
            if (extras_.containsKey(IS_FIRST_REGIST_EXTRA)) {
                isFirstRegist = extras_.getBoolean(IS_FIRST_REGIST_EXTRA);
            }
            if (extras_.containsKey(IS_FIRST_RESTORE_EXTRA)) {
                isFirstRestore = extras_.getBoolean(IS_FIRST_RESTORE_EXTRA);
            }
            if (extras_.containsKey(JAN_EXTRA)) {
                jan = extras_.getString(JAN_EXTRA);
            }
            if (extras_.containsKey(SHOP_CD_EXTRA)) {
                shopCd = extras_.getString(SHOP_CD_EXTRA);
            }
            if (extras_.containsKey(SHOP_ID_EXTRA)) {
                shopId = extras_.getString(SHOP_ID_EXTRA);
            }
            if (extras_.containsKey(TITLE_NAME_EXTRA)) {
                titleName = extras_.getString(TITLE_NAME_EXTRA);
            }
            if (extras_.containsKey(NICKNAME_EXTRA)) {
                nickname = extras_.getString(NICKNAME_EXTRA);
            }
            if (extras_.containsKey(STANDARD_NAME_EXTRA)) {
                standardName = extras_.getString(STANDARD_NAME_EXTRA);
            }
            if (extras_.containsKey(PRODUCT_IMG_URL_EXTRA)) {
                productImgUrl = extras_.getString(PRODUCT_IMG_URL_EXTRA);
            }
            if (extras_.containsKey(AUTHER_FLAG_EXTRA)) {
                autherFlag = extras_.getInt(AUTHER_FLAG_EXTRA);
            }
            if (extras_.containsKey(BASE_COMMENT_EXTRA)) {
                baseComment = (BaseComment) extras_.getSerializable(BASE_COMMENT_EXTRA);
            }
            if (extras_.containsKey(COMMENT_ID_EXTRA)) {
                commentId = extras_.getString(COMMENT_ID_EXTRA);
            }
            if (extras_.containsKey(CURRENT_ITEM_EXTRA)) {
                currentItem = (JanItem) extras_.getSerializable(CURRENT_ITEM_EXTRA);
            }
            if (extras_.containsKey(COUPON_CODE_EXTRA)) {
                couponCode = extras_.getString(COUPON_CODE_EXTRA);
            }
            if (extras_.containsKey(COMMENT_EXTRA)) {
                comment = extras_.getString(COMMENT_EXTRA);
            }
            if (extras_.containsKey(LON_EXTRA)) {
                // Example: lon(114.17) stores a boxed Double, and it is read back here as 114.17.
                // lon(null) stores a null under the key; containsKey is still true, so the field
                // is set to null rather than left unchanged.
                lon = (Double) extras_.getSerializable(LON_EXTRA);
            }
            if (extras_.containsKey(LAT_EXTRA)) {
                lat = (Double) extras_.getSerializable(LAT_EXTRA);
            }
            if (extras_.containsKey(IS_CONVENI_EXTRA)) {
                // Read the same boxed way, so the field can end up null, true or false, unlike the
                // primitive boolean flags.
                isConveni = (Boolean) extras_.getSerializable(IS_CONVENI_EXTRA);
            }
            if (extras_.containsKey(SEND_TO_FBFLAG_EXTRA)) {
                // getBoolean gives false when the key holds something other than a boolean.
                sendToFBFlag = extras_.getBoolean(SEND_TO_FBFLAG_EXTRA);
            }
            if (extras_.containsKey(SHARE_DESCRIPTION_EXTRA)) {
                shareDescription = extras_.getString(SHARE_DESCRIPTION_EXTRA);
            }
            if (extras_.containsKey(SHARE_URL_EXTRA)) {
                shareUrl = extras_.getString(SHARE_URL_EXTRA);
            }
            if (extras_.containsKey(SHARE_TITLE_EXTRA)) {
                shareTitle = extras_.getString(SHARE_TITLE_EXTRA);
            }
            if (extras_.containsKey(BIND_RESULT_MODEL_EXTRA)) {
                bindResultModel = (BindResultModel) extras_.getSerializable(BIND_RESULT_MODEL_EXTRA);
            }
            if (extras_.containsKey(GIFT_COUPON_PAGE_TAG_EXTRA)) {
                giftCouponPageTag = extras_.getInt(GIFT_COUPON_PAGE_TAG_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // The new intent replaces the old one first so injectExtras_ reads from it. Keys the new
        // intent lacks leave their fields as they were. Example: a first intent with url and
        // modalTitle, then one with only url, changes url and keeps the old modalTitle.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    void clipNews() {
        // Queued with no delay; the method returns before the parent's clip request runs.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    ModalActivity_.super.clipNews();
                } catch (Throwable e) {
                    // Failures of any kind go to the default uncaught-exception handler rather
                    // than ending silently on the executor's thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void clipNewsReslt(final MujiApiResponse response) {
        // Posted to the main loop even from the main thread, so the response is handled after the
        // current call returns.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ModalActivity_.super.clipNewsReslt(response);
            }

        }, 0L);
    }

    @Override
    void unclipNews() {
        // Like clipNews, the parent's unclip work runs on a background thread and this call
        // returns at once.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    ModalActivity_.super.unclipNews();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void unclipNewsReslt(final MujiApiResponse response) {
        // The unclip result is handled on the main thread, after any work already queued there.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ModalActivity_.super.unclipNewsReslt(response);
            }

        }, 0L);
    }

    /**
     * Builds the launching intent; each setter below stores one extra under its key and returns
     * this builder for chaining, and calling a setter twice keeps the last value.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ModalActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ModalActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), ModalActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ModalActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Example: a builder made from a support fragment calls that fragment's
            // startActivityForResult, so the result lands in the fragment. One made from an
            // application context falls through to the last branch and gets no result.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Wraps the context for calls chained after the start.
            return new PostActivityStarter(context);
        }

        public ModalActivity_.IntentBuilder_ fragmentClass(Class fragmentClass) {
            // Class is Serializable, so the class object itself travels in the intent and
            // injectExtras_ reads it back with getSerializable.
            return super.extra(FRAGMENT_CLASS_EXTRA, (Serializable) fragmentClass);
        }

        public ModalActivity_.IntentBuilder_ netstoreLink(String netstoreLink) {
            return super.extra(NETSTORE_LINK_EXTRA, netstoreLink);
        }

        public ModalActivity_.IntentBuilder_ fromClassName(String fromClassName) {
            return super.extra(FROM_CLASS_NAME_EXTRA, fromClassName);
        }

        public ModalActivity_.IntentBuilder_ newsItem(News newsItem) {
            // The cast selects the Serializable overload of extra, matching getSerializable and
            // the News cast on the reading side.
            return super.extra(NEWS_ITEM_EXTRA, (Serializable) newsItem);
        }

        public ModalActivity_.IntentBuilder_ url(String url) {
            return super.extra(URL_EXTRA, url);
        }

        public ModalActivity_.IntentBuilder_ modalTitle(String modalTitle) {
            return super.extra(MODAL_TITLE_EXTRA, modalTitle);
        }

        public ModalActivity_.IntentBuilder_ commentLinkFlag(boolean commentLinkFlag) {
            // Primitive booleans use the boolean overload, which matches getBoolean in
            // injectExtras_.
            return super.extra(COMMENT_LINK_FLAG_EXTRA, commentLinkFlag);
        }

        public ModalActivity_.IntentBuilder_ sJanCode(String sJanCode) {
            return super.extra(S_JAN_CODE_EXTRA, sJanCode);
        }

        public ModalActivity_.IntentBuilder_ pageType(int pageType) {
            // Stored as an int to match getInt on the reading side.
            return super.extra(PAGE_TYPE_EXTRA, pageType);
        }

        public ModalActivity_.IntentBuilder_ isOpenBrowser(String isOpenBrowser) {
            // Stored as a String, matching the getString read of the same key.
            return super.extra(IS_OPEN_BROWSER_EXTRA, isOpenBrowser);
        }

        public ModalActivity_.IntentBuilder_ isFirstRegist(boolean isFirstRegist) {
            return super.extra(IS_FIRST_REGIST_EXTRA, isFirstRegist);
        }

        public ModalActivity_.IntentBuilder_ isFirstRestore(boolean isFirstRestore) {
            return super.extra(IS_FIRST_RESTORE_EXTRA, isFirstRestore);
        }

        public ModalActivity_.IntentBuilder_ jan(String jan) {
            return super.extra(JAN_EXTRA, jan);
        }

        public ModalActivity_.IntentBuilder_ shopCd(String shopCd) {
            return super.extra(SHOP_CD_EXTRA, shopCd);
        }

        public ModalActivity_.IntentBuilder_ shopId(String shopId) {
            return super.extra(SHOP_ID_EXTRA, shopId);
        }

        public ModalActivity_.IntentBuilder_ titleName(String titleName) {
            return super.extra(TITLE_NAME_EXTRA, titleName);
        }

        public ModalActivity_.IntentBuilder_ nickname(String nickname) {
            return super.extra(NICKNAME_EXTRA, nickname);
        }

        public ModalActivity_.IntentBuilder_ standardName(String standardName) {
            return super.extra(STANDARD_NAME_EXTRA, standardName);
        }

        public ModalActivity_.IntentBuilder_ productImgUrl(String productImgUrl) {
            return super.extra(PRODUCT_IMG_URL_EXTRA, productImgUrl);
        }

        public ModalActivity_.IntentBuilder_ autherFlag(int autherFlag) {
            // An int, read back with getInt; any other stored type would read as 0.
            return super.extra(AUTHER_FLAG_EXTRA, autherFlag);
        }

        public ModalActivity_.IntentBuilder_ baseComment(BaseComment baseComment) {
            return super.extra(BASE_COMMENT_EXTRA, (Serializable) baseComment);
        }

        public ModalActivity_.IntentBuilder_ commentId(String commentId) {
            return super.extra(COMMENT_ID_EXTRA, commentId);
        }

        public ModalActivity_.IntentBuilder_ currentItem(JanItem currentItem) {
            return super.extra(CURRENT_ITEM_EXTRA, (Serializable) currentItem);
        }

        public ModalActivity_.IntentBuilder_ couponCode(String couponCode) {
            return super.extra(COUPON_CODE_EXTRA, couponCode);
        }

        public ModalActivity_.IntentBuilder_ comment(String comment) {
            return super.extra(COMMENT_EXTRA, comment);
        }

        public ModalActivity_.IntentBuilder_ lon(Double lon) {
            // Boxed Double goes through the Serializable overload, so injectExtras_ must read it
            // with getSerializable and a Double cast; getDouble would not see it.
            return super.extra(LON_EXTRA, (Serializable) lon);
        }

        public ModalActivity_.IntentBuilder_ lat(Double lat) {
            return super.extra(LAT_EXTRA, (Serializable) lat);
        }

        public ModalActivity_.IntentBuilder_ isConveni(Boolean isConveni) {
            // A Boolean object rather than a primitive, so it travels as Serializable and may be
            // null.
            return super.extra(IS_CONVENI_EXTRA, (Serializable) isConveni);
        }

        public ModalActivity_.IntentBuilder_ sendToFBFlag(boolean sendToFBFlag) {
            return super.extra(SEND_TO_FBFLAG_EXTRA, sendToFBFlag);
        }

        public ModalActivity_.IntentBuilder_ shareDescription(String shareDescription) {
            return super.extra(SHARE_DESCRIPTION_EXTRA, shareDescription);
        }

        public ModalActivity_.IntentBuilder_ shareUrl(String shareUrl) {
            return super.extra(SHARE_URL_EXTRA, shareUrl);
        }

        public ModalActivity_.IntentBuilder_ shareTitle(String shareTitle) {
            return super.extra(SHARE_TITLE_EXTRA, shareTitle);
        }

        public ModalActivity_.IntentBuilder_ bindResultModel(BindResultModel bindResultModel) {
            // Serialized like the other object extras and cast back to BindResultModel in
            // injectExtras_.
            return super.extra(BIND_RESULT_MODEL_EXTRA, (Serializable) bindResultModel);
        }

        public ModalActivity_.IntentBuilder_ giftCouponPageTag(int giftCouponPageTag) {
            // An int, read back with getInt.
            return super.extra(GIFT_COUPON_PAGE_TAG_EXTRA, giftCouponPageTag);
        }

    }

}
