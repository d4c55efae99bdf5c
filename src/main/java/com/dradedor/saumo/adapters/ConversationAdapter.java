/*
 * Shows a list of Contact conversations. Each row gives the participant count, a numeric badge and
 * up to three round avatars of the filtered participants. getView recycles rows through a
 * MessageViewHolder kept in the row tag and dims rows while AppState reports loading. For each
 * shown participant it sets a placeholder bitmap and border colour, then puts on the listing's
 * photo or starts the image loader. Row touches go to a ConversationTouchListener, which reads and
 * writes lastClickTime and confirming on this adapter, and its delete listener calls
 * deleteConversation. Clicks go to an OpenChatListener given the row position.
 */
package com.dradedor.saumo.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradedor.saumo.R;
import com.dradedor.saumo.image.ImageLoader;
import com.dradedor.saumo.model.Contact;
import com.dradedor.saumo.model.Listing;
import com.dradedor.saumo.network.AppState;
import com.dradedor.saumo.network.ContactNumbers;
import com.dradedor.saumo.views.CircleImageView;

import java.util.ArrayList;

public class ConversationAdapter extends ArrayAdapter {
    /**
     * Each getView call sets this, so it holds the conversation bound last.
     */
    Contact currentConversation;
    /**
     * Contact numbers loaded once in the constructor. A participant whose normalized phone is in
     * this list gets the green border when the current listing canViewContacts.
     */
    private ArrayList myIds;

    /**
     * This is the same list handed to ArrayAdapter's constructor, so the in-place changes made by
     * updateConversations are what the base adapter counts and returns.
     */
    private ArrayList conversations = null;
	private int layoutResId;
	Context context;

    /**
     * Time of the last ACTION_DOWN on any row, in milliseconds, written by
     * ConversationTouchListener. It starts at 0 and is shared by all rows, so quick taps on two
     * different rows also count as a double tap.
     */
    long lastClickTime;
    /**
     * The touch listener sets this true when a double tap opens the confirm dialog and false on a
     * single tap.
     */
    boolean confirming = false;

    public ConversationAdapter(Context context, int layoutResourceId,
			ArrayList conversations) {
		super(context, layoutResourceId, conversations);
		this.layoutResId = layoutResourceId;
		this.context = context;
		this.conversations = conversations;
        // The context must be an Activity or this cast throws; the numbers are read once, when the
        // adapter is built.
        myIds = ContactNumbers.getContactNumbers((Activity) context);

	}

    /**
     * Hands the conversation to an UpdateConversationTask bound to this adapter and starts it with
     * execute(); nothing is removed from the list in this method.
     */
    void deleteConversation(Contact contact){
        UpdateConversationTask task = new UpdateConversationTask(this, contact);
        task.execute();
    }

    /**
     * Starts an UpdateMemberTask built from this adapter, the conversation and the participant;
     * the method is final, so subclasses cannot replace it.
     */
    final void removeParticipant(Contact contact, Listing participant){
        UpdateMemberTask task = new UpdateMemberTask(this, contact, participant);

        task.execute();
    }

    /**
     * Replaces the contents in place rather than swapping the reference, so the base ArrayAdapter
     * sees the new items. Passing the adapter's own list empties it, because clear runs before
     * addAll. Example: rows A and B, then a list holding C, leaves one row, C.
     */
    public void updateConversations(ArrayList conversations) {
        this.conversations.clear();
        this.conversations.addAll(conversations);
        notifyDataSetChanged();
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		MessageViewHolder holder = null;
		// Inflating and looking up views happens only for a new row. A recycled row brings its
		// holder back from the tag, so every view set below has to be set again on each bind or it
		// keeps the last row's state.
		if (row == null) {
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResId, parent, false);
			holder = new MessageViewHolder();
			
			// The countParticipants view is held as dateText and countUnread as messageText; the
			// code below writes the participant count to dateText and the getPosition value to
			// messageText.
			holder.dateText = (TextView) row.findViewById(R.id.countParticipants);
			holder.messageText = (TextView) row.findViewById(R.id.countUnread);
			holder.avatar = (CircleImageView) row.findViewById(R.id.conversationImage);
            holder.avatarTwo = (CircleImageView) row.findViewById(R.id.conversationImage2);
            holder.avatarThree = (CircleImageView) row.findViewById(R.id.conversationImage3);
            holder.root = (RelativeLayout) row.findViewById(R.id.containerConversation);
			row.setTag(holder);
		} else {
			holder = (MessageViewHolder) row.getTag();
			
		}

        // The item is cast to Contact, so the list given to the constructor or to
        // updateConversations must hold only Contact objects.
        currentConversation = (Contact) conversations.get(position);



