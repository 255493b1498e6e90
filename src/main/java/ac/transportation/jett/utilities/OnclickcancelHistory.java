/*
 * Listener callback that hands a ticket list and an index into it to the implementer.
 */
package ac.transportation.jett.utilities;

import ac.transportation.jett.models.Ticket;

import java.util.ArrayList;

public  interface OnclickcancelHistory {

    void onclickhistorycancel(ArrayList<Ticket> ticketList, int position);
}
