package hk.com.galdelin.android.app.model.api;

import android.content.Context;

import hk.com.galdelin.android.app.manager.MujiApiErrorActionManager_;

import java.io.Serializable;

/**
 * The envelope of every API answer: resultCode 0 is success, anything else comes with an
 * errorMessage.
 */
public class MujiApiResponse implements Serializable {
    protected int resultCode;
    protected String errorMessage;

    public int getResultCode() {
        return resultCode;
    }

    /**
     * Returns the result code and, when it is not 0, shows the error dialog for it.
     */
    public int getResultCode(Context context) {
        return MujiApiErrorActionManager_.getInstance_(context).isApiSuccess(context, this);
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
