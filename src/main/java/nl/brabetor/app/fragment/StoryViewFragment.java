/*
 * Shows a pager of stories, one story per ViewPager2 page, with a segmented progress bar that
 * advances through a story's pages and then on to the next story. setStories must run before the
 * view is created: it keeps only stories that have pages and picks the start position.
 * onViewCreated wires the tap and fling layer, the progress bar callbacks, the pager's page-change
 * callback and the adapter callback, which all share currentStory, currentPageIndex and
 * isPageTracked. Click-stream page views, impressions and tracking pixels are recorded as stories
 * and pages change, and isPageTracked keeps the delayed tracking in onResume from counting a page
 * twice. A three-step tooltip can appear over the starting story while the progress bar is paused.
 */
package nl.brabetor.app.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import nl.brabetor.app.R;
import nl.brabetor.app.RealmRuntime;
import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.Tag;
import nl.brabetor.app.constants.enums.ClickStreamButtonLocation;
import nl.brabetor.app.constants.enums.ClickStreamName;
import nl.brabetor.app.constants.enums.ClickStreamPage;
import nl.brabetor.app.constants.enums.ClickStreamSourceSection;
import nl.brabetor.app.dataModel.ModelDateRangeDto;
import nl.brabetor.app.dataModel.neww.FeedObject;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.story.StoryPage;
import nl.brabetor.app.dataModel.neww.story.StoryPageDisplay;
import nl.brabetor.app.dataModel.neww.story.TypeStory;
import nl.brabetor.app.flyer.FlyerActivity;
import nl.brabetor.app.helper.ActivityModes;
import nl.brabetor.app.helper.ClickStreamHelper;
import nl.brabetor.app.helper.ClickStreamSourceManager;
import nl.brabetor.app.helper.ToolTip;
import nl.brabetor.app.helper.Utility;
import nl.brabetor.app.helper.ViewUtil;
import nl.brabetor.app.interfaces.ViewAttachDetachListener;
import nl.brabetor.app.manager.imageLoad.ImageData;
import nl.brabetor.app.network.manager.Api;
import nl.brabetor.app.recyclerview.adapter.impl.StoryGroupAdapter;
import nl.brabetor.app.recyclerview.adapter.impl.StoryViewAdapter;
import nl.brabetor.app.views.MultiProgressBar;
import nl.brabetor.app.views.TooltipView;
import nl.brabetor.app.views.TouchLookupFrameLayout;

public class StoryViewFragment extends Fragment {

    private static final String TAG = "story_view";

    /**
     * Holds only stories with at least one page, and list positions equal pager positions because
     * the same list is handed to the adapter.
     */
    private List<TypeStory> stories;
    /**
     * Start position in stories: an index at or past the end becomes 0, so with 5 stories a
     * request for 7 opens story 0, while a negative index is kept as given.
     */
    private int index;

    public void setStories(FeedObject feedObject, int index) {
        stories = new ArrayList<>();
        for (ItemTypeV2 itemTypeV2 : feedObject.getElements()) {
            // The cast requires every feed element to be a TypeStory, and any other element type
            // throws ClassCastException.
            TypeStory story = (TypeStory) itemTypeV2;
            if (!Utility.isEmpty(story.pages))
                stories.add(story);
        }
        this.index = index >= stories.size() ? 0 : index;
    }

    private TextView topListTextView;
    private MultiProgressBar progressBar;
    private RecyclerView recyclerView;
    private TextView storeNameView;
    private ImageView storeLogoView;
    private TextView validityView;
    private TextView openButton;
    /**
     * Set by both the pager callback and the adapter callback, and read by onResume's delayed
     * page-view tracking.
     */
    private TypeStory currentStory;
    private int currentPageIndex;

