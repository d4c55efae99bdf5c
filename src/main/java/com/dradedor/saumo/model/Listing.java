/*
 * Holds one user's profile: identity and contact details, location, distance, photo, visibility
 * and viewing flags, one primary tag and up to three secondary tags. Tags are resolved through
 * Tag.findById against the shared Tag.allTags registry, so the JSON loaders store null unless that
 * registry was filled first. The normalised phone is what ListFilter matches against
 * ContactNumbers. Equality rests on userId and email alone, and hashCode uses the same two fields,
 * so listings behave consistently in lists and hash-based collections.
 */
package com.dradedor.saumo.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Listing
{
    public int getUserId() {
        return userId;
    }

    public Tag getPrimaryTag() {
        return primaryTag;
    }

    /**
     * Returns the stored list itself, or null before the first addTag, so callers that add to it
     * directly bypass the three-tag cap in addTag.
     */
    public ArrayList getTags() {
        return tags;
    }

    /**
     * Builds the key compared against ContactNumbers entries. It strips one leading "0" before
     * removing spaces and every "+33". For example, "06 12 34 56 78" gives "612345678", and so
     * does "+33 6 12 34 56 78".
     */
    public String getNormalizedPhone() {
        // Calls startsWith on mobile directly, so a listing whose mobile was never set throws
        // NullPointerException here.
        String phoneNumber = mobile;
        if (mobile.startsWith("0"))
            phoneNumber = phoneNumber.substring(1);
        phoneNumber = phoneNumber.replaceAll(" ", "");
        phoneNumber = phoneNumber.replaceAll("\\+33", "");
        return phoneNumber;
    }

    private Tag primaryTag;
    /**
     * Raw list of Tag objects, created lazily by addTag. It stays null until then, which is why
     * every reader checks for null first.
     */
    private ArrayList tags;
    private double distance;

    public void setDistance( double distance )
    {
        this.distance = distance;
    }

    public void setUserId( int userId )
    {
        this.userId = userId;
    }

    public void setBirthDate( long birthDate )
    {
        this.birthDate = birthDate;
    }

    public void setPhoto( Bitmap photo )
    {
        this.photo = photo;
    }

    public void setPrimaryTag( Tag primaryTag ) {
        this.primaryTag = primaryTag;
        // The tag is assigned before this log line, so passing null stores it and then throws
        // NullPointerException from getName.
        Log.v( TAG, this.primaryTag.getName() );
    }

    private final String TAG = Listing.class.getSimpleName();

    /**
     * A fourth tag is refused. With a context the user sees a toast; with a null context, as
     * loadSecondaryTags passes, it is dropped silently. Duplicates and null tags are not checked,
     * so one tag can take two of the three slots.
     */
    public void addTag( Tag tag, Context context ) {
        if ( this.tags == null )
            this.tags = new ArrayList();
        if ( this.tags.size() < 3 )
            this.tags.add( tag );
        else if ( context != null )
            Toast.makeText( context, "Vous avez déjà sélectionné 3 tags.", Toast.LENGTH_SHORT ).show();
    }
    private int userId;

    public void setCanViewMales( Boolean canViewMales )
    {
        this.canViewMales = canViewMales;
    }

    public void setLatitude( Double latitude )
    {
        this.latitude = latitude;
    }

    public void setImage( String image )
    {
        this.image = image;
    }

    /**
     * An absent or JSON-null "tag_primary" leaves the current primary tag untouched. Otherwise it
     * is replaced by the registry lookup, which is null when the id is unknown.
     */
    public void loadPrimaryTag( JSONObject object ) throws JSONException {
        if ( object.has ( "tag_primary" ) && !object.isNull( "tag_primary" ) )
        {
            JSONObject primaryTag = object.getJSONObject("tag_primary");
            // Add primary tag
            this.primaryTag = Tag.findById( primaryTag.getInt( "tag_id" ) );
        }
    }

    public void setMobileConfirmed( boolean mobileConfirmed )
    {
        this.mobileConfirmed = mobileConfirmed;
    }

    /**
     * Each name is followed by one space, so tags "a" and "b" give "a b " with a trailing space. A
     * null entry in the list throws NullPointerException.
     */
    public String getTagNames() {
        String tagNames = "";
        if ( tags != null ) {
            for ( Tag tag : (ArrayList<Tag>) tags ) {
                tagNames +=  tag.getName() + " ";
            }
            return tagNames;
        }
        return "";
    }

    public void setCanViewFemales( Boolean canViewFemales )
    {
        this.canViewFemales = canViewFemales;
    }

    public void setLongitude( Double longitude )
    {
        this.longitude = longitude;
    }

    public void setEmail( String email )
    {
        this.email = email;
    }

    /**
     * Each array element must be an object with an integer "tag_id". An unknown id adds null, and
     * entries beyond the third are dropped without notice because the context is null.
     */
    public void loadSecondaryTags( JSONObject object ) throws JSONException {
        if ( object.has( "tags_secondary" ) && !object.isNull( "tags_secondary" ) ) {
            JSONArray tagIds = object.getJSONArray("tags_secondary");
            for (int i = 0; i < tagIds.length(); i++) {
                this.addTag(Tag.findById(tagIds.getJSONObject(i).getInt("tag_id" )), null);
            }
        }
    }

    public void setAdmin( boolean admin )
    {
        this.admin = admin;
    }

    /**
     * Tag does not override equals, so this compares by identity. It only finds tags that are the
     * same registry instances returned by findById.
     */
    public boolean hasTag( Tag tag ) {
        return tags != null && tags.contains( tag );
    }

    /**
     * 0 stands for "no primary tag" in this result.
     */
    public int getPrimaryTagId() {
        return primaryTag != null ? primaryTag.getId() : 0;
    }

    /**
     * Removes only the first occurrence, matched by identity as in hasTag.
     */
    public void removeTag( Tag tag ) {
        if ( tags != null && tags.size() > 0 )
            tags.remove( tag );
    }

    public void setCanViewContacts( Boolean canViewContacts )
    {
        this.canViewContacts = canViewContacts;
    }

    public void setLastName( String lastName )
    {
        this.lastName = lastName;
    }

    public void setAdminMode( boolean adminMode )
    {
        this.adminMode = adminMode;
    }

    public double getDistance()
    {
        return distance;
    }

    public void setVisibleToMales( Boolean visibleToMales )
    {
        this.visibleToMales = visibleToMales;
    }

    public void setFirstName( String firstName )
    {
        this.firstName = firstName;
    }

    public void setMale( boolean male )
    {
        this.male = male;
    }

    public boolean isMobileConfirmed()
    {
        return mobileConfirmed;
    }

    public void setVisibleToFemales( Boolean visibleToFemales )
    {
        this.visibleToFemales = visibleToFemales;
    }

    public void setSocialId( String socialId )
    {
        this.socialId = socialId;
    }

    public String getImage()
    {
        return image;
    }

    public void setVisibleToContacts( Boolean visibleToContacts )
    {
        this.visibleToContacts = visibleToContacts;
    }

    public void setMobile( String mobile )
    {
        this.mobile = mobile;
    }

    public boolean isAdmin()
    {
        return admin;
    }

    public void setMobileCountryCode( String mobileCountryCode )
    {
        this.mobileCountryCode = mobileCountryCode;
    }

    public boolean isAdminMode()
    {
        return adminMode;
    }

    public void setPassword( String password )
    {
        this.password = password;
    }

    public String getEmail()
    {
        return email;
    }

    public long getBirthDate()
    {
        return birthDate;
    }

    public String getLastName()
    {
        return lastName;
    }

    public String getFirstName()
    {
        return firstName;
    }

    public String getSocialId()
    {
        return socialId;
    }

    public Bitmap getPhoto()
    {
        return photo;
    }

    public boolean isMale()
    {
        return male;
    }

    public String getMobile()
    {
        return mobile;
    }

    public Double getLatitude()
    {
        return latitude;
    }

    public Double getLongitude()
    {
        return longitude;
    }

    private String email;
    private String lastName;
    private String firstName;
    private String socialId;
    private Bitmap photo;
    private String mobileCountryCode;
    private String password;
    private String image;
    private String mobile;
    private long birthDate;
    /**
     * Boxed, so getLatitude and getLongitude return null until the setters run.
     */
    private Double latitude;
    private Double longitude;

    /**
     * The setters for these six flags take Boolean but store primitives, so passing null to any of
     * them throws NullPointerException on unboxing.
     */
    private boolean canViewMales = false;
    private boolean canViewFemales = false;
    private boolean canViewContacts = false;
    private boolean visibleToMales = false;
    private boolean visibleToFemales = false;
    private boolean visibleToContacts = false;
    private boolean male;
    private boolean adminMode;
    private boolean deleted = false;
    private boolean admin = false;

    /**
     * Each of these getters boxes a primitive field, so it never returns null.
     */
    public Boolean isVisibleToMales()
    {
        return visibleToMales;
    }

    public Boolean isVisibleToFemales()
    {
        return visibleToFemales;
    }

    public Boolean isVisibleToContacts()
    {
        return visibleToContacts;
    }

    public Boolean canViewMales()
    {
        return canViewMales;
    }

    public Boolean canViewFemales()
    {
        return canViewFemales;
    }

    public Boolean canViewContacts()
    {
        return canViewContacts;
    }

    private boolean mobileConfirmed = false;

    public String getMobileCountryCode()
    {
        return mobileCountryCode;
    }

    public String getPassword()
    {
        return password;
    }

    /**
     * Two listings are equal when userId and email match, with null emails matching each other.
     * All other fields are ignored. Because removeAll uses this, ListFilter removes every listing
     * equal to a flagged one.
     */
    @Override
    public boolean equals( Object obj )
    {
        boolean retVal = false;

        if ( this == obj )
            retVal = true;
        else if ( obj == null )
            retVal = false;
        else if ( getClass() != obj.getClass() )
            retVal = false;
        else
        {
            // userId must match first. Email then decides, and one null email against a non-null
            // one gives false because retVal keeps its initial value.
            Listing other = (Listing)obj;
            if ( userId != other.userId )
                retVal = false;
            else if ( email == null )
            {
                if ( other.email == null )
                    retVal = true;
            }
            else if ( email.equals( other.email ) )
                retVal = true;
        }
        return retVal;
    }

    @Override
    public int hashCode()
    {
        // For userId 5 and a null email: 31 * 1 + 5 = 36, then 36 * 31 + 0 = 1116. Listings that
        // are equal share both fields and so share the hash.
        final int prime = 31;
        int result = 1;
        result = prime * result + userId;
        result = prime * result + (email == null ? 0 : email.hashCode());
        return result;
    }
}
