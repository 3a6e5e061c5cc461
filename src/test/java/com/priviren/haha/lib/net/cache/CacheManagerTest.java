/*
 * Checks that CacheManager's replace, get, remove and clear act on one store keyed by string: a
 * second replace overwrites the first, an entry read back carries the key it was stored under,
 * removing one key leaves the others, and clear empties what is left. OkHttpUtils is initialised
 * with the application before the cache is used.
 */
package com.priviren.haha.lib.net.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.priviren.haha.lib.net.OkHttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class CacheManagerTest {

    @Test
    public void replaceGetRemoveAndClearGoThroughTheDiskCache() {
        OkHttpUtils.init(RuntimeEnvironment.getApplication());
        CacheManager cache = CacheManager.INSTANCE;

        cache.replace("a", new CacheEntity<Object>("old"));
        cache.replace("a", new CacheEntity<Object>("new"));
        cache.replace("b", new CacheEntity<Object>("b"));
        CacheEntity<Object> a = cache.get("a");
        // getKey returns the key given to replace, since the CacheEntity constructor was handed
        // only the data.
        assertEquals("a", a.getKey());
        assertEquals("new", a.getData());

        assertTrue(cache.remove("a"));
        assertNull(cache.get("a"));
        assertEquals("b", cache.get("b").getData());

        cache.clear();
        assertNull(cache.get("b"));
    }
}
