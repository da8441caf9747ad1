/*
 * Shows and edits the user's general settings (email, name, zip code, reading size and
 * terms-and-conditions agreement) inside a dialog fragment. onCreate builds the reading-size
 * option arrays from string resources and reads the current values from User. onCreateView
 * inflates the layout into the shared layout field, fills the fields and wires the seek bar and
 * terms row. The seek bar and the switch write to User as soon as they change. saveContent copies
 * the text fields and the switch into User only when the email is empty or valid, and it does
 * nothing if onCreateView has not run yet.
 */
package com.cyrarex.linmedia.app.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.cyrarex.linmedia.app.LinMediaApplication;
import com.cyrarex.linmedia.app.R;
import com.cyrarex.linmedia.app.User;
import com.cyrarex.linmedia.app.model.NavigationFlatModel;
import com.cyrarex.linmedia.app.net.ApiAccess;
import com.cyrarex.linmedia.app.net.Callback;
import com.cyrarex.linmedia.app.utils.Utilities;

import java.util.LinkedHashMap;

public class GeneralSettingsFragment extends LinDialogFragment implements SettingsFragment {

    private static final String TAG = GeneralSettingsFragment.class.getCanonicalName();
    private static final int PRESSED_TEXT_COLOR = Color.WHITE;

    /**
     * Parallel arrays that share indices: entry i of the keys is a display label and entry i of
     * the values is the stored reading-size code, and the seek bar progress is used as that index.
     */
    private String[] sizeOptionsKeys;
    private String[] sizeOptionsValues;
    /**
     * The builder and the alert are reused by saveContent for the invalid-email warning, and its
     * OK button sets alert back to null.
     */
    private AlertDialog.Builder builder;
    private AlertDialog alert;

    private String email = "";
    private String name = "";
    private String zipCode = "";
    private String readingSize = "";
    private View layout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Setting up Settings preferences values
        LinkedHashMap<String, String> sizeOptionsMap = new LinkedHashMap<String, String>();
        // The order of these puts fixes the indices, because LinkedHashMap keeps insertion order:
        // XSMALL is 0 and XLARGE is 4, so reordering them changes what each seek bar position
        // means. If two resource labels were the same string, the later put would replace the
        // earlier one and both arrays would shrink to four entries.
        sizeOptionsMap.put(getResources().getString(R.string.text_size_option_xsmall),
                "READING_SIZE_XSMALL");
        sizeOptionsMap.put(getResources().getString(R.string.text_size_option_small),
                "READING_SIZE_SMALL");
        sizeOptionsMap.put(getResources().getString(R.string.text_size_options_normal),
                "READING_SIZE_NORMAL");
        sizeOptionsMap.put(getResources().getString(R.string.text_size_option_large),
                "READING_SIZE_LARGE");
        sizeOptionsMap.put(getResources().getString(R.string.text_size_option_xlarge),
                "READING_SIZE_XLARGE");
        sizeOptionsKeys = sizeOptionsMap.keySet().toArray(new String[sizeOptionsMap.size()]);
        sizeOptionsValues = sizeOptionsMap.values().toArray(new String[sizeOptionsMap.size()]);

        email = User.getEmail();
        name = User.getName();
        readingSize = User.getReadingSize();
        zipCode = User.getZipCode();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is not attached to the container here, and the stored layout field is what the
        // setup helpers and saveContent later search for views.
        layout = inflater.inflate(R.layout.fragment_settings_general, container, false);

        // Set the dialog title and keep it open on outside touches
        Dialog dialog = getDialog();
        // getDialog returns null when the fragment is embedded instead of shown as a dialog, so
        // the title and the outside-touch setting are applied only in dialog mode.
        if (dialog != null) {
            dialog.setTitle(getResources().getString(R.string.settings_intro_welcome_title));
            dialog.setCanceledOnTouchOutside(false);
        }

        // Set up listeners
        setUpReadingSizeSeekbar();
        setUpTermsAndConditionsButton();

        // Request the navigation data; the result is not used here
        ApiAccess.getPrimaryNavigation(this, new Callback<NavigationFlatModel>() {
            @Override
            public void run(NavigationFlatModel navigationFlatModel) {

            }
        });

