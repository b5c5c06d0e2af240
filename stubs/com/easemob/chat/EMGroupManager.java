// Stand-in for the Easemob chat SDK: groups live in the in-process chat server (EMChatManager),
// so there is nothing to load.
package com.easemob.chat;

public class EMGroupManager {
    private static final EMGroupManager INSTANCE = new EMGroupManager();

    public static EMGroupManager getInstance() {
        return INSTANCE;
    }

    public void loadAllGroups() {
    }
}
