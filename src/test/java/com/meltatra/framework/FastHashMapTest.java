/*
 * Checks that in fast mode a key set taken before a put does not see the new key, while in the
 * default mode the key set shows later puts.
 */
package com.meltatra.framework;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Set;

import org.junit.Test;

public class FastHashMapTest {
  @Test
  public void fastModeCopiesOnWriteAndDefaultModeDoesNot() {
    FastHashMap fast = new FastHashMap();
    fast.setFast(true);
    Set before = fast.keySet();
    fast.put("a", "1");
    assertFalse(before.contains("a"));
    assertTrue(fast.containsKey("a"));

    FastHashMap plain = new FastHashMap();
    Set live = plain.keySet();
    plain.put("a", "1");
    assertTrue(live.contains("a"));
  }
}
