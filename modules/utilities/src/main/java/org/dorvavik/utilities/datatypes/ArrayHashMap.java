/*
 * A key-value map that also keeps its keys in an ordered list, so values can be read by key
 * through the HashMap or by position through the ArrayList. Each insert and removal updates both
 * structures together, and every public method except toString synchronizes on the instance. All
 * inserts go through putItem, which puts new keys at the end or at an index and can move existing
 * keys. When autoSort is on, the list is re-sorted after each insert, so positions set by putFirst
 * or index-based put do not survive.
 */
package org.dorvavik.utilities.datatypes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ArrayHashMap<K extends Comparable, V> // NOPMD
{

    /**
     * Holds the values; its key set must match the keys in list, each key appearing there once.
     */
    private final HashMap<K, V> map;
    private final ArrayList<K> list;
    private boolean autoSort;
    private Comparator<K> comparator;

    public ArrayHashMap()
    {
        map = new HashMap<>();
        list = new ArrayList<>();
        reInit();
    }

    /**
     * Keeps the keys sorted by the given comparator after every insert.
     */
    public ArrayHashMap(final Comparator<K> comparator)
    {
        // this() runs reInit, which clears autoSort and comparator, so these assignments must come
        // after it.
        this();
        this.comparator = comparator;
        this.autoSort = true;
    }

    public synchronized boolean autoSort()
    {
        return autoSort;
    }

    public synchronized void setAutoSort(final boolean enable)
    {
        autoSort = enable;
    }

    public synchronized Comparator<K> getComparator()
    {
        return comparator;
    }

    public synchronized void setComparator(final Comparator<K> comparator)
    {
        this.comparator = comparator;
    }

    public synchronized void clear()
    {
        map.clear();
        list.clear();
    }

    public final synchronized void reInit()
    {
        clear();
        autoSort = false;
        comparator = null;
    }

    public synchronized V put(final K key, final V value)
    {
        return putItem(-1, key, value, false);
    }

    public synchronized V putFirst(final K key, final V value)
    {
        return putItem(0, key, value, true);
    }

    public synchronized V putLast(final K key, final V value)
    {
        return putItem(-1, key, value, true);
    }

    public synchronized V put(final int index, final K key, final V value)
    {
        return putItem(index, key, value, true);
    }

    public synchronized V remove(final K key)
    {
        V removedValue = null;
        if (map.containsKey(key))
        {
            removedValue = map.remove(key);
            // The key is an object, so this removes the key by equality, not by position.
            list.remove(key);
        }
        return removedValue;
    }

    public synchronized V removeIndex(final int index)
    {
        // An out-of-range index throws here, before the map is touched, so both structures stay in
        // step.
        K removedKey = list.remove(index);
        V removedValue = map.remove(removedKey);
        return removedValue;

    }

    public synchronized int size()
    {
        return map.size();
    }

    public synchronized boolean isEmpty()
    {
        return map.isEmpty();
    }

    public synchronized int indexOf(final K key)
    {
        return list.indexOf(key);
    }

    public synchronized boolean containsKey(final K key)
    {
        return (map.containsKey(key));
    }

    public synchronized V get(final K key)
    {
        return map.get(key);
    }

    public synchronized V getValueAtIndex(final int index)
    {
        K key = list.get(index);
        return map.get(key);
    }

    public synchronized ArrayList<V> values()
    {
        ArrayList<V> valueList = new ArrayList<>();
        for (K currentKey : list)
        {
            valueList.add(map.get(currentKey));
        }
        return valueList;
    }

    public synchronized Set<Map.Entry<K, V>> entrySet()
    {
        return map.entrySet();
    }

    public synchronized ArrayList<K> getOrderdKeys()
    {
        return new ArrayList<>(list);
    }

    public synchronized ArrayList<V> getOrderdList()
    {
        ArrayList<V> valueList = new ArrayList<>(list.size());
        for (K currentKey : list)
        {
            valueList.add(map.get(currentKey));
        }
        return valueList;
    }

    public synchronized void swap(final int index1, final int index2)
    {
        // Only the empty case is skipped; out-of-range indexes on a non-empty list still throw
        // from Collections.swap.
        if (!list.isEmpty())
        {
            Collections.swap(list, index1, index2);
        }
    }

    public synchronized ArrayList<V> sort()
    {
        if (comparator != null)
        {
            Collections.sort(list, comparator);
        }
        else
        {
            // With no comparator, the keys' natural ordering is used, so all keys must be mutually
            // comparable.
            Collections.sort(list);
        }
        return getOrderdList();
    }

    @Override
    public String toString()
    {
        return map.toString();
    }

    private synchronized V putItem(final int index, final K key, final V value, final boolean forceMoveToIndex)
    {
        V replacedValue;
        if (map.containsKey(key))
        {
            // Plain put passes false, so an existing key keeps its position and only its value
            // changes.
            if (forceMoveToIndex)
            {
                int currentIndexKey = list.indexOf(key);
                int targetIndex = index;
                // For an existing key, -1 means the last slot: with [a,b,c], putLast(a) targets 2,
                // removing a leaves [b,c], and adding at 2 gives [b,c,a].
                if (targetIndex == -1)
                {
                    targetIndex = list.size() - 1;
                }
                list.remove(currentIndexKey);
                list.add(targetIndex, key);
            }
            // HashMap.put returns the old value; for a new key, the call below returns null.
            replacedValue = map.put(key, value);
        }
        else
        {
            if (index == -1)
            {
                list.add(key);
            }
            else
            {
                // An index past the list size throws here, before the map is updated.
                list.add(index, key);
            }
            replacedValue = map.put(key, value);
        }
        if (autoSort)
        {
            // The sorted value list that sort returns is not used here.
            sort();
        }
        return replacedValue;
    }

}
