/*
 * Looks up a Country constant by display name or by dial code, scanning Country.values() in
 * declaration order, so the first match wins.
 */
package com.dradedor.saumo.network;

import com.dradedor.saumo.model.Country;

import java.util.Arrays;
import java.util.List;

public class CountryLookup
{
    /**
     * Compares against toString(), not the constant name, and returns null when nothing matches.
     */
    public static Country fromName( String name )
    {
        Country country = null;
        List allCountries = allCountries();
        for ( int i = 0; i < allCountries.size(); i++ )
        {
            country = (Country)allCountries.get( i );
            if ( country.toString().equals( name ) )
                break;
            country = null;
        }
        return country; 
    }
    
    private static List allCountries()
    {
        return Arrays.asList( Country.values() );
    }

    /**
     * Compares the dial code minus its first character, so a dial code "+44" matches code "44".
     * When nothing matches, the last failed step leaves Country.FR.
     */
    public static Country fromCode( String code )
    {
        Country country = null;
        List allCountries = allCountries();
        for ( int i = 0; i < allCountries.size(); i++ )
        {
            country = (Country)allCountries.get( i );
            if ( country.getDialCode().substring( 1 ).equals( code ) )
                break;
            country = Country.FR;
        }
        return country;
    }
    
}
