/*
 * Uploads the latest LocationHelper coordinates with the current listing's email and user id to
 * the position update endpoint, when a listing is set and some network is connected. The response
 * is ignored.
 */
package com.dradedor.saumo.service;

import android.content.Context;

import com.dradedor.saumo.network.AppState;
import com.dradedor.saumo.network.LocationHelper;
import com.dradedor.saumo.network.ServerClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

class PositionUpdateTask implements Runnable
{
	   final SaumoBackgroundService        service;
	   private final Context               context;

	   PositionUpdateTask(SaumoBackgroundService service, Context ctx)
	   {
	       this.service      = service;
	       this.context      = ctx;
	   }
	   
	   @Override
	   public void run()
	   {
		   // Unlike ConversationNotifyTask, this does not check the foreground state, so it sends
		   // while the app is visible too.
		   if (AppState.getInstance().currentListing != null &&
				   service.isNetworkConnected()) {
			   
			   // A fresh client is made for each run, and nothing is kept between runs.
			   ServerClient requester = new ServerClient();
			   
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("latitude", String.valueOf(LocationHelper.getLocationMap().get("lat"))));
				params.add(new BasicNameValuePair("longitude", String.valueOf(LocationHelper.getLocationMap().get("lng"))));
				params.add(new BasicNameValuePair("email", AppState.getInstance().currentListing.getEmail()));
				params.add(new BasicNameValuePair("id_user", String.valueOf(AppState.getInstance().currentListing.getUserId())));
				
				requester.callWebService("ws/user/position/update", params, context);
		  }
	   }
}
