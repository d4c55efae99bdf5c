/*
 * Posted by DeleteAccountRunnable to the UI thread when the server's "server-response" is not 200;
 * it shows a short toast on the profile screen's context.
 */
package com.dradedor.saumo.activities;

import android.widget.Toast;

class DeleteFailedRunnable implements Runnable {
    final DeleteAccountRunnable deleteRunnable;

    DeleteFailedRunnable(DeleteAccountRunnable deleteRunnable) {
        this.deleteRunnable = deleteRunnable;
    }

    public void run() {
        Toast toast = Toast.makeText(deleteRunnable.deleteListener.profilActivity.context, "Impossible de supprimer le compte, veuillez réessayer", Toast.LENGTH_SHORT);
        toast.show();
    }
}