        // Indexed by participant position for the more-than-three loop, so pictures[i] shows
        // filtered participant i.
        CircleImageView pictures[] = {holder.avatar,holder.avatarTwo,holder.avatarThree};

        // While loading, only the row whose contact id matches contactStore is drawn fully opaque;
        // every other row is dimmed to half. Out of loading every row is drawn fully opaque.
        if (!AppState.getInstance().isLoading || AppState.getInstance().contactStore != null && AppState.getInstance().contactStore.getContactId() == currentConversation.getContactId()) {
            holder.dateText.setAlpha(1.0f);
            holder.messageText.setAlpha(1.0f);
            holder.avatar.setAlpha(1.0f);
            holder.avatarTwo.setAlpha(1.0f);
            holder.avatarThree.setAlpha(1.0f);

        } else {
            holder.dateText.setAlpha(0.5f);
            holder.messageText.setAlpha(0.5f);
            holder.avatar.setAlpha(0.5f);
            holder.avatarTwo.setAlpha(0.5f);
            holder.avatarThree.setAlpha(0.5f);

        }

        // Both extra avatars are hidden first, and the size branches below show only as many as
        // needed, which undoes visibility left by a recycled row. Example: a row reused from three
        // participants to one ends with only the first avatar visible.
        holder.avatarTwo.setVisibility(View.GONE);
        holder.avatarThree.setVisibility(View.GONE);


        // New listeners are set on every bind, since a recycled root would otherwise keep the
        // listeners of the conversation it showed before.
        holder.root.setOnTouchListener(new ConversationTouchListener(this, currentConversation));
        holder.root.setOnClickListener(new OpenChatListener(this, position));
        // Shows the number of filtered participants, not all contacts. Concatenating the empty
        // string turns the int into text, because setText(int) would treat it as a resource id.
        holder.dateText.setText(currentConversation.getFilteredContacts().size() + "");
		
		// getPosition() is shown as the badge count. A zero hides the badge with INVISIBLE, which,
		// unlike GONE, keeps its space in the layout.
		if(currentConversation.getPosition() == 0)
        {
			holder.messageText.setVisibility(View.INVISIBLE);
        }else			
        {
            holder.messageText.setVisibility(View.VISIBLE);
			holder.messageText.setText(currentConversation.getPosition() + "");
        }
				
