/*
 * Request body holding a single amount, fixed at construction with no accessors.
 */
package nl.brabetor.app.network.model.request;

public class ShoppingListBody {

    private int amount;

    public ShoppingListBody(int amount) {
        this.amount = amount;
    }


}
