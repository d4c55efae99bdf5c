/*
 * Shows the signed-in user's field of picture bubbles, a horizontal strip of conversations, and
 * four top buttons that choose which listings are shown and who may see the user. Network work
 * runs in task and runnable classes started from here. The activity also implements four callback
 * interfaces; those that read the reply take a HashMap whose "response" entry holds the server
 * text. Shared state lives in the AppState singleton (currentListing, contacts, contactStore,
 * isLoading) and in the static instance, closeRequested and loadStarted fields. onCreate must run
 * first, since it binds every view, builds the adapter over AppState.contacts and creates the
 * Handler that stopRefreshing uses. The refresh methods do nothing while busy is set.
 */
package com.dradedor.saumo.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradedor.saumo.R;
import com.dradedor.saumo.adapters.ConversationAdapter;
import com.dradedor.saumo.callbacks.AddUsersCallback;
import com.dradedor.saumo.callbacks.BlockCallback;
import com.dradedor.saumo.callbacks.ConversationsCallback;
import com.dradedor.saumo.callbacks.CreateConversationCallback;
import com.dradedor.saumo.image.ImageLoader;
import com.dradedor.saumo.model.Contact;
import com.dradedor.saumo.model.Listing;
import com.dradedor.saumo.network.AppState;
import com.dradedor.saumo.network.ContactNumbers;
import com.dradedor.saumo.network.ImageUtils;
import com.dradedor.saumo.network.ServerClient;
import com.dradedor.saumo.service.SaumoBackgroundService;
import com.dradedor.saumo.views.BubbleFieldView;
import com.dradedor.saumo.views.CircleImageBulleView;
import com.dradedor.saumo.views.CircleImageView;
import com.dradedor.saumo.views.ConfirmDialog;
import com.dradedor.saumo.views.HorizontalListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BullesActivity extends Activity implements CreateConversationCallback, ConversationsCallback, AddUsersCallback, BlockCallback {
	
	private Button voirButton, hommeButton, femmeButton, contactButton;
	private HorizontalListView conversationList;
	private CircleImageView cornerPicture;
	ImageView centrePicture, closeButton; 
	/**
	 * Maps each listing to its inflated bubble view; addBubble refuses to add once it holds 20
	 * entries.
	 */
	public HashMap<Listing, View> bubbleViews;
	/**
	 * occupiedRects holds the pixel squares of placed bubbles, in container coordinates;
	 * collidesWithBubble tests new spots against them and addBubble appends to them.
	 */
	public ArrayList<Listing> items,extraList; public ArrayList<Rect> occupiedRects;
	public ConversationAdapter conversationAdapter;
	public ArrayList bubbleUsers;
	public RelativeLayout waitingScreen;
	public TextView waitingText;
	public boolean addingUsers = false;
	private Timer refreshTimer;
	/**
	 * Set in onCreate; addBubble goes through it for the ImageLoader owner and the server URL
	 * string.
	 */
	public static BullesActivity instance=null;
	/**
	 * When true, onResume finishes the activity; onDestroy puts it back to false.
	 */
	public static boolean closeRequested = false;
	boolean busy = false,autoRefresh=true, ready=true, paused=false;
	public boolean hasConversation = false;
	/**
	 * Static, so it outlives any one activity. It is set before the email check, so even a call
	 * with a null email uses up the single start of LoadBullesTask.
	 */
	static boolean loadStarted = false;
	RelativeLayout container;
	private RelativeLayout subContainer;
	public BubbleFieldView backgroundView;
	Handler handler;
	int refreshIntervalMs=25000;
	/**
	 * onDestroy resets the image session and starts the logout thread only while this is true.
	 */
	public boolean shouldCleanup=true;
	/**
	 * Runs refreshTask at once on the calling thread rather than posting it.
	 */
	public void refreshBubbles() {
		refreshTask.run();
	}
	/**
	 * A single Runnable instance is kept so that stopRefreshing can remove its pending posts from
	 * handler by identity.
	 */
	Runnable refreshTask = new RefreshBullesRunnable(this);
	
    /**
     * Builds the square a bubble would cover with its top-left corner at (x, y), with side
     * thumbSize times density rounded (e.g. 60 at density 2 gives 120 px), and reports whether it
     * overlaps any recorded square. Rect.intersects needs a real overlap, so squares that only
     * share an edge do not collide.
     */
    private boolean collidesWithBubble(int x, int y) {
        Rect newrect = new Rect(x, y, x + Math.round(ImageUtils.thumbSize * ImageUtils.displayMetrics.density) , y + Math.round(ImageUtils.thumbSize * ImageUtils.displayMetrics.density));
        for (Rect oldrect: (ArrayList<Rect>) occupiedRects) {
            if (Rect.intersects(newrect,oldrect))
                return true;
        }
        return false;
    }
	
	@SuppressLint("InflateParams")
	final boolean addBubble(Listing listing, HashMap x, HashMap y) {
        // The cap returns the same false as a failed placement, so callers cannot tell the two
        // cases apart.
        if (bubbleViews.size() >= 20)
            return false;
        int posx,posy;
		FrameLayout newView = (FrameLayout) getLayoutInflater().inflate(R.layout.une_bulle,
				null);
		CircleImageBulleView circleImageView = (CircleImageBulleView) newView
				.findViewById(R.id.pictureBulle);
		// The device contact numbers are fetched on every call; the green border below checks the
		// listing's normalized phone against them.
		ArrayList contacts = ContactNumbers.getContactNumbers(this);
		if (listing.isMale() == true)
			circleImageView.setBorderColor(getResources().getColor(
					R.color.bleu_border));
		else
			circleImageView
					.setBorderColor(getResources().getColor(R.color.rose_border));
		// This check uses the current user's own canViewContacts flag, not the listing's. It turns a
		// device contact's bubble green, overriding the male/rose colour set above.
		if(contacts.contains(listing.getNormalizedPhone()) && AppState.getInstance().currentListing.canViewContacts() == true)
			circleImageView.setBorderColor(getResources().getColor(
					R.color.vert_border));
		// Set last, so the admin mode colour wins over every other border colour.
		if (listing.isAdminMode() == true) {
			circleImageView.setBorderColor(getResources().getColor(
					R.color.jaune_admin));
		}
		
        // Bounds for the top-left corner, so the whole bubble stays inside the container less the
        // margin. Example: height 800, bubble 120, margin 10 gives maxY 670 and minY 10, so posy
        // falls in 10 to 669.
        int maxY = container.getHeight() - Math.round(ImageUtils.thumbSize * ImageUtils.displayMetrics.density) - ImageUtils.margin;
        int minY = ImageUtils.margin;
        int maxX = container.getWidth() - Math.round(ImageUtils.thumbSize * ImageUtils.displayMetrics.density) - ImageUtils.margin;
        int minX = ImageUtils.margin;
        posx = (int)(Math.random() * (maxX - minX)) + minX;
        posy = (int)(Math.random() * (maxY - minY)) + minY;
		// Positions found in x are reused as they are, without a collision check. y must hold the
		// same key whenever x does, or unboxing its null value throws.
		if (x != null && x.get(listing) != null) {
			posx = ((Integer)x.get(listing));
			posy = ((Integer)y.get(listing));
		}
		else {
        // Pick random positions until one is free, giving up after 80 retries
        int tries = 0;
        // The first random spot is tested before any retry, so up to 81 spots are tried before
        // addBubble gives up without adding the view.
        while (collidesWithBubble(posx,posy)) {
            posx = (int)(Math.random() * (maxX - minX)) + minX;
            posy = (int)(Math.random() * (maxY - minY)) + minY;
            tries += 1;
            if (tries > 80)
                return false;
        }
		}
        newView.setX((float)posx);
        newView.setY((float)posy);
	// The view is sized to the same square that collidesWithBubble and occupiedRects use, so the
	// drawn bubble and its recorded area match.
	newView.setLayoutParams(new ViewGroup.LayoutParams((int)Math.round(ImageUtils.thumbSize * ImageUtils.displayMetrics.density), (int)Math.round(ImageUtils.thumbSize * ImageUtils.displayMetrics.density)));
	ImageLoader loader = ImageLoader.getInstance(listing, this.instance);
     // The image URL is the server_url string resource, then "web/uploads/img/", then the
     // listing's image name.
     loader.displayImage(instance.getString(R.string.server_url) + "web/uploads/img/" +listing.getImage(), circleImageView,true);
    this.container.addView(newView);
    this.bubbleViews.put(listing, newView);
    // The square is recorded only after a successful add, so later calls steer clear of this
    // bubble.
    Rect newrect = new Rect(posx,posy,posx + Math.round(ImageUtils.thumbSize * ImageUtils.displayMetrics.density) , posy + Math.round(ImageUtils.thumbSize * ImageUtils.displayMetrics.density) );
    this.occupiedRects.add(newrect);
	return true;
}

	/**
	 * Goes through runOnUiThread, so it can be called from a background thread such as the one
	 * delivering onConversationsLoaded.
	 */
	private void showConversations(ArrayList items) {
        runOnUiThread(new ShowBullesRunnable(this, items));
	}
	/**
	 * Starts a new UpdateLocationTask on each call; onCreate and both refreshView variants call
	 * it.
	 */
	private void loadConversations() {
		UpdateLocationTask task = new UpdateLocationTask(this);
        task.execute();
	}
	/**
	 * Shows the waiting screen and makes it clickable, so it takes touches meant for the views
	 * beneath, then starts SaveSettingsRunnable on a new thread with this activity passed in. Each
	 * filter toggle calls this after changing currentListing.
	 */
	public void loadUserDetails() {
		waitingScreen.setVisibility(RelativeLayout.VISIBLE);
        waitingScreen.setClickable(true);
        ServerClient connection = new ServerClient();
        new Thread(new SaveSettingsRunnable(this, connection, this)).start();
	}
	/**
	 * Starts a CreateConversationTask for the given list; onConversationCreated below handles a
	 * "response" entry holding a "conversation" object.
	 */
	public void updateBubbles(ArrayList list) {
		new CreateConversationTask(this, list).execute();
	}
	@Override
	public void onConversationsLoaded(HashMap response) {
		ArrayList contactStore = new ArrayList();
        // AppState's contacts are the adapter's list: ShowBullesRunnable refills them on the UI
        // thread, so this thread does not empty them while the strip is being laid out.
        contactStore = new ServerClient().parseConversations(response.get("response").toString());
        showConversations( contactStore);
	}
	/**
	 * Starts an AddUserToConversationTask with the extra listings; onUsersAdded ignores its reply.
	 */
	public void addUserToConversation(ArrayList extraList) {
		new AddUserToConversationTask(this, extraList).execute();
	}
	public void stopRefreshing() {
		// Removes pending posts of refreshTask on handler and cancels the refresh timer; tasks
		// already running finish.
		handler.removeCallbacks( refreshTask);
		if (refreshTimer != null) refreshTimer.cancel();
	}
	@Override
	public void onBlocked(HashMap response) {
        // The response is not read; only a toast is shown, posted through runOnUiThread.
        runOnUiThread(new ShowUpdateToastRunnable(this));
	}
	public void scheduleRefresh() {
		// Each call replaces the Timer that fires BullesRefreshTask once after 60 s. onCreate and
		// every onResume call this, and stopRefreshing cancels it.
		if (refreshTimer != null) refreshTimer.cancel();
		refreshTimer = new Timer();
		refreshTimer.schedule (new BullesRefreshTask(this), 60000);
	   }
	/**
	 * Parses the "conversation" object into a Contact: "id" becomes the contact id, "owner" the
	 * type, and each entry of "users" a Listing, with "sexe" feeding setMale. A JSONException is
	 * only logged, so a partly filled contact is still stored and opened. Example: with no "users"
	 * array the contact keeps its id and owner but has no listings. The contact becomes
	 * AppState.contactStore, is appended to AppState.contacts, and ChatActivity starts.
	 */
	@Override
	public void onConversationCreated(HashMap response) {
		String jsonString = response.get("response").toString();
		Contact contact = new Contact();
		try {
		JSONObject json = new JSONObject(jsonString);
		JSONObject conversation = json.getJSONObject("conversation");
		contact.setContactId(conversation.getInt("id"));
		contact.setType(conversation.getInt("owner"));
		JSONArray array = conversation.getJSONArray("users");
		for (int i =0; i < array.length(); i++) {
			JSONObject user = array.getJSONObject(i);
			Listing listing = new Listing();
			listing.setUserId(user.getInt("id_user"));
			listing.setImage(user.getString("image"));
			listing.setMale(user.getBoolean("sexe"));
			listing.setMobile(user.getString("mobile"));
			listing.setMobileCountryCode(user.getString("indicatif_mobile"));
			listing.setAdmin(user.getBoolean("is_admin"));
			listing.setAdminMode(user.getBoolean("is_admin_activated"));
			contact.getFilteredContacts().add(listing);
		}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		AppState.getInstance().contactStore = contact;
		AppState.getInstance().contacts.add(contact);
        runOnUiThread(new UpdateDoneRunnable(this));
		startActivity(new Intent(BullesActivity.this, ChatActivity.class));
	}
	/**
	 * Two flag sets share these buttons, chosen by the voir button's drawable. With btn_haut_voir
	 * showing, it toggles canViewContacts; otherwise it toggles visibleToContacts. The pressed
	 * drawable marks the on state, and each toggle saves settings.
	 */
	public void changeContact(View view) {
		// With an unconfirmed mobile no flag changes, but refreshView at the end still runs.
		if (!AppState.getInstance().currentListing.isMobileConfirmed()) {
			Toast.makeText(this,
					getResources().getString(R.string.confirmMobile),
					Toast.LENGTH_SHORT).show();
		} else {
		// Contact numbers are reloaded before toggling, so the next bubble pass can colour
		// contacts green.
		ContactNumbers.loadContactNumbers(BullesActivity.this);
		// A button's state is read from its current background: equal ConstantState objects mean
		// the background came from that drawable resource.
		if (voirButton.getBackground()
				.getConstantState()
				.equals(getResources()
						.getDrawable(R.drawable.btn_haut_voir)
						.getConstantState())) {
			if (view.getBackground()
					.getConstantState()
					.equals(getResources()
							.getDrawable(
									R.drawable.btn_haut_contact)
							.getConstantState())) {
				view.setBackgroundResource(R.drawable.btn_haut_contact_pressed);
	          	AppState.getInstance().currentListing.setCanViewContacts(true);
	          	
	          	this.loadUserDetails();
			} else {
				view.setBackgroundResource(R.drawable.btn_haut_contact);
		          AppState.getInstance().currentListing.setCanViewContacts(false);
		          	this.loadUserDetails();
			}
		} else {
			if (view.getBackground()
					.getConstantState()
					.equals(getResources()
							.getDrawable(
									R.drawable.btn_haut_contact)
							.getConstantState())) {
				view.setBackgroundResource(R.drawable.btn_haut_contact_pressed);
	          	AppState.getInstance().currentListing.setVisibleToContacts(true);
	          	this.loadUserDetails();
			} else {
				view.setBackgroundResource(R.drawable.btn_haut_contact);
		          AppState.getInstance().currentListing.setVisibleToContacts(false);
		          	this.loadUserDetails();
			}
		}
		}
		 this.refreshView();
	
	}

	/**
	 * Same two-set toggle for females: canViewFemales while voir is showing, visibleToFemales
	 * otherwise. Unlike changeContact, it has no mobile confirmation check.
	 */
	public void changeFemme(View view) {
		if (voirButton.getBackground()
				.getConstantState()
				.equals(getResources()
						.getDrawable(R.drawable.btn_haut_voir)
						.getConstantState())) {
			if (view.getBackground()
					.getConstantState()
					.equals(getResources()
							.getDrawable(
									R.drawable.btn_haut_femme)
							.getConstantState())) {
				view.setBackgroundResource(R.drawable.btn_haut_femme_pressed);
	          	AppState.getInstance().currentListing.setCanViewFemales(true);
	          	this.loadUserDetails();
			} else {
				view.setBackgroundResource(R.drawable.btn_haut_femme);
		          	AppState.getInstance().currentListing.setCanViewFemales(false);
		          	this.loadUserDetails();
			}
		} else {
			if (view.getBackground()
					.getConstantState()
					.equals(getResources()
							.getDrawable(
									R.drawable.btn_haut_femme)
							.getConstantState())) {
				view.setBackgroundResource(R.drawable.btn_haut_femme_pressed);
	          	AppState.getInstance().currentListing.setVisibleToFemales(true);
	          	this.loadUserDetails();
			} else {
				view.setBackgroundResource(R.drawable.btn_haut_femme);
		          	AppState.getInstance().currentListing.setVisibleToFemales(false);
		          	this.loadUserDetails();
			}
		}
		 this.refreshView();
	}

	/**
	 * Same two-set toggle: canViewMales when voir is showing, visibleToMales otherwise.
	 */
	public void changeHomme(View view) {
		if (voirButton.getBackground()
				.getConstantState()
				.equals(getResources()
						.getDrawable(R.drawable.btn_haut_voir)
						.getConstantState())) {
			if (view.getBackground()
					.getConstantState()
					.equals(getResources()
							.getDrawable(
									R.drawable.btn_haut_homme)
							.getConstantState())) {
				view.setBackgroundResource(R.drawable.btn_haut_homme_pressed);
	          	AppState.getInstance().currentListing.setCanViewMales(true);
	          	this.loadUserDetails();
			} else {
				view.setBackgroundResource(R.drawable.btn_haut_homme);
		          AppState.getInstance().currentListing.setCanViewMales(false);
		          	this.loadUserDetails();
			}
		} else {
			if (view.getBackground()
					.getConstantState()
					.equals(getResources()
							.getDrawable(
									R.drawable.btn_haut_homme)
							.getConstantState())) {
				view.setBackgroundResource(R.drawable.btn_haut_homme_pressed);
	          	AppState.getInstance().currentListing.setVisibleToMales(true);
	          	this.loadUserDetails();
			} else {
				view.setBackgroundResource(R.drawable.btn_haut_homme);
		         AppState.getInstance().currentListing.setVisibleToMales(false);
		         this.loadUserDetails();
			}
		}
		 this.refreshView();
	}

	/**
	 * Switches the voir button and repaints the three buttons from the other flag set:
	 * visibleToMales/visibleToContacts/visibleToFemales, or
	 * canViewMales/canViewContacts/canViewFemales.
	 */
	public void changeView(View view) {
		if (view.getBackground()
				.getConstantState()
				.equals(getResources()
						.getDrawable(
								R.drawable.btn_haut_voir)
						.getConstantState())) {
			view.setBackgroundResource(R.drawable.btn_haut_etre_vu);
			if(AppState.getInstance().currentListing.isVisibleToMales() == true) {
				hommeButton.setBackgroundResource(R.drawable.btn_haut_homme_pressed);
			}else {hommeButton.setBackgroundResource(R.drawable.btn_haut_homme);}
			if(AppState.getInstance().currentListing.isVisibleToContacts() == true) {
				contactButton.setBackgroundResource(R.drawable.btn_haut_contact_pressed);
			}else {contactButton.setBackgroundResource(R.drawable.btn_haut_contact);}
			if(AppState.getInstance().currentListing.isVisibleToFemales() == true) {
				femmeButton.setBackgroundResource(R.drawable.btn_haut_femme_pressed);
			}else {femmeButton.setBackgroundResource(R.drawable.btn_haut_femme);}
			
		} else {
			view.setBackgroundResource(R.drawable.btn_haut_voir);
			if(AppState.getInstance().currentListing.canViewMales() == true) {
				hommeButton.setBackgroundResource(R.drawable.btn_haut_homme_pressed);
			}else {hommeButton.setBackgroundResource(R.drawable.btn_haut_homme);}
			if(AppState.getInstance().currentListing.canViewContacts() == true) {
				contactButton.setBackgroundResource(R.drawable.btn_haut_contact_pressed);
			}else {contactButton.setBackgroundResource(R.drawable.btn_haut_contact);}
			if(AppState.getInstance().currentListing.canViewFemales() == true) {
				femmeButton.setBackgroundResource(R.drawable.btn_haut_femme_pressed);
			}else {femmeButton.setBackgroundResource(R.drawable.btn_haut_femme);}
		}
	}
	
	/**
	 * Returns at once while loadStarted is true. Nothing in this class clears it, so
	 * LoadBullesTask runs at most once until other code resets the flag.
	 */
	public void loadContacts() {
		if (loadStarted)
			return;
		loadStarted = true;
		if (AppState.getInstance().currentListing.getEmail() != null) {
				try {
					// A NullPointerException thrown while starting the task is printed and then
					// ignored.
					new LoadBullesTask(this).execute();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}	
		}
	}
	
	/**
	 * The reply is ignored; nothing on screen changes when users are added.
	 */
	@Override
	public void onUsersAdded(HashMap response) {
	}
	
	/**
	 * Starts a new ReloadBullesTask each time, but only when currentListing is non-null.
	 */
	public void refreshBubblesData() {
			/*
			 * Where the bubble are loaded
			 */
			if (AppState.getInstance().currentListing != null) {
			try {
			new ReloadBullesTask(this).execute();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}	
		}
	}
	
	@Override
	public void onBackPressed() {
		ConfirmDialog dialog = new ConfirmDialog(this);
		ServerClient connection = new ServerClient();
		dialog.setMessage("Voulez-vous vous d\u00E9connecter ?");
		dialog.setPositiveButton("Oui", new LogoutDialogListener(this,this,connection));
		dialog.setNegativeButton("Non", new BullesCancelListener(this));
		dialog.create().show();
	}
	/**
	 * Scans the running services for one whose class name matches SaumoBackgroundService; onCreate
	 * starts the service only when none is found.
	 */
	public boolean isServiceRunning() {
	    ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
	    for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
	        if (SaumoBackgroundService.class.getName().equals(service.service.getClassName())) {
	            return true;
	        }
	    }
	    return false;
	}
	/**
	 * When addingUsers is set, this shows the waiting screen and sets busy, which blocks both
	 * refresh methods from then on within this class. It then reloads conversations, contacts and
	 * bubbles in that order.
	 */
	public void refreshView() {
		if (!busy) {
			if (addingUsers) {
				waitingScreen.setVisibility(RelativeLayout.VISIBLE);
				waitingScreen.setClickable(true);
				busy = true;
			}
			loadConversations();
			loadContacts();	
			refreshBubblesData();
		}
	}
	/**
	 * Same as refreshView, but the waiting screen shows the blocking_user text, and the order is
	 * contacts, bubbles, then conversations.
	 */
	public void refreshViewWithMessage() {
		if (!busy) {
			if (addingUsers) {
				waitingScreen.setVisibility(RelativeLayout.VISIBLE);
				waitingText.setText(R.string.blocking_user);
				waitingScreen.setClickable(true);
				busy = true;
			}
		loadContacts();
		refreshBubblesData();
		loadConversations();		
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// instance is set before anything else, because code reached later through instance
		// (addBubble, ImageLoader) reads it.
		BullesActivity.instance  = this;
		overridePendingTransition(R.anim.pull_in_from_right, R.anim.hold);
		setContentView(R.layout.activity_bulles);
		SharedPreferences mPrefs = this.getPreferences(MODE_PRIVATE);
		// The tutorial shows once per user id. The flag defaults to true and is committed as
		// false before the tutorial starts.
		boolean mTutoLaunch = mPrefs.getBoolean("tuto_launched"+AppState.getInstance().currentListing.getUserId(), true);
		if (mTutoLaunch) {
		SharedPreferences.Editor editor = mPrefs.edit();
		editor.putBoolean("tuto_launched"+AppState.getInstance().currentListing.getUserId(), false);
	    editor.commit();
		startActivity(new Intent(BullesActivity.this, TutoActivity.class));
		}
		waitingScreen = (RelativeLayout) findViewById(R.id.waitingScreen);
		waitingText = (TextView) findViewById(R.id.waitingText);
		
		container = (RelativeLayout) findViewById(R.id.container);
		subContainer = (RelativeLayout) findViewById(R.id.subContainer);
		voirButton = (Button) findViewById(R.id.btn_haut_voir);
		contactButton = (Button) findViewById(R.id.btn_haut_contact);
		hommeButton = (Button) findViewById(R.id.btn_haut_homme);
		femmeButton = (Button) findViewById(R.id.btn_haut_femme);
		
		centrePicture = (ImageView) findViewById(R.id.pictureCentre);
		cornerPicture = (CircleImageView) findViewById(R.id.pictureCoin);
		closeButton = (ImageView) findViewById(R.id.closeUserAdding);
		bubbleUsers = new ArrayList();
		// The centre shows the user's photo cropped to a circle, and the corner shows the raw
		// photo inside a CircleImageView.
		centrePicture.setImageBitmap(ImageUtils.makeCircle(AppState.getInstance().currentListing.getPhoto()));
		cornerPicture.setImageBitmap(AppState.getInstance().currentListing.getPhoto());
		
		
		// Only the pressed state is set here; buttons whose flag is false keep the background from
		// the layout.
		if(AppState.getInstance().currentListing.canViewMales() == true) {
			hommeButton.setBackgroundResource(R.drawable.btn_haut_homme_pressed);
		}
		if(AppState.getInstance().currentListing.canViewContacts() == true) {
			contactButton.setBackgroundResource(R.drawable.btn_haut_contact_pressed);
		}
		if(AppState.getInstance().currentListing.canViewFemales() == true) {
			femmeButton.setBackgroundResource(R.drawable.btn_haut_femme_pressed);
		}
		
		conversationList = (HorizontalListView) findViewById(R.id.listConversations);
        // The adapter is given AppState.contacts itself, so changes to that list show up once the
        // adapter is notified.
        this.conversationAdapter = new ConversationAdapter(this,R.layout.conversation_item, AppState.getInstance().contacts);
        conversationList.setAdapter(this.conversationAdapter);
        conversationList.setOnItemClickListener(new BullesItemClickListener(this));
        // closeButton is shown only while AppState.isLoading is set, the add-users selection mode
        // that onResume turns on from the "addUsers" extra.
        if (AppState.getInstance().isLoading)
            closeButton.setVisibility(View.VISIBLE);
        else
            closeButton.setVisibility(View.GONE);
        closeButton.setOnClickListener(new ExitSelectionClickListener(this));
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		int deviceWidth = displayMetrics.widthPixels;
		int deviceHeight = displayMetrics.heightPixels;
        // The bubble field spans the full display in pixels and is added behind the controls;
        // bringing subContainer to the front keeps the buttons and pictures drawn above it.
        backgroundView = new BubbleFieldView(this, deviceWidth, deviceHeight);
        backgroundView.setBackgroundColor(Color.TRANSPARENT);
        container.addView(backgroundView);
        subContainer.bringToFront();
		centrePicture.setAlpha(1.0f);
		ImageView littlePicture = (ImageView) findViewById(R.id.cadreinvisible);
		littlePicture.setAlpha(1.0f);
		BullesActivity.instance = this;
		this.loadConversations();
		/*
		 * A Handler is required here 
		 */	
		handler= new Handler();
		this.refreshBubbles();
		this.scheduleRefresh();
		if (!this.isServiceRunning())
        	startService(new Intent(this, SaumoBackgroundService.class));
	}
	@Override
	protected void onResume() {	
		super.onResume();
		// When AppState.restartApp returns true, the rest of resume is skipped.
		if (AppState.restartApp(this))
			return;
		NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(SaumoBackgroundService.NOTIFICATION_ID);
		// finish() does not return early, so scheduleRefresh and the extras handling below still
		// run in this branch.
		if (BullesActivity.closeRequested)
		{
			Log.e("SAUMO","TRUE");
			this.finish();
		}
		else {
			Log.e("SAUMO","FALSE");
		if(AppState.getInstance().currentListing.canViewMales() == true) {
			hommeButton.setBackgroundResource(R.drawable.btn_haut_homme_pressed);
		}else {hommeButton.setBackgroundResource(R.drawable.btn_haut_homme);}
		if(AppState.getInstance().currentListing.canViewContacts() == true) {
			contactButton.setBackgroundResource(R.drawable.btn_haut_contact_pressed);
		}else {contactButton.setBackgroundResource(R.drawable.btn_haut_contact);}
		if(AppState.getInstance().currentListing.canViewFemales() == true) {
			femmeButton.setBackgroundResource(R.drawable.btn_haut_femme_pressed);
		}else {femmeButton.setBackgroundResource(R.drawable.btn_haut_femme);}
		centrePicture.setImageBitmap(ImageUtils.makeCircle(AppState.getInstance().currentListing.getPhoto()));
		cornerPicture.setImageBitmap(AppState.getInstance().currentListing.getPhoto());
		conversationAdapter.updateConversations(AppState.getInstance().contacts);

				// Pending refresh posts and the timer are cleared before the immediate refresh, so
				// two refresh cycles do not overlap.
				this.stopRefreshing();
				this.refreshBubbles();
		}
		this.scheduleRefresh();
		
		// Get extras from intent       
        Bundle extras = getIntent().getExtras();
        // With no extras, isLoading keeps its previous value. With any extras, it is set to true
        // only when "addUsers" is present.
        if(extras != null){
               // Get operation type of intent

            if (extras.containsKey("addUsers")) {
                    //Add users
            	AppState.getInstance().isLoading = true;
            	// Each handled extra is removed from the intent, so a later resume with the same
            	// intent does not repeat its action.
            	getIntent().removeExtra("addUsers");
            }
            else {
                    	AppState.getInstance().isLoading = false;
            }
            // The "201" and "202" keys each show a single error dialog saying the conversation was
            // deleted; "202" adds the reason that the participants left the user's social
            // perimeter.
            if (extras.containsKey("201")) {
            	ConfirmDialog dialog = new ConfirmDialog(this);
            	dialog.setMessage("Erreur \n\n La conversation a \u00e9t\u00e9 supprim\u00e9e.");
        		dialog.setPositiveButton("Ok", new DismissDialogListener(this));
        		dialog.create().show();
            			
            	getIntent().removeExtra("201");
            }
            if (extras.containsKey("202")) {
            	ConfirmDialog dialog = new ConfirmDialog(this);
            	dialog.setMessage("Erreur \n\n La conversation a \u00e9t\u00e9 supprim\u00e9e car les participants ne sont plus dans votre p\u00e9rim\u00e8tre social.");
        		dialog.setPositiveButton("Ok", new DismissAlertListener(this));
        		dialog.create().show();
            	getIntent().removeExtra("202");
            }
          
        }
		if (AppState.getInstance().isLoading)
            closeButton.setVisibility(View.VISIBLE);
        else
            closeButton.setVisibility(View.GONE);
	}
	/**
	 * Opens ProfilActivity; it takes a View, so a layout click handler can call it.
	 */
	public void openProfil(View view) {
		startActivity(new Intent(BullesActivity.this, ProfilActivity.class));
	}
	@Override
	protected void onDestroy() {
		// Leaving the screen ends add-users mode and drops the selected users.
		if (AppState.getInstance().isLoading) {
			bubbleUsers.clear();
			AppState.getInstance().isLoading = false;
		}

		this.stopRefreshing();
		overridePendingTransition(R.anim.hold, R.anim.pull_out_to_right);
		// A new thread runs the logout while the session images are reset here. closeRequested is
		// then cleared, so the next instance does not finish as soon as it resumes.
		if (this.shouldCleanup && AppState.getInstance().currentListing != null) {
			ImageUtils.resetSession(this.instance);
			new Thread(new LogoutRunnable(this)).start();
		}
		BullesActivity.closeRequested=false;
		super.onDestroy();
		
	}
	@Override
	protected void onPause() {
		if (AppState.getInstance().isLoading) {
			bubbleUsers.clear();
			AppState.getInstance().isLoading = false;
		}

		this.stopRefreshing();
		overridePendingTransition(R.anim.hold, R.anim.pull_out_to_right);
		super.onPause();

	}
	@Override
	protected void onStop() {
		if (AppState.getInstance().isLoading) {
			bubbleUsers.clear();
			AppState.getInstance().isLoading = false;
		}
		this.stopRefreshing();
		overridePendingTransition(R.anim.hold, R.anim.pull_out_to_right);
		super.onStop();
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        backgroundView.invalidate();
    }

}
