/*
 * Pairs a flier id with its store id; both are set only by the constructor.
 */
package nl.brabetor.app.other;

public class MinFlierInfo {

    private int id;
    private int store_id;

    public MinFlierInfo(int id, int store_id) {
        this.id = id;
        this.store_id = store_id;
    }
}
