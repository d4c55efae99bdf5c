/*
 * Item-click handler for the primary-tag list. It stores the clicked tag as the listing's primary
 * tag, shows the check mark on that row and asks the adapter to redraw.
 */
package com.dradedor.saumo.activities;

import android.view.View;
import android.widget.AdapterView;

import com.dradedor.saumo.R;
import com.dradedor.saumo.model.Tag;
import com.dradedor.saumo.network.AppState;

class TagPrincipalClickListener implements AdapterView.OnItemClickListener {
    final TagPrincipalActivity tagActivity;

    TagPrincipalClickListener(TagPrincipalActivity tagActivity) {
        this.tagActivity = tagActivity;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes Tag.allTags directly, so the adapter must list tags in the same order
        // as allTags.
        AppState.getInstance().currentListing.setPrimaryTag((Tag) Tag.allTags.get(position));
        (view.findViewById(R.id.imageView_check)).setVisibility(View.VISIBLE);
        tagActivity.adapter.notifyDataSetChanged();
    }
}
