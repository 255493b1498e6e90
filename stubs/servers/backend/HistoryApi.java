// Backend stand-in: the ticket history (GetHistory, its search and pages) and cancel_reservation,
// on Store.tickets: the seeded ones and those paid through the booking flow. BookingApi's file
// route serves their QR codes.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class HistoryApi {

    private static final int PAGE_SIZE = 3;

    private final BackendServer server;
    private final Store store;
    private final JsonArray tracks = Store.seed("booking").getAsJsonObject().getAsJsonArray("tracks");

    HistoryApi(BackendServer server) {
        this.server = server;
        store = server.store;
        // Seeded trips are dated in days from today, so that past ones and future ones stay so.
        for (JsonObject ticket : store.tickets) {
            if (ticket.has("days_from_today")) {
                ticket.addProperty("date", LocalDate.now().plusDays(ticket.remove("days_from_today").getAsLong()).format(Reservation.DAY));
            }
        }
        server.register("GetHistory", this::history);
        server.register("cancel_reservation", this::cancel);
    }

    /** The user's tickets, latest trip first; a search filters them and answers one page. */
    private Object history(BackendServer.Request request) throws BackendServer.Refusal {
        String owner = Store.email(store.user(request));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject ticket : store.tickets) {
            if (ticket.get("owner").getAsString().equals(owner) && (!"true".equals(request.get("search")) || matches(ticket, request))) {
                JsonObject shown = Store.withoutOwner(ticket);
                if (!shown.get("qrcode_image").getAsString().startsWith("http")) {
                    shown.addProperty("qrcode_image", server.baseUrl() + shown.get("qrcode_image").getAsString());
                }
                found.add(shown);
            }
        }
        found.sort(Comparator.comparing(HistoryApi::day).reversed());
        if ("true".equals(request.get("search"))) {
            int page = Integer.parseInt(request.get("page"));
            int from = (page - 1) * PAGE_SIZE;
            if (page < 1 || (page > 1 && from >= found.size())) {
                return new JsonObject();
            }
            found = found.subList(from, Math.min(from + PAGE_SIZE, found.size()));
        }
        JsonObject answer = new JsonObject();
        answer.add("tickets", BackendServer.toJson(found));
        return answer;
    }

    private boolean matches(JsonObject ticket, BackendServer.Request request) {
        JsonObject track = null;
        for (JsonElement element : tracks) {
            if (element.getAsJsonObject().get("id").equals(ticket.get("track_id"))) {
                track = element.getAsJsonObject();
            }
        }
        return (request.get("date").isEmpty() || request.get("date").equals(ticket.get("date").getAsString()))
                && (request.get("ticket_no").isEmpty() || request.get("ticket_no").equals(ticket.get("reservation_id").getAsString()))
                && (request.get("source_id").isEmpty() || request.get("source_id").equals(track.get("source_id").getAsString()))
                && (request.get("destination_id").isEmpty() || request.get("destination_id").equals(track.get("destination_id").getAsString()));
    }

    /** Cancels the user's ticket if its fare allows it and its trip day has not come yet. */
    private Object cancel(BackendServer.Request request) throws BackendServer.Refusal {
        Store.Session session = store.session(request);
        JsonObject ticket = ticket(Store.email(store.user(request)), request.get("ticket_id"));
        if (ticket == null) {
            return BackendServer.message(false, session.text("Ticket not found", "التذكرة غير موجودة"));
        }
        if (!ticket.get("is_cancellation_allow").getAsBoolean()) {
            return BackendServer.message(false, session.text("This ticket cannot be cancelled", "لا يمكن إلغاء هذه التذكرة"));
        }
        if (!day(ticket).isAfter(LocalDate.now())) {
            return BackendServer.message(false, session.text("A ticket can only be cancelled before the day of its trip",
                    "لا يمكن إلغاء التذكرة في يوم الرحلة أو بعده"));
        }
        store.tickets.remove(ticket);
        store.takenSeats.get(ticket.get("trip_id").getAsString()).remove(ticket.get("seat").getAsString());
        return BackendServer.message(true, session.text("Your ticket has been cancelled", "تم إلغاء التذكرة"));
    }

    /** The owner's ticket with this id; null when there is none. */
    private JsonObject ticket(String owner, String id) {
        for (JsonObject ticket : store.tickets) {
            if (ticket.get("id").getAsString().equals(id) && ticket.get("owner").getAsString().equals(owner)) {
                return ticket;
            }
        }
        return null;
    }

    private static LocalDate day(JsonObject ticket) {
        return LocalDate.parse(ticket.get("date").getAsString(), Reservation.DAY);
    }
}
