// Stand-in of Minecraft's NonNullList: a fixed-size list that refuses null elements.
package net.minecraft.core;

import java.util.AbstractList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class NonNullList<E> extends AbstractList<E> {
    private final List<E> list;
    private final E defaultValue;

    protected NonNullList(List<E> list, E defaultValue) {
        this.list = list;
        this.defaultValue = defaultValue;
    }

    @SafeVarargs
    public static <E> NonNullList<E> of(E defaultValue, E... items) {
        // Copies the elements and rejects a null one here; Minecraft's NonNullList.of wraps the
        // given array as it is and checks for null only in set and add.
        Object[] copy = new Object[items.length];
        for (int i = 0; i < items.length; i++) copy[i] = Objects.requireNonNull(items[i]);
        return fixed(copy, defaultValue);
    }

    @SuppressWarnings("unchecked")
    private static <E> NonNullList<E> fixed(Object[] items, E defaultValue) {
        return new NonNullList<>((List<E>) Arrays.asList(items), defaultValue);
    }

    @Override
    public E get(int index) {
        return list.get(index);
    }

    @Override
    public E set(int index, E value) {
        return list.set(index, Objects.requireNonNull(value));
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public void clear() {
        for (int i = 0; i < size(); i++) set(i, defaultValue);
    }
}
