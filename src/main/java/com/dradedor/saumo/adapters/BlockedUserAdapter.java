/*
 * Binds a list of Listing users to rows that show a bordered round picture and a button. The
 * constructor loads the contact numbers once. getView reuses a recycled row through the holder
 * kept in its tag. It then picks the border colour from gender, a contact-number match and admin
 * mode, shows the listing's stored photo or has the image loader fetch it, and sets the button
 * text when the hosting BlockedUsers activity is in chat mode.
 */
package com.dradedor.saumo.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;

import com.dradedor.saumo.R;
import com.dradedor.saumo.activities.BlockedUsers;
import com.dradedor.saumo.image.ImageLoader;
import com.dradedor.saumo.model.Listing;
import com.dradedor.saumo.network.AppState;
import com.dradedor.saumo.network.ContactNumbers;
import com.dradedor.saumo.views.CircleImageView;

import java.util.ArrayList;

public class BlockedUserAdapter extends ArrayAdapter {
    /**
     * getView overwrites this on every call, so it holds only the listing bound most recently.
     */
    private Listing currentUser;
	// Fields
	private int layoutResId;
	public ArrayList users = null;
	private Context context = null;

    private ArrayList blockedIds;

	public BlockedUserAdapter(Context context, int layoutResourceId,
			ArrayList users) {
		super(context, layoutResourceId, users);
		this.layoutResId = layoutResourceId;
		this.context = context;
		this.users = users;
        // The context must be an Activity or this cast throws ClassCastException; blockedIds feeds
        // the green-border check in getView.
        blockedIds = ContactNumbers.getContactNumbers((Activity) context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		BlockedUserViewHolder holder = null;
		// A null convertView means there is no row to recycle, so the layout is inflated, its
		// views are looked up once and the holder is kept in the tag; otherwise the cached holder
		// is reused.
		if (row == null) {
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResId, parent, false);
			holder = new BlockedUserViewHolder();
			holder.picture = (CircleImageView) row.findViewById(R.id.pictureCoin);
            holder.blockButton = (Button) row.findViewById(R.id.blockButton);
			row.setTag(holder);
		} else {
			holder = (BlockedUserViewHolder) row.getTag();
		}
			currentUser = (Listing) users.get(position);

        // Border colours are applied in order and the last match wins: the male or other colour
        // first, then canViewContacts, then admin mode.
        if(currentUser.isMale())
        {
            holder.picture.setBorderColor(context.getResources().getColor(R.color.bleu_border));
        }else
        {
            holder.picture.setBorderColor(context.getResources().getColor(R.color.rose_border));

        }
        if(blockedIds.contains(currentUser.getNormalizedPhone()) && AppState.getInstance().currentListing.canViewContacts())
        {
            holder.picture.setBorderColor(context.getResources().getColor(R.color.vert_border));
        }
        if(currentUser.isAdminMode())
        {
            holder.picture.setBorderColor(context.getResources().getColor(R.color.jaune_admin));
        }
        // A photo already held by the listing is used; otherwise the image loader fetches
        // server_url plus the upload path plus getImage().
        if(currentUser.getPhoto() != null ) {
            holder.picture.setImageBitmap(currentUser.getPhoto());
        }
        else
        {
            ImageLoader.getInstance(currentUser, context).displayImage(
                    context.getString(R.string.server_url) + "web/uploads/img/" + currentUser.getImage(),
                    holder.picture, true);
        }
            // This cast requires the context to be a BlockedUsers activity. When chatMode is false
            // the button keeps whatever text the layout or an earlier bind gave it.
            if(((BlockedUsers) context).chatMode)
            {
                holder.blockButton.setText(R.string.block);
            }


		return row;
	}

}
