/*
 * Holds one report record made of an app-info message, two repeated string lists and five optional
 * scalars, and moves it to and from a stream of numbered fields. Each singular field's presence is
 * one bit in bitField, and the writer a(g), the size method d(), merging and parsing all test that
 * bit before touching the field. The static setters change a message directly and set its bit,
 * while Builder routes every change through e() and then the same static setter. The method-id
 * dispatcher a(int, Object, Object) creates instances and builders, merges, parses, and lazily
 * creates the shared parser.
 */
package com.appbrain.comeback;

import com.appbrain.f.l;
import com.appbrain.f.n;
import com.appbrain.f.o;
import com.appbrain.f.u;

import java.io.IOException;

public final class Report extends l implements ReportOrBuilder {
  /**
   * Shared instance returned by getDefaultInstance and by dispatcher cases 2, 6 and 7, and the
   * starting point handed to every Builder; the static block below calls n() on it.
   */
  public static final Report defaultInstance = new Report();

  public static Report getDefaultInstance() {
    return defaultInstance;
  }

  /**
   * Presence bits: 0x1 appInfo_, 0x2 source_, 0x4 timestamp_, 0x8 count_, 0x10 verified_; the two
   * lists have no bit, so only their size decides what is written.
   */
  public int bitField;
  public AppInfo appInfo_;
  public AppInfo getAppInfo() {
    // Falls back to AppInfo's default instance while appInfo_ is null, so callers never get null
    // from here.
    return appInfo_ == null ? AppInfo.getDefaultInstance() : appInfo_;
  }

  /**
   * Repeated field 2; every entry is written as its own field-2 item, in list order.
   */
  public n.e names_;

  public n.e tags_;

  /**
   * Gets a non-null value from the constructor; hasSource, not the content, decides whether it is
   * written.
   */
  public java.lang.String source_;
  public boolean hasSource() {
    return ((bitField & 0x00000002) == 0x00000002);
  }

  public long timestamp_;
  public boolean hasTimestamp() {
    return ((bitField & 0x00000004) == 0x00000004);
  }

  public int count_;
  public boolean hasCount() {
    return ((bitField & 0x00000008) == 0x00000008);
  }
  public int getCount() {
    return count_;
  }

  /**
   * Changed only by setVerified, which always stores true, or by parsing field 7.
   */
  public boolean verified_;
  public boolean hasVerified() {
    return ((bitField & 0x00000010) == 0x00000010);
  }

  /**
   * No presence bit is set here, so a new Report has no singular field marked present and writes
   * only list entries and b_3.
   */
  public Report() {
    names_ = l.s();
    tags_ = l.s();
    source_ = "";
  }

  /**
   * Hands each present field to output in ascending field-number order 1 to 7, one item per list
   * entry, and passes output to b_3 last.
   */
  @Override
  public final void a(com.appbrain.f.g output)
  throws IOException {
    if (((bitField & 0x00000001) == 0x00000001)) {
      output.a(1, getAppInfo());
    }
    for (int i = 0; i < names_.size(); i++) {
      output.a(2, (java.lang.String) names_.get(i));
    }
    for (int i = 0; i < tags_.size(); i++) {
      output.a(3, (java.lang.String) tags_.get(i));
    }
    if (((bitField & 0x00000002) == 0x00000002)) {
      output.a(4, source_);
    }
    if (((bitField & 0x00000004) == 0x00000004)) {
      output.a(5, timestamp_);
    }
    if (((bitField & 0x00000008) == 0x00000008)) {
      output.b(6, count_);
    }
    if (((bitField & 0x00000010) == 0x00000010)) {
      output.a(7, verified_);
    }
    b_3.a(output);
  }

  /**
   * Sums the sizes of exactly what the writer emits and caches the total in c_2; a c_2 other than
   * -1 is returned unchanged, so later field changes are not counted until c_2 is set back to -1.
   */
  @Override
  public final int d() {
    int size = c_2;
    if (size != -1) return size;

    size = 0;
    if (((bitField & 0x00000001) == 0x00000001)) {
      size += com.appbrain.f.g.b(1, getAppInfo());
    }
    {
      int dataSize = 0;
      for (int i = 0; i < names_.size(); i++) {
        dataSize += com.appbrain.f.g
            .b((java.lang.String) names_.get(i));
      }
      size += dataSize;
      // One byte per entry for the field key: the keys for fields 2 and 3 are 18 and 26, both
      // below 128, so each fits in one byte; three names therefore add 3 here on top of their
      // string sizes.
      size += 1 * names_.size();
    }
    {
      int dataSize = 0;
      for (int i = 0; i < tags_.size(); i++) {
        dataSize += com.appbrain.f.g
            .b((java.lang.String) tags_.get(i));
      }
      size += dataSize;
      size += 1 * tags_.size();
    }
    if (((bitField & 0x00000002) == 0x00000002)) {
      size += com.appbrain.f.g.b(4, source_);
    }
    if (((bitField & 0x00000004) == 0x00000004)) {
      size += com.appbrain.f.g.c(5, timestamp_);
    }
    if (((bitField & 0x00000008) == 0x00000008)) {
      size += com.appbrain.f.g.d(6, count_);
    }
    if (((bitField & 0x00000010) == 0x00000010)) {
      // Only the field number is passed because a boolean's size does not depend on its value.
      size += com.appbrain.f.g.h(7);
    }
    // Includes b_3, which the writer also emits after the known fields.
    size += b_3.d();
    c_2 = size;
    return size;
  }


