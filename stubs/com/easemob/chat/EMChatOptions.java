// Stand-in for the Easemob chat SDK: the chat options; numberOfMessagesLoaded is how many
// messages loadAllConversations keeps in memory per conversation.
package com.easemob.chat;

public class EMChatOptions {
    boolean acceptInvitationAlways;
    boolean useRoster;
    boolean requireAck;
    boolean requireDeliveryAck;
    int numberOfMessagesLoaded = 20;

    public void setAcceptInvitationAlways(boolean value) {
        acceptInvitationAlways = value;
    }

    public void setUseRoster(boolean value) {
        useRoster = value;
    }

    public void setRequireAck(boolean value) {
        requireAck = value;
    }

    public void setRequireDeliveryAck(boolean value) {
        requireDeliveryAck = value;
    }

    public void setNumberOfMessagesLoaded(int count) {
        numberOfMessagesLoaded = count;
    }
}
