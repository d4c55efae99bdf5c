/*
 * Drives touch on the bubble field. A press on the bubble image arms it, moves track the finger
 * and pick the listing under it, and release opens a dialog for that listing. The view's touchX,
 * touchY, pressed and selectedListing fields carry state between events, and each change triggers
 * a redraw. Which dialog and buttons appear depends on AppState's isLoading flag, the activity's
 * bubbleUsers and extraList, and the filtered contacts. Each button gets its own listener built
 * from this object and the listing.
 */
package com.dradedor.saumo.views;

import android.view.MotionEvent;
import android.view.View;

import com.dradedor.saumo.animation.ViewAnimator;
import com.dradedor.saumo.model.Listing;
import com.dradedor.saumo.network.AppState;
import com.dradedor.saumo.network.ImageUtils;

class BubbleTouchListener implements View.OnTouchListener {

    final BubbleFieldView bubbleView;

    BubbleTouchListener(BubbleFieldView bubbleView) {
        this.bubbleView = bubbleView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every event reaches the gesture detector first, whatever this method returns, so double
        // taps and downs are still detected.
        this.bubbleView.gestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
            // ACTION_DOWN: only a press inside the bubble image starts a drag, and that press also
            // collapses any expanded panels.
            case 0:
                if (ImageUtils.isPointInView(this.bubbleView.bubbleImage, event.getX(), event.getY())) {
                    this.bubbleView.touchX = event.getX();
                    this.bubbleView.touchY = event.getY();
                    this.bubbleView.pressed = true;
                    if (this.bubbleView.expanded) {
                        this.bubbleView.expanded = false;
                        ViewAnimator.collapse(this.bubbleView.cornerView, this.bubbleView.activity);
                        ViewAnimator.collapse(this.bubbleView.centreView, this.bubbleView.activity);
                    }
                    this.bubbleView.invalidate();
                    break;
                }
                // A press outside the image is passed on as a click, and returning false leaves
                // the event to the view's own handling.
                v.performClick();
                return false;
            // ACTION_UP: a dialog opens only if the last move ended over a listing.
            case 1:
                this.bubbleView.activity.scheduleRefresh();
                this.bubbleView.pressed = false;
                if (this.bubbleView.selectedListing != null) {
                    Listing listing = this.bubbleView.selectedListing;
                    if (AppState.getInstance().isLoading) {
                        // In loading state, a listing already among the filtered contacts or the
                        // bubble users gets only a notice, whose Ok shrinks its bubble back.
                        if (AppState.getInstance().contactStore.getFilteredContacts().contains(listing) || this.bubbleView.activity.bubbleUsers.contains(listing)) {
                            ConfirmDialog builder = new ConfirmDialog(this.bubbleView.activity);
                            builder.setMessage("Infos \n\n Cet utilisateur est d\u00e9j\u00e0 pr\u00e9sent dans la conversation.");
                            builder.addButton("Ok", new DialogAnimateOkListener(this, listing));
                            ConfirmAlertDialog dialog = builder.create();
                            dialog.setCancelable(false);
                            dialog.show();
                        } else {
                            ChoiceDialog builder2 = new ChoiceDialog(this.bubbleView.activity);
                            builder2.setMessage("Que souhaitez-vous faire ?");
                            builder2.addButton("Mettre \u00e0 jour la conversation", new CreateConversationListener(this, listing));
                            builder2.addCancelButton("Annuler", new DismissAnimateListener(this, listing));
                            // Block and report are offered only before anyone has joined the
                            // bubble.
                            if (this.bubbleView.activity.bubbleUsers.size() == 0) {
                                builder2.addBlockButton("Bloquer cette personne", new BlockConfirmListener(this, listing));
                                builder2.addReportButton("Signaler cette personne", new ReportConfirmListener(this, listing));
                            }
                            // Add-participant needs room left. With an extraList of 5, 2 filtered
                            // contacts and 1 bubble user, 3 < 4 shows the button; with 4 visible
                            // it is hidden.
                            int visibleItemCount = AppState.getInstance().contactStore.getFilteredContacts().size() + this.bubbleView.activity.bubbleUsers.size();
                            if (this.bubbleView.activity.extraList.size() > 1 && visibleItemCount < this.bubbleView.activity.extraList.size() - 1) {
                                builder2.addParticipantButton("Ajouter un autre participant", new AddParticipantConfirmListener(this, listing));
                            }
                            ChoiceAlertDialog dialog2 = builder2.create();
                            // The dialog is non-cancelable, so it closes only through its buttons,
                            // and every listener attached here ends by cancelling it.
                            dialog2.setCancelable(false);
                            dialog2.show();
                        }
                    } else if (this.bubbleView.activity.bubbleUsers.contains(listing)) {
                        ConfirmDialog builder3 = new ConfirmDialog(this.bubbleView.activity);
                        builder3.setMessage("Infos \n\n Cet utilisateur est d\u00e9j\u00e0 pr\u00e9sent dans la conversation.");
                        builder3.addButton("Ok", new OkAnimateListener(this, listing));
                        builder3.create().show();
                    } else {
                        ChoiceDialog builder4 = new ChoiceDialog(this.bubbleView.activity);
                        builder4.setMessage("Que souhaitez-vous faire ?");
                        builder4.addButton("Cr\u00e9er la conversation", new CreateConversationConfirmListener(this, listing));
                        builder4.addCancelButton("Annuler", new CancelAnimateListener(this, listing));
                        if (this.bubbleView.activity.bubbleUsers.size() == 0) {
                            builder4.addBlockButton("Bloquer cette personne", new BlockPersonListener(this, listing));
                            builder4.addReportButton("Signaler cette personne", new ReportPersonListener(this, listing));
                        }
                        // This is the same room check as the loading branch, without the extraList
                        // size guard. An extraList of 0 or 1 makes the right side -1 or 0, so the
                        // button never shows.
                        if (AppState.getInstance().contactStore.getFilteredContacts().size() + this.bubbleView.activity.bubbleUsers.size() < this.bubbleView.activity.extraList.size() - 1) {
                            builder4.addParticipantButton("Ajouter un autre participant", new AddParticipantListener(this, listing));
                        }
                        ChoiceAlertDialog dialog3 = builder4.create();
                        dialog3.setCancelable(false);
                        dialog3.show();
                    }
                }
                // The selection is cleared on every release, so the next release opens nothing
                // unless a move selects a listing again.
                this.bubbleView.selectedListing = null;
                this.bubbleView.invalidate();
                break;
            // ACTION_MOVE: the position is updated, and whatever findListingAt returns for that
            // point becomes the selection.
            case 2:
                this.bubbleView.touchX = event.getX();
                this.bubbleView.touchY = event.getY();
                this.bubbleView.selectedListing = this.bubbleView.findListingAt(this.bubbleView.touchX, this.bubbleView.touchY);
                this.bubbleView.invalidate();
                break;
            case 3:
                // Cancel clears the pressed state and the selection, so a later tap opens no dialog.
                this.bubbleView.pressed = false;
                this.bubbleView.selectedListing = null;
                this.bubbleView.invalidate();
                break;
        }
        return true;
    }

}
