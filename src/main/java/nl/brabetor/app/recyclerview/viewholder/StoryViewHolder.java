/*
 * Shows a story tile. Picasso loads the tile image through StoreCircleTransform into the image
 * view, the title is set, and the image view's selected state follows whether RequestManager
 * reports the story as watched.
 */
package nl.brabetor.app.recyclerview.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import nl.brabetor.app.R;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.story.TypeStory;
import nl.brabetor.app.manager.imageLoad.ImageData;
import nl.brabetor.app.manager.imageLoad.StoreCircleTransform;
import nl.brabetor.app.network.RequestManager;

public class StoryViewHolder extends BaseViewHolder {

    ImageView imageView;
    TextView titleView;


    public StoryViewHolder(View itemView) {
        super(itemView);

        imageView = itemView.findViewById(R.id.image_view);
        titleView = itemView.findViewById(R.id.title_view);
    }

    @Override
    public void bind(ItemTypeV2 item) {
        TypeStory story = (TypeStory) item;

        // The image is fitted inside a THUMB_SIZE square with its aspect ratio kept, and
        // onlyScaleDown leaves smaller images at their own size.
        Picasso.get()
                .load(story.tileUrl)
                .transform(new StoreCircleTransform(true))
                .resize(ImageData.THUMB_SIZE, ImageData.THUMB_SIZE)
                .centerInside()
                .onlyScaleDown()
                .into(imageView);

        titleView.setText(story.title);

        // Selected state is written on every bind, so a reused view reflects the watched state of
        // the story it now shows.
        imageView.setSelected(RequestManager.isStoryWatched(story));
    }
}
