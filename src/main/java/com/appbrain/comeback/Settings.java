/*
 * Holds one settings record: an app-info message, three strings, an enum-coded kind, two longs and
 * a flag, each optional and tracked by one bit in bitField. Writing, size counting, merging and
 * parsing all consult those bits, so presence, not the stored value, decides whether a field is
 * written. Parsing keeps a kind only when InstallEvent.forNumber recognises the number and
 * otherwise hands the raw value to super.a with field number 4. Static setters change a message
 * and set its bit, and Builder routes each change through e() first.
 */
package com.appbrain.comeback;

import com.appbrain.f.l;
import com.appbrain.f.o;
import com.appbrain.f.u;

import java.io.IOException;

public final class Settings extends l implements SettingsOrBuilder {
  /**
   * Returned by both getDefaultInstance and builderDefaultInstance, and the starting point for
   * every Builder and for the lazily created parser.
   */
  public static final Settings defaultInstance = new Settings();

  public static Settings getDefaultInstance() {
    return defaultInstance;
  }

  public static Settings builderDefaultInstance() {
    return defaultInstance;
  }

  /**
   * Presence bits: 0x1 appInfo_, 0x2 name_, 0x4 kind_, 0x8 startTime_, 0x10 endTime_, 0x20 label_,
   * 0x40 tag_, 0x80 enabled_.
   */
  public int bitField;
  public AppInfo appInfo_;
  public AppInfo getAppInfo() {
    return appInfo_ == null ? AppInfo.getDefaultInstance() : appInfo_;
  }

  public java.lang.String name_;
  public boolean hasName() {
    return ((bitField & 0x00000002) == 0x00000002);
  }

  /**
   * Holds an InstallEvent number: parsing stores only numbers that forNumber recognises, and
   * setKind stores value.getNumber().
   */
  public int kind_;
  public boolean hasKind() {
    return ((bitField & 0x00000004) == 0x00000004);
  }

  public long startTime_;
  public boolean hasStartTime() {
    return ((bitField & 0x00000008) == 0x00000008);
  }

  public long endTime_;
  public boolean hasEndTime() {
    return ((bitField & 0x00000010) == 0x00000010);
  }

  public java.lang.String label_;
  public boolean hasLabel() {
    return ((bitField & 0x00000020) == 0x00000020);
  }

  public java.lang.String tag_;
  public boolean hasTag() {
    return ((bitField & 0x00000040) == 0x00000040);
  }

  public boolean enabled_;
  public boolean hasEnabled() {
    return ((bitField & 0x00000080) == 0x00000080);
  }

  /**
   * kind_ starts at 1 and the strings start non-null, but no bit is set, so none of these values
   * is written until a setter or the parser marks it present.
   */
  public Settings() {
    name_ = "";
    kind_ = 1;
    label_ = "";
    tag_ = "";
  }

  /**
   * Emits present fields in ascending order of field numbers 1, 2 and 4 to 9, with kind_ as field
   * 4, then passes output to b_3.
   */
  @Override
  public final void a(com.appbrain.f.g output)
  throws IOException {
    if (((bitField & 0x00000001) == 0x00000001)) {
      output.a(1, getAppInfo());
    }
    if (((bitField & 0x00000002) == 0x00000002)) {
      output.a(2, name_);
    }
    if (((bitField & 0x00000004) == 0x00000004)) {
      output.b(4, kind_);
    }
    if (((bitField & 0x00000008) == 0x00000008)) {
      output.a(5, startTime_);
    }
    if (((bitField & 0x00000010) == 0x00000010)) {
      output.a(6, endTime_);
    }
    if (((bitField & 0x00000020) == 0x00000020)) {
      output.a(7, label_);
    }
    if (((bitField & 0x00000040) == 0x00000040)) {
      output.a(8, tag_);
    }
    if (((bitField & 0x00000080) == 0x00000080)) {
      output.a(9, enabled_);
    }
    b_3.a(output);
  }

