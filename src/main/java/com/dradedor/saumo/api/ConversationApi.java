/*
 * Sends the app's conversation, message, block, report and position requests to the server as form
 * parameters, all through one ServerClient that getInstance creates alongside the singleton.
 * Instance methods rely on requester being set, so getInstance must run first, and
 * isNetworkAvailable also relies on BullesActivity.instance. Most calls attach latitude and
 * longitude read from LocationHelper's map at the moment of the call, while sendPosition takes
 * them as arguments. Results are not returned. They reach the callback once callWebService has
 * returned, so the calling thread waits for the whole request. The two blockUser methods chain
 * further removal requests after their callback.
 */
package com.dradedor.saumo.api;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dradedor.saumo.activities.BullesActivity;
import com.dradedor.saumo.callbacks.AddUsersCallback;
import com.dradedor.saumo.callbacks.BlockCallback;
import com.dradedor.saumo.callbacks.ConversationsCallback;
import com.dradedor.saumo.callbacks.CreateConversationCallback;
import com.dradedor.saumo.callbacks.MessageAddCallback;
import com.dradedor.saumo.callbacks.MessagesCallback;
import com.dradedor.saumo.callbacks.ReportCallback;
import com.dradedor.saumo.callbacks.UnblockCallback;
import com.dradedor.saumo.model.Contact;
import com.dradedor.saumo.model.Listing;
import com.dradedor.saumo.network.AppState;
import com.dradedor.saumo.network.LocationHelper;
import com.dradedor.saumo.network.ServerClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Thin wrapper over ServerClient. Each method posts one web-service call with the current
 * listing's email as "email" and its user id as "id_user", then hands the returned map to the
 * callback on the same thread.
 */
public class ConversationApi {
	
	/**
	 * Holds the application context taken in the constructor and is passed as the context argument
	 * of every request.
	 */
	private Context						activity;
	/**
	 * Process-wide singleton. The application context and requester are fixed by the first
	 * getInstance call.
	 */
	private static ConversationApi 		instance = null;
	/**
	 * Shared by every instance method and set once, in the same branch of getInstance that creates
	 * the instance.
	 */
	private static ServerClient			requester = null;
	
	private ConversationApi(Activity activity)
	{
		// Storing only the application context lets the given activity be destroyed and collected
		// while this singleton outlives it.
		this.activity = activity.getApplicationContext();
	}
	
	/**
	 * The argument is used only on the first call, for its application context, so no activity is
	 * kept alive. Later calls return the same instance, and requester is created together with it.
	 */
	public static ConversationApi getInstance(Activity current_activity)
	{
		if (instance == null) {
			instance  = new ConversationApi(current_activity);
			requester = new ServerClient();
		}
		
		return instance;
	}
	
	/**
	 * Looks up the connectivity service through BullesActivity's static instance rather than the
	 * stored context. Counts a connecting network as available.
	 */
	public static boolean isNetworkAvailable() {
	    // BullesActivity.instance must be set when this runs. It is read on every call, not
	    // cached.
	    ConnectivityManager connectivityManager = (ConnectivityManager) BullesActivity.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    // getActiveNetworkInfo returns null when there is no default network, which yields false
	    // without calling isConnectedOrConnecting.
	    return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
	}
	
