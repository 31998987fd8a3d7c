/*
 * Screen for writing or editing a comment on the item named by the jan argument. After the views
 * are bound, it loads that item's comment list in the background to show the item image and name.
 * It fills the fields from a passed baseComment or the account nickname, and shows the Facebook
 * share box only when the account's Facebook flag is non-zero. Sending posts the comment with the
 * share flag and any existing comment id. On a zero result code it either starts a Facebook login
 * to share or finishes the activity. Network failures open retry dialogs whose tag decides which
 * request onDialogClick repeats.
 */
package hk.com.galdelin.android.app.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.common.FacebookLoginType;
import hk.com.galdelin.android.app.helper.FacebookLoginHelper;
import hk.com.galdelin.android.app.helper.MujiApiHelper;
import hk.com.galdelin.android.app.listener.FacebookLoginFinishCallback;
import hk.com.galdelin.android.app.manager.MujiAccountInfoManager;
import hk.com.galdelin.android.app.manager.ProgressManager;
import hk.com.galdelin.android.app.model.api.BaseComment;
import hk.com.galdelin.android.app.model.api.GetCommentListResponse;
import hk.com.galdelin.android.app.model.api.MujiApiResponse;
import hk.com.galdelin.android.app.ui.AlertDialogFragment;
import hk.com.galdelin.android.app.ui.aspect.VolleyAspect;
import hk.com.galdelin.android.app.util.DialogUtil;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.api.BackgroundExecutor;
import org.springframework.http.ResponseEntity;