    /**
     * objectId of the last story that triggered an ad load; -1 means no load has been triggered
     * yet, so each story loads its ad at most once in a row.
     */
    private int currentStoryIdForAd = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.story_view_new, container, false);
    }

    /**
     * Set true by trackPageView and reset to false before any navigation that should count as a
     * new page view; while true, onResume and the adapter callback skip tracking.
     */
    private boolean isPageTracked = false;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // With no stories the fragment pops itself and returns before any view field is set, which
        // is why onResume and onPause check progressBar for null.
        if (Utility.isEmpty(stories)) {
            if (getActivity() != null)
                getActivity().getSupportFragmentManager().popBackStack();
            return;
        }

        progressBar = view.findViewById(R.id.progress_bar);
        storeLogoView = view.findViewById(R.id.store_logo);
        storeNameView = view.findViewById(R.id.store_name);
        validityView = view.findViewById(R.id.store_validity);
        topListTextView = view.findViewById(R.id.top_list_text);
        View close = view.findViewById(R.id.action_close);
        // Closing clears HomeFragment.storyIsOpen before popping, and the source section is set to
        // BACK for the home page view recorded in onDestroy.
        close.setOnClickListener(view1 -> {
            if (getActivity() != null) {
                ClickStreamSourceManager.updateClickStreamSource(ClickStreamSourceSection.BACK.getStringValue());
                HomeFragment.storyIsOpen = false;
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        openButton = view.findViewById(R.id.open_btn);
        // The parent of the open button is the hit region for opening the current item by tap or
        // upward fling.
        View openButtonView = (View) openButton.getParent();

        ViewPager2 viewPager = (ViewPager2) view.findViewById(R.id.view_pager);
        StoryGroupAdapter adapter = new StoryGroupAdapter();
        viewPager.setAdapter(adapter);
        TouchLookupFrameLayout frameLayout = view.findViewById(R.id.touch_frame_layout);

        // ViewPager2 keeps its pages in an internal RecyclerView child, which is found here so
        // progress jobs can be posted on it; if none is found recyclerView stays null.
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            if (viewPager.getChildAt(i) instanceof RecyclerView) {
                recyclerView = (RecyclerView) viewPager.getChildAt(i);
                break;
            }
        }

        // When one segment of the bar completes, the visible story steps one page forward; when
        // the last segment completes, the pager moves to the next story.
        progressBar.setCallback(new MultiProgressBar.Callback() {
            @Override
            public void onIndexChanged(int index) {
                isPageTracked = false;
                ClickStreamSourceManager.updateClickStreamSource(ClickStreamSourceSection.WAIT.getStringValue());
                ViewUtil.postJobInRecyclerView(() -> {
                    adapter.updateToNextItem(viewPager.getCurrentItem(), 1);
                }, recyclerView);
            }

            @Override
            public void onFinish(int index) {
                // On the last story nothing happens, so the viewer stays on its final page.
                if (viewPager.getCurrentItem() < adapter.getItemCount() - 1) {
                    isPageTracked = false;
                    ClickStreamSourceManager.updateClickStreamSource(ClickStreamSourceSection.WAIT.getStringValue());
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                }
            }
        });

        frameLayout.setGestureListener(new TouchLookupFrameLayout.GestureListener() {
            // Half-width of a dead zone around the screen centre, in pixels; taps inside it only
            // resume playback.
            final int DIFF = ViewUtil.dpToPx(70);
            long downTime;

            @Override
            public boolean onDown(MotionEvent e) {
                Log.d(TAG, "onDown");
                // Every touch pauses the bar; each branch of the tap and fling handlers then
                // resumes it, moves to another page or opens the item.
                downTime = System.currentTimeMillis();
                progressBar.pause();
                return false;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Log.d(TAG, "onSingleTapUp");
                isPageTracked = false;
                ClickStreamSourceManager.updateClickStreamSource(ClickStreamSourceSection.CLICK.getStringValue());
                long duration = System.currentTimeMillis() - downTime;
                // Only a tap shorter than 300 ms navigates, and a longer press just resumes, so
                // holding a finger down pauses the story.
                if (duration < 300) {
                    int currentItem = viewPager.getCurrentItem();
                    // The open-button area is checked first: any tap at or below its top edge and
                    // between its left and right edges opens the item instead of navigating.
                    if (e.getY() >= openButtonView.getTop() && e.getX() >= openButtonView.getLeft() && e.getX() <= openButtonView.getRight()) {
                        openItem(currentItem, adapter.getIndex(currentItem));
                    } else if (e.getX() < view.getWidth() / 2f - DIFF) {
                        Log.d(TAG, "LeftClick");
                        // On a story's first page a left tap does not go back to the previous
                        // story; it only resumes playback.
                        if (adapter.getIndex(currentItem) > 0)
                            adapter.updateToNextItem(currentItem, -1);
                        else
                            progressBar.resume();
                    } else if (e.getX() > view.getWidth() / 2f + DIFF) {
                        Log.d(TAG, "RightClick");
                        adapter.updateToNextItem(currentItem, 1);
                    } else
                        progressBar.resume();
                } else {
                    progressBar.resume();
                }
                return false;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Opens on an upward fling that is more vertical than horizontal and starts no
                // higher than 20 px above the open-button area; returning true reports the fling
                // as handled.
                if (velocityY < 0 && Math.abs(velocityY) > Math.abs(velocityX) && e1.getY() >= openButtonView.getTop() - 20) {
                    Log.d(TAG, "Open Action");
                    openItem(viewPager.getCurrentItem(), adapter.getIndex(viewPager.getCurrentItem()));
                    return true;
                } else
                    progressBar.resume();
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return Math.abs(distanceY) > Math.abs(distanceX);
            }
        });
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            // Starts at -1 so the first selection always runs, and a repeated call for the same
            // position is ignored.
            int position = -1;

            @Override
            public void onPageSelected(int position) {
                if (position == this.position) return;
                this.position = position;
                onPageChanged(position);
                currentStory = stories.get(position);

                updateOpenButtonText(currentStory);
                // The bar gets one segment more than the story has pages; the extra one is the end
                // page at index pages.size(), so 4 pages give 5 segments indexed 0 to 4.
                progressBar.update(currentStory.pages.size() + 1, true);
                // The adapter keeps a page index per story, so going back to a story continues at
                // the page it was left on.
                currentPageIndex = adapter.getIndex(position);
                if (currentPageIndex > 0)
                    progressBar.setIndex(currentPageIndex);
                // Flier stories pass -1 instead of the page index, and the adapter callback skips
                // header updates for fliers, so their header is set only here.
                updateTopInfo(currentStory, currentStory.isFlier() ? -1 : currentPageIndex);

                trackImpression(currentStory);
                trackPixels(currentStory);

                ClickStreamSourceManager.ClickStreamSource currentClickStreamSource = ClickStreamSourceManager.getCurrentClickStreamSource();

                // Page views are tracked here only when the source page is not HOME; the source
                // section becomes SWIPE unless the progress bar or a tap already set WAIT or
                // CLICK, and a page index of -1 is tracked as 0.
                if (!currentClickStreamSource.getSourcePage().equals(ClickStreamPage.HOME)) {
                    if (!currentClickStreamSource.getSourceSectionName().equals(ClickStreamSourceSection.WAIT.getStringValue()) &&
                            !currentClickStreamSource.getSourceSectionName().equals(ClickStreamSourceSection.CLICK.getStringValue()))
                        ClickStreamSourceManager.updateClickStreamSource(ClickStreamSourceSection.SWIPE.getStringValue());
                    trackPageView(currentStory, currentPageIndex == -1 ? 0 : currentPageIndex);
                }

                // The tooltip is considered only for the starting story, and it is shown 100 ms
                // later; the bar is paused while it is visible and resumes when it leaves the
                // window, and the listener removes itself then.
                if (position == StoryViewFragment.this.index && ToolTip.shouldShowGetAndSet("story")) {
                    progressBar.postDelayed(() -> {
                        View tooltip = showToolTip();
                        if (tooltip != null) {
                            progressBar.pause();
                            tooltip.addOnAttachStateChangeListener(new ViewAttachDetachListener() {
                                @Override
                                public void onViewDetachedFromWindow(View v) {
                                    tooltip.removeOnAttachStateChangeListener(this);
                                    progressBar.resume();
                                }
                            });
                        }
                    }, 100);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager2.SCROLL_STATE_IDLE)
                    progressBar.resume();
            }
        });

        adapter.setCallback(new StoryGroupAdapter.Callback() {
            // Stays -1 until the first page callback, so that first callback records no page view;
            // onPageSelected tracks the opening page instead. It keeps its value across stories.
            int prevPage = -1;

            @Override
            public void onPlayEnded() {
                if (viewPager.getCurrentItem() < adapter.getItemCount() - 1) {
                    isPageTracked = false;
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                }
            }

            @Override
            public void onPageChanged(int index, int pageIndex, StoryViewAdapter adapter) {
                // Callbacks from stories that are not the visible one, such as neighbouring pager
                // pages, are ignored.
                if (index == viewPager.getCurrentItem()) {
                    currentPageIndex = pageIndex;
                    currentStory = stories.get(viewPager.getCurrentItem());
                    if (!currentStory.isFlier())
                        updateTopInfo(currentStory, pageIndex);
                    // The ad loads once the second-to-last page is reached: with 5 pages,
                    // pageIndex 3 triggers it, and a later page of the same story does not trigger
                    // it again.
                    boolean shouldLoadAdd = pageIndex >= currentStory.pages.size() - 2 && currentStoryIdForAd != currentStory.objectId;
                    if (shouldLoadAdd) {
                        currentStoryIdForAd = currentStory.objectId;
                        adapter.loadAd();
                    }
                    progressBar.setIndex(pageIndex);
                    // A page view is recorded only after the first callback and only if nothing
                    // has tracked this page yet.
                    if (this.prevPage != -1 && !isPageTracked)
                        trackPageView(currentStory, pageIndex);
                    this.prevPage = pageIndex;

                    // Reaching the extra end page, index pages.size(), counts the story as
                    // watched.
                    if (pageIndex == currentStory.pages.size())
                        onStoryWatched(currentStory);
                }
            }

            @Override
            public void openStoryItem(TypeStory story) {
                // The story is opened by its position in the list, with page index -1.
                StoryViewFragment.this.openItem(stories.indexOf(story), -1);
            }
        });
        adapter.update(stories);
        viewPager.setCurrentItem(index, false);
        if (index == 0)
            onPageChanged(0);
        // Sets the button text right away, before any page-selected callback for the starting
        // story has run.
        updateOpenButtonText(stories.get(index));
        viewPager.setPageTransformer(new PageTransformer());
    }

    private void onPageChanged(int position) {

    }

    private void trackPageView(TypeStory story, int index) {
        // A negative index or a null story records nothing; otherwise isPageTracked is set before
        // registering.
        if (index < 0 || story == null) return;
        isPageTracked = true;
        boolean isLast = false;
        // Index pages.size() is the extra end page after the story's real pages.
        if (index == story.pages.size()) {
            isLast = true;
        }

        Map<String, Object> extraInfo = new HashMap<>();
        // pagenumber is 1-based: index 2 is sent as "3", and the value is never below "1".
        extraInfo.put("pagenumber", String.valueOf(Math.max(1, index + 1)));
        extraInfo.put("type", story.objectType);
        extraInfo.put("name", story.title);

        if (story.isFlier())
            extraInfo.put("id", String.valueOf(story.objectId));

        if (isLast)
            extraInfo.put("last_page", true);

        ClickStreamHelper.registerPageView(ClickStreamPage.STORY, ClickStreamSourceManager.getCurrentClickStreamSource(), -1, "", extraInfo);
        // The current source is then set to STORY with this story's id, so the next event is
        // attributed to this story.
        ClickStreamSourceManager.createAndSetCurrentClickStreamSource(ClickStreamPage.STORY, story.objectId);
    }

    private void trackPixels(TypeStory story) {
        if (story == null) return;
        if (Utility.isEmpty(story.trackingPixels)) return;
        // Each tracking pixel URL of the story is sent every time the story is selected.
        for (String trackingPixel : story.trackingPixels) {
            Api.trackFlier(trackingPixel);
        }
    }

    private void trackImpression(TypeStory story) {
        Map<String, Object> extras = new HashMap<>();
        extras.put("type", story.objectType);
        if (story.isFlier())
            extras.put("id", String.valueOf(story.objectId));
        extras.put("name", story.title);
        Api.impression("story-open", story.title, extras);
    }

    private void onStoryWatched(TypeStory story) {
        // Only flier stories send the local "story_view" broadcast, with the story's objectId as
        // "_id".
        if (!story.isFlier()) return;
        LocalBroadcastManager.getInstance(App.context()).sendBroadcast(new Intent("story_view").putExtra("_id", story.objectId));
    }

    /**
     * Shrinks, tilts and fades pages as they slide. At position 0.2 the scale is 0.8, the rotation
     * is 0.2 × -15 × -1.25 = 3.75 degrees and alpha is 0.5 + (0.15 / 0.35) × 0.5 ≈ 0.71; from
     * |position| 0.35 to 1 the scale stays at 0.65 and alpha stays at 0.5.
     */
    static class PageTransformer implements ViewPager2.PageTransformer {
        private static final float MIN_SCALE = 0.65f;
        private static final float MIN_ALPHA = 0.5f;

        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();
            int pageHeight = view.getHeight();
            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                view.setAlpha(0);
            } else if (position <= 1) { // [-1,1]
                // Modify the default slide transition to shrink the page as well
                float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
                // For a 1080 × 1920 page at scale 0.8, vertMargin is 192 and horzMargin is 108.
                float vertMargin = pageHeight * (1 - scaleFactor) / 2;
                float horzMargin = pageWidth * (1 - scaleFactor) / 2;
                if (position < 0) {
                    // With those numbers a page left of centre moves 108 − 96 = 12 px right, and a
                    // page right of centre moves 12 px left.
                    view.setTranslationX(horzMargin - vertMargin / 2);
                } else {
                    view.setTranslationX(-horzMargin + vertMargin / 2);
                }

                // Scale the page down (between MIN_SCALE and 1)
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);

                float rotationFactor = -15;
                view.setRotation(position * rotationFactor * -1.25f);

                // Fade the page relative to its size.
                view.setAlpha(MIN_ALPHA +
                        (scaleFactor - MIN_SCALE) /
                                (1 - MIN_SCALE) * (1 - MIN_ALPHA));
            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                view.setAlpha(0);
            }
        }
    }

    private void updateOpenButtonText(TypeStory story) {
        if (story.isFlier())
            openButton.setText(App.translations().OPEN_THIS_FLYER);
        else
            openButton.setText(App.translations().OPEN_THIS_OFFER);
    }

    private void updateTopInfo(TypeStory story, int pageIndex) {
        // On the end page the story title replaces the store header; the header is made INVISIBLE,
        // not GONE, so it keeps its space in the layout.
        if (pageIndex == story.pages.size()) {
            topListTextView.setVisibility(View.VISIBLE);
            topListTextView.setText(story.title);
            ((View) storeNameView.getParent()).setVisibility(View.INVISIBLE);
            return;
        }
        topListTextView.setVisibility(View.GONE);
        ((View) storeNameView.getParent()).setVisibility(View.VISIBLE);
        // Header info comes from the story for this page; when it is null the name, dates, logo
        // and click listeners are all cleared.
        StoryPageDisplay displayInfo = story.getDisplayInfo(pageIndex);
        if (displayInfo != null) {
            storeNameView.setText(displayInfo.title);
            ImageData.picassoLoadImage(displayInfo.storeInfo != null ? displayInfo.storeInfo.logoUrl : null,
                    storeLogoView, ImageData.THUMB_SIZE, null);
            ModelDateRangeDto dateRangeDto = new ModelDateRangeDto("type", displayInfo.start, displayInfo.end);
            validityView.setText(dateRangeDto.getDateForPage());
            // Tapping the logo or store name opens that store's flier offers and resets
            // isPageTracked, so returning counts a new page view.
            if (displayInfo.storeInfo != null) {
                View.OnClickListener onClickListener = view -> {
                    ClickStreamSourceManager.updateClickStreamSource(ClickStreamSourceSection.STORE_NAME.getStringValue());
                    isPageTracked = false;
                    startActivity(ActivityModes.getIntent("view_flier_offers", displayInfo.storeInfo.id)
                            .putExtra("extra.from.parent", true));
                };
                storeLogoView.setOnClickListener(onClickListener);
                storeNameView.setOnClickListener(onClickListener);
            }
        } else {
            storeNameView.setText("");
            validityView.setText("");
            storeLogoView.setImageDrawable(null);
            storeLogoView.setOnClickListener(null);
            storeNameView.setOnClickListener(null);
        }
    }

    /**
     * Fliers open FlyerActivity, toplist stories open the offer for the page, or the new-offers
     * list on the end page, and other story types do nothing.
     */
    private void openItem(int index, int pageIndex) {
        if (getActivity() == null) return;
        isPageTracked = false;
        TypeStory story = stories.get(index);
        if (story.isFlier()) {
            // Any exception while launching the flier is swallowed, and the button click is still
            // registered afterwards.
            try {
                ClickStreamSourceManager.updateClickStreamSource(ClickStreamSourceSection.VIEW_IN_FLYER.getStringValue());
                Intent intent = new Intent(App.context(), FlyerActivity.class);
                intent.putExtra(Tag.FLYER_ID, story.objectId);
                // A page number is passed only for real pages, 1-based, so pageIndex 0 becomes 1
                // while -1 and the end page send none.
                if (pageIndex >= 0 && pageIndex < story.pages.size())
                    intent.putExtra(Tag.FLYER_NUMBER_PAGE, pageIndex + 1);
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.no_slide);

                RealmRuntime.onFlierOpened(story.objectId);
            } catch (Exception e) {
            }

            ClickStreamHelper.registerButtonClick(ClickStreamName.STORY_LINK, ClickStreamPage.STORY,
                    ClickStreamButtonLocation.OPEN_FOLDER, story.objectId, story.objectType, pageIndex);

        } else if ("toplist".equals(story.objectType)) {
            // A real page opens its offer as a dialog; the end page, index pages.size(), opens the
            // new-offers list.
            if (pageIndex < story.pages.size()) {
                ClickStreamSourceManager.updateClickStreamSource(ClickStreamSourceSection.VIEW_OFFER.getStringValue());
                StoryPage page = story.pages.get(pageIndex);
                OfferFragment fragment = OfferFragment.newInstance(page.objectId);
                // The bar resumes when the offer dialog is dismissed; onResume finds the
                // "tag_offer" dialog by its tag and leaves the bar paused while it is showing.
                fragment.addDismissListener(bundle -> progressBar.resume());
                fragment.show(getActivity().getSupportFragmentManager(), "tag_offer");

                ClickStreamHelper.registerButtonClick(ClickStreamName.STORY_LINK, ClickStreamPage.STORY,
                        ClickStreamButtonLocation.OPEN_OFFER, page.objectId, story.objectType, pageIndex);
            } else if (pageIndex == story.pages.size()) {
                startActivity(ActivityModes.getIntent("view_new_offers", -1).putExtra("extra.from.parent", true));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Half a second after resuming, the current page is tracked unless something already
        // tracked it, and the flag is then cleared so the next resume tracks again.
        new Handler().postDelayed(() -> {
            if (!isPageTracked)
                trackPageView(currentStory, currentPageIndex);
            isPageTracked = false;
        }, 500);

        // The bar resumes only if the view was built and no offer dialog is showing.
        if (progressBar != null && getActivity() != null && getActivity().getSupportFragmentManager().findFragmentByTag("tag_offer") == null)
            progressBar.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (progressBar != null)
            progressBar.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaving the story viewer records a HOME page view and sets HOME as the current source.
        HomeFragment.storyIsOpen = false;
        ClickStreamHelper.registerPageView(ClickStreamPage.HOME, ClickStreamSourceManager.getCurrentClickStreamSource());
        ClickStreamSourceManager.createAndSetCurrentClickStreamSource(ClickStreamPage.HOME);
    }

    private View showToolTip() {
        if (getActivity() == null || getView() == null)
            return null;

        // The first call inflates the stub; ViewStub then removes itself from the hierarchy, so
        // later calls look up the inflated view by its container id.
        ViewStub stub = (ViewStub) getView().findViewById(R.id.tooltip_stub);
        TooltipView tooltipView;

        if (stub != null) {
            tooltipView = (TooltipView) stub.inflate();
        } else {
            tooltipView = (TooltipView) getView().findViewById(R.id.tooltip_container);
        }

        if (tooltipView == null)
            return null;

        View tooltip = ToolTip.show(getActivity(), tooltipView, null,
                new ToolTip.Builder()
                        .layoutId(R.layout.tooltip_for_stories)
                        .texts(App.translations().TOOLTIP_STORY,
                                App.translations().TOOLTIP_OPEN_STORY_1)
                        .gravity(Gravity.CENTER)
                        .width(-1)
                        .margin(ViewUtil.dpToPx(24))
                        .build());

        TextView actionButton = tooltip.findViewById(R.id.action_button);
        TextView msgView = tooltip.findViewById(R.id.msg_view);
        TextView titleView = tooltip.findViewById(R.id.title_view);
        String main = App.translations().TOOLTIP_STORY;
        // The title shows the step counter, starting at 1/3.
        setToolTipTitle(main, String.format(Locale.US, "%d/%d", 1, 3), titleView);
        actionButton.setText(App.translations().NEXT);
        actionButton.setOnClickListener(new View.OnClickListener() {
            // Each click moves the step from 1 to 2 to 3 and changes the message; at step 3 the
            // button spans the full width with new text, and a click there removes the tooltip,
            // whose detach listener resumes the bar.
            int index = 1;

            @Override
            public void onClick(View v) {
                if (index == 3) {
                    ViewUtil.removeSelfFromParent(tooltip);
                    return;
                }
                setToolTipTitle(main, String.format(Locale.US, "%d/%d", ++index, 3), titleView);
                if (index == 2)
                    msgView.setText(App.translations().TOOLTIP_OPEN_STORY_2);
                else if (index == 3) {
                    msgView.setText(App.translations().TOOLTIP_OPEN_STORY_3);
                    actionButton.getLayoutParams().width = -1;
                    actionButton.setText(App.translations().UNDERSTAND);
                    actionButton.setCompoundDrawables(null, null, null, null);
                    actionButton.requestLayout();
                }
            }
        });

        return tooltip;
    }

    private void setToolTipTitle(String main, String index, TextView title) {
        // Only the counter after the space is greyed and reduced to 80% size: for a main text of
        // "Tips", the text "Tips 1/3" is styled from 5 to 8.
        SpannableStringBuilder builder = new SpannableStringBuilder(main + " " + index);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), main.length() + 1, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new RelativeSizeSpan(0.8f), main.length() + 1, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        title.setText(builder);
    }
}
