/*
 * Shows the signed-in user's profile as a sectioned list. First name, last name, zip code, street
 * number and suffix are typed in place, gender and birth date are picked in dialogs, and a logout
 * row ends the session. The profile is fetched once the activity exists, and setupUserInfo stores
 * it as the baseline. configureAdapter then copies that baseline into a draft that every edit
 * writes to. invalidateIfDirty enables the nav bar save button whenever the draft's string form
 * differs from the baseline's, and leaving with that button enabled first shows a bottom overlay
 * offering to save or cancel. Saving or logging out sets hasChange, so a flag is posted to an
 * activity-scoped ChangeViewModel when the view is destroyed.
 */
package nl.brabetor.app.fragment;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.enums.ClickStreamPage;
import nl.brabetor.app.constants.enums.UserEnum;
import nl.brabetor.app.dataModel.modelProfile.ModelGetProfile;
import nl.brabetor.app.fragment.base.BaseTabFragment;
import nl.brabetor.app.helper.ClickStreamHelper;
import nl.brabetor.app.helper.ClickStreamSourceManager;
import nl.brabetor.app.helper.DialogUtils;
import nl.brabetor.app.helper.Translation;
import nl.brabetor.app.helper.ViewUtil;
import nl.brabetor.app.interfaces.TextChangeListener;
import nl.brabetor.app.network.RequestManager;
import nl.brabetor.app.network.SimpleNetCallback;
import nl.brabetor.app.other.SettingItem;
import nl.brabetor.app.recyclerview.adapter.base.CustomHeaderAdapter;
import nl.brabetor.app.recyclerview.adapter.base.HeaderRecyclerAdapter;
import nl.brabetor.app.recyclerview.decoration.SectionItemsDecoration;
import nl.brabetor.app.recyclerview.viewholder.SettingItemViewHolder;
import nl.brabetor.app.settings.User;
import nl.brabetor.app.viewmodel.ChangeViewModel;

import static nl.brabetor.app.constants.enums.UserEnum.*;

public class AccountEditFragment extends BaseTabFragment
{
    /**
     * Uses the Dutch locale, so getDateForPage renders month names in Dutch, for example "17 mei
     * 1990".
     */
    private SimpleDateFormat dateFormatter = new SimpleDateFormat("dd MMMM yyyy", Locale.forLanguageTag("nl-Nl"));
    /**
     * Baseline profile as last returned by the server; the draft is compared against it to decide
     * whether there are unsaved changes.
     */
    private ModelGetProfile userProfile;
    /**
     * Working copy built in configureAdapter; text listeners and dialogs write only here, so the
     * baseline stays untouched until a save succeeds and reloads it.
     */
    private ModelGetProfile userProfileDraft;

    private GoogleSignInOptions googleSignInOptions;
    private GoogleSignInClient googleSignInClient;
    private HeaderRecyclerAdapter<UserSetting> adapter;
    private TextView saveButton;
    /**
     * Reused by getDateForPage for every conversion, which avoids creating a Calendar per bind.
     */
    private Calendar calendarTemp = Calendar.getInstance();
    /**
     * Set by save and closeScreen; onDestroyView reads it to decide whether to tell observers that
     * the user info changed.
     */
    private boolean hasChange;