  // Dispatches on the method id through the shared switch map.
  @Override
  public final Object a(
      int method,
      Object arg1, Object arg2) {
    // Method ids are 1-based, so id 1 reads methodCases[0]; an id of 0 or one past the array
    // length throws ArrayIndexOutOfBoundsException before any case runs.
    switch (SwitchMaps.methodCases[method - 1]) {
      case 1: {
        return new Report();
      }
      case 2: {
        return defaultInstance;
      }
      case 3: {
        // Only the two list fields are acted on here; Settings, which has no lists, returns null
        // at once for this case.
        names_.b();
        tags_.b();
        return null;
      }
      case 4: {
        // The byte argument only selects the Builder(byte) constructor, which delegates to
        // Builder().
        return new Builder((byte) 0);
      }
      case 5: {
          l.j visitor = (l.j) arg1;
          Report other = (Report) arg2;
          // Each field is combined from this and other by visitor; scalar fields also pass both
          // presence flags, while appInfo_ and the lists pass only their values.
          appInfo_ = (AppInfo) visitor.a(appInfo_, other.appInfo_);
          names_ = visitor.a(names_, other.names_);
          tags_ = visitor.a(tags_, other.tags_);
          source_ = visitor.a(hasSource(), source_,
              other.hasSource(), other.source_);
          timestamp_ = visitor.a(hasTimestamp(), timestamp_,
              other.hasTimestamp(), other.timestamp_);
          count_ = visitor.a(hasCount(), count_,
              other.hasCount(), other.count_);
          verified_ = visitor.a(hasVerified(), verified_,
              other.hasVerified(), other.verified_);
          // Presence bits of other are ORed in only for the l.h.a visitor; with any other visitor
          // bitField is left as it was even when values changed.
          if (visitor == l.h.a) {
            bitField |= other.bitField;
          }
          return this;
        }
      case 6: {
        com.appbrain.f.f input = (com.appbrain.f.f) arg1;
        com.appbrain.f.i extensionRegistry = (com.appbrain.f.i) arg2;
        try {
          boolean done = false;
          while (!done) {
            // Each case value is the field number times eight plus a type code, matching the
            // writer: 10 = 1*8+2 for appInfo, 18, 26 and 34 for string fields 2 to 4, and 40, 48,
            // 56 = 5*8, 6*8, 7*8 for the scalars; 0 ends the loop.
            int tag = input.a();
            switch (tag) {
              case 0:
                done = true;
                break;
              default: {
                // Any other tag goes to a(tag, input), and a false return ends the loop just like
                // tag 0.
                if (!a(tag, input)) {
                  done = true;
                }
                break;
              }
              case 10: {
                l.a subBuilder = null;
                // When appInfo was already present, the earlier value's p() receives the newly
                // read AppInfo and its f() result becomes appInfo_, so a second field 1 passes
                // through that object instead of just overwriting appInfo_.
                if (((bitField & 0x00000001) == 0x00000001)) {
                  subBuilder = (l.a) appInfo_.p();
                }
                appInfo_ = (AppInfo) input.a(AppInfo.parser(), extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.a(appInfo_);
                  appInfo_ = (AppInfo) subBuilder.f();
                }
                bitField |= 0x00000001;
                break;
              }
              case 18: {
                java.lang.String s = input.i();
                // Same guard as addNames, so parsed and built names go through identical list
                // handling before the add.
                if (!names_.a()) {
                  names_ = l.a(names_);
                }
                names_.add(s);
                break;
              }
              case 26: {
                java.lang.String s = input.i();
                if (!tags_.a()) {
                  tags_ = l.a(tags_);
                }
                tags_.add(s);
                break;
              }
              case 34: {
                java.lang.String s = input.i();
                // Unlike field 1, a repeated string or scalar field simply overwrites the earlier
                // value, so the last occurrence wins.
                bitField |= 0x00000002;
                source_ = s;
                break;
              }
              case 40: {
                bitField |= 0x00000004;
                timestamp_ = input.d();
                break;
              }
              case 48: {
                bitField |= 0x00000008;
                count_ = input.e();
                break;
              }
              case 56: {
                bitField |= 0x00000010;
                verified_ = input.h();
                break;
              }
            }
          }
        } catch (o e) {
          // Both failure kinds leave as a RuntimeException wrapping an o on which a(this) was
          // called; an IOException's message is copied into the new o.
          e.a(this);
          throw new RuntimeException(e);
        } catch (IOException e) {
          o wrapped = new o(e.getMessage());
          wrapped.a(this);
          throw new RuntimeException(wrapped);
        }
        // After the loop this case, like case 7, returns defaultInstance rather than the message
        // that was filled in, which is this object.
        break;
      }
      case 7:
        break;
      case 8: {
        // Double-checked creation: the volatile field lets the unlocked first read see a fully
        // built parser, and the lock on Report.class keeps a second l.b from being created.
        if (parser == null) {    synchronized (Report.class) {
            if (parser == null) {
              parser = new l.b(defaultInstance);
            }
          }
        }
        return parser;
      }
      default:
        // Reached for any mapped case value outside 1 to 8.
        throw new UnsupportedOperationException();
    }
    return defaultInstance;
  }

