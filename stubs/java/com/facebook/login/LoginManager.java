// Stand-in for the Facebook SDK (no network): logging in answers for the local account (see
// LocalAccount) with the permissions asked for granted, or cancels when none is set. The answer
// comes back as the sign-in screen's would, through the fragment's onActivityResult.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.LocalAccount;
import com.facebook.Profile;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;

/**
 * Posts each login's answer to the fragment's onActivityResult on the main thread under one
 * request code. The callback registered for that code turns an OK result into a new random token
 * and current profile, and anything else into onCancel.
 */
public final class LoginManager {

    private static final int REQUEST_CODE = 0xFB01;
    private static final String EXTRA_USER_ID = "user_id";
    private static final String EXTRA_PERMISSIONS = "permissions";

    private static final LoginManager INSTANCE = new LoginManager();

    private final Handler handler = new Handler(Looper.getMainLooper());

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, (resultCode, data) -> {
            if (resultCode != Activity.RESULT_OK) {
                callback.onCancel();
                return true;
            }
            String userId = data.getStringExtra(EXTRA_USER_ID);
            AccessToken token = new AccessToken(UUID.randomUUID().toString(), userId,
                    data.getStringArrayListExtra(EXTRA_PERMISSIONS));
            AccessToken.setCurrentAccessToken(token);
            Profile.setCurrentProfile(new Profile(userId));
            callback.onSuccess(new LoginResult(token));
            return true;
        });
    }

    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        logIn(fragment, permissions);
    }

    public void logInWithPublishPermissions(Fragment fragment, Collection<String> permissions) {
        logIn(fragment, permissions);
    }

    private void logIn(final Fragment fragment, Collection<String> permissions) {
        JSONObject account = LocalAccount.get();
        final Intent data = new Intent();
        final int resultCode;
        if (account == null) {
            resultCode = Activity.RESULT_CANCELED;
        } else {
            resultCode = Activity.RESULT_OK;
            data.putExtra(EXTRA_USER_ID, account.optString("id"));
            data.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        }
        handler.post(() -> fragment.onActivityResult(REQUEST_CODE, resultCode, data));
    }
}
