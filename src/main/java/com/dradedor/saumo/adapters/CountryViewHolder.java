/*
 * Keeps a country row's name, code and tick views for reuse.
 */
package com.dradedor.saumo.adapters;

import android.widget.ImageView;
import android.widget.TextView;

class CountryViewHolder {
	TextView countryName;
	TextView code;
    ImageView tick;
}