		// Decoded on every bind. bFemme holds default_homme and bHomme holds default_femme; male
		// participants get bFemme.
		Bitmap bFemme = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_homme);
		Bitmap bHomme = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_femme);

        // Each branch sets a placeholder image and border, then replaces the image with the photo
        // or a loaded one. Border colours apply in order and the last match wins: male or other,
        // then canViewContacts, then admin mode. With zero participants no branch runs and the
        // first avatar is left untouched.
        if(currentConversation.getFilteredContacts().size() == 1){

            // Shown for the single participant; avatarTwo and avatarThree stay hidden from the
            // reset above.
            holder.avatar.setVisibility(View.VISIBLE);
            if(currentConversation.getFilteredContacts().get(0).isMale())
            {
                holder.avatar.setImageBitmap(bFemme);
                holder.avatar.setBorderColor(context.getResources().getColor(R.color.bleu_border));
            }else{
                holder.avatar.setImageBitmap(bHomme);
                holder.avatar.setBorderColor(context.getResources().getColor(R.color.rose_border));

            }

            // Green needs both the participant's normalized phone in myIds and canViewContacts on
            // the current listing; either one alone leaves the gender colour.
            if(myIds.contains(currentConversation.getFilteredContacts().get(0).getNormalizedPhone()) && AppState.getInstance().currentListing.canViewContacts())
            {
                holder.avatar.setBorderColor(context.getResources().getColor(R.color.vert_border));
            }

            if(currentConversation.getFilteredContacts().get(0).isAdminMode())
            {
                holder.avatar.setBorderColor(context.getResources().getColor(R.color.jaune_admin));
            }

            // A photo already on the listing is used directly; otherwise the loader fetches
            // server_url + "web/uploads/img/" + getImage().
            if(currentConversation.getFilteredContacts().get(0).getPhoto() != null )
            {
                // The listing's own bitmap replaces the placeholder at once, and the loader is not
                // called in this case.
                holder.avatar.setImageBitmap(currentConversation.getFilteredContacts().get(0).getPhoto());
            }
            else
            {
                ImageLoader.getInstance(currentConversation.getFilteredContacts().get(0), context).displayImage(
                        context.getString(R.string.server_url) + "web/uploads/img/" + currentConversation.getFilteredContacts().get(0).getImage(),
                        holder.avatar, true);
            }


        }


        // With two participants, the same steps as the single case run for index 0 into avatar and
        // index 1 into avatarTwo, and avatarThree stays hidden.
        if(currentConversation.getFilteredContacts().size() == 2){


            holder.avatar.setVisibility(View.VISIBLE);
            holder.avatarTwo.setVisibility(View.VISIBLE);

            if(currentConversation.getFilteredContacts().get(0).isMale())
            {
                holder.avatar.setImageBitmap(bFemme);
                holder.avatar.setBorderColor(context.getResources().getColor(R.color.bleu_border));
            }else{
                holder.avatar.setImageBitmap(bHomme);
                holder.avatar.setBorderColor(context.getResources().getColor(R.color.rose_border));

            }

            if(myIds.contains(currentConversation.getFilteredContacts().get(0).getNormalizedPhone()) && AppState.getInstance().currentListing.canViewContacts())
            {
                holder.avatar.setBorderColor(context.getResources().getColor(R.color.vert_border));
            }

            if(currentConversation.getFilteredContacts().get(0).isAdminMode())
            {
                holder.avatar.setBorderColor(context.getResources().getColor(R.color.jaune_admin));
            }
            if(currentConversation.getFilteredContacts().get(0).getPhoto() != null )
            {
                holder.avatar.setImageBitmap(currentConversation.getFilteredContacts().get(0).getPhoto());
            }
            else
            {
                ImageLoader.getInstance(currentConversation.getFilteredContacts().get(0), context).displayImage(
                        context.getString(R.string.server_url) + "web/uploads/img/" + currentConversation.getFilteredContacts().get(0).getImage(),
                        holder.avatar, true);
            }
            // The second participant goes through the same steps in the same order: placeholder
            // and gender border, then green, then admin yellow, then photo or loader.
            if(currentConversation.getFilteredContacts().get(1).isMale())
            {
                holder.avatarTwo.setImageBitmap(bFemme);
                holder.avatarTwo.setBorderColor(context.getResources().getColor(R.color.bleu_border));
            }else{
                holder.avatarTwo.setImageBitmap(bHomme);
                holder.avatarTwo.setBorderColor(context.getResources().getColor(R.color.rose_border));

            }

            if(myIds.contains(currentConversation.getFilteredContacts().get(1).getNormalizedPhone()) && AppState.getInstance().currentListing.canViewContacts())
            {
                holder.avatarTwo.setBorderColor(context.getResources().getColor(R.color.vert_border));
            }

            if(currentConversation.getFilteredContacts().get(1).isAdminMode())
            {
                holder.avatarTwo.setBorderColor(context.getResources().getColor(R.color.jaune_admin));
            }
            if(currentConversation.getFilteredContacts().get(1).getPhoto() != null )
            {
                holder.avatarTwo.setImageBitmap(currentConversation.getFilteredContacts().get(1).getPhoto());
            }
            else
            {
                ImageLoader.getInstance(currentConversation.getFilteredContacts().get(1), context).displayImage(
                        context.getString(R.string.server_url) + "web/uploads/img/" + currentConversation.getFilteredContacts().get(1).getImage(),
                        holder.avatarTwo, true);
            }


        }

        // Three participants fill all three avatars; index i goes to the i-th avatar with the same
        // placeholder, border and photo steps.
        if(currentConversation.getFilteredContacts().size() == 3){


            holder.avatar.setVisibility(View.VISIBLE);
            holder.avatarTwo.setVisibility(View.VISIBLE);
            holder.avatarThree.setVisibility(View.VISIBLE);



            if(currentConversation.getFilteredContacts().get(0).isMale())
            {
                holder.avatar.setImageBitmap(bFemme);
                holder.avatar.setBorderColor(context.getResources().getColor(R.color.bleu_border));
            }else{
                holder.avatar.setImageBitmap(bHomme);
                holder.avatar.setBorderColor(context.getResources().getColor(R.color.rose_border));

            }

            if(myIds.contains(currentConversation.getFilteredContacts().get(0).getNormalizedPhone()) && AppState.getInstance().currentListing.canViewContacts())
            {
                holder.avatar.setBorderColor(context.getResources().getColor(R.color.vert_border));
            }

            if(currentConversation.getFilteredContacts().get(0).isAdminMode())
            {
                holder.avatar.setBorderColor(context.getResources().getColor(R.color.jaune_admin));
            }
            if(currentConversation.getFilteredContacts().get(0).getPhoto() != null )
            {
                holder.avatar.setImageBitmap(currentConversation.getFilteredContacts().get(0).getPhoto());
            }
            else
            {
                ImageLoader.getInstance(currentConversation.getFilteredContacts().get(0), context).displayImage(
                        context.getString(R.string.server_url) + "web/uploads/img/" + currentConversation.getFilteredContacts().get(0).getImage(),
                        holder.avatar, true);
            }
            if(currentConversation.getFilteredContacts().get(1).isMale())
            {
                holder.avatarTwo.setImageBitmap(bFemme);
                holder.avatarTwo.setBorderColor(context.getResources().getColor(R.color.bleu_border));
            }else{
                holder.avatarTwo.setImageBitmap(bHomme);
                holder.avatarTwo.setBorderColor(context.getResources().getColor(R.color.rose_border));

            }

            if(myIds.contains(currentConversation.getFilteredContacts().get(1).getNormalizedPhone()) && AppState.getInstance().currentListing.canViewContacts())
            {
                holder.avatarTwo.setBorderColor(context.getResources().getColor(R.color.vert_border));
            }
            if(currentConversation.getFilteredContacts().get(1).isAdminMode())
            {
                holder.avatarTwo.setBorderColor(context.getResources().getColor(R.color.jaune_admin));
            }
            if(currentConversation.getFilteredContacts().get(1).getPhoto() != null )
            {
                holder.avatarTwo.setImageBitmap(currentConversation.getFilteredContacts().get(1).getPhoto());
            }
            else
            {
                ImageLoader.getInstance(currentConversation.getFilteredContacts().get(1), context).displayImage(
                        context.getString(R.string.server_url) + "web/uploads/img/" + currentConversation.getFilteredContacts().get(1).getImage(),
                        holder.avatarTwo, true);
            }
            if(currentConversation.getFilteredContacts().get(2).isMale())
            {
                holder.avatarThree.setImageBitmap(bFemme);
                holder.avatarThree.setBorderColor(context.getResources().getColor(R.color.bleu_border));
            }else{
                holder.avatarThree.setImageBitmap(bHomme);
                holder.avatarThree.setBorderColor(context.getResources().getColor(R.color.rose_border));

            }

            if(myIds.contains(currentConversation.getFilteredContacts().get(2).getNormalizedPhone()) && AppState.getInstance().currentListing.canViewContacts())
            {
                holder.avatarThree.setBorderColor(context.getResources().getColor(R.color.vert_border));
            }

            if(currentConversation.getFilteredContacts().get(2).isAdminMode())
            {
                holder.avatarThree.setBorderColor(context.getResources().getColor(R.color.jaune_admin));
            }
            if(currentConversation.getFilteredContacts().get(2).getPhoto() != null )
            {
                holder.avatarThree.setImageBitmap(currentConversation.getFilteredContacts().get(2).getPhoto());
            }
            else
            {
                ImageLoader.getInstance(currentConversation.getFilteredContacts().get(2), context).displayImage(
                        context.getString(R.string.server_url) + "web/uploads/img/" + currentConversation.getFilteredContacts().get(2).getImage(),
                        holder.avatarThree, true);
            }


        }

        // The loop runs the same steps through the pictures array, while the count text above
        // still shows the full size. Example: six participants give a count of 6 with avatars for
        // participants 0, 1 and 2.
        if(currentConversation.getFilteredContacts().size() > 3){

            // only the first three participants get an avatar
            for(int i = 0; i < 3; i ++)
            {
                CircleImageView pic = pictures[i];
                pic.setVisibility(View.VISIBLE);
                if(currentConversation.getFilteredContacts().get(i).isMale())
                {
                    pic.setImageBitmap(bFemme);
                    pic.setBorderColor(context.getResources().getColor(R.color.bleu_border));
                }else{
                    pic.setImageBitmap(bHomme);
                    pic.setBorderColor(context.getResources().getColor(R.color.rose_border));

                }

                if(myIds.contains(currentConversation.getFilteredContacts().get(i).getNormalizedPhone()) && AppState.getInstance().currentListing.canViewContacts())
                {
                    pic.setBorderColor(context.getResources().getColor(R.color.vert_border));
                }

                if(currentConversation.getFilteredContacts().get(i).isAdminMode())
                {
                    pic.setBorderColor(context.getResources().getColor(R.color.jaune_admin));
                }
                if(currentConversation.getFilteredContacts().get(i).getPhoto() != null )
                {
                    pic.setImageBitmap(currentConversation.getFilteredContacts().get(i).getPhoto());
                }
                else
                {
                    ImageLoader.getInstance(currentConversation.getFilteredContacts().get(i), context).displayImage(
                            context.getString(R.string.server_url) + "web/uploads/img/" + currentConversation.getFilteredContacts().get(i).getImage(),
                            pic, true);
                }
            }


        }


		
		// The returned row carries fresh listeners, alpha, visibility and images for this
		// position.
		return row;
	}






}
