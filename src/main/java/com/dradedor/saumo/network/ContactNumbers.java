/*
 * Caches the device's contact phone numbers in a static list, normalised to the same form as
 * Listing.getNormalizedPhone so that ListFilter can match them with contains. loadContactNumbers
 * must run first; getContactNumbers only returns the cache and ignores its argument. Loading
 * happens only while the cache is empty, so later calls reuse it. A device with no qualifying
 * numbers is queried again on every call.
 */
package com.dradedor.saumo.network;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.ArrayList;

public class ContactNumbers
{
    private static ArrayList contactNumbers = new ArrayList();

    public static ArrayList getContactNumbers( Activity activity )
    {
        return contactNumbers;
    }

    public static void loadContactNumbers( Activity activity )
    {
        if ( contactNumbers.isEmpty() )
        {
            contactNumbers = new ArrayList();
            ContentResolver cr = activity.getContentResolver();
            Cursor cur = cr.query( ContactsContract.Contacts.CONTENT_URI, null, null, null, null );
            
            // The Contacts cursor only checks that at least one contact exists; the numbers
            // themselves come from the Phone query below.
            if ( cur.moveToFirst() )
            {
                Cursor pCur = cr.query( ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " != -1", null, null );
                while ( pCur.moveToNext() )
                {
                    String phone = pCur.getString( pCur.getColumnIndex( ContactsContract.CommonDataKinds.Phone.NUMBER ) );
                    if ( phone != null )
                    {
                        // Entries shorter than six characters, counted before spaces are removed,
                        // are skipped. "06 12 34 56 78" becomes "0612345678" and then "612345678",
                        // the same key getNormalizedPhone builds.
                        if ( !phone.equals( "" ) && phone.length() >= 6 )
                        {
                            phone = phone.replaceAll( " ", "" );
                            phone = phone.replaceAll( "\\+33", "" );
                            if ( phone.startsWith( "0" ) )
                                phone = phone.substring( 1 );
                            contactNumbers.add( phone );
                        }
                    }
                }
                pCur.close();
            }
            cur.close();
        }
    }
}