   public static volatile u parser;

  /**
   * Every mutator calls e() first, then applies the matching static Report setter to a_3 and
   * returns this for chaining; hasCount and getCount read a_3 without calling e().
   */
  public static final class Builder extends
      l.a
      implements ReportOrBuilder {

    public Builder() {
      super(defaultInstance);
    }
    public final Builder setAppInfo(AppInfo value) {
     e();
      Report.setAppInfo(
          (Report) a_3, value);
      return this;
    }

    public final Builder addNames(java.lang.String value) {
     e();
      Report.addNames(
          (Report) a_3, value);
      return this;
    }

    public final Builder addTags(java.lang.String value) {
     e();
      Report.addTags(
          (Report) a_3, value);
      return this;
    }

    public final Builder setSource(
        java.lang.String value) {
     e();
      Report.setSource(
          (Report) a_3, value);
      return this;
    }

    public final Builder setTimestamp(long value) {
     e();
      Report.setTimestamp(
          (Report) a_3, value);
      return this;
    }

    public final boolean hasCount() {
      return ((Report) a_3).hasCount();
    }
    public final int getCount() {
      return ((Report) a_3).getCount();
    }
    public final Builder setCount(int value) {
     e();
      Report.setCount(
          (Report) a_3, value);
      return this;
    }

    public final Builder setVerified() {
     e();
      Report.setVerified((Report) a_3);
      return this;
    }

    /**
     * Used by dispatcher case 4; the byte value is ignored.
     */
    public Builder(byte marker) {
      this();
    }

  }

  static {
    // Runs after defaultInstance is assigned, because static initializers execute in textual
    // order, so n() is called on a non-null instance.
    getDefaultInstance().n();
  }
  public static Builder newBuilder() {
    // The builder comes from the default instance's p(), and the cast throws ClassCastException
    // unless that result is a Report.Builder.
    return (Builder) Report.getDefaultInstance().p();
  }



  public static void setAppInfo(
      Report message, AppInfo value) {
    // Throws before any change, so a null never sets the 0x1 bit.
    if (value == null) {
      throw new NullPointerException();
    }
    message.appInfo_ = value;
    message.bitField |= 0x00000001;
  }
  public static void addNames(Report message, java.lang.String value) {
    if (value == null) { throw new NullPointerException(); }
    // The add goes to message.names_ after any replacement, so the replaced list, not the one
    // checked, receives the value.
    if (!message.names_.a()) {
        message.names_ = l.a(message.names_);
    }
    message.names_.add(value);
  }
  public static void addTags(Report message, java.lang.String value) {
    if (value == null) { throw new NullPointerException(); }
    if (!message.tags_.a()) {
        message.tags_ = l.a(message.tags_);
    }
    message.tags_.add(value);
  }
  public static void setSource(
      Report message, java.lang.String value) {
    if (value == null) { throw new NullPointerException(); }
    message.bitField |= 0x00000002;
    message.source_ = value;
  }
  /**
   * Any long, including zero or a negative value, marks the field present, since primitives need
   * no null check.
   */
  public static void setTimestamp(Report message, long value) {
    message.bitField |= 0x00000004;
    message.timestamp_ = value;
  }
  public static void setCount(Report message, int value) {
    message.bitField |= 0x00000008;
    message.count_ = value;
  }
  /**
   * Always stores true, so this setter cannot mark the field present with false.
   */
  public static void setVerified(Report message) {
    message.bitField |= 0x00000010;
    message.verified_ = true;
  }

}
