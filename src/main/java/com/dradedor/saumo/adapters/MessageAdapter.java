/*
 * Renders one row per message through two layouts chosen by direction, recycling rows via
 * MessageViewHolder tags. Date text is rebuilt from seconds on every bind, and incoming rows also
 * get a sender picture, from the Listing's cached bitmap or loaded by ImageLoader from the server.
 * The activity supplies inflater, resources and strings.
 */
package com.dradedor.saumo.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradedor.saumo.R;
import com.dradedor.saumo.activities.ChatActivity;
import com.dradedor.saumo.image.ImageLoader;
import com.dradedor.saumo.model.Direction;
import com.dradedor.saumo.model.Listing;
import com.dradedor.saumo.model.UserProfile;
import com.dradedor.saumo.views.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The chat's messages: incoming ones on the left with the sender's picture, outgoing ones on the
 * right. ChatActivity replaces items with each poll's snapshot and then notifies.
 */
public class MessageAdapter extends BaseAdapter {

    /**
     * Public so ChatActivity can swap in a new snapshot; the adapter never copies it.
     */
    public ArrayList<UserProfile> items = new ArrayList<UserProfile>();
    private final ChatActivity activity;
    // Creation dates come from the server in seconds.
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("dd/MM HH:mm", Locale.FRANCE);

    /**
     * The activity is read on every bind, for the inflater, the colours and the server URL.
     */
    public MessageAdapter(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not follow a message when a new snapshot reorders the
        // list.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two types keep incoming and outgoing rows in separate recycling pools.
        return 2;
    }

    /**
     * The direction's code: 0 incoming, 1 outgoing.
     */
    @Override
    public int getItemViewType(int position) {
        // Must stay below getViewTypeCount(), so the recycler hands back only rows inflated for
        // the same direction.
        return items.get(position).getStatus().getCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserProfile message = items.get(position);
        // Identity check on the Direction constant; any other status is treated as incoming.
        boolean outgoing = message.getStatus() == Direction.DIRECTION_OUTGOING;
        View row = convertView;
        MessageViewHolder holder;
        // Thanks to the view types, a recycled row always has the layout matching this message's
        // direction.
        if (row == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            row = inflater.inflate(outgoing ? R.layout.message_outgoing : R.layout.message_incoming, parent, false);
            holder = new MessageViewHolder();
            holder.messageText = (TextView) row.findViewById(R.id.messageText);
            holder.dateText = (TextView) row.findViewById(R.id.messageDate);
            holder.avatar = (CircleImageView) row.findViewById(R.id.messageAvatar);
            holder.root = (RelativeLayout) row.findViewById(R.id.messageRoot);
            // The tag carries the holder so later binds skip findViewById.
            row.setTag(holder);
        } else {
            holder = (MessageViewHolder) row.getTag();
        }

        // Text is set on every bind because recycled rows still show their previous message.
        holder.messageText.setText(message.getLabel());
        // A message typed here has no creation date until the next poll brings it back.
        if (message.getCreatedAt() > 0) {
            // The 1000L keeps the multiply in long: 90 seconds become 90000 ms.
            holder.dateText.setText(timeFormat.format(new Date(message.getCreatedAt() * 1000L)));
        } else {
            // Cleared so a recycled row does not keep the previous message's date.
            holder.dateText.setText("");
        }

        // Incoming rows show the sender, bordered as in the conversation strip (blue or pink,
        // yellow for an active admin). A sender who is no longer a participant gets no picture.
        if (!outgoing) {
            // Outgoing rows skip this block and leave the avatar as the layout has it.
            Listing sender = message.getUser();
            if (sender != null) {
                holder.avatar.setVisibility(View.VISIBLE);
                if (sender.isMale()) {
                    holder.avatar.setBorderColor(activity.getResources().getColor(R.color.bleu_border));
                } else {
                    holder.avatar.setBorderColor(activity.getResources().getColor(R.color.rose_border));
                }
                if (sender.isAdminMode()) {
                    holder.avatar.setBorderColor(activity.getResources().getColor(R.color.jaune_admin));
                }
                // A bitmap already cached on the Listing is used directly, without a download.
                if (sender.getPhoto() != null) {
                    holder.avatar.setImageBitmap(sender.getPhoto());
                } else {
                    // The placeholder goes in first so a recycled row never shows the previous
                    // sender while the real picture loads.
                    holder.avatar.setImageResource(sender.isMale() ? R.drawable.default_homme : R.drawable.default_femme);
                    // URL is server_url, then web/uploads/img/, then the image name held by the
                    // listing.
                    ImageLoader.getInstance(sender, activity).displayImage(
                            activity.getString(R.string.server_url) + "web/uploads/img/" + sender.getImage(),
                            holder.avatar, true);
                }
            } else {
                // INVISIBLE, not GONE, keeps the avatar's space so text lines up with rows that
                // have a picture.
                holder.avatar.setVisibility(View.INVISIBLE);
            }
        }

        return row;
    }

}
