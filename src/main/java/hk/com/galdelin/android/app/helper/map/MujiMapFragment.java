/*
 * A map fragment that lays a transparent, full-size FrameLayout over the map view, which reports
 * each touch-down and touch-up to a registered listener and then passes the event on. setListener
 * has to be called before touches arrive. When its view is destroyed, the fragment removes itself
 * by its layout id.
 */
package hk.com.galdelin.android.app.helper.map;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.SupportMapFragment;

import hk.com.galdelin.android.app.R;

public class MujiMapFragment extends SupportMapFragment {

	// ここでタッチイベントを受け取る
	public interface OnTouchListener {
		void onTouch();
	}

	public class TouchableWrapper extends FrameLayout {

		public TouchableWrapper(Context context) {
			super(context);
		}

		@Override
		public boolean dispatchTouchEvent(MotionEvent ev) {

			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// mListener is called without a null check, so setListener must run before the
				// first touch.
				mListener.onTouch();
				break;

			case MotionEvent.ACTION_UP:
				mListener.onTouch();
				break;
			default:
				break;
			}
			// Passing the event on after notifying lets the map underneath still handle the
			// gesture.
			return super.dispatchTouchEvent(ev);
		}

	}

	private OnTouchListener mListener;

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		View layout = super.onCreateView(inflater, container, savedInstanceState);
		TouchableWrapper frameLayout = new TouchableWrapper(getActivity());

		frameLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		((ViewGroup)layout).addView(frameLayout,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		return layout;
	}

	public void setListener(OnTouchListener listener) {
		mListener = listener;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Removes the fragment under R.id.map_fragment; commitAllowingStateLoss lets the removal
		// go through even after the activity state has been saved.
		MujiMapFragment fragment = (MujiMapFragment) getFragmentManager()
				.findFragmentById(R.id.map_fragment);

		if (fragment != null) {
			getFragmentManager().beginTransaction().remove(fragment)
					.commitAllowingStateLoss();
		}
	}

}
