/*
 * Passport tab: shows the member's point total, a rotating ticker of account messages, an OpenGL
 * pie chart of mile progress split into tiers, and a barcode drawn from the stored barcode number,
 * and opens coupon, history and info screens. The host context must implement
 * ScreenBrightnessRequest and FragmentLifeDelegate, since onAttach casts it to both. The view and
 * helper fields are not assigned in this class and must be set before afterViews, which builds the
 * chart renderer and marks the views as ready. onResume and setUserVisibleHint reload the account
 * into mCurrentAccount, refresh the coupon list and redraw the barcode. mCurrentAccount is shared
 * by the ticker, updateChart and mUpdateGraphTextRunnable, which polls the chart until its
 * displayed value reaches the total mile.
 */
package hk.com.galdelin.android.app.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import hk.com.galdelin.android.app.BuildConfig;
import hk.com.galdelin.android.app.ModalActivity_;
import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.helper.FragmentLifeDelegate;
import hk.com.galdelin.android.app.helper.MujiApiHelper;
import hk.com.galdelin.android.app.manager.MujiAccountInfoManager;
import hk.com.galdelin.android.app.manager.MujiStatusOfStartUpManager;
import hk.com.galdelin.android.app.manager.ProgressManager;
import hk.com.galdelin.android.app.manager.SceneManager_;
import hk.com.galdelin.android.app.model.api.GetAccountInfoResponse;
import hk.com.galdelin.android.app.model.api.GetCouponListResponse;
import hk.com.galdelin.android.app.observer.ScreenBrightnessRequest;
import hk.com.galdelin.android.app.ui.AlertDialogFragment;
import hk.com.galdelin.android.app.ui.FirstPassportDialogFragment_;
import hk.com.galdelin.android.app.util.BarcodeUtil;
import hk.com.galdelin.android.app.util.CommonUtil;
import hk.com.galdelin.android.app.util.DataSaveUtil;
import hk.com.galdelin.android.app.util.DialogUtil;
import hk.com.galdelin.android.app.util.DisplayUtil;
import hk.com.galdelin.android.app.util.MujiPreference_;
import hk.com.galdelin.android.app.util.SiteCatalystUtil;
import hk.com.galdelin.android.app.view.PieChartView;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.springframework.http.ResponseEntity;

public class PassportFragment extends BaseTabFragmant implements AlertDialogFragment.OnAlertDialogClickListener {

	// Picture, TextView, Button
	GLSurfaceView mPieChartSurfaceView;

    /**
     * Hidden while the chart reports a negative value; mUpdateGraphTextRunnable fades it in once
     * the value is non-negative.
     */
    View mChartInfoArea;

	TextView mStageTextView;
	TextView mBarcodeText;
	View mLoadingBarcode;
    ImageView mBarcodeImageView;
	TextView mPointTV;
	TextView mMujiMileTextView;
	/**
	 * settingMsgTicker swaps this field with mRemainingMileMsgText after each animation, so it
	 * always names the view currently shown, not a fixed view.
	 */
	TextView mujiMileLoseMsgText;
	TextView mRemainingMileMsgText;

	/**
	 * Shown only when the coupon list fetched in getListData has at least one item.
	 */
	View mButtonCoupon;

	MujiAccountInfoManager mMujiAccountInfoManager;
    MujiApiHelper mApiHelper;

    MujiStatusOfStartUpManager statusOfStartUpManager;

    MujiPreference_ mujiPreference;

    /**
     * Labels read by index 0 to 2 in MujiTapAreaClicked, matching its switch cases, and also used
     * as modal titles.
     */
    String[] mPassportMenu;

    /**
     * Last barcode number drawn; setUserVisibleHint compares it with the preference to avoid
     * encoding again.
     */
    private String mBarCode;

	/**
	 * A no-argument Handler is tied to the looper of the thread that built the fragment; the
	 * ticker and chart runnables post through it to reach that thread.
	 */
	private Handler mHandler = new Handler();
    private PieChartView mPieChartView;
    private GetAccountInfoResponse mCurrentAccount;
	private ScreenBrightnessRequest mScreenBrightnessRequest;
	/**
	 * At most one ticker timer runs: the old one is cancelled before settingMsgTicker starts
	 * another.
	 */
	private Timer mTickerTimer;
    private FragmentLifeDelegate mFragmentLifeDelegate;

