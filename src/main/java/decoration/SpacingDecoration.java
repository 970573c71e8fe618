/*
 * Gives every RecyclerView item fixed left, right and bottom margins, plus a gap above every item
 * after the first.
 */
package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingDecoration extends RecyclerView.ItemDecoration {
    public final int left, right, bottom, space;

    public SpacingDecoration(int left, int right, int bottom, int space) {
        this.left = left;
        this.right = right;
        this.bottom = bottom;
        this.space = space;
    }

    // space goes between items: above each one but the first.
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // With space 20, item 0 gets top 0 and item 1 gets top 20, so the gap appears once between
        // neighbours.
        outRect.set(left, parent.getChildAdapterPosition(view) == 0 ? 0 : space, right, bottom);
    }
}
