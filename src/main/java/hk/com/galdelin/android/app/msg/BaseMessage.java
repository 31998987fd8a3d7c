/*
 * Base message carrying only the MessageTable id that MessageCenter uses to choose which listeners
 * receive it.
 */
package hk.com.galdelin.android.app.msg;

public class BaseMessage {
    private MessageTable m_message_id;

    public MessageTable getMsgId() {
        return m_message_id;
    }

    public void setMsgId(MessageTable m_message_id) {
        this.m_message_id = m_message_id;
    }
}