  /**
   * Same caching as in Report: a c_2 other than -1 is returned as is; otherwise the size of each
   * present field plus b_3 is summed and stored in c_2.
   */
  @Override
  public final int d() {
    int size = c_2;
    if (size != -1) return size;

    size = 0;
    if (((bitField & 0x00000001) == 0x00000001)) {
      size += com.appbrain.f.g.b(1, getAppInfo());
    }
    if (((bitField & 0x00000002) == 0x00000002)) {
      size += com.appbrain.f.g.b(2, name_);
    }
    if (((bitField & 0x00000004) == 0x00000004)) {
      size += com.appbrain.f.g.e(4, kind_);
    }
    if (((bitField & 0x00000008) == 0x00000008)) {
      size += com.appbrain.f.g.c(5, startTime_);
    }
    if (((bitField & 0x00000010) == 0x00000010)) {
      size += com.appbrain.f.g.c(6, endTime_);
    }
    if (((bitField & 0x00000020) == 0x00000020)) {
      size += com.appbrain.f.g.b(7, label_);
    }
    if (((bitField & 0x00000040) == 0x00000040)) {
      size += com.appbrain.f.g.b(8, tag_);
    }
    if (((bitField & 0x00000080) == 0x00000080)) {
      // Only field number 9 is passed, since a boolean's size does not vary with its value.
      size += com.appbrain.f.g.h(9);
    }
    size += b_3.d();
    c_2 = size;
    return size;
  }
  /**
   * Static entry point that delegates to defaultInstance.l() instead of reading the parser field
   * directly.
   */
  public static u parser() {
    return defaultInstance.l();
  }


