// Stand-in for Fabric Loader's Knot launcher: applies the mod's mixins (cydato.mixins.json) with sponge-mixin, on the
// client side, and runs the game in a child-first class loader that passes every game, stand-in and mod class through
// the mixin transformer. Libraries (Mixin, ASM, Gson, JOML, SLF4J, the JDK) and this launcher come from the parent.
package net.fabricmc.loader.standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.IClassBytecodeProvider;
import org.spongepowered.asm.service.IClassProvider;
import org.spongepowered.asm.service.IClassTracker;
import org.spongepowered.asm.service.IGlobalPropertyService;
import org.spongepowered.asm.service.IMixinAuditTrail;
import org.spongepowered.asm.service.IMixinInternal;
import org.spongepowered.asm.service.IPropertyKey;
import org.spongepowered.asm.service.ITransformerProvider;
import org.spongepowered.asm.service.MixinServiceAbstract;

/**
 * Mixin is started lazily, and only once, by the first loader() call, which also creates the
 * transforming class loader that launch then uses. The transformer field is filled when Mixin
 * offers its transformer factory to Service. TransformingLoader reads a game class's bytes from
 * the parent's resources through classBytes and passes them through that transformer before
 * defining the class. Service gives Mixin class nodes built from the same untransformed bytes and
 * resolves classes through loader(). Properties keeps Mixin's global properties in a map keyed by
 * name.
 */
public final class MixinLauncher {
    /** Packages of the game: Minecraft, Fabric, Brigadier and Filament stand-ins, and the mod. */
    private static final List<String> GAME_PACKAGES =
        List.of("net.minecraft.", "net.fabricmc.", "com.mojang.brigadier.", "de.tomalbrc.", "com.cydato.");
    private static IMixinTransformer transformer;
    private static ClassLoader loader;

    private MixinLauncher() {
    }

    /** Loads the main class in the transforming class loader and calls its main(String[]). */
    public static void launch(String mainClass, String[] args) throws ReflectiveOperationException {
        Class<?> main = Class.forName(mainClass, true, loader());
        main.getMethod("main", String[].class).invoke(null, (Object) args);
    }

    /** The one transforming class loader of this JVM; the first call starts Mixin with the mod's configuration. */
    public static synchronized ClassLoader loader() {
        if (loader == null) {
            MixinBootstrap.init();
            MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
            Mixins.addConfiguration("cydato.mixins.json");
            loader = new TransformingLoader(MixinLauncher.class.getClassLoader());
            try {
                Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
                gotoPhase.setAccessible(true);
                gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
                gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
            } catch (ReflectiveOperationException exception) {
                throw new IllegalStateException("Could not start Mixin", exception);
            }
        }
        return loader;
    }

    private static byte[] classBytes(String name) throws ClassNotFoundException {
        try (InputStream in = MixinLauncher.class.getClassLoader().getResourceAsStream(name.replace('.', '/') + ".class")) {
            if (in == null) {
                throw new ClassNotFoundException(name);
            }
            return in.readAllBytes();
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    /** Child-first for the game's packages, each class passed through the mixin transformer; the rest from the parent. */
    private static final class TransformingLoader extends ClassLoader {
        static {
            registerAsParallelCapable();
        }

        TransformingLoader(ClassLoader parent) {
            super("standin-knot", parent);
        }

        @Override
        protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
            if (!name.startsWith(MixinLauncher.class.getName()) && GAME_PACKAGES.stream().anyMatch(name::startsWith)) {
                synchronized (getClassLoadingLock(name)) {
                    Class<?> loaded = findLoadedClass(name);
                    if (loaded == null) {
                        byte[] bytes = transformer.transformClassBytes(name, name, classBytes(name));
                        loaded = defineClass(name, bytes, 0, bytes.length);
                    }
                    if (resolve) {
                        resolveClass(loaded);
                    }
                    return loaded;
                }
            }
            return super.loadClass(name, resolve);
        }
    }

    /** The Mixin service of this launcher (named in META-INF/services): class nodes read from the class path. */
    public static final class Service extends MixinServiceAbstract implements IClassProvider, IClassBytecodeProvider {
        @Override
        public void offer(IMixinInternal internal) {
            if (internal instanceof IMixinTransformerFactory factory) {
                transformer = factory.createTransformer();
            }
            super.offer(internal);
        }

        @Override
        public String getName() {
            return "CydaTo stand-in launcher";
        }

        @Override
        public boolean isValid() {
            return true;
        }

        @Override
        public IClassProvider getClassProvider() {
            return this;
        }

        @Override
        public IClassBytecodeProvider getBytecodeProvider() {
            return this;
        }

        @Override
        public ITransformerProvider getTransformerProvider() {
            return null;
        }

        @Override
        public IClassTracker getClassTracker() {
            return null;
        }

        @Override
        public IMixinAuditTrail getAuditTrail() {
            return null;
        }

        @Override
        public Collection<String> getPlatformAgents() {
            return List.of();
        }

        @Override
        public IContainerHandle getPrimaryContainer() {
            return new ContainerHandleVirtual(getName());
        }

        @Override
        public InputStream getResourceAsStream(String name) {
            return MixinLauncher.class.getClassLoader().getResourceAsStream(name);
        }

        @Override
        public URL[] getClassPath() {
            return new URL[0];
        }

        @Override
        public Class<?> findClass(String name) throws ClassNotFoundException {
            return findClass(name, true);
        }

        @Override
        public Class<?> findClass(String name, boolean initialize) throws ClassNotFoundException {
            return Class.forName(name, initialize, loader());
        }

        @Override
        public Class<?> findAgentClass(String name, boolean initialize) throws ClassNotFoundException {
            return Class.forName(name, initialize, MixinLauncher.class.getClassLoader());
        }

        @Override
        public ClassNode getClassNode(String name) throws ClassNotFoundException {
            return getClassNode(name, true);
        }

        @Override
        public ClassNode getClassNode(String name, boolean runTransformers) throws ClassNotFoundException {
            return getClassNode(name, runTransformers, ClassReader.EXPAND_FRAMES);
        }

        @Override
        public ClassNode getClassNode(String name, boolean runTransformers, int readerFlags) throws ClassNotFoundException {
            ClassNode node = new ClassNode();
            new ClassReader(classBytes(name.replace('/', '.'))).accept(node, readerFlags);
            return node;
        }
    }

    /** Mixin's global properties, kept in a map (named in META-INF/services). */
    public static final class Properties implements IGlobalPropertyService {
        private final Map<String, Object> values = new HashMap<>();

        private record Key(String name) implements IPropertyKey {
        }

        @Override
        public IPropertyKey resolveKey(String name) {
            return new Key(name);
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> T getProperty(IPropertyKey key) {
            return (T) values.get(((Key) key).name());
        }

        @Override
        public void setProperty(IPropertyKey key, Object value) {
            values.put(((Key) key).name(), value);
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> T getProperty(IPropertyKey key, T defaultValue) {
            return (T) values.getOrDefault(((Key) key).name(), defaultValue);
        }

        @Override
        public String getPropertyString(IPropertyKey key, String defaultValue) {
            Object value = values.get(((Key) key).name());
            return value != null ? value.toString() : defaultValue;
        }
    }
}
