/*
 * Request body that pairs an offer id with an amount, both set only by the constructor.
 */
package nl.brabetor.app.network.model.request;

public class ShoppingListOfferBody {

    private int offerId;
    private int amount;

    public ShoppingListOfferBody(int offerId, int amount) {
        this.offerId = offerId;
        this.amount = amount;
    }
}
