/*
 * Holds references to a settings row's container, right-hand button, title and right-hand info
 * text for outside code to fill, plus a helper that makes the info view read-only.
 */
package nl.brabetor.app.recyclerview.viewholder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import nl.brabetor.app.R;

public class SettingItemViewHolder extends RecyclerView.ViewHolder {


  public FrameLayout container;
  public ImageView buttonView;
  public TextView titleView;
  public TextView infoView;

  public SettingItemViewHolder(View itemView) {
    super(itemView);
    buttonView = itemView.findViewById(R.id.item_right_btn);
    titleView = itemView.findViewById(R.id.item_text);
    infoView = itemView.findViewById(R.id.item_right_txt);
    container = itemView.findViewById(R.id.container);

  }

  /**
   * Input type 0, no key listener and no focus together stop the info view from taking keyboard
   * input. The null check makes this a no-op when the layout has no item_right_txt view.
   */
  public void configureInfoViewForNonEditableLayout() {
    if(infoView != null){
      infoView.setInputType(0);
      infoView.setKeyListener(null);
      infoView.setFocusable(false);
      infoView.setFocusableInTouchMode(false);
    }
  }
}