    @Override
    protected void configureNavBar(View view)
    {
        super.configureNavBar(view);
        ((TextView) view.findViewById(R.id.nav_title)).setText(App.translations().ACCOUNT);

        // The nav bar's right button doubles as the save button; its enabled state is what
        // handleWarningDialog reads as "there are unsaved changes".
        saveButton = view.findViewById(R.id.right_btn);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setText(Translation.get(OPSLAAN));
        // Starts disabled until invalidateIfDirty sees a difference between draft and baseline.
        saveButton.setEnabled(false);

        // Save user info and stay on the screen
        saveButton.setOnClickListener(v -> save(false));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.account_edit_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView recView = view.findViewById(R.id.recycler_view);
        recView.setAdapter(adapter = new CustomHeaderAdapter<UserSetting>(R.layout.rv_header, R.layout.rv_account_edit_item)
        {
            int editableLayoutId = R.layout.rv_account_edit_item;
            int nonEditableLayoutId = R.layout.rv_more_item;

            @Override
            public int getItemViewType(int position)
            {
                // Headers use their own layout, so create receives a viewType that is neither the
                // editable nor the non-editable row id.
                if (isHeader(position)) return R.layout.rv_header;
                UserSetting item = getItem(position);

                // Gender, birth date and email cannot be typed; they get the plain row layout and
                // are handled by the container click listener in create instead of a text watcher.
                if (item.userEnum == GESLACHT || item.userEnum == GEBOORTEDATUM || item.userEnum == EMAIL)
                    return nonEditableLayoutId;
                return editableLayoutId;
            }

            @Override
            public RecyclerView.ViewHolder create(View view, int viewType)
            {
                SettingItemViewHolder viewHolder = new SettingItemViewHolder(view);
                if (viewType == editableLayoutId)
                {
                    // Handle draft updates
                    viewHolder.infoView.addTextChangedListener(new TextChangeListener()
                    {
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count)
                        {
                            // The position is read at event time rather than captured at creation,
                            // because a recycled holder may be bound to a different row.
                            int position = viewHolder.getBindingAdapterPosition();
                            UserSetting setting = getItem(position);

                            // The null check lets events with no item at the current position fall
                            // through without touching the draft.
                            if (setting != null)
                            {
                                // Ignore text that is being set while binding the item
                                if (tempBlockTextListenerKey == setting.userEnum) return;

                                switch (setting.userEnum)
                                {
                                    case VOORNAME:
                                        userProfileDraft.setFirstName(s.toString());
                                        break;
                                    case ACHTERNAAM:
                                        userProfileDraft.setLastName(s.toString());
                                        break;
                                    case STRAATNUMMER:
                                        // Trimmed first so surrounding spaces do not fail the
                                        // digits-only check in setStreetNumber.
                                        setStreetNumber(s.toString().trim());
                                        break;
                                    case TOEVOEGING:
                                        userProfileDraft.setStreetNumberSuffix(s.toString());
                                        break;
                                    case POSTCODE:
                                        userProfileDraft.setZipCode(s.toString());
                                        break;
                                }

                                // Refresh save button state
                                invalidateIfDirty();
                            }
                        }
                    });
                } else
                {
                    // Gender and birth date rows open dialogs; the email row matches neither
                    // branch, so tapping it does nothing here.
                    viewHolder.container.setOnClickListener(v ->
                    {
                        UserSetting userSetting = getItem(viewHolder.getBindingAdapterPosition());
                        if (userSetting != null)
                        {
                            if (userSetting.userEnum == GESLACHT)
                            {
                                // Close keyboard
                                ViewUtil.hideKeyBoard(getActivity(), true);

                                // Show gender picker
                                DialogUtils.showGenderDialog(getActivity(), userProfileDraft, () ->
                                {
                                    // The row's info text is read lazily from the draft, so
                                    // rebinding the row shows the newly picked gender.
                                    notifyItemChanged(viewHolder.getBindingAdapterPosition());
                                    invalidateIfDirty();
                                });
                            } else if (userSetting.userEnum == GEBOORTEDATUM)
                            {
                                // Show calendar dialog and set birthday
                                DatePickerDialog calendarDialog = DialogUtils.datePicker(userProfileDraft.getDateOfBirth(), (view1, year, monthOfYear, dayOfMonth) ->
                                {
                                    // The picker reports a zero-based month, hence the +1; for
                                    // example year 1990, monthOfYear 4 and day 7 give
                                    // "1990/05/07", the layout getDateForPage slices.
                                    String formatted = String.format(Locale.US, "%d/%02d/%02d", year, (monthOfYear + 1), dayOfMonth);
                                    userProfileDraft.setDateOfBirth(formatted);

                                    notifyItemChanged(viewHolder.getBindingAdapterPosition());
                                    invalidateIfDirty();
                                });
                                // Uses the platform fragment manager from the activity because
                                // this date picker is shown as a framework dialog fragment.
                                calendarDialog.show(getActivity().getFragmentManager(), "CalendarDialogFragment");
                            }
                        }
                    });
                }

                // Runs for every row type, so the logout row, which carries a click action,
                // triggers logout from here.
                viewHolder.itemView.setOnClickListener(v ->
                {
                    // Run the item's click handler, if it has one
                    UserSetting userSetting = getItem(viewHolder.getBindingAdapterPosition());
                    if (userSetting != null && userSetting.settingItem.getClickHandler() != null)
                    {
                        userSetting.settingItem.getClickHandler().run();
                    }
                });
                return viewHolder;
            }

            // Item whose text is being set in bind, so its text listener skips the change
            private UserEnum tempBlockTextListenerKey;

            @Override
            public void bind(RecyclerView.ViewHolder holder, UserSetting item)
            {
                SettingItemViewHolder viewHolder = (SettingItemViewHolder) holder;
                // withButton decides between the button view and the editable info text; only the
                // info-text path sets text and input type.
                viewHolder.buttonView.setVisibility(item.settingItem.withButton() ? View.VISIBLE : View.GONE);

                if (item.settingItem.withButton())
                {
                    viewHolder.buttonView.setVisibility(View.VISIBLE);
                    viewHolder.infoView.setVisibility(View.GONE);
                } else
                {
                    viewHolder.buttonView.setVisibility(View.GONE);
                    viewHolder.infoView.setVisibility(View.VISIBLE);
                    // Blocks the text watcher for this row only while setText runs; the watcher is
                    // invoked synchronously by setText, so clearing the key right after is enough.
                    tempBlockTextListenerKey = item.userEnum;
                    viewHolder.infoView.setText(item.settingItem.getInfo());
                    tempBlockTextListenerKey = null;

                    switch (item.userEnum)
                    {
                        case VOORNAME:
                        case ACHTERNAAM:
                        case POSTCODE:
                        case TOEVOEGING:
                            // Street number gets a numeric keyboard; the other typed fields accept
                            // free text.
                            viewHolder.infoView.setInputType(InputType.TYPE_CLASS_TEXT);
                            break;
                        case STRAATNUMMER:
                            viewHolder.infoView.setInputType(InputType.TYPE_CLASS_NUMBER);
                            break;
                    }
                }

                // Handle text color on logout
                viewHolder.titleView.setText(item.settingItem.getTitle());
                // The logout row's title is drawn in the danger color; every other row resets to
                // the primary color because holders are recycled between rows.
                if (item.userEnum == UITLOGGEN)
                {
                    viewHolder.titleView.setTextColor(ContextCompat.getColor(App.context(), R.color.danger));
                } else
                {
                    viewHolder.titleView.setTextColor(ContextCompat.getColor(App.context(), R.color.textColorPrimary));
                }
            }
        });

