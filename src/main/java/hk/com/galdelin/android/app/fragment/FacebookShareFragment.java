/*
 * A screen that lets the user edit a share title and then shares a link through the login helper.
 * Pressing the button starts a login of share type. Activity results are passed to the helper's
 * callback manager, and on loginSuccess the edited title, description and URL are shared and the
 * host activity is closed.
 */
package hk.com.galdelin.android.app.fragment;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import hk.com.galdelin.android.app.common.FacebookLoginType;
import hk.com.galdelin.android.app.helper.FacebookLoginHelper;
import hk.com.galdelin.android.app.listener.FacebookLoginFinishCallback;

public class FacebookShareFragment extends Fragment implements FacebookLoginFinishCallback {


	String shareUrl;
	String shareTitle;
	String shareDescription;
	String modalTitle;

	EditText mShareTitleView;
	TextView mShareBtn;

	FacebookLoginHelper facebookLoginHelper;

	void afterViews(){
		// Pre-fills the editable title from the argument, and the user can change it before
		// sharing.
		mShareTitleView.setText(shareTitle);
	}

	void onShareBtnClick() {

		// Only starts the login. The share itself happens later, in loginSuccess.
		facebookLoginHelper.loginFaceBook(this, FacebookLoginType.LOGIN_TYPE_SHARE);
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result to the callback manager so the helper can finish the login flow and
        // call back into this fragment.
        facebookLoginHelper.getCallbackManager().onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void loginSuccess() {
        // Shares the edited text from the view, not the shareTitle argument, and then finishes the
        // host activity.
        facebookLoginHelper.share(mShareTitleView.getText().toString(),shareDescription,shareUrl);
        getActivity().finish();

    }

    @Override
	public void loginFaild(int errorMsg) {

	}
}
