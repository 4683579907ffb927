/*
 * Shows inline plus and minus quantity controls beside a count view inside the FrameLayout that
 * holds an add button, and writes each quantity change both locally and to the server. open
 * inflates the two icons, drives their positions and alpha through one ValueAnimator, and
 * schedules a collapse on JobHandler with what set to addListBtn.hashCode(), so clicks and reset
 * can cancel it. Offer counts come from RealmRuntime and go to BrabetorAsyncRealm and
 * RequestManager by offer id. Keyword counts live in pendingTopicShopItems keyed by name, so
 * fillTopicItems must run before open for existing keyword amounts to show.
 */
package nl.brabetor.app.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import bolts.Capture;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nl.brabetor.app.R;
import nl.brabetor.app.RealmRuntime;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.TypeKeyword;
import nl.brabetor.app.dataModel.neww.TypeOffer;
import nl.brabetor.app.dataModel.neww.TypeShopListItem;
import nl.brabetor.app.fragment.OfferFragment;
import nl.brabetor.app.interfaces.HostActivityListener;
import nl.brabetor.app.interfaces.OnShoppingListAddListener;
import nl.brabetor.app.network.RequestManager;
import nl.brabetor.app.network.SimpleNetCallback;
import nl.brabetor.app.service.realmEngine.BrabetorAsyncRealm;
import nl.brabetor.app.service.realmEngine.RealmDataService;

/**
 * Provides methods to handle adding/removing an offer to the shopping list.
 * The quantity selection UI collapses again 2800 ms after the user last
 * clicked on it, unless the helper is sticky.
 */
public class AddToMyListHelper {

	private static final long EXPAND_MODE_TIMEOUT		= 2800;

	private OnShoppingListAddListener onShoppingListAddListener;

	/**
	 * Pixel sizes for 38dp and 32dp; the margins that centre the count and push the expanding icon
	 * to the far edge are computed from them.
	 */
	private final int countViewWidth, iconViewWidth; // get set in the constructor

	/**
	 * An entry whose id is still 0 is treated as not yet created on the server, and amount changes
	 * are then kept only here until the create call returns.
	 */
	private Map<String, TypeShopListItem> pendingTopicShopItems = new HashMap<>();
	private boolean sticky;
	/**
	 * Pending collapse messages are keyed by the add button's hash code, so removeMessages with
	 * that code cancels the collapse for one button only.
	 */
	private JobHandler jobHandler = new JobHandler();

	private Context context;
	private HostActivityListener hostCallback;

	public AddToMyListHelper(Context context, boolean sticky)
	{
		this.context = context;
		this.sticky = sticky;

		countViewWidth = ViewUtil.dpToPx(38);
		iconViewWidth = ViewUtil.dpToPx(32);

		// When the context does not implement HostActivityListener, hostCallback stays null and
		// snackbar notices are skipped.
		if (context instanceof HostActivityListener)
			hostCallback = (HostActivityListener) context;
	}

	public void setOnShoppingListAddListener(OnShoppingListAddListener onShoppingListAddListener) {
		this.onShoppingListAddListener = onShoppingListAddListener;
	}

	/**
	 * A later item with the same name overwrites an earlier one in the map.
	 */
	public void fillTopicItems(List<TypeShopListItem> shopListItems) {
		for (TypeShopListItem tsl : shopListItems)
			pendingTopicShopItems.put(tsl.name, tsl);
	}

	/**
	 * Closes the controls immediately, without animation. A view with id action_button in the
	 * frame is taken to mean the controls are open, so without one nothing happens. It removes up
	 * to two such views, restores the add button, hides the count, clears its margin and cancels
	 * that button's pending collapse when a helper is given.
	 */
	public static void reset(View addListBtn, TextView countView, AddToMyListHelper helper)
	{
		FrameLayout fl = (FrameLayout) countView.getParent();

		if(fl.findViewById(R.id.action_button) == null) return;
		fl.removeView(fl.findViewById(R.id.action_button));

		if(fl.findViewById(R.id.action_button) != null)
			fl.removeView(fl.findViewById(R.id.action_button));

		addListBtn.setVisibility(View.VISIBLE);
		countView.setVisibility(View.GONE);

		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) countView.getLayoutParams();
		lp.setMarginStart(0);
		countView.setLayoutParams(lp);