  // Dispatches on the method id through the shared switch map.
  @Override
  public final Object a(
      int method,
      Object arg1, Object arg2) {
    // Ids are 1-based, so id 1 reads methodCases[0]; mapped values 1 to 8 pick the cases below and
    // any other value throws UnsupportedOperationException.
    switch (SwitchMaps.methodCases[method - 1]) {
      case 1: {
        return new Settings();
      }
      case 2: {
        return defaultInstance;
      }
      case 3: {
        // Nothing to do for this case, as Settings has no list fields.
        return null;
      }
      case 4: {
        return new Builder((byte) 0);
      }
      case 5: {
          l.j visitor = (l.j) arg1;
          Settings other = (Settings) arg2;
          // Each field is combined from this and other by visitor; every scalar and string passes
          // both presence flags, appInfo_ only the two values.
          appInfo_ = (AppInfo) visitor.a(appInfo_, other.appInfo_);
          name_ = visitor.a(hasName(), name_,
              other.hasName(), other.name_);
          kind_ = visitor.a(hasKind(), kind_,
              other.hasKind(), other.kind_);
          startTime_ = visitor.a(hasStartTime(), startTime_,
              other.hasStartTime(), other.startTime_);
          endTime_ = visitor.a(hasEndTime(), endTime_,
              other.hasEndTime(), other.endTime_);
          label_ = visitor.a(hasLabel(), label_,
              other.hasLabel(), other.label_);
          tag_ = visitor.a(hasTag(), tag_,
              other.hasTag(), other.tag_);
          enabled_ = visitor.a(hasEnabled(), enabled_,
              other.hasEnabled(), other.enabled_);
          // Only the l.h.a visitor also takes other's presence bits; for any other visitor
          // bitField stays untouched.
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
            // Case values are the field number times eight plus a type code: 10 = 1*8+2 appInfo,
            // 18 = 2*8+2 name, 32 = 4*8 kind, 40 and 48 the two times, 58 = 7*8+2 label, 66 =
            // 8*8+2 tag, 72 = 9*8 enabled; 0 ends the loop.
            int tag = input.a();
            switch (tag) {
              case 0:
                done = true;
                break;
              default: {
                // Any other tag goes to a(tag, input), and a false return stops reading like tag
                // 0.
                if (!a(tag, input)) {
                  done = true;
                }
                break;
              }
              case 10: {
                l.a subBuilder = null;
                // A second field 1 passes through the earlier appInfo_'s p() builder, receives the
                // new value, and f() yields the stored result instead of the read one replacing it
                // outright.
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
                bitField |= 0x00000002;
                name_ = s;
                break;
              }
              case 32: {
                int rawValue = input.k();
                // A number that forNumber does not recognise, say 99 if InstallEvent has none,
                // leaves kind_ and bit 0x4 unchanged and goes to super.a with field number 4.
                if (InstallEvent.forNumber(rawValue) == null) {
                  super.a(4, rawValue);
                } else {
                  bitField |= 0x00000004;
                  kind_ = rawValue;
                }
                break;
              }
              case 40: {
                bitField |= 0x00000008;
                startTime_ = input.d();
                break;
              }
              case 48: {
                bitField |= 0x00000010;
                endTime_ = input.d();
                break;
              }
              case 58: {
                java.lang.String s = input.i();
                bitField |= 0x00000020;
                label_ = s;
                break;
              }
              case 66: {
                java.lang.String s = input.i();
                bitField |= 0x00000040;
                tag_ = s;
                break;
              }
              case 72: {
                bitField |= 0x00000080;
                enabled_ = input.h();
                break;
              }
            }
          }
        } catch (o e) {
          // Both failure kinds surface as a RuntimeException wrapping an o that had a(this) called
          // on it; an IOException's message is copied into the new o.
          e.a(this);
          throw new RuntimeException(e);
        } catch (IOException e) {
          o wrapped = new o(e.getMessage());
          wrapped.a(this);
          throw new RuntimeException(wrapped);
        }
        // After the loop this case returns defaultInstance, not the filled-in message, which is
        // this object.
        break;
      }
      case 7:
        break;
      case 8: {
        // Double-checked creation: the volatile read skips the lock once the parser exists, and
        // locking Settings.class keeps a second l.b from being created.
        if (parser == null) {    synchronized (Settings.class) {
            if (parser == null) {
              parser = new l.b(defaultInstance);
            }
          }
        }
        return parser;
      }
      default:
        throw new UnsupportedOperationException();
    }
    return defaultInstance;
  }

   public static volatile u parser;

  /**
   * Every mutator calls e() first, then applies the matching static Settings setter to a_3 and
   * returns this so calls can be chained.
   */
  public static final class Builder extends
      l.a
      implements SettingsOrBuilder {

    public Builder() {
      super(defaultInstance);
    }
    public final Builder setAppInfo(AppInfo value) {
     e();
      Settings.setAppInfo(
          (Settings) a_3, value);
      return this;
    }

    public final Builder setName(
        java.lang.String value) {
     e();
      Settings.setName(
          (Settings) a_3, value);
      return this;
    }

    /**
     * Takes the enum, not a raw number, so only kinds InstallEvent defines can be set; a null
     * throws in Settings.setKind after e() has already run.
     */
    public final Builder setKind(
        InstallEvent value) {
     e();
      Settings.setKind(
          (Settings) a_3, value);
      return this;
    }

    public final Builder setStartTime(long value) {
     e();
      Settings.setStartTime(
          (Settings) a_3, value);
      return this;
    }

    public final Builder setEndTime(long value) {
     e();
      Settings.setEndTime(
          (Settings) a_3, value);
      return this;
    }

    public final Builder setLabel(
        java.lang.String value) {
     e();
      Settings.setLabel(
          (Settings) a_3, value);
      return this;
    }

    public final Builder setTag(
        java.lang.String value) {
     e();
      Settings.setTag(
          (Settings) a_3, value);
      return this;
    }

    public final Builder setEnabled() {
     e();
      Settings.setEnabled((Settings) a_3);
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
    // Runs after defaultInstance is assigned, since static initializers execute in textual order,
    // so n() sees a non-null instance.
    getDefaultInstance().n();
  }
  public static Builder newBuilder() {
    // The cast throws ClassCastException unless the default instance's p() yields a
    // Settings.Builder.
    return (Builder) Settings.getDefaultInstance().p();
  }



  public static void setAppInfo(
      Settings message, AppInfo value) {
    // Throws before any change, so a null never sets the 0x1 bit.
    if (value == null) {
      throw new NullPointerException();
    }
    message.appInfo_ = value;
    message.bitField |= 0x00000001;
  }
  public static void setName(
      Settings message, java.lang.String value) {
    if (value == null) { throw new NullPointerException(); }
    message.bitField |= 0x00000002;
    message.name_ = value;
  }
  public static void setKind(
      Settings message, InstallEvent value) {
    if (value == null) { throw new NullPointerException(); }
    message.bitField |= 0x00000004;
    // Stores the number, not the enum, matching what parsing keeps in kind_.
    message.kind_ = value.getNumber();
  }
  /**
   * Any long is accepted, and nothing checks it against endTime_.
   */
  public static void setStartTime(Settings message, long value) {
    message.bitField |= 0x00000008;
    message.startTime_ = value;
  }
  public static void setEndTime(Settings message, long value) {
    message.bitField |= 0x00000010;
    message.endTime_ = value;
  }
  public static void setLabel(
      Settings message, java.lang.String value) {
    if (value == null) { throw new NullPointerException(); }
    message.bitField |= 0x00000020;
    message.label_ = value;
  }
  public static void setTag(
      Settings message, java.lang.String value) {
    if (value == null) { throw new NullPointerException(); }
    message.bitField |= 0x00000040;
    message.tag_ = value;
  }
  /**
   * Always stores true, so this setter cannot mark the field present with false.
   */
  public static void setEnabled(Settings message) {
    message.bitField |= 0x00000080;
    message.enabled_ = true;
  }

}
