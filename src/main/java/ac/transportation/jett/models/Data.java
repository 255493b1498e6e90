package ac.transportation.jett.models;

import java.io.Serializable;

/**
 * The "data" object of a trip's discount_data. No caller reads its content, so it has no fields
 * and Gson drops whatever keys the response puts in it.
 */
public class Data implements Serializable {
}
