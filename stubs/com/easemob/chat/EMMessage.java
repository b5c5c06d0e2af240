// Stand-in for the Easemob chat SDK: one chat message (text or image) with string attributes.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.io.Serializable;
import java.util.HashMap;
import java.util.UUID;

/**
 * Each message gets a random id, its creation time and the current user as sender; receivedCopy
 * gives the receiver an unread, successful copy sharing id, time and body, with its own attribute
 * map.
 */
public class EMMessage implements Serializable {
    public enum Type {TXT, IMAGE, VOICE, LOCATION, VIDEO, FILE}

    public enum Direct {SEND, RECEIVE}

    public enum Status {CREATE, INPROGRESS, SUCCESS, FAIL}

    public enum ChatType {Chat, GroupChat}

    public Direct direct = Direct.SEND;
    public Status status = Status.CREATE;

    private String msgId = UUID.randomUUID().toString();
    private Type type;
    private Object body;
    private String from;
    private String to;
    private long msgTime = System.currentTimeMillis();
    private ChatType chatType = ChatType.Chat;
    private HashMap<String, String> attributes = new HashMap<String, String>();
    private int error;
    boolean unread;
    private boolean delivered;
    private boolean acked;

    private EMMessage(Type type, Object body, String to) {
        this.type = type;
        this.body = body;
        this.to = to;
        this.from = EMChatManager.getInstance().getCurrentUser();
    }

    public static EMMessage createTxtSendMessage(String content, String to) {
        return new EMMessage(Type.TXT, new TextMessageBody(content), to);
    }

    /**
     * sendOriginalImage is ignored in this stub, unlike the Easemob SDK, where it decides whether
     * the full-size image is sent.
     */
    public static EMMessage createImageSendMessage(String filePath, boolean sendOriginalImage, String to) {
        return new EMMessage(Type.IMAGE, new ImageMessageBody(filePath), to);
    }

    /** The copy that lands in the receiver's conversation. */
    EMMessage receivedCopy() {
        EMMessage copy = new EMMessage(type, body, to);
        copy.msgId = msgId;
        copy.from = from;
        copy.msgTime = msgTime;
        copy.chatType = chatType;
        copy.attributes = new HashMap<String, String>(attributes);
        copy.direct = Direct.RECEIVE;
        copy.status = Status.SUCCESS;
        copy.unread = true;
        return copy;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setAttribute(String name, String value) {
        attributes.put(name, value);
    }

    public String getStringAttribute(String name, String defaultValue) {
        String value = attributes.get(name);
        return value == null ? defaultValue : value;
    }

    public String getStringAttribute(String name) throws EaseMobException {
        String value = attributes.get(name);
        if (value == null) {
            throw new EaseMobException(-2002, "attribute " + name + " not found");
        }
        return value;
    }

    public String getMsgId() {
        return msgId;
    }

    public Object getBody() {
        return body;
    }

    public String getFrom() {
        return from;
    }

    void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public Type getType() {
        return type;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public int getError() {
        return error;
    }

    void setError(int error) {
        this.error = error;
    }

    public void setDelivered(boolean delivered) {
        this.delivered = delivered;
    }

    public void setAcked(boolean acked) {
        this.acked = acked;
    }
}
