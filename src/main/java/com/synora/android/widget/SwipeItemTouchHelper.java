/*
 * Wraps one ItemTouchHelper whose callback allows left and right swipes but no dragging. It
 * forwards each finished swipe to the listener and paints the icon and label behind a row while it
 * slides. setUIAndListener should come before swiping; until then nothing is drawn and swipes go
 * unreported. The helper is built on the first getItemTouchHelper call and reused after that, and
 * the caller attaches it to a RecyclerView.
 */
package com.synora.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Swipe-to-act for a list's rows: a row swiped left or right shows the action's icon and label
 * behind it and, once swiped out, is handed to the listener.
 */
public class SwipeItemTouchHelper {

    public interface SwipeListener {
        void onSwiped(RecyclerView.ViewHolder viewHolder);
    }

    private final Context context;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String label;
    private Drawable icon;
    private SwipeListener swipeListener;
    private ItemTouchHelper itemTouchHelper;

    public SwipeItemTouchHelper(Context context) {
        this.context = context;
        textPaint.setColor(Color.GRAY);
        // scaledDensity makes 14 follow the user's font scale: at 3.0 the text is 42 px.
        textPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setUIAndListener(String label, int iconRes, SwipeListener swipeListener) {
        this.label = label;
        this.icon = ContextCompat.getDrawable(context, iconRes);
        this.swipeListener = swipeListener;
    }

    public ItemTouchHelper getItemTouchHelper() {
        // Built once, so repeated calls return the same helper rather than a second callback.
        if (itemTouchHelper == null) {
            itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
                @Override
                public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                    // Drag flags are 0, so no move is ever accepted.
                    return false;
                }

                @Override
                public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
                    // Both directions lead to the same call. The row is neither removed nor
                    // restored here, so the listener has to update the adapter.
                    if (swipeListener != null) {
                        swipeListener.onSwiped(viewHolder);
                    }
                }

                @Override
                public void onChildDraw(@NonNull Canvas canvas, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                    // Draws only during a swipe and only while the row is off its resting place.
                    if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && dX != 0) {
                        int top = viewHolder.itemView.getTop();
                        int bottom = viewHolder.itemView.getBottom();
                        // The margin is a quarter of the row height. A row spanning 0 to 200 gives
                        // a margin of 50 and an icon 100 square from y 50 to 150. Swiping right
                        // puts the icon 50 in from the left, with text 50 after it. Swiping left
                        // puts the icon's left edge 150 from the right, with text ending 50 before
                        // it.
                        int margin = (bottom - top) / 4;
                        int left = dX > 0 ? viewHolder.itemView.getLeft() + margin : viewHolder.itemView.getRight() - 3 * margin;
                        if (icon != null) {
                            icon.setBounds(left, top + margin, left + 2 * margin, bottom - margin);
                            icon.draw(canvas);
                        }
                        if (label != null) {
                            float textX = dX > 0 ? left + 3 * margin : left - margin - textPaint.measureText(label);
                            // The baseline sits a third of the text size below the row's centre,
                            // which roughly centres the glyphs.
                            canvas.drawText(label, textX, (top + bottom) / 2f + textPaint.getTextSize() / 3, textPaint);
                        }
                    }
                    // super moves the row by dX, uncovering the icon and label drawn behind it.
                    super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                }
            });
        }
        return itemTouchHelper;
    }
}
