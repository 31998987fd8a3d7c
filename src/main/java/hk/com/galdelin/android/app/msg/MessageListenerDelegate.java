/*
 * Callback contract for MessageCenter: getMessage receives each message sent under an id the
 * listener registered for.
 */
package hk.com.galdelin.android.app.msg;

public interface MessageListenerDelegate {
    void onListenerExit();

    public void getMessage(BaseMessage msg);
}
