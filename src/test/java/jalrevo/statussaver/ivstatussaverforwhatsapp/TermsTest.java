/*
 * Drives the terms screen under Robolectric from start to finish. It builds the activity and fires
 * the two clickable spans in the terms text, checking the link each one opens. It then shows that
 * the accept button only toasts while the checkbox is clear. Once the box is ticked, the approval
 * preference is stored, the main screen is started and the terms screen finishes.
 */
package jalrevo.statussaver.ivstatussaverforwhatsapp;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import jalrevo.statussaver.ivstatussaverforwhatsapp.extra.PrefKeys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TermsTest extends AppTest {

    @Test
    public void linksOpenAndAcceptNeedsTheCheck() {
        TermsCondisionActivity terms = Robolectric.buildActivity(TermsCondisionActivity.class).setup().get();
        assertFalse(terms.getSupportActionBar().isShowing());

        TextView text = terms.findViewById(R.id.txtTermsCondition);
        // The test relies on the terms link coming first and the privacy link second in the
        // returned span array; a third link in the text would break the count of two.
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        links[0].onClick(text);
        assertEquals(terms.getString(R.string.terms_conditions_link), shadowOf(terms).getNextStartedActivity().getDataString());
        links[1].onClick(text);
        assertEquals(terms.getString(R.string.privacy_policy_link), shadowOf(terms).getNextStartedActivity().getDataString());

        terms.findViewById(R.id.btnAccept).performClick();
        assertEquals(terms.getString(R.string.read_accept_toast_message), ShadowToast.getTextOfLatestToast());
        // With the box unticked, the click starts no activity and leaves the approval preference
        // at its false default.
        assertNull(shadowOf(terms).getNextStartedActivity());
        assertFalse(AppMain.getInstance().getPreferences().getBoolean(PrefKeys.privacyPolicyApprovedKey, false));

        // Ticking chkAccept is what lets the second click on btnAccept store the approval and move
        // on.
        terms.findViewById(R.id.chkAccept).performClick();
        terms.findViewById(R.id.btnAccept).performClick();
        assertTrue(AppMain.getInstance().getPreferences().getBoolean(PrefKeys.privacyPolicyApprovedKey, false));
        Intent main = shadowOf(terms).getNextStartedActivity();
        assertEquals(StatusSaverActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(terms.isFinishing());
    }
}
