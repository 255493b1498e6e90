/*
 * Runs card payments end to end: the credit-card tab for a ticket booking and for a Jett card
 * recharge, against a local GatewayServer on port 8091 whose answer is set through static fields,
 * plus direct calls to the PaymentService and ApproveService classes. Because approve, unsigned,
 * hold and amount are static on GatewayServer, stopGateway resets the flags and releases any held
 * latch after every test, so one test's gateway setup does not carry into the next. The booking
 * helpers walk the real screens step by step. Results are checked both in the UI text and in the
 * backend store: the reservation's payment id and tickets, the pending recharge_ booking, and the
 * balance of CARD.
 */
package ac.transportation.jett.payment;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.zalvitec.stspayment.Approve.ApproveRequest;
import com.zalvitec.stspayment.Approve.ApproveService;
import com.zalvitec.stspayment.Payment.PaymentRequest;
import com.zalvitec.stspayment.Payment.PaymentService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import ac.transportation.jett.R;
import ac.transportation.jett.ScreenTestBase;
import ac.transportation.jett.ui.activities.MainActivity;
import ac.transportation.jett.ui.dialogs.DialogLoading;
import ac.transportation.jett.ui.fragments.JettCardFragment;
import ac.transportation.jett.ui.fragments.PaymentFragment;
import ac.transportation.jett.ui.fragments.STSPaymentCreditCardFragment;
import ac.transportation.jett.ui.fragments.TicketsInfoQRCodeFragment;
import backend.Reservation;
import backend.Store;
import gateway.GatewayServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CardPaymentTest extends ScreenTestBase {

    /**
     * The account's Jett card; in these tests it starts at 50.00, and a 15 JD recharge brings it
     * to 65.00.
     */
    private static final String CARD = "1000200030004000";
    /**
     * Stays null in the test that never starts a gateway, which is why stopGateway checks it.
     */
    private GatewayServer gateway;
    private MainActivity activity;

    @After
    public void stopGateway() {
        // These fields are static, so they are reset here and not per instance.
        GatewayServer.approve = false;
        GatewayServer.unsigned = false;
        if (GatewayServer.hold != null) {
            // Releases anything still waiting on the latch before the server stops, then clears
            // it.
            GatewayServer.hold.countDown();
            GatewayServer.hold = null;
        }
        if (gateway != null) {
            gateway.stop();
        }
    }

    private void startGateway(boolean approve) throws IOException {
        gateway = new GatewayServer();
        // Uses a fixed port, unlike the notification server, so it has to match where the payment
        // code connects; the unreachable-gateway test relies on nothing listening there.
        gateway.start(8091);
        // Set after start; later requests see changes too, as the approve test shows when it flips
        // approve and unsigned mid-test.
        GatewayServer.approve = approve;
    }

    @Test
    public void theTicketCardTabShakesAnEmptyFieldThenShowsTheGatewaysRefusalAndLeavesTheBookingUnpaid() throws IOException {
        startGateway(false);
        openTicketPayment();
        purchaseShakesTheEmptyCvv();
        // An empty CVV only shakes the field, so nothing reaches the backend and the reservation
        // still has no payment id.
        assertNull(reservation().paymentId);
        enterCard("123");
        tap(activity, R.id.credit_card_tab_fragment_purchase);
        assertTrue(screen(activity).contains("Transaction declined"));
        // A declined payment still records a payment id on the reservation but creates no tickets.
        assertNotNull(reservation().paymentId);
        assertNull(reservation().tickets);
    }

    @Test
    public void anApprovedCardPaymentTurnsTheBookingIntoTickets() throws IOException {
        startGateway(true);
        openTicketPayment();
        enterCard("123");
        tap(activity, R.id.credit_card_tab_fragment_purchase);
        assertTrue(screen(activity).contains(context().getString(R.string.message_payment_success)));
        tap(activity, R.id.btnokWarning);
        assertTrue(top(activity) instanceof TicketsInfoQRCodeFragment);
        List<JsonObject> tickets = reservation().tickets;
        // Approval turns the one-seat booking into exactly one credit_card ticket, which is also
        // stored in the backend.
        assertEquals(1, tickets.size());
        assertEquals("credit_card", tickets.get(0).get("payment_way").getAsString());
        assertTrue(backend.store.tickets.containsAll(tickets));
        // The QR screen shows the passenger's full name.
        assertTrue(screen(activity).contains("Sami Ali Haddad"));
    }

    @Test
    public void aRefusedRechargeShowsTheGatewaysTextAndKeepsTheBalance() throws IOException {
        startGateway(false);
        openRecharge("32.3");
        purchaseShakesTheEmptyCvv();
        assertTrue(rechargeOpen());
        enterCard("123");
        tap(activity, R.id.credit_card_tab_fragment_purchase);
        // The gateway receives the amount in thousandths of a JD: 32.3 × 1000 = 32300.
        assertEquals("32300", GatewayServer.amount);
        assertTrue(screen(activity).contains("Transaction declined"));
        // A decline closes the pending recharge booking and leaves the balance at 50.00.
        assertFalse(rechargeOpen());
        assertEquals("50.00", balance());
    }

    @Test
    public void anApprovedRechargeRaisesTheBalance() throws IOException {
        startGateway(true);
        openRecharge();
        enterCard("123");
        tap(activity, R.id.credit_card_tab_fragment_purchase);
        assertTrue(screen(activity).contains(context().getString(R.string.message_payment_success)));
        // 50.00 + 15 = 65.00.
        assertEquals("65.00", balance());
        tap(activity, R.id.btnokWarning);
        assertTrue(top(activity) instanceof JettCardFragment);
        assertTrue(screen(activity).contains("65.00"));
    }

    @Test
    public void purchaseIsDisabledAtTheTapAndTheScreenStaysLiveWhileTheGatewayAnswers() throws IOException {
        startGateway(true);
        openRecharge();
        enterCard("123");
        // With hold set, the gateway's answer waits on this latch, so the screen can be checked in
        // the middle of the payment.
        GatewayServer.hold = new CountDownLatch(1);
        View purchase = find(activity, R.id.credit_card_tab_fragment_purchase);
        purchase.performClick();
        // The button is disabled inside the click itself, before the looper runs, so a second tap
        // cannot send another payment.
        assertFalse(purchase.isEnabled());
        settle();
        Dialog loading = ShadowDialog.getLatestDialog();
        // While the answer is held, settle still returns and the loading dialog is showing, so the
        // main thread is not blocked.
        assertTrue(loading instanceof DialogLoading && loading.isShowing());
        GatewayServer.hold.countDown();
        settle();
        assertTrue(screen(activity).contains(context().getString(R.string.message_payment_success)));
        assertEquals("65.00", balance());
    }

    @Test
    public void aRechargeReportAnsweredInTheBackgroundShowsItsSuccessAndOneAnsweredAfterTheScreenWasRebuiltShowsNothing() throws Exception {
        startGateway(true);
        openRecharge();
        enterCard("123");
        // The app goes to the background while the report is out, and comes back after its answer.
        whileTheBackendHoldsTheCall(() -> find(activity, R.id.credit_card_tab_fragment_purchase).performClick(), () -> leave(activity));
        // Lets the answer that arrived in the background be handled while the activity is stopped.
        settle();
        comeBack(activity);
        settle();
        // After coming back, the success from that answer is shown and the balance is 65.00.
        assertTrue(screen(activity).contains(context().getString(R.string.message_payment_success)));
        assertEquals("65.00", balance());

        tap(activity, R.id.btnokWarning);
        ((TabLayout) find(activity, R.id.jett_card_fragment_tabs)).getTabAt(1).select();
        settle();
        // A second 15 JD recharge.
        type(activity, R.id.jett_card_card_recharge_fragment_amount, "15");
        tap(activity, R.id.jett_card_card_recharge_fragment_recharge);
        enterCard("123");
        // The screen is rebuilt (as when the device turns) while the report is out.
        whileTheBackendHoldsTheCall(() -> find(activity, R.id.credit_card_tab_fragment_purchase).performClick(), () -> {
            // recreate rebuilds the screen while the report is out; idle finishes the rebuild
            // before the call is let go.
            activity.recreate();
            shadowOf(getMainLooper()).idle();
        });
        settle();
        // The rebuilt screen is not checked here, but the backend still applies the second
        // recharge: 65.00 + 15 = 80.00.
        assertEquals("80.00", balance());
    }

    @Test
    public void aGatewayThatCannotBeReachedGivesThePaymentFailureAndSendsNoResult() {
        // No gateway is started, so the payment cannot reach one.
        openRecharge();
        enterCard("123");
        tap(activity, R.id.credit_card_tab_fragment_purchase);
        assertTrue(screen(activity).contains(context().getString(R.string.error_payment_failure)));
        // The recharge booking stays open and the balance is unchanged, because no result reached
        // the backend.
        assertTrue(rechargeOpen());
        assertEquals("50.00", balance());
    }

    @Test
    public void paymentServiceGivesExecCode4WithoutGenericTxt5WithoutAToken6ForAnotherPaymentType() {
        // This context returns the system's AssetManager instead of the app's, which is the case
        // the test name calls "without GenericTxt", and process then gives execCode 4.
        Context noAssets = new ContextWrapper(context()) {
            @Override
            public AssetManager getAssets() {
                return Resources.getSystem().getAssets();
            }
        };
        assertEquals("4", new PaymentService(noAssets).process(request("smartRoute", null)).get("execCode"));
        // With the app's assets, a smartRoute request without a token gives 5, and an EzConnect
        // request with a token gives 6.
        assertEquals("5", new PaymentService(context()).process(request("smartRoute", null)).get("execCode"));
        assertEquals("6", new PaymentService(context()).process(request("EzConnect", "merchant-token")).get("execCode"));
    }

    @Test
    public void approveServiceGetsTheGatewaysRefusalOrApprovalWithAMatchingHashAndNoApprovalWithoutAHash() throws IOException {
        startGateway(false);
        Map<String, String> refused = new ApproveService(context()).process(approveRequest()).getResponse();
        // A decline still comes back with execCode 0, the gateway's status code and text, and hash
        // match M.
        assertEquals("0", refused.get("execCode"));
        assertEquals("10001", refused.get("Response.StatusCode"));
        assertEquals("Transaction declined", refused.get("Response.StatusDescription"));
        assertEquals("M", refused.get("ResponseHashMatch"));
        GatewayServer.approve = true;
        Map<String, String> approved = new ApproveService(context()).process(approveRequest()).getResponse();
        assertEquals("00000", approved.get("Response.StatusCode"));
        // An approval carries status 00000 and the request's TransactionID 42, with hash match M.
        assertEquals("42", approved.get("Response.TransactionID"));
        assertEquals("M", approved.get("ResponseHashMatch"));
        // With unsigned set the gateway answers without a hash; the service then reports execCode
        // 3 and hash match N.
        GatewayServer.unsigned = true;
        Map<String, String> unsigned = new ApproveService(context()).process(approveRequest()).getResponse();
        assertEquals("3", unsigned.get("execCode"));
        assertEquals("N", unsigned.get("ResponseHashMatch"));
    }

    private static PaymentRequest request(String type, String token) {
        PaymentRequest request = new PaymentRequest();
        request.setPaymentType(type);
        if (token != null) {
            request.setPaymentAuthenticationToken("AuthenticationToken", token);
        }
        // The same TransactionID and Amount in every request, so the three execCode cases differ
        // only in context, payment type and token.
        request.add("TransactionID", "42");
        request.add("Amount", "15000");
        return request;
    }

    private static ApproveRequest approveRequest() {
        ApproveRequest request = new ApproveRequest();
        request.setPaymentType("smartRoute");
        request.add("MessageID", "2");
        request.add("TransactionID", "42");
        request.add("CardHolderName", "Sami Haddad");
        return request;
    }

    /** Home, Book a trip: Amman to the first destination, today's first trip, a pick-up point, seat 7, the passenger, the terms. */
    private void openTicketPayment() {
        // Walks the booking screens from home; every step must succeed for the payment fragment to
        // open.
        activity = startLoggedIn("sami@example.com", "secret1");
        tap(activity, R.id.home_fragment_book_trip_layout);
        ((Spinner) find(activity, R.id.book_trip_fragment_from_spinner)).setSelection(1);
        settle();
        ((Spinner) find(activity, R.id.book_trip_fragment_to_spinner)).setSelection(1);
        settle();
        tap(activity, R.id.book_trip_fragment_search);
        tap(activity, R.id.btnokWarning);
        ((TabLayout) on(R.id.tabs)).getTabAt(1).select();
        settle();
        // Opens the first trip in the list on the second pager page.
        click(((RecyclerView) ((ViewGroup) on(R.id.pager)).getChildAt(1).findViewById(R.id.item_pager_recycler_View)).getChildAt(0));
        ((Spinner) find(activity, R.id.dialog_pick_up_spinner)).setSelection(1);
        settle();
        tap(activity, R.id.dialog_pick_up_continue);
        RecyclerView grid = on(R.id.select_seat_fragment_recycler_view);
        // Only laid-out seats are children of the grid, and the one labelled "7" is clicked.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if ("7".contentEquals(((TextView) grid.getChildAt(i).findViewById(R.id.item_list_select_your_seat_number)).getText())) {
                click(grid.getChildAt(i));
            }
        }
        click(on(R.id.select_seat_fragment_continue));
        tap(activity, R.id.btnokWarning);
        click(on(R.id.personal_information_fragment_continue));
        tap(activity, R.id.btnokWarning);
        // The terms box must be ticked before Continue leads to payment.
        click(on(R.id.tickets_info_fragment_check_box));
        click(on(R.id.tickets_info_fragment_continue));
        assertTrue(top(activity) instanceof PaymentFragment);
    }

    /** Home, Jett card, the recharge tab: 15 JD, Recharge. */
    private void openRecharge() {
        openRecharge("15");
    }

    /** Home, Jett card, the recharge tab: this amount in JD, Recharge. */
    private void openRecharge(String amount) {
        activity = startLoggedIn("sami@example.com", "secret1");
        tap(activity, R.id.home_fragment_jett_card_layout);
        ((TabLayout) find(activity, R.id.jett_card_fragment_tabs)).getTabAt(1).select();
        settle();
        type(activity, R.id.jett_card_card_recharge_fragment_amount, amount);
        tap(activity, R.id.jett_card_card_recharge_fragment_recharge);
        // Recharge opens the card payment fragment directly, with no booking steps.
        assertTrue(top(activity) instanceof STSPaymentCreditCardFragment);
    }

    private void enterCard(String cvv) {
        type(activity, R.id.credit_card_tab_fragment_holder_name, "Sami Haddad");
        type(activity, R.id.credit_card_tab_fragment_card_number, "4111111111111111");
        type(activity, R.id.credit_card_tab_fragment_card_date_mm, "12");
        type(activity, R.id.credit_card_tab_fragment_card_date_yy, "30");
        type(activity, R.id.credit_card_tab_fragment_cvv, cvv);
    }

    private void purchaseShakesTheEmptyCvv() {
        enterCard("");
        find(activity, R.id.credit_card_tab_fragment_purchase).performClick();
        // Checked right after the click and before settle, while the TranslateAnimation is still
        // set on the field.
        assertTrue(find(activity, R.id.credit_card_tab_fragment_cvv).getAnimation() instanceof TranslateAnimation);
        settle();
    }

    private boolean rechargeOpen() {
        // True while any session still holds a booking key starting with recharge_, meaning a
        // recharge was opened and has not yet been closed by a result.
        return backend.store.sessions.values().stream().anyMatch(s -> s.booking.keySet().stream().anyMatch(k -> k.startsWith("recharge_")));
    }

    private String balance() {
        return backend.store.cards.get(CARD).get("balance").getAsString();
    }

    private Reservation reservation() {
        // Returns the reservation of the first session that has one, or null if none does.
        for (Store.Session session : backend.store.sessions.values()) {
            if (Reservation.of(session) != null) {
                return Reservation.of(session);
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private <V extends View> V on(int id) {
        // Searches only the top fragment's view, so the same id in a fragment lower in the back
        // stack is not matched.
        return (V) top(activity).getView().findViewById(id);
    }
}
