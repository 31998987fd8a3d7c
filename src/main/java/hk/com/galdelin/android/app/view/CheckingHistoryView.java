/*
 * Row view for one check-in history entry. The constructor works out the stamp cell width and
 * image size, and bind fills the stamp image and the place, date and time text. The four views are
 * assigned by a subclass after inflation, so bind must be called on an instance whose layout is
 * already inflated.
 */
package hk.com.galdelin.android.app.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.model.api.CheckIn;
import hk.com.galdelin.android.app.util.CommonUtil;
import hk.com.galdelin.android.app.util.DisplayUtil;
import hk.com.galdelin.android.app.util.LogUtil;

public class CheckingHistoryView extends LinearLayout {

	ImageView stampImageView;

	TextView placeTextView;

	TextView dateTextView;

	TextView timeTextView;

	CheckIn mCheckInItems;

	private static final int COLUMN_NUM = 3;
	private int mRectangleSize = 0;
	private int mImageSize = 0;

	public CheckingHistoryView(Context context) {
		super(context);

		// mImageSize is the decoded height of the acc_stamp01_s drawable. mRectangleSize is a
		// third of the display width, with integer division, minus twice padding_small. For
		// example, 1080/3 = 360, minus 2*8 gives 344.
		int disW = DisplayUtil.getDispW(getContext());
		Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.acc_stamp01_s);
		mImageSize = b.getHeight();
		mRectangleSize = (int) ((disW / COLUMN_NUM) - getResources().getDimension(R.dimen.padding_small) * 2);
	}

	public void bind(CheckIn checkInItems) {

		this.mCheckInItems = checkInItems;

		// Any stamp index that fails to parse, including null, falls back to 0 and is logged, so
		// bind never throws here.
		int index;
		try {
			index = Integer.valueOf(mCheckInItems.getStampIndex());
		} catch (NumberFormatException e) {
			index = 0;
			LogUtil.e("Integer.valueOf(checkIn.getStampIndex()): NumberFormatException");
		}

		CommonUtil.setupWithIndex(index, stampImageView, mCheckInItems.getCountryId(), new Point(mRectangleSize, mImageSize),
				new Point(mImageSize, mImageSize));

		placeTextView.setText(mCheckInItems.getShopName());
		// The check-in timestamp, in yyyyMMddHHmmss form, is split into a yyyy/MM/dd date and an
		// HH:mm time.
		dateTextView.setText(CommonUtil.convertDateFormat(mCheckInItems.getCheckInDateTime(), "yyyyMMddHHmmss", "yyyy/MM/dd"));
		timeTextView.setText(CommonUtil.convertDateFormat(mCheckInItems.getCheckInDateTime(), "yyyyMMddHHmmss", "HH:mm"));

	}

}
