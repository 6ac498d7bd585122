/*
 * Checks the mailing-list dialog opened from the home screen's button. The dialog fills its fields
 * from the device's account and from the contacts provider, which the nested Contacts class serves
 * here. It rejects a malformed address or a blank name, and on OK sends the sign-up to MailingList
 * and sets a flag in the default preferences. Opening the dialog again shows the last values that
 * were sent.
 */
package com.bralaria.babysamples.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;

import com.bralaria.babysamples.Device;
import com.bralaria.babysamples.ui.HomeActivity;
import com.mitatec.freestuff.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import standin.MailingList;

@RunWith(RobolectricTestRunner.class)
public class ContactologyDialogTest {
    /** The phone's contacts: display names by e-mail address. */
    public static class Contacts extends ContentProvider {
        /**
         * Filled by a test before the dialog opens; the query looks up names by address in this
         * map.
         */
        static final Map<String, String> NAMES = new HashMap<String, String>();

        /**
         * Ignores the URI, selection and sort order and looks up args[0] as an address. The row
         * fills the requested columns in order, 1 in the first and the name in the second, so the
         * caller's projection order decides which column gets which value.
         */
        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            MatrixCursor found = new MatrixCursor(columns);
            if (NAMES.containsKey(args[0])) found.addRow(new Object[]{1, NAMES.get(args[0])});
            return found;
        }

        /**
         * Only query is used by these tests; the other operations return empty or neutral values.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    /**
     * The default preferences hold the sent flag and the saved address that the dialog writes.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        Device.fresh();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    @Test
    public void mailingListSignsUpTheAccountsPersonThenAnother() throws Exception {
        shadowOf(AccountManager.get(home)).addAccount(new Account("ann.lee@mail.example.org", "com.google"));
        // Registered under the contacts authority, so the dialog's contact queries reach the
        // Contacts class.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        // The name is stored with spaces around it; the expected field text "Ann" shows that the
        // dialog trims it.
        Contacts.NAMES.put("ann.lee@mail.example.org", " Ann ");
        Dialog form = open();
        assertEquals("Ann ann.lee@mail.example.org", fields(form));
        form.findViewById(R.id.registration_ok).performClick();
        // The sent flag is set once the first sign-up has gone through.
        Device.until("the sign-up", () -> prefs.getBoolean("already_sent_to_contactology", false));
        form = open();
        // An ampersand in the name and an underscore in the address must pass validation and reach
        // the list unchanged, as the next assertion shows.
        type(form, "Jo & Al", "jo_al@mail.example.org");
        form.findViewById(R.id.registration_ok).performClick();
        Device.until("the second sign-up", () -> MailingList.SIGNUPS.size() == 2);
        assertEquals("[Ann <ann.lee@mail.example.org>, Jo & Al <jo_al@mail.example.org>]", MailingList.SIGNUPS.toString());
        // Reopening shows the last values sent, not the account's address.
        assertEquals("Jo & Al jo_al@mail.example.org", fields(open()));
    }

    @Test
    public void badEmailOrEmptyNameMarksTheFieldAndSendsNothing() throws Exception {
        Dialog form = open();
        EditText name = (EditText) form.findViewById(R.id.first_name);
        EditText email = (EditText) form.findViewById(R.id.email);
        // "ann@mail" has no dot in its domain part and is rejected, while the valid name gets no
        // error.
        type(form, "Ann", "ann@mail");
        form.findViewById(R.id.registration_ok).performClick();
        assertEquals(home.getString(R.string.invalid_email), String.valueOf(email.getError()));
        assertNull(name.getError());
        assertEquals(home.getString(R.string.error_data_invalid), ShadowToast.getTextOfLatestToast());
        // A name made only of a space counts as empty.
        type(form, " ", "ann@mail.example.org");
        form.findViewById(R.id.registration_ok).performClick();
        assertEquals(home.getString(R.string.first_name_invalid), String.valueOf(name.getError()));
        // One toast for each rejected click.
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(form.isShowing());
        assertTrue(MailingList.SIGNUPS.isEmpty());
        // No address is saved while input is rejected.
        assertNull(prefs.getString("email", null));
    }

    /**
     * Pending transactions are run before the click, so an earlier dialog's removal is done, and
     * after it, so the new fragment can be found by tag right away.
     */
    private Dialog open() {
        home.getSupportFragmentManager().executePendingTransactions();
        home.findViewById(R.id.home_btn_mailing_list).performClick();
        home.getSupportFragmentManager().executePendingTransactions();
        return ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("contactology_dialog")).getDialog();
    }

    private static String fields(Dialog form) {
        return ((EditText) form.findViewById(R.id.first_name)).getText() + " " + ((EditText) form.findViewById(R.id.email)).getText();
    }

    private static void type(Dialog form, String name, String email) {
        ((EditText) form.findViewById(R.id.first_name)).setText(name);
        ((EditText) form.findViewById(R.id.email)).setText(email);
    }
}
