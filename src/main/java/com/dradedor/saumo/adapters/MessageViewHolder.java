/*
 * A plain bag of views with no behaviour; UserAdapter also uses it, filling only avatar, so unused
 * fields stay null.
 */
package com.dradedor.saumo.adapters;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradedor.saumo.views.CircleImageView;

/**
 * Row views cached in the row's tag, so recycled rows reuse them. Message rows use dateText,
 * messageText and avatar; conversation rows use all of them.
 */
class MessageViewHolder {
    TextView dateText;
    TextView messageText;
    CircleImageView avatar;
    CircleImageView avatarTwo;
    CircleImageView avatarThree;
    RelativeLayout root;
}
