// Stand-in for Fabric Loader: applies the mod's mixins with the real Mixin, calls its entrypoints and starts the server.
package net.fabricmc.loader;

import java.io.*;
import java.net.URL;
import java.util.*;

import com.google.gson.*;

import net.fabricmc.api.DedicatedServerModInitializer;
import net.fabricmc.fabric.api.datagen.v1.*;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.launch.platform.container.*;
import org.spongepowered.asm.mixin.*;
import org.spongepowered.asm.mixin.MixinEnvironment.Phase;
import org.spongepowered.asm.mixin.transformer.*;
import org.spongepowered.asm.service.*;
import org.spongepowered.asm.util.IConsumer;

public class ServerLauncher extends MixinServiceAbstract implements IClassProvider, IClassBytecodeProvider {
	private static final ClassLoader PARENT = ServerLauncher.class.getClassLoader();
	private static IMixinTransformer transformer;
	private IConsumer<Phase> phaseConsumer;

	/** Defines the game's and the mod's classes, through the Mixin transformer; the rest goes to the parent. */
	private static final ClassLoader LOADER = new ClassLoader(PARENT) {
		@Override
		protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
			if (!name.startsWith("net.minecraft.") && !name.startsWith("com.telnoza.")) {
				return super.loadClass(name, resolve);
			}
			synchronized (getClassLoadingLock(name)) {
				Class<?> loaded = findLoadedClass(name);
				if (loaded == null) {
					byte[] bytes = transformer.transformClassBytes(name, name, readClass(name));
					loaded = defineClass(name, bytes, 0, bytes.length);
				}
				return loaded;
			}
		}
	};

	public static void main(String[] args) throws Exception {
		System.setProperty("mixin.service", ServerLauncher.class.getName());
		MixinBootstrap.init();
		MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.SERVER);
		// Reads only the first fabric.mod.json on the class path, whereas Fabric Loader gathers
		// the metadata of every mod.
		JsonObject mod = new JsonParser().parse(new InputStreamReader(PARENT.getResourceAsStream("fabric.mod.json"), "UTF-8")).getAsJsonObject();
		for (JsonElement config : mod.getAsJsonArray("mixins")) {
			Mixins.addConfiguration(config.getAsString());
		}
		ServerLauncher service = (ServerLauncher) MixinService.getService();
		service.phaseConsumer.accept(Phase.DEFAULT);
		transformer = service.getInternal(IMixinTransformerFactory.class).createTransformer();

		boolean datagen = Boolean.getBoolean("fabric-api.datagen");
		// On a dedicated server, Fabric Loader calls each mod's main entrypoints before its server
		// ones. This stub reads only the server list, or the fabric-datagen list when the property
		// is set.
		for (JsonElement entrypoint : mod.getAsJsonObject("entrypoints").getAsJsonArray(datagen ? "fabric-datagen" : "server")) {
			Object instance = LOADER.loadClass(entrypoint.getAsString()).getConstructor().newInstance();
			if (datagen) {
				((DataGeneratorEntrypoint) instance).onInitializeDataGenerator(new FabricDataGenerator());
			} else {
				((DedicatedServerModInitializer) instance).onInitializeServer();
			}
		}
		if (!datagen) {
			// Fabric Loader hands control to the game's own main class; this stub instead runs the
			// server on a new thread, so main returns while ticking goes on.
			new Thread((Runnable) LOADER.loadClass("net.minecraft.server.MinecraftServer").getConstructor().newInstance()).start();
		}
	}

	private static byte[] readClass(String name) throws ClassNotFoundException {
		try (InputStream in = PARENT.getResourceAsStream(name.replace('.', '/') + ".class")) {
			if (in == null) {
				throw new ClassNotFoundException(name);
			}
			return in.readAllBytes();
		} catch (IOException e) {
			throw new ClassNotFoundException(name, e);
		}
	}

	@Override
	public void wire(Phase phase, IConsumer<Phase> phaseConsumer) {
		super.wire(phase, phaseConsumer);
		this.phaseConsumer = phaseConsumer;
	}

	@Override
	public ClassNode getClassNode(String name, boolean runTransformers, int readerFlags) throws ClassNotFoundException {
		ClassNode node = new ClassNode();
		new ClassReader(readClass(name.replace('/', '.'))).accept(node, readerFlags);
		return node;
	}

	public ClassNode getClassNode(String name) throws ClassNotFoundException { return getClassNode(name, true, 0); }
	public ClassNode getClassNode(String name, boolean runTransformers) throws ClassNotFoundException { return getClassNode(name, runTransformers, 0); }
	public Class<?> findClass(String name) throws ClassNotFoundException { return findClass(name, true); }
	public Class<?> findClass(String name, boolean init) throws ClassNotFoundException { return Class.forName(name, init, LOADER); }
	public Class<?> findAgentClass(String name, boolean init) throws ClassNotFoundException { return Class.forName(name, init, PARENT); }
	public InputStream getResourceAsStream(String name) { return PARENT.getResourceAsStream(name); }
	public URL[] getClassPath() { return new URL[0]; }
	public String getName() { return "ServerLauncher"; }
	public boolean isValid() { return true; }
	public IClassProvider getClassProvider() { return this; }
	public IClassBytecodeProvider getBytecodeProvider() { return this; }
	public ITransformerProvider getTransformerProvider() { return null; }
	public IClassTracker getClassTracker() { return null; }
	public IMixinAuditTrail getAuditTrail() { return null; }
	public Collection<String> getPlatformAgents() { return List.of(); }
	public IContainerHandle getPrimaryContainer() { return new ContainerHandleVirtual(getName()); }

	/** Mixin's global properties; Mixin finds this class through META-INF/services. */
	public static class Properties extends HashMap<IPropertyKey, Object> implements IGlobalPropertyService {
		private record Key(String name) implements IPropertyKey {
		}

		public IPropertyKey resolveKey(String name) { return new Key(name); }
		public <T> T getProperty(IPropertyKey key) { return getProperty(key, null); }
		public void setProperty(IPropertyKey key, Object value) { put(key, value); }
		@SuppressWarnings("unchecked")
		public <T> T getProperty(IPropertyKey key, T defaultValue) { return (T) getOrDefault(key, defaultValue); }
		public String getPropertyString(IPropertyKey key, String defaultValue) { return Objects.toString(get(key), defaultValue); }
	}
}
