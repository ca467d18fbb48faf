/*
 * Persists lists and string-keyed maps of protos in shared preferences, each stored under one key
 * as newline-separated Base64 records. PrefsList and PrefsMap read their key lazily through load
 * on first use and keep the decoded collection in memory. After each mutating call they rewrite
 * the whole string through save. Records that are blank or fail to decode are dropped while
 * loading. Reads go through loadLines and writes through saveString, and both call
 * Config.INSTANCE.ensureInitialized before touching preferences.
 */
package com.appbrain.ads;

import android.util.Base64;

import com.appbrain.proto.ProtoMessage;
import com.appbrain.proto.ProtoParser;
import com.appbrain.util.ErrorLogger;
import com.appbrain.util.Prefs;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

/**
 * Store a {@link ProtoMessage} in the preferences using base 64 strings.
 */
public final class PrefsProtoStore {

  /**
   * List whose every method loads from preferences first. Adding methods then enforce a cap of 32
   * items by dropping the oldest, and each mutation is followed by a save.
   */
  public static final class PrefsList implements List<ProtoMessage> {

    /**
     * Stays null until load runs; every public method calls load first, and save relies on it
     * being non-null.
     */
    public List<ProtoMessage> list;

    public final ProtoParser parser;
    public final String prefKey;
    public final int maxSize;

    public PrefsList(String prefKey, ProtoParser parser) {
      this.prefKey = prefKey;
      this.parser = parser;
      maxSize = 32;
    }

    public void load() {
      // Loading happens only once per instance, so values written to the same key later by other
      // code are not reread.
      if (list == null) {
        list = new ArrayList<ProtoMessage>();
        // An empty stored value splits into one blank line, which decodeProto turns into null, so
        // the list starts empty.
        for (String s : loadLines(prefKey)) {
          ProtoMessage item = (ProtoMessage) parseProto(parser, s);
          if (item != null) {
            list.add(item);
          }
        }
        enforceMaxSize("init");
      }
    }

    /**
     * Trims from the front so the newest items survive. With 35 items and a cap of 32, the surplus
     * is 3 and index 0 is removed three times. The context string only tags the logged error.
     */
    public void enforceMaxSize(String context) {
      if (list.size() > maxSize) {
        ErrorLogger.logError("Collection size was " + list.size() + ", > " + maxSize + " @" + context);
        int surplus = list.size() - maxSize;
        for (int i = 0; i < surplus; i++) {
          list.remove(0);
        }
      }
    }

    @Override
    public void add(int index, ProtoMessage element) {
      load();
      list.add(index, element);
      enforceMaxSize("add_index");
      save();
    }

    @Override
    public boolean add(ProtoMessage object) {
      load();
      boolean added = list.add(object);
      enforceMaxSize("add");
      save();
      return added;
    }

    @Override
    public boolean addAll(int index, Collection<? extends ProtoMessage> collection) {
      load();
      // Saving only when addAll changed the list avoids rewriting the preference for an empty
      // collection.
      if (list.addAll(index, collection)) {
        enforceMaxSize("addAll");
        save();
        return true;
      }
      return false;
    }

    @Override
    public boolean addAll(Collection<? extends ProtoMessage> collection) {
      load();
      if (list.addAll(collection)) {
        enforceMaxSize("addAll");
        save();
        return true;
      }
      return false;
    }

    /**
     * Rewrites the entire list on every call, so the cost grows with the number of items, which
     * the cap bounds.
     */
    public void save() {
      StringBuilder value = new StringBuilder();
      for (ProtoMessage p : list) {
        appendSeparator(value);
        value.append(encodeProto(p));
      }
      saveString(prefKey, value.toString());
    }

    @Override
    public void clear() {
      load();
      list.clear();
      save();
    }

    @Override
    public boolean contains(Object object) {
      load();
      return list.contains(object);
    }

    @Override
    public boolean containsAll(Collection<?> collection) {
      load();
      return list.containsAll(collection);
    }

    @Override
    public ProtoMessage get(int location) {
      load();
      return list.get(location);
    }

    @Override
    public int indexOf(Object object) {
      load();
      return list.indexOf(object);
    }

    @Override
    public boolean isEmpty() {
      load();
      return list.isEmpty();
    }

    @Override
    public Iterator<ProtoMessage> iterator() {
      load();
      return list.iterator();
    }

    @Override
    public int lastIndexOf(Object object) {
      load();
      return list.lastIndexOf(object);
    }

    @Override
    public ListIterator<ProtoMessage> listIterator() {
      load();
      return list.listIterator();
    }

    @Override
    public ListIterator<ProtoMessage> listIterator(int location) {
      load();
      return list.listIterator(location);
    }

    @Override
    public ProtoMessage remove(int location) {
      load();
      // Removal cannot exceed the size cap, so only a save follows.
      ProtoMessage result = list.remove(location);
      save();
      return result;
    }

    @Override
    public boolean remove(Object object) {
      load();
      if (list.remove(object)) {
        save();
        return true;
      }
      return false;
    }

