/*
 * Shows a flyer's pages as a two-column grid of thumbnails inside a full-height bottom sheet, and
 * reports the tapped page back to the hosting FlyerActivity. The factory puts either the whole
 * flyer or, for more than 80 pages, only its id into the arguments. onViewCreated then reads the
 * flyer back or fetches it by id, and configurePagesView fills the grid through PagesAdapter,
 * whose click callback onPageItemClick closes the sheet. The dialog setup ties the background dim
 * to how far the sheet is dragged down.
 */
package nl.brabetor.app.flyer;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.dataModel.modelflyer.PagesItem;
import nl.brabetor.app.dataModel.modelflyer.ResponseModelFlyer;
import nl.brabetor.app.fragment.dialog.MyBottomDialogFragment;
import nl.brabetor.app.helper.Utility;
import nl.brabetor.app.network.RequestManager;
import nl.brabetor.app.network.SimpleNetCallback;

public class FlyerPagesGridFragment extends MyBottomDialogFragment implements PagesAdapter.EventListener {

    /**
     * A flyer with more than 80 pages is passed by id only and fetched again in onViewCreated,
     * while smaller or page-less flyers travel whole as a Parcelable; page is the zero-based page
     * to highlight and scroll to.
     */
    public static FlyerPagesGridFragment instance(ResponseModelFlyer entity, int page) {
        FlyerPagesGridFragment bt = new FlyerPagesGridFragment();
        Bundle b = new Bundle(2);
        if (!Utility.isEmpty(entity.getPages()) && entity.getPages().size() > 80) {
            b.putInt("flyer_id", entity.getId());
        } else {
            b.putParcelable("flyer", entity);
        }
        b.putInt("page", page);
        bt.setArguments(b);
        return bt;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The sheet opens fully expanded, and skipCollapsed makes a downward drag hide it without
        // stopping at the collapsed height.
        final BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        dialog.setDismissWithAnimation(true);
        dialog.getBehavior().setSkipCollapsed(true);
        dialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        dialog.getBehavior().addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

            // Sentinels meaning not yet captured, for the window's original dim and the sheet's
            // resting top; each is read on the first callback that arrives.
            float maxDimAmount = -1;
            int initialTop = Integer.MIN_VALUE;

            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (initialTop == Integer.MIN_VALUE) {
                    initialTop = bottomSheet.getTop();
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                if (dialog.getWindow() == null)
                    return;

                if (maxDimAmount == -1) {
                    maxDimAmount = dialog.getWindow().getAttributes() != null ? dialog.getWindow().getAttributes().dimAmount : 0;
                    if (initialTop == Integer.MIN_VALUE) {
                        initialTop = bottomSheet.getTop();
                    }
                }
                if (maxDimAmount > 0) {
                    // Dim fades linearly with the distance dragged below the resting top: with a
                    // height of 1000 and a drag of 250 px this gives 1 - 250/1000 = 0.75, so a
                    // captured dim of 0.6 becomes 0.45, while a captured dim of 0 leaves the
                    // window untouched.
                    float dimAmount = (1.0f - (((bottomSheet.getTop() - initialTop) * 1.0f / bottomSheet.getHeight())));
                    dialog.getWindow().setDimAmount(dimAmount * maxDimAmount);
                }
            }
        });
        dialog.setOnShowListener(dialog1 -> {
            // Stretch the content to the full height of the sheet's coordinator
            CoordinatorLayout sheet = dialog.findViewById(R.id.coordinator);
            // The coordinator's height is read only once the dialog is shown so the fragment root
            // can match it, and either lookup returning null skips the resize.
            if (sheet == null || getView() == null)
                return;
            getView().getLayoutParams().height = sheet.getHeight();
            getView().requestLayout();
        });
        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.flier_index_bottom_sheet, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Get flier
        ResponseModelFlyer entity = null;
        // Arguments hold either the Parcelable flyer or a flyer_id, as chosen by instance; the -1
        // default means neither was given and the sheet closes at once.
        if (getArguments() != null) {
            entity = getArguments().getParcelable("flyer");
        }

        if (entity == null) {
            int flyerId = -1;
            if (getArguments() != null) {
                flyerId = getArguments().getInt("flyer_id", -1);
            }

            if (flyerId != -1) {
                RequestManager.getFlier(getActivity(), flyerId, wrap(new SimpleNetCallback<ResponseModelFlyer>() {
                    @Override
                    public void onSuccess(ResponseModelFlyer model, int role) {
                        // The fetched flyer is used only when it has pages; otherwise nothing in
                        // the sheet is filled in.
                        if (!Utility.isEmpty(model.getPages())) {
                            configurePagesView(view, model);
                        }
                    }
                }));
            } else {
                dismissAllowingStateLoss();
            }
        } else {
            configurePagesView(view, entity);
        }
    }

    private void configurePagesView(View view, ResponseModelFlyer entity) {
        // Falls back to page 0 when there are no arguments, and getInt also returns 0 when the key
        // is absent.
        int initialPage = 0;
        if (getArguments() != null) {
            initialPage = getArguments().getInt("page");
        }
        view.findViewById(R.id.close_btn).setOnClickListener(v -> dismissAllowingStateLoss());
        ((TextView) view.findViewById(R.id.text_info)).setText(entity.getPages().size() + " " + App.translations().PAGES);
        ((TextView) view.findViewById(R.id.text_title)).setText(App.translations().INDEX);

        RecyclerView recyclerView = view.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new GridLayoutManager(view.getContext(), 2));
        // The pages go into a new ArrayList because the adapter keeps and indexes the very list it
        // receives.
        ArrayList<PagesItem> pages = new ArrayList<>(entity.getPages());
        PagesAdapter adapter = new PagesAdapter(FlyerPagesGridFragment.this, initialPage);
        adapter.update(pages);
        recyclerView.setAdapter(adapter);
        final int scrollPage = initialPage;
        // Adapter position 0 is an invisible placeholder cell, so page n sits at position n + 1
        // (page 4 scrolls to position 5); the scroll is posted with a 100 ms delay instead of
        // running immediately.
        recyclerView.postDelayed(() -> recyclerView.scrollToPosition(scrollPage + 1), 100);
    }

    @Override
    public void onPageItemClick(int page) {
        if (getActivity() instanceof FlyerActivity) {
            ((FlyerActivity) getActivity()).onPageSelected(page);
        }
        dismissAllowingStateLoss();
    }
}
