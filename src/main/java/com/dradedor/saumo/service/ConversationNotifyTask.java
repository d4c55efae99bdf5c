/*
 * Polls the server's conversation list and, while the app is not in the foreground, posts a single
 * notification with sound that opens BullesActivity when something changed. New conversations take
 * priority. Only when there are none does it compare the summed per-conversation counters of the
 * fetched and stored lists. AppState.contacts is only read here, so the baseline is whatever the
 * app last stored there. SaumoBackgroundService runs it every 60 seconds.
 */
package com.dradedor.saumo.service;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.dradedor.saumo.R;
import com.dradedor.saumo.activities.BullesActivity;
import com.dradedor.saumo.model.Contact;
import com.dradedor.saumo.network.AppState;
import com.dradedor.saumo.network.LocationHelper;
import com.dradedor.saumo.network.ServerClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

class ConversationNotifyTask implements Runnable
{
	final SaumoBackgroundService        service;
	private final Context               context;

	ConversationNotifyTask(SaumoBackgroundService service, Context ctx)
	{
		this.service      = service;
		this.context      = ctx;
	}
	   
	@Override
	public void run()
	{
		// All three conditions must hold, so nothing is fetched while no listing is set, no
		// network is connected or the app is visible.
		if (AppState.getInstance().currentListing != null &&
				   service.isNetworkConnected() &&
				   (service.isAppInForeground(context) == false)) {
			   
			// A fresh client is made for each run, separate from ConversationApi's shared one.
			ServerClient requester = new ServerClient();
			   
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("latitude", String.valueOf(LocationHelper.getLocationMap().get("lat"))));
			params.add(new BasicNameValuePair("longitude", String.valueOf(LocationHelper.getLocationMap().get("lng"))));
			params.add(new BasicNameValuePair("email", AppState.getInstance().currentListing.getEmail()));
			params.add(new BasicNameValuePair("id_user", String.valueOf(AppState.getInstance().currentListing.getUserId())));
			
			HashMap data = requester.callWebService("ws/conversations/get", params, context);
			// The map must contain a "response" entry, and its string form is what
			// parseConversations reads.
			ArrayList<Contact> contacts  = requester.parseConversations(data.get("response").toString());
			ArrayList<Contact> new_conversations = new ArrayList<Contact>();
			new_conversations.addAll(contacts);
			// Which fetched conversations count as new depends on how Contact defines equals,
			// since removeAll compares with it.
			new_conversations.removeAll(AppState.getInstance().contacts);
			
			if (new_conversations.isEmpty()) {
				// No new conversation: notify when the summed per-conversation counters grew
				int current_total = 0;
				for (Contact c : (ArrayList<Contact>) AppState.getInstance().contacts) {
					current_total += c.getPosition();
				}

				int new_total = 0;
				for (Contact c : contacts) {
					new_total += c.getPosition();
				} 

				// For stored counters 2 and 3 (total 5) and fetched counters 2 and 5 (total 7),
				// diff is 2 and the text reads "2 nouveaux messages".
				int diff = new_total - current_total;

				// A zero or negative difference posts nothing.
				if (diff > 0) {
					
					Intent intent = new Intent(context, BullesActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// Request code 0 and flags 0 are used every time, so the system returns the
					// same PendingIntent for every notification.
					PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, 0);
					
					NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
					builder.setSmallIcon(R.drawable.ic_launcher);
					builder.setContentTitle("Saumo");
					if (diff == 1) {
						builder.setContentText("Un nouveau message.");

					} else {
						builder.setContentText(String.valueOf(diff) + " nouveaux messages");
					}
					builder.setContentIntent(pIntent);
					NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
					builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
					// The fixed id makes each notification replace the previous one instead of
					// stacking.
					notificationManager.notify(SaumoBackgroundService.NOTIFICATION_ID, builder.build());
				}
			} else {
				// Counters are not compared in this branch, so new messages in known conversations
				// go unmentioned when a new conversation also arrived.
				Intent intent = new Intent(context, BullesActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, 0);
				
				NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
				builder.setSmallIcon(R.drawable.ic_launcher);
				builder.setContentTitle("Saumo");
				if (new_conversations.size() == 1) {
					builder.setContentText("Une nouvelle conversation.");
					
				} else {
					builder.setContentText(String.valueOf(new_conversations.size()) + " nouvelles conversations");
				}
				builder.setContentIntent(pIntent);
				NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
				builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
				notificationManager.notify(SaumoBackgroundService.NOTIFICATION_ID, builder.build());
			}
		}
	}
}
