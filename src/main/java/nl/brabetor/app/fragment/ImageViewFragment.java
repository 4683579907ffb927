/*
 * Shows one offer's original image in a dialog that the user can zoom once the image has loaded,
 * with a close button and, when the offer has an external URL, a button that opens that page.
 * instance() puts the offer (as a Parcelable) and the button location (as a Serializable) into the
 * argument bundle, and onCreateView reads both back. A click on the web button first records
 * click-stream data and then opens the URL.
 */
package nl.brabetor.app.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialogFragment;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.Tag;
import nl.brabetor.app.constants.enums.ClickStreamButtonLocation;
import nl.brabetor.app.constants.enums.ClickStreamName;
import nl.brabetor.app.constants.enums.ClickStreamPage;
import nl.brabetor.app.constants.enums.ClickStreamSourceSection;
import nl.brabetor.app.dataModel.neww.TypeOffer;
import nl.brabetor.app.helper.AppUtils;
import nl.brabetor.app.helper.ClickStreamHelper;
import nl.brabetor.app.helper.ClickStreamSourceManager;
import nl.brabetor.app.manager.imageLoad.ImageData;
import nl.brabetor.app.views.ZoomageView;

public class ImageViewFragment extends AppCompatDialogFragment {
    public static final String INTENT_EXTRA_OFFER = "intent_extra_offer";

    /**
     * Both values go under fixed keys, and onCreateView reads them back with those same keys.
     */
    private static Bundle createArgs(TypeOffer offer, ClickStreamButtonLocation location) {
        Bundle args = new Bundle();
        args.putParcelable(INTENT_EXTRA_OFFER,offer);
        args.putSerializable(Tag.VIEW_OFFER_BUTTON_LOCATION,location);
        return args;
    }

    public static ImageViewFragment instance(TypeOffer typeOffer, ClickStreamButtonLocation location) {
        ImageViewFragment fragment = new ImageViewFragment();
        fragment.setArguments(createArgs(typeOffer, location));
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.image_view_fragment,container,false);

        Bundle savedLink = getArguments();
        // With no arguments the offer is null, so no web button is shown and the image URL stays
        // null.
        TypeOffer offer = savedLink != null ? getArguments().getParcelable(INTENT_EXTRA_OFFER) : null;

        ClickStreamButtonLocation location = getArguments() != null ? (ClickStreamButtonLocation)getArguments().getSerializable(Tag.VIEW_OFFER_BUTTON_LOCATION) : null;

        // An empty URL becomes null because Picasso rejects an empty path string.
        String imageUrl = offer != null ? offer.imageDataOriginal.getUrl() : null;
        if(TextUtils.isEmpty(imageUrl)){
            imageUrl = null;
        }
        String url = offer != null ? offer.externalUrl : null;
        // The web button stays in its layout visibility unless the offer has a non-empty external
        // URL.
        if(!TextUtils.isEmpty(url)) {

            TextView tvWeb = view.findViewById(R.id.view_web);
            tvWeb.setVisibility(View.VISIBLE);
            tvWeb.setText(App.translations().VIEW_OFFER);
            tvWeb.setOnClickListener( v -> {
                // With no location the button-click event is skipped, but the click-out source is
                // still set before the page opens.
                if(location != null) {
                    //track click action
                    ClickStreamHelper.registerButtonClick(
                            ClickStreamName.VIEW_OFFER,
                            ClickStreamPage.OFFER,
                            location,
                            offer.id,
                            offer.type
                    );
                }

                // track click out
                ClickStreamSourceManager.createAndSetCurrentClickStreamSource(
                        ClickStreamPage.CLICK_OUT_OFFER,
                        offer.id,
                        ClickStreamSourceSection.BACK.getStringValue()
                );

                AppUtils.openWebPage(url);
            });
        }

        ZoomageView imageView = view.findViewById(R.id.image_view);
        // Zoom stays off until the image has loaded. onSuccess turns it on 100 ms later, and after
        // an error it stays off.
        imageView.setEnabled(false);

        // The image is fitted inside a MAX_SIZE square while keeping its aspect ratio, and
        // onlyScaleDown leaves smaller images at their own size.
        Picasso.get()
                .load(imageUrl)
                .resize(ImageData.MAX_SIZE,ImageData.MAX_SIZE)
                .centerInside()
                .onlyScaleDown()
                .placeholder(R.drawable.ic_image_placeholder)
                .into(imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        imageView.postDelayed(() -> imageView.setEnabled(true), 100);
                    }

                    @Override
                    public void onError(Exception e) {
                    }
                });

        view.findViewById(R.id.close_btn).setOnClickListener((v)->{
            // This dismisses even if the host's state has already been saved, so the dialog can
            // close without throwing.
            dismissAllowingStateLoss();
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }
}
