/*
 * Drives the Jett card screen through Robolectric as a logged-in user: adding a card by its number
 * and current balance, confirming it with a verification code, and recharging it. The code is not
 * read from the UI. Each test first redirects standard output into an in-memory buffer and
 * restores it afterwards, and printedCode pulls the code out of that buffer with a regex.
 * Assertions check both the views and the backend store the screens talk to, so a test fails if
 * either the UI or the stored card owner or recharge booking disagrees.
 */
package ac.transportation.jett.card;

import android.app.Dialog;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ac.transportation.jett.R;
import ac.transportation.jett.ScreenTestBase;
import ac.transportation.jett.models.TransactionCreate;
import ac.transportation.jett.ui.activities.MainActivity;
import ac.transportation.jett.ui.dialogs.DialogVerification;
import ac.transportation.jett.ui.fragments.JettCardCardBalanceTabFragment;
import ac.transportation.jett.ui.fragments.JettCardRechargeTabFragment;
import ac.transportation.jett.ui.fragments.STSPaymentCreditCardFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class JettCardTest extends ScreenTestBase {

    /**
     * Kept so restoreOut can put the real standard output back; otherwise anything printed after
     * this class would go on into this buffer.
     */
    private final PrintStream out = System.out;
    private final ByteArrayOutputStream log = new ByteArrayOutputStream();

    @Before
    public void readServerLog() {
        // Autoflush is on, so each println is in log at once; printedCode reads log right after
        // the add-card tap.
        System.setOut(new PrintStream(log, true));
    }

    @After
    public void restoreOut() {
        System.setOut(out);
    }

    private MainActivity openCardAsLina() {
        MainActivity activity = startLoggedIn("lina@example.com", "secret2");
        tap(activity, R.id.home_fragment_jett_card_layout);
        // The add button must be present, so the account starts with no linked card, which every
        // test here relies on.
        assertNotNull(find(activity, R.id.jett_card_card_balance_fragment_add_card));
        return activity;
    }

    /**
     * The balance is sent as typed: "20" and "20.00" are both accepted for this card, while
     * "25.00" is refused.
     */
    private void addCard(MainActivity activity, String number, String balance) {
        type(activity, R.id.jett_card_card_balance_fragment_card_number, number);
        type(activity, R.id.jett_card_card_balance_fragment_balance, balance);
        tap(activity, R.id.jett_card_card_balance_fragment_add_card);
    }

    private void enterCode(MainActivity activity, String code) {
        type(activity, R.id.dialog_ver_edit, code);
        tap(activity, R.id.dialog_ver_continue);
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) find(activity, id)).getText().toString();
    }

    private String printedCode() {
        // Finds the first "verification code: <digits>" in everything printed so far; if none was
        // printed, the failure message shows the whole log.
        Matcher code = Pattern.compile("verification code: (\\d+)").matcher(log.toString());
        assertTrue(log.toString(), code.find());
        return code.group(1);
    }

    @Test
    public void newUserAddsVerifiesAndRechargesASeededCard() {
        MainActivity activity = openCardAsLina();
        addCard(activity, "1000200030005000", "20");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The right balance opens the verification dialog instead of linking the card at once.
        assertTrue(dialog instanceof DialogVerification && dialog.isShowing());
        enterCode(activity, printedCode());
        // A correct code closes the dialog and swaps the add form for the card details view
        // (card_number2), removing the add button.
        assertFalse(dialog.isShowing());
        assertNotNull(find(activity, R.id.jett_card_card_balance_fragment_card_number2));
        assertNull(find(activity, R.id.jett_card_card_balance_fragment_add_card));
        String screen = screen(activity);
        assertTrue(screen, screen.contains("1000200030005000") && screen.contains("20.00"));
        // The backend now records this account as the card's owner.
        assertEquals("lina@example.com", backend.store.cards.get("1000200030005000").get("owner").getAsString());

        activity.findViewById(R.id.action_bar_menu_logo).performClick();
        settle();
        // Leaving through the logo must drop both tab fragments, so reopening builds them fresh
        // and the recharge tab has to load the newly linked card.
        assertTrue(activity.getSupportFragmentManager().getFragments().stream()
                .noneMatch(f -> f instanceof JettCardCardBalanceTabFragment || f instanceof JettCardRechargeTabFragment));
        tap(activity, R.id.home_fragment_jett_card_layout);
        ((TabLayout) find(activity, R.id.jett_card_fragment_tabs)).getTabAt(1).select();
        settle();
        // The recharge tab is prefilled from the linked card.
        assertEquals("1000200030005000", text(activity, R.id.jett_card_card_recharge_fragment_card_number));
        assertEquals("500200", text(activity, R.id.jett_card_card_recharge_fragment_subscriber_number));
        type(activity, R.id.jett_card_card_recharge_fragment_amount, "15");
        tap(activity, R.id.jett_card_card_recharge_fragment_recharge);
        // Recharge opens the card payment fragment with the amount as TOTAL_PRICE and a
        // TransactionCreate whose id names a pending "recharge_<id>" booking in a backend session.
        STSPaymentCreditCardFragment payment = (STSPaymentCreditCardFragment) top(activity);
        assertEquals("15", payment.getArguments().getString("TOTAL_PRICE"));
        String id = ((TransactionCreate) payment.getArguments().getSerializable("transaction_create")).getTransaction_id();
        assertTrue(backend.store.sessions.values().stream().anyMatch(s -> s.booking.containsKey("recharge_" + id)));
    }

    @Test
    public void wrongBalanceIsRefusedWithoutACode() {
        MainActivity activity = openCardAsLina();
        addCard(activity, "1000200030005000", "25.00");
        // A wrong balance is refused before any code exists: no dialog, nothing printed and no
        // owner set.
        assertFalse(ShadowDialog.getLatestDialog() instanceof DialogVerification);
        assertNotNull(find(activity, R.id.jett_card_card_balance_fragment_add_card));
        assertFalse(log.toString().contains("verification code"));
        assertFalse(backend.store.cards.get("1000200030005000").has("owner"));
    }

    @Test
    public void wrongCodeLeavesTheDialogOpenAndTheCardUnlinked() {
        MainActivity activity = openCardAsLina();
        addCard(activity, "1000200030005000", "20.00");
        Dialog dialog = ShadowDialog.getLatestDialog();
        enterCode(activity, "000");
        // A wrong code keeps the dialog open for another try and leaves the card without an owner.
        assertTrue(dialog instanceof DialogVerification && dialog.isShowing());
        assertFalse(backend.store.cards.get("1000200030005000").has("owner"));
        assertNotNull(find(activity, R.id.jett_card_card_balance_fragment_add_card));
    }
}