    @Override
    public boolean removeAll(Collection<?> collection) {
      load();
      if (list.removeAll(collection)) {
        save();
        return true;
      }
      return false;
    }

    @Override
    public boolean retainAll(Collection<?> collection) {
      load();
      if (list.retainAll(collection)) {
        save();
        return true;
      }
      return false;
    }

    @Override
    public ProtoMessage set(int location, ProtoMessage object) {
      load();
      ProtoMessage result = list.set(location, object);
      save();
      return result;
    }

    @Override
    public int size() {
      load();
      return list.size();
    }

    @Override
    public List<ProtoMessage> subList(int start, int end) {
      load();
      return list.subList(start, end);
    }

    @Override
    public Object[] toArray() {
      load();
      return list.toArray();
    }

    @Override
    public <T> T[] toArray(T[] array) {
      load();
      return list.toArray(array);
    }

  }

  /**
   * Map stored as one "key Base64" record per line; unlike PrefsList, it has no size cap.
   */
  public static final class PrefsMap implements Map<String, ProtoMessage> {

    public Map<String, ProtoMessage> map;
    public final String prefKey;
    public final ProtoParser parser;

    public PrefsMap(String prefKey, ProtoParser parser) {
      this.prefKey = prefKey;
      this.parser = parser;
    }

    public void load() {
      if (map == null) {
        map = new HashMap<String, ProtoMessage>();
        for (String line : loadLines(prefKey)) {
          // Splitting with limit 2 keeps everything after the first space as the encoded value.
          // Lines with no space, such as the single blank line of an empty stored value, are
          // skipped.
          String[] parts = line.split(" ", 2);
          if (parts.length == 2) {
            String key = parts[0];
            ProtoMessage value = (ProtoMessage) parseProto(parser, parts[1]);
            // Entries with an empty key or an undecodable value are dropped.
            if (key.length() > 0 && value != null) {
              map.put(parts[0], value);
            }
          }
        }
      }
    }

    public void save() {
      StringBuilder sb = new StringBuilder();
      // The HashMap's iteration order decides the line order, and load does not depend on that
      // order.
      for (Map.Entry<String, ProtoMessage> e : map.entrySet()) {
        appendSeparator(sb);
        sb.append(e.getKey());
        sb.append(" ");
        sb.append(encodeProto(e.getValue()));
      }
      saveString(prefKey, sb.toString());
    }

    @Override
    public void clear() {
      load();
      map.clear();
      save();
    }

    @Override
    public boolean containsKey(Object key) {
      load();
      return map.containsKey(key);
    }

    @Override
    public boolean containsValue(Object value) {
      load();
      return map.containsValue(value);
    }

    @Override
    public Set<java.util.Map.Entry<String, ProtoMessage>> entrySet() {
      load();
      return map.entrySet();
    }

    @Override
    public ProtoMessage get(Object key) {
      load();
      return map.get(key);
    }

    @Override
    public boolean isEmpty() {
      load();
      return map.isEmpty();
    }

    @Override
    public Set<String> keySet() {
      load();
      return map.keySet();
    }

    @Override
    public ProtoMessage put(String key, ProtoMessage value) {
      load();
      ProtoMessage old = map.put(key, value);
      save();
      return old;
    }

    @Override
    public void putAll(Map<? extends String, ? extends ProtoMessage> map) {
      load();
      this.map.putAll(map);
      save();
    }

    @Override
    public ProtoMessage remove(Object key) {
      load();
      ProtoMessage old = map.remove(key);
      save();
      return old;
    }

    @Override
    public int size() {
      load();
      return map.size();
    }

    @Override
    public Collection<ProtoMessage> values() {
      load();
      return map.values();
    }

  }

  public static Object parseProto(ProtoParser parser, String base64) {
    return decodeProto(parser, base64);
  }

  public static String encodeProto(ProtoMessage proto) {
    // NO_WRAP keeps the output free of line breaks, so the newline separator between records stays
    // unambiguous.
    return Base64.encodeToString(proto.toByteArray(), Base64.NO_WRAP);
  }

  public static void saveString(String key, String value) {
    Config.INSTANCE.ensureInitialized();
    Prefs.apply(Prefs.getInstance().getPrefs().edit().putString(key, value));
  }

  public static void appendSeparator(StringBuilder sb) {
    // A newline is added only between records, so a single record is stored without one.
    if (sb.length() > 0) {
      sb.append("\n");
    }
  }

  public static String[] loadLines(String key) {
    Config.INSTANCE.ensureInitialized();
    // A missing key reads as the empty string.
    String value = Prefs.getInstance().getPrefs().getString(key, "");
    return value.split("\n");
  }

  public static Object decodeProto(ProtoParser parser, String base64) {
    // Blank input returns null without logging, unlike a decode failure.
    if (base64.trim().isEmpty()) {
      return null;
    }
    try {
      return parser.parseFrom(Base64.decode(base64, Base64.NO_WRAP));
    } catch (Exception e) {
      ErrorLogger.logError("Couldn't decode proto in preflist " + e.getMessage());
      return null;
    }
  }
}
