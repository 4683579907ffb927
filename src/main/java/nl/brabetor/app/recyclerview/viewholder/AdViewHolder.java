/*
 * Holder for ad rows that adds nothing to BaseViewHolder and binds no data.
 */
package nl.brabetor.app.recyclerview.viewholder;

import android.view.View;

public class AdViewHolder extends BaseViewHolder {

    public AdViewHolder(View itemView) {
        super(itemView);
    }
}
