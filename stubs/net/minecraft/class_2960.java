// Stand-in for Minecraft 1.20.1's Identifier (class_2960): a namespace and a path.
package net.minecraft;

/**
 * No character check here; Minecraft throws InvalidIdentifierException for an invalid namespace or
 * path.
 */
public class class_2960 {
    private final String namespace;
    private final String path;

    public class_2960(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2960 id && id.namespace.equals(namespace) && id.path.equals(path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
