/*
 * Draws the 26 capital letters in equal slots down its height and turns touches into jumps in the
 * list. A down or move picks the slot under the finger, draws that letter larger, and selects in
 * the attached ListView the first Tag whose name starts with it. Lifting or cancelling the touch
 * returns every letter to smallSize. setListView has to be called before the first touch, and the
 * list's adapter must hold Tag items.
 */
package com.dradedor.saumo.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dradedor.saumo.R;
import com.dradedor.saumo.model.Tag;

import java.text.Normalizer;

/**
 * The letters A to Z beside the tag list. Touching a letter brings the first tag that starts with
 * it into view; the letter under the finger is drawn at largeSize, the others at smallSize.
 */
public class TagSideBarView extends View {

    private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    /**
     * Text sizes in pixels, set by TagPrincipalActivity.
     */
    public int largeSize;
    public int smallSize;
    private ListView listView;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Index in LETTERS of the letter under the finger, -1 when none is touched.
     */
    private int touchedIndex = -1;

    public TagSideBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(context.getResources().getColor(R.color.bleu_saumo));
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each letter gets an equal slot, so on a view 520 px high each slot is 20 px.
        float step = getHeight() / (float) LETTERS.length();
        for (int i = 0; i < LETTERS.length(); i++) {
            paint.setTextSize(i == touchedIndex ? largeSize : smallSize);
            // The baseline sits so the letter is centred in its slot.
            float baseline = step * i + step / 2f - (paint.descent() + paint.ascent()) / 2f;
            // x is the centre of the view, which matches the CENTER alignment set in the
            // constructor.
            canvas.drawText(LETTERS.substring(i, i + 1), getWidth() / 2f, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Example: at y 105 on a view 520 px high, 105 * 26 / 520 = 5.25, which truncates
                // to index 5, the letter F.
                int index = (int) (event.getY() * LETTERS.length() / getHeight());
                // A finger dragged above or below the view still maps to A or Z.
                index = Math.max(0, Math.min(LETTERS.length() - 1, index));
                // The list moves only when the finger enters a new slot, not on every move inside
                // the same one.
                if (index != touchedIndex) {
                    touchedIndex = index;
                    showLetter(LETTERS.charAt(index));
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchedIndex = -1;
                invalidate();
                break;
        }
        // Every touch is consumed, so the whole gesture stays with this view from down to up.
        return true;
    }

    /**
     * Scrolls the list to its first tag whose name starts with the letter, accents aside ("École"
     * is under E). A letter no tag starts with leaves the list where it is.
     */
    private void showLetter(char letter) {
        // The search runs from the top of the list, so when the tags are sorted by name the match
        // is the first tag of that letter's group.
        ListAdapter adapter = listView.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            String name = ((Tag) adapter.getItem(i)).getName();
            if (name != null && name.length() > 0
                    && Character.toUpperCase(Normalizer.normalize(name, Normalizer.Form.NFD).charAt(0)) == letter) {
                listView.setSelection(i);
                return;
            }
        }
    }

}
