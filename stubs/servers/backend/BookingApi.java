// Backend stand-in: the trip booking calls, on the stations, tracks (departures, fares, pick-up
// points, bus), buses and promo codes seeded in stubs/seed/backend/booking.json, with each token's
// booking kept as a Reservation. Trips run on the track's departure times every day from today on.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class BookingApi {

    /** The file route that serves the tickets' QR codes: files/booking_qr/<ticket id>. */
    static final String QR_FILES = "booking_qr";
    private static final String[] TYPES = {"adult", "child", "disabled"};
    private static final DateTimeFormatter TRIP_DAY = DateTimeFormatter.ofPattern("yyMMdd");
    private static final JsonObject BUSES = Store.seed("booking").getAsJsonObject().getAsJsonObject("buses");

    private final JsonObject booking = Store.seed("booking").getAsJsonObject();
    private final BackendServer server;
    private final Store store;
    private int ids = 70000;

    BookingApi(BackendServer server) {
        this.server = server;
        store = server.store;
        server.register("getSources", request -> booking.getAsJsonArray("stations"));
        server.register("getDestinations", this::getDestinations);
        server.register("getRequest", this::getRequest);
        server.register("GetReturnTrips", this::getReturnTrips);
        server.register("getPickupPoints", this::getPickupPoints);
        server.register("ChooseTrip", this::chooseTrip);
        server.register("BookTripByChooseSeats", this::bookSeats);
        server.register("unlockSeats", this::unlockSeats);
        server.register("getPassengers", this::getPassengers);
        server.register("cancel_booking", this::cancel);
        server.register("CancelReservation", this::cancel);
        server.register("GetTicketsInfo", this::getTicketsInfo);
        server.register("PayReservationByJettCard", this::payByJettCard);
        server.register("getTransactionCreateProgram", this::transactionCreate);
        server.register("getTransactionCallBackProgram", this::transactionCallBack);
        server.register("GetTicketInfoWithQR", this::getTicketInfoWithQR);
        server.registerFile(QR_FILES, this::qr);
    }

    /** The stations reached from the given one, each with the track that serves it. */
    private Object getDestinations(BackendServer.Request request) {
        JsonArray destinations = new JsonArray();
        for (JsonElement element : booking.getAsJsonArray("tracks")) {
            JsonObject track = element.getAsJsonObject();
            if (track.get("source_id").getAsString().equals(request.get("source_id"))) {
                JsonObject destination = station(track.get("destination_id").getAsString()).deepCopy();
                destination.add("track_id", track.get("id"));
                destination.add("description_en", track.get("description_en"));
                destination.add("description_ar", track.get("description_ar"));
                destinations.add(destination);
            }
        }
        return destinations;
    }

    /** Opens the token's booking (in place of any unpaid one) and answers the outbound trips. */
    private Object getRequest(BackendServer.Request request) throws BackendServer.Refusal {
        Store.Session session = store.session(request);
        Reservation reservation = new Reservation(String.valueOf(++ids), String.valueOf(++ids));
        reservation.tripPath = request.get("trip_path");
        for (String type : TYPES) {
            reservation.counts.put(type, Integer.parseInt(request.get(type)));
        }
        String code = request.get("promo_code").trim().toUpperCase(Locale.ROOT);
        if (!code.isEmpty()) {
            JsonElement percent = booking.getAsJsonObject("promo_codes").get(code);
            if (percent == null) {
                throw new BackendServer.Refusal(400, BackendServer.message(false, store.text(request, "Unknown promo code", "رمز الخصم غير صحيح")));
            }
            reservation.promoCode = code;
            reservation.discountPercent = percent.getAsInt();
        }
        JsonObject track = track(request.get("track_id"));
        reservation.legs.add(leg(track, request.get("from_date")));
        if ("round-trip".equals(reservation.tripPath)) {
            for (JsonElement back : booking.getAsJsonArray("tracks")) {
                if (back.getAsJsonObject().get("source_id").equals(track.get("destination_id"))
                        && back.getAsJsonObject().get("destination_id").equals(track.get("source_id"))) {
                    reservation.legs.add(leg(back.getAsJsonObject(), request.get("to_date")));
                }
            }
        }
        reservation.open(session);
        JsonObject answer = new JsonObject();
        answer.addProperty("status", true);
        answer.addProperty("transaction_id", reservation.transactionId);
        answer.addProperty("session_id", reservation.sessionId);
        answer.add("available_trips", trips(reservation, reservation.legs.get(0)));
        return answer;
    }

    /** The return trips of a round trip's booking: its track the other way, around the return date. */
    private Object getReturnTrips(BackendServer.Request request) throws BackendServer.Refusal {
        Reservation reservation = pending(request);
        if (reservation.legs.size() < 2) {
            throw new BackendServer.Refusal(404, BackendServer.message(false, store.text(request, "Not a round trip", "ليست رحلة ذهاب وعودة")));
        }
        return trips(reservation, reservation.legs.get(1));
    }

    private Reservation.Leg leg(JsonObject track, String date) {
        Reservation.Leg leg = new Reservation.Leg();
        leg.track = track;
        leg.source = station(track.get("source_id").getAsString());
        leg.destination = station(track.get("destination_id").getAsString());
        leg.date = date;
        for (Map.Entry<String, JsonElement> price : track.getAsJsonObject("prices").entrySet()) {
            leg.prices.put(price.getKey(), price.getValue().getAsBigDecimal());
        }
        return leg;
    }

    /** The leg's track data and its trips on the asked day and the days either side (none on past days). */
    private JsonObject trips(Reservation reservation, Reservation.Leg leg) {
        Map<String, JsonArray> days = new LinkedHashMap<>();
        LocalDate asked = LocalDate.parse(leg.date, Reservation.DAY);
        for (LocalDate day = asked.minusDays(1); !day.isAfter(asked.plusDays(1)); day = day.plusDays(1)) {
            JsonArray trips = new JsonArray();
            JsonArray departures = leg.track.getAsJsonArray("departures");
            for (int i = 0; i < departures.size() && !day.isBefore(LocalDate.now()); i++) {
                trips.add(trip(reservation, leg, day, i));
            }
            days.put(day.format(Reservation.DAY), trips);
        }
        return tripsAnswer(leg, reservation.tripPath, reservation.counts, days);
    }

    /** A trips answer (of a trip booking or a program): the leg's track_data, then its trips by date. */
    static JsonObject tripsAnswer(Reservation.Leg leg, String tripPath, Map<String, Integer> counts, Map<String, JsonArray> days) {
        JsonObject trackData = new JsonObject();
        trackData.add("track_id", leg.track.get("id"));
        leg.addNames(trackData);
        trackData.addProperty("type", tripPath);
        trackData.addProperty("vip_bus", "double".equals(leg.track.get("bus").getAsString()) ? "1" : "0");
        trackData.addProperty("pickup_point", "");
        for (String type : TYPES) {
            trackData.addProperty(type, String.valueOf(counts.get(type)));
        }
        JsonArray tracks = new JsonArray();
        for (Map.Entry<String, JsonArray> day : days.entrySet()) {
            JsonObject dated = new JsonObject();
            dated.addProperty("date", day.getKey());
            dated.add("trips", day.getValue());
            tracks.add(dated);
        }
        JsonObject answer = new JsonObject();
        answer.add("track_data", trackData);
        answer.add("tracks", tracks);
        return answer;
    }

    private JsonObject trip(Reservation reservation, Reservation.Leg leg, LocalDate day, int departure) {
        String trackId = leg.track.get("id").getAsString();
        JsonObject trip = new JsonObject();
        trip.addProperty("ID", Integer.parseInt(tripId(leg.track, day, departure)));
        trip.addProperty("TRIP_NO", Integer.parseInt(trackId) * 10 + departure);
        addSchedule(trip, store, leg.track, day, departure);
        JsonArray prices = new JsonArray();
        for (JsonElement element : booking.getAsJsonArray("passenger_types")) {
            JsonObject type = element.getAsJsonObject();
            BigDecimal fare = leg.prices.get(type.get("type").getAsString());
            trip.addProperty(Character.toUpperCase(type.get("type").getAsString().charAt(0)) + type.get("type").getAsString().substring(1) + "TotalPrice",
                    fare.multiply(BigDecimal.valueOf(reservation.counts.get(type.get("type").getAsString()))));
            JsonObject price = new JsonObject();
            price.addProperty("TicketPriceID", trackId + type.get("id").getAsString());
            price.addProperty("TicketPrice", fare.toPlainString());
            price.add("TicketPriceName", type.get("name_en"));
            price.add("TicketPriceName2", type.get("name_ar"));
            price.add("PriceTypeID", type.get("id"));
            price.add("PriceTypeName", type.get("name_en"));
            price.add("PriceTypeName2", type.get("name_ar"));
            prices.add(price);
        }
        trip.add("Prices", prices);
        trip.addProperty("TotalPrice", reservation.discounted(reservation.price(leg)));
        JsonObject data = new JsonObject();
        if (reservation.promoCode != null) {
            data.addProperty("promo_code", reservation.promoCode);
            data.addProperty("discount_percent", reservation.discountPercent);
        }
        JsonObject discount = new JsonObject();
        discount.add("data", data);
        trip.add("discount_data", discount);
        return trip;
    }

    /** Adds to a trip (of a trip booking or a program) its dates and times, its seats (all, taken, free) and its bus. */
    static void addSchedule(JsonObject trip, Store store, JsonObject track, LocalDate day, int departure) {
        LocalDateTime start = LocalDateTime.of(day, LocalTime.parse(track.getAsJsonArray("departures").get(departure).getAsString()));
        LocalTime duration = LocalTime.parse(track.get("duration").getAsString());
        LocalDateTime end = start.plusHours(duration.getHour()).plusMinutes(duration.getMinute());
        int capacity = seatNumbers(track).size();
        int free = capacity - store.seatsTaken(tripId(track, day, departure)).size();
        trip.addProperty("ESTIMATE_SEATS", capacity);
        trip.addProperty("DEPARTURE_DATE", day.format(Reservation.DAY));
        trip.addProperty("DEPARTURE_TIME", start.toLocalTime().toString());
        trip.addProperty("ARRIVAL_DATE", end.toLocalDate().format(Reservation.DAY));
        trip.addProperty("ARRIVAL_TIME", end.toLocalTime().toString());
        trip.addProperty("ApprovedSeats", String.valueOf(capacity - free));
        trip.addProperty("AvailableSeats", free);
        trip.addProperty("RemainingSeats", String.valueOf(free));
        trip.addProperty("TimeDuration", track.get("duration").getAsString());
        trip.addProperty("VEHICLE_NO", "JT-" + track.get("id").getAsString() + "-" + (departure + 1));
    }

    /** A trip's id: its track, its day (yyMMdd) and its departure's index, e.g. 112606140. */
    static String tripId(JsonObject track, LocalDate day, int departure) {
        return track.get("id").getAsString() + day.format(TRIP_DAY) + departure;
    }

    private Object getPickupPoints(BackendServer.Request request) {
        JsonArray points = new JsonArray();
        JsonObject program = ProgramApi.track(request.get("track_id"));
        for (JsonElement element : (program != null ? program : track(request.get("track_id"))).getAsJsonArray("pickup_points")) {
            JsonObject point = new JsonObject();
            point.add("PickupPointID", element.getAsJsonObject().get("id"));
            point.add("PickupPointName", element.getAsJsonObject().get("name_en"));
            point.add("PickupPointName2", element.getAsJsonObject().get("name_ar"));
            points.add(point);
        }
        return points;
    }

    /** Sets the trip and pick-up point of the booking's leg on that track; answers its seat map. */
    private Object chooseTrip(BackendServer.Request request) throws BackendServer.Refusal {
        Reservation reservation = pending(request);
        JsonObject body = JsonParser.parseString(request.body).getAsJsonObject();
        JsonObject trackData = body.getAsJsonObject("track_data");
        int index = 0;
        while (index < reservation.legs.size() && !reservation.legs.get(index).track.get("id").equals(trackData.get("track_id"))) {
            index++;
        }
        JsonArray departures = index < reservation.legs.size() ? reservation.legs.get(index).track.getAsJsonArray("departures") : new JsonArray();
        int departure = departures.asList().indexOf(body.getAsJsonObject("trips").get("DEPARTURE_TIME"));
        if (departure < 0) {
            throw new BackendServer.Refusal(404, BackendServer.message(false, store.text(request, "No such trip", "لا توجد هذه الرحلة")));
        }
        Reservation.Leg leg = reservation.legs.get(index);
        choose(leg, body, departure);
        reservation.currentLeg = index;
        if (index == 1 && reservation.returnSessionId.isEmpty()) {
            reservation.returnSessionId = String.valueOf(++ids);
        }
        return seatMap(store, leg, index == 1 ? reservation.returnSessionId : "");
    }

    /** Sets a leg's trip (ChooseTrip's body, its departure's index) and pick-up point, freeing its held seats. */
    static void choose(Reservation.Leg leg, JsonObject body, int departure) {
        leg.date = body.getAsJsonObject("tracks").get("date").getAsString();
        leg.time = leg.track.getAsJsonArray("departures").get(departure).getAsString();
        leg.tripId = tripId(leg.track, LocalDate.parse(leg.date, Reservation.DAY), departure);
        leg.seats.clear();
        leg.pickup = null;
        for (JsonElement point : leg.track.getAsJsonArray("pickup_points")) {
            if (point.getAsJsonObject().get("id").equals(body.getAsJsonObject("track_data").get("pickup_point"))) {
                leg.pickup = point.getAsJsonObject();
            }
        }
    }

    /** The seat map of the leg's chosen trip, its taken seats booked (Store.seatsTaken). */
    static JsonObject seatMap(Store store, Reservation.Leg leg, String returnSessionId) {
        JsonObject bus = BUSES.getAsJsonObject(leg.track.get("bus").getAsString());
        JsonArray floors = bus.getAsJsonArray("floors");
        Set<String> taken = store.seatsTaken(leg.tripId);
        JsonObject answer = new JsonObject();
        answer.add("bus_type", bus.get("name"));
        answer.add("seats", floor(floors.get(0).getAsJsonArray(), taken));
        answer.add("new_flow", floors.size() > 1 ? floor(floors.get(1).getAsJsonArray(), taken) : new JsonArray());
        answer.addProperty("return_session_id", returnSessionId);
        return answer;
    }

    /** A floor's cells, row by row: "D" the driver, "-" a gap, a number a seat (free or booked). */
    private static JsonArray floor(JsonArray rows, Set<String> taken) {
        JsonArray cells = new JsonArray();
        for (JsonElement row : rows) {
            for (String cell : row.getAsString().split(" ")) {
                boolean seat = Character.isDigit(cell.charAt(0));
                JsonObject item = new JsonObject();
                item.addProperty("seat_number", seat ? cell : "");
                item.addProperty("type", seat ? "seat" : "D".equals(cell) ? "driver" : "space");
                item.addProperty("status", !seat ? "" : taken.contains(cell) ? "booked" : "free");
                cells.add(item);
            }
        }
        return cells;
    }

    static List<String> seatNumbers(JsonObject track) {
        List<String> seats = new ArrayList<>();
        for (JsonElement floor : BUSES.getAsJsonObject(track.get("bus").getAsString()).getAsJsonArray("floors")) {
            for (JsonElement row : floor.getAsJsonArray()) {
                for (String cell : row.getAsString().split(" ")) {
                    if (Character.isDigit(cell.charAt(0))) {
                        seats.add(cell);
                    }
                }
            }
        }
        return seats;
    }

    /** Holds the seats ("3, 7") on the leg whose trip was chosen last, if they are free. */
    private Object bookSeats(BackendServer.Request request) throws BackendServer.Refusal {
        Reservation reservation = pending(request);
        Reservation.Leg leg = reservation.legs.get(reservation.currentLeg);
        Set<String> taken = store.seatsTaken(leg.tripId);
        taken.removeAll(leg.seats);
        List<String> seats = seats(request);
        JsonObject answer = new JsonObject();
        for (String seat : seats) {
            if (leg.tripId.isEmpty() || taken.contains(seat) || !seatNumbers(leg.track).contains(seat)) {
                answer.addProperty("status", false);
                answer.addProperty("message", store.text(request, "Seat " + seat + " is not free, please choose another one",
                        "المقعد " + seat + " غير متاح، يرجى اختيار مقعد آخر"));
                return answer;
            }
        }
        leg.seats.clear();
        leg.seats.addAll(seats);
        answer.addProperty("status", true);
        answer.addProperty("message", "");
        return answer;
    }

    /** The seats a request names: "3, 7". */
    static List<String> seats(BackendServer.Request request) {
        List<String> seats = new ArrayList<>();
        for (String seat : request.get("seats").split(",")) {
            seats.add(seat.trim());
        }
        return seats;
    }

    /** Frees the seats held on the leg of that session (the outbound or the return one). */
    private Object unlockSeats(BackendServer.Request request) throws BackendServer.Refusal {
        Reservation reservation = pending(request);
        String session = request.get("session_id");
        int index = session.equals(reservation.sessionId) ? 0 : !session.isEmpty() && session.equals(reservation.returnSessionId) ? 1 : -1;
        if (index < 0 || !reservation.transactionId.equals(request.get("transaction_id"))) {
            return BackendServer.message(false, store.text(request, "Unknown session", "الجلسة غير معروفة"));
        }
        reservation.legs.get(index).seats.clear();
        return BackendServer.message(true, "");
    }

    /** Keeps the passengers and the contact; trip_path "round-trip" while the return leg has no seats. */
    private Object getPassengers(BackendServer.Request request) throws BackendServer.Refusal {
        Reservation reservation = pending(request);
        JsonObject body = JsonParser.parseString(request.body).getAsJsonObject();
        reservation.passengers = body.getAsJsonArray("passengers");
        reservation.contact = body.getAsJsonObject("contact_info");
        boolean returnToCome = reservation.legs.size() > 1 && reservation.legs.get(1).seats.isEmpty();
        JsonObject answer = new JsonObject();
        answer.addProperty("status", true);
        answer.addProperty("trip_path", returnToCome ? "round-trip" : "tickets-info");
        answer.addProperty("message", returnToCome ? store.text(request, "Please choose your return trip", "يرجى اختيار رحلة العودة") : "");
        return answer;
    }

    private Object cancel(BackendServer.Request request) throws BackendServer.Refusal {
        Reservation.release(store.session(request));
        return BackendServer.message(true, store.text(request, "Your booking has been cancelled", "تم إلغاء حجزك"));
    }

    /** The summary: each leg, the total and, with a promo code, the discounted price. */
    private Object getTicketsInfo(BackendServer.Request request) throws BackendServer.Refusal {
        Reservation reservation = pending(request);
        JsonObject answer = new JsonObject();
        for (int i = 0; i < reservation.legs.size(); i++) {
            Reservation.Leg leg = reservation.legs.get(i);
            JsonObject shown = new JsonObject();
            if (leg.pickup != null) {
                shown.add("pickup_point_data", leg.pickupNames());
            }
            leg.addNames(shown);
            shown.addProperty("date", leg.date);
            shown.addProperty("time", leg.time);
            shown.addProperty("seats", String.join(", ", leg.seats));
            shown.addProperty("price", reservation.price(leg).toPlainString());
            answer.add(i == 0 ? "departure_track" : "return_track", shown);
        }
        answer.addProperty("total_price", reservation.total().toPlainString());
        if (reservation.promoCode != null) {
            JsonObject discount = new JsonObject();
            discount.addProperty("status", "true");
            discount.addProperty("price", reservation.toPay().toPlainString());
            answer.add("total_price_discount", discount);
        }
        return answer;
    }

    /** Pays the booking from the user's Jett card: 402 when its balance is short. */
    private Object payByJettCard(BackendServer.Request request) throws BackendServer.Refusal {
        JsonObject user = store.user(request);
        JsonObject card = store.cardOf(user);
        if (card == null || !card.get("card_number").getAsString().equals(request.get("card_number"))) {
            throw new BackendServer.Refusal(404, BackendServer.message(false, store.text(request, "No such card", "البطاقة غير موجودة")));
        }
        Reservation reservation = pending(request);
        if (!reservation.complete()) {
            return BackendServer.message(false, store.text(request, "Your booking is not complete", "حجزك غير مكتمل"));
        }
        BigDecimal balance = new BigDecimal(card.get("balance").getAsString());
        if (balance.compareTo(reservation.toPay()) < 0) {
            throw new BackendServer.Refusal(402, BackendServer.message(false, store.text(request, "Insufficient card balance", "رصيد البطاقة غير كاف")));
        }
        card.addProperty("balance", balance.subtract(reservation.toPay()).toPlainString());
        reservation.pay(server, user, "jett_card");
        return BackendServer.message(true, store.text(request, "Your tickets are booked", "تم حجز التذاكر"));
    }

    /** Opens a card payment of the token's complete booking: {transaction_id}. */
    private Object transactionCreate(BackendServer.Request request) throws BackendServer.Refusal {
        Reservation reservation = pending(request);
        if (!reservation.complete()) {
            throw new BackendServer.Refusal(400, BackendServer.message(false, store.text(request, "Your booking is not complete", "حجزك غير مكتمل")));
        }
        reservation.paymentId = String.valueOf(++ids);
        JsonObject answer = new JsonObject();
        answer.addProperty("transaction_id", reservation.paymentId);
        return answer;
    }

    /** The gateway's result of that payment: "00000" pays the booking; any other leaves it unpaid. */
    private Object transactionCallBack(BackendServer.Request request) throws BackendServer.Refusal {
        Reservation reservation = pending(request);
        if (!request.get("transaction_id").equals(reservation.paymentId)) {
            throw new BackendServer.Refusal(404, BackendServer.message(false, "Unknown transaction"));
        }
        if (!"00000".equals(request.get("status_code"))) {
            return BackendServer.message(false, request.get("status_description"));
        }
        reservation.pay(server, store.session(request).user, "credit_card");
        return BackendServer.message(true, store.text(request, "Payment accepted", "تم الدفع بنجاح"));
    }

    private Object getTicketInfoWithQR(BackendServer.Request request) throws BackendServer.Refusal {
        Reservation reservation = Reservation.of(store.session(request));
        if (reservation == null || reservation.tickets == null) {
            throw new BackendServer.Refusal(404, BackendServer.message(false, store.text(request, "No paid booking", "لا يوجد حجز مدفوع")));
        }
        JsonArray tickets = new JsonArray();
        for (JsonObject ticket : reservation.tickets) {
            tickets.add(Store.withoutOwner(ticket));
        }
        JsonObject answer = new JsonObject();
        answer.add("tickets", tickets);
        return answer;
    }

    /** A ticket's QR code (PNG): its reservation, ticket, trip and seat. */
    private Object qr(BackendServer.Request request) throws BackendServer.Refusal {
        for (JsonObject ticket : store.tickets) {
            if (ticket.get("id").getAsString().equals(request.get("id"))) {
                String text = "JETT reservation " + ticket.get("reservation_id").getAsString() + " ticket " + ticket.get("id").getAsString()
                        + " trip " + ticket.get("trip_id").getAsString() + " seat " + ticket.get("seat").getAsString();
                try {
                    BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 0, 0);
                    int module = 6;
                    BufferedImage image = new BufferedImage(matrix.getWidth() * module, matrix.getHeight() * module, BufferedImage.TYPE_BYTE_BINARY);
                    for (int x = 0; x < image.getWidth(); x++) {
                        for (int y = 0; y < image.getHeight(); y++) {
                            image.setRGB(x, y, matrix.get(x / module, y / module) ? 0x000000 : 0xFFFFFF);
                        }
                    }
                    return BackendServer.png(image);
                } catch (WriterException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new BackendServer.Refusal(404, "");
    }

    /** The token's booking in progress (not paid); 404 when there is none. */
    private Reservation pending(BackendServer.Request request) throws BackendServer.Refusal {
        Reservation reservation = Reservation.of(store.session(request));
        if (reservation == null || reservation.tickets != null) {
            throw new BackendServer.Refusal(404, BackendServer.message(false, store.text(request, "No booking in progress", "لا يوجد حجز قيد التنفيذ")));
        }
        return reservation;
    }

    private JsonObject track(String id) {
        for (JsonElement track : booking.getAsJsonArray("tracks")) {
            if (track.getAsJsonObject().get("id").getAsString().equals(id)) {
                return track.getAsJsonObject();
            }
        }
        throw new IllegalArgumentException("No track " + id);
    }

    JsonObject station(String id) {
        for (JsonElement station : booking.getAsJsonArray("stations")) {
            if (station.getAsJsonObject().get("id").getAsString().equals(id)) {
                return station.getAsJsonObject();
            }
        }
        throw new IllegalArgumentException("No station " + id);
    }
}
