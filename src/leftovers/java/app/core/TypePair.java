/*
 * Key pairing an object class with its serialization class. equals and hashCode both use the two
 * classes, so equal pairs hash alike and work as map keys.
 */
package app.core;

import java.util.Objects;

public final class TypePair {
    public final Class objectType;
    public final Class serializationType;

    public TypePair(Class objectType, Class serializationType) {
        this.objectType = objectType;
        this.serializationType = serializationType;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof TypePair)) {
            return false;
        }
        TypePair typePair = (TypePair) obj;
        // The argument's two fields are dereferenced, so both must be non-null.
        return typePair.objectType.equals(this.objectType) && typePair.serializationType.equals(this.serializationType);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(this.objectType, this.serializationType);
    }

    @Override
    public final String toString() {
        // Builds a readable label from the two simple class names.
        return ProtoUtil.concat(this.objectType.getSimpleName(), " with serialization type: ", this.serializationType.getSimpleName());
    }
}
