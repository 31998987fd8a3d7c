/*
 * Wires the navigation drawer's base fragment. onCreate swaps in this instance's notifier,
 * registers the fragment on it and creates the preference wrapper, managers and API helper.
 * onCreateView then inflates the drawer layout. onViewCreated fires onViewChanged, which stores
 * nine header views, attaches click listeners to up to twenty-four views and finally calls
 * afterViews. Twenty-one of those views call the method named after their id plus Clicked; the
 * other three call birthdayRegistration, accountRegistration and setLocalImage. onDestroyView
 * drops the view references so the next view creation binds afresh.
 */
package hk.com.galdelin.android.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.helper.MujiApiHelper_;
import hk.com.galdelin.android.app.manager.MujiAccountInfoManager_;
import hk.com.galdelin.android.app.manager.MujiStatusOfStartUpManager_;
import hk.com.galdelin.android.app.util.MujiPreference_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of NavigationDrawerFragment that inflates fragment_navigation_drawer, binds the header
 * views and the menu rows (each row id is the click method's name without "Clicked"), then calls
 * afterViews.
 */
public final class NavigationDrawerFragment_
    extends NavigationDrawerFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier; only listeners registered while it is installed during onCreate are
     * told when this fragment's view is created.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the static notifier it replaces. That notifier is restored after
        // super.onCreate, so registrations made later elsewhere do not land on this fragment.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the preference, managers and helper are set by the
        // time the base onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Reads the field once; it is null before onCreateView and after onDestroyView, and then
        // every lookup returns null.
        View view = contentView_;
        if (view == null) {
            return null;
        }
        return ((T) view.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null from the base onCreateView means the drawer layout below is inflated instead.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false; the container adds the returned view itself.
            contentView_ = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only fields are cleared; the row views and their listeners go away with the view itself.
        contentView_ = null;
        mHelpButton = null;
        mAccountRegistBtn = null;
        mUserHeadImg = null;
        mNewsHint = null;
        mCouponHint = null;
        mNotificationHint = null;
        birthdayBtn = null;
        mUserName = null;
        mUserAtribute = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // A new preference wrapper is made on each onCreate, bound to the host activity.
        mujiPreference = new MujiPreference_(getActivity());
        // Both managers come from getInstance_ with the activity; the helper below also receives
        // this fragment.
        statusOfStartUpManager = MujiStatusOfStartUpManager_.getInstance_(getActivity());
        mMujiAccountInfoManager = MujiAccountInfoManager_.getInstance_(getActivity());
        mApiHelper = MujiApiHelper_.getInstance_(getActivity(), this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged below, after the base onViewCreated has run.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * The builder adds no setters of its own, so drawers are built without fragment-specific
     * arguments.
     */
    public static NavigationDrawerFragment_.FragmentBuilder_ builder() {
        return new NavigationDrawerFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout leaves its field null; afterViews still runs with whatever
        // was found.
        mHelpButton = hasViews.internalFindViewById(R.id.mHelpButton);
        mAccountRegistBtn = hasViews.internalFindViewById(R.id.mAccountRegistBtn);
        mUserHeadImg = hasViews.internalFindViewById(R.id.mUserHeadImg);
        mNewsHint = hasViews.internalFindViewById(R.id.mNewsHint);
        mCouponHint = hasViews.internalFindViewById(R.id.mCouponHint);
        mNotificationHint = hasViews.internalFindViewById(R.id.mNotificationHint);
        birthdayBtn = hasViews.internalFindViewById(R.id.birthdayBtn);
        mUserName = hasViews.internalFindViewById(R.id.mUserName);
        mUserAtribute = hasViews.internalFindViewById(R.id.mUserAtribute);
        // Rows are looked up by id and skipped when absent, so a row removed from the layout gets
        // no listener and raises no error.
        View newsListView = hasViews.internalFindViewById(R.id.newsList);
        if (newsListView != null) {
            newsListView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Qualified with the outer instance so the click runs the method on this
                    // fragment, not on the anonymous listener.
                    NavigationDrawerFragment_.this.newsListClicked();
                }
            });
        }
        // Every row below follows the same steps: look up by id, check for null, forward the click
        // to one method.
        View notificationListView = hasViews.internalFindViewById(R.id.notificationList);
        if (notificationListView != null) {
            notificationListView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NavigationDrawerFragment_.this.notificationListClicked();
                }
            });
        }
        View couponView = hasViews.internalFindViewById(R.id.coupon);
        if (couponView != null) {
            couponView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NavigationDrawerFragment_.this.couponClicked();
                }
            });
        }
        // History rows; each calls its own method, so adding a row needs a layout id, a base
        // method and a block here.
        View mileHistoryView = hasViews.internalFindViewById(R.id.mileHistory);
        if (mileHistoryView != null) {
            mileHistoryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NavigationDrawerFragment_.this.mileHistoryClicked();
                }
            });
        }
        View pointHistoryView = hasViews.internalFindViewById(R.id.pointHistory);
        if (pointHistoryView != null) {
            pointHistoryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NavigationDrawerFragment_.this.pointHistoryClicked();
                }
            });
        }
        View purchaseHistoryView = hasViews.internalFindViewById(R.id.purchaseHistory);
        if (purchaseHistoryView != null) {
            purchaseHistoryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NavigationDrawerFragment_.this.purchaseHistoryClicked();
                }
            });
        }
        // Gift rows, bound the same way.
        View giftListView = hasViews.internalFindViewById(R.id.giftList);
        if (giftListView != null) {
            giftListView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NavigationDrawerFragment_.this.giftListClicked();
                }
            });
        }
        View giftHistoryView = hasViews.internalFindViewById(R.id.giftHistory);
        if (giftHistoryView != null) {
            giftHistoryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NavigationDrawerFragment_.this.giftHistoryClicked();
                }
            });
        }
        View mouthView = hasViews.internalFindViewById(R.id.mouth);
        if (mouthView != null) {
            mouthView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NavigationDrawerFragment_.this.mouthClicked();
                }
            });
        }
        // The tutorial and mujiTop rows keep the same id-to-method rule.
        View tutorialView = hasViews.internalFindViewById(R.id.tutorial);
        if (tutorialView != null) {
            tutorialView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NavigationDrawerFragment_.this.tutorialClicked();
                }
            });
        }
        View mujiTopView = hasViews.internalFindViewById(R.id.mujiTop);
        if (mujiTopView != null) {
            mujiTopView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NavigationDrawerFragment_.this.mujiTopClicked();
                }
            });
        }
        // The signUp and userInfo rows.
        View signUpView = hasViews.internalFindViewById(R.id.signUp);
        if (signUpView != null) {
            signUpView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NavigationDrawerFragment_.this.signUpClicked();
                }
            });
        }
        View userInfoView = hasViews.internalFindViewById(R.id.userInfo);
        if (userInfoView != null) {
            userInfoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NavigationDrawerFragment_.this.userInfoClicked();
                }
            });
        }
        // The pushSetting and localSetting rows.
        View pushSettingView = hasViews.internalFindViewById(R.id.pushSetting);
        if (pushSettingView != null) {
            pushSettingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NavigationDrawerFragment_.this.pushSettingClicked();
                }
            });
        }
        View localSettingView = hasViews.internalFindViewById(R.id.localSetting);
        if (localSettingView != null) {
            localSettingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NavigationDrawerFragment_.this.localSettingClicked();
                }
            });
        }
        // restore and deleteAccount call their base methods directly on click.
        View restoreView = hasViews.internalFindViewById(R.id.restore);
        if (restoreView != null) {
            restoreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NavigationDrawerFragment_.this.restoreClicked();
                }
            });
        }
        View deleteAccountView = hasViews.internalFindViewById(R.id.deleteAccount);
        if (deleteAccountView != null) {
            deleteAccountView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NavigationDrawerFragment_.this.deleteAccountClicked();
                }
            });
        }
        // The id and the method name have to change together, since the listener is found only
        // through this id.
        View idConfrimView = hasViews.internalFindViewById(R.id.idConfrim);
        if (idConfrimView != null) {
            idConfrimView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NavigationDrawerFragment_.this.idConfrimClicked();
                }
            });
        }
        View agreementView = hasViews.internalFindViewById(R.id.agreement);
        if (agreementView != null) {
            agreementView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NavigationDrawerFragment_.this.agreementClicked();
                }
            });
        }
        // version and help are the last rows that follow the Clicked naming.
        View versionView = hasViews.internalFindViewById(R.id.version);
        if (versionView != null) {
            versionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NavigationDrawerFragment_.this.versionClicked();
                }
            });
        }
        View helpView = hasViews.internalFindViewById(R.id.help);
        if (helpView != null) {
            helpView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NavigationDrawerFragment_.this.helpClicked();
                }
            });
        }
        // This row calls birthdayRegistration, not a Clicked method, and it is a different view
        // from the birthdayBtn field bound above.
        View birthdayRegistrationView = hasViews.internalFindViewById(R.id.birthdayRegistration);
        if (birthdayRegistrationView != null) {
            birthdayRegistrationView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NavigationDrawerFragment_.this.birthdayRegistration();
                }
            });
        }
        // Also outside the naming rule: it calls accountRegistration, and mAccountRegistBtn is a
        // separate field.
        View accountRegistrationView = hasViews.internalFindViewById(R.id.accountRegistration);
        if (accountRegistrationView != null) {
            accountRegistrationView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NavigationDrawerFragment_.this.accountRegistration();
                }
            });
        }
        // Same id as the mUserHeadImg field, so that header view is both stored and clickable; a
        // click calls setLocalImage.
        View mUserHeadImgView = hasViews.internalFindViewById(R.id.mUserHeadImg);
        if (mUserHeadImgView != null) {
            mUserHeadImgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NavigationDrawerFragment_.this.setLocalImage();
                }
            });
        }
        // Called last, after every field and listener is set, so afterViews can use any of them.
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<NavigationDrawerFragment_.FragmentBuilder_, NavigationDrawerFragment>
    {

        @Override
        public NavigationDrawerFragment build() {
            // Builds this subclass so the view binding and click wiring apply; the result is
            // returned as the base type.
            NavigationDrawerFragment_ fragment_ = new NavigationDrawerFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
