// Stand-in for SquiDB 3's ValuesStorage (SquiDB can't be had here): column name -> value.
package com.yahoo.squidb.data;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ValuesStorage {

    private final Map<String, Object> values = new HashMap<>();

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public Object get(String key) {
        return values.get(key);
    }

    public boolean containsKey(String key) {
        return values.containsKey(key);
    }

    public Set<String> keySet() {
        return values.keySet();
    }

    public void putAll(ValuesStorage other) {
        values.putAll(other.values);
    }
}
