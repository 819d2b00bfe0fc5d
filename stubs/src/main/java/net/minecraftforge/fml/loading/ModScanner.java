// Stand-in host: finds @Mod and @Mod.EventBusSubscriber classes by reading class files, as Forge's scanner does.
package net.minecraftforge.fml.loading;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

final class ModScanner {
    private static final String MOD = "Lnet/minecraftforge/fml/common/Mod;";
    private static final String SUBSCRIBER = "Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;";

    /** A subscriber class with its annotation values (bus "FORGE" or "MOD", dists as names). */
    record Subscriber(String className, String modid, String bus, List<String> dists) {}

    /** mod id to @Mod class name */
    final Map<String, String> mods = new HashMap<>();
    final List<Subscriber> subscribers = new ArrayList<>();

    /** The subscriber's mod: its modid, else the mod whose @Mod class package holds it. */
    String modOf(Subscriber sub) {
        if (!sub.modid().isEmpty()) return sub.modid();
        // Without a modid, the owner is the @Mod class with the longest package prefix; Forge
        // instead credits the subscriber to the mod whose file holds it.
        String best = "";
        int length = -1;
        for (Map.Entry<String, String> mod : mods.entrySet()) {
            String pkg = mod.getValue().substring(0, mod.getValue().lastIndexOf('.') + 1);
            if (sub.className().startsWith(pkg) && pkg.length() > length) {
                best = mod.getKey();
                length = pkg.length();
            }
        }
        return best;
    }

    /** Scans every class folder on the class path. */
    static ModScanner scan() {
        ModScanner scanner = new ModScanner();
        try {
            Set<Path> roots = new LinkedHashSet<>();
            for (URL url : Collections.list(ClassLoader.getSystemClassLoader().getResources("")))
                if (url.getProtocol().equals("file")) roots.add(Path.of(url.toURI()));
            for (Path root : roots)
                try (Stream<Path> files = Files.walk(root)) {
                    for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator)
                        try (InputStream in = Files.newInputStream(file)) {
                            scanner.read(new ClassReader(in));
                        }
                }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return scanner;
    }

    private void read(ClassReader reader) {
        String className = reader.getClassName().replace('/', '.');
        reader.accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                if (descriptor.equals(MOD)) return new AnnotationVisitor(Opcodes.ASM9) {
                    @Override
                    public void visit(String name, Object value) {
                        mods.put((String) value, className);
                    }
                };
                if (!descriptor.equals(SUBSCRIBER)) return null;
                Map<String, String> values = new HashMap<>(Map.of("modid", "", "bus", "FORGE"));
                List<String> dists = new ArrayList<>();
                return new AnnotationVisitor(Opcodes.ASM9) {
                    @Override
                    public void visit(String name, Object value) {
                        values.put(name, (String) value);
                    }

                    @Override
                    public void visitEnum(String name, String descriptor, String value) {
                        values.put(name, value);
                    }

                    @Override
                    public AnnotationVisitor visitArray(String name) {
                        return new AnnotationVisitor(Opcodes.ASM9) {
                            @Override
                            public void visitEnum(String n, String descriptor, String value) {
                                dists.add(value);
                            }
                        };
                    }

                    @Override
                    public void visitEnd() {
                        subscribers.add(new Subscriber(className, values.get("modid"), values.get("bus"),
                                dists.isEmpty() ? List.of("CLIENT", "DEDICATED_SERVER") : dists));
                    }
                };
            }
        }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
    }
}
