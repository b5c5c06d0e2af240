// Stand-in for the Easemob chat SDK: an in-process chat "server" (accounts, each account's
// conversations, groups) shared by the whole process, with one user logged in at a time. Results
// and events are posted to the main looper, as an SDK calls back asynchronously. A group's members
// are the users who opened its conversation or sent to it.
package com.easemob.chat;

import android.os.Handler;
import android.os.Looper;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EMChatManager {
    private static final EMChatManager INSTANCE = new EMChatManager();

    private static class Account {
        String password;
        final Map<String, EMConversation> conversations = new LinkedHashMap<String, EMConversation>();

        Account(String password) {
            this.password = password;
        }
    }

    private static class Group {
        final Set<String> members = new HashSet<String>();
        final List<EMMessage> history = new ArrayList<EMMessage>();
    }

    private final Map<String, Account> accounts = new HashMap<String, Account>();
    private final Map<String, Group> groups = new HashMap<String, Group>();
    private final Account loggedOut = new Account(null);
    private String currentUser;
    private volatile boolean connected;
    private final EMChatOptions options = new EMChatOptions();
    private final List<EMConnectionListener> connectionListeners = new ArrayList<EMConnectionListener>();
    private final Map<EMEventListener, Set<EMNotifierEvent.Event>> eventListeners =
            new LinkedHashMap<EMEventListener, Set<EMNotifierEvent.Event>>();
    private Handler handler;

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    /**
     * Results and events run on the main looper here, whereas the Easemob SDK calls back on its
     * own worker threads.
     */
    private synchronized void post(Runnable runnable) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(runnable);
    }

    synchronized String getCurrentUser() {
        return currentUser;
    }

    public EMChatOptions getChatOptions() {
        return options;
    }

    /**
     * The account goes only into this process's map, so it is lost when the process ends; the
     * Easemob SDK registers accounts on its server over the network.
     */
    public synchronized void createAccountOnServer(String userName, String password) throws EaseMobException {
        if (accounts.containsKey(userName)) {
            throw new EaseMobException(-1015, "user already exists");
        }
        accounts.put(userName, new Account(password));
    }

    /** The chat server's own side: the app's backend creates an account or sets its password. */
    public synchronized void resetPasswordOnServer(String userName, String password) {
        Account account = accounts.get(userName);
        if (account == null) {
            accounts.put(userName, new Account(password));
        } else {
            account.password = password;
        }
    }

    public void login(final String userName, final String password, final EMCallBack callback) {
        post(new Runnable() {
            public void run() {
                Account account;
                synchronized (EMChatManager.this) {
                    account = accounts.get(userName);
                    if (account != null && account.password.equals(password)) {
                        currentUser = userName;
                        connected = true;
                    }
                }
                if (account == null) {
                    callback.onError(-1002, "user not found");
                } else if (!account.password.equals(password)) {
                    callback.onError(-1005, "invalid password");
                } else {
                    callback.onSuccess();
                    for (EMConnectionListener listener : connectionListeners()) {
                        listener.onConnected();
                    }
                }
            }
        });
    }

    /**
     * unbindDeviceToken is ignored here, whereas in the Easemob SDK it unbinds the device from
     * offline push; the user is logged out at once, and only the callback is posted.
     */
    public void logout(boolean unbindDeviceToken, final EMCallBack callback) {
        synchronized (this) {
            currentUser = null;
            connected = false;
        }
        post(new Runnable() {
            public void run() {
                callback.onSuccess();
            }
        });
    }

    /** Test hook: the connection drops with the given error code, as the server would report it. */
    public void simulateDisconnect(final int errorCode) {
        synchronized (this) {
            connected = false;
        }
        post(new Runnable() {
            public void run() {
                for (EMConnectionListener listener : connectionListeners()) {
                    listener.onDisconnected(errorCode);
                }
            }
        });
    }

    public synchronized void addConnectionListener(EMConnectionListener listener) {
        connectionListeners.add(listener);
    }

    private synchronized List<EMConnectionListener> connectionListeners() {
        return new ArrayList<EMConnectionListener>(connectionListeners);
    }

    public synchronized void registerEventListener(EMEventListener listener) {
        eventListeners.put(listener, EnumSet.allOf(EMNotifierEvent.Event.class));
    }

    public synchronized void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
        eventListeners.put(listener, new HashSet<EMNotifierEvent.Event>(Arrays.asList(events)));
    }

    public synchronized void unregisterEventListener(EMEventListener listener) {
        eventListeners.remove(listener);
    }

    private synchronized Account account(String userName) {
        Account account = userName == null ? null : accounts.get(userName);
        return account == null ? loggedOut : account;
    }

    private synchronized EMConversation conversation(String userName, String name,
            EMConversation.EMConversationType type) {
        Map<String, EMConversation> conversations = account(userName).conversations;
        EMConversation conversation = conversations.get(name);
        if (conversation == null) {
            conversation = new EMConversation(name, type == EMConversation.EMConversationType.GroupChat);
            conversations.put(name, conversation);
        }
        if (type == EMConversation.EMConversationType.GroupChat && userName != null) {
            Group group = groups.get(name);
            if (group == null) {
                group = new Group();
                groups.put(name, group);
            }
            if (group.members.add(userName)) {
                // A new member gets the group's earlier messages.
                for (EMMessage message : group.history) {
                    if (!userName.equals(message.getFrom())) {
                        conversation.addMessage(message.receivedCopy());
                    }
                }
            }
        }
        return conversation;
    }

    /** The logged-in user's conversations by user name or group id. */
    public synchronized Map<String, EMConversation> getAllConversations() {
        return new LinkedHashMap<String, EMConversation>(account(currentUser).conversations);
    }

    public EMConversation getConversation(String userName) {
        return conversation(getCurrentUser(), userName, EMConversation.EMConversationType.Chat);
    }

    public EMConversation getConversationByType(String userName, EMConversation.EMConversationType type) {
        return conversation(getCurrentUser(), userName, type);
    }

    /** Keeps in memory only the newest messages of each conversation, as many as the options say. */
    public synchronized void loadAllConversations() {
        for (EMConversation conversation : account(currentUser).conversations.values()) {
            conversation.trimLoaded(options.numberOfMessagesLoaded);
        }
    }

    public void sendMessage(final EMMessage message, final EMCallBack callback) {
        message.status = EMMessage.Status.INPROGRESS;
        post(new Runnable() {
            public void run() {
                int error = connected ? deliver(message) : -1001;
                message.setError(error);
                if (error == 0) {
                    message.status = EMMessage.Status.SUCCESS;
                    callback.onSuccess();
                } else {
                    message.status = EMMessage.Status.FAIL;
                    callback.onError(error, "send failed");
                }
            }
        });
    }

    /**
     * Test hook: the given user (who need not be logged in here) sends the message. It is stored
     * in that user's conversation and delivered as sendMessage delivers. Returns 0 or the error.
     */
    public int sendAs(String fromUser, EMMessage message) {
        message.setFrom(fromUser);
        conversation(fromUser, message.getTo(), message.getChatType() == EMMessage.ChatType.GroupChat
                ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat)
                .addMessage(message);
        int error = deliver(message);
        message.setError(error);
        message.status = error == 0 ? EMMessage.Status.SUCCESS : EMMessage.Status.FAIL;
        return error;
    }

    /** Puts a received copy into each receiver's conversation; the logged-in receiver's listeners hear of it. */
    private int deliver(EMMessage message) {
        boolean group = message.getChatType() == EMMessage.ChatType.GroupChat;
        String from = message.getFrom();
        List<String> receivers = new ArrayList<String>();
        synchronized (this) {
            if (from == null || !accounts.containsKey(from)) {
                return -1001;
            }
            if (group) {
                Group chatGroup = groups.get(message.getTo());
                if (chatGroup == null || !chatGroup.members.contains(from)) {
                    return -2000;
                }
                chatGroup.history.add(message);
                receivers.addAll(chatGroup.members);
                receivers.remove(from);
            } else if (accounts.containsKey(message.getTo())) {
                receivers.add(message.getTo());
            } else {
                return -1002;
            }
        }
        for (String receiver : receivers) {
            final EMMessage copy = message.receivedCopy();
            conversation(receiver, group ? message.getTo() : from, group
                    ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat)
                    .addMessage(copy);
            if (receiver.equals(getCurrentUser())) {
                post(new Runnable() {
                    public void run() {
                        notifyListeners(new EMNotifierEvent(EMNotifierEvent.Event.EventNewMessage, copy));
                    }
                });
            }
        }
        return 0;
    }

    private void notifyListeners(EMNotifierEvent event) {
        Map<EMEventListener, Set<EMNotifierEvent.Event>> listeners;
        synchronized (this) {
            listeners = new LinkedHashMap<EMEventListener, Set<EMNotifierEvent.Event>>(eventListeners);
        }
        for (Map.Entry<EMEventListener, Set<EMNotifierEvent.Event>> entry : listeners.entrySet()) {
            if (entry.getValue().contains(event.getEvent())) {
                entry.getKey().onEvent(event);
            }
        }
    }

    /** A message is silent when its sender asked for no notification (attribute "silent" = "true"). */
    public boolean isSlientMessage(EMMessage message) {
        return "true".equals(message.getStringAttribute("silent", null));
    }
}