@EFragment(R.layout.fragment_add_comment)
public class AddCommentFragment extends Fragment implements FacebookLoginFinishCallback,
        AlertDialogFragment.OnAlertDialogClickListener {

    /**
     * Id given to both background tasks, getListData and runAddCommentApi, so onDestroy cancels
     * either one by this id.
     */
    private static final String TAG = "AddCommentFragment";
    /**
     * Tag of the retry dialog after a failed send; onDialogClick uses it to resend.
     */
    private static final String ADD = "add";

    @FragmentArg
    String jan;

    /**
     * Set only in getResultList: the edited comment's id when baseComment was passed, otherwise
     * null. It is sent with every addComment call.
     */
    private String mCommentId;

    @FragmentArg
    BaseComment baseComment;

    @ViewById
    EditText mCommentEdit;

    @ViewById
    EditText mNicknameEdit;

    @ViewById
    CheckBox mShareFacebookFlag;

    @ViewById
    NetworkImageView mItemImage;

    @ViewById
    TextView mItemText;

    @ViewById
    RelativeLayout mEditButton;

    @ViewById
    TextView mEditText;

    @Bean
    MujiApiHelper mMujiApiHelper;

    @Bean
    MujiAccountInfoManager mMujiAccountInfoManager;

    @Bean
    FacebookLoginHelper facebookLoginHelper;

    @Bean
    MujiAccountInfoManager accountInfoManager;

    @Bean
    VolleyAspect mVolleyAspect;

    /**
     * Assigned only after a successful list load; loginSuccess reads the item name, standard name
     * and store link from it.
     */
    GetCommentListResponse mCommentListData;

    private ImageLoader mImageLoader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels and interrupts the list load, the background task queued under TAG, so its late
        // result does not reach a destroyed fragment.
        BackgroundExecutor.cancelAll(TAG, true);
    }
    /**
     * The image loader must be set before getListData, because getResultList uses it to load the
     * item image.
     */
    @AfterViews
    void afterViews() {
        mImageLoader = mVolleyAspect.getImageLoader();
        getListData();
    }

    @AfterTextChange(R.id.comment_edit)
    void editViewTextChangeComment() {
        editViewTextCheck();
    }

    /**
     * Only the comment text decides whether sending is allowed; the nickname may be empty. Because
     * setText fires the text watcher, filling the field from baseComment also enables the button.
     */
    void editViewTextCheck() {
        boolean emptyCommentText = TextUtils.isEmpty(mCommentEdit.getText());

        if (emptyCommentText) {
            mEditButton.setClickable(false);
            mEditText.setTextColor(getResources().getColor(R.color.textcolor_gray));
        } else {
            mEditButton.setClickable(true);
            mEditText.setTextColor(getResources().getColor(R.color.textcolor_red));
        }
    }

    @Click(R.id.edit_button)
    void clickedEdit() {
        // Also reached from the ADD retry, so a comment cleared in the meantime is not sent.
        if (!mEditButton.isClickable()) {
            return;
        }

        // Sent as 1 when Facebook sharing is ticked and 0 when it is not.
        int faceBookFlag = 0;
        if (mShareFacebookFlag.isChecked()) {
            faceBookFlag = 1;
        }

        // Fields are read at click time, so a retry sends whatever the fields hold then.
        runAddCommentApi(mCommentEdit.getText().toString(), mNicknameEdit.getText().toString(), faceBookFlag);
    }

    @Background(id = TAG)
    void getListData() {
        progress(true);


        // A null response and a response without a body are handled alike: a retry dialog is shown
        // and the progress indicator is cleared.
        ResponseEntity<GetCommentListResponse> resOp = mMujiApiHelper.getCommentList(jan, null, null, 1);
        if ((resOp == null)) {
            DialogUtil.showNetworkErrorRetryDialog(this);
            progress(false);
            return;
        }
        // success api
        if (!resOp.hasBody()) {
            DialogUtil.showNetworkErrorRetryDialog(this);
            progress(false);
            return;
        }

        getResultList(resOp.getBody());
    }

    @UiThread
    void getResultList(GetCommentListResponse response) {
        // Once the view is gone there is nothing to update, and progress would do nothing either.
        if (getView() == null) {
            return;
        }

        // A null response or a non-zero result code shows the API error dialog. The progress
        // indicator is still cleared below.
        if ((response == null) || (response.getResultCode(getActivity()) != 0)) {
            DialogUtil.showDialog(this, getString(R.string.error_api));
        } else {
            mCommentListData = response;
            mItemImage.setImageUrl(mCommentListData.getItemImgUrl(), mImageLoader);
            mItemText.setText(mCommentListData.getItemName());

            // Editing an existing comment restores its text, nickname and id. A new comment only
            // prefills a non-empty account nickname and leaves the id null.
            if (baseComment!= null) {
                mCommentEdit.setText(baseComment.getComment());
                mNicknameEdit.setText(baseComment.getNickName());
                mCommentId = baseComment.getCommentId();
            } else {
                // set user name

                String userName = accountInfoManager.getAccountInfoResponse().getNickName();
                if (userName!=null && !userName.isEmpty()) {
                    mNicknameEdit.setText(userName);
                }

                mCommentId = null;
            }
            // A Facebook flag of 0 hides the share box; any other value shows it.
            if (accountInfoManager.getAccountInfoResponse().getFacebookFlag()==0 ) {
                mShareFacebookFlag.setVisibility(View.GONE);
            } else {
                mShareFacebookFlag.setVisibility(View.VISIBLE);
            }

        }
        progress(false);
    }

    @Background(id = TAG)
    void runAddCommentApi(String comment, String nickName, int faceBookFlag) {
        progress(true);

        ResponseEntity<MujiApiResponse> resOp = mMujiApiHelper.addComment(jan, comment, nickName, faceBookFlag, mCommentId);
        // no success api
        if (resOp == null || !resOp.hasBody()) {
            // Tagged ADD so that a positive click reruns clickedEdit, which rereads the fields and
            // resends.
            DialogUtil.showNetworkErrorRetryDialog(this, ADD);
            progress(false);
            return;
        }

        ResultAddResult(resOp.getBody());
    }

    @UiThread
    void ResultAddResult(MujiApiResponse response) {
        if (getView() == null) {
            return;
        }

        // success api
        if (response.getResultCode(getActivity()) == 0) {
            // finish activity

            if (mShareFacebookFlag.isChecked()) {
                // With sharing ticked, the activity is finished in loginSuccess after the share.
                // loginFaild is empty, so a failed login leaves the screen open.
                facebookLoginHelper.loginFaceBook(this, FacebookLoginType.LOGIN_TYPE_SHARE);
            } else {
                getActivity().finish();
            }
        }
        progress(false);
    }

    /**
     * Retry of the network error dialogs: NET_ERROR_TAG loads the item again, ADD sends the
     * comment again.
     */
    @Override
    public void onDialogClick(int which, String tag) {
        // Only the positive button acts. Any tag other than the two checked below is ignored.
        if (which != DialogInterface.BUTTON_POSITIVE) {
            return;
        }
        if (ADD.equals(tag)) {
            clickedEdit();
        } else if (DialogUtil.NET_ERROR_TAG.equals(tag)) {
            getListData();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results to the Facebook callback manager so a login started here can complete.
        // The mail chooser's result, request code 0, is passed along too.
        facebookLoginHelper.getCallbackManager().onActivityResult(
                requestCode, resultCode, data);
    }

    @Click(R.id.mail_text)
    void onMailClick() {
        Intent mail = new Intent(Intent.ACTION_SEND);
        mail.setType("text/plain");

        mail.putExtra(Intent.EXTRA_EMAIL, new String[] {"support@shop.example"});
        // The subject is the enquiry subject, a space and the jan; for jan 123 it ends in " 123".
        mail.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.mail_subject_product_enquiry) + " " + jan);

        Intent i = Intent.createChooser(mail, getString(R.string.settings_restore_mailer_select));
        startActivityForResult(i, 0);
    }

    /**
     * Builds the share text as the comment, a newline, the item name and, when present, a space
     * and the standard name. For example, comment "Nice", item "Pen" and standard "0.5mm" give
     * "Nice\nPen 0.5mm". The activity then finishes.
     */
    @Override public void loginSuccess() {
        String text = mCommentEdit.getText().toString();

        text += "\n" + mCommentListData.getItemName();

        if (mCommentListData.getStandardName() != null && !mCommentListData.getStandardName().isEmpty()) {
            text = text + " " + mCommentListData.getStandardName();
        }
        facebookLoginHelper.share(text, null, mCommentListData.getNetstoreLink());
        getActivity().finish();
    }

    @Override
    public void loginFaild(int errorCode) {

    }

    /**
     * Shows or dismisses the shared progress indicator, and does nothing once the fragment's view
     * is gone.
     */
    protected void progress(boolean status) {
        if (getView() == null) {
            return;
        }

        if (status) {
            ProgressManager.show(getActivity());
        } else {
            ProgressManager.dismiss();
        }
    }
}
