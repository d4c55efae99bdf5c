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
    public int getTypeId() {
        return typeId;
    }

    public Tag getPrimaryTag() {
        return primaryTag;
    }

    public ArrayList getTags() {
        return tags;
    }

    /**
     * Builds the key compared against ContactNumbers entries. It strips one leading "0" before
     * removing spaces and every "+33". For example, "06 12 34 56 78" gives "612345678", and so
     * does "+33 6 12 34 56 78".
     */
    public String getNormalizedPhone() {
        String phoneNumber = price;
        if (price.startsWith("0"))
            phoneNumber = phoneNumber.substring(1);
        phoneNumber = phoneNumber.replaceAll(" ", "");
        phoneNumber = phoneNumber.replaceAll("\\+33", "");
        return phoneNumber;
    }

    private Tag primaryTag;
    private ArrayList tags;
    private double distance;

    public void setDistance( double distance )
    {
        this.distance = distance;
    }

    public void setTypeId( int typeId )
    {
        this.typeId = typeId;
    }

    public void setTimestamp( long timestamp )
    {
        this.timestamp = timestamp;
    }

    public void setPhoto( Bitmap photo )
    {
        this.photo = photo;
    }

    public void setPrimaryTag( Tag primaryTag ) {
        this.primaryTag = primaryTag;
        // Logging the name means a null tag throws NullPointerException here.
        Log.v( TAG, this.primaryTag.getName() );
    }

    private final String TAG = Listing.class.getSimpleName();

    /**
     * Tags are capped at 3, and a fourth is dropped. The toast is shown only when a context is
     * given. Duplicates and null tags are not rejected.
     */
    public void addTag( Tag tag, Context context ) {
        if ( this.tags == null )
            this.tags = new ArrayList();
        if ( this.tags.size() < 3 )
            this.tags.add( tag );
        else if ( context != null )
            Toast.makeText( context, "Vous avez déjà sélectionné 3 tags.", Toast.LENGTH_SHORT ).show();
    }
    private int typeId;

    /**
     * Boolean setters unbox into primitive fields, so passing null throws NullPointerException.
     */
    public void setFavorite( Boolean favorite )
    {
        this.favorite = favorite;
    }

    public void setLatitude( Double latitude )
    {
        this.latitude = latitude;
    }

    public void setDateText( String dateText )
    {
        this.dateText = dateText;
    }

    /**
     * A missing or JSON-null "tag_primary" leaves the current primary tag unchanged. An id absent
     * from Tag.allTags sets it to null.
     */
    public void loadPrimaryTag( JSONObject object ) throws JSONException {
        if ( object.has ( "tag_primary" ) && !object.isNull( "tag_primary" ) )
        {
            JSONObject primaryTag = object.getJSONObject("tag_primary");
            // Add primary tag
            this.primaryTag = Tag.findById( primaryTag.getInt( "tag_id" ) );
        }
    }

    public void setVisible( boolean visible )
    {
        this.visible = visible;
    }

    /**
     * Each name is followed by a space, so the tags "a" and "b" give "a b " with a trailing space.
     * With no tags the result is "".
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

    public void setHidden( Boolean hidden )
    {
        this.hidden = hidden;
    }

    public void setLongitude( Double longitude )
    {
        this.longitude = longitude;
    }

    public void setTitle( String title )
    {
        this.title = title;
    }

    /**
     * Entries are appended to any existing tags through addTag with no context. Entries past the
     * third are dropped silently, and unknown ids add null.
     */
    public void loadSecondaryTags( JSONObject object ) throws JSONException {
        if ( object.has( "tags_secondary" ) && !object.isNull( "tags_secondary" ) ) {
            JSONArray tagIds = object.getJSONArray("tags_secondary");
            for (int i = 0; i < tagIds.length(); i++) {
                this.addTag(Tag.findById(tagIds.getJSONObject(i).getInt("tag_id" )), null);
            }
        }
    }

    public void setSecondary( boolean secondary )
    {
        this.secondary = secondary;
    }

    /**
     * Tag does not override equals, so contains and remove match by reference.
     */
    public boolean hasTag( Tag tag ) {
        return tags != null && tags.contains( tag );
    }

    public int getPrimaryTagId() {
        // 0 stands for "no primary tag".
        return primaryTag != null ? primaryTag.getId() : 0;
    }

    public void removeTag( Tag tag ) {
        if ( tags != null && tags.size() > 0 )
            tags.remove( tag );
    }

    public void setBlocked( Boolean blocked )
    {
        this.blocked = blocked;
    }

    public void setSubtitle( String subtitle )
    {
        this.subtitle = subtitle;
    }

    public void setRemote( boolean remote )
    {
        this.remote = remote;
    }

    public double getDistance()
    {
        return distance;
    }

    public void setPinned( Boolean pinned )
    {
        this.pinned = pinned;
    }

    public void setCity( String city )
    {
        this.city = city;
    }

    public void setUrgent( boolean urgent )
    {
        this.urgent = urgent;
    }

    public boolean isVisible()
    {
        return visible;
    }

    public void setRead( Boolean read )
    {
        this.read = read;
    }

    public void setPhone( String phone )
    {
        this.phone = phone;
    }

    public String getDateText()
    {
        return dateText;
    }

    public void setSponsored( Boolean sponsored )
    {
        this.sponsored = sponsored;
    }

    public void setPrice( String price )
    {
        this.price = price;
    }

    public boolean isSecondary()
    {
        return secondary;
    }

    public void setAddress( String address )
    {
        this.address = address;
    }

    public boolean isRemote()
    {
        return remote;
    }

    public void setDescription( String description )
    {
        this.description = description;
    }

    public String getTitle()
    {
        return title;
    }

    public long getTimestamp()
    {
        return timestamp;
    }

    public String getSubtitle()
    {
        return subtitle;
    }

    public String getCity()
    {
        return city;
    }

    public String getPhone()
    {
        return phone;
    }

    public Bitmap getPhoto()
    {
        return photo;
    }

    public boolean isUrgent()
    {
        return urgent;
    }

    public String getPrice()
    {
        return price;
    }

    public Double getLatitude()
    {
        return latitude;
    }

    public Double getLongitude()
    {
        return longitude;
    }

    private String title;
    private String subtitle;
    private String city;
    private String phone;
    private Bitmap photo;
    private String address;
    private String description;
    private String dateText;
    private String price;
    private long timestamp;
    private Double latitude;
    private Double longitude;

    private boolean favorite = false;
    private boolean hidden = false;
    private boolean blocked = false;
    private boolean pinned = false;
    private boolean read = false;
    private boolean sponsored = false;
    private boolean urgent;
    private boolean remote;
    private boolean deleted = false;
    private boolean secondary = false;

    public Boolean isPinned()
    {
        return pinned;
    }

    public Boolean isRead()
    {
        return read;
    }

    public Boolean isSponsored()
    {
        return sponsored;
    }

    public Boolean isFavorite()
    {
        return favorite;
    }

    public Boolean isHidden()
    {
        return hidden;
    }

    public Boolean isBlocked()
    {
        return blocked;
    }

    private boolean visible = false;

    public String getAddress()
    {
        return address;
    }

    public String getDescription()
    {
        return description;
    }

    /**
     * Two listings are equal when typeId and title match, with null titles matching each other.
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
            Listing other = (Listing)obj;
            if ( typeId != other.typeId )
                retVal = false;
            else if ( title == null )
            {
                if ( other.title == null )
                    retVal = true;
            }
            else if ( title.equals( other.title ) )
                retVal = true;
        }
        return retVal;
    }

    /**
     * Uses the same two fields as equals, so equal listings hash alike.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + typeId;
        result = prime * result + (title == null ? 0 : title.hashCode());
        return result;
    }
}
