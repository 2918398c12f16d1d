/*
 * Robolectric puts this shadow in place of DexFile when it is registered. The constructor ignores
 * the file name, and entries lists every .class file under the classpath root that holds the app's
 * R class, as dotted names.
 */
package ru.cynetro.ltcompany;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import dalvik.system.DexFile;

/**
 * The device's DexFile for Sugar ORM: on the JVM there is no dex, so its entries are the app's compiled classes.
 * Sugar 1.3 lists them at the first start to create its tables.
 */
@Implements(DexFile.class)
public class ShadowDexFile {

    @Implementation
    protected void __constructor__(String fileName) {
    }

    @Implementation
    protected Enumeration<String> entries() throws URISyntaxException {
        // R.class sits in ru/cynetro/ltcompany, so four parent steps reach the classes root.
        File root = new File(ShadowDexFile.class.getResource("/ru/cynetro/ltcompany/R.class").toURI())
                .getParentFile().getParentFile().getParentFile().getParentFile();
        List<String> names = new ArrayList<>();
        collect(root, "", names);
        return Collections.enumeration(names);
    }

    private static void collect(File dir, String prefix, List<String> names) {
        File[] files = dir.listFiles();
        // listFiles gives null for an unreadable or missing folder, which is then skipped.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collect(file, prefix + file.getName() + ".", names);
            } else if (file.getName().endsWith(".class")) {
                // 6 is the length of .class: ru/cynetro/ltcompany/R.class becomes
                // ru.cynetro.ltcompany.R, and a nested class keeps its $ name.
                names.add(prefix + file.getName().substring(0, file.getName().length() - 6));
            }
        }
    }
}
