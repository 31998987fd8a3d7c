/*
 * Keeps a title set through setPermanentTitle in a field and sets it again after each date change,
 * once the base class has updated its own title. Until setPermanentTitle is called, the base
 * class's title behaviour is unchanged.
 */
package hk.com.galdelin.android.app.ui;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

/**
 * Date picker dialog whose title stays as set, instead of following the picked date.
 */
public class MyDatePickerDialog extends DatePickerDialog {

    private CharSequence mPermanentTitle;

    public MyDatePickerDialog(Context context, OnDateSetListener listener, int year, int monthOfYear,
                              int dayOfMonth) {
        super(context, listener, year, monthOfYear, dayOfMonth);
    }

    public void setPermanentTitle(CharSequence title) {
        mPermanentTitle = title;
        setTitle(title);
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int month, int dayOfMonth) {
        // super runs first, so the title set below overrides whatever title it set.
        super.onDateChanged(view, year, month, dayOfMonth);
        if (mPermanentTitle != null) {
            setTitle(mPermanentTitle);
        }
    }
}