        // Highlight in gray the "report it" substring
        TextView reportitText = (TextView) layout.findViewById(R.id.reportit_text_header);
        SpannableString spannableText = new SpannableString(getResources().getText(
                R.string.settings_intro_report_it));
        // The offsets 20 to 30 are fixed character positions in the resource text, so a
        // translation or rewording must keep the phrase there. A text shorter than 30 characters
        // makes setSpan throw.
        spannableText.setSpan(new ForegroundColorSpan(Color.LTGRAY), 20, 30,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        reportitText.setText(spannableText);

        // Empty stored values leave whatever default text the layout defines, instead of blanking
        // the field.
        if (!TextUtils.isEmpty(email)) {
            TextView emailIDTv = (TextView) layout.findViewById(R.id.user_email);
            emailIDTv.setText(email);
        }

        if (!TextUtils.isEmpty(name)) {
            TextView nameTv = (TextView) layout.findViewById(R.id.user_name);
            nameTv.setText(name);
        }

        if (!TextUtils.isEmpty(zipCode)) {
            TextView zipCodeTv = (TextView) layout.findViewById(R.id.user_zip_code);
            zipCodeTv.setText(zipCode);
        }

        // TextUtils.isEmpty also covers null, which keeps refreshSizeSettingText from switching on
        // a null string.
        if (!TextUtils.isEmpty(readingSize)) {
            refreshSizeSettingText(layout, readingSize);
        }

        return layout;
    }

