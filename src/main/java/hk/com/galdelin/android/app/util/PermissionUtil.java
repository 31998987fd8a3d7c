/*
 * Checks and requests runtime permissions for an Activity, and returns true at once when
 * everything asked for is already granted. When a request has to be made, the answer arrives later
 * through the Activity under the caller's requestCode, so the method returns false. All but the
 * listener-less storage overload also register the caller's listener with the MessageCenter
 * instance for MSG_CTL_PERSSION_FINISH on that false path. Two private getPermission overloads do
 * the check-then-request work for one permission or for a set.
 */
package hk.com.galdelin.android.app.util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import hk.com.galdelin.android.app.msg.MessageCenter;
import hk.com.galdelin.android.app.msg.MessageCenter_;
import hk.com.galdelin.android.app.msg.MessageListenerDelegate;
import hk.com.galdelin.android.app.msg.MessageTable;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {

    public static boolean getLocationPermission(Activity mActivity,
            int requestCode, MessageListenerDelegate listener) {
        // Coarse and fine location are checked and requested as one set.
        if (getPermission(mActivity, new String[] { Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION }, requestCode)){
            return true;
        }else{
            // registerListener is called on every false return, including repeated calls made with
            // the same listener.
            MessageCenter mMsgCenter = MessageCenter_.getInstance_(mActivity);
            mMsgCenter.registerListener(listener, MessageTable.MSG_CTL_PERSSION_FINISH);
            return false;
        }
    }
    
    public static boolean getCallPhonePermission(Activity mActivity,
            int requestCode, MessageListenerDelegate listener) {
        if (getPermission(mActivity, Manifest.permission.CALL_PHONE, requestCode)) {
            return true;
        }else{
            MessageCenter mMsgCenter = MessageCenter_.getInstance_(mActivity);
            mMsgCenter.registerListener(listener, MessageTable.MSG_CTL_PERSSION_FINISH);
            return false;
        }
    }
    
    public static boolean getCameraePermission(Activity mActivity,
            int requestCode, MessageListenerDelegate listener) {
        if (getPermission(mActivity, Manifest.permission.CAMERA, requestCode)) {
            return true;
        }else{
            MessageCenter mMsgCenter = MessageCenter_.getInstance_(mActivity);
            mMsgCenter.registerListener(listener, MessageTable.MSG_CTL_PERSSION_FINISH);
            return false;
        }
    }
    
    /**
     * From Android 6 write-settings is a special permission: Settings.System.canWrite tells
     * whether it is granted, and the request opens the system's settings screen, whose answer
     * arrives in onActivityResult with the same requestCode.
     */
    public static boolean getWriteSettingPermission(Activity mActivity,
            int requestCode, MessageListenerDelegate listener) {
        // From Android 6 only canWrite is consulted, so no requestPermissions dialog is issued for
        // write-settings there; below that, the ordinary check-and-request path is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? Settings.System.canWrite(mActivity)
                : getPermission(mActivity, Manifest.permission.WRITE_SETTINGS, requestCode)) {
            return true;
        }else{
            // Below Android 6 the request was already sent inside getPermission, so only the
            // listener registration is left to do.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mActivity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                        Uri.parse("package:" + mActivity.getPackageName())), requestCode);
            }
            MessageCenter mMsgCenter = MessageCenter_.getInstance_(mActivity);
            mMsgCenter.registerListener(listener, MessageTable.MSG_CTL_PERSSION_FINISH);
            return false;
        }
    }
    
    /**
     * This overload requests storage if it is missing but registers no listener, so the caller has
     * to handle the result itself.
     */
    public static boolean getStoragePermission(Activity mActivity,
            int requestCode) {
        if (getPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE, requestCode)) {
            return true;
        }else{
            return false;
        }
    }
    
    public static boolean getStoragePermission(Activity mActivity,
            int requestCode, MessageListenerDelegate listener) {
        if (getPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE, requestCode)) {
            return true;
        }else{
            MessageCenter mMsgCenter = MessageCenter_.getInstance_(mActivity);
            mMsgCenter.registerListener(listener, MessageTable.MSG_CTL_PERSSION_FINISH);
            return false;
        }
    }
    
    
    /**
     * Write-settings is asked as getWriteSettingPermission does, once the other two are granted.
     */
    public static boolean getAllPermission(Activity mActivity,
            int requestCode, MessageListenerDelegate listener) {
        // Because && short-circuits, write-settings is looked at only once phone-state and storage
        // are both granted. When write-settings is the one that fails, registerListener is called
        // both inside getWriteSettingPermission and again here.
        if (getPermission(mActivity, new String[] { Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE }, requestCode)
                && getWriteSettingPermission(mActivity, requestCode, listener)){
            return true;
        }else{
            MessageCenter mMsgCenter = MessageCenter_.getInstance_(mActivity);
            mMsgCenter.registerListener(listener, MessageTable.MSG_CTL_PERSSION_FINISH);
            return false;
        }
    }

    private static boolean getPermission(Activity mActivity, String permission, int requestCode) {

        // A denied permission is requested at once with the caller's requestCode, and the method
        // returns false without waiting for the answer.
        if (ContextCompat.checkSelfPermission(mActivity, permission)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mActivity, new String[] {permission}, requestCode);
            return false;
        }else{
            return true;
        }
    }
    
    private static boolean getPermission(Activity mActivity, String[] permission, int requestCode) {

        boolean isPermissionNeed = false;
        // The missing permissions are collected only to decide whether to ask, and the list itself
        // is not passed on.
        List<String> permissionList = new ArrayList<String>();
        // For example, with coarse location granted and fine denied there is one missing entry, so
        // the request still names both and the method returns false.
        for (String tmpPer : permission) {
            if (ContextCompat.checkSelfPermission(mActivity, tmpPer)
                    != PackageManager.PERMISSION_GRANTED) {
                isPermissionNeed = true;
                permissionList.add(tmpPer);
            }
        }
        
        // any missing permission triggers a request for the whole set
        if (isPermissionNeed && permissionList.size()>0) {
            ActivityCompat.requestPermissions(mActivity, 
                    permission, requestCode);
            // False here means a request was just issued, not that the user refused.
            return false;
        }else{
            // An empty array finds nothing missing and returns true without making any request.
            return true;
        }
    }

}