	/**
	 * Lets setUserVisibleHint skip the surface view calls when the hint arrives before afterViews.
	 */
	private boolean isAfterViews = false;
	/**
	 * Index of the message in the incoming view. Starts at 1, the message preloaded there, so
	 * the first completed swap advances it to index 2.
	 */
	private int mTickerNum = 1;
    @Override
	public void onAttach(Context c) {
		super.onAttach(c);
		// Throws ClassCastException if the host does not implement both interfaces.
		mScreenBrightnessRequest = (ScreenBrightnessRequest) c;
        mFragmentLifeDelegate = (FragmentLifeDelegate) c;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Paired with fragmentDestory in onDestroy.
		mFragmentLifeDelegate.fragmentCreate(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resets brightness, which BarCodeClicked may have set to full.
		mScreenBrightnessRequest.setScreenBrightnessNone();
        mPieChartSurfaceView.onResume();
        mPieChartSurfaceView.setVisibility(View.VISIBLE);
        getListData();
        readCache();
        updateBarcode();
	}

	@Override
	public void onPause() {
		super.onPause();
        // Pausing the GLSurfaceView stops its render thread while the tab is in the background.
        mPieChartSurfaceView.onPause();
        mPieChartSurfaceView.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onDestroy() {
        mFragmentLifeDelegate.fragmentDestory(this);
		super.onDestroy();
	}

	void afterViews() {
		SceneManager_.getInstance_(getActivity()).setFragment(this, 4);
		setPieChart();
        showGuide();
		// Set last, so the hint handling only runs once the chart and views exist.
		isAfterViews = true;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (isVisibleToUser) {

			if (getActivity() != null) {

				SiteCatalystUtil.trackStateNormal(
						getActivity(), "passport"
						);
			}

            // Hides the info area and resets the chart so the figure animates and fades in again
            // on each return to the tab.
            if (isAfterViews) {
                readCache();
                mPieChartSurfaceView.onResume();
                mPieChartSurfaceView.setVisibility(View.VISIBLE);
                mChartInfoArea.setVisibility(View.GONE);
                mPieChartView.resetView();
                // Encodes the barcode only when none was drawn or the stored number changed.
                if (mBarCode == null || !mBarCode.equals(mujiPreference.barcodeNo().get())) {
                    updateBarcode();
                }
            }
		} else {
            if (isAfterViews) {
                mPieChartSurfaceView.onPause();
                mPieChartSurfaceView.setVisibility(View.INVISIBLE);
            }
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results with this request code go to every child fragment; any other code goes to the
		// superclass.
		if (requestCode == 4096) {
			List<Fragment> list = getChildFragmentManager().getFragments();
			for (int i = 0; i < list.size(); i++) {
				list.get(i).onActivityResult(requestCode, resultCode, data);
			}

		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void setPieChart() {
		mPieChartView = new PieChartView();
		// 90 dp is converted to pixels with the display density, e.g. density 2.0 gives 180 px,
		// then truncated to int; the margin below uses the same value.
		float radius = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 90, getResources()
						.getDisplayMetrics());
		mPieChartView.setMiniHoleRadius((int) radius);

		float margin = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 90, getResources()
						.getDisplayMetrics());
		mPieChartView.setMaxHoleMargin((int) margin);

		// The surface sits above the window and uses 8-bit RGBA with an alpha channel.
		// setEGLConfigChooser must be called before setRenderer, which GLSurfaceView enforces.
		mPieChartSurfaceView.setZOrderOnTop(true);
		mPieChartSurfaceView.getHolder().setFormat(PixelFormat.RGBA_8888);
		mPieChartSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 0, 0);
		mPieChartSurfaceView.setRenderer(mPieChartView);
	}

	void readCache() {

		{
			getAccountInfo();
			showAccountDataThread();

		}

	}


    void showCoupon(int size) {
        if (getView() != null) {

            if (size > 0) {
                mButtonCoupon.setVisibility(View.VISIBLE);
            } else {
                mButtonCoupon.setVisibility(View.GONE);
            }
        }
    }

	/**
	 * Does nothing once the view is gone.
	 */
	void showAccountDataThread() {
        if (getView() == null) {
            return ;
        }
		// Keep reloading until the account info and its point total are available
		if (mCurrentAccount == null || mPointTV == null || mCurrentAccount
				.getTotalPoint() == null) {
            // Reads the account again and retries a moment later (the subclass re-posts this
            // method), until getAccountInfo yields an account with a non-null total point.
            getAccountInfo();
            showAccountDataThread();
            return;
        }
        mPointTV.setText(CommonUtil
                .intFormat(mCurrentAccount.getTotalPoint()));

        // The first message goes into the visible view and the second into the incoming view; with
        // one message both show the same text and the ticker swaps identical text.
        if (mCurrentAccount.getTickerMessage().size() > 0) {
            mujiMileLoseMsgText.setText(mCurrentAccount
                    .getTickerMessage().get(0));
            if (mCurrentAccount.getTickerMessage().size() > 1) {
                mRemainingMileMsgText.setText(mCurrentAccount
                        .getTickerMessage().get(1));
            } else {
                mRemainingMileMsgText.setText(mCurrentAccount
                        .getTickerMessage().get(0));
            }

            if (mTickerTimer != null) {
                mTickerTimer.cancel();
            }
            settingMsgTicker();
		}
		// Uses mPieChartView, which setPieChart creates in afterViews.
		updateChart(mPieChartView);

        // The loading indicator is hidden once the account data is shown.
        mLoadingBarcode.setVisibility(View.INVISIBLE);
	}

	private void settingMsgTicker() {

		// The incoming view stays hidden until each tick starts its in-animation.
		mRemainingMileMsgText.setVisibility(View.GONE);

		mTickerTimer = new Timer();
		// The first tick runs at once and then every 10000 ms; TimerTask runs on the timer's own
		// thread, so the view work is posted through mHandler.
		mTickerTimer.schedule(new TimerTask() {

			public void run() {
				mHandler.post(new Runnable() {

					public void run() {
						// Loading animations needs a context, so ticks after detach are skipped.
						if (getActivity() == null) {
                            return;
                        }
                        Animation out_anim = AnimationUtils.loadAnimation(
                                getActivity(), R.anim.ticker_out);
                        mujiMileLoseMsgText.startAnimation(out_anim);

                        mRemainingMileMsgText.setVisibility(View.VISIBLE);
                        Animation in_anim = AnimationUtils.loadAnimation(
                                getActivity(), R.anim.ticker_in);
                        in_anim.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                {
                                    // The account can be cleared or its messages emptied before
                                    // the animation ends; returning here also avoids the modulo by
                                    // zero below.
                                    if (mCurrentAccount == null || mCurrentAccount.getTickerMessage()
                                            .size() == 0) {
                                        return;
                                    }

                                    // Swapping makes the next tick animate the other view out.
                                    TextView txt = mujiMileLoseMsgText;
                                    mujiMileLoseMsgText = mRemainingMileMsgText;
                                    mRemainingMileMsgText = txt;

                                    mRemainingMileMsgText
                                            .setVisibility(View.GONE);

                                    // Cycles through all messages. With 3 messages mTickerNum goes
                                    // 2, 0, 1, 2.
                                    mTickerNum = (mTickerNum + 1)
                                            % mCurrentAccount
                                            .getTickerMessage().size();

                                    mRemainingMileMsgText
                                            .setText(mCurrentAccount
                                                    .getTickerMessage().get(
                                                            mTickerNum));

                                }
                            }
                        });
                        // The listener set above performs the swap when this in-animation ends.
                        mRemainingMileMsgText.startAnimation(in_anim);
                    }
				});
			}
		}, 0, 10000);
	}

	/**
	 * The parameter shadows the field. Tiers use the total mile: above 49999, 29999, 23999, 17999,
	 * 11999 or 5999, else the lowest. The third value passed is each tier's threshold plus one, or
	 * 0 for the lowest. E.g. 15000 miles takes the 11999 branch and passes 15000 plus the
	 * next-stage mile, 15000 and 12000. The top tier passes the total mile twice with no
	 * next-stage mile. Each tier's background colour equals the fill colour of the tier below,
	 * with 0-255 components divided by 255, e.g. 0x80 gives about 0.502.
	 */
	void updateChart(final PieChartView mPieChartView) {

		mStageTextView.setText(mCurrentAccount.getStageName());
		if (mCurrentAccount.getTotalMile() > 49999) {
			mPieChartView
					.setPieBackColor(
							0x80 / 255.0f,
							0x80 / 255.0f,
							0x80 / 255.0f,
							1.0f);
			mPieChartView
					.setPieColor(
							0x80 / 255.0f,
							0x80 / 255.0f,
							0x80 / 255.0f,
							1.0f);
			mPieChartView.setValue(mCurrentAccount.getTotalMile().intValue(),
					mCurrentAccount.getTotalMile().intValue(), 50000);
		} else if (mCurrentAccount.getTotalMile() > 29999) {
			mPieChartView
					.setPieBackColor(
							0xE4 / 255.0f,
							0xE5 / 255.0f,
							0xDA / 255.0f,
							1.0f);
			mPieChartView
					.setPieColor(
							0x80 / 255.0f,
							0x80 / 255.0f,
							0x80 / 255.0f,
							1.0f);
			mPieChartView.setValue(mCurrentAccount.getTotalMile().intValue()
					+ mCurrentAccount.getNextStageMile().intValue(),
					mCurrentAccount.getTotalMile().intValue(), 30000);

		} else if (mCurrentAccount.getTotalMile() > 23999) {
			mPieChartView
					.setPieBackColor(
							0xFF / 255.0f,
							0xC3 / 255.0f,
							0x58 / 255.0f,
							1.0f);
			mPieChartView
					.setPieColor(
							0xE4 / 255.0f,
							0xE5 / 255.0f,
							0xDA / 255.0f,
							1.0f);
			mPieChartView.setValue(mCurrentAccount.getTotalMile().intValue()
					+ mCurrentAccount.getNextStageMile().intValue(),
					mCurrentAccount.getTotalMile().intValue(), 24000);

		} else if (mCurrentAccount.getTotalMile() > 17999) {
			mPieChartView
					.setPieBackColor(
							0xCC / 255.0f,
							0xCC / 255.0f,
							0xCC / 255.0f,
							1.0f);
			mPieChartView
					.setPieColor(
							0xFF / 255.0f,
							0xC3 / 255.0f,
							0x58 / 255.0f,
							1.0f);
			mPieChartView.setValue(mCurrentAccount.getTotalMile().intValue()
					+ mCurrentAccount.getNextStageMile().intValue(),
					mCurrentAccount.getTotalMile().intValue(), 18000);
		} else if (mCurrentAccount.getTotalMile() > 11999) {
			mPieChartView
					.setPieBackColor(
							0xF3 / 255.0f,
							0x9E / 255.0f,
							0x7B / 255.0f,
							1.0f);
			mPieChartView
					.setPieColor(
							0xCC / 255.0f,
							0xCC / 255.0f,
							0xCC / 255.0f,
							1.0f);
			mPieChartView.setValue(mCurrentAccount.getTotalMile().intValue()
					+ mCurrentAccount.getNextStageMile().intValue(),
					mCurrentAccount.getTotalMile().intValue(), 12000);
		} else if (mCurrentAccount.getTotalMile() > 5999) {
			mPieChartView
					.setPieBackColor(
							0xD9 / 255.0f,
							0x00 / 255.0f,
							0x00 / 255.0f,
							1.0f);
			mPieChartView
					.setPieColor(
							0xF3 / 255.0f,
							0x9E / 255.0f,
							0x7B / 255.0f,
							1.0f);
			mPieChartView.setValue(mCurrentAccount.getTotalMile().intValue()
					+ mCurrentAccount.getNextStageMile().intValue(),
					mCurrentAccount.getTotalMile().intValue(), 6000);
		} else {
			mPieChartView
					.setPieBackColor(
							0x8C / 255.0f,
							0x00 / 255.0f,
							0x00 / 255.0f,
							1.0f);
			mPieChartView
					.setPieColor(
							0xD9 / 255.0f,
							0x00 / 255.0f,
							0x00 / 255.0f,
							1.0f);
			mPieChartView.setValue(mCurrentAccount.getTotalMile().intValue()
					+ mCurrentAccount.getNextStageMile().intValue(),
					mCurrentAccount.getTotalMile().intValue(), 0);
		}

        // Starts the text update after one second; the runnable re-posts itself from there.
        mHandler.postDelayed(mUpdateGraphTextRunnable, 1000);
	}

	private Runnable mUpdateGraphTextRunnable = new Runnable() {

		public void run() {
            if (getView() == null) {
                return;
            }

            float displayMile = mPieChartView.getDistpayValue();
			float playValue = mPieChartView.getNowValue();
            // A negative current chart value hides the info area.
            if (playValue < 0) {
                mChartInfoArea.setVisibility(View.GONE);
            } else {
                // The shown figure never exceeds the account's total mile, and stays while the
                // account is gone.
                if (mCurrentAccount != null && mCurrentAccount.getTotalMile() >= displayMile) {
                    mMujiMileTextView.setText(""
							+ CommonUtil.intFormat(displayMile));
				}
                // The fade-in starts only when the area was gone, so later polls do not restart
                // it.
                if (mChartInfoArea.getVisibility() == View.GONE) {
                    mChartInfoArea.setVisibility(View.VISIBLE);
                    AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
                    anim.setDuration(1000);
                    mChartInfoArea.startAnimation(anim);
                }
            }
			mPieChartSurfaceView
					.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
			if (mHandler == null) {
				return;
			}

			// Polling stops once the displayed value reaches the total mile (0 without an
			// account); otherwise it repeats every 50 ms. E.g. for 15000 miles it runs until the
			// chart shows at least 15000.
			float totalMine = mCurrentAccount == null ? 0
					: mCurrentAccount.getTotalMile();
			if (displayMile >= totalMine) {
				return;
			} else {
				mHandler.postDelayed(this, 50);
			}

		}

	};

	/**
	 * mCurrentAccount is replaced by whatever the manager returns, which callers check for null.
	 */
	void getAccountInfo() {
		mCurrentAccount = mMujiAccountInfoManager
                .getAccountInfoResponseParallel(getActivity());
	}

	/**
	 * Same display steps as showAccountDataThread, but it returns quietly when the account is
	 * missing and does not check the point total.
	 */
	void showAccountData() {
		if (getView() == null) {
			return;
		}
		if (mCurrentAccount == null) {
			return;
		}

		mPointTV.setText(CommonUtil.intFormat(mCurrentAccount
				.getTotalPoint()));

		if (mCurrentAccount.getTickerMessage().size() > 0) {
			mujiMileLoseMsgText.setText(mCurrentAccount
					.getTickerMessage().get(0));
			if (mCurrentAccount.getTickerMessage().size() > 1) {
				mRemainingMileMsgText.setText(mCurrentAccount
						.getTickerMessage().get(1));
			} else {
				mRemainingMileMsgText.setText(mCurrentAccount
						.getTickerMessage().get(0));
			}

			if (mTickerTimer != null) {
				mTickerTimer.cancel();
			}
			settingMsgTicker();
		}

		updateChart(mPieChartView);
        mLoadingBarcode.setVisibility(View.INVISIBLE);
	}



	/**
	 * An empty or null stored number skips encoding but still sets the text. The barcode width is
	 * the display width minus the coupon_margin dimension, e.g. 1080 px minus 48 px gives 1032 px.
	 */
	void updateBarcode() {

        mBarCode = mujiPreference.barcodeNo().get();
        if (!(mBarCode == null || "".equals(mBarCode))) {
            Bitmap bitmap = BarcodeUtil.encodeBar(this.mBarCode, DisplayUtil
                    .getDispW(getActivity())
                    - (int) getResources().getDimension(R.dimen.coupon_margin));
            mBarcodeImageView.setImageBitmap(bitmap);

        }
        mBarcodeText
                .setText(CommonUtil.formatBarcodeStr(mBarCode, getString(R.string.country_code_3letter)));
	}

    void showGuide() {
        // Shown only once: the flag is cleared right after the guide is shown.
        if (mujiPreference.isFirstPassport().get()) {
            FirstPassportDialogFragment_.builder().build().show(getFragmentManager(), "FirstPassportDialogFragment");
            mujiPreference.isFirstPassport().put(false);
        }
    }

	void BarCodeClicked() {
		mScreenBrightnessRequest.setScreenBrightnessFull();
		// Normal brightness comes back a few seconds later (the subclass delays the revert),
		// unless the view is gone by then, in which case brightness stays full.
		revertScreenBrightness();
	}

    void revertScreenBrightness() {
		// Skipped when the view is gone, leaving brightness unchanged.
		if (getView() == null) {
            return;
        }
		mScreenBrightnessRequest.setScreenBrightnessNone();
	}

	void CouponButtonClicked() {
        // Opens the coupon list in a modal screen titled with the coupon menu label.
        ModalActivity_.intent(getActivity())
                .fragmentClass(CouponListFragment_.class)
                .modalTitle(getString(R.string.side_menu_coupon))
                .start();
    }

	void MujiTapAreaClicked() {
        // The chosen index selects the screen and the label at that index in mPassportMenu titles
        // it; index 2 picks the English or Chinese page from the isUsingEnglish preference.
        DialogUtil.showListDialog(getActivity(), null, mPassportMenu, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int i) {
                switch (i) {
                    case 0:
                        // マイル利用履歴
                        ModalActivity_.intent(getActivity())
                                .fragmentClass(MileHistoryFragment_.class)
                                .modalTitle(mPassportMenu[i])
                                .start();
                        break;
                    case 1:
                        // 買上ポイント履歴
                        ModalActivity_.intent(getActivity())
                                .fragmentClass(PointHistoryFragment_.class)
                                .modalTitle(mPassportMenu[i])
                                .start();
                        break;
                    case 2:
                        // 郵送可能お買上ポイント
                        String url;
                        if (mujiPreference.isUsingEnglish().get()) {
                            url = "https://www.shop.example/hk-en/passport/mile_info/mailshoppingpoint.html";
                        } else {
                            url = "https://www.shop.example/hk/passport/mile_info/mailshoppingpoint.html";
                        }
                        ModalActivity_.intent(getActivity())
                                .fragmentClass(InfoWebViewFragment_.class)
                                .url(url)
                                .modalTitle(mPassportMenu[i])
                                .start();
                        break;
                }

                // Dismissed after any selection, including an index outside 0 to 2.
                dialog.dismiss();
            }
        }, true);
	}

	void pointAreaClick() {
		// 累計マイルに3000を加算する (debug builds only: it changes the cached account)
		if (BuildConfig.DEBUG) {
			mCurrentAccount.setTotalMile(mCurrentAccount
					.getTotalMile() + 3000);
		}
	}

    @Override
    public void onDialogClick(int which, String tag) {
        // Only the positive button of a dialog tagged NET_ERROR_TAG fetches the account again; it
        // updates mCurrentAccount without redrawing, and all other clicks are ignored.
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                if (DialogUtil.NET_ERROR_TAG.equals(tag)) {
                    getAccountInfo();
                }
                break;
            default:
        }
    }

    /**
     * Does nothing once the view is gone; otherwise shows or dismisses the shared progress
     * indicator.
     */
    protected void progress(boolean isShow) {
        if (getView() == null) {
            return;
        }

        if (isShow) {
            ProgressManager.show(getActivity());
        } else {
            ProgressManager.dismiss();
        }
    }

    void getListData() {
        ResponseEntity<GetCouponListResponse> response = mApiHelper.getCouponList();

        // A null response, a missing body or a non-zero result code returns early, leaving the
        // cache and coupon button unchanged. On success the body is cached under
        // CACHE_KEY_GETCOUPONLIST before the button is updated, e.g. three items make it visible.
        if (response == null || !response.hasBody()) {
            return;
        }
        GetCouponListResponse body = response.getBody();

        if (body.getResultCode() != 0) {
            return;
        }
        DataSaveUtil.objWriter(getActivity(), body, DataSaveUtil.CACHE_KEY_GETCOUPONLIST);

        showCoupon(body.getItems().size());
    }

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Hides the chart surface when the activity's over_view is tagged "ID_FRAGMENT" and shows
		// it otherwise.
		if (getActivity()
				.findViewById(R.id.over_view).getTag().equals(
				"ID_FRAGMENT")) {
			mPieChartSurfaceView.setVisibility(View.GONE);
		} else {
			mPieChartSurfaceView.setVisibility(View.VISIBLE);
		}
	}

}
