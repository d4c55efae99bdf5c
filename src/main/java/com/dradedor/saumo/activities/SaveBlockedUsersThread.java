/*
 * Removes the conversation held in AppState.contactStore on a separate thread, which
 * BlockDoneRunnable starts just before it finishes the activity.
 */
package com.dradedor.saumo.activities;

import com.dradedor.saumo.api.ConversationApi;
import com.dradedor.saumo.network.AppState;

class SaveBlockedUsersThread extends Thread {
    final BlockDoneRunnable parentTask;

    SaveBlockedUsersThread(BlockDoneRunnable parentTask) {
        this.parentTask = parentTask;
    }

    public void run() {
        ConversationApi.getInstance(parentTask.activity).removeConversation(AppState.getInstance().contactStore);
    }
}
