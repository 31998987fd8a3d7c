/*
 * Routes messages to listeners by MessageTable id. A HashMap holds an ordered list of listeners
 * for each id. registerListener appends to that list, the two remove methods take listeners out,
 * and sendMessage hands a message to every listener under its getMsgId(). init must run before any
 * other call, because the map is null until then and every method here dereferences it.
 */
package hk.com.galdelin.android.app.msg;

import hk.com.galdelin.android.app.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageCenter {
    private Map<MessageTable, List<MessageListenerDelegate>> m_listener_dic;

    /**
     * Calling init again replaces the map and drops all registrations.
     */
    void init() {
        this.m_listener_dic = new HashMap<MessageTable, List<MessageListenerDelegate>>();
    }

    public Map<MessageTable, List<MessageListenerDelegate>> getListenerDic() {
        return this.m_listener_dic;
    }

    public void setListenerDic(Map<MessageTable, List<MessageListenerDelegate>> m_listener_dic) {
        this.m_listener_dic = m_listener_dic;
    }

    public void registerListener(MessageListenerDelegate mld, MessageTable msg) {
        if (mld == null) {
            LogUtil.e("Error:Listener is null!");
            return;
        }

        // The list for an id is created on its first registration and stays in the map even after
        // it empties.
        List<MessageListenerDelegate> list = this.m_listener_dic.get(msg);
        if (list == null) {
            list = new ArrayList<MessageListenerDelegate>();
            this.m_listener_dic.put(msg, list);
        }
        // Duplicates are detected by identity, so registering the same object twice for one id
        // keeps a single entry.
        for (MessageListenerDelegate messageListenerDelegate : list) {
            if (messageListenerDelegate == mld) {
                return;
            }
        }
        list.add(mld);

    }

    public void removeListener(MessageListenerDelegate mld) {
        for (MessageTable key : this.m_listener_dic.keySet()) {
            List<MessageListenerDelegate> list = this.m_listener_dic.get(key);
            if (list != null) {
                // remove(Object) matches with equals and drops only the first match, and an
                // emptied list stays in place.
                list.remove(mld);
            }
        }
    }

    public void removeListenerFromMessage(MessageListenerDelegate mld, MessageTable msg) {
        List<MessageListenerDelegate> list = this.m_listener_dic.get(msg);
        if (list != null) {
            list.remove(mld);
        }
    }

    public void sendMessage(BaseMessage msg) {
        if (msg == null) {
            LogUtil.e("Error:the Message to send is null!");
            return;
        }

        List<MessageListenerDelegate> list = this.m_listener_dic.get(msg.getMsgId());
        // Only an id that never had a registration reaches this branch; an id whose list was
        // emptied passes silently with no delivery.
        if (list == null) {
            LogUtil.e("Error:the message to send didn't exist id=" + msg.getMsgId());
            return;
        }
        // Delivery is synchronous, on the caller's thread, in registration order. It walks a copy,
        // so a listener may remove itself or register another while it handles the message.
        for (MessageListenerDelegate mld : new ArrayList<MessageListenerDelegate>(list)) {
            mld.getMessage(msg);
        }
    }
}
