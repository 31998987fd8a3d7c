/*
 * Message subclass carrying one String payload, which is null until setString is called.
 */
package hk.com.galdelin.android.app.msg;

public class MessageWithString extends BaseMessage {
    private String m_data;

    public String getString() {
        return m_data;
    }

    public void setString(String m_data) {
        this.m_data = m_data;
    }
}
