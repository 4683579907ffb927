/*
 * Shows a shopping list in a RecyclerView with section headers, a login card that can be closed,
 * and item rows with image, subtitle, amount and a completion check box. Headers and the login
 * card come from the base adapter's headerIndex. getItemViewType returns layout ids, and create
 * and bindHeader use them to pick and fill holders. Row taps, check-box changes and trash presses
 * go to the ItemClickListener; check changes and trash presses also drop the row from this
 * adapter. Store icons for headers are looked up in storeMap, which addStoreUrl fills. For rows
 * without an offer image, offer counts come from the static topic_offers_count map.
 */
package nl.brabetor.app.recyclerview.adapter.impl;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Iterator;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.enums.ClickStreamSourceSection;
import nl.brabetor.app.dataModel.ModelDateRangeDto;
import nl.brabetor.app.dataModel.ModelImageMediaDto;
import nl.brabetor.app.dataModel.neww.TypeShopListItem;
import nl.brabetor.app.helper.AppUtils;
import nl.brabetor.app.helper.ClickStreamSourceManager;
import nl.brabetor.app.helper.Utility;
import nl.brabetor.app.manager.imageLoad.ImageData;
import nl.brabetor.app.other.AngleStrikeThruSpan;
import nl.brabetor.app.recyclerview.adapter.base.HeaderRecyclerAdapter;
import nl.brabetor.app.webservice.translationService.model.Map;

public class ShoppingListAdapter extends HeaderRecyclerAdapter<TypeShopListItem> {

    /**
     * Layout ids double as view types, so these values are what getItemViewType returns and what
     * create compares against.
     */
    public static final int headerLayoutId = R.layout.rv_my_list_header;
    public static final int loginLayoutId = R.layout.my_list_login_card;

    /**
     * Callbacks through which the hosting screen applies the user's actions; the adapter itself
     * only updates its own rows.
     */
    public interface ItemClickListener {
        void editItem(TypeShopListItem item, int adapterPosition);
        void markItem(TypeShopListItem item, boolean checked, boolean scrolledTop);
        void removeItem(TypeShopListItem item);
        void removeAllCheckedItems();
        void openOffer(TypeShopListItem item);
    }

    /**
     * Holder for an item row. listenerBlocked is raised while bind restores the check box, so the
     * change listener ignores that change.
     */
    public static class Holder extends RecyclerView.ViewHolder {

        public View mainView;
        public TextView actionCheck;
        public TextView actionRemove;
        ImageView mainImageView;
        TextView titleView;
        TextView subtitleView;
        TextView countView;
        ImageView rightButton;
        CheckBox completeCheckBox;
        boolean listenerBlocked;
        private TextView topicOffersCountView;

        /**
         * The action labels are set once from the translations because they don't depend on the
         * item bound later.
         */
        public Holder(View itemView, Map translations) {
            super(itemView);
            mainView = itemView.findViewById(R.id.main_row_view);
            mainImageView = itemView.findViewById(R.id.image_view);
            titleView = itemView.findViewById(R.id.item_title);
            subtitleView = itemView.findViewById(R.id.item_subtitle);
            countView = itemView.findViewById(R.id.count_view);
            rightButton = itemView.findViewById(R.id.right_btn);
            completeCheckBox = itemView.findViewById(R.id.check_box);
            topicOffersCountView = itemView.findViewById(R.id.topic_offers_count);

            actionCheck = itemView.findViewById(R.id.action_check);
            actionRemove = itemView.findViewById(R.id.action_remove);

            actionCheck.setText(translations.CHECK);
            actionRemove.setText(translations.DELETE);
        }
    }

