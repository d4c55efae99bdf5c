package com.dradedor.saumo.activities;

class SignalAbuseRunnable implements Runnable {
    final SignalAbuse abuseActivity;

    SignalAbuseRunnable(SignalAbuse abuseActivity) {
        this.abuseActivity = abuseActivity;
    }

    /**
     * Starts the task that blocks the reported user; AsyncTask.execute must be called on the UI thread.
     */
    public void run() {
        SignalAbuseSendTask task = new SignalAbuseSendTask(this);
        task.execute();
    }
}
