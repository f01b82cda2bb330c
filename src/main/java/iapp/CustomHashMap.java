/*
 * Wraps another Map behind a HashMap type, or uses its own inherited storage when no map is given,
 * and lets a MapHook intercept reads and writes. Every query and mutation goes to the wrapped map
 * when it is non-null. Only get and put consult the hook. A put is dropped when the hook is set,
 * Util.canHook is true and the hook returns true. A get returns null when the hook returns true.
 */
package iapp;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

class CustomHashMap extends HashMap {

    /**
     * Delegate target; when null the inherited HashMap storage is used instead, and keySet, values
     * and entrySet come from whichever store is active.
     */
    public Map map;
    public MapHook hook;

    public CustomHashMap(Map map, MapHook hook) {
        this.map = map;
        this.hook = hook;
    }

    @Override
    public int size() {
        return map == null ? super.size() : map.size();
    }

    @Override
    public boolean isEmpty() {
        return map == null ? super.isEmpty() : map.isEmpty();
    }

    @Override
    public boolean containsKey(Object paramObject) {
        return map == null ? super.containsKey(paramObject) : map.containsKey(paramObject);
    }

    @Override
    public boolean containsValue(Object paramObject) {
        return map == null ? super.containsValue(paramObject) : map.containsValue(paramObject);
    }

    @Override
    public Object get(Object key) {
        Object value = map == null ? super.get(key) : map.get(key);
        // The hook sees the real value first; returning true hides it, so the caller gets null as
        // if the key were absent.
        if (hook != null && hook.onGet(key, value)) {
            value = null;
        }
        return value;
    }

    @Override
    public Object put(Object key, Object value) {
        // A consumed put stores nothing and returns null, so callers cannot tell it apart from a
        // put of a new key.
        if (hook != null && Util.canHook && hook.onPut(key, value)) {
            Util.canHook = true;
            value = null;
        } else {
            value = map == null ? super.put(key, value) : map.put(key, value);
        }
        return value;
    }

    @Override
    public Object remove(Object paramObject) {
        return map == null ? super.remove(paramObject) : map.remove(paramObject);
    }

    @Override
    public void putAll(Map paramMap) {
        if (map == null) {
            super.putAll(paramMap);
        } else {
            map.putAll(paramMap);
        }
    }

    @Override
    public void clear() {
        if (map == null) {
            super.clear();
        } else {
            map.clear();
        }
    }

    @Override
    public Set keySet() {
        return map == null ? super.keySet() : map.keySet();
    }

    @Override
    public Collection values() {
        return map == null ? super.values() : map.values();
    }

    @Override
    public Set entrySet() {
        return map == null ? super.entrySet() : map.entrySet();
    }

    @Override
    public boolean equals(Object paramObject) {
        return map == null ? super.equals(paramObject) : map.equals(paramObject);
    }

    @Override
    public int hashCode() {
        return map == null ? super.hashCode() : map.hashCode();
    }

    @Override
    public String toString() {
        return map == null ? super.toString() : map.toString();
    }
}
