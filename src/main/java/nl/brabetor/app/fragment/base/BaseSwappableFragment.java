package nl.brabetor.app.fragment.base;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import nl.brabetor.app.R;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.fragment.dialog.FavoriteAwareDialogFragment;

/**
 * Bottom sheet whose content is the layout named by getLayoutId. The sheet opens fully expanded,
 * and can drop its own background so the rounded background of the layout shows instead.
 */
public abstract class BaseSwappableFragment extends FavoriteAwareDialogFragment {

    private boolean transparentBackground;

    public abstract int getLayoutId();

    /**
     * Call before the dialog is shown, for example from onCreate; it is applied in onStart.
     */
    public void setTransparentBackground(boolean transparentBackground) {
        this.transparentBackground = transparentBackground;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        // Subclasses stretch their lists to the full sheet height, so the half-open state is
        // skipped.
        dialog.getBehavior().setSkipCollapsed(true);
        dialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The sheet frame exists only once the dialog has its content, which is the case here.
        if (transparentBackground && getDialog() != null) {
            final View sheet = getDialog().findViewById(R.id.design_bottom_sheet);
            if (sheet != null) {
                sheet.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    /**
     * Sheets without favorite toggles keep this; the list sheets override it to refresh.
     */
    @Override
    protected void onFavoriteResult(ItemTypeV2 item) {
    }
}
