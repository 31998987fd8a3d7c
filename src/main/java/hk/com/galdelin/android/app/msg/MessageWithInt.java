/*
 * Message subclass carrying a single int payload, which is zero until setInt is called.
 */
package hk.com.galdelin.android.app.msg;

public class MessageWithInt extends BaseMessage {
    private int m_data;

    public int getInt() {
        return m_data;
    }

    public void setInt(int m_data) {
        this.m_data = m_data;
    }
}
