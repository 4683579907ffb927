/*
 * Wires up two optional action buttons for one offer, all inside the constructor. The external
 * button is shown when the offer has a non-empty external URL, and the flyer button when it has a
 * flier. Each click records click-stream data first, then opens the web page or starts
 * FlyerActivity from the given activity. A button whose condition fails is never looked up, so its
 * field stays null and its view keeps the layout's own visibility.
 */
package nl.brabetor.app.recyclerview.viewholder;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.Tag;
import nl.brabetor.app.constants.enums.ClickStreamButtonLocation;
import nl.brabetor.app.constants.enums.ClickStreamName;
import nl.brabetor.app.constants.enums.ClickStreamPage;
import nl.brabetor.app.constants.enums.ClickStreamSourceSection;
import nl.brabetor.app.dataModel.neww.TypeOffer;
import nl.brabetor.app.flyer.FlyerActivity;
import nl.brabetor.app.helper.AppUtils;
import nl.brabetor.app.helper.ClickStreamHelper;
import nl.brabetor.app.helper.ClickStreamSourceManager;

public class OpenFlyerAndOfferButtonsViewholder extends RecyclerView.ViewHolder {

  TextView openOfferButton;
  TextView openFlyerButton;

  public OpenFlyerAndOfferButtonsViewholder(View itemView, TypeOffer typeOffer, Activity activity) {
    super(itemView);

    // All wiring happens here and there is no bind method, so a holder keeps showing the offer it
    // was created with.
    if (typeOffer.externalUrl != null && !typeOffer.externalUrl.isEmpty()) {
      openOfferButton = itemView.findViewById(R.id.view_offer_external);
      openOfferButton.setVisibility(View.VISIBLE);
      openOfferButton.setText(App.translations().VIEW_OFFER);
      openOfferButton.setOnClickListener(v -> {
        // The click is logged before the click-out source is set and the page opens, so both
        // records exist before the app leaves for the browser.
        ClickStreamHelper.registerButtonClick(
            ClickStreamName.VIEW_OFFER,
            ClickStreamPage.OFFER,
            ClickStreamButtonLocation.OFFER_SHOPPING_LIST,
            typeOffer.id,
            typeOffer.type
        );

        // A new current source is created for the click-out page, carrying the BACK section.
        ClickStreamSourceManager.createAndSetCurrentClickStreamSource(
            ClickStreamPage.CLICK_OUT_OFFER,
            typeOffer.id,
            ClickStreamSourceSection.BACK.getStringValue()
        );

        AppUtils.openWebPage(typeOffer.externalUrl);
      });
    }

    if (typeOffer.flier != null) {
      openFlyerButton = itemView.findViewById(R.id.view_in_flier);
      openFlyerButton.setVisibility(View.VISIBLE);
      openFlyerButton.setText(App.translations().VIEW_IN_FLYER);
      openFlyerButton.setOnClickListener(v -> {
        // Updates the existing click-stream source instead of creating a new one before the flyer
        // screen opens.
        ClickStreamSourceManager.updateClickStreamSource(ClickStreamSourceSection.VIEW_IN_FLYER.getStringValue());

        // Both the flyer id and the offer id go into the intent as extras for FlyerActivity to
        // read.
        Intent intent = new Intent(activity, FlyerActivity.class);
        intent.putExtra(Tag.FLYER_ID, typeOffer.flier.id);
        intent.putExtra(Tag.FLYER_PAGE_OFFER_ID, typeOffer.id);
        activity.startActivity(intent);
      });
    }
  }
}
