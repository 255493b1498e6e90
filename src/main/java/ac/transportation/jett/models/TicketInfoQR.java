package ac.transportation.jett.models;

import java.util.ArrayList;

public class TicketInfoQR {

    /**
     * Null when the response has no tickets key, as a history page past the end does.
     */
    private ArrayList<Ticket> tickets;

    public ArrayList<Ticket> getTickets() {
        return tickets;
    }
}
