/*
 * Item-click handler for the secondary-tag list. It uses the row's check-mark visibility as the
 * current state, adds or removes the matching tag on the listing, and then redraws the list.
 */
package com.dradedor.saumo.activities;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.dradedor.saumo.R;
import com.dradedor.saumo.model.Tag;
import com.dradedor.saumo.network.AppState;

class TagSecondaryClickListener implements AdapterView.OnItemClickListener {
    final TagSecondaryActivity tagActivity;
    private final Activity activity;

    TagSecondaryClickListener(TagSecondaryActivity tagActivity, Activity activity) {
        this.tagActivity = tagActivity;
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int visibility = (view.findViewById(R.id.imageView_check)).getVisibility();
        // Only GONE counts as unselected; VISIBLE or INVISIBLE leads to removal.
        if (visibility == View.GONE) {
            // Like the primary list, position is taken as an index into Tag.allTags.
            AppState.getInstance().currentListing.addTag((Tag) Tag.allTags.get(position), activity);
        } else {
            AppState.getInstance().currentListing.removeTag((Tag) Tag.allTags.get(position));
        }
        tagActivity.adapter.notifyDataSetChanged();
	}
}
