// One token's reservation, a trip booking or a program's, from its opening to its payment: its legs
// (trip, held seats, pick-up point, prices), passengers, contact, total and discount. It is kept
// in the token's session; its held seats count as taken (Store.seatsTaken) until it is paid, which
// turns them into tickets, or released. Any way of paying calls pay().
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Reservation {

    /** One bus trip of the reservation. */
    public static class Leg {
        /** The seeded track and its stations ({id, name_en, name_ar}). */
        public JsonObject track, source, destination;
        /** The chosen trip (empty until chosen); date "dd-MM-yyyy" (the asked date until then), time "HH:mm". */
        public String tripId = "", date = "", time = "";
        /** The pick-up point {id, name_en, name_ar}, or null. */
        public JsonObject pickup;
        public final List<String> seats = new ArrayList<>();
        /** The fare per passenger type ("adult", "child", "disabled"). */
        public final Map<String, BigDecimal> prices = new HashMap<>();

        /** Adds its stations' names: source_name_en, destination_name_en, then the same in Arabic. */
        void addNames(JsonObject shown) {
            for (String lang : new String[]{"en", "ar"}) {
                shown.add("source_name_" + lang, source.get("name_" + lang));
                shown.add("destination_name_" + lang, destination.get("name_" + lang));
            }
        }

        /** Its pick-up point's names: {name_en, name_ar}. */
        JsonObject pickupNames() {
            JsonObject names = new JsonObject();
            names.add("name_en", pickup.get("name_en"));
            names.add("name_ar", pickup.get("name_ar"));
            return names;
        }
    }

    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    private static final DateTimeFormatter TRIP_TIME = DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm");

    public final String transactionId, sessionId;
    /** The return leg's session, "" until the return leg is chosen. */
    public String returnSessionId = "";
    /** "one-way", "round-trip" or "program". */
    public String tripPath;
    public final List<Leg> legs = new ArrayList<>();
    /** The leg that the seats chosen next are for. */
    public int currentLeg;
    /** Passengers by type, as asked for: "adult", "child", "disabled". */
    public final Map<String, Integer> counts = new HashMap<>();
    /** The passengers (type, name, gender, national_id, country, dob) and the contact (email, mobile). */
    public JsonArray passengers;
    public JsonObject contact;
    /** The promo code applied and its discount in percent, or null and 0. */
    public String promoCode;
    public int discountPercent;
    /** The transaction opened to pay it by card, or null. */
    public String paymentId;
    /** Its tickets once paid, else null. */
    public List<JsonObject> tickets;

    public Reservation(String transactionId, String sessionId) {
        this.transactionId = transactionId;
        this.sessionId = sessionId;
    }

    /** The reservation kept for the token, paid or not, or null. */
    public static Reservation of(Store.Session session) {
        return (Reservation) session.booking.get("reservation");
    }

    /** Keeps it as the token's reservation, in place of (and releasing) the one before. */
    public void open(Store.Session session) {
        session.booking.put("reservation", this);
    }

    /** Drops the token's reservation that is not yet paid, freeing its held seats. */
    public static void release(Store.Session session) {
        Reservation reservation = of(session);
        if (reservation != null && reservation.tickets == null) {
            session.booking.remove("reservation");
        }
    }

    public int passengerCount() {
        return counts.values().stream().mapToInt(Integer::intValue).sum();
    }

    /** A leg's fare for all its passengers, before any discount. */
    public BigDecimal price(Leg leg) {
        BigDecimal price = BigDecimal.ZERO;
        for (Map.Entry<String, Integer> count : counts.entrySet()) {
            price = price.add(leg.prices.getOrDefault(count.getKey(), BigDecimal.ZERO).multiply(BigDecimal.valueOf(count.getValue())));
        }
        return price.setScale(2, RoundingMode.HALF_UP);
    }

    /** The total before any discount. */
    public BigDecimal total() {
        BigDecimal total = BigDecimal.ZERO;
        for (Leg leg : legs) {
            total = total.add(price(leg));
        }
        return total.setScale(2, RoundingMode.HALF_UP);
    }

    public BigDecimal discounted(BigDecimal amount) {
        return amount.multiply(BigDecimal.valueOf(100 - discountPercent)).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
    }

    /** What is to be paid: the total less the discount. */
    public BigDecimal toPay() {
        return discounted(total());
    }

    /** Not paid yet, every leg's seats held for every passenger, and the passengers given. */
    public boolean complete() {
        for (Leg leg : legs) {
            if (leg.seats.size() != passengerCount()) {
                return false;
            }
        }
        return tickets == null && passengers != null && passengers.size() == passengerCount();
    }

    /**
     * Pays it: each passenger gets a ticket on each leg, in the seat held in the same order, owned by
     * the user (or, for a guest, the contact e-mail), its QR code served by BookingApi. Returns them.
     */
    public List<JsonObject> pay(BackendServer server, JsonObject user, String paymentWay) {
        Store store = server.store;
        String owner = user != null ? Store.email(user) : contact.get("email").getAsString();
        String reservationId = String.valueOf(next(store, "reservation_id", 50000));
        int ticketId = next(store, "id", 9000);
        tickets = new ArrayList<>();
        for (Leg leg : legs) {
            boolean future = LocalDateTime.parse(leg.date + " " + leg.time, TRIP_TIME).isAfter(LocalDateTime.now());
            for (int i = 0; i < passengers.size(); i++) {
                JsonObject passenger = passengers.get(i).getAsJsonObject();
                String type = passenger.get("type").getAsString();
                JsonObject ticket = new JsonObject();
                String id = String.valueOf(ticketId++);
                ticket.addProperty("id", id);
                ticket.addProperty("ticket_id", id);
                ticket.addProperty("reservation_id", reservationId);
                ticket.addProperty("transaction_id", transactionId);
                ticket.addProperty("track_id", leg.track.get("id").getAsString());
                ticket.addProperty("trip_id", leg.tripId);
                ticket.addProperty("type", tripPath);
                ticket.addProperty("is_program", "program".equals(tripPath) ? "1" : "0");
                ticket.addProperty("passenger_name", passenger.get("name").getAsString());
                ticket.addProperty("passenger_type", type);
                ticket.addProperty("price", discounted(leg.prices.getOrDefault(type, BigDecimal.ZERO)).toPlainString());
                ticket.addProperty("seat", leg.seats.get(i));
                ticket.addProperty("date", leg.date);
                ticket.addProperty("time", leg.time);
                ticket.addProperty("created_on", LocalDateTime.now().format(TRIP_TIME));
                ticket.addProperty("payment_way", paymentWay);
                ticket.addProperty("discount_code", promoCode);
                for (String lang : new String[]{"en", "ar"}) {
                    ticket.add("source_name_" + lang, leg.source.get("name_" + lang));
                    ticket.add("destination_name_" + lang, leg.destination.get("name_" + lang));
                    ticket.add("src_name_" + lang, leg.source.get("name_" + lang));
                    ticket.add("des_name_" + lang, leg.destination.get("name_" + lang));
                }
                if (leg.pickup != null) {
                    ticket.add("pickup_point", leg.pickup.get("id"));
                    ticket.add("pickup_point_name", leg.pickupNames());
                }
                ticket.addProperty("is_cancellation_allow", future);
                ticket.addProperty("confirm_message_en", "Cancel ticket " + reservationId + " from "
                        + leg.source.get("name_en").getAsString() + " to " + leg.destination.get("name_en").getAsString() + "?");
                ticket.addProperty("confirm_message_ar", "هل تريد إلغاء التذكرة رقم " + reservationId + " من "
                        + leg.source.get("name_ar").getAsString() + " إلى " + leg.destination.get("name_ar").getAsString() + "؟");
                ticket.addProperty("qrcode_image", server.baseUrl() + "files/" + BookingApi.QR_FILES + "/" + id);
                ticket.addProperty("complete", "0");
                ticket.addProperty("cancled", "0");
                ticket.addProperty("owner", owner);
                store.addTicket(ticket);
                tickets.add(ticket);
            }
        }
        return tickets;
    }

    /** One more than the highest number a ticket holds under key, at least first. */
    private static int next(Store store, String key, int first) {
        int next = first;
        for (JsonObject ticket : store.tickets) {
            try {
                next = Math.max(next, Integer.parseInt(ticket.get(key).getAsString()) + 1);
            } catch (RuntimeException e) {
                // not a number: numbers go on from the others
            }
        }
        return next;
    }
}
