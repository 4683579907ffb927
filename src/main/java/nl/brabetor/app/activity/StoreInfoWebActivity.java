/*
 * Shows a store's descriptive text and title, both passed in the intent, with a button that opens
 * the store's website in WebViewActivity. Click-stream tracking records this page on every resume
 * and marks back navigation through both the toolbar arrow and the system back key. Without a
 * loaded translation model, the website button has no label source and is hidden.
 */
package nl.brabetor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.enums.ClickStreamPage;
import nl.brabetor.app.constants.enums.ClickStreamSourceSection;
import nl.brabetor.app.helper.ClickStreamSourceManager;
import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;

public class StoreInfoWebActivity extends NetworkAwareActivity {

    private TextView title;
    private TextView content;
    private ImageView back;
    /**
     * Read from the intent, with -1 when absent, then reused for every click-stream record and
     * passed on to the web view.
     */
    private int storeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        super.setRequestedOrientation(1);

        back = findViewById(R.id.imageViewLeft);
        back.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_left));

        back.setOnClickListener(v -> {
            // Records the back click before finishing, matching what onBackPressed records for the
            // system back key.
            ClickStreamSourceManager.updateClickStreamSource(ClickStreamSourceSection.BACK.getStringValue());
            this.finish();
        });

        title = findViewById(R.id.textViewTitle);
        content = findViewById(R.id.webContent);
        String annotationWeb = getIntent().getStringExtra("webData");
        String titleWeb = getIntent().getStringExtra("webInfo");
        String urlWeb = getIntent().getStringExtra("webUrl");
        storeId = getIntent().getIntExtra("storeId", -1);
        title.setText(titleWeb);
        content.setText(annotationWeb);
        Button webAdress = findViewById(R.id.goto_web);
        TranslationResponseModel translate = App.getInstance().getTranslationModel();
        if (translate != null ) {
            webAdress.setText(translate.getMap().getSTOREPAGEWEBSITE());
            webAdress.setOnClickListener(view -> {
                // The outbound click is logged against this store before the web view starts, with
                // title and URL handed on from this screen's own extras.
                ClickStreamSourceManager.createAndSetCurrentClickStreamSource(ClickStreamPage.CLICK_OUT_STORE, storeId);
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("store_id", storeId);
                intent.putExtra("title", titleWeb);
                intent.putExtra("url", urlWeb);
                startActivity(intent);
            });
        } else {
            webAdress.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running in onResume rather than onCreate records STORE_ABOUT again each time the user
        // comes back to this screen, for instance after closing the web view.
        setClickStreamSource();
    }

    @Override
    protected void connectedToNetwork() {
        super.connectedToNetwork();
        recreate();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ClickStreamSourceManager.updateClickStreamSource(ClickStreamSourceSection.BACK.getStringValue());
    }

    public void setClickStreamSource() {
        ClickStreamSourceManager.createAndSetCurrentClickStreamSource(ClickStreamPage.STORE_ABOUT, storeId);
    }
}
