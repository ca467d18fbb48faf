package org.zalnovio.mubarometer;

import androidx.core.content.FileProvider;

import java.util.Map;

import org.robolectric.util.ReflectionHelpers;

/**
 * androidx's FileProvider keeps each authority's roots in a static cache, while Robolectric gives
 * every test a data folder of its own: a test that shares a file forgets the last test's roots.
 */
final class FileProviderRoots {
    static void forget() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }
}
