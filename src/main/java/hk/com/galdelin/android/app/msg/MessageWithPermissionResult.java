package hk.com.galdelin.android.app.msg;

/**
 * Message with a permission request's outcome: its request code and the permissions with their
 * grant results.
 */
public class MessageWithPermissionResult extends BaseMessage {
    private int requestCode;
    private String[] permissions;
    private int[] grantResults;

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public void setPermissions(String[] permissions) {
        this.permissions = permissions;
    }

    public void setGrantResults(int[] grantResults) {
        this.grantResults = grantResults;
    }
}