		if(helper != null)
		{
			helper.jobHandler.removeMessages(addListBtn.hashCode());
			Log.d("add_to_list", "on reset " + String.valueOf(addListBtn.hashCode()));
		}
	}

	/**
	 * Call this function to show the quantity selection UI.
	 * @param shoppingItem the item
	 * @param addListBtn the view (usually a button), to be hidden
	 * @param countView the view (usually a textview) to display the quantity
	 * @param startExpanded whether the UI is shown fully expanded right away instead of animating in
	 * @param invalidateList whether to trigger a complete reload of the shopping list in the Fragment
	 */

	public void open(ItemTypeV2 shoppingItem, View addListBtn, TextView countView, boolean startExpanded, boolean invalidateList)
	{
		open(shoppingItem, addListBtn, countView, startExpanded, invalidateList, null);
	}

	public void open(ItemTypeV2 shoppingItem, View addListBtn, TextView countView, boolean startExpanded, boolean invalidateList, AnimationCallback animationCallback)
	{
		FrameLayout fl = (FrameLayout) countView.getParent();
		// Every margin below is derived from this width, which is read once when open is called.
		int frameWidth = fl.getWidth();

		// The controls are already open in this frame, so a second call does nothing.
		if(fl.findViewById(R.id.action_button) != null) return;

		// A count of 0 is shown and stored as 1, so opening is itself the first add. When
		// checkMyListLimit returns true, open returns before any view is added.
		int listCount = getListCount(shoppingItem);
		int newCount = listCount > 0 ? listCount : 1;

		if(newCount != listCount)
		{
			if(AppUtils.checkMyListLimit(shoppingItem))
				return;
			else
				setListCount(shoppingItem, newCount);
		}

		View minus = LayoutInflater.from(fl.getContext())
				.inflate(R.layout.icon_view, fl, false);
		View plus = LayoutInflater.from(fl.getContext())
				.inflate(R.layout.icon_view, fl, false);

		ImageView minusBtn = minus.findViewById(R.id.image_view);
		ImageView plusBtn = plus.findViewById(R.id.image_view);

		// The flag sits in a Capture so the lambdas below can change it. It is true when the item
		// started at 0: the count then fades in at the centre while the expanding icon slides from
		// the start edge to the end edge.
		Capture<Boolean> inFirstAddMode = new Capture<>(listCount == 0);

		// At count 1 the minus button removes the item, so it shows a trash icon instead.
		minusBtn.setImageResource(newCount == 1 ? R.drawable.ic_trash : R.drawable.ic_minus);
		minus.setLayoutParams(lpGravity(Gravity.START|Gravity.CENTER_VERTICAL));
		fl.addView(minus);

		plusBtn.setImageResource(R.drawable.ic_plus);
		plus.setLayoutParams(lpGravity(Gravity.START|Gravity.CENTER_VERTICAL));
		fl.addView(plus);

		countView.setText(String.valueOf(newCount));
		countView.setVisibility(View.VISIBLE);
		addListBtn.setVisibility(View.GONE);

		View fadeOutView;
		View expandingView;

		// Margins are measured from the start edge, so in RTL the roles swap and plus becomes the
		// view that fades in at the start.
		if(fl.getLayoutDirection() == View.LAYOUT_DIRECTION_LTR)
		{
			fadeOutView = minus;
			expandingView = plus;
		}
		else
		{
			fadeOutView = plus;
			expandingView = minus;
		}

		fadeOutView.setAlpha(0);

		// The count is centred, for example (300 - 114) / 2 = 93 px in a 300 px frame with a 114
		// px count view.
		if(inFirstAddMode.get()) // covers also the case where the product was previously not in the shopping list
		{
			countView.setAlpha(0);
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) countView.getLayoutParams();
			int sx = (frameWidth - countViewWidth) / 2;
			lp.setMarginStart(sx);
			countView.setLayoutParams(lp);
		}
		else
		{
			countView.setAlpha(1);

			// The item was already listed, so the expanding icon is placed at the far edge right
			// away and only fades in.
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) expandingView.getLayoutParams();
			lp.setMarginStart(frameWidth-iconViewWidth);
		}

		// With startExpanded the animator runs from 1 to 1, so the first frame already shows the
		// fully expanded state.
		ValueAnimator animator = ValueAnimator.ofFloat(startExpanded ? 1 : 0, 1);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator)
			{
				// Once the controls have been removed from the frame, further frames leave the
				// views alone.
				if(fl.findViewById(R.id.action_button) == null)
					return;
				Log.d("add_to_list", "on animation " + String.valueOf(addListBtn.hashCode()));

				float val = (float) valueAnimator.getAnimatedValue();

				if(animationCallback != null)
					animationCallback.onUpdate(val, fl);

				fadeOutView.setAlpha(val);

				if(inFirstAddMode.get()) // covers also the case where the product was previously not in the shopping list
				{
					countView.setAlpha(val);
					FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) expandingView.getLayoutParams();

					// The icon slides from margin 0 to the far edge; with a 300 px frame and a 96
					// px icon it sits at 102 px when val is 0.5.
					int sx = (int) ((frameWidth - iconViewWidth) * val);
					lp.setMarginStart(sx);
					expandingView.setLayoutParams(expandingView.getLayoutParams());
				}
				else
				{
					expandingView.setAlpha(val);

					FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) countView.getLayoutParams();
					// The count slides from margin 0 to the centred position while the expanding
					// icon fades in.
					int sx = (int) ((frameWidth - countViewWidth) / 2 * val);
					lp.setMarginStart(sx);
					countView.setLayoutParams(countView.getLayoutParams());
				}
			}
		});
		animator.start();

		// Shrink the view after some time
		Runnable runnable = () -> {
			inFirstAddMode.set(false);
			animator.reverse();
			animator.addListener(new AnimatorListenerAdapter()
			{
				@Override
				public void onAnimationEnd(Animator animator)
				{
					animator.removeListener(this);
					fl.removeView(plus);
					fl.removeView(minus);
				}
			});
		};
		// Sticky helpers never collapse by themselves.
		if(!sticky)
			jobHandler.sendMessageDelayed(Message.obtain(null, addListBtn.hashCode(), runnable), EXPAND_MODE_TIMEOUT);

		// Button click handlers
		plus.setOnClickListener(v -> {
			// A count of 0 means the item was just removed while the collapse animation is
			// running, so the click is ignored. Otherwise the timeout restarts on every click.
			int count = getListCount(shoppingItem);
			if(count == 0)
				return;
			jobHandler.removeMessages(addListBtn.hashCode());
			if(!sticky)
				jobHandler.sendMessageDelayed(Message.obtain(null, addListBtn.hashCode(), runnable), EXPAND_MODE_TIMEOUT);
			int increasedCount = count + 1;
			setListCount(shoppingItem, increasedCount);
			countView.setText(String.valueOf(increasedCount));
			// Going from 1 to 2 turns the trash icon back into a minus.
			if(count == 1)
				animateTrashBtn(minusBtn, true);
			if(invalidateList)
				OfferFragment.setInvalidateShoppingList(true);
		});

		minus.setOnClickListener(v -> {
			int count = getListCount(shoppingItem);
			if(count == 0)
				return;
			jobHandler.removeMessages(addListBtn.hashCode());
			if(!sticky)
				jobHandler.sendMessageDelayed(Message.obtain(null, addListBtn.hashCode(), runnable), EXPAND_MODE_TIMEOUT);
			// Going from 2 to 1 turns the minus back into a trash icon, because the next tap will
			// remove the item.
			if(count == 2)
			{
				int decreasedCount = count - 1;
				setListCount(shoppingItem, decreasedCount);
				countView.setText(String.valueOf(decreasedCount));
				animateTrashBtn(minusBtn, false);
			}
			else if(count == 1) // collapse
			{
				int decreasedCount = count - 1;
				setListCount(shoppingItem, decreasedCount);
				countView.setText(String.valueOf(decreasedCount));
				jobHandler.removeMessages(addListBtn.hashCode());
				inFirstAddMode.set(true);
				animator.setFloatValues(0, 1);
				animator.reverse();
				animator.addListener(new AnimatorListenerAdapter()
				{
					@Override
					public void onAnimationEnd(Animator animator)
					{
						animator.removeListener(this);
						fl.removeView(plus);
						fl.removeView(minus);
						addListBtn.setVisibility(View.VISIBLE);
						countView.setVisibility(View.GONE);
					}
				});
			}
			else
			{
				int decreasedCount = count - 1;
				setListCount(shoppingItem, decreasedCount);
				countView.setText(String.valueOf(decreasedCount));
			}
			if(invalidateList)
				OfferFragment.setInvalidateShoppingList(true);
		});
	}

	/**
	 * The pivot sits at the centre, so the icon squashes vertically about its middle. Going to
	 * minus, the trash shrinks to 0 and is then swapped and reset to full scale at once. Going to
	 * trash, the trash icon starts at 0 and grows to full height.
	 */
	private static void animateTrashBtn(ImageView minusBtn, boolean trashToMinus)
	{
		minusBtn.setPivotX(minusBtn.getWidth() / 2f);
		minusBtn.setPivotY(minusBtn.getHeight() / 2f);

		if(trashToMinus)
			minusBtn.animate().scaleY(0).setListener(new AnimatorListenerAdapter()
			{
				@Override
				public void onAnimationEnd(Animator animator)
				{
					minusBtn.setScaleY(1);
					minusBtn.setImageResource(R.drawable.ic_minus);
				}
			}).start();
		else
		{
			minusBtn.setImageResource(R.drawable.ic_trash);
			minusBtn.setScaleY(0);
			minusBtn.animate().scaleY(1).setListener(new AnimatorListenerAdapter()
			{
				@Override
				public void onAnimationEnd(Animator animator)
				{
				}
			});
		}
	}

	/**
	 * Each call builds new wrap-content params, so minus and plus never share one params object
	 * that the animator mutates.
	 */
	private static FrameLayout.LayoutParams lpGravity(int gravity)
	{
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.gravity = gravity;

		return lp;
	}

	/**
	 * Returns 0 when the keyword has no pending entry.
	 */
	public int findListCountForTopic(String keyword)
	{
		TypeShopListItem sl = (!pendingTopicShopItems.isEmpty()) ? pendingTopicShopItems.get(keyword) : null;
		return sl != null ? sl.amount : 0;
	}

	/**
	 * The shopping-items map is looked up by offer id and its entry is cast to Integer; a missing
	 * entry counts as 0.
	 */
	public static int getListCountForOffer(int offerId)
	{
		Integer itemCount = (Integer) RealmRuntime.getShoppingItems().get(offerId);
		return itemCount != null ? itemCount : 0;
	}

	/**
	 * Decides whether this is for keywords/topics or for offers
	 */
	private int getListCount(ItemTypeV2 shoppingItem)
	{
		if(shoppingItem instanceof TypeKeyword)
		{
			TypeShopListItem pendingItem = pendingTopicShopItems.get(shoppingItem.name);
			return pendingItem != null ? pendingItem.amount : 0;
		}
		else
			return getListCountForOffer(shoppingItem.id);
	}

	private void setListCount(ItemTypeV2 shoppingItem, int newCount)
	{
		// Activity is null for a non-Activity context and is passed to RequestManager that way.
		Activity activity = (context instanceof Activity) ? (Activity) context : null;

		if(shoppingItem instanceof TypeOffer)
		{
			// A count of 0 or less deletes the local entry, and the server call below still
			// receives that count.
			if(newCount <= 0)
				BrabetorAsyncRealm.deleteShopItem(shoppingItem.id);
			else
			{
				// When RealmDataService.isOfferFavorite returns false, the add is announced,
				// through the listener if one is set and otherwise through the host snackbar.
				if(!RealmDataService.isOfferFavorite(shoppingItem.id))
				{
					if (onShoppingListAddListener != null)
						onShoppingListAddListener.onAddedToShoppingList(shoppingItem, null);
					else if(hostCallback != null)
						hostCallback.showSnackBar(shoppingItem);
				}
				BrabetorAsyncRealm.saveShopItem(shoppingItem.id, newCount, false);
			}
			RequestManager.addShoppingItemWithOfferId(activity, shoppingItem.id, newCount, false, null);
		}
		else // keyword / topic item
		{
			TypeShopListItem sl = pendingTopicShopItems.get(shoppingItem.name);

			// The placeholder goes in before the create call, so taps made while it is pending hit
			// the id-0 branch below and only change the local amount.
			if(sl == null) //If item was not in list yet.
			{
				pendingTopicShopItems.put(shoppingItem.name, new TypeShopListItem(1));
				RequestManager.createShopListItem(activity, shoppingItem.name, false, new SimpleNetCallback<TypeShopListItem>()
				{
					@Override
					public void onSuccess(TypeShopListItem returnedTopicItem, int status)
					{
						// Look up the pending item again and give it the id returned by the server.
						TypeShopListItem sl = pendingTopicShopItems.get(shoppingItem.name);
						if(sl != null)
						{
							sl.id = returnedTopicItem.id;
							if(!RealmDataService.isOfferFavorite(sl.id) && hostCallback != null)
								hostCallback.showSnackBar(returnedTopicItem);
							if(sl.amount > 1)
							{
								RequestManager.updateShoppingItem(activity, returnedTopicItem.id, sl.amount, null); // we probably tapped in that short time id was still 0.
								BrabetorAsyncRealm.saveShopItem(returnedTopicItem.id, sl.amount, returnedTopicItem.isCompleted);
							}
							else if(sl.amount == 0) // amount dropped to zero before the POST finished
							{
								RequestManager.removeShoppingItem(activity, returnedTopicItem.id, null);
								pendingTopicShopItems.remove(shoppingItem.name);
								BrabetorAsyncRealm.deleteShopItem(sl.id);
							}
							else
								BrabetorAsyncRealm.saveShopItem(returnedTopicItem.id, sl.amount, returnedTopicItem.isCompleted);
						}
					}

					@Override
					public void onFailure(Object failureResult, String message, int status)
					{
						// Without a created item the placeholder goes, so the next tap creates it again.
						pendingTopicShopItems.remove(shoppingItem.name);
					}
				});
			}
			else
			{
				// While the id is 0 no request is sent; onSuccess above pushes the final amount.
				if(sl.id == 0) // if POST has not yet finished, adjust existing item
					sl.amount = newCount;
				else if(newCount <= 0) // if POST has finished, send a DELETE and no further updates
				{
					RequestManager.removeShoppingItem(activity, sl.id, null);
					pendingTopicShopItems.remove(shoppingItem.name);
					BrabetorAsyncRealm.deleteShopItem(sl.id);
				}
				else // if it's already on server, change the amount and send that to the server
				{
					sl.amount = newCount;
					RequestManager.updateShoppingItem(activity, sl.id, newCount, null);
					BrabetorAsyncRealm.saveShopItem(sl.id, newCount, sl.isCompleted);
				}
			}
		}
	}

	/**
	 * Runs on the main looper, so each Runnable passed in msg.obj touches views on the UI thread.
	 * Messages without a Runnable are ignored.
	 */
	static class JobHandler extends Handler
	{
		private JobHandler()
		{
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg)
		{
			if(msg.obj instanceof Runnable)
			{
				Runnable r = (Runnable) msg.obj;
				r.run();
			}
		}
	}

	/**
	 * Called on every animation frame with the current factor, from 0 for collapsed to 1 for
	 * expanded, and the frame that holds the controls.
	 */
	public interface AnimationCallback
	{
		void onUpdate(float factor, ViewGroup container);
	}
}
