/*
 * Shows one offer as a dialog fragment. The offer arrives in the arguments as a parcel or is
 * fetched by id, and initData fills the price, store, flyer, website and add-to-list views from
 * it. It then loads three horizontal paged lists: similar offers, related keywords and more offers
 * from the same store. Tapping a list item navigates inside the same dialog: offers are refetched
 * and redrawn in place, keywords open a TopicFragment child, and each step is pushed on
 * stackManager so back presses walk this history before the dialog closes. Companion fields hold
 * state shared by every instance: whether an offer is showing, whether the shopping list must be
 * refreshed on dismiss, and the dismiss listener.
 */
package nl.brabetor.app.fragment

import android.content.DialogInterface
import android.content.Intent
import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.io.Serializable

import nl.brabetor.app.FeedItemsLoader
import nl.brabetor.app.R
import nl.brabetor.app.application.App
import nl.brabetor.app.constants.Tag
import nl.brabetor.app.constants.enums.ClickStreamButtonLocation
import nl.brabetor.app.constants.enums.ClickStreamName
import nl.brabetor.app.constants.enums.ClickStreamPage
import nl.brabetor.app.constants.enums.ClickStreamSourceSection
import nl.brabetor.app.dataModel.neww.FeedObject
import nl.brabetor.app.dataModel.neww.ItemTypeV2
import nl.brabetor.app.dataModel.neww.TypeKeyword
import nl.brabetor.app.dataModel.neww.TypeOffer
import nl.brabetor.app.flyer.FlyerActivity
import nl.brabetor.app.fragment.base.BaseSwappableFragment
import nl.brabetor.app.helper.ActivityModes
import nl.brabetor.app.helper.AddToMyListHelper
import nl.brabetor.app.helper.AppUtils
import nl.brabetor.app.helper.ClickStreamHelper
import nl.brabetor.app.helper.ClickStreamSourceManager
import nl.brabetor.app.helper.StackManager
import nl.brabetor.app.helper.Utility
import nl.brabetor.app.helper.ViewUtil
import nl.brabetor.app.helper.snackbar.SnackBarHelper
import nl.brabetor.app.helper.snackbar.model.SnackBar
import nl.brabetor.app.interfaces.FragmentNavigationListener
import nl.brabetor.app.interfaces.HostListenerBase
import nl.brabetor.app.interfaces.OnShoppingListAddListener
import nl.brabetor.app.interfaces.UndoFavoriteListener
import nl.brabetor.app.manager.imageLoad.ImageData
import nl.brabetor.app.network.RequestManager
import nl.brabetor.app.network.SimpleNetCallback
import nl.brabetor.app.other.FeedItemView
import nl.brabetor.app.recyclerview.adapter.base.FeedRowAdapter
import nl.brabetor.app.recyclerview.listener.EndReachScrollListener
import nl.brabetor.app.recyclerview.listener.FeedElementListener
import nl.brabetor.app.viewmodel.ChangeViewModel
import nl.brabetor.app.views.PriceTextView

/**
 * Argument keys. onCreate reads the same values as string literals, so a key change must be made
 * in both places.
 */
const val ARG_OFFER_ID = "offerId"
const val ARG_FLIER_ID = "flierId"
/**
 * Request codes for the three screens started from here. onActivityResult matches all three to
 * mark the offer as showing again.
 */
private const val FLYER_ACTIVITY_REQUEST_CODE = 10001
private const val STORE_VIEW_REQUEST_CODE = 10000
private const val STORE_VIEW_OFFERS_REQUEST_CODE = 10002
private const val TAG_OPEN: String = "open"
private const val TAG_CLOSE: String = "closed"
const val ARG_STYLE: String = "dialog_style"
private const val ARG_OFFER: String = "offer"

/**
 * Acts as its own listener for feed rows, hosted topic fragments, navigation and shopping-list
 * adds. List taps and favorites therefore come back into showItem and the snackbar code below.
 */
class OfferFragment : BaseSwappableFragment(), FeedElementListener, HostListenerBase, FragmentNavigationListener, OnShoppingListAddListener {