    /**
     * Footer card asking the user to log in; its close button is wired in create, not here.
     */
    static class LoginCardHolder extends RecyclerView.ViewHolder {
        View closeBtn;
        LoginCardHolder(View itemView, Map translations) {
            super(itemView);
            closeBtn = itemView.findViewById(R.id.tip_close);
            TextView loginBtn = itemView.findViewById(R.id.tip_action_login);
            TextView createAccountBtn = itemView.findViewById(R.id.tip_action_create_account);

            loginBtn.setText(translations.getLOGINLOGINBUTTON());
            createAccountBtn.setText(translations.getLOGINSTARTCREATEACCOUNTBUTTON());

            TextView title = itemView.findViewById(R.id.tip_title);
            title.setText(translations.MY_LIST_TIP_TITLE);

            TextView descView = itemView.findViewById(R.id.tip_desc);
            descView.setText(translations.DATA_LOSE_WARNING);

            TextView pleaseLoginView = itemView.findViewById(R.id.please_login);
            pleaseLoginView.setText(translations.MY_LIST_PLEASE_LOGIN);

            // Both buttons open the same welcome screen and differ only in the click-stream
            // source. The source is recorded first so it is in place when the screen opens.
            loginBtn.setOnClickListener(view -> {
                ClickStreamSourceManager.updateClickStreamSource(ClickStreamSourceSection.LOGIN.getStringValue());
                AppUtils.openWelcomeActivity(itemView.getContext());
            });

            createAccountBtn.setOnClickListener(view -> {
                ClickStreamSourceManager.updateClickStreamSource(ClickStreamSourceSection.SIGN_UP.getStringValue());
                AppUtils.openWelcomeActivity(itemView.getContext());
            });
        }
    }


    /**
     * Section header holder with a right-hand text button, used as the clear action on the checked
     * section, and a store icon.
     */
    static class ThisHeaderHolder extends HeaderHolder {
        TextView rightText;
        ImageView storeIconView;

        public ThisHeaderHolder(View itemView) {
            super(itemView);
            rightText = itemView.findViewById(R.id.header_right_btn);
            storeIconView = itemView.findViewById(R.id.icon_image);
        }
    }

    private Map translations;
    /**
     * Maps a header's text to the store image URL shown next to it; bindHeader looks it up by the
     * exact header text.
     */
    private HashMap<String, String> storeMap = new HashMap<>();
    /**
     * Static, so the counts are shared by every instance and survive clear(). Keys are item names
     * lower-cased with ModelDateRangeDto.locale(), and bind builds its lookup key the same way.
     */
    public static HashMap<String, Integer> topic_offers_count = new HashMap<>();
    private ItemClickListener itemClickListener;

    public ShoppingListAdapter(ItemClickListener itemClickListener) {
        super(headerLayoutId, R.layout.rv_shop_item);
        this.itemClickListener = itemClickListener;
        this.translations = App.translations();
    }

    /**
     * A null image is ignored, leaving any earlier URL for that store in place.
     */
    public void addStoreUrl(String storeId, ModelImageMediaDto image) {
        if (image != null) {
            storeMap.put(storeId, image.getUrl());
        }
    }

    @Override
    public void clear() {
        // storeMap is emptied together with the base data, while topic_offers_count is left
        // untouched.
        super.clear();
        storeMap.clear();
    }

    @Override
    public int getItemViewType(int i) {
        if (isHeader(i)) {
            if (headerIndex.get(i).isFooter) {
                return loginLayoutId;
            }
            return headerLayoutId;
        } else {
            return R.layout.rv_shop_item;
        }
    }

    public void removeLoginCard() {
        // Scans headerIndex for the first footer whose text is "LOGIN_CARD". -1 stays as the
        // sentinel when none exists, so a second call finds nothing and removes nothing.
        Iterator<java.util.Map.Entry<Integer, DecorationParams>> iterator = headerIndex.entrySet().iterator();
        int index = -1;
        while (iterator.hasNext()) {
            java.util.Map.Entry<Integer, DecorationParams> next = iterator.next();
            if (next.getValue().isFooter && "LOGIN_CARD".equals(next.getValue().text)) {
                index = next.getKey();
                break;
            }
        }
        if (index != -1) {
            removeHeader(index);
        }
    }

