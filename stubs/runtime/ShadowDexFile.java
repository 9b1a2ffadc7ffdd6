/*
 * Stands in for the Android runtime's class list: Sugar ORM finds its tables by listing the app's
 * classes through dalvik.system.DexFile, which Robolectric leaves empty. This lists the classes in
 * the class path folder that holds the app.
 */
package runtime;

import dalvik.system.DexFile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Enumeration;
import java.util.stream.Collectors;
import java.util.stream.Stream;

@Implements(DexFile.class)
public class ShadowDexFile {

    @Implementation
    protected Enumeration<String> entries() throws Exception {
        Path root = Paths.get(ShadowDexFile.class.getResource("ShadowDexFile.class").toURI()).getParent().getParent();
        try (Stream<Path> paths = Files.walk(root)) {
            return Collections.enumeration(paths.map(p -> root.relativize(p).toString())
                    .filter(n -> n.endsWith(".class"))
                    .map(n -> n.substring(0, n.length() - 6).replace(File.separatorChar, '.'))
                    .collect(Collectors.toList()));
        }
    }
}
