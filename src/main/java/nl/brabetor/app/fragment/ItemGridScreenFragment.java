/*
 * Shows an item grid for a search query, with the given header as the nav bar title and the
 * current city name as its subtitle. instance() packs the query, header, sort string and
 * click-stream page into the arguments. This class reads only the header and the page back in
 * onCreate, and configureNavBar uses them for the title and the SearchController.
 */
package nl.brabetor.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.enums.ClickStreamPage;
import nl.brabetor.app.fragment.base.ItemGridFragment;
import nl.brabetor.app.helper.SearchController;
import nl.brabetor.app.settings.SettingsLocation;

public class ItemGridScreenFragment extends ItemGridFragment {

    protected static final String HEADER_TEXT = "internal_header";
    protected static final String CLICKSTREAM_PAGE = "clickstream_page";
    protected String headerText;

    /**
     * The default page is used when no page argument was passed.
     */
    protected ClickStreamPage page = ClickStreamPage.PRODUCT_KEYWORD;

    public static ItemGridFragment instance(String searchQuery, String headerText, String sortByString, ClickStreamPage sourcePage) {
        ItemGridFragment fragment = new ItemGridScreenFragment();
        // The 2 is only a capacity hint, and the bundle grows to hold all four entries.
        Bundle args = new Bundle(2);
        args.putString("internal_url",searchQuery);
        args.putString(HEADER_TEXT,headerText);
        args.putString("SORT_STRATEGY",sortByString);
        args.putSerializable(CLICKSTREAM_PAGE, sourcePage);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getArguments() != null){
            headerText = getArguments().getString(HEADER_TEXT);

            // A null check keeps the default page when the caller passed null as sourcePage.
            if(getArguments().getSerializable(CLICKSTREAM_PAGE) != null) {
                page = (ClickStreamPage)getArguments().getSerializable(CLICKSTREAM_PAGE);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.item_grid_layout,container,false);
    }

    @Override
    protected void configureNavBar(View navBar) {
        super.configureNavBar(navBar);

        TextView subTitle = navBar.findViewById(R.id.bar_subtitle);
        if(subTitle != null){
            // The subtitle shows the city name from the location settings, if the nav bar layout
            // has a subtitle view.
            subTitle.setText(SettingsLocation.getInstance(App.context()).getCityName());
        }

        TextView title = navBar.findViewById(R.id.bar_title);
        if(title != null){
            title.setText(headerText);
        }

        // Each call builds a new SearchController bound to this nav bar, replacing any earlier one
        // and tagging searches with this screen's page.
        searchController = new SearchController(navBar, this::getChildFragmentManager, page);
    }

}
