/*
 * Shows story groups one row at a time, each row a non-swipeable ViewPager2 that pages through
 * that group's pages with a StoryViewAdapter. indexMap records the current page for each adapter
 * position; it is set to 0 on a full bind and updated on every page selection. Callers move pages
 * with updateToNextItem (relative step) or updateToItem (absolute page). These send an Integer or
 * Long payload through notifyItemChanged, and the payload's type decides how the pager moves.
 * Flier clicks, page changes and stepping past the last page are reported to the Callback when one
 * is set.
 */
package nl.brabetor.app.recyclerview.adapter.impl;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nl.brabetor.app.R;
import nl.brabetor.app.dataModel.neww.story.TypeStory;

public class StoryGroupAdapter extends RecyclerView.Adapter<StoryGroupAdapter.StoryViewHolder> implements StoryViewAdapter.Callback {

	private Callback callback;
	private List<TypeStory> items = new ArrayList<>();
	/**
	 * Maps an outer adapter position to the page index last selected or bound in that group.
	 */
	private HashMap<Integer, Integer> indexMap = new HashMap<>();

	@Override
	public void onFlierClick(TypeStory item) {
		if (callback != null) {
			callback.openStoryItem(item);
		}
	}

	public interface Callback {
		void openStoryItem(TypeStory item);

		void onPlayEnded();

		void onPageChanged(int position, int page, StoryViewAdapter adapter);
	}

	public StoryGroupAdapter() {
	}

	public void setCallback(Callback requestCallback) {
		this.callback = requestCallback;
	}

	public void update(List<TypeStory> items) {
		this.items.clear();
		this.items.addAll(items);
		notifyDataSetChanged();
	}

	@NonNull
	@Override
	public StoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.story_group_layout_new, parent, false);
		StoryViewHolder storyViewHolder = new StoryViewHolder(view);
		// Each holder owns one inner adapter, which is reused and refilled on every full bind.
		storyViewHolder.storyViewAdapter = new StoryViewAdapter(this);
		storyViewHolder.storyViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
			@Override
			public void onPageSelected(int position) {
				Log.d("@page_sel", "P = " + position);
				// Page callbacks can fire while the holder is detached from a position, and those
				// are skipped.
				if (storyViewHolder.getBindingAdapterPosition() == ListView.INVALID_POSITION) return;
				indexMap.put(storyViewHolder.getBindingAdapterPosition(), position);
				if (callback != null) {
					callback.onPageChanged(storyViewHolder.getBindingAdapterPosition(), position, storyViewHolder.storyViewAdapter);
				}
			}
		});
		return storyViewHolder;
	}

	@Override
	public void onBindViewHolder(@NonNull StoryViewHolder holder, int position, @NonNull List<Object> payloads) {
		Log.d("@onBind", holder.getBindingAdapterPosition() + " " + payloads.size());
		if (payloads.isEmpty()) {
			super.onBindViewHolder(holder, position, payloads);
		} else {
			// An Integer payload is a relative step. Example with 5 pages: at page 2 a step of 1
			// goes to 3. At page 4 it gives 5, which is not less than 5, so onPlayEnded fires. A
			// result below 0 is ignored.
			if (payloads.get(0) instanceof Integer) {
				int step = (int) payloads.get(0);
				int newPosition = holder.storyViewPager.getCurrentItem() + step;
				if (newPosition >= 0) {
					if (newPosition < holder.storyViewAdapter.getItemCount())
						holder.storyViewPager.setCurrentItem(newPosition, false);
					else {
						if (callback != null) {
							callback.onPlayEnded();
						}
					}
				}
			} else if (payloads.get(0) instanceof Long) {
				// A Long payload is an absolute page. Its type is what separates it from a step,
				// which is why updateToItem takes a long.
				long targetPosition = (long) payloads.get(0);
				if (holder.storyViewPager.getCurrentItem() != targetPosition) {
					holder.storyViewPager.setCurrentItem((int) targetPosition, false);
				}
			}
		}
	}

	@Override
	public void onBindViewHolder(@NonNull StoryViewHolder holder, int position) {
		TypeStory item = items.get(position);
		// A full bind always restarts the group at page 0 and records that in indexMap.
		holder.storyViewAdapter.update(item.pages, item);
		holder.storyViewPager.setAdapter(holder.storyViewAdapter);
		holder.storyViewPager.setCurrentItem(0);
		indexMap.put(holder.getBindingAdapterPosition(), 0);
	}

	/**
	 * Returns -1 for a position that was never bound.
	 */
	public int getIndex(int i) {
		Integer index = indexMap.get(i);
		return index != null ? index : -1;
	}

	public void updateToNextItem(int position, int step) {
		notifyItemChanged(position, step);
	}

	public void updateToItem(int position, long targetPosition) {
		notifyItemChanged(position, targetPosition);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	public List<TypeStory> getItems() {
		return items;
	}

	static class StoryViewHolder extends RecyclerView.ViewHolder {

		ViewPager2 storyViewPager;
		StoryViewAdapter storyViewAdapter;

		StoryViewHolder(@NonNull View itemView) {
			super(itemView);
			storyViewPager = itemView.findViewById(R.id.view_pager);
			// Swiping is disabled, so pages change only through the payload calls. One page on
			// each side is kept ready off-screen.
			storyViewPager.setUserInputEnabled(false);
			storyViewPager.setOffscreenPageLimit(1);
		}
	}

}
