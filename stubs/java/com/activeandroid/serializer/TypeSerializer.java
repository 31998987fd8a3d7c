package com.activeandroid.serializer;

/**
 * Stands in for ActiveAndroid's TypeSerializer (see com.activeandroid.ActiveAndroid): stores a
 * field of the deserialized type in a column of the serialized type. Register it with
 * ActiveAndroid.initialize.
 */
public abstract class TypeSerializer {
    public abstract Class<?> getDeserializedType();

    public abstract Class<?> getSerializedType();

    public abstract Object serialize(Object data);

    public abstract Object deserialize(Object data);
}
