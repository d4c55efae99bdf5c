/*
 * Process-wide singleton holding state shared between screens: current and previous listing,
 * filtering and loading flags, excluded and hidden listings, contacts, a contact store and the
 * selected listing. getInstance creates it lazily under the class lock. reset replaces every
 * listing and collection with fresh objects but leaves selectedListing unchanged. restartApp
 * relaunches the app's launch activity only while no instance exists, and returns true in that
 * case.
 */
package com.dradedor.saumo.network;

import android.app.Activity;
import android.content.Intent;

import com.dradedor.saumo.model.Contact;
import com.dradedor.saumo.model.Listing;

import java.util.ArrayList;

public class AppState
{
    private final String TAG = AppState.class.getSimpleName();
    
    private static AppState instance;
    
    public Listing currentListing = new Listing();
    public Listing previousListing = new Listing();
    public boolean isFiltering = false;
    public boolean isLoading = false;
    public ArrayList<Listing> excludedListings = new ArrayList(); 
    public ArrayList<Listing> hiddenListings = new ArrayList();
    public ArrayList<Contact> contacts = new ArrayList();
    public Contact contactStore = new Contact();
    public Listing selectedListing;
    
    public static synchronized AppState getInstance()
    {
        // The field initialisers already set these values, so these assignments give the same
        // defaults a second time.
        if ( instance == null )
        {
            instance = new AppState();
            instance.currentListing = new Listing();
            instance.previousListing = new Listing();
            instance.isFiltering = false;
            instance.isLoading = false;
            instance.excludedListings = new ArrayList(); 
            instance.hiddenListings = new ArrayList();
            instance.contacts = new ArrayList();
            instance.contactStore = new Contact();
        }
        return instance;
    }

    public static boolean restartApp( Activity activity )
    {
        boolean retVal = false;
        if ( !AppState.isInstanceCreated() )
        {
            Intent mStartActivity = activity.getBaseContext().getPackageManager().getLaunchIntentForPackage( activity.getBaseContext().getPackageName() );
            // CLEAR_TOP makes an existing launch activity in the task come forward with every
            // activity above it finished, instead of a copy being stacked.
            mStartActivity.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
            activity.startActivity( mStartActivity );
            retVal = true;
        }
        return retVal;
    }
    
    public static boolean isInstanceCreated()
    {
        return instance != null;
    }
    
    /**
     * Writes through the static instance rather than this, so calling reset before getInstance has
     * run throws NullPointerException.
     */
    public void reset()
    {
        instance.currentListing = new Listing();
        instance.previousListing = new Listing();
        instance.isFiltering = false;
        instance.isLoading = false;
        instance.excludedListings = new ArrayList(); 
        instance.hiddenListings = new ArrayList();
        instance.contacts = new ArrayList();
        instance.contactStore = new Contact();
    }
}
