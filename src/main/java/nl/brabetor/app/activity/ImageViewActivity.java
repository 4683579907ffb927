/*
 * Shows an offer's original image full-screen and lets the user zoom it once Picasso has loaded
 * it. If the offer has an external URL, a button opens that page and records a click-stream event
 * when the caller passed a button location. A close button finishes the activity.
 */
package nl.brabetor.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.Tag;
import nl.brabetor.app.constants.enums.ClickStreamButtonLocation;
import nl.brabetor.app.constants.enums.ClickStreamName;
import nl.brabetor.app.constants.enums.ClickStreamPage;
import nl.brabetor.app.dataModel.neww.TypeOffer;
import nl.brabetor.app.helper.AppUtils;
import nl.brabetor.app.helper.ClickStreamHelper;
import nl.brabetor.app.manager.imageLoad.ImageData;
import nl.brabetor.app.views.ZoomageView;

/**
 * this class is used to show the offer images
 */
public class ImageViewActivity extends AppCompatActivity {

  public static final String INTENT_EXTRA_OFFER = "intent_extra_offer";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.image_view_fragment);

    // Both extras are optional. A missing intent or extra leaves them null, and the rest of the
    // code checks for that.
    ClickStreamButtonLocation buttonLocation =
        getIntent() != null ? (ClickStreamButtonLocation) getIntent().getSerializableExtra(Tag.VIEW_OFFER_BUTTON_LOCATION) : null;
    TypeOffer offer = getIntent() != null ? getIntent().getParcelableExtra(INTENT_EXTRA_OFFER) : null;
    String imageUrl = offer != null ? offer.imageDataOriginal.getUrl() : null;

    // Picasso rejects an empty path but treats null as no image and shows the placeholder, so an
    // empty URL becomes null.
    if (TextUtils.isEmpty(imageUrl))
      imageUrl = null;

    String externalUrl = offer != null ? offer.externalUrl : null;

    // The web button is set up only when an external URL exists. Otherwise the view is left as the
    // layout defines it.
    if (!TextUtils.isEmpty(externalUrl)) {
      TextView webView = findViewById(R.id.view_web);
      webView.setVisibility(View.VISIBLE);
      webView.setText(App.translations().VIEW_OFFER);
      webView.setOnClickListener(view -> {
        // The click is logged only when a location was supplied. The page opens either way.
        if (buttonLocation != null)
          ClickStreamHelper.registerButtonClick(ClickStreamName.VIEW_OFFER, ClickStreamPage.OFFER, buttonLocation, Integer.valueOf(offer.id), offer.type);

        AppUtils.openWebPage(externalUrl);
      });
    }

    ZoomageView imageView = findViewById(R.id.image_view);
    // Zooming stays off until the image loads, so the placeholder cannot be zoomed.
    imageView.setEnabled(false);

    //load the image using picasso from the intent url
    Picasso.get().load(imageUrl).resize(ImageData.MAX_SIZE, ImageData.MAX_SIZE).centerInside().onlyScaleDown().placeholder(R.drawable.ic_image_placeholder).into(imageView, new Callback() {
      @Override
      public void onSuccess() {
        //if image was loaded, it is now zoomable - wait briefly for the ui to be stabled
        imageView.postDelayed(() -> imageView.setEnabled(true), 100);
      }

      // On failure the view stays disabled, so the placeholder remains fixed.
      @Override
      public void onError(Exception e) {

      }
    });

    //closes the activity
    findViewById(R.id.close_btn).setOnClickListener(v -> finish());
  }
}