    private void setUpReadingSizeSeekbar() {
        SeekBar seekbar = (SeekBar) layout.findViewById(R.id.reading_size_seekbar);
        // This reads User again rather than the readingSize captured in onCreate. If nothing
        // matches, the bar keeps its layout default. For example, "READING_SIZE_LARGE" matches
        // index 3, so setProgress(3) is called.
        String userReadingSize = User.getReadingSize();

        // Set progress of bar to user's reading size setting
        for (int valueIndex = 0; valueIndex < sizeOptionsValues.length; ++valueIndex) {
            if (sizeOptionsValues[valueIndex].equals(userReadingSize)) {
                seekbar.setProgress(valueIndex);
                break;
            }
        }

        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags change the stored setting, so progress set from code never
                // writes to User.
                if (fromUser) {
                    // The bar's maximum comes from the layout. Any position above 4 lands in the
                    // error branch and leaves the setting unchanged.
                    if (progress >= 0 && progress < sizeOptionsValues.length) {
                        User.setReadingSize(sizeOptionsValues[progress]);
                        refreshSizeSettingText(layout, sizeOptionsValues[progress]);
                    } else {
                        Log.e(TAG, "Error setting font size, index out of range");
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Translates a stored size code into a fixed English label for the setting text. A code
     * outside the five known ones shows "Unknown" and is logged.
     */
    private void refreshSizeSettingText(View baseView, String sizeText) {
        String userFriendlySize = "Unknown";
        switch (sizeText) {
            case "READING_SIZE_XSMALL":
                userFriendlySize = "Extra Small";
                break;
            case "READING_SIZE_SMALL":
                userFriendlySize = "Small";
                break;
            case "READING_SIZE_NORMAL":
                userFriendlySize = "Normal";
                break;
            case "READING_SIZE_LARGE":
                userFriendlySize = "Large";
                break;
            case "READING_SIZE_XLARGE":
                userFriendlySize = "Extra Large";
                break;
            default:
                Log.e(TAG, "Unknown text size in refreshSizeSettingsText '"+sizeText+"'");
                break;
        }
        TextView readingSizeSettingText = (TextView) baseView.findViewById(R.id.reading_size_setting_text);
        readingSizeSettingText.setText(userFriendlySize);
    }

    private void setUpTermsAndConditionsButton() {
        final View tcButton = layout.findViewById(R.id.tc_row_btn);
        final TextView tcTextView = (TextView) layout.findViewById(R.id.tc_text);
        // The colour is captured before any press so that release and cancel can restore it.
        final int originalTCTextColor = tcTextView.getCurrentTextColor();

        final Switch agreeSwitch = (Switch)tcButton.findViewById(R.id.tc_switch);

        // Highlight the "terms and conditions" button
        SpannableString spannableText = new SpannableString(getResources().getText(
                R.string.settings_intro_terms_conditions));
        // The offsets 15 to 33 cover 18 characters of the resource text, and the colour and the
        // underline use the same range, so both must move together if the wording changes.
        spannableText.setSpan(new ForegroundColorSpan(Color.BLUE), 15, 33,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableText.setSpan(new UnderlineSpan(), 15, 33, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tcTextView.setText(spannableText);

        // Set the state of the switch to external data
        agreeSwitch.setChecked(User.hasAgreedToTC());

        // Setup a listener to update the app whenever the switch is toggled
        agreeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                User.setHasAgreedToTC(isChecked);
            }
        });

        // Returning true consumes every touch event on the row. Press turns the row highlighted,
        // release restores the look and opens the dialog, and cancel only restores the look.
        tcButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Change background and text color
                    v.setBackgroundResource(R.drawable.settings_intro_btn_pressed);
                    tcTextView.setTextColor(PRESSED_TEXT_COLOR);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Reset background and text color
                    setBackground(v, null);
                    tcTextView.setTextColor(originalTCTextColor);
                    showTCDialog();
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    setBackground(v, null);
                    tcTextView.setTextColor(originalTCTextColor);
                }
                return true;
            }
        });
    }

    /**
     * The terms dialog is shown first and the progress dialog second, so the progress dialog sits
     * on top until onPageFinished dismisses it. The WebViewClient is set before loadUrl so that
     * the finish callback is not missed.
     */
    private void showTCDialog() {
        AlertDialog.Builder tcBuilder = new AlertDialog.Builder(getActivity());
        WebView webView = new WebView(getActivity());
        tcBuilder.setView(webView);
        tcBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        tcBuilder.create().show();

        // Show a loading dialog while loading the content
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(getResources().getString(R.string.loading));
        progressDialog.setMessage(getResources().getString(R.string.terms_and_conditions_loading));
        progressDialog.show();

        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                progressDialog.dismiss();
                super.onPageFinished(view, url);
            }
        });
        webView.loadUrl(LinMediaApplication.getTermsURL());
    }

    @SuppressWarnings("deprecation")
    private void setBackground(View view, Drawable backgroundDrawable) {
        // View.setBackground only exists from API 16 (JELLY_BEAN), so older devices use the
        // deprecated call, which is why the warning is suppressed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
            view.setBackgroundDrawable(backgroundDrawable);
        else
            view.setBackground(backgroundDrawable);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregistering here matches the register in onStart, so the fragment receives bus events
        // only while it is started.
        LinMediaApplication.getBus().unregister(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        LinMediaApplication.getBus().register(this);
    }

    @Override
    public boolean saveContent() {
        boolean result = false;

        if (layout != null) {
            TextView emailIDTv = (TextView) layout.findViewById(R.id.user_email);
            String emailID = emailIDTv.getText().toString();
            boolean validEmail = Utilities.isValidEmail(emailID);
            // An empty email counts as acceptable and is saved as empty. For example, "abc" fails
            // isValidEmail and is not empty, so the warning appears and the method returns false.
            if (!validEmail && !TextUtils.isEmpty(emailID)) {
                builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(R.string.invalid_email);
                builder.setMessage(R.string.enter_valid_email);
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        alert = null;
                    }
                });
                // While an invalid-email alert is open, repeated failed saves do not stack more
                // alerts. One dismissed by back or an outside tap gives way to a new one.
                if (alert == null || !alert.isShowing()) {
                    alert = builder.create();
                    alert.show();
                }
            } else {

                User.setName(((TextView) layout.findViewById(R.id.user_name)).getText().toString());
                User.setEmail(((TextView) layout.findViewById(R.id.user_email)).getText().toString());
                User.setZipCode(((TextView) layout.findViewById(R.id.user_zip_code)).getText().toString());
                // The switch already updates User on every toggle, and this repeats its current
                // state together with the text fields.
                User.setHasAgreedToTC(((Switch) layout.findViewById(R.id.tc_switch)).isChecked());

                result = true;
            }
        }

        return result;
    }
}
