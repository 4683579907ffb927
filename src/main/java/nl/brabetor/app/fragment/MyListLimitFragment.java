/*
 * Shows a fixed pitch screen that asks the user to sign in to keep their list: a title, a
 * description and three benefit lines, all taken from the translation map, plus login and register
 * buttons. Both buttons open the welcome activity with the same request code; only the
 * click-stream source they record differs.
 */
package nl.brabetor.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.RequestCodes;
import nl.brabetor.app.constants.enums.ClickStreamSourceSection;
import nl.brabetor.app.helper.AppUtils;
import nl.brabetor.app.helper.ClickStreamSourceManager;
import nl.brabetor.app.webservice.translationService.model.Map;

public class MyListLimitFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        // Attach is left to the fragment manager, hence false.
        return inflater.inflate(R.layout.my_list_limit_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // All text comes from one translation map read when the view is created; a language change
        // shows up only when the view is rebuilt.
        final Map tr = App.translations();

        ((TextView) view.findViewById(R.id.tr_title)).setText(tr.SAVE_YOUR_LIST);
        ((TextView) view.findViewById(R.id.tr_desc)).setText(tr.MY_LIST_PITCH);

        ((TextView) view.findViewById(R.id.tr_header_1)).setText(tr.FREE_ACCOUNT_PITCH);
        ((TextView) view.findViewById(R.id.tr_explain_1)).setText(tr.UNLIMITED_PRODUCTS_SHOPPINGLIST);
        ((TextView) view.findViewById(R.id.tr_explain_2)).setText(tr.SAVE_SHOPPING_LIST_AND_FAVORITES);
        ((TextView) view.findViewById(R.id.tr_explain_3)).setText(tr.UNLIMITED_APP_USAGE_WITH_ACCOUNT);

        final TextView loginBtn = view.findViewById(R.id.login_btn);
        loginBtn.setText(tr.LOGIN);
        loginBtn.setOnClickListener(v -> {
            // The source is recorded before leaving, so the welcome flow sees LOGIN as the origin.
            ClickStreamSourceManager.updateClickStreamSource(ClickStreamSourceSection.LOGIN.getStringValue());
            AppUtils.openWelcomeActivity(getActivity(), RequestCodes.WELCOME_CODE);
        });

        final TextView regBtn = view.findViewById(R.id.reg_btn);
        regBtn.setText(tr.REGISTER);
        regBtn.setOnClickListener(v -> {
            // Same destination as login; only the SIGN_UP source tells the two clicks apart.
            ClickStreamSourceManager.updateClickStreamSource(ClickStreamSourceSection.SIGN_UP.getStringValue());
            AppUtils.openWelcomeActivity(getActivity(), RequestCodes.WELCOME_CODE);
        });
    }
}