    @Override
    public RecyclerView.ViewHolder create(View itemRow, int type) {
        // Only the login card and item rows are built here; header holders come from
        // createHeaderHolder.
        if (type == loginLayoutId) {
            LoginCardHolder holder = new LoginCardHolder(itemRow, translations);
            holder.closeBtn.setOnClickListener(view -> removeLoginCard());
            return holder;
        }

        final Holder holder = new Holder(itemRow, translations);

        // Positions are read at click time through getBindingAdapterPosition because the row may
        // have moved since it was created. The listener is told before the row is removed from
        // this adapter.
        holder.rightButton.setOnClickListener(view -> {
            TypeShopListItem item = getItem(holder.getBindingAdapterPosition());
            if (item != null) {
                itemClickListener.removeItem(item);
                remove(holder.getBindingAdapterPosition());
            }
        });

        holder.mainView.setOnClickListener(view -> {
            TypeShopListItem item = getItem(holder.getBindingAdapterPosition());
            ClickStreamSourceManager.updateClickStreamSource(ClickStreamSourceSection.CLICK.getStringValue());
            if (item != null) {
                itemClickListener.editItem(item, holder.getBindingAdapterPosition());
            }
        });

        // A real toggle removes the row here and then reports the new state with scrolledTop
        // false; where the item reappears is up to the listener.
        holder.completeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (holder.listenerBlocked) {
                    return;
                }
                TypeShopListItem item = getItem(holder.getBindingAdapterPosition());
                if (item != null) {
                    remove(holder.getBindingAdapterPosition());
                    itemClickListener.markItem(item, b, false);
                }
            }
        });

        return holder;
    }


    @Override
    public void bind(RecyclerView.ViewHolder viewHolder, TypeShopListItem item) {
        if (viewHolder instanceof Holder && item != null) {
            Holder holder = (Holder) viewHolder;

            // Cancelling first keeps a slow load for the item previously in this recycled row from
            // landing on the new one.
            Picasso.get().cancelRequest(holder.mainImageView);

            // Rows with an offer image hide the count badge. Expired offers pass true as the last
            // argument; others pass null.
            if (!TextUtils.isEmpty(item.offerImage)) {
                if (item.isExpired()) {
                    ImageData.picassoLoadImage(item.offerImage, holder.mainImageView, ImageData.THUMB_SIZE, true);
                } else {
                    ImageData.picassoLoadImage(item.offerImage, holder.mainImageView, ImageData.THUMB_SIZE, null);
                }
                holder.topicOffersCountView.setVisibility(View.GONE);
            } else {
                // Without an offer image, the badge shows the topic's offer count. When no count
                // is known for this name, it shows an empty label with a search icon instead.
                holder.mainImageView.setImageResource(R.drawable.bg_custom_shop_item);
                holder.topicOffersCountView.setVisibility(View.VISIBLE);
                Integer count = topic_offers_count.get(item.name.toLowerCase(ModelDateRangeDto.locale()));
                if (count != null) {
                    holder.topicOffersCountView.setText(String.valueOf(count));
                    holder.topicOffersCountView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {
                    holder.topicOffersCountView.setText("");
                    holder.topicOffersCountView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_search, 0);
                }
            }

            // With no offer name, the subtitle is the offer count or the view-offers text. An
            // expired offer shows the expired text in red. Otherwise it shows the offer price
            // followed by the struck normal price, just one of the two prices, or nothing.
            CharSequence subtitle = "";
            if (TextUtils.isEmpty(item.offerName)) {
                Integer count = topic_offers_count.get(item.name.toLowerCase(ModelDateRangeDto.locale()));

                if (count != null) {
                    subtitle = Utility.format(translations.COUNT_OFFERS, count.intValue());
                } else {
                    subtitle = translations.VIEW_OFFERS;
                }
            } else {
                if (item.isExpired()) {
                    subtitle = new SpannableStringBuilder(translations.getDATEEXPIRED());
                    ((SpannableStringBuilder) subtitle).setSpan(expiredColorSpan, 0, subtitle.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                } else if (!TextUtils.isEmpty(item.offerPrice)) {
                    if (!TextUtils.isEmpty(item.normalPrice)) {
                        // The strike span starts after the offer price and the two spaces. For
                        // offer price "1,99" and normal price "2,49" the text is "1,99  2,49", and
                        // only characters 6 to 10, the normal price, are struck.
                        subtitle = new SpannableStringBuilder(item.offerPrice + "  " + item.normalPrice);
                        ((SpannableStringBuilder) subtitle).setSpan(AngleStrikeThruSpan.INSTANCE, item.offerPrice.length() + 2, subtitle.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    } else {
                        subtitle = item.offerPrice;
                    }
                } else if (!TextUtils.isEmpty(item.normalPrice)) {
                    subtitle = item.normalPrice;
                }
            }
            holder.subtitleView.setText(subtitle);
            holder.countView.setText(String.valueOf(item.amount));

            // Completed items get a trash icon, a struck-through title and half opacity on title,
            // subtitle and image. The else branch restores full opacity, which a recycled row
            // needs.
            if (item.isCompleted) {
                holder.rightButton.setSelected(false);
                holder.rightButton.setImageResource(R.drawable.ic_trash);

                SpannableStringBuilder sb = new SpannableStringBuilder(item.name);
                sb.setSpan(new StrikethroughSpan(), 0, item.name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                holder.titleView.setText(sb);
                holder.titleView.setAlpha(0.5f);
                holder.subtitleView.setAlpha(0.5f);
                holder.mainImageView.setAlpha(0.5f);
            } else {
                holder.titleView.setText(item.name);
                holder.titleView.setAlpha(1.0f);
                holder.subtitleView.setAlpha(1.0f);
                holder.mainImageView.setAlpha(1.0f);
            }
            // Blocking the listener around setChecked keeps a rebind from firing onCheckedChanged,
            // which would remove the row and report a mark the user never made.
            holder.listenerBlocked = true;
            holder.completeCheckBox.setChecked(item.isCompleted);
            holder.listenerBlocked = false;
        }
    }

    @Override
    public HeaderHolder createHeaderHolder(View headerView) {
        ThisHeaderHolder holder = new ThisHeaderHolder(headerView);
        // The right-hand text only shows on the checked section, where bindHeader makes it
        // visible.
        holder.rightText.setOnClickListener(view -> {
            itemClickListener.removeAllCheckedItems();
        });
        return holder;
    }

    private ForegroundColorSpan disabledColorSpan = new ForegroundColorSpan(Color.parseColor("#C8999999"));
    /**
     * Span for the expired subtitle; the same instance is reused on every bind.
     */
    private ForegroundColorSpan expiredColorSpan = new ForegroundColorSpan(Color.parseColor("#DD0000"));

    @Override
    protected void bindHeader(HeaderHolder holder, int i) {
        if (holder instanceof ThisHeaderHolder) {
            ThisHeaderHolder myHolder = (ThisHeaderHolder) holder;
            // The header text serves both as the label and as the key into storeMap.
            final String name = headerIndex.get(i).text;

            // The checked section is recognised by comparing its text with the translated section
            // name, so the two must match exactly.
            if (translations.CHECKED_SECTION.equals(name)) {
                myHolder.storeIconView.setVisibility(View.GONE);
                myHolder.rightText.setVisibility(View.VISIBLE);
                myHolder.rightText.setText(translations.CLEAR);
            } else {
                myHolder.rightText.setVisibility(View.GONE);
                // Any other header is treated as a store. The URL is null if addStoreUrl never
                // received an image for this name.
                String url = storeMap.get(name);
                myHolder.storeIconView.setVisibility(View.VISIBLE);
                ImageData.picassoLoadImage(url, myHolder.storeIconView, ImageData.THUMB_SIZE, false, null);
            }
            holder.textView.setText(name);
        }
    }
}
