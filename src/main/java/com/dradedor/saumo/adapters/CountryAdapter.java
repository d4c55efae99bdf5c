/*
 * Binds Country items to rows with a name, a dial code and a tick, reusing recycled rows through a
 * CountryViewHolder kept in the row tag. The tick is shown only on the row whose dial code, minus
 * its first character, equals the current listing's mobile country code.
 */
package com.dradedor.saumo.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradedor.saumo.R;
import com.dradedor.saumo.model.Country;
import com.dradedor.saumo.network.AppState;

import java.util.ArrayList;

public class CountryAdapter extends ArrayAdapter {

    /**
     * Overwritten on each getView call, so it holds only the country bound last.
     */
    private Country currentCountry;
	// Fields
	private int layoutResId;
	private ArrayList countries = null;
	private Context context = null;

	public CountryAdapter(Context context, int layoutResourceId,
			ArrayList countries) {
		super(context, layoutResourceId, countries);
		this.layoutResId = layoutResourceId;
		this.context = context;
		this.countries = countries;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
        CountryViewHolder holder;
		if (row == null) {
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResId, parent, false);
            holder = new CountryViewHolder();
            holder.countryName = (TextView) row.findViewById(R.id.country);
            holder.code = (TextView) row.findViewById(R.id.code);
            holder.tick = (ImageView) row.findViewById(R.id.tick);
            row.setTag(holder);
		} else {
            holder = (CountryViewHolder) row.getTag();
		}

			currentCountry = (Country) countries.get(position);
		holder.countryName.setText(currentCountry.getCountryName());
		holder.code.setText(currentCountry.getDialCode());

        // With a null mobile country code the tick's visibility is not touched, so a recycled row
        // keeps what its previous bind set. The dial code must be at least one character long,
        // since substring(1) throws on an empty string.
        if(AppState.getInstance().currentListing.getMobileCountryCode()!= null)
        {
            // The dial code loses its first character before the comparison, so a dial code "+33"
            // matches a mobileCountryCode "33".
            if(AppState.getInstance().currentListing.getMobileCountryCode().equals(currentCountry.getDialCode().substring(1))){
                holder.tick.setVisibility(View.VISIBLE);
            }else{
                holder.tick.setVisibility(View.GONE);
            }
        }


           return row;
	}
}
