package com.dradedor.saumo.network;

import android.app.Activity;

import com.dradedor.saumo.model.Listing;

import java.util.ArrayList;

public class ListFilter
{
    /**
     * The mode comes from the current listing's flags. canViewFemales only drops male listings, and
     * canViewMales only keeps only male ones. Neither keeps listings whose normalised phone is in
     * the contact numbers, and both leaves the list as is. The passed list is changed in place,
     * and a null current listing yields a new empty list.
     */
    public static ArrayList filterByMode( ArrayList listings, Activity activity )
    {
        ArrayList retVal = listings;
        if ( AppState.getInstance().currentListing == null )
            retVal = new ArrayList();
        else
        {
            ArrayList listingsToRemove = new ArrayList();
            // Empty until loadContactNumbers has run, in which case the contacts mode removes
            // everything.
            ArrayList contactNumbers = ContactNumbers.getContactNumbers( activity );
            if ( AppState.getInstance().currentListing != null )
            {
                if ( !AppState.getInstance().currentListing.canViewMales() && AppState.getInstance().currentListing.canViewFemales() )
                {
                    for ( Listing listing : (ArrayList<Listing>)listings )
                        if ( listing.isMale() && !listingsToRemove.contains( listing ) )
                            listingsToRemove.add( listing );
                    listings.removeAll( listingsToRemove );
                    retVal = listings;
                }
                else if ( AppState.getInstance().currentListing.canViewMales() && !AppState.getInstance().currentListing.canViewFemales() )
                {
                    for ( Listing listing : (ArrayList<Listing>)listings )
                        if ( !listing.isMale() && !listingsToRemove.contains( listing ) )
                            listingsToRemove.add( listing );
                    listings.removeAll( listingsToRemove );
                    retVal = listings;
                }
                else if ( !AppState.getInstance().currentListing.canViewMales() && !AppState.getInstance().currentListing.canViewFemales() )
                {
                    for ( Listing listing : (ArrayList<Listing>)listings )
                        if ( !( contactNumbers.contains( listing.getNormalizedPhone() ) ) )
                        {
                            if ( !listingsToRemove.contains( listing ) )
                                listingsToRemove.add( listing );
                        }
                    listings.removeAll( listingsToRemove );
                    retVal = listings;
                }
            }
            else
                retVal = new ArrayList();
        }
        return retVal;
    }
    
    /**
     * The current listing's male flag decides which listings are exempt: those visible to males in
     * male mode, those visible to females otherwise. A listing that is not exempt is kept only if
     * its phone is among the contacts and it is visible to contacts. The list is modified in place.
     */
    public static ArrayList filterHidden( ArrayList listings, Activity activity )
    {
        ArrayList listingsToRemove = new ArrayList();
        ArrayList contactNumbers = ContactNumbers.getContactNumbers( activity );
        for ( Listing listing : (ArrayList<Listing>)listings )
        {
            if ( !listing.isVisibleToMales() && AppState.getInstance().currentListing.isMale() )
                if ( contactNumbers.contains( listing.getNormalizedPhone() ) )
                {
                    if ( listing.isVisibleToContacts() == false )
                        if ( !listingsToRemove.contains( listing ) )
                            listingsToRemove.add( listing );
                }
                else
                {
                    if ( !listingsToRemove.contains( listing ) )
                        listingsToRemove.add( listing );
                }
            
            if ( !listing.isVisibleToFemales() && !AppState.getInstance().currentListing.isMale() )
                if ( contactNumbers.contains( listing.getNormalizedPhone() ) )
                {
                    if ( listing.isVisibleToContacts() == false )
                        if ( !listingsToRemove.contains( listing ) )
                            listingsToRemove.add( listing );
                }
                else
                {
                    if ( !listingsToRemove.contains( listing ) )
                        listingsToRemove.add( listing );
                }
        }
        listings.removeAll( listingsToRemove );
        return listings;
    }
    
}
