package com.ads.mediation;

/**
 * Maps int keys to object values. Removed entries are marked and
 * compacted lazily.
 */
public class SparseObjectArray<E> implements Cloneable
{
    /**
     * Marks a removed slot. The key stays in place so binary search over keys still works;
     * compact() squeezes these slots out later.
     */
    private static final Object DELETED = new Object();
    /**
     * True while some slot in 0..size-1 holds DELETED. Every index-based read compacts first.
     */
    private boolean garbageFlag = false;

    private int[] keys;
    private Object[] values;
    private int size;

    /**
     * Same as copy().
     */
    @Override
    public Object clone() throws CloneNotSupportedException
    {
        return copy();
    }

    /**
     * Creates a new SparseArray containing no mappings that will not
     * require any additional memory allocation to store the specified
     * number of mappings.  If you supply an initial capacity of 0, the
     * sparse array will be initialized with a light-weight representation
     * not requiring any additional array allocations.
     */
    public SparseObjectArray(int initialCapacity)
    {
        if (initialCapacity == 0)
        {
            keys = ArrayHelpers.EMPTY_INTS;
            values = ArrayHelpers.EMPTY_OBJECTS;
        }
        else
        {
            // The capacity goes through ArrayHelpers.idealIntArraySize, so the arrays can be
            // larger than requested.
            initialCapacity = ArrayHelpers.idealIntArraySize(initialCapacity);
            keys = new int[initialCapacity];
            values = new Object[initialCapacity];
        }
    }

    /**
     * Creates a new SparseArray containing no mappings.
     */
    public SparseObjectArray()
    {
        this(10);
    }

    /**
     * Create a copy of this array.
     *
     * @return a copy of this array
     */
    public SparseObjectArray<E> copy()
    {
        try
        {
            // Array clones are shallow. The copy gets its own key and value arrays but shares the
            // stored objects with this array.
            final SparseObjectArray<E> clone = (SparseObjectArray<E>) super.clone();
            clone.keys = keys.clone();
            clone.values = values.clone();
            return clone;
        }
        catch (CloneNotSupportedException e)
        {
            // Can't happen.
            throw new AssertionError(e);
        }
    }

    /**
     * Gets the Object mapped from the specified key, or <code>null</code>
     * if no such mapping has been made.
     */
    @SuppressWarnings("unchecked")
    public E get(int key)
    {
        return get(key, null);
    }

    /**
     * Gets the Object mapped from the specified key, or the specified Object
     * if no such mapping has been made.
     */
    @SuppressWarnings("unchecked")
    public E get(int key, E valueIfKeyNotFound)
    {
        // Keys in 0..size-1 stay sorted ascending, and a negative result means the key is absent.
        // A DELETED slot also counts as absent.
        final int i = ArrayHelpers.binarySearch(keys, size, key);

        if (i < 0 || values[i] == DELETED)
        {
            return valueIfKeyNotFound;
        }
        else
        {
            return (E) values[i];
        }
    }

    /**
     * Removes the mapping from the specified key, if there was any.
     */
    public void remove(int key)
    {
        final int i = ArrayHelpers.binarySearch(keys, size, key);
        if (i >= 0)
        {
            if (values[i] != DELETED)
            {
                // Only marks the slot, and size stays the same until compact() runs. Removing a
                // missing or already removed key does nothing.
                values[i] = DELETED;
                garbageFlag = true;
            }
        }
    }

    /**
     * Moves live entries left in order, so keys stay sorted. For example, keys 1,3,5 with 3
     * removed become 1,5, and size drops from 3 to 2.
     */
    private void compact()
    {
        final int n = size;
        final int[] keys = this.keys;
        final Object[] values = this.values;

        int o = 0;
        for (int i = 0; i < n; i++)
        {
            final Object val = values[i];

            if (val != DELETED)
            {
                if (i != o)
                {
                    keys[o] = keys[i];
                    values[o] = val;
                    // Clears the vacated slot so it holds no reference to the moved value.
                    values[i] = null;
                }
                o++;
            }
        }

        garbageFlag = false;
        size = o;
    }

