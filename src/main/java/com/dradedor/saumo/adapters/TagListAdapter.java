/*
 * Draws each tag's name and whether the current listing has chosen it, read fresh from AppState on
 * every bind. showChecks switches between primary-tag mode and secondary-tag mode; the check
 * mark's visibility is then the state other code reads back.
 */
package com.dradedor.saumo.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dradedor.saumo.R;
import com.dradedor.saumo.model.Tag;
import com.dradedor.saumo.network.AppState;

import java.util.ArrayList;

/**
 * Tag rows in list order, each with a check mark on the current listing's chosen tags. The click
 * listeners read the mark's visibility (GONE or not) as the tag's state.
 */
public class TagListAdapter extends ArrayAdapter {

    /**
     * The same list the superclass holds, read by position in getView.
     */
    private final ArrayList tags;
    private final int layoutResId;
    private final Context context;
    /**
     * true: the mark is on the primary tag. false: it is on each secondary tag.
     */
    private boolean showChecks = true;

    /**
     * A layoutResourceId of 0 uses the tag_item row.
     */
    public TagListAdapter(Context context, int layoutResourceId, ArrayList tags) {
        super(context, layoutResourceId, tags);
        // Example: 0 inflates tag_item, any other id inflates that layout.
        this.layoutResId = layoutResourceId != 0 ? layoutResourceId : R.layout.tag_item;
        this.context = context;
        this.tags = tags;
    }

    /**
     * Does not notify, so callers must call notifyDataSetChanged for rows to change.
     */
    public void setShowChecks(boolean showChecks) {
        this.showChecks = showChecks;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            // The context must be an Activity for this cast.
            row = ((Activity) context).getLayoutInflater().inflate(layoutResId, parent, false);
        }

        Tag tag = (Tag) tags.get(position);
        ((TextView) row.findViewById(R.id.tagName)).setText(tag.getName());

        boolean chosen;
        if (showChecks) {
            // Identity check: a different Tag object with equal contents is not marked.
            // currentListing must be non-null here and below.
            chosen = AppState.getInstance().currentListing.getPrimaryTag() == tag;
        } else {
            chosen = AppState.getInstance().currentListing.hasTag(tag);
        }
        // Both states are written so a recycled row drops its old mark.
        row.findViewById(R.id.imageView_check).setVisibility(chosen ? View.VISIBLE : View.GONE);

        return row;
    }

}
