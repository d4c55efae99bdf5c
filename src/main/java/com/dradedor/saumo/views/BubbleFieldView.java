/*
 * A full-screen overlay that delegates touches to BubbleTouchListener, taps to
 * BubbleGestureListener and clicks to BubbleClickListener, all sharing this view's public fields.
 * Those listeners update pressed, touchX, touchY and selectedListing; onDraw only reads them.
 * findListingAt and boundsOf map touch points onto the activity's bubble views by screen position,
 * so hit tests follow views wherever they are laid out.
 */
package com.dradedor.saumo.views;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.View;
import android.widget.ImageView;

import com.dradedor.saumo.R;
import com.dradedor.saumo.activities.BullesActivity;
import com.dradedor.saumo.activities.SignalAbuse;
import com.dradedor.saumo.model.Listing;

import java.util.Iterator;

/**
 * The transparent field laid over the bubbles of BullesActivity. A drag from the centre picture
 * onto a bubble offers what can be done with that user (BubbleTouchListener); a touch elsewhere
 * folds or unfolds the top bar and the conversation strip (BubbleClickListener) and goes on to
 * the views below.
 */
public class BubbleFieldView extends View {

    public BullesActivity activity;
    /**
     * The centre picture (the current user's), where drags start.
     */
    public ImageView bubbleImage;
    /**
     * The two panels that fold away: the top filter bar and the conversation strip.
     */
    public View cornerView;
    public View centreView;
    /**
     * The panels are shown when the screen opens.
     */
    public boolean expanded = true;
    public GestureDetector gestureDetector;
    /**
     * True while a drag from the centre picture goes on; touchX and touchY follow the finger.
     */
    public boolean pressed;
    public float touchX;
    public float touchY;
    /**
     * The listing whose bubble is under the finger.
     */
    public Listing selectedListing;
    /**
     * The size asked for in onMeasure.
     */
    private final int width;
    private final int height;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * The activity's layout must already be set, or the findViewById calls below return null.
     */
    public BubbleFieldView(BullesActivity activity, int width, int height) {
        super(activity);
        this.activity = activity;
        this.width = width;
        this.height = height;
        bubbleImage = (ImageView) activity.findViewById(R.id.pictureCentre);
        cornerView = activity.findViewById(R.id.containerTopMenu);
        centreView = activity.findViewById(R.id.listConversations);
        gestureDetector = new GestureDetector(activity, new BubbleGestureListener(this));
        setOnTouchListener(new BubbleTouchListener(this));
        setOnClickListener(new BubbleClickListener(this, activity));
        // The click comes from BubbleTouchListener's performClick; not clickable, the field leaves
        // a touch outside the centre picture to the views below it.
        setClickable(false);
        // Widths are given in dp and scaled to pixels: 3 dp at density 2.0 is 6 px.
        float density = activity.getResources().getDisplayMetrics().density;
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(3 * density);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        markPaint.setColor(Color.WHITE);
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setStrokeWidth(4 * density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize lets an exact spec from the parent win and caps the requested size under an
        // at-most spec.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    /**
     * Where a view stands, in this field's coordinates (those of its touch events).
     */
    private RectF boundsOf(View view) {
        // Both positions are on-screen, so their difference ignores how deep each view sits in the
        // hierarchy.
        int[] field = new int[2];
        int[] other = new int[2];
        getLocationOnScreen(field);
        view.getLocationOnScreen(other);
        // Example: field at (0, 100) and view at (40, 300) gives a top-left of (40, 200).
        float left = other[0] - field[0];
        float top = other[1] - field[1];
        return new RectF(left, top, left + view.getWidth(), top + view.getHeight());
    }

    /**
     * The listing whose bubble holds the point, else null (also before the bubbles are loaded).
     */
    public Listing findListingAt(float x, float y) {
        if (activity.bubbleViews == null)
            return null;
        // If bubbles overlap, the first one in the map's iteration order wins.
        Iterator iterator = activity.bubbleViews.keySet().iterator();
        while (iterator.hasNext()) {
            Listing listing = (Listing) iterator.next();
            View bubble = (View) activity.bubbleViews.get(listing);
            // A listing mapped to a null view is skipped.
            if (bubble != null && boundsOf(bubble).contains(x, y))
                return listing;
        }
        return null;
    }

    /**
     * While a drag goes on: a line from the centre picture to the finger, and a ring around the
     * bubble under it.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn outside a drag.
        if (!pressed)
            return;
        // Recomputed each frame, so the line follows the centre picture if it moves.
        RectF centre = boundsOf(bubbleImage);
        canvas.drawLine(centre.centerX(), centre.centerY(), touchX, touchY, linePaint);
        if (selectedListing != null && activity.bubbleViews != null) {
            View bubble = (View) activity.bubbleViews.get(selectedListing);
            if (bubble != null) {
                RectF bounds = boundsOf(bubble);
                // Radius is half the bubble width plus one stroke width: 80 px and a stroke of 8
                // give 48, a ring from 44 to 52 px, just outside the bubble.
                canvas.drawCircle(bounds.centerX(), bounds.centerY(), bounds.width() / 2f + markPaint.getStrokeWidth(), markPaint);
            }
        }
    }

    /**
     * Blocks the user and takes their bubble away (UserRemovalTask).
     */
    public static void removeUserBubble(BubbleFieldView view, Listing listing) {
        // Static and asynchronous: the task does the work, and this returns at once.
        new UserRemovalTask(view, listing).execute();
    }

    /**
     * Opens the report screen for the user.
     */
    public void signalUser(Listing listing) {
        Intent intent = new Intent(activity, SignalAbuse.class);
        // The report screen gets the user id under the "id" key.
        intent.putExtra("id", listing.getUserId());
        activity.startActivity(intent);
    }

}