	/**
	 * offerId and typeOffer track the offer on screen, and showItem replaces both when the user
	 * moves to another offer.
	 */
	private var offerId: Int? = null
	private var typeOffer: TypeOffer? = null
	/**
	 * Id of the flyer this dialog was opened from, if any. The view-in-flyer button compares
	 * against it to return to that flyer instead of starting a new one.
	 */
	private var openFlierId: Int? = null
	private var sticky = true
	private var addToListHelper: AddToMyListHelper = AddToMyListHelper(activity, sticky)
	/**
	 * Theme resource from the arguments; 0 makes getTheme fall back to the default.
	 */
	private var dialogStyle = 0
	/**
	 * Set when the share sheet opens, so the onResume that follows does not count a second page
	 * view.
	 */
	private var sharePressed: Boolean = false
	private var snackBarContainer: LinearLayout? = null
	/**
	 * One SnackBar model is reused for every message, and each show sets its action again before
	 * displaying.
	 */
	private val snackBar = SnackBar()
	private val snackBarHelper = SnackBarHelper()

	/**
	 * History of the offers and keywords shown in this dialog. Its top is what is on screen, and
	 * it survives recreation under the "items" key.
	 */
	private var stackManager: StackManager = StackManager()

	override fun addFragment(fragment: Fragment) {}

	override fun onSaveInstanceState(outState: Bundle) {
		super.onSaveInstanceState(outState)
		// This key must match the one passed to restoreSavedInstanceState in onCreate.
		stackManager.saveInstanceState(outState, "items")
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setTransparentBackground(true)
		addToListHelper.setOnShoppingListAddListener(this)
		// Marks an offer as showing for callers of getIsOfferOpen, and starts each dialog with no
		// pending shopping-list refresh.
		isOfferOpen = true
		invalidateShoppingList = false
		// A restored history makes onViewCreated redraw its top item instead of loading the
		// argument offer.
		stackManager.restoreSavedInstanceState(savedInstanceState, "items")
		val args = arguments
		if (args != null) {
			if (args.containsKey("offerId")) {
				offerId = args.getInt("offerId")
			}
			if (args.containsKey("flierId")) {
				openFlierId = args.getInt("flierId")
			}
			if (args.containsKey("dialog_style")) {
				dialogStyle = args.getInt("dialog_style")
			}
		}
		// A parcelled offer skips the network fetch in onViewCreated; without one, offerId is
		// used.
		val offerArgs = arguments
		if (offerArgs != null && offerArgs.containsKey("offer")) {
			typeOffer = offerArgs.getParcelable("offer")
		}
	}

	override fun onResume() {
		super.onResume()
		// Skips tracking only for the resume that follows the share sheet, and clears the flag
		// either way so later resumes are tracked. The page id is the loaded offer's id, else the
		// argument id, else -1.
		if (!sharePressed) {
			/* track page view */
			typeOffer?.let { trackPageView(it.id) } ?: trackPageView(offerId ?: -1)
		}
		sharePressed = false
	}

	override fun onBackPressed(dialog: Dialog): Boolean {
		ClickStreamSourceManager.updateClickStreamSource(ClickStreamSourceSection.BACK.stringValue)
		// Internal history is consumed first. The dialog's own back handling runs only when there
		// is nothing to step back through.
		return handleBackPressInternal() || super.onBackPressed(dialog)
	}

	/**
	 * Returns true when a back step was taken inside the dialog. With a keyword on top, its
	 * TopicFragment child is popped along with the entry. With an offer on top, the entry is
	 * popped and the previous item is redrawn without being pushed again.
	 */
	private fun handleBackPressInternal(): Boolean {
		if (!stackManager.hasHistory())
			return false

		if (stackManager.peek() is TypeKeyword) {
			if (childFragmentManager.backStackEntryCount > 0) {
				childFragmentManager.popBackStack()
				stackManager.pop()
			}
			showItem(stackManager.peek(), false)
			return true
		} else if (stackManager.peek() is TypeOffer) {
			stackManager.pop()
			showItem(stackManager.peek(), false)
			return true
		}
		return false
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		// After recreation the child fragments are dropped and the saved top item is shown again,
		// with addToBackStack false so the restored stack is not pushed twice.
		if (stackManager.hasHistory()) {
			ViewUtil.popAllFragments(this)
			showItem(stackManager.peek(), false)
			return
		} else {
			typeOffer?.let {
				// The parcelled offer is drawn 10 ms later on the main looper and then becomes the
				// first history entry.
				Handler(Looper.getMainLooper()).postDelayed({
					initData()
					stackManager.push(typeOffer)
				}, 10)

			} ?: RequestManager.getOfferById(activity, offerId, wrap(object : SimpleNetCallback<TypeOffer>() {
				// The fetched offer becomes the first history entry. A failed fetch closes the
				// dialog because there is nothing to show.
				override fun onSuccess(result: TypeOffer, statusCode: Int) {
					typeOffer = result
					initData()
					stackManager.push(typeOffer)
				}

				override fun onFailure(data: Any?, message: String?, statusCode: Int) {
					dismissAllowingStateLoss()
				}
			}))
		}

		// Zoom opens a full-image child fragment only when an original image exists. Back removes
		// it through the child back stack.
		requireView().findViewById<ImageView>(R.id.offerImage).setOnClickListener {
			if (typeOffer != null && typeOffer?.imageDataOriginal != null) {
				childFragmentManager.beginTransaction()
						.add(R.id.offer_dialog_root, ImageViewFragment.instance(typeOffer, ClickStreamButtonLocation.OFFER_IMAGE_ZOOM))
						.addToBackStack(null)
						.commitAllowingStateLoss()
			}
		}

		requireView().findViewById<ImageView>(R.id.offerShareBtn).setOnClickListener {
			if (typeOffer != null) {
				// Fills the translated template with the offer's share URL.
				val s = App.translations()?.LINK_TO_OFFER
				Utility.shareString(activity, Utility.format(s, typeOffer?.shareUrl))
				sharePressed = true
			}
		}
		// Snackbars are placed in this container; until it is found, onAddedToShoppingList shows
		// nothing.
		snackBarContainer = view.findViewById(R.id.snackbar_container)
	}

