/*
 * Callback that receives a single long timestamp through onTime.
 */
package timing;

public interface TimeListener {
    void onTime(long timestamp);
}
