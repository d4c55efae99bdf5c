/*
 * Sends HTTP POST requests to a path appended to the server_url string resource, with a
 * form-encoded or multipart body, and returns the status code and body text in a HashMap under
 * "respcode" and "response". handleErrorCode and toastIfCodeMatches turn a status code into a
 * toast posted on the UI thread, and -1, the code callWebService stores on a transport failure, is
 * one of the codes handleErrorCode handles. parseUsers and parseBlackListedUsers turn a JSON body
 * into Listing objects and also overwrite the excludedListings list on the AppState singleton,
 * parseUsers hiddenListings as well, so whichever of them runs last decides those lists.
 * parseConversations builds Contact objects and writes no shared state.
 */
package com.dradedor.saumo.network;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.dradedor.saumo.R;
import com.dradedor.saumo.model.Contact;
import com.dradedor.saumo.model.Listing;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerClient {
	/**
	 * Log tag used only by the primary-tag log in parseUsers; every other log call here uses the
	 * literal "SAUMO".
	 */
	private final String tag = ServerClient.class.getSimpleName();
    /**
     * Gates the request log, which only callWebService writes.
     */
    private boolean logRequests = true;
    /**
     * Gates the status-code and body-length logs in both callWebService methods.
     */
    private boolean logResponses = true;

    /**
     * Maps true to 1 and false to 0; the Boolean is auto-unboxed, so a null argument throws
     * NullPointerException.
     */
    public static int toInt(Boolean bool) {
        return bool?1:0;
    }

    /**
     * Reads the whole body as text in the platform default charset; readLine strips line
     * terminators, so a body of "a\nb" comes back as "ab".
     */
    private String readEntity(HttpEntity entity) {
    	StringBuilder sb = new StringBuilder();
    	BufferedReader r;
    	
		try {
			
			r = new BufferedReader(
				new InputStreamReader(entity.getContent()),65728
			);
			String line;
			 while ((line = r.readLine()) != null) {
			     sb.append(line);
			 }
			 	 	
		} catch (IOException e) {
			e.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
    	// On a read failure the exception is printed and whatever was appended so far is returned,
    	// possibly an empty string, so a truncated body looks like a complete one to the caller.
    	return sb.toString();
    }

    /**
     * Returns an empty list for a null or empty response, or when "users" is absent or null. Those
     * early returns leave AppState.excludedListings untouched.
     */
    public ArrayList parseBlackListedUsers(String response) {
    	ArrayList blackListedUsers = new ArrayList();
        JSONArray jArr;
        JSONObject json;
        try {
        	
            if (response == null || response.equals("")) {
            	return blackListedUsers;
            }
            // Malformed text throws JSONException here; the catch below then falls through to the
            // AppState assignment with an empty list.
            json = new JSONObject(response);

            // isNull is true both when "users" is absent and when it holds JSON null.
            if(json.isNull("users")){
            	return blackListedUsers;
            }

            // The text is parsed again and "blackListedUsers" is read; a missing key makes
            // getJSONArray throw JSONException rather than return null.
            jArr = new JSONObject(response).getJSONArray("blackListedUsers");
            
            if (jArr != null) { 
               int len = jArr.length();
               Log.w("SAUMO","blackListedUsers : " + jArr.length());
               for (int i=0; i < len; i++){
                 	   
             	   Listing mListing = new Listing();
             	   JSONObject obj=jArr.getJSONObject(i);
            	   mListing.setUserId(obj.getInt("id_user"));
            	   mListing.setImage(obj.getString("image"));
            	   mListing.setMale(obj.getBoolean("sexe"));
            	   // A missing or non-numeric distance falls back to 10000 instead of aborting
            	   // this entry.
            	   try{
            		   mListing.setDistance(obj.getDouble("distance"));
            	   }catch(Exception e){
            		   mListing.setDistance(10000);
            	   }
            	   mListing.setAdmin(obj.getBoolean("is_admin"));
            	   mListing.setMobile("0600000000");
            	   mListing.setAdminMode(obj.getBoolean("is_admin_activated"));
            	   
            	   
               
            	   blackListedUsers.add(mListing);	 	
                       
               } 
            }
            
        } catch (JSONException e) {
            // A required field missing partway through ends the loop; entries added before it are
            // kept and still stored in AppState.
            e.printStackTrace();
           
            
        }
        
     // Clearing first empties the old list object for anyone still holding it; the field then
     // points at the new list, so later changes to the returned list also show in AppState.
     AppState.getInstance().excludedListings.clear();
     AppState.getInstance().excludedListings = blackListedUsers;
     
     
    
        return blackListedUsers;
    }
    

	
	
	/**
	 * Returns "respcode" as an Integer and "response" as a String; each element of params is cast
	 * to NameValuePair. On ClientProtocolException or IOException the map holds -1 and an empty
	 * string, while other runtime exceptions propagate.
	 */
	public HashMap callWebService(String service, List params, Context ctx) {
        HashMap returnObject = new HashMap();
        // Plain concatenation with no separator, so service must supply any slash that server_url
        // lacks.
        String url = ctx.getString(R.string.server_url) + service;
        if (logRequests) {
            // Only parameter names are logged, so names a and b give "a | b | " and values never
            // reach the log.
            String p = "";
            for (int i = 0; i < params.size(); i++) {
                NameValuePair param = (NameValuePair)params.get(i);
                p += param.getName() + " | ";
            }
            Log.v("SAUMO", "callWS-request url: " + url + ", params: " + p);
        }
        try {
        	
            // A new DefaultHttpClient per call means no connection or cookie state carries over
            // between requests.
            HttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost(url);
            post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            HttpResponse resp = client.execute(post);
            
            // The body is read before the status is checked, so error responses also return their
            // text.
            String resString = readEntity(resp.getEntity());
            
            int respCode = resp.getStatusLine().getStatusCode();
            returnObject.put("respcode", respCode);
            returnObject.put("response", resString);
            if (logResponses) {
                Log.v("SAUMO", "respCode -- " + respCode);
                Log.v("SAUMO", "response length : " + resString.length());
            }
        } catch (ClientProtocolException e) {
            // -1 is the code handleErrorCode answers with ConnectionErrorToast.
            returnObject.put("respcode", -1);
            returnObject.put("response", "");
        } catch (IOException e) {
            returnObject.put("respcode", -1);
            returnObject.put("response", "");
        }
        return returnObject;
    }
	/**
	 * Same flow as callWebService with a multipart body, but a failure stores null under both
	 * keys, so a caller that unboxes respcode to int, for example to pass it to handleErrorCode,
	 * gets a NullPointerException instead of the -1 path.
	 */
	public HashMap callWebServiceEntity(String service, MultipartEntity entity, Activity ctx) {
        HashMap returnObject = new HashMap();
        String url = ctx.getString(R.string.server_url) + service;
        
         HttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost(url);
           
            
        try {    	
                                                  
            post.setEntity(entity);
            
           
            HttpResponse resp = client.execute(post);
            
            
            String resString = readEntity(resp.getEntity());
            
            
            int respCode = resp.getStatusLine().getStatusCode();
            
            returnObject.put("respcode", respCode);
            returnObject.put("response", resString);
            if (logResponses) {
                Log.v("SAUMO", "respCode -- " + respCode);
                Log.v("SAUMO", "response length : " + resString.length());
            }
        } catch (ClientProtocolException e) {
            returnObject.put("respcode", null);
            returnObject.put("response", null);
        } catch (IOException e) {
            returnObject.put("respcode", null);
            returnObject.put("response", null);
        }
        return returnObject;
    }
    /**
     * Returns false and posts a ResourceToast for messageId when the codes are equal, true
     * otherwise; 409 against 409 toasts and returns false, 200 against 409 returns true silently.
     */
    public boolean toastIfCodeMatches(int respCode, int codeToMatch, int messageId, Activity activity) {
        boolean respOk = respCode != codeToMatch;
        if (!respOk) activity.runOnUiThread(new ResourceToast(activity, messageId));
        return respOk;
    }
    /**
     * Returns false after posting one toast on the UI thread for -1, 500 or 404; any other code,
     * such as 403 or 503, returns true. The checks are separate ifs, but since the values differ
     * at most one toast is posted, and runOnUiThread lets this run from a background thread.
     */
    public boolean handleErrorCode(int respCode, Activity activity) {
        boolean respOk = true;
        if (respCode == -1) {
            activity.runOnUiThread(new ConnectionErrorToast(this, activity));
            respOk = false;
        }
        if (respCode == 500) {
            activity.runOnUiThread(new ServerErrorToast(activity));
            respOk = false;
        }
        if (respCode == 404) {
            activity.runOnUiThread(new NotFoundToast(activity));
            respOk = false;
        }
        return respOk;
    }

    /**
     * excludedListings is cleared before parsing. An empty response or null "users" returns no
     * markers and leaves hiddenListings unchanged.
     */
    public ArrayList parseUsers(String response) {
       AppState.getInstance().excludedListings.clear();
       ArrayList markers = new ArrayList();
       ArrayList blackListedUsers = new ArrayList();
       ArrayList blackListedMe = new ArrayList();
       
        try {
        	
            if (response == null || response.equals("")) {
            	return markers;
            }
            JSONObject json = new JSONObject(response);

            if(json.isNull("users")){
            	return markers;
            }

            // Each array comes from a fresh parse of the same text; if any of the three keys is
            // missing, JSONException is thrown before any loop runs, so markers stays empty and
            // both AppState lists are set to empty lists.
            JSONArray jArr = new JSONObject(response).getJSONArray("users");
            JSONArray jArrBlackListedUsers = new JSONObject(response).getJSONArray("blackListedUsers");
            JSONArray jArrBlackListedMe = new JSONObject(response).getJSONArray("blackListedMe");
            
            if (jArr != null) { 
               int len = jArr.length();
               
               for (int i=0; i < len; i++){
                 	   
            	   Listing mListing = new Listing();
            	   JSONObject obj=jArr.getJSONObject(i);
            	   mListing.setUserId(obj.getInt("id_user"));
            	   mListing.setImage(obj.getString("image"));
            	   mListing.setMale(obj.getBoolean("sexe"));
            	   // Unlike the blacklist loops, distance has no fallback here, so a user without
            	   // it stops the whole loop.
            	   mListing.setDistance(obj.getDouble("distance"));
            	   mListing.setMobile(obj.getString("mobile"));
            	   mListing.setMobileCountryCode(obj.getString("indicatif_mobile"));
            	   mListing.setMobileConfirmed(obj.getBoolean("is_verified_mobile"));
            	   mListing.setCanViewMales(obj.getBoolean("filter_view_male"));
            	   mListing.setCanViewFemales(obj.getBoolean("filter_view_female"));
            	   mListing.setCanViewContacts(obj.getBoolean("filter_view_contacts"));
            	   mListing.setVisibleToMales(obj.getBoolean("filter_expose_male"));
            	   mListing.setVisibleToFemales(obj.getBoolean("filter_expose_female"));
            	   mListing.setVisibleToContacts(obj.getBoolean("filter_expose_contacts"));
            	   mListing.setAdmin(obj.getBoolean("is_admin"));
            	   mListing.setAdminMode(obj.getBoolean("is_admin_activated"));
            	  
            	   // Tags are read from the raw user object; the log below fires only when a
            	   // primary tag was found.
            	   mListing.loadPrimaryTag(obj);
            	   if (mListing.getPrimaryTag() != null) {
            		   Log.v(tag, "coucou");
            	   }
            	   mListing.loadSecondaryTags(obj);
            	   
                   markers.add(mListing);	  
               }
            }
            
            if (jArrBlackListedUsers != null) { 
               int len = jArrBlackListedUsers.length();
               Log.w("SAUMO","blackListedUsers : " + jArrBlackListedUsers.length());
               for (int i=0; i < len; i++){
                 	   
             	   Listing mListing = new Listing();
             	   JSONObject obj=jArrBlackListedUsers.getJSONObject(i);
            	   mListing.setUserId(obj.getInt("id_user"));
            	   mListing.setImage(obj.getString("image"));
            	   mListing.setMale(obj.getBoolean("sexe"));
            	   try{
            		   mListing.setDistance(obj.getDouble("distance"));
            	   }catch(Exception e){
            		   mListing.setDistance(10000);
            	   }
            	   mListing.setAdmin(obj.getBoolean("is_admin"));
            	   mListing.setAdminMode(obj.getBoolean("is_admin_activated"));
               
            	   blackListedUsers.add(mListing);	 	
                       
               } 
            }
            
            if (jArrBlackListedMe != null) { 
                int len = jArrBlackListedMe.length();
                Log.w("SAUMO","blackListedMe : " + jArrBlackListedMe.length());
                for (int i=0; i < len; i++){
                  	   
              	   Listing mListing = new Listing();
              	   JSONObject obj=jArrBlackListedMe.getJSONObject(i);
             	   mListing.setUserId(obj.getInt("id_user"));
             	   mListing.setImage(obj.getString("image"));
             	   mListing.setMale(obj.getBoolean("sexe"));
             	   try{
             		   mListing.setDistance(obj.getDouble("distance"));
             	   }catch(Exception e){
             		   mListing.setDistance(10000);
             	   }
             	   mListing.setAdmin(obj.getBoolean("is_admin"));
             	   mListing.setAdminMode(obj.getBoolean("is_admin_activated"));
                
             	   blackListedMe.add(mListing);	 	
                        
                } 
             }
            
        } catch (JSONException e) {
            // Entries built before the failure are kept and still published and filtered below.
            e.printStackTrace();
           
            
        }
        
     AppState.getInstance().excludedListings = blackListedUsers;
     AppState.getInstance().hiddenListings = blackListedMe;
     
     
     // Filter markers with blacklisted users 
     
     ArrayList<Listing> m = (ArrayList<Listing>) markers.clone();
     // Iterating a shallow clone lets markers.remove run without breaking the loop, and the clone
     // holds the same Listing references. With marker ids 1, 2, 3, blackListedMe holding 2 and
     // blackListedUsers holding 3, only user 1 remains.
     for (Listing i : m) {
           for (Listing u : (ArrayList<Listing>) blackListedMe) {
              
        	   if(i.getUserId() == u.getUserId()){
        		   
        		   markers.remove(i);
        	   }
           }
        	
           // A user on both lists is removed by the first match; the second remove then finds
           // nothing and returns false without change.
           for (Listing x : (ArrayList<Listing>) blackListedUsers){
              if(i.getUserId() == x.getUserId()){
            	  markers.remove(i);
           }
        	
          }
        }
        	
     return markers;
    }
    /**
     * Builds one Contact per entry of the "conversations" array, keeping only those with at least
     * one user; a missing key or field ends parsing and returns the conversations collected so
     * far.
     */
    public ArrayList parseConversations(String response) {
        ArrayList l = new ArrayList();
        JSONArray jArr;
        JSONObject json;
        try {
            if (response == null || response.equals("")) {
                return l;
            }
            json = new JSONObject(response);
            jArr = json.getJSONArray("conversations");
            for (int i = 0; i < jArr.length(); i++) {
                JSONObject j = jArr.getJSONObject(i);
                Contact c = new Contact();
                c.setContactId(j.getInt("id"));
                // The "owner" value is stored via setType and "nb_messages_non_lu" via
                // setPosition.
                c.setType(j.getInt("owner"));
                c.setPosition(j.getInt("nb_messages_non_lu"));
                ArrayList cs = new ArrayList();
                JSONArray jArr2 = j.getJSONArray("users");
                for (int k = 0; k < jArr2.length(); k++) {
                    JSONObject uObj = jArr2.getJSONObject(k);
                    Listing u = new Listing();
                    u.setUserId(uObj.getInt("id_user"));
                    u.setImage(uObj.getString("image"));
                    u.setMale(uObj.getBoolean("sexe"));
                    u.setMobile((uObj.getString("mobile")));
                    u.setMobileCountryCode(uObj.getString("indicatif_mobile"));
                    u.setAdmin(uObj.getBoolean("is_admin"));
                    u.setAdminMode(uObj.getBoolean("is_admin_activated"));
                    cs.add(u);
                }
                if (cs.size() > 0) {
                    // The contact's existing filtered list is emptied and refilled rather than
                    // replaced.
                    c.getFilteredContacts().clear();
                    c.getFilteredContacts().addAll(cs);
                    l.add(c);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return l;
    }
}
