/*
 * Unit checks for small helpers: the image loader against the local server, the collection
 * utilities, and the resource wrapper with the identity transformation. The loader check also
 * shows that a failed load leaves the view's drawable untouched.
 */
package com.rendatra.easyrecipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import collections.ArrayUtils;
import collections.ListUtils;
import collections.MapUtils;
import core.Pair;
import engine.LoadData;
import imageloader.ImageLoader;
import resource.DirectResource;
import resource.IdentityTransformation;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void imageLoaderPutsServedImageIntoViewAndKeepsItOnFailure() throws Exception {
        HttpServer server = TestSupport.startServer();
        try {
            final ImageView loaded = new ImageView(RuntimeEnvironment.getApplication());
            // The server's port is chosen at start-up, so the URL is built from its bound address.
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/images/salad.png";
            ImageLoader.with(loaded.getContext()).load(url).into(loaded);
            // The load finishes asynchronously, so the test waits for a drawable before reading
            // the bitmap's width.
            TestSupport.waitFor(() -> loaded.getDrawable() != null);
            assertEquals(64, ((BitmapDrawable) loaded.getDrawable()).getBitmap().getWidth());

            ImageView kept = new ImageView(RuntimeEnvironment.getApplication());
            kept.setImageResource(R.drawable.placeholder);
            Drawable before = kept.getDrawable();
            // Loopback port 1 is used as an address where the load is expected to fail; sleeping
            // and then draining pending work gives that failure time to reach the view before the
            // check.
            ImageLoader.with(kept.getContext()).load("http://127.0.0.1:1/none.png").into(kept);
            Thread.sleep(500);
            TestSupport.waitFor(() -> true);
            assertSame(before, kept.getDrawable());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void collectionHelpers() {
        // charOf returns the single char of a one-element array and throws
        // IllegalArgumentException for two elements.
        assertEquals('a', ArrayUtils.charOf(new char[]{'a'}));
        try {
            ArrayUtils.charOf(new char[]{'a', 'b'});
            fail("two elements");
        } catch (IllegalArgumentException expected) {
        }
        assertEquals("b", ArrayUtils.elementAt(new Object[]{"a", "b"}, 1));

        List list = ListUtils.listOf("b", "c", "a");
        // sortedWith returns a sorted copy: the original list keeps its order b, c, a.
        assertEquals(Arrays.asList("a", "b", "c"), ListUtils.sortedWith(list, Comparator.naturalOrder()));
        assertEquals(Arrays.asList("b", "c", "a"), list);
        assertEquals(Collections.singletonList("x"), ListUtils.singletonList("x"));

        // With "k" given twice, mapOf keeps k's first place in iteration order but its last value,
        // 3, so the map iterates k then j.
        Map map = MapUtils.mapOf(new Pair<>("k", 1), new Pair<>("j", 2), new Pair<>("k", 3));
        assertEquals(Arrays.asList("k", "j"), Arrays.asList(map.keySet().toArray()));
        assertEquals(3, map.get("k"));
        assertTrue(MapUtils.emptyMap().isEmpty());
    }

    @Test
    public void directResourceAndIdentityTransformation() {
        try {
            // DirectResource rejects null with NullPointerException; a non-null value comes back
            // as the same instance, with size 1 and its runtime class.
            new DirectResource<String>(null);
            fail("null accepted");
        } catch (NullPointerException expected) {
        }
        Object value = new StringBuilder("x");
        DirectResource<Object> resource = new DirectResource<>(value);
        assertSame(value, resource.get());
        assertEquals(1, resource.getSize());
        assertEquals(StringBuilder.class, resource.getResourceClass());

        // The identity transformation returns the given resource itself, whatever size is asked
        // for, here 10 by 10.
        LoadData<Object> transformed = IdentityTransformation.getInstance()
                .transform(RuntimeEnvironment.getApplication(), resource, 10, 10);
        assertSame(resource, transformed);
    }
}
