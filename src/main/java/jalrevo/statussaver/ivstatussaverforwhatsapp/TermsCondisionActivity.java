/*
 * Shows the terms text with two highlighted phrases turned into links that open the terms and
 * privacy URLs in a browser, and puts a checkbox in front of moving on. Accepting with the box
 * ticked stores privacyPolicyApprovedKey, which SelectLanguageActivity checks to skip this screen.
 * It then opens StatusSaverActivity and finishes. If the phrases cannot be linked, the error is
 * sent as a custom Answers event and the text stays plain.
 */
package jalrevo.statussaver.ivstatussaverforwhatsapp;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import jalrevo.statussaver.ivstatussaverforwhatsapp.extra.PrefKeys;

public class TermsCondisionActivity extends AppCompatActivity {

    private AppCompatTextView termsText;
    private AppCompatCheckBox acceptCheckBox;
    private AppCompatButton acceptButton;

    /**
     * Opens the terms link with ACTION_VIEW. updateDrawState keeps the default link styling but
     * drops the underline and uses the primary color.
     */
    private ClickableSpan termsSpan = new ClickableSpan() {
        @Override
        public void onClick(View view) {
            String terms_condition_url = getString(R.string.terms_conditions_link);
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(terms_condition_url));
            startActivity(browserIntent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.setColor(ContextCompat.getColor(TermsCondisionActivity.this, R.color.colorPrimary));
        }
    };

    /**
     * Same as termsSpan, but for the privacy policy link.
     */
    private ClickableSpan privacySpan = new ClickableSpan() {
        @Override
        public void onClick(View view) {
            String privacy_url = getString(R.string.privacy_policy_link);
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(privacy_url));
            startActivity(browserIntent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.setColor(ContextCompat.getColor(TermsCondisionActivity.this, R.color.colorPrimary));
        }
    };

    private void applyClickableSpans(AppCompatTextView textView, String clickableSentences[], ClickableSpan spans[]) {
        String sentenceToSpan = textView.getText().toString();
        SpannableString spannableString = new SpannableString(textView.getText());
        for (int i = 0; i < clickableSentences.length; i++) {
            String clickableSentence = clickableSentences[i];
            ClickableSpan span = spans[i];

            int start = sentenceToSpan.indexOf(clickableSentence);
            int end = start + clickableSentence.length();
            spannableString.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpans.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannableString, TextView.BufferType.SPANNABLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_terms_condision);

        getSupportActionBar().hide();

        termsText = (AppCompatTextView) findViewById(R.id.txtTermsCondition);
        // Fails when the localized text does not contain a highlight string exactly. The catch
        // keeps the screen usable and reports the language code together with the error message.
        try {
            String spanText[] = {getString(R.string.terms_condition_heighlight_text), getString(R.string.privacy_policy_heighlight_text)};
            applyClickableSpans(termsText, spanText, new ClickableSpan[]{termsSpan, privacySpan});
        } catch (Exception e) {
            Answers.getInstance().logCustom(new CustomEvent("Terms & Conditions Make Text Link Error ")
                    .putCustomAttribute("Language Code", AppMain.getInstance().getPreferences().getString(PrefKeys.selectedLanguageKey, PrefKeys.defaultLanguageCode))
                    .putCustomAttribute("error log", e.getMessage()));
        }


        acceptButton = (AppCompatButton) findViewById(R.id.btnAccept);
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // acceptCheckBox is assigned further down, after this listener is set. That works
                // because a click can only arrive once onCreate has returned.
                if (acceptCheckBox.isChecked()) {
                    AppMain.getInstance().getPreferences().edit().putBoolean(PrefKeys.privacyPolicyApprovedKey, true).apply();
                    Intent intent = new Intent(TermsCondisionActivity.this, StatusSaverActivity.class);
                    startActivity(intent);
                    // Finishing removes the terms screen, so Back from StatusSaverActivity does
                    // not come back here.
                    finish();
                } else {
                    Toast toast = Toast.makeText(TermsCondisionActivity.this, getString(R.string.read_accept_toast_message), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });

        acceptCheckBox = (AppCompatCheckBox) findViewById(R.id.chkAccept);

    }
}
