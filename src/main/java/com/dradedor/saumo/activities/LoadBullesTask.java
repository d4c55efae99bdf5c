/*
 * Fetches the users around the current location from the server in the background, then rebuilds
 * the bubble view on the UI thread. onPostExecute keeps each existing bubble's old coordinates and
 * replaces extraList with the filtered server list. It then trims the items list, puts the user's
 * own contacts first and asks addBubble to place each listing. It shares the addingUsers, ready
 * and autoRefresh flags with ReloadBullesTask, so whichever of the two finishes second hides the
 * waiting screen.
 */
package com.dradedor.saumo.activities;

import android.graphics.Rect;
import android.os.AsyncTask;
import android.view.View;

import com.dradedor.saumo.model.Contact;
import com.dradedor.saumo.model.Listing;
import com.dradedor.saumo.network.AppState;
import com.dradedor.saumo.network.ListFilter;
import com.dradedor.saumo.network.LocationHelper;
import com.dradedor.saumo.network.ServerClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

class LoadBullesTask extends AsyncTask<Void, Void, Void> {
    final BullesActivity activity;
    private String response;
    ServerClient webClient = new ServerClient();

    LoadBullesTask(BullesActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // autoRefresh stays false until onPostExecute, so a ReloadBullesTask that finishes in
        // between cannot hide the waiting screen yet.
        activity.autoRefresh = false;
        List<NameValuePair> parameters = new ArrayList<>();

        HashMap<String, Double> myLoc = LocationHelper.getLocationMap();

        // String concatenation turns a missing key into the text "null" rather than failing.
        parameters.add(new BasicNameValuePair("latitude", "" + myLoc.get("lat")));
        parameters.add(new BasicNameValuePair("longitude", "" + myLoc.get("lng")));

        // Without a current listing or an email no request is made, and response stays null for
        // the parse step.
        if (AppState.getInstance().currentListing != null && AppState.getInstance().currentListing.getEmail() != null) {
            parameters.add(new BasicNameValuePair("email", AppState.getInstance().currentListing.getEmail()));
            parameters.add(new BasicNameValuePair("id_user", String.valueOf(AppState.getInstance().currentListing.getUserId())));

            HashMap<String, Object> result = webClient.callWebService("ws/users/get", parameters, BullesActivity.instance);

            int respCode = (int) result.get("respcode");

            // response is set only when handleErrorCode accepts the code; a rejected call leaves
            // it null.
            if (webClient.handleErrorCode(respCode, BullesActivity.instance))
                response = (String) result.get("response");

        }
        return null;
    }

    @Override
    protected void onPostExecute(Void input) {
        super.onPostExecute(input);
        if (AppState.getInstance().currentListing != null) {
            HashMap<Listing, Integer> oldX = new HashMap<>();
            HashMap<Listing, Integer> oldY = new HashMap<>();

            // The old positions are keyed by Listing and read from bubbleViews, which must still
            // hold a view for each extraList entry.
            if (activity.extraList != null) {
                for (Listing l : activity.extraList) {
                    oldX.put(l, (int)activity.bubbleViews.get(l).getX());
                    oldY.put(l, (int)activity.bubbleViews.get(l).getY());
                }
            }

            if(activity.bubbleViews != null) {
                for (Listing u : activity.bubbleViews.keySet()) {
                    activity.container.removeView(activity.bubbleViews.get(u));
                }
            }
            activity.extraList = webClient.parseUsers(response);
            activity.extraList = ListFilter.filterHidden(ListFilter.filterByMode(activity.extraList, BullesActivity.instance), BullesActivity.instance);

            int totalUsers = activity.extraList.size();

            if(activity.items != null) {
                //Count the previously loaded contacts that are still in range
                int oldContactsInRange = 0;
                for(Listing contact : activity.items) {
                    if (activity.extraList.contains(contact))
                        oldContactsInRange++;
                }

                // Example: 25 users, 10 of them already loaded, leave 15 new ones. Since 15 is
                // under 20, the first 5 loaded items are dropped.
                if((totalUsers - oldContactsInRange) < 20 && totalUsers > 20) {
                    for (int i = 0; i < (20 - (totalUsers - oldContactsInRange)); i++) {
                        activity.items.remove(0);
                    }
                }
                //Remove loaded contacts from "extralist" while it holds more than twenty, drop the other loaded contacts

                ArrayList<Listing> toRemove = new ArrayList<>();
                // Example: with extraList at 22 and five loaded contacts in range, the first two
                // found leave extraList, bringing it to 20, and stay loaded. The other three fail
                // the size test and are dropped along with the out-of-range ones.
                for(Listing contact : activity.items) {
                    if (activity.extraList.contains(contact) && activity.extraList.size() > 20) {
                        activity.extraList.remove(contact);
                        continue;
                    }
                    toRemove.add(contact);
                }

                activity.items.removeAll(toRemove);
            }

            activity.bubbleViews = new HashMap<>();
            activity.occupiedRects = new ArrayList<>();

            // Marks the centre picture's area as taken. A 1000x800 container with a 200x200
            // picture gives Rect(400, 300, 600, 500).
            Rect central = new Rect(activity.container.getWidth() / 2 - activity.centrePicture.getWidth() / 2,
                    activity.container.getHeight() / 2 - activity.centrePicture.getHeight() / 2,
                    activity.container.getWidth() / 2 + activity.centrePicture.getWidth() / 2,
                    activity.container.getHeight() / 2 + activity.centrePicture.getHeight() / 2);
            activity.occupiedRects.add(central);

            Collections.sort(activity.extraList, new BullesDistanceComparator(this));

            ArrayList<Listing> noDraw = new ArrayList<>();

            HashSet<Listing> contactSet = new HashSet<>();
            for(Contact con : AppState.getInstance().contacts) {
                contactSet.addAll(con.getFilteredContacts());
            }

            // Each listing that belongs to some contact's filtered contacts moves to the front,
            // ahead of the distance order. Among themselves these follow HashSet iteration,
            // reversed by the inserts at index 0.
            for(Listing contact : contactSet) {
                int index = activity.extraList.indexOf(contact);
                if(index != -1) {
                    activity.extraList.remove(index);
                    activity.extraList.add(0, contact);
                }
            }

            ArrayList<Listing> noCoords = new ArrayList<>();

            // Listings with remembered coordinates are placed before those without, and addBubble
            // receives both coordinate maps.
            for (Listing l : activity.extraList) {
                if (oldX.get(l) == null || oldY.get(l) == null) {
                    noCoords.add(l);
                    continue;
                }
                if (!activity.addBubble(l, oldX, oldY)) {
                    noDraw.add(l);
                }
            }

            for (Listing l : noCoords) {
                if (!activity.addBubble(l, oldX, oldY)) {
                    noDraw.add(l);
                }
            }

            // Listings that addBubble could not place are taken out of extraList.
            activity.extraList.removeAll(noDraw);
            activity.bubbleViews.remove(noDraw);

			// ReloadBullesTask sets ready. If it already has, this task hides the waiting screen;
			// otherwise ReloadBullesTask hides it once it sees autoRefresh.
			if (activity.addingUsers) {
				activity.autoRefresh = true;

                if (activity.ready){
				    activity.waitingScreen.setVisibility(View.GONE);
                    activity.backgroundView.invalidate();
                    activity.busy = false;
                }
			}


            activity.container.invalidate();

            // loadStarted is reset on both branches, including when there is no current listing.
            BullesActivity.loadStarted = false;
        } else {
            BullesActivity.loadStarted = false;
        }
    }
}
