/*
 * Shows FAQ questions as an accordion in which at most one answer is expanded at a time. setData
 * supplies both the items and the Context used for drawables and colours, so it must run before
 * any row binds; with the initial empty list nothing binds. currentPosition holds the open row and
 * starts at 0, so the first answer shows open. Each click updates currentPosition and rebinds
 * every row, and a click on the last row also calls the EventListener.
 */
package nl.brabetor.app.recyclerview.adapter.impl;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import nl.brabetor.app.R;
import nl.brabetor.app.dataModel.modelFaq.ModelFaq;
import nl.brabetor.app.dataModel.modelFaq.ModelFaqItems;

public class FAQAdapter extends RecyclerView.Adapter<FAQAdapter.ViewHolder> {
    private Context context;
    private List<ModelFaqItems> mItems = new ArrayList<>();
    private int currentPosition = 0;
    private EventListener listener;

    public void setData(ModelFaq data, Context context) {
        mItems = data.getItems();
        this.context = context;
        notifyDataSetChanged();
    }

    public FAQAdapter(EventListener listener ) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.faq_items, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ModelFaqItems item = mItems.get(position);

        Drawable imageUp = ContextCompat.getDrawable(context, R.drawable.icn_small_arow_up_orange);
        Drawable imageDown = ContextCompat.getDrawable(context, R.drawable.icn_small_arow_down_grey);
        holder.question.setText(item.getQuestion());
        holder.content.setText(item.getAnswer());

        // Both branches set the answer visibility, arrow, colours and divider, so a reused view
        // never keeps the previous row's look.
        if (currentPosition == position) {
            openedItem(holder, imageUp);
        } else {
            closedItem(holder, imageDown);
        }

        holder.layout.setOnClickListener(v -> {
            // Clicking the open row gives -1 and closes everything, while clicking any other row
            // opens it. For example, with row 2 open, clicking 5 gives 5, and clicking 5 again
            // gives -1.
            currentPosition = currentPosition == position ? -1 : position;
            // The listener is called for the last row only, whether that click opened or closed
            // it.
            if (position == mItems.size() - 1) listener.autoScrollEndItem(position);
            // A full rebind is needed because two rows change at once, the one that was open and
            // the one now open. It also refreshes the position each click lambda captured.
            notifyDataSetChanged();
        });
    }

    /**
     * closedItem below reverses each property set here.
     */
    private void openedItem(ViewHolder holder, Drawable image) {
        holder.content.setVisibility(View.VISIBLE);
        holder.imageArrow.setImageDrawable(image);
        holder.question.setTextColor(ContextCompat.getColor(context, R.color.colorOrange));
        holder.layout.setBackgroundColor(ContextCompat.getColor(context, R.color.backgroundColor));
        holder.line.setVisibility(View.GONE);
    }

    private void closedItem(ViewHolder holder, Drawable image) {
        holder.content.setVisibility(View.GONE);
        holder.imageArrow.setImageDrawable(image);
        holder.question.setTextColor(ContextCompat.getColor(context, R.color.colorTextLoginItems));
        holder.layout.setBackgroundColor(ContextCompat.getColor(context, R.color.colorWhite));
        holder.line.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes if its position does.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes each row its own view type, so a holder is only reused for
        // the same position.
        return position;
    }

    public interface EventListener {
        void autoScrollEndItem(int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView question;
        private TextView content;
        private ConstraintLayout layout;
        private ImageView imageArrow;
        private View line;

        public ViewHolder(View itemView) {
            super(itemView);
            question = itemView.findViewById(R.id.textViewTitle);
            content = itemView.findViewById(R.id.textViewContent);
            imageArrow = itemView.findViewById(R.id.imageViewArrow);
            layout = itemView.findViewById(R.id.layoutQuestion);
            line = itemView.findViewById(R.id.viewId);
        }

    }

}