	/**
	 * Rebuilds every offer view from typeOffer. It runs again each time showItem moves to another
	 * offer, so the button rows are cleared before inflating to avoid duplicate buttons.
	 */
	private fun initData() {
		if (typeOffer == null) return
		requireView().findViewById<LinearLayout>(R.id.first_row).removeAllViews()
		requireView().findViewById<LinearLayout>(R.id.second_row).visibility = LinearLayout.VISIBLE
		requireView().findViewById<LinearLayout>(R.id.second_row).removeAllViews()
		val inflater = LayoutInflater.from(requireView().findViewById<LinearLayout>(R.id.first_row).context)
		inflater.inflate(R.layout.offer_btn_add, requireView().findViewById(R.id.first_row), true)
		// Add-to-list setup runs 10 ms later and is skipped if the fragment has lost its activity
		// or view in the meantime.
		requireView().findViewById<LinearLayout>(R.id.first_row).postDelayed({
			if (activity != null && view != null) {
				val icon = requireView().findViewById<LinearLayout>(R.id.first_row).findViewById<View>(R.id.add_my_list)

				(icon.findViewById<View>(R.id.add_txt) as TextView).text = App.translations()?.ADD
				val countView = (requireView().findViewById<LinearLayout>(R.id.first_row).findViewById<View>(R.id.count_view) as TextView)

				// Reset first so a previous offer's add state does not carry over when initData
				// runs again.
				AddToMyListHelper.reset(icon, countView, addToListHelper)

				// An offer that is already in a list opens the helper in its counted state; any
				// other offer just shows the add icon.
				if (AddToMyListHelper.getListCountForOffer(typeOffer?.id ?: -1) > 0) {
					addToListHelper.open(typeOffer, icon, countView, true, true)
				} else icon.visibility = View.VISIBLE
				icon.setOnClickListener {
					addToListHelper.open(typeOffer, icon, countView, false, true)
					// Any add marks the shopping list for a refresh when the dialog is dismissed.
					invalidateShoppingList = true
				}
			}
		}, 10)

		var text: String?
		if (typeOffer!!.flier != null) {
			inflater.inflate(R.layout.offer_btn_view_flier, requireView().findViewById(R.id.first_row), true)
			text = App.translations()?.VIEW_IN_FLYER
			val viewInFlier = requireView().findViewById<LinearLayout>(R.id.first_row).findViewById<View>(R.id.view_in_flier) as TextView
			viewInFlier.visibility = TextView.VISIBLE
			viewInFlier.text = text
			viewInFlier.setOnClickListener {
				val flierId = typeOffer?.flier?.id
				// When the dialog came from this same flyer, the offer id is handed back as a
				// result and the dialog closes instead of stacking a second flyer screen.
				if (flierId == openFlierId) {
					val bundle = Bundle(1)
					bundle.putInt("offerId", typeOffer?.id ?: -1)
					setResult(bundle)
					dismissAllowingStateLoss()
				} else {
					ClickStreamSourceManager.updateClickStreamSource(ClickStreamSourceSection.VIEW_IN_FLYER.stringValue)
					val intent = Intent(activity, FlyerActivity::class.java)
					intent.putExtra(Tag.FLYER_ID, typeOffer?.flier?.id as Serializable?)
					intent.putExtra(Tag.FLYER_PAGE_OFFER_ID, typeOffer?.id as Serializable?)
					startActivityForResult(intent, FLYER_ACTIVITY_REQUEST_CODE)
					// The flag stays false while another screen covers the offer. onActivityResult
					// sets it back to true for the three request codes of these screens.
					isOfferOpen = false
				}
			}
			// When a flyer button fills the first row, the website button goes to the second row;
			// without a flyer it takes the first row.
			if (!TextUtils.isEmpty(typeOffer!!.externalUrl)) {
				inflater.inflate(R.layout.offer_btn_view_website, requireView().findViewById(R.id.second_row), true)
				text = App.translations()?.VIEW_OFFER
				val websiteBtn = requireView().findViewById<LinearLayout>(R.id.second_row).findViewById<View>(R.id.view_web) as TextView
				websiteBtn.text = text
				websiteBtn.setOnClickListener { openOfferWebPage() }
			}
		} else {
			if (!TextUtils.isEmpty(typeOffer!!.externalUrl)) {
				inflater.inflate(R.layout.offer_btn_view_website, requireView().findViewById(R.id.first_row), true)
				text = App.translations()?.VIEW_OFFER
				val websiteBtn = requireView().findViewById<LinearLayout>(R.id.first_row).findViewById<View>(R.id.view_web) as TextView
				websiteBtn.text = text
				websiteBtn.setOnClickListener { openOfferWebPage() }
			}
		}

		requireView().findViewById<TextView>(R.id.storeName).text = typeOffer?.store?.name

		requireView().findViewById<TextView>(R.id.storeName).setOnClickListener {
			// Cleared while the store screen covers the offer; onActivityResult sets it again for
			// STORE_VIEW_REQUEST_CODE.
			isOfferOpen = false
			ClickStreamSourceManager.updateClickStreamSource(ClickStreamSourceSection.STORE_NAME.stringValue)
			val intent = ActivityModes.getIntent("view_store", typeOffer?.store?.id ?: -1)
			startActivityForResult(intent, STORE_VIEW_REQUEST_CODE)
		}

		val offerImage = requireView().findViewById<ImageView>(R.id.offerImage)
		ImageData.picassoLoadImage(typeOffer?.imageData?.url, offerImage, ImageData.SIZE_720, null)

		val offerPrice: String?
		val normalPrice: String?

		val normPrice = requireView().findViewById<View>(R.id.normPrice) as TextView

		// With an offer price, the normal price is struck through only when it exists and differs.
		// For example, 1,99 and 2,49 show 1,99 with 2,49 struck through. Equal prices, or no offer
		// price, leave the struck text empty.
		if (!TextUtils.isEmpty(typeOffer!!.offerPrice)) {
			offerPrice = typeOffer!!.offerPrice
			normalPrice = if (typeOffer!!.normalPrice != null) if (!typeOffer!!.normalPrice.equals(offerPrice)) typeOffer!!.normalPrice
			else "" else ""
		} else {
			offerPrice = typeOffer!!.normalPrice
			normalPrice = ""
		}
		if (offerPrice != null) requireView().findViewById<PriceTextView>(R.id.priceTxt).initValues(offerPrice)

		// normalPrice is never null after the block above, so this view is always shown, with
		// empty text when there is no old price.
		if (normalPrice != null) {
			normPrice.visibility = View.VISIBLE
			normPrice.text = Html.fromHtml("<del>$normalPrice</del>")
		}

		(requireView().findViewById<View>(R.id.description) as TextView).text = typeOffer!!.description
		(requireView().findViewById<View>(R.id.valid_date) as TextView).text = typeOffer?.validPeriod?.getDateDisplay(true)

		val disclaimer = requireView().findViewById<View>(R.id.secondary_text) as TextView
		val s = App.translations()?.OFFER_PRICE_DISCLAIMER_APP
		// The translated template takes the store name twice.
		disclaimer.text = Utility.format(s, typeOffer?.store?.name, typeOffer?.store?.name)

		// The three lists load from a posted message, so they start after the rest of initData has
		// run.
		loadListsData()
		initDropDownItem()

		if (!TextUtils.isEmpty(typeOffer!!.subTitle)) {
			requireView().findViewById<TextView>(R.id.sub_title).visibility = View.VISIBLE
			(requireView().findViewById<View>(R.id.sub_title) as TextView).text = typeOffer?.subTitle
		} else requireView().findViewById<TextView>(R.id.sub_title).visibility = View.GONE
	}

