// Stand-in for the Easemob chat SDK: one user's conversation with another user (keyed by that
// user's name) or a group (keyed by the group id). "all" is the stored history, "loaded" the part
// held in memory (always its newest end).
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
    public enum EMConversationType {Chat, GroupChat}

    private final String userName;
    private final boolean group;
    private final List<EMMessage> all = new ArrayList<EMMessage>();
    private final List<EMMessage> loaded = new ArrayList<EMMessage>();

    EMConversation(String userName, boolean group) {
        this.userName = userName;
        this.group = group;
    }

    public boolean isGroup() {
        return group;
    }

    public String getUserName() {
        return userName;
    }

    public synchronized void addMessage(EMMessage message) {
        all.add(message);
        loaded.add(message);
    }

    public List<EMMessage> getAllMessages() {
        return loaded;
    }

    /** Reading a message marks it read. */
    public synchronized EMMessage getMessage(int position) {
        EMMessage message = loaded.get(position);
        message.unread = false;
        return message;
    }

    public synchronized int getMsgCount() {
        return loaded.size();
    }

    public synchronized int getAllMsgCount() {
        return all.size();
    }

    public synchronized int getUnreadMsgCount() {
        int count = 0;
        for (EMMessage message : all) {
            if (message.unread) {
                count++;
            }
        }
        return count;
    }

    public synchronized void markAllMessagesAsRead() {
        for (EMMessage message : all) {
            message.unread = false;
        }
    }

    public synchronized EMMessage getLastMessage() {
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    public synchronized void removeMessage(String msgId) {
        for (EMMessage message : new ArrayList<EMMessage>(all)) {
            if (message.getMsgId().equals(msgId)) {
                all.remove(message);
                loaded.remove(message);
            }
        }
    }

    /** Loads up to pageSize stored messages older than startMsgId (the newest when null). */
    public synchronized List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
        int end = all.size();
        for (int i = 0; startMsgId != null && i < all.size(); i++) {
            if (all.get(i).getMsgId().equals(startMsgId)) {
                end = i;
            }
        }
        List<EMMessage> page = new ArrayList<EMMessage>(all.subList(Math.max(0, end - pageSize), end));
        page.removeAll(loaded);
        loaded.addAll(0, page);
        return page;
    }

    public List<EMMessage> loadMoreGroupMsgFromDB(String startMsgId, int pageSize) {
        return loadMoreMsgFromDB(startMsgId, pageSize);
    }

    /** Keeps only the newest count messages in memory. */
    synchronized void trimLoaded(int count) {
        loaded.clear();
        loaded.addAll(all.subList(Math.max(0, all.size() - count), all.size()));
    }
}
