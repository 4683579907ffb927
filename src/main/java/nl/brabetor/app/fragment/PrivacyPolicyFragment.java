/*
 * Shows either the terms and conditions or the privacy policy, chosen by the integer "flag"
 * argument. Flag 0 navigates up straight away, 1 loads the conditions and any other value loads
 * the policy. The fetched body is rendered as HTML with clickable links and the nav title is set
 * from translations, both through continueWhenAnimationEnds. Each resume records a page view for
 * the terms page when the flag is 1 and for the privacy page otherwise, including 0.
 */
package nl.brabetor.app.fragment;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import nl.brabetor.app.R;
import nl.brabetor.app.constants.enums.ClickStreamPage;
import nl.brabetor.app.constants.enums.PrivacyEnum;
import nl.brabetor.app.dataModel.GetConditionsResponseModel;
import nl.brabetor.app.dataModel.GetPolicyResponseModel;
import nl.brabetor.app.fragment.base.BaseTabFragment;
import nl.brabetor.app.helper.ClickStreamHelper;
import nl.brabetor.app.helper.ClickStreamSourceManager;
import nl.brabetor.app.helper.Translation;
import nl.brabetor.app.network.SimpleNetCallback;
import nl.brabetor.app.network.manager.request.PrivacyRequestManager;

public class PrivacyPolicyFragment extends BaseTabFragment {

    private TextView bodyView;
    private TextView navigationTitleView;
    private int flag;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.policy_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bodyView = view.findViewById(R.id.textPrivacy);

        // Missing arguments or a missing key give 0, which leaves the screen without loading
        // anything.
        flag = getArguments() != null ? getArguments().getInt("flag", 0) : 0;

        if (flag == 0) {
            onNavigationUp();
        } else if (flag == 1) {
            initConditionsRequest();
        }else {
            initPolicyRequest();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // onViewCreated runs before onResume, so flag is already read when tracking decides which
        // page to record.
        trackPageView();
    }

    @Override
    protected void configureNavBar(View root) {
        super.configureNavBar(root);
        navigationTitleView = root.findViewById(R.id.nav_title);
    }

    private void initConditionsRequest(){
        PrivacyRequestManager.getInstance().getConditions(
                (AppCompatActivity) getActivity(),
                wrap(new SimpleNetCallback<GetConditionsResponseModel>() {
                    @Override
                    public void onSuccess(GetConditionsResponseModel response, int messageCode) {
                        // A null response is ignored, leaving the title and body unchanged.
                        if (response != null) {
                            final String body = response.getBody();
                            handleTextViewData(body, "conditions");
                        }
                    }
                }));
    }

    private void initPolicyRequest(){
        PrivacyRequestManager.getInstance().getPrivacy(
                (AppCompatActivity) getActivity(),
                wrap(new SimpleNetCallback<GetPolicyResponseModel>() {
                    @Override
                    public void onSuccess(GetPolicyResponseModel response, int messageCode) {
                        if (response != null) {
                            final String body = response.getBody();
                            handleTextViewData(body, "policy");
                        }
                    }
                }));
    }

    /**
     * fromMethod picks the title, and any other string leaves the title untouched. From API 24 the
     * mode-taking Html.fromHtml is used with legacy mode; older versions use the single-argument
     * form. LinkMovementMethod makes links in the text respond to taps.
     */
    private void handleTextViewData(String body, String fromMethod){
        continueWhenAnimationEnds(() -> {
            if(fromMethod.equals("conditions"))
                navigationTitleView.setText(Translation.INSTANCE.get(PrivacyEnum.ALGEMENE_VOORVAARDEN));
            else if(fromMethod.equals("policy"))
                navigationTitleView.setText(Translation.INSTANCE.get(PrivacyEnum.PRIVACY_BELEID));

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                bodyView.setText(Html.fromHtml(body, Html.FROM_HTML_MODE_LEGACY));
            } else {
                bodyView.setText(Html.fromHtml(body));
            }
            bodyView.setMovementMethod(LinkMovementMethod.getInstance());
        });
    }

    /**
     * Registers the view against the current source, then makes this page the new source for the
     * next screen.
     */
    private void trackPageView() {
        if (flag == 1) {
            ClickStreamHelper.INSTANCE.registerPageView(ClickStreamPage.TERMS_AND_CONDITIONS, ClickStreamSourceManager.getCurrentClickStreamSource());
            ClickStreamSourceManager.createAndSetCurrentClickStreamSource(ClickStreamPage.TERMS_AND_CONDITIONS);
        } else {
            ClickStreamHelper.INSTANCE.registerPageView(ClickStreamPage.PRIVACY, ClickStreamSourceManager.getCurrentClickStreamSource());
            ClickStreamSourceManager.createAndSetCurrentClickStreamSource(ClickStreamPage.PRIVACY);
        }
    }

}
