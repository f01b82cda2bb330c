/*
 * Callbacks consulted by CustomHashMap; returning true hides a read or drops a write.
 */
package iapp;

public interface MapHook {

    public boolean onGet(Object key, Object value);

    public boolean onPut(Object key, Object value);
}
