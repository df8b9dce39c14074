// Stand-in for Minecraft's RegistryWrapper (class_7225): read access to one registry's entries by key.
package net.minecraft;

public interface class_7225<T> {
    class_6880<T> method_46747(class_5321<T> key);

    // Stand-in for RegistryWrapper.WrapperLookup: finds a registry's wrapper by the registry's key.
    interface class_7874 {
        <T> class_7225<T> method_46762(class_5321<? extends class_2378<T>> registryKey);
    }
}