	/**
	 * Sends the given coordinates instead of LocationHelper's, takes no callback and discards the
	 * response. It targets the same endpoint as PositionUpdateTask.
	 */
	public void sendPosition(double lat, double lng)
	{
		// Without a current listing there is no email or user id to send, so the call does
		// nothing.
		if (AppState.getInstance().currentListing != null) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// String.valueOf(double) uses Java's number formatting, so 48.85 becomes "48.85" and
			// 0.00001 becomes "1.0E-5".
			params.add(new BasicNameValuePair("latitude", String.valueOf(lat)));
			params.add(new BasicNameValuePair("longitude", String.valueOf(lng)));
			params.add(new BasicNameValuePair("email", AppState.getInstance().currentListing.getEmail()));
			params.add(new BasicNameValuePair("id_user", String.valueOf(AppState.getInstance().currentListing.getUserId())));
			requester.callWebService("ws/user/position/update", params, activity);
		}
	}
	
	/**
	 * Blocks by raw user id, then removes that user from every stored contact whose type equals
	 * the current listing's user id. Each removal is its own web call.
	 */
	public void blockUser(int id_user_to_block, BlockCallback cb)
	{
		if (AppState.getInstance().currentListing != null || isNetworkAvailable() == false) {
			
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("email", AppState.getInstance().currentListing.getEmail()));
			params.add(new BasicNameValuePair("id_user", String.valueOf(AppState.getInstance().currentListing.getUserId())));
			params.add(new BasicNameValuePair("id_user_to_block", String.valueOf(id_user_to_block)));
			
			// The map is handed to the callback as returned, without any check of its contents.
			HashMap data = requester.callWebService("ws/user/block", params, activity);
			
			// The callback runs before the removal requests below are sent, so it reports only the
			// block result.
			cb.onBlocked(data);
			
			// This is the live shared list. The loop body only reads each contact, so iterating it
			// here does not modify it.
			ArrayList<Contact>	contacts = AppState.getInstance().contacts;
			
			for (Contact c : contacts) {
				if (c.getType() == AppState.getInstance().currentListing.getUserId()) {
					// Sends one extra request per matching contact. With three matches this call
					// sends four requests in total, and each removal reads the location again.
					removeUserFromConversation(c, id_user_to_block);
				}
			}
		}
	}
	
	public void removeConversation(Contact c)
	{
		if (AppState.getInstance().currentListing != null || isNetworkAvailable() == false) {
			
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// If the location map has no "lat" entry, String.valueOf turns the null into the text
			// "null", which is sent as is. The same holds for "lng" and for every method below
			// that reads the map.
			params.add(new BasicNameValuePair("latitude", String.valueOf(LocationHelper.getLocationMap().get("lat"))));
			params.add(new BasicNameValuePair("longitude", String.valueOf(LocationHelper.getLocationMap().get("lng"))));
			params.add(new BasicNameValuePair("email", AppState.getInstance().currentListing.getEmail()));
			params.add(new BasicNameValuePair("id_user", String.valueOf(AppState.getInstance().currentListing.getUserId())));
			// The conversation is identified by the contact's contact id. No callback is taken and
			// the response is discarded.
			params.add(new BasicNameValuePair("id_conv", String.valueOf(c.getContactId())));
			
			requester.callWebService("ws/conversation/remove", params, activity);
		}
	}

	/**
	 * Also called from blockUser(int, ...) once per matching contact.
	 */
	public void removeUserFromConversation(Contact c, int id_user_to_remove)
	{
		if (AppState.getInstance().currentListing != null || isNetworkAvailable() == false) {
			
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("latitude", String.valueOf(LocationHelper.getLocationMap().get("lat"))));
			params.add(new BasicNameValuePair("longitude", String.valueOf(LocationHelper.getLocationMap().get("lng"))));
			params.add(new BasicNameValuePair("email", AppState.getInstance().currentListing.getEmail()));
			params.add(new BasicNameValuePair("id_user", String.valueOf(AppState.getInstance().currentListing.getUserId())));
			// The removed user goes in id_user_to_remove, while id_user stays the current
			// listing's user, the one making the request.
			params.add(new BasicNameValuePair("id_user_to_remove", String.valueOf(id_user_to_remove)));
			params.add(new BasicNameValuePair("id_conv", String.valueOf(c.getContactId())));
			
			// The result is dropped, so a failed removal is not reported to the caller.
			requester.callWebService("ws/conversation/user/remove", params, activity);
		}
	}
	
	/**
	 * Same request as the int overload. The listing's user id is sent as the removed user's id.
	 */
	public void removeUserFromConversation(Contact c, Listing l)
	{
		if (AppState.getInstance().currentListing != null || isNetworkAvailable() == false) {
			
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("latitude", String.valueOf(LocationHelper.getLocationMap().get("lat"))));
			params.add(new BasicNameValuePair("longitude", String.valueOf(LocationHelper.getLocationMap().get("lng"))));
			params.add(new BasicNameValuePair("email", AppState.getInstance().currentListing.getEmail()));
			params.add(new BasicNameValuePair("id_user", String.valueOf(AppState.getInstance().currentListing.getUserId())));
			// Only the listing's user id is read from l.
			params.add(new BasicNameValuePair("id_user_to_remove", String.valueOf(l.getUserId())));
			params.add(new BasicNameValuePair("id_conv", String.valueOf(c.getContactId())));
			
			requester.callWebService("ws/conversation/user/remove", params, activity);
		}
	}
	
	public void fetchMessages(Contact c, MessagesCallback cb)
	{
		if (AppState.getInstance().currentListing != null || isNetworkAvailable() == false) {

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("latitude", String.valueOf(LocationHelper.getLocationMap().get("lat"))));
			params.add(new BasicNameValuePair("longitude", String.valueOf(LocationHelper.getLocationMap().get("lng"))));
			params.add(new BasicNameValuePair("email", AppState.getInstance().currentListing.getEmail()));
			params.add(new BasicNameValuePair("id_user", String.valueOf(AppState.getInstance().currentListing.getUserId())));
			params.add(new BasicNameValuePair("id_conv", String.valueOf(c.getContactId())));
			
			// Uses the same identification as removeConversation: the contact id as id_conv, plus
			// the current credentials and location.
			HashMap data = requester.callWebService("ws/conversation/messages/get", params, activity);
			
			// The callback receives the raw map, and parsing the messages is left to it.
			cb.onMessagesLoaded(data);
		}
	}
	
	/**
	 * Listing variant of blockUser. The listing's user id is the blocked user, and it is removed
	 * from matching conversations after the callback.
	 */
	public void blockUser(Listing l, BlockCallback cb)
	{
		if (AppState.getInstance().currentListing != null || isNetworkAvailable() == false) {

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("email", AppState.getInstance().currentListing.getEmail()));
			params.add(new BasicNameValuePair("id_user", String.valueOf(AppState.getInstance().currentListing.getUserId())));
			// The blocked user is taken from the listing's user id instead of a raw int.
			params.add(new BasicNameValuePair("id_user_to_block", String.valueOf(l.getUserId())));

			HashMap data = requester.callWebService("ws/user/block", params, activity);

			// As in the int variant, the callback runs before the removals in the loop below.
			cb.onBlocked(data);

			ArrayList<Contact>	contacts = AppState.getInstance().contacts;

			for (Contact c : contacts) {
				if (c.getType() == AppState.getInstance().currentListing.getUserId()) {
					// Calls the Listing overload, so each request sends l's user id as
					// id_user_to_remove.
					removeUserFromConversation(c, l);
				}
			}
		}
	}
	
	/**
	 * Only the listing's user id identifies who to unblock. No location is sent.
	 */
	public void unblockUser(Listing l, UnblockCallback cb)
	{
		if (AppState.getInstance().currentListing != null || isNetworkAvailable() == false) {

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("email", AppState.getInstance().currentListing.getEmail()));
			params.add(new BasicNameValuePair("id_user", String.valueOf(AppState.getInstance().currentListing.getUserId())));
			params.add(new BasicNameValuePair("id_user_to_unblock", String.valueOf(l.getUserId())));

			HashMap data = requester.callWebService("ws/user/unblock", params, activity);

			// Only the callback follows. No request re-adds the user to conversations.
			cb.onUnblocked(data);
		}
	}
	
	public void fetchConversations(ConversationsCallback cb)
	{
		if (AppState.getInstance().currentListing != null || isNetworkAvailable() == false) {

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("latitude", String.valueOf(LocationHelper.getLocationMap().get("lat"))));
			params.add(new BasicNameValuePair("longitude", String.valueOf(LocationHelper.getLocationMap().get("lng"))));
			params.add(new BasicNameValuePair("email", AppState.getInstance().currentListing.getEmail()));
			params.add(new BasicNameValuePair("id_user", String.valueOf(AppState.getInstance().currentListing.getUserId())));
			
			// Same endpoint and parameters as the poll in ConversationNotifyTask.
			HashMap data = requester.callWebService("ws/conversations/get", params, activity);
			
			// The callback receives the unparsed map. ConversationNotifyTask parses the response
			// from this endpoint with parseConversations.
			cb.onConversationsLoaded(data);
		}
	}
	
	public void addMessage(String text, Contact c, MessageAddCallback cb)
	{
		if (AppState.getInstance().currentListing != null || isNetworkAvailable() == false) {

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("latitude", String.valueOf(LocationHelper.getLocationMap().get("lat"))));
			params.add(new BasicNameValuePair("longitude", String.valueOf(LocationHelper.getLocationMap().get("lng"))));
			params.add(new BasicNameValuePair("email", AppState.getInstance().currentListing.getEmail()));
			params.add(new BasicNameValuePair("id_user", String.valueOf(AppState.getInstance().currentListing.getUserId())));
			// The text goes out unmodified under the key "texte", and any encoding is left to
			// ServerClient.
			params.add(new BasicNameValuePair("texte", text));
			params.add(new BasicNameValuePair("id_conv", String.valueOf(c.getContactId())));
			
			HashMap data = requester.callWebService("ws/conversation/message/add", params, activity);
			
			cb.onMessageAdded(data);
		}
	}
	
	public void createConversation(ArrayList users, CreateConversationCallback cb)
	{
		if (AppState.getInstance().currentListing != null || isNetworkAvailable() == false) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("latitude", String.valueOf(LocationHelper.getLocationMap().get("lat"))));
			params.add(new BasicNameValuePair("longitude", String.valueOf(LocationHelper.getLocationMap().get("lng"))));
			params.add(new BasicNameValuePair("email", AppState.getInstance().currentListing.getEmail()));
			params.add(new BasicNameValuePair("id_user", String.valueOf(AppState.getInstance().currentListing.getUserId())));
			// Every entry must be a Listing or the cast throws ClassCastException. Each entry adds
			// one "users[]" pair, so listings with ids 7 and 9 send users[]=7 then users[]=9, and
			// an empty list sends none.
			for (int i = 0; i < users.size(); i++) {
				Listing l = (Listing) users.get(i);
				params.add(new BasicNameValuePair("users[]", String.valueOf(l.getUserId())));
			}
			
			// The creator is identified only through email and id_user, not as a users[] entry.
			HashMap data = requester.callWebService("ws/conversation/create", params, activity);
			
			cb.onConversationCreated(data);
		}
	}
	
	public void addUserToConversation(Contact c, ArrayList users, AddUsersCallback cb)
	{
		if (AppState.getInstance().currentListing != null || isNetworkAvailable() == false) {
			
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("latitude", String.valueOf(LocationHelper.getLocationMap().get("lat"))));
			params.add(new BasicNameValuePair("longitude", String.valueOf(LocationHelper.getLocationMap().get("lng"))));
			params.add(new BasicNameValuePair("email", AppState.getInstance().currentListing.getEmail()));
			params.add(new BasicNameValuePair("id_user", String.valueOf(AppState.getInstance().currentListing.getUserId())));
			// Same users[] encoding as createConversation, with the same requirement that every
			// entry be a Listing.
			for (int i = 0; i < users.size(); i++) {
				Listing l = (Listing) users.get(i);
				params.add(new BasicNameValuePair("users[]", String.valueOf(l.getUserId())));
			}
			// id_conv follows the user entries and names the conversation the users join.
			params.add(new BasicNameValuePair("id_conv", String.valueOf(c.getContactId())));
			HashMap data = requester.callWebService("ws/conversation/users/add", params, activity);
			cb.onUsersAdded(data);
			
		}
	}
	
	public void signalUser(int id_user_to_block, String message, ArrayList reasons, ReportCallback cb)
	{
		if (AppState.getInstance().currentListing != null || isNetworkAvailable() == false) {
		
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("email", AppState.getInstance().currentListing.getEmail()));
			params.add(new BasicNameValuePair("id_user", String.valueOf(AppState.getInstance().currentListing.getUserId())));
			// The reported user travels under the key id_user_to_block, the same key the block
			// request uses, though no block or removal follows here.
			params.add(new BasicNameValuePair("id_user_to_block", String.valueOf(id_user_to_block)));
			params.add(new BasicNameValuePair("message", message));
			// One "reason_N" flag per entry, numbered from 1
			for (int i = 0; i < reasons.size(); i++) {
				// Entries must be Boolean. A null entry throws when it is unboxed by the
				// comparison below.
				Boolean reason = (Boolean) reasons.get(i);
				// For reasons [true, false, true] this yields reason_1=1, reason_2=0 and
				// reason_3=1.
				String r = (reason == true) ? "1" : "0";
				params.add(new BasicNameValuePair("reason_" + (i+1), r));
			}

			HashMap data = requester.callWebService("ws/user/denonce", params, activity);
			// The callback gets the raw response, as with the other calls.
			cb.onReported(data);
		}
	}
}