	private fun openOfferWebPage() {
		typeOffer?.also {
			ClickStreamHelper.registerButtonClick(ClickStreamName.VIEW_OFFER, ClickStreamPage.OFFER, ClickStreamButtonLocation.OFFER_SCREEN, it.id, it.type)
			ClickStreamSourceManager.createAndSetCurrentClickStreamSource(ClickStreamPage.CLICK_OUT_OFFER, it.id, ClickStreamSourceSection.BACK.stringValue)
		}
		AppUtils.openWebPage(typeOffer?.externalUrl)
	}

	/**
	 * A name with a description becomes a toggle. The view tag holds "open" or "closed", and any
	 * other tag counts as open, so the first tap collapses. With no name, both views are hidden;
	 * with no description, the description and the arrow are hidden.
	 */
	private fun initDropDownItem() {
		if (typeOffer!!.name == null) {
			requireView().findViewById<TextView>(R.id.offerName).visibility = TextView.GONE
			requireView().findViewById<TextView>(R.id.description).visibility = TextView.GONE
		} else {
			(requireView().findViewById<View>(R.id.offerName) as TextView).text = typeOffer!!.name
			if (!TextUtils.isEmpty(typeOffer!!.description)) {
				requireView().findViewById<TextView>(R.id.offerName).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_offer_arrow_down, 0)
				requireView().findViewById<TextView>(R.id.offerName).setOnClickListener {
					if (it.tag == "closed") {
						requireView().findViewById<TextView>(R.id.offerName).tag = "open"
						requireView().findViewById<TextView>(R.id.description).visibility = TextView.VISIBLE
						requireView().findViewById<TextView>(R.id.offerName).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_offer_arrow_up, 0)
					} else {
						requireView().findViewById<TextView>(R.id.offerName).tag = "closed"
						requireView().findViewById<TextView>(R.id.offerName).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_offer_arrow_down, 0)
						requireView().findViewById<TextView>(R.id.description).visibility = TextView.GONE
					}
				}
			} else {
				requireView().findViewById<TextView>(R.id.offerName).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
				requireView().findViewById<TextView>(R.id.description).visibility = TextView.GONE
			}
		}
	}

	private fun loadListsData() {
		Handler(Looper.getMainLooper()).postDelayed({

			// The post runs after this call returns, so the fragment may be gone by then; in that
			// case no list is loaded.
			if (view == null || activity == null || requireActivity().isFinishing) return@postDelayed

			loadSimilarOffers()          //similar offers to current
			loadKeywords()                  //keywords related to offer
			loadMoreOffers()             //more offer for current store

		}, 0)
	}


	override fun getTheme(): Int {
		if (dialogStyle != 0)
			return dialogStyle
		return super.getTheme()
	}

	/**
	 * All three lists follow the same pattern. Header and list are shown up front, the first page
	 * fills the adapter and installs a scroll listener that appends later pages, and a failure
	 * hides both. If the loader returns null, neither callback runs and the views stay visible.
	 */
	private fun loadMoreOffers() {
		requireView().findViewById<TextView>(R.id.moreOffersHeader).visibility = View.VISIBLE
		requireView().findViewById<RecyclerView>(R.id.moreOffersRV).visibility = View.VISIBLE
		val moreOffersAdapter = FeedRowAdapter(this, FeedItemView.TOP_TEN_OFFER, true, true).apply {
			setDiscoverAlias(ClickStreamSourceSection.STORE_OFFERS.stringValue)
			setOnShoppingListAddListener(this@OfferFragment)
		}
		requireView().findViewById<RecyclerView>(R.id.moreOffersRV).adapter = moreOffersAdapter

		requireView().findViewById<RecyclerView>(R.id.moreOffersRV).layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
		getMoreOffers()?.onSuccess { t ->
			requireView().findViewById<LinearLayout>(R.id.moreOffersContainer).setOnClickListener {
				// The container opens the store's offers screen, but only after a first page has
				// loaded.
				ClickStreamSourceManager.updateClickStreamSource(ClickStreamSourceSection.STORE_OFFERS.stringValue)
				val intent = ActivityModes.getIntent("view_flier_offers", typeOffer?.store?.id ?: -1)
				intent.putExtra("extra.from.parent", true)
				startActivityForResult(intent, STORE_VIEW_OFFERS_REQUEST_CODE)
				isOfferOpen = false
			}

			requireView().findViewById<TextView>(R.id.moreOffersHeader).text = Utility.format(App.translations()?.MORE_OFFERS_FOR, typeOffer?.store?.name)
			moreOffersAdapter.update(t.items, t.total)

			// Cleared first so that reloading for another offer does not leave an old listener
			// appending to the previous adapter.
			requireView().findViewById<RecyclerView>(R.id.moreOffersRV).clearOnScrollListeners()
			requireView().findViewById<RecyclerView>(R.id.moreOffersRV).addOnScrollListener(object : EndReachScrollListener() {
				override fun onEndReached() {
					// Later pages only append; the total stays as set by the first page.
					getMoreOffers()?.onSuccess { t ->
						moreOffersAdapter.addAll(t.items)
					}
				}
			})
		}?.onFailure {
			requireView().findViewById<TextView>(R.id.moreOffersHeader).visibility = View.GONE
			requireView().findViewById<RecyclerView>(R.id.moreOffersRV).visibility = View.GONE
		}
	}

	private fun loadSimilarOffers() {
		requireView().findViewById<TextView>(R.id.similarOffersHeader).visibility = View.VISIBLE
		requireView().findViewById<RecyclerView>(R.id.simOffersRV).visibility = View.VISIBLE
		requireView().findViewById<RecyclerView>(R.id.simOffersRV).layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

		val simOffersAdapter = FeedRowAdapter(this, FeedItemView.TOP_TEN_OFFER, true, true).apply {
			setOnShoppingListAddListener(this@OfferFragment)
			setDiscoverAlias(ClickStreamSourceSection.RELATED_OFFERS.stringValue)
		}
		requireView().findViewById<RecyclerView>(R.id.simOffersRV).adapter = simOffersAdapter

		getSimilarOffers()?.onSuccess { t ->
			requireView().findViewById<TextView>(R.id.similarOffersHeader).text = App.translations()?.RELATED_OFFERS
			simOffersAdapter.update(t.items, t.total)
			requireView().findViewById<RecyclerView>(R.id.simOffersRV).clearOnScrollListeners()
			requireView().findViewById<RecyclerView>(R.id.simOffersRV).addOnScrollListener(object : EndReachScrollListener() {
				override fun onEndReached() {
					getSimilarOffers()?.onSuccess { t ->
						simOffersAdapter.addAll(t.items)
					}
				}
			})
		}?.onFailure {
			requireView().findViewById<TextView>(R.id.similarOffersHeader).visibility = View.GONE
			requireView().findViewById<RecyclerView>(R.id.simOffersRV).visibility = View.GONE
		}
	}

	private fun loadKeywords() {
		requireView().findViewById<TextView>(R.id.relatedTopicsTitle).visibility = View.VISIBLE
		requireView().findViewById<RecyclerView>(R.id.relatedTopics).visibility = View.VISIBLE
		val relatedTopicsAdapter = FeedRowAdapter(this, FeedItemView.KEYWORD, true, true)
		requireView().findViewById<RecyclerView>(R.id.relatedTopics).adapter = relatedTopicsAdapter
		requireView().findViewById<RecyclerView>(R.id.relatedTopics).layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

		getKeywords()?.onSuccess { t ->
			requireView().findViewById<TextView>(R.id.relatedTopicsTitle).text = App.translations()?.FOLLOW_RELATED_OFFERS
			relatedTopicsAdapter.setDiscoverAlias(ClickStreamSourceSection.RELATED_TOPICS.stringValue)
			relatedTopicsAdapter.update(t.items, t.total)
			requireView().findViewById<RecyclerView>(R.id.relatedTopics).clearOnScrollListeners()
			requireView().findViewById<RecyclerView>(R.id.relatedTopics).addOnScrollListener(object : EndReachScrollListener() {
				override fun onEndReached() {
					getKeywords()?.onSuccess { t ->
						relatedTopicsAdapter.addAll(t.items)
					}
				}
			})
		}?.onFailure {
			requireView().findViewById<TextView>(R.id.relatedTopicsTitle).visibility = View.GONE
			requireView().findViewById<RecyclerView>(R.id.relatedTopics).visibility = View.GONE
		}
	}

	/**
	 * One loader serves all three lists, keyed by "more_offers", "similar" and "keywords". Its
	 * lambda receives the callback and page number to request.
	 */
	private var itemsLoader: FeedItemsLoader<FeedObject> = FeedItemsLoader()

	fun getMoreOffers(): FeedItemsLoader.Result<FeedObject>? {
		return itemsLoader.load("more_offers") { callback, page ->
			RequestManager.getMoreOffers(typeOffer?.store?.id.toString(), page, activity, wrap(callback, false))
		}
	}

	fun getSimilarOffers(): FeedItemsLoader.Result<FeedObject>? {
		return itemsLoader.load("similar") { callback, page ->
			RequestManager.getSimilarOffers(typeOffer?.id.toString(), page, activity, wrap(callback, false))
		}
	}

	fun getKeywords(): FeedItemsLoader.Result<FeedObject>? {
		// Keywords are looked up by the offer's name, not its id.
		return itemsLoader.load("keywords") { callback, page ->
			RequestManager.getProductRelatedKeywords(typeOffer?.name, page, activity, wrap(callback, false))
		}
	}

	/**
	 * Keywords appear as a TopicFragment child over the offer and mark the offer as not showing.
	 * Offers are fetched first and redrawn in place once the fetch succeeds. addToBackStack is
	 * false when an entry already on the stack is redrawn.
	 */
	private fun showItem(item: ItemTypeV2?, addToBackStack: Boolean) {
		if (item is TypeKeyword) {
			isOfferOpen = false
			childFragmentManager.beginTransaction()
					.add(R.id.offer_dialog_root, TopicFragment.instance(item, false, this))
					.addToBackStack(null)
					.commitAllowingStateLoss()
			if (addToBackStack)
				stackManager.push(item)

		} else if (item is TypeOffer) {
			RequestManager.getOfferById(activity, item.id, wrap(object : SimpleNetCallback<TypeOffer>() {
				override fun onSuccess(result: TypeOffer, statusCode: Int) {
					trackPageView(item.id)
					// Scrolls back to the top so the new offer starts at its image.
					requireView().findViewById<NestedScrollView>(R.id.scroll_view).scrollTo(0, 0)
					typeOffer = result
					// Reset before initData reloads the three lists for the new offer.
					itemsLoader.reset()
					offerId = item.id
					initData()
					if (addToBackStack)
						// Pushed only after success, so a failed fetch leaves both the history and
						// the screen unchanged.
						stackManager.push(item)
				}
			}))
		}
	}

	override fun onItemClick(item: ItemTypeV2, position: Int) {
		showItem(item, true)
	}

	override fun onFavoriteAdd(item: ItemTypeV2, adapterPosition: Int) {
		changeFavoriteState(item)
	}

	/**
	 * Shows the saved message for named items, refreshes the keyword list's favorite marks, and
	 * signals the change to the activity-scoped ChangeViewModel.
	 */
	override fun onFavoriteResult(item: ItemTypeV2?) {
		if (!TextUtils.isEmpty(item?.name))
			onAddedToShoppingList(item, null)

		if (requireView().findViewById<RecyclerView>(R.id.relatedTopics).adapter != null)
			requireView().findViewById<RecyclerView>(R.id.relatedTopics)?.adapter?.notifyDataSetChanged()

		ViewModelProvider(requireActivity()).get(ChangeViewModel::class.java).getFavoriteChangeViewModel().setValue(true)
	}

	/**
	 * Logs the view with the current source, then makes this offer the source for whatever the
	 * user opens next.
	 */
	private fun trackPageView(offerId: Int) {
		/* track page view */
		ClickStreamHelper.registerPageView(ClickStreamPage.OFFER, ClickStreamSourceManager.currentClickStreamSource, offerId)

		/* create current clickstream source info */
		ClickStreamSourceManager.createAndSetCurrentClickStreamSource(
				ClickStreamPage.OFFER,
				offerId
		)
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		// Returning from any of the three screens started here marks the offer as showing again.
		when (requestCode) {
			STORE_VIEW_REQUEST_CODE,
			FLYER_ACTIVITY_REQUEST_CODE,
			STORE_VIEW_OFFERS_REQUEST_CODE -> isOfferOpen = true
		}
	}

	override fun onBackButtonClicked(): Boolean {
		// Always reports the press as handled, even when there is no history to step back through.
		handleBackPressInternal()
		return true
	}

	override fun onItemClick(item: ItemTypeV2?) {
		// Unlike the feed-list overload, this one pops the child fragments first so the item is
		// shown on the offer itself.
		ViewUtil.popAllFragments(this)
		showItem(item, true)
	}

	/**
	 * Runs on every dismissal. It clears the showing flag, records a back source, notifies the
	 * shared listener, and posts one list refresh if anything was added during this dialog.
	 */
	override fun onDismiss(dialog: DialogInterface) {
		super.onDismiss(dialog)
		isOfferOpen = false
		ClickStreamSourceManager.updateClickStreamSource(ClickStreamSourceSection.BACK.stringValue)
		dismissListener?.onBottomSheetDismissed()
		if (invalidateShoppingList) {
			// Cleared before posting so a later dismissal does not refresh again.
			invalidateShoppingList = false
			ViewModelProvider(requireActivity()).get(ChangeViewModel::class.java).getListChangeViewModel().setValue(true)
		}
	}

	interface BottomSheetDismissListener {
		fun onBottomSheetDismissed()
	}

	/**
	 * Offers get an action that opens the "view_tab" screen with 3. Keywords get their name as the
	 * title and an action chosen by their favorite state.
	 */
	override fun onAddedToShoppingList(item: ItemTypeV2?, undoListener: UndoFavoriteListener?) {
		if (item is TypeOffer) {
			snackBar.setActionClick {
				startActivity(ActivityModes.getIntent("view_tab", 3))
			}
			snackBarContainer?.let {snackBarHelper.showAddToMyListSnackBar(requireContext(), it, snackBar)}
		} else if (item is TypeKeyword) {
			snackBar.title = item.name
			setSnackBarActionClick(item, snackBarHelper.isItemFavorite(item), undoListener)
			snackBarContainer?.let {snackBarHelper.showSavedFavoriteMessage(requireContext(), it, snackBar)}
		}
	}

	private fun setSnackBarActionClick(item: ItemTypeV2, itemInfo: SnackBarHelper.ItemInfo, undoListener: UndoFavoriteListener?) {
		// If the keyword is already a favorite, the action opens the topic in this dialog;
		// otherwise it saves the keyword as a favorite.
		snackBar.setActionClick { if (itemInfo.isFavorite) { showItem(item, true) } else { addKeywordToFavorite(item, undoListener) }}
	}

	private fun addKeywordToFavorite(item: ItemTypeV2, undoListener: UndoFavoriteListener?) {
		RequestManager.addTopicToFavorites(requireActivity(), item.id, wrap(object : SimpleNetCallback<List<Int>>() {
			override fun onSuccess(result: List<Int>, statusCode: Int) {
				// When an undo listener is given, it takes over the refresh; otherwise the keyword
				// list is redrawn.
				undoListener?.onUndoFavoriteChange()
						?: requireView().findViewById<RecyclerView>(R.id.relatedTopics)?.adapter?.notifyDataSetChanged()
			}
		}))
	}

	override fun getLayoutId(): Int = R.layout.fragment_offer

	companion object {

		/**
		 * Static state shared by every OfferFragment instance, read and set through the accessors
		 * below.
		 */
		private var isOfferOpen: Boolean = false
		private var invalidateShoppingList: Boolean = false
		private var dismissListener: BottomSheetDismissListener? = null
		/**
		 * setPreviousDismissListener copies the current dismissListener here, and
		 * getPreviousDismissListener returns it. Dismissal only ever calls dismissListener.
		 */
		private var previousDismissListener: BottomSheetDismissListener? = null

		@JvmStatic
		fun newInstance(offerId: Int) = OfferFragment().apply {
			arguments = Bundle().apply { putInt("offerId", offerId) }
		}

		/**
		 * With a parcelled offer, onViewCreated draws it without a network fetch.
		 */
		@JvmStatic
		fun newInstance(item: TypeOffer) = OfferFragment().apply {
			arguments = Bundle().apply { putParcelable("offer", item) }
		}

		/**
		 * Arguments are used as given; the keys read are "offerId", "flierId", "dialog_style" and
		 * "offer".
		 */
		@JvmStatic
		fun newInstance(args: Bundle) = OfferFragment().apply {
			arguments = args
		}

		@JvmStatic
		fun setDismissListener(dismissListener: BottomSheetDismissListener?) {
			Companion.dismissListener = dismissListener
		}

		@JvmStatic
		fun setPreviousDismissListener() {
			previousDismissListener = dismissListener
		}

		@JvmStatic
		fun getIsOfferOpen(): Boolean {
			return isOfferOpen
		}

		@JvmStatic
		fun setInvalidateShoppingList(invalidate: Boolean) {
			invalidateShoppingList = invalidate
		}

		@JvmStatic
		fun getPreviousDismissListener(): BottomSheetDismissListener? {
			return previousDismissListener
		}

	}
}
