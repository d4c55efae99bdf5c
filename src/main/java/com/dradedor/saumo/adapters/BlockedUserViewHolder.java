/*
 * Holds one row's picture and button so recycled rows skip lookups.
 */
package com.dradedor.saumo.adapters;

import android.widget.Button;

import com.dradedor.saumo.views.CircleImageView;

class BlockedUserViewHolder {
	CircleImageView picture;
    Button blockButton;
}
