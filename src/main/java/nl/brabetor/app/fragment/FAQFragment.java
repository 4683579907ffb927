/*
 * A tab that lists frequently asked questions. Once the view exists, it fetches the FAQ content
 * and hands it to FAQAdapter through the base class's continueWhenAnimationEnds. The adapter calls
 * back autoScrollEndItem to scroll the list. A page view is registered on every resume.
 */
package nl.brabetor.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.enums.ClickStreamPage;
import nl.brabetor.app.dataModel.modelFaq.ModelFaq;
import nl.brabetor.app.fragment.base.BaseTabFragment;
import nl.brabetor.app.helper.ClickStreamHelper;
import nl.brabetor.app.helper.ClickStreamSourceManager;
import nl.brabetor.app.network.SimpleNetCallback;
import nl.brabetor.app.network.manager.request.FAQRequestManager;
import nl.brabetor.app.recyclerview.adapter.impl.FAQAdapter;

public class FAQFragment extends BaseTabFragment implements FAQAdapter.EventListener {

    private RecyclerView rv;
    private FAQAdapter adapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the layout is inflated here, and onViewCreated looks up the list.
        return inflater.inflate(R.layout.faq_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rv = view.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));

        // set adapter
        adapter = new FAQAdapter(this);
        rv.setAdapter(adapter);
        // The request starts after the adapter is attached, so the success callback has an adapter
        // to fill.
        getContentPage();

    }

    @Override
    public void onResume() {
        super.onResume();
        trackPageView();
    }

    @Override
    protected void configureNavBar(View v) {
        super.configureNavBar(v);
        ((TextView)v.findViewById(R.id.nav_title)).setText(App.translations().getFAQNAVIGATIONTITLE());
    }

    private void getContentPage() {
        FAQRequestManager instance = FAQRequestManager.getInstance();
        instance.getFAQContent((AppCompatActivity) getActivity(), new SimpleNetCallback<ModelFaq>() {
            @Override
            public void onSuccess(ModelFaq faqModel, int page) {
                // setData is passed to continueWhenAnimationEnds instead of being applied at once.
                continueWhenAnimationEnds(() -> adapter.setData(faqModel, getActivity()));
            }
        });
    }

    @Override
    public void autoScrollEndItem(int position) {
        // Smoothly scrolls the list to whatever position the adapter asks for.
        rv.smoothScrollToPosition(position);
    }

    private void trackPageView() {
        // The view is registered against the current source, then FAQ becomes the current source
        // for the next page.
        ClickStreamHelper.registerPageView(ClickStreamPage.FAQ, ClickStreamSourceManager.getCurrentClickStreamSource());
        ClickStreamSourceManager.createAndSetCurrentClickStreamSource(ClickStreamPage.FAQ);
    }
}
