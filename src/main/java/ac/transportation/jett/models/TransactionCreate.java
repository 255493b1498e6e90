/*
 * The answer of TransactionCreate and getTransactionCreateProgram, carrying the new transaction's
 * id.
 */
package ac.transportation.jett.models;

import java.io.Serializable;

public class TransactionCreate implements Serializable {

    private String transaction_id;

    public String getTransaction_id() {
        return transaction_id;
    }
}