        recView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        recView.addItemDecoration(new SectionItemsDecoration());

        // Configure google client
        googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id)).requestEmail().build();
        googleSignInClient = GoogleSignIn.getClient(requireActivity(), googleSignInOptions);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The page view is recorded only when the click stream helper allows it for the profile
        // page.
        if (ClickStreamHelper.shouldTrackPageView(ClickStreamPage.PROFILE))
        {
            trackPageView();
        }
    }

    @Override
    protected void onNavigationUp()
    {
        // The keyboard is hidden only while attached, since requireActivity would throw otherwise.
        if (isAdded())
            ViewUtil.hideKeyBoard(requireActivity());

        // Navigation goes up only when handleWarningDialog did not just show the unsaved-changes
        // overlay.
        if (!handleWarningDialog())
        {
            super.onNavigationUp();
        }
    }

    @Override
    public boolean onBackPressed()
    {
        // Returning true consumes the back press while the overlay is being shown.
        return handleWarningDialog() || super.onBackPressed();
    }

    /**
     * Returns true only when it has just added the unsaved-changes overlay. If the overlay is
     * already present, it removes it and returns false, so a second back press leaves without
     * saving. With the save button disabled it returns false, and navigation proceeds.
     */
    private boolean handleWarningDialog()
    {
        if (hostCallback != null && getActivity() != null)
        {
            View savedViewParent = getActivity().findViewById(R.id.save_warning_parent);
            if (savedViewParent != null)
            {
                ViewUtil.removeSelfFromParent(savedViewParent);
            } else if (saveButton.isEnabled())
            {
                // Inflated without a parent; the bottom-aligned layout params are set explicitly
                // before handing it to the host's overlay container.
                View mainView = LayoutInflater.from(saveButton.getContext()).inflate(R.layout.save_user_info_warning, null);

                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.BOTTOM;
                mainView.setLayoutParams(layoutParams);

                hostCallback.addOverlayingView(mainView);
                ((TextView) mainView.findViewById(R.id.title)).setText(App.translations().MADE_CHANGES);
                ((TextView) mainView.findViewById(R.id.left_btn)).setText(App.translations().CANCEL);
                ((TextView) mainView.findViewById(R.id.right_btn)).setText(App.translations().SAVE);
                mainView.findViewById(R.id.left_btn).setOnClickListener(v ->
                {
                    // Cancel re-enters the activity's back handling instead of saving; the overlay
                    // found on that pass is removed and navigation continues.
                    if (getActivity() != null) getActivity().onBackPressed();
                });
                // Save saves the draft and closes the screen once the server confirms.
                mainView.findViewById(R.id.right_btn).setOnClickListener(v -> save(true));
                return true;
            }
        }
        return false;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // The profile request starts only once the activity exists, because the request and
        // setupUserInfo both use it.
        getProfile();
    }

    private void getProfile()
    {
        RequestManager.getProfile(getActivity(), wrap(new SimpleNetCallback<ModelGetProfile>()
        {
            @Override
            public void onSuccess(ModelGetProfile result, int code)
            {
                setupUserInfo(result);

                // Update the stored user info with the response
                User.getInstance(App.context()).updateFilledUserInfo(result);
            }
        }));
    }

    private void logout()
    {
        // The push-notification registration is deleted before logging out; its result is not
        // awaited.
        RequestManager.deletePushNotification(getActivity(), null);
        RequestManager.logout(wrap(new SimpleNetCallback<Boolean>()
        {
            @Override
            public void onSuccess(Boolean result, int code)
            {
                closeScreen();
                // Signs out of the Google client only when an account was last signed in through
                // it, so email-only sessions skip this call.
                if (didLoginWithGoogle())
                {
                    googleSignInClient.signOut();
                }
            }
        }));
    }

    private boolean didLoginWithGoogle()
    {
        GoogleSignInAccount lastSignedInAccount = GoogleSignIn.getLastSignedInAccount(requireActivity());
        return lastSignedInAccount != null;
    }

    private void saveProfile(ModelGetProfile profile, boolean finishInTheEnd)
    {
        // On success the server's returned profile becomes the new baseline, which rebuilds the
        // draft and disables the save button again.
        RequestManager.updateProfile(profile, getActivity(), wrap(new SimpleNetCallback<ModelGetProfile>()
        {
            @Override
            public void onSuccess(ModelGetProfile result, int code)
            {
                if (finishInTheEnd)
                {
                    closeScreen();
                } else
                {
                    setupUserInfo(result);
                }
            }
        }));
    }

    private void configureAdapter(HeaderRecyclerAdapter<UserSetting> adapter)
    {
        // Must run after userProfile is assigned, since the draft is a copy of it; the rows below
        // read the draft through callbacks, so rebinding a row shows current draft values.
        userProfileDraft = this.userProfile.copy();
        adapter.clear();

        // Email is only shown when the profile has one
        if (!TextUtils.isEmpty(userProfileDraft.getEmail()))
        {
            adapter.add(UserSetting.info(EMAIL, () -> userProfileDraft.getEmail()));
            adapter.addFooter(App.translations().CHANGE_PASSWORD_WEBSITE);
        }

        adapter.add(UserSetting.info(VOORNAME, () -> userProfileDraft.getFirstName()));
        adapter.add(UserSetting.info(ACHTERNAAM, () -> userProfileDraft.getLastName()));
        adapter.add(UserSetting.info(GESLACHT, () -> getGenderWithTranslation(userProfileDraft.getGender())));


        adapter.addHeader(App.translations().YOUR_LOCATION);
        adapter.add(UserSetting.info(POSTCODE, () -> userProfileDraft.getZipCode()));
        adapter.add(UserSetting.info(STRAATNUMMER, () -> userProfileDraft.getStreetNumber() != null ? String.valueOf(userProfileDraft.getStreetNumber()) : ""));
        adapter.add(UserSetting.info(TOEVOEGING, () -> userProfileDraft.getStreetNumberSuffix()));

        // An empty header starts a separate section for the birth date and logout rows.
        adapter.addHeader("");
        adapter.add(UserSetting.info(GEBOORTEDATUM, () -> getDateForPage(userProfileDraft.getDateOfBirth())));
        adapter.addFooter(App.translations().CONFIRM_RESTRICTED_CONTENT);
        adapter.add(UserSetting.basic(UITLOGGEN, this::logout));

        // The whole list is rebuilt, so a full data-set change is signalled rather than item-level
        // updates.
        adapter.notifyDataSetChanged();
    }

    /**
     * When andClose is true the screen closes after a successful save; otherwise it stays open and
     * reloads with the saved profile.
     */
    private void save(boolean andClose)
    {
        if (userProfileDraft != null)
        {
            saveProfile(userProfileDraft, andClose);
            // Set before the request completes, so observers are notified on destroy even if this
            // save later fails.
            hasChange = true;

            View savedWarning = null;
            if (getActivity() != null)
            {
                savedWarning = getActivity().findViewById(R.id.save_warning_parent);
            }
            if (savedWarning != null)
            {
                // Removes a still-visible unsaved-changes overlay so it does not linger after
                // saving.
                ViewUtil.removeSelfFromParent(savedWarning);
            }

            if (isAdded()) ViewUtil.hideKeyBoard(requireActivity());
        }
    }

    /**
     * Dirty means the string forms of draft and baseline differ, so this relies on toString
     * reflecting the edited fields. Both profiles must be set, which holds once configureAdapter
     * has run.
     */
    private void invalidateIfDirty()
    {
        if (!userProfileDraft.toString().equals(userProfile.toString()))
        {
            saveButton.setEnabled(true);
        } else
        {
            saveButton.setEnabled(false);
        }
    }

    private String getGenderWithTranslation(String gender)
    {
        // Maps the stored gender value to its translated label; null or any unmatched value shows
        // the UNKNOWN translation.
        if (UserEnum.MAN.getValue().equals(gender))
        {
            return Translation.get(UserEnum.MAN);
        }
        if (UserEnum.WOMAN.getValue().equals(gender))
        {
            return Translation.get(UserEnum.WOMAN);
        }
        if (UserEnum.OTHER.getValue().equals(gender))
        {
            return Translation.get(UserEnum.OTHER);
        }
        return Translation.get(UserEnum.UNKNOWN);
    }

    private void setStreetNumber(String number)
    {
        // Anything other than one or more ASCII digits, including an empty string, clears the
        // street number.
        if (!number.matches("[0-9]+") || number.length() <= 0)
        {
            userProfileDraft.setStreetNumber("");
        } else
        {
            try
            {
                userProfileDraft.setStreetNumber(number);
            } catch (NumberFormatException e)
            {
                userProfileDraft.setStreetNumber("");
            }
        }
    }

    /**
     * Expects "yyyy/MM/dd"-style input. Empty input shows the birth-date label as a placeholder,
     * and strings shorter than 10 characters are returned as they are. A parse failure shows
     * today's date.
     */
    private String getDateForPage(String date)
    {
        try
        {
            if (TextUtils.isEmpty(date))
            {
                return Translation.get(UserEnum.GEBOORTEDATUM);
            }
            if (date.length() >= 10)
            {
                // The substrings at 0-4, 5-7 and 8-10 skip the separators; "1990/05/17" gives year
                // 1990, month 5 and day 17, stored as Calendar month 4.
                int year = Integer.parseInt(date.substring(0, 4));
                int month = Integer.parseInt(date.substring(5, 7));
                int day = Integer.parseInt(date.substring(8, 10));
                calendarTemp.set(year, month - 1, day);  // Month in java is from 0 to 11
                date = dateFormatter.format(calendarTemp.getTime());
            }
            return date;
        } catch (Exception e)
        {
            return dateFormatter.format(new Date());
        }
    }

    private void setupUserInfo(ModelGetProfile profile)
    {
        // Deferred until continueWhenAnimationEnds runs the block; a finished or detached activity
        // makes the result be dropped.
        continueWhenAnimationEnds(() ->
        {
            if (getActivity() == null || getActivity().isFinishing())
            {
                return;
            }
            userProfile = profile;
            configureAdapter(adapter);
            // Recomputes the save button against the new baseline; right after configureAdapter
            // the two match, so the button ends up disabled.
            invalidateIfDirty();
        });
    }

    private void closeScreen()
    {
        // Closing through this path always notifies observers, covering both logout and
        // save-and-close.
        hasChange = true;
        // Calls the superclass directly to skip this class's override, which could show the
        // unsaved-changes overlay again.
        super.onNavigationUp();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Notify observers that the user info changed
        if (hasChange && getActivity() != null)
        {
            // The ViewModel is scoped to the activity, so other screens in that activity observing
            // it learn that user info changed.
            new ViewModelProvider(getActivity()).get(ChangeViewModel.class).getUserChangedViewModel().setValue(true);
        }
    }

    /**
     * Pairs a profile field key with the row model the adapter displays; the key drives view type,
     * input type and which draft field an edit updates.
     */
    static class UserSetting
    {
        UserEnum userEnum;
        SettingItem settingItem;

        UserSetting(UserEnum userEnum, SettingItem settingItem)
        {
            this.userEnum = userEnum;
            this.settingItem = settingItem;
        }

        /**
         * A profile item with info content
         *
         * @param enumName Used to create SettingItem title
         * @param callback Used to update SettingItem's info value in a dynamic way
         */
        public static UserSetting info(UserEnum enumName, SettingItem.InfoInterface callback)
        {
            // The title is the translation of the key; the callback is asked for the info text
            // each time the row is bound.
            return new UserSetting(enumName, SettingItem.info(Translation.get(enumName), callback));
        }

        /**
         * A profile item with static title and without info
         */
        public static UserSetting basic(UserEnum enumName)
        {
            return new UserSetting(enumName, SettingItem.basic(Translation.get(enumName)));
        }

        /**
         * A profile item with static title and without info, but has click callback
         */
        public static UserSetting basic(UserEnum enumName, Runnable clickCallback)
        {
            // Same as the plain variant, with a click action that the row's item-view click
            // listener runs.
            return new UserSetting(enumName, SettingItem.basic(Translation.get(enumName)).action(clickCallback));
        }
    }

    private void trackPageView()
    {
        // The view is registered with the previous current source before this page is made the new
        // current source; swapping the two would attribute the view to itself.
        ClickStreamHelper.registerPageView(ClickStreamPage.PROFILE, ClickStreamSourceManager.getCurrentClickStreamSource());
        ClickStreamSourceManager.createAndSetCurrentClickStreamSource(ClickStreamPage.PROFILE);
    }
}
