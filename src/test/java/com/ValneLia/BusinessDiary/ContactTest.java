/*
 * Follows About Us, opened from the notes menu, through the support-enquiry screens to the e-mail
 * they send. It also compares the tech-support address with the one About Us mails, and checks
 * that share and rate both use the app's store link. Each screen comes from startNext on the
 * activity that launched it, and outgoing mail is read from the chooser intent through sentMail.
 */
package com.ValneLia.BusinessDiary;

import static com.ValneLia.BusinessDiary.AppRule.text;
import static com.ValneLia.BusinessDiary.AppRule.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.ValneLia.BusinessDiary.UI.Fragments.BusinessNotesFragment;
import com.ValneLia.BusinessDiary.contactus.Choose_Bussiness_support;
import com.ValneLia.BusinessDiary.contactus.Enquiry_message;
import com.ValneLia.BusinessDiary.contactus.SendAllDetails;
import com.ValneLia.BusinessDiary.contactus.Support_Enquiry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** About Us (from the notes menu) -> contact support flow and tech support e-mails; share and rate app. */
@RunWith(RobolectricTestRunner.class)
public class ContactTest {

    @Rule
    public AppRule app = new AppRule();

    private AboutUs openAboutUs() {
        MainActivity main = app.startMain();
        AppRule.clickMenu(main, BusinessNotesFragment.class, R.id.id_about);
        return app.startNext(main, AboutUs.class);
    }

    /** The e-mail inside the chooser the activity started. */
    private static Intent sentMail(Activity from) {
        // getNextStartedActivity hands back the next recorded intent, which must be a chooser
        // wrapping an ACTION_SENDTO with the bare mailto: Uri, so the address and text travel in
        // extras that callers read from the returned intent.
        Intent chooser = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        return mail;
    }

    @Test
    public void supportEnquiryEndsInAnEmailCarryingTheTextEntered() {
        AboutUs about = openAboutUs();
        about.findViewById(R.id.ContactSupport).performClick();
        Choose_Bussiness_support choose = app.startNext(about, Choose_Bussiness_support.class);
        choose.findViewById(R.id.SupportRadioButton).performClick();
        Support_Enquiry support = app.startNext(choose, Support_Enquiry.class);
        // The DataLayout choice on Support_Enquiry is what labels the enquiry "Unable to use a
        // Feature" on the details screen.
        support.findViewById(R.id.DataLayout).performClick();
        Enquiry_message message = app.startNext(support, Enquiry_message.class);

        // next with nothing typed asks for the message and goes nowhere
        message.findViewById(R.id.IssuesNextLayout).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please enter your message", shadowOf(ask).getMessage().toString());
        assertNull(shadowOf(message).getNextStartedActivity());

        // Once text is typed, next opens SendAllDetails, which shows the category and the message
        // back before sending.
        type(message, R.id.ExtraTextEdit, "Totals vanish after the update");
        message.findViewById(R.id.IssuesNextLayout).performClick();
        SendAllDetails details = app.startNext(message, SendAllDetails.class);
        assertEquals("Unable to use a Feature", text(details, R.id.SWName));
        assertEquals("Totals vanish after the update", text(details, R.id.SWIssue));

        details.findViewById(R.id.SendLayout).performClick();
        Intent mail = sentMail(details);
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.contains("Totals vanish after the update"));
        assertTrue(body, body.contains("Unable to use a Feature"));
    }

    @Test
    public void techSupportMailsTheAddressAboutUsGives() {
        AboutUs about = openAboutUs();
        about.findViewById(R.id.mail).performClick();
        // The address About Us sends to is kept so the tech-support screen's e-mail is compared
        // against it rather than against a fixed address.
        String[] aboutAddress = sentMail(about).getStringArrayExtra(Intent.EXTRA_EMAIL);

        about.findViewById(R.id.techSupport).performClick();
        TechnicianActivity tech = app.startNext(about, TechnicianActivity.class);
        tech.findViewById(R.id.emailTechSupport).performClick();
        assertArrayEquals(aboutAddress, sentMail(tech).getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void shareAppAndRateAppPointAtTheStoreLink() {
        MainActivity main = app.startMain();
        // The link is read from the app's own string resource, so the test follows whatever link
        // it holds: share must include it in its text, and rate must open it as the exact VIEW
        // Uri.
        String link = main.getString(R.string.applink);
        AppRule.clickMenu(main, BusinessNotesFragment.class, R.id.id_sahre);
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(link));

        AppRule.clickMenu(main, BusinessNotesFragment.class, R.id.id_rate);
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(link, rate.getDataString());
    }
}
