/*
 * Abstract swipe callback for shopping list rows that moves the row's mainView with the finger
 * and, depending on direction, shows a check action on green or a remove action on red behind it.
 * Dragging is turned off and onSwiped is left to subclasses. Each ViewHolder passed in must be a
 * ShoppingListAdapter.Holder.
 */
package nl.brabetor.app.recyclerview.touch;

import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import nl.brabetor.app.recyclerview.adapter.impl.ShoppingListAdapter;

public abstract class SwipeCallbackAuto extends ItemTouchHelper.SimpleCallback {

    private final int colorCheck = Color.parseColor("#08C36C");
    private final int colorRemove = Color.parseColor("#ed0808");

    public SwipeCallbackAuto(RecyclerView recyclerView, int swipeDirection) {
        super(0, swipeDirection);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Puts mainView back at 0 and hides both action views once the swipe or its animation
        // ends.
        final ShoppingListAdapter.Holder holder = (ShoppingListAdapter.Holder) viewHolder;
        translateX(holder, 0);
        holder.actionCheck.setVisibility(View.GONE);
        holder.actionRemove.setVisibility(View.GONE);
    }

    private void translateX(ShoppingListAdapter.Holder holder, float v) {
        holder.mainView.setTranslationX(v);
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX,
                            float dY, int actionState, boolean isCurrentlyActive) {
        ShoppingListAdapter.Holder holder = (ShoppingListAdapter.Holder) viewHolder;

        // Switches to the check state only when moving right from rest or from the left side: dX
        // 30 at translation -10 switches, at translation 20 nothing changes.
        if(dX > 0 && holder.mainView.getTranslationX() <= 0) {
            holder.actionCheck.setVisibility(View.VISIBLE);
            holder.actionRemove.setVisibility(View.GONE);
            holder.itemView.setBackgroundColor(colorCheck);
        }
        else if(dX < 0 && holder.mainView.getTranslationX() >= 0){
            holder.actionCheck.setVisibility(View.GONE);
            holder.actionRemove.setVisibility(View.VISIBLE);
            holder.itemView.setBackgroundColor(colorRemove);
        }

        // The offset is dX unscaled, so the row follows the finger exactly; a dX of 0 only resets
        // the translation.
        translateX(holder, dX);
    }
}
