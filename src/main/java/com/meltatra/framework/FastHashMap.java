/*
 * Wraps a HashMap and switches between two locking modes with the fast flag. In slow mode every
 * call locks the inner map object. In fast mode reads use the current map with no lock, while each
 * write locks this object, clones the map, changes the clone and then assigns it to the field, so
 * a reader sees the old map or the new one as a whole. LogManager keeps its registry in one of
 * these and locks the map field directly when it lists keys.
 */
package com.meltatra.framework;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class FastHashMap implements Map, Cloneable, Serializable {

  /**
   * In fast mode this map is replaced on each write rather than changed, so anyone holding an
   * earlier reference keeps seeing the earlier contents.
   */
  protected HashMap map = null;
  /**
   * Starts false, so a new instance locks on every call until setFast(true).
   */
  protected boolean fast = false;

  public FastHashMap() {
    map = new HashMap();
  }

  public FastHashMap(int capacity) {
    map = new HashMap(capacity);
  }

  public FastHashMap(int capacity, float loadFactor) {
    map = new HashMap(capacity, loadFactor);
  }

  public FastHashMap(Map map) {
    this.map = new HashMap(map);
  }

  public boolean getFast() {
    return (this.fast);
  }

  public void setFast(boolean fast) {
    this.fast = fast;
  }

  public void clear() {
    if (fast) {
      synchronized (this) {
        // HashMap.clone is a shallow copy, so keys and values are shared between the old map and
        // the new one.
        HashMap temp = (HashMap) map.clone();
        temp.clear();
        map = temp;
      }
    } else {
      // Slow mode locks the map object itself, not this wrapper, and so does every slow read
      // below.
      synchronized (map) {
        map.clear();
      }
    }
  }

  public boolean containsKey(Object key) {
    if (fast) {
      return (map.containsKey(key));
    } else {
      synchronized (map) {
        return (map.containsKey(key));
      }
    }
  }

  public boolean containsValue(Object value) {
    if (fast) {
      return (map.containsValue(value));
    } else {
      synchronized (map) {
        return (map.containsValue(value));
      }
    }
  }

  /**
   * The lock covers only fetching the view. In fast mode the view belongs to the map that is
   * current at the call and does not show later writes, because each write builds a new map.
   */
  public Set entrySet() {
    if (fast) {
      return (map.entrySet());
    } else {
      synchronized (map) {
        return (map.entrySet());
      }
    }
  }

  public Object get(Object key) {
    if (fast) {
      return (map.get(key));
    } else {
      synchronized (map) {
        return (map.get(key));
      }
    }
  }

  public boolean isEmpty() {
    if (fast) {
      return (map.isEmpty());
    } else {
      synchronized (map) {
        return (map.isEmpty());
      }
    }
  }

  public Set keySet() {
    if (fast) {
      return (map.keySet());
    } else {
      synchronized (map) {
        return (map.keySet());
      }
    }
  }

  public Object put(Object key, Object value) {
    if (fast) {
      synchronized (this) {
        HashMap temp = (HashMap) map.clone();
        // The previous value comes from the copy, for example null when the key was absent.
        Object result = temp.put(key, value);
        map = temp;
        return (result);
      }
    } else {
      synchronized (map) {
        return (map.put(key, value));
      }
    }
  }

  public void putAll(Map in) {
    if (fast) {
      synchronized (this) {
        HashMap temp = (HashMap) map.clone();
        temp.putAll(in);
        map = temp;
      }
    } else {
      synchronized (map) {
        map.putAll(in);
      }
    }
  }

  public Object remove(Object key) {
    if (fast) {
      synchronized (this) {
        HashMap temp = (HashMap) map.clone();
        Object result = temp.remove(key);
        map = temp;
        return (result);
      }
    } else {
      synchronized (map) {
        return (map.remove(key));
      }
    }
  }

  public int size() {
    if (fast) {
      return (map.size());
    } else {
      synchronized (map) {
        return (map.size());
      }
    }
  }

  /**
   * As with keySet and entrySet, the collection is a view of the map held at the time of the call.
   */
  public Collection values() {
    if (fast) {
      return (map.values());
    } else {
      synchronized (map) {
        return (map.values());
      }
    }
  }

}
