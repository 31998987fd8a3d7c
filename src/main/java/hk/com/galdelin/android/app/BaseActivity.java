/*
 * Base activity that applies the stored language every time the activity starts. It turns each
 * permission answer into a MSG_CTL_PERSSION_FINISH message carrying the request code, permissions
 * and grant results, and sends it through MessageCenter_. Listeners there handle the answer, not
 * this class.
 */
package hk.com.galdelin.android.app;

import androidx.fragment.app.FragmentActivity;

import hk.com.galdelin.android.app.msg.MessageCenter_;
import hk.com.galdelin.android.app.msg.MessageTable;
import hk.com.galdelin.android.app.msg.MessageWithPermissionResult;
import hk.com.galdelin.android.app.util.CommonUtil;
import hk.com.galdelin.android.app.util.MujiPreference_;

public class BaseActivity extends FragmentActivity {

    @Override
    public void onStart() {
        super.onStart();

        // A new preference wrapper is made on each start and given to setLanguageToLocal.
        MujiPreference_ mujiPreference = new MujiPreference_(this);

        CommonUtil.setLanguageToLocal(mujiPreference, this);
    }

    /**
     * Forwards every result whatever its request code; the request code travels with the message.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        MessageWithPermissionResult msg = new MessageWithPermissionResult();
        msg.setMsgId(MessageTable.MSG_CTL_PERSSION_FINISH);
        msg.setRequestCode(requestCode);
        msg.setPermissions(permissions);
        msg.setGrantResults(grantResults);

        MessageCenter_.getInstance_(this).sendMessage(msg);
    }
}