    /**
     * Adds a mapping from the specified key to the specified value,
     * replacing the previous mapping from the specified key if there
     * was one.
     */
    public void put(int key, E value)
    {
        int i = ArrayHelpers.binarySearch(keys, size, key);

        if (i >= 0)
        {
            values[i] = value;
        }
        else
        {
            // A miss returns the bitwise complement of the insertion point, and ~ recovers it:
            // ~(-3) is 2.
            i = ~i;

            // A removed slot at the insertion point is reused. The new key still falls between its
            // neighbours, so order holds without shifting.
            if (i < size && values[i] == DELETED)
            {
                keys[i] = key;
                values[i] = value;
                return;
            }

            // Compacting only when full lets removals free room before the arrays grow.
            if (garbageFlag && size >= keys.length)
            {
                compact();

                // Search again because indices may have changed.
                i = ~ArrayHelpers.binarySearch(keys, size, key);
            }

            if (size >= keys.length)
            {
                // Growing keeps all old entries at their indices, including DELETED ones.
                int n = ArrayHelpers.idealIntArraySize(size + 1);

                int[] nkeys = new int[n];
                Object[] nvalues = new Object[n];

                System.arraycopy(keys, 0, nkeys, 0, keys.length);
                System.arraycopy(values, 0, nvalues, 0, values.length);

                keys = nkeys;
                values = nvalues;
            }

            // Shifts the tail right by one slot to open index i and keep keys sorted.
            if (size - i != 0)
            {
                System.arraycopy(keys, i, keys, i + 1, size - i);
                System.arraycopy(values, i, values, i + 1, size - i);
            }

            keys[i] = key;
            values[i] = value;
            size++;
        }
    }

    /**
     * Returns the number of key-value mappings that this SparseArray
     * currently stores.
     */
    public int size()
    {
        // Compacting here keeps size, keyAt and valueAt consistent, so 0..size()-1 covers live
        // entries only.
        if (garbageFlag)
        {
            compact();
        }

        return size;
    }

    /**
     * Given an index in the range <code>0...size()-1</code>, returns
     * the key from the <code>index</code>th key-value mapping that this
     * SparseArray stores.
     */
    public int keyAt(int index)
    {
        if (garbageFlag)
        {
            compact();
        }

        return keys[index];
    }

    /**
     * Given an index in the range <code>0...size()-1</code>, returns
     * the value from the <code>index</code>th key-value mapping that this
     * SparseArray stores.
     */
    @SuppressWarnings("unchecked")
    public E valueAt(int index)
    {
        if (garbageFlag)
        {
            compact();
        }

        return (E) values[index];
    }

    /**
     * Returns the index for which {@link #keyAt} would return the
     * specified key, or a negative number if the specified
     * key is not mapped.
     */
    public int indexOfKey(int key)
    {
        if (garbageFlag)
        {
            compact();
        }

        return ArrayHelpers.binarySearch(keys, size, key);
    }

    /**
     * Returns an index for which {@link #valueAt} would return the
     * specified key, or a negative number if no keys map to the
     * specified value.
     * Beware that this is a linear search, unlike lookups by key,
     * and that multiple keys can map to the same value and this will
     * find only one of them.
     */
    public int indexOfValue(E value)
    {
        if (garbageFlag)
        {
            compact();
        }

        for (int i = 0; i < size; i++)
        {
            // Matches by identity, not by equals().
            if (values[i] == value)
            {
                return i;
            }
        }

        return -1;
    }

    /**
     * Removes all key-value mappings from this SparseObjectArray.
     */
    public void clear()
    {
        final int n = size;
        final Object[] values = this.values;

        for (int i = 0; i < n; i++)
        {
            // Drops references so removed values can be collected. The arrays keep their capacity.
            values[i] = null;
        }

        size = 0;
        garbageFlag = false;
    }

    /**
     * Puts a key/value pair into the array, optimizing for the case where
     * the key is greater than all existing keys in the array.
     */
    public void append(int key, E value)
    {
        // A key not above the current last key needs a sorted insert, so it falls back to put().
        if (size != 0 && key <= keys[size - 1])
        {
            put(key, value);
            return;
        }

        if (garbageFlag && size >= keys.length)
        {
            compact();
        }

        if (size >= keys.length)
        {
            int n = ArrayHelpers.idealIntArraySize(size + 1);

            int[] nkeys = new int[n];
            Object[] nvalues = new Object[n];

            System.arraycopy(keys, 0, nkeys, 0, keys.length);
            System.arraycopy(values, 0, nvalues, 0, values.length);

            keys = nkeys;
            values = nvalues;
        }

        keys[size] = key;
        values[size] = value;
        size++;
    }

    /**
     * {@inheritDoc}
     *
     * <p>This implementation composes a string by iterating over its mappings. If
     * this map contains itself as a value, the string "(this Map)"
     * will appear in its place.
     */
    @Override
    public String toString()
    {
        // size() compacts first, so the loop below sees no DELETED slots.
        if (size() <= 0)
        {
            return "{}";
        }

        StringBuilder buffer = new StringBuilder(size * 28);
        buffer.append('{');

        for (int i = 0; i < size; i++)
        {
            if (i > 0)
            {
                buffer.append(", ");
            }

            int key = keyAt(i);
            buffer.append(key);
            buffer.append('=');
            Object value = valueAt(i);

            if (value != this)
            {
                buffer.append(value);
            }
            else
            {
                buffer.append("(this Map)");
            }
        }

        buffer.append('}');
        return buffer.toString();
    }

}
