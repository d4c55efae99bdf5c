/*
 * Binds one circular picture per participant. Each bind sets a gender placeholder and border, may
 * override the colour for device contacts and admins, then shows the cached bitmap or asks
 * ImageLoader for the server picture. Contact numbers are captured once at construction, so
 * numbers added later count only for a new adapter.
 */
package com.dradedor.saumo.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.dradedor.saumo.R;
import com.dradedor.saumo.image.ImageLoader;
import com.dradedor.saumo.model.Listing;
import com.dradedor.saumo.network.AppState;
import com.dradedor.saumo.network.ContactNumbers;
import com.dradedor.saumo.views.CircleImageView;

import java.util.ArrayList;

/**
 * The chat's participants, one picture each. The context must be an Activity. ChatActivity may
 * point items at another list, so the rows are read from items, not from the list given to the
 * constructor.
 */
public class UserAdapter extends ArrayAdapter {

    /**
     * Public and read on every call, so after ChatActivity swaps it only notifyDataSetChanged is
     * needed.
     */
    public ArrayList items;
    private final int layoutResId;
    private final Context context;
    /**
     * Contact numbers are read once here and used to pick the contact border colour.
     */
    private final ArrayList myIds;

    public UserAdapter(Context context, int layoutResourceId, ArrayList items) {
        super(context, layoutResourceId, items);
        // No default layout here, so a real resource id must be given.
        this.layoutResId = layoutResourceId;
        this.context = context;
        this.items = items;
        // The context cast makes construction fail for a non-Activity context.
        myIds = ContactNumbers.getContactNumbers((Activity) context);
    }

    @Override
    public int getCount() {
        // Overridden so the count follows items rather than the list the superclass holds.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        MessageViewHolder holder;
        if (row == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResId, parent, false);
            holder = new MessageViewHolder();
            holder.avatar = (CircleImageView) row.findViewById(R.id.conversationImage);
            // Only avatar is filled; the other holder fields stay null.
            row.setTag(holder);
        } else {
            holder = (MessageViewHolder) row.getTag();
        }

        // Every item must be a Listing.
        Listing participant = (Listing) items.get(position);

        // Border colours apply in order and the last match wins: blue or pink, then green for a
        // device contact while the contact filter is on, then yellow for an active admin.
        if (participant.isMale()) {
            // The placeholder is set on every bind, so a recycled row loses its previous picture
            // before the real one arrives.
            holder.avatar.setImageResource(R.drawable.default_homme);
            holder.avatar.setBorderColor(context.getResources().getColor(R.color.bleu_border));
        } else {
            holder.avatar.setImageResource(R.drawable.default_femme);
            holder.avatar.setBorderColor(context.getResources().getColor(R.color.rose_border));
        }
        // Example: a female admin in the contacts with the filter on goes pink, then green, then
        // yellow, ending yellow.
        if (myIds.contains(participant.getNormalizedPhone()) && AppState.getInstance().currentListing.canViewContacts()) {
            holder.avatar.setBorderColor(context.getResources().getColor(R.color.vert_border));
        }
        if (participant.isAdminMode()) {
            holder.avatar.setBorderColor(context.getResources().getColor(R.color.jaune_admin));
        }

        if (participant.getPhoto() != null) {
            holder.avatar.setImageBitmap(participant.getPhoto());
        } else {
            // The placeholder stays until ImageLoader delivers the server picture.
            ImageLoader.getInstance(participant, context).displayImage(
                    context.getString(R.string.server_url) + "web/uploads/img/" + participant.getImage(),
                    holder.avatar, true);
        }

        return row;
    }

}
