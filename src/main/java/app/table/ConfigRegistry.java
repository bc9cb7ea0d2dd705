package app.table;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * A registry of named configurations.
 */
public final class ConfigRegistry {
   private final ConfigEntry defaultConfig;
   /**
    * A plain HashMap with no synchronization.
    */
   Map configs;
   Set configNames;
   private static final long seed = Fingerprint.register(4393445374115052014L, -966831016858939432L, null).nextValue(246372938367605L);
   /** The registry of the application (the constructor is private). */
   public static final ConfigRegistry INSTANCE = new ConfigRegistry();

   /**
    * Only this class can create a registry.
    */
   private ConfigRegistry() {
      long key = seed ^ 0x378851ae0395L;
      // The default entry holds just the two parts that register requires.
      this.defaultConfig = new ConfigEntry("DEFAULT");
      this.defaultConfig.bendHandler = new DefaultBendHandler();
      this.defaultConfig.pathCalculator = new DefaultPathCalculator();
      this.configs = new HashMap();
      // A live, read-only view of the keys: registrations and removals show through, but callers
      // cannot change it.
      this.configNames = Collections.unmodifiableSet(this.configs.keySet());
   }

   /**
    * Creates a map holding the default bend handler and path calculator,
    * keyed by their types.
    * @return A map of entries which comprise a default configuration.
    */
   public Map createDefaults() {
      long key = seed ^ 0x10f4deefbf99L;
      // A new map on every call, so callers may add entries; passing it to register succeeds
      // because both required types are present.
      Map defs = new HashMap();
      defs.put(BendHandler.class, new DefaultBendHandler());
      defs.put(PathCalculator.class, new DefaultPathCalculator());
      return defs;
   }

   /**
    * Stores the specified config with the given name, where each key of the
    * map is the type of its value.
    * @param name The name that you want to call your configuration entry
    * @param config The config that you want to store.
    * @throws IllegalArgumentException if the config has no path calculator
    * or no bend handler
    */
   public void register(String name, Map config) {
      long key = seed ^ 0x4a9cb3414816L;
      // Each part is looked up by its exact interface class; a value stored under any other key is
      // ignored.
      ConfigEntry entry = new ConfigEntry(name);
      // Missing types stay null; a value of the wrong type for its key throws ClassCastException.
      entry.painter = (EdgePainter)config.get(EdgePainter.class);
      entry.arrowPainter = (ArrowPainter)config.get(ArrowPainter.class);
      entry.containsTest = (ContainsTest)config.get(ContainsTest.class);
      entry.intersectionTest = (IntersectionTest)config.get(IntersectionTest.class);
      entry.boundsUnion = (BoundsUnion)config.get(BoundsUnion.class);
      entry.pathCalculator = (PathCalculator)config.get(PathCalculator.class);
      entry.portHandler = (PortHandler)config.get(PortHandler.class);
      entry.labelHandler = (LabelHandler)config.get(LabelHandler.class);
      entry.selectionHandler = (SelectionHandler)config.get(SelectionHandler.class);
      entry.userDataHandler = (UserDataHandler)config.get(UserDataHandler.class);
      entry.bendHandler = (BendHandler)config.get(BendHandler.class);
      entry.bendPainter = (BendPainter)config.get(BendPainter.class);
      entry.hotSpotPainter = (HotSpotPainter)config.get(HotSpotPainter.class);
      entry.initHandler = (InitHandler)config.get(InitHandler.class);
      entry.copyHandler = (CopyHandler)config.get(CopyHandler.class);
      entry.disposeHandler = (DisposeHandler)config.get(DisposeHandler.class);
      // Both checks run before storing, so a failed registration leaves the registry unchanged.
      if(entry.pathCalculator == null) {
         throw new IllegalArgumentException("Need PathCalculator instance!");
      }
      if(entry.bendHandler == null) {
         throw new IllegalArgumentException("Need BendHandler instance!");
      }
      // An existing name is replaced; targets already using the old entry keep it until
      // applyConfig is called again.
      this.configs.put(name, entry);
   }

   /**
    * Looks up a config element in the specified config.
    * @param configName The name of the config that you are interested in
    * @param type The type of the thing you are trying to retrieve from the
    * config.
    * @return The element, or null if the config or the type is not known
    */
   public Object lookup(String configName, Class type) {
      long key = seed ^ 0x463c4d92c597L;
      ConfigEntry entry = (ConfigEntry)this.configs.get(configName);
      if(entry == null) {
         return null;
      }
      // Types are compared by identity, so subclasses and unknown classes return null.
      if(type == EdgePainter.class) {
         return entry.painter;
      }
      if(type == ArrowPainter.class) {
         return entry.arrowPainter;
      }
      if(type == ContainsTest.class) {
         return entry.containsTest;
      }
      if(type == IntersectionTest.class) {
         return entry.intersectionTest;
      }
      if(type == BoundsUnion.class) {
         return entry.boundsUnion;
      }
      if(type == PathCalculator.class) {
         return entry.pathCalculator;
      }
      if(type == PortHandler.class) {
         return entry.portHandler;
      }
      if(type == LabelHandler.class) {
         return entry.labelHandler;
      }
      if(type == SelectionHandler.class) {
         return entry.selectionHandler;
      }
      if(type == UserDataHandler.class) {
         return entry.userDataHandler;
      }
      if(type == BendHandler.class) {
         return entry.bendHandler;
      }
      if(type == BendPainter.class) {
         return entry.bendPainter;
      }
      if(type == HotSpotPainter.class) {
         return entry.hotSpotPainter;
      }
      if(type == InitHandler.class) {
         return entry.initHandler;
      }
      if(type == CopyHandler.class) {
         return entry.copyHandler;
      }
      if(type == DisposeHandler.class) {
         return entry.disposeHandler;
      }
      return null;
   }

   /**
    * The default entry is not stored in the map, so getNames does not list it and lookup cannot
    * find it by name.
    */
   ConfigEntry getDefaultConfig() {
      return this.defaultConfig;
   }

   /**
    * Configures the target using the specified config.  If the target
    * already uses that config, nothing happens.
    * @param configName The name of the config that you want to be using
    * @throws IllegalArgumentException if no config has the given name
    */
   public void applyConfig(EdgeView target, String configName) {
      ConfigEntry entry = (ConfigEntry)this.configs.get(configName);
      if(entry != null) {
         // Compared by identity: reapplying the same entry skips initialization and update, but a
         // re-registered name counts as new.
         if(EdgeView.getConfig(target) == entry) {
            return;
         }

         EdgeView.setConfig(target, entry);
         // The init handler is optional and runs after the entry is set, before the target
         // updates.
         if(EdgeView.getConfig(target).initHandler != null) {
            EdgeView.getConfig(target).initHandler.initialize(target);
         }
         target.update();
         if(!Flags.enabled) {
            return;
         }
      }

      throw new IllegalArgumentException();
   }

   public Set getNames() {
      return this.configNames;
   }

   public void remove(String configName) {
      // Targets already using the removed entry keep it; later lookups and applyConfig by this
      // name fail.
      this.configs.remove(configName);
   }
}
