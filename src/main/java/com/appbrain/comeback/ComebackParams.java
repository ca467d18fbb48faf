/*
 * Holds a set of comeback settings as a message type with three nested message types, each able to
 * read itself from a tagged input, write itself to an output, and compute its size for that
 * output. Each optional field is paired with a bit in presenceBits; the has-methods test that bit,
 * and a(output) and d() include the field only when it is set. Builders change a message only
 * through static helpers on the message class, which record presence along with the value: by a
 * bit, or by paramsCase for params. UserComebackParams and ActivityStartedParams share the single
 * params field, so at most one of them is held at a time. The a(int, Object, Object) method
 * dispatches construction, field-by-field visiting against another instance, stream parsing and
 * parser lookup through SwitchMaps.methodCases.
 */
package com.appbrain.comeback;

/**
 * Top-level message, which also owns its shared default instance, its lazily created parser and
 * the params field holding one of two nested messages.
 */
public final class ComebackParams extends com.appbrain.f.l
        implements ComebackParamsOrBuilder {

  public interface UserComebackParamsOrBuilder
      extends com.appbrain.f.s {
  }

  /**
   * Carries one optional timeoutMillis, tracked by presence bit 1; field number 1 is used both
   * when reading tag 8 and when writing.
   */
  public static final class UserComebackParams extends com.appbrain.f.l
          implements UserComebackParamsOrBuilder {

    /**
     * Created on first request in case 8 of a(int, ...). It is volatile so that a thread reading
     * it outside the lock sees a fully built object.
     */
    public static volatile com.appbrain.f.u parser;
    /**
     * Shared instance returned by getDefaultInstance and by the enclosing message's getters when
     * no value is held; its n() call runs in the static block right after creation.
     */
    public static final UserComebackParams defaultInstance =
        new UserComebackParams();
    /**
     * Starts at 0, so a fresh instance reports hasTimeoutMillis false and a timeoutMillis of 0.
     */
    public int presenceBits;
    public long timeoutMillis;

    static {
      defaultInstance.n();
    }

    public UserComebackParams() {}

    /**
     * Starts from the shared default instance. Each mutator calls e() before writing through the
     * static helper on the message into the object held in a_3, then returns this for chaining.
     */
    public static final class UserComebackParamsBuilder
        extends com.appbrain.f.l.a
        implements UserComebackParamsOrBuilder {
      public UserComebackParamsBuilder() {
        super(UserComebackParams.getDefaultUserComebackParams());
      }

      // Accessor constructor used by the message class.
      public UserComebackParamsBuilder(byte marker) {
        this();
      }

      public final UserComebackParamsBuilder clearTimeoutMillis() {
        e();
        UserComebackParams.clearTimeoutMillis((UserComebackParams) a_3);
        return this;
      }

    }
    public static void clearTimeoutMillis(UserComebackParams instance) {
      instance.presenceBits |= 1;
      instance.timeoutMillis = 300000L;
    }

    /**
     * The cast assumes that p() on the default instance yields a UserComebackParamsBuilder; case 4
     * of a(int, ...) is where this class creates one.
     */
    public static UserComebackParamsBuilder newBuilder() {
      return (UserComebackParamsBuilder) getDefaultInstance().p();
    }

    public final boolean hasTimeoutMillis() {
      return ((presenceBits & 1) == 1)
      ;
    }
    /**
     * Returns the stored value whether or not hasTimeoutMillis is true; for an instance never
     * given a value, this is 0 from field initialization.
     */
    public final long getTimeoutMillis() {
      return timeoutMillis;
    }

    public static UserComebackParams getDefaultInstance() {
      return defaultInstance;
    }
    public static com.appbrain.f.u getParser() {
      return defaultInstance.l();
    }
    public static UserComebackParams getDefaultUserComebackParams() {
      return defaultInstance;
    }

    // Cases: new instance, default instance, make immutable, new builder,
    // visit, parse from stream, default instance, parser.
    @java.lang.Override
    public final java.lang.Object a(
        int method,
        java.lang.Object arg0, java.lang.Object arg1) {
      // method is a 1-based index into SwitchMaps.methodCases, so a value below 1 or past the end
      // of the table throws ArrayIndexOutOfBoundsException before any case runs.
      switch (SwitchMaps.methodCases[method - 1]) {
        case 1: {
          return new UserComebackParams();
        }
        case 2: {
          return defaultInstance;
        }
        case 3: {
          return null;
        }
        case 4: {
          return new UserComebackParamsBuilder((byte) 0);
        }
        // The visitor receives both presence flags and both values, and its result replaces this
        // instance's value. Presence bits from other are OR'd in only when the visitor is h.a;
        // with any other visitor, presenceBits stays as it was.
        case 5: {
          com.appbrain.f.l.j visitor = (com.appbrain.f.l.j) arg0;
          UserComebackParams other = (UserComebackParams) arg1;
          timeoutMillis = visitor.a(
              hasTimeoutMillis(), timeoutMillis,
              other.hasTimeoutMillis(), other.timeoutMillis);
          if (visitor == com.appbrain.f.l.h.a) {
            presenceBits |= other.presenceBits;
          }
          return this;
        }
        // Reads tags until tag 0, or until a(tag, input) returns false for a tag with no case
        // here. A tag is the field number times 8 plus a three-bit code, so tag 8 is field 1, the
        // same number a(output) writes.
        case 6: {
          com.appbrain.f.f input = (com.appbrain.f.f) arg0;
          boolean done = false;
          while (!done) {
            try {
              int tag = input.a();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                default: {
                  // Tags with no case of their own go to a(tag, input); a false result ends the
                  // loop the same way tag 0 does.
                  if (!a(tag, input)) {
                    done = true;
                  }
                  break;
                }
                case 8: {
                  presenceBits |= 1;
                  timeoutMillis = input.d();
                  break;
                }
              }
            } catch (com.appbrain.f.o e) {
              e.a(this);
              throw new RuntimeException(e);
            } catch (java.io.IOException e) {
              com.appbrain.f.o wrapped =
                  new com.appbrain.f.o(e.getMessage());
              wrapped.a(this);
              throw new RuntimeException(wrapped);
            }
          }
          break;
        }
        case 7: {
          break;
        }
        case 8: {
          // Lazily initialize the parser.
          if (parser == null) {
            // The second null check inside the lock stops two threads that both saw null from
            // creating two parsers.
            synchronized (UserComebackParams.class) {
              if (parser == null) {
                parser =
                    new com.appbrain.f.l.b(
                        defaultInstance);
              }
            }
          }
          return parser;
        }
        default:
          throw new UnsupportedOperationException();
      }
      // Cases 6 and 7 break out of the switch to here, so both parsing and case 7 return the
      // shared default instance rather than this.
      return defaultInstance;
    }

    /**
     * Writes timeoutMillis as field 1 only when bit 1 is set, then passes output to b_3.a, so
     * b_3's content always follows the known fields.
     */
    @java.lang.Override
    public final void a(com.appbrain.f.g output)
        throws java.io.IOException {
      if (((presenceBits & 1) == 1)) {
        output.a(1, timeoutMillis);
      }
      b_3.a(output);
    }

    /**
     * A c_2 value other than -1 is returned as is. Otherwise the size of field 1, if present, is
     * added to b_3.d(), the total is stored in c_2, and later calls return it without checking the
     * fields again.
     */
    @java.lang.Override
    public final int d() {
      int size = c_2;
      if (size != -1) return size;

      size = 0;
      if (((presenceBits & 1) == 1)) {
        size += com.appbrain.f.g
          .c(1, timeoutMillis);
      }
      size += b_3.d();
      this.c_2 = size;
      return size;
    }


  }

  /**
   * Holds intervalMillis (field 1, bit 1) and multiplier (field 2, bit 2). ComebackParams uses it
   * for two separate fields.
   */
  public static final class Schedule extends com.appbrain.f.l
          implements ScheduleOrBuilder {

    public static volatile com.appbrain.f.u parser;
    public static final Schedule defaultInstance =
        new Schedule();
    public int presenceBits;
    public long intervalMillis;
    public double multiplier;

    static {
      defaultInstance.n();
    }

    /**
     * Multiplier starts at 1 rather than 0, so getMultiplier returns 1 for a fresh instance while
     * hasMultiplier is still false.
     */
    public Schedule() {
      multiplier = 1D;
    }

    /**
     * Both setters call e() first, then store through the static Schedule helpers into a_3, and
     * return this for chaining.
     */
    public static final class ScheduleBuilder
        extends com.appbrain.f.l.a
        implements ScheduleOrBuilder {
      public ScheduleBuilder() {
        super(Schedule.defaultSchedule());
      }

      // Accessor constructor used by the message class.
      public ScheduleBuilder(byte marker) {
        this();
      }

      public final ScheduleBuilder setMultiplier(double value) {
        e();
        Schedule.setMultiplier((Schedule) a_3, value);
        return this;
      }

      public final ScheduleBuilder setIntervalMillis(long value) {
        e();
        Schedule.setIntervalMillis((Schedule) a_3, value);
        return this;
      }

    }
    /**
     * Accepts any double, including NaN and negative values. Because the bit is set, a(output)
     * writes the value even when it equals the default of 1.
     */
    public static void setMultiplier(Schedule instance, double value) {
      instance.presenceBits |= 2;
      instance.multiplier = value;
    }
    /**
     * There is no range check: zero and negative intervals are stored and marked present.
     */
    public static void setIntervalMillis(Schedule instance, long value) {
      instance.presenceBits |= 1;
      instance.intervalMillis = value;
    }

    public static ScheduleBuilder newBuilder() {
      return (ScheduleBuilder) getDefaultInstance().p();
    }

    public final boolean hasIntervalMillis() {
      return ((presenceBits & 1) == 1)
      ;
    }
    public final long getIntervalMillis() {
      return intervalMillis;
    }

    public final boolean hasMultiplier() {
      return ((presenceBits & 2) == 2)
      ;
    }
    public final double getMultiplier() {
      return multiplier;
    }

    public static Schedule getDefaultInstance() {
      return defaultInstance;
    }
    public static com.appbrain.f.u getParser() {
      return defaultInstance.l();
    }
    public static Schedule defaultSchedule() {
      return defaultInstance;
    }

    // Cases: new instance, default instance, make immutable, new builder,
    // visit, parse from stream, default instance, parser.
    @java.lang.Override
    public final java.lang.Object a(
        int method,
        java.lang.Object arg0, java.lang.Object arg1) {
      switch (SwitchMaps.methodCases[method - 1]) {
        case 1: {
          return new Schedule();
        }
        case 2: {
          return defaultInstance;
        }
        case 3: {
          return null;
        }
        case 4: {
          return new ScheduleBuilder((byte) 0);
        }
        // Each of the two fields is visited separately with its own presence flags; under h.a,
        // presence bits are OR'd in only after both values have been replaced.
        case 5: {
          com.appbrain.f.l.j visitor = (com.appbrain.f.l.j) arg0;
          Schedule other = (Schedule) arg1;
          intervalMillis = visitor.a(
              hasIntervalMillis(), intervalMillis,
              other.hasIntervalMillis(), other.intervalMillis);
          multiplier = visitor.a(
              hasMultiplier(), multiplier,
              other.hasMultiplier(), other.multiplier);
          if (visitor == com.appbrain.f.l.h.a) {
            presenceBits |= other.presenceBits;
          }
          return this;
        }
        case 6: {
          com.appbrain.f.f input = (com.appbrain.f.f) arg0;
          boolean done = false;
          while (!done) {
            try {
              int tag = input.a();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                default: {
                  if (!a(tag, input)) {
                    done = true;
                  }
                  break;
                }
                case 8: {
                  presenceBits |= 1;
                  intervalMillis = input.d();
                  break;
                }
                // Tag 17 is field 2 (17 / 8 = 2, remainder 1), matching output.a(2, multiplier) in
                // the writer.
                case 17: {
                  presenceBits |= 2;
                  multiplier = input.b();
                  break;
                }
              }
            } catch (com.appbrain.f.o e) {
              e.a(this);
              throw new RuntimeException(e);
            } catch (java.io.IOException e) {
              com.appbrain.f.o wrapped =
                  new com.appbrain.f.o(e.getMessage());
              wrapped.a(this);
              throw new RuntimeException(wrapped);
            }
          }
          break;
        }
        case 7: {
          break;
        }
        case 8: {
          // Lazily initialize the parser.
          if (parser == null) {
            synchronized (Schedule.class) {
              if (parser == null) {
                parser =
                    new com.appbrain.f.l.b(
                        defaultInstance);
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

    @java.lang.Override
    public final void a(com.appbrain.f.g output)
        throws java.io.IOException {
      if (((presenceBits & 1) == 1)) {
        output.a(1, intervalMillis);
      }
      if (((presenceBits & 2) == 2)) {
        output.a(2, multiplier);
      }
      b_3.a(output);
    }

    @java.lang.Override
    public final int d() {
      int size = c_2;
      if (size != -1) return size;

      size = 0;
      if (((presenceBits & 1) == 1)) {
        size += com.appbrain.f.g
          .c(1, intervalMillis);
      }
      if (((presenceBits & 2) == 2)) {
        // The multiplier's size comes from g(2), which takes no value, so it is the same for every
        // double.
        size += com.appbrain.f.g
          .g(2);
      }
      size += b_3.d();
      this.c_2 = size;
      return size;
    }


  }

  public interface ScheduleOrBuilder
      extends com.appbrain.f.s {
  }

  /**
   * Holds name (field 1, bit 1) and enabled (field 2, bit 2); name starts as an empty string, so
   * getName does not return null on a fresh instance.
   */
  public static final class ActivityStartedParams extends com.appbrain.f.l
          implements ActivityStartedParamsOrBuilder {

    public static volatile com.appbrain.f.u parser;
    public static final ActivityStartedParams defaultInstance =
        new ActivityStartedParams();
    public int presenceBits;
    public boolean enabled;
    public java.lang.String name;

    static {
      defaultInstance.n();
    }

    public ActivityStartedParams() {
      name = "";
    }

    /**
     * Declares no setters of its own, unlike the other two nested builders.
     */
    public static final class ActivityStartedParamsBuilder
        extends com.appbrain.f.l.a
        implements ActivityStartedParamsOrBuilder {
      public ActivityStartedParamsBuilder() {
        super(ActivityStartedParams.getDefaultActivityStartedParams());
      }

      // Accessor constructor used by the message class.
      public ActivityStartedParamsBuilder(byte marker) {
        this();
      }

    }

    public final boolean hasName() {
      return ((presenceBits & 1) == 1)
      ;
    }
    public final java.lang.String getName() {
      return name;
    }

    public final boolean hasEnabled() {
      return ((presenceBits & 2) == 2)
      ;
    }
    public final boolean getEnabled() {
      return enabled;
    }

    public static ActivityStartedParams getDefaultInstance() {
      return defaultInstance;
    }
    public static com.appbrain.f.u getParser() {
      return defaultInstance.l();
    }
    public static ActivityStartedParams getDefaultActivityStartedParams() {
      return defaultInstance;
    }

    // Cases: new instance, default instance, make immutable, new builder,
    // visit, parse from stream, default instance, parser.
    @java.lang.Override
    public final java.lang.Object a(
        int method,
        java.lang.Object arg0, java.lang.Object arg1) {
      switch (SwitchMaps.methodCases[method - 1]) {
        case 1: {
          return new ActivityStartedParams();
        }
        case 2: {
          return defaultInstance;
        }
        case 3: {
          return null;
        }
        case 4: {
          return new ActivityStartedParamsBuilder((byte) 0);
        }
        case 5: {
          com.appbrain.f.l.j visitor = (com.appbrain.f.l.j) arg0;
          ActivityStartedParams other = (ActivityStartedParams) arg1;
          name = visitor.a(
              hasName(), name,
              other.hasName(), other.name);
          enabled = visitor.a(
              hasEnabled(), enabled,
              other.hasEnabled(), other.enabled);
          if (visitor == com.appbrain.f.l.h.a) {
            presenceBits |= other.presenceBits;
          }
          return this;
        }
        case 6: {
          com.appbrain.f.f input = (com.appbrain.f.f) arg0;
          boolean done = false;
          while (!done) {
            try {
              int tag = input.a();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                default: {
                  if (!a(tag, input)) {
                    done = true;
                  }
                  break;
                }
                // Tag 10 is field 1 (10 / 8 = 1, remainder 2). The string is read into a local
                // before the bit and field are set, so if input.i() throws, neither the bit nor
                // name changes.
                case 10: {
                  java.lang.String s = input.i();
                  presenceBits |= 1;
                  name = s;
                  break;
                }
                // Tag 16 is field 2 (16 / 8 = 2, remainder 0).
                case 16: {
                  presenceBits |= 2;
                  enabled = input.h();
                  break;
                }
              }
            } catch (com.appbrain.f.o e) {
              e.a(this);
              throw new RuntimeException(e);
            } catch (java.io.IOException e) {
              com.appbrain.f.o wrapped =
                  new com.appbrain.f.o(e.getMessage());
              wrapped.a(this);
              throw new RuntimeException(wrapped);
            }
          }
          break;
        }
        case 7: {
          break;
        }
        case 8: {
          // Lazily initialize the parser.
          if (parser == null) {
            synchronized (ActivityStartedParams.class) {
              if (parser == null) {
                parser =
                    new com.appbrain.f.l.b(
                        defaultInstance);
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

    @java.lang.Override
    public final void a(com.appbrain.f.g output)
        throws java.io.IOException {
      if (((presenceBits & 1) == 1)) {
        output.a(1, name);
      }
      if (((presenceBits & 2) == 2)) {
        output.a(2, enabled);
      }
      b_3.a(output);
    }

    @java.lang.Override
    public final int d() {
      int size = c_2;
      if (size != -1) return size;

      size = 0;
      if (((presenceBits & 1) == 1)) {
        size += com.appbrain.f.g
          .b(1, name);
      }
      if (((presenceBits & 2) == 2)) {
        // The size for enabled comes from h(2) alone, so it does not depend on the boolean's
        // value.
        size += com.appbrain.f.g
          .h(2);
      }
      size += b_3.d();
      this.c_2 = size;
      return size;
    }


  }

  public interface ActivityStartedParamsOrBuilder
      extends com.appbrain.f.s {
  }

  public static volatile com.appbrain.f.u parser;
  public static final ComebackParams defaultInstance =
      new ComebackParams();
  /**
   * Bits 1, 2, 4, 8, 16 and 128 mark trigger, schedule, secondSchedule, ratio, label and count;
   * presence of params is tracked by paramsCase instead.
   */
  public int presenceBits;
  /**
   * Holds a UserComebackParams when paramsCase is 2 and an ActivityStartedParams when it is 7. The
   * getters cast according to paramsCase, so the two fields must always be changed together.
   */
  public java.lang.Object params;
  public Schedule schedule;
  public Schedule secondSchedule;
  public double ratio;
  public int count;
  public int paramsCase;
  /**
   * Stored as the Trigger number rather than the enum; parsing stores only numbers that
   * Trigger.forNumber recognizes.
   */
  public int trigger;
  public java.lang.String label;

  static {
    defaultInstance.n();
  }

  /**
   * Maps paramsCase numbers to names; forNumber returns null for any number other than 0, 2 and 7.
   */
  public enum ParamsCase implements
      com.appbrain.f.n.a {
    USER_COMEBACK_PARAMS(2),
    ACTIVITY_STARTED_PARAMS(7),
    PARAMS_NOT_SET(0);

    ParamsCase(int value) {
    }

    public static ParamsCase forNumber(int value) {
      switch (value) {
        case 2: return USER_COMEBACK_PARAMS;
        case 7: return ACTIVITY_STARTED_PARAMS;
        case 0: return PARAMS_NOT_SET;
        default: return null;
      }
    }
  }

  /**
   * Numbers 1 and 2 map to the two constants; forNumber returns null for any other number, which
   * getTrigger and the parser each handle in their own way.
   */
  public enum Trigger implements
      com.appbrain.f.n.a {
    USER_COMEBACK(1),
    ACTIVITY_STARTED(2);

    public final int value;

    static {
      new com.appbrain.f.n.b() {};
    }

    Trigger(int value) {
      this.value = value;
    }

    public static Trigger forNumber(int value) {
      switch (value) {
        case 1: return USER_COMEBACK;
        case 2: return ACTIVITY_STARTED;
        default: return null;
      }
    }

    public final int getNumber() {
      return value;
    }
  }

  /**
   * paramsCase 0 matches PARAMS_NOT_SET and trigger 1 matches USER_COMEBACK, so getTrigger returns
   * USER_COMEBACK while hasTrigger is false.
   */
  public ComebackParams() {
    paramsCase = 0;
    trigger = 1;
    label = "";
  }

  /**
   * Each setter calls e() and then the matching static helper on ComebackParams with a_3 cast to
   * ComebackParams; null checks happen inside those helpers.
   */
  public static final class ComebackParamsBuilder
      extends com.appbrain.f.l.a
      implements ComebackParamsOrBuilder {
    public ComebackParamsBuilder() {
      super(ComebackParams.getDefaultInstance());
    }

    // Accessor constructor used by the message class.
    public ComebackParamsBuilder(byte marker) {
      this();
    }

    public final ComebackParamsBuilder setTrigger(Trigger value) {
      e();
      ComebackParams.setTrigger((ComebackParams) a_3, value);
      return this;
    }

    /**
     * Takes a builder rather than a message. The value stored is builderForValue.g(), and
     * paramsCase becomes 2, replacing any ActivityStartedParams held before.
     */
    public final ComebackParamsBuilder setUserComebackParams(
        UserComebackParams.UserComebackParamsBuilder builderForValue) {
      e();
      ComebackParams.setUserComebackParams((ComebackParams) a_3, builderForValue);
      return this;
    }

    public final ComebackParamsBuilder setLabel(java.lang.String value) {
      e();
      ComebackParams.setLabel((ComebackParams) a_3, value);
      return this;
    }

    public final ComebackParamsBuilder clearRatio() {
      e();
      ComebackParams.clearRatio((ComebackParams) a_3);
      return this;
    }

  }
  /**
   * Throws before touching instance when value is null, so neither the bit nor trigger changes;
   * otherwise it stores the enum's number, for example 2 for ACTIVITY_STARTED.
   */
  public static void setTrigger(ComebackParams instance, Trigger value) {
    if (value == null) {
      throw new NullPointerException();
    }
    instance.presenceBits |= 1;
    instance.trigger = value.getNumber();
  }
  /**
   * No presence bit is set here: paramsCase 2 alone makes getUserComebackParams return the stored
   * value and a(output) write it as field 2. A null builderForValue throws NullPointerException at
   * the g() call.
   */
  public static void setUserComebackParams(ComebackParams instance,
      UserComebackParams.UserComebackParamsBuilder builderForValue) {
    instance.params = builderForValue.g();
    instance.paramsCase = 2;
  }
  /**
   * Null is rejected before any change. An empty string is accepted and marked present by bit 16,
   * so it is still written.
   */
  public static void setLabel(ComebackParams instance, java.lang.String value) {
    if (value == null) {
      throw new NullPointerException();
    }
    instance.presenceBits |= 16;
    instance.label = value;
  }
  public static void clearRatio(ComebackParams instance) {
    instance.presenceBits |= 8;
    instance.ratio = 1D;
  }

  public static ComebackParamsBuilder newBuilder() {
    return (ComebackParamsBuilder) getDefaultInstance().p();
  }

  public final boolean hasTrigger() {
    return ((presenceBits & 1) == 1)
    ;
  }
  /**
   * Turns the stored number back into an enum; an unknown number such as 5 makes forNumber return
   * null, and USER_COMEBACK is returned instead of null.
   */
  public final Trigger getTrigger() {
    Trigger result = Trigger.forNumber(trigger);
    return result == null ? Trigger.USER_COMEBACK : result;
  }

  public final boolean hasSchedule() {
    return ((presenceBits & 2) == 2)
    ;
  }
  /**
   * Never returns null: when schedule is null, the shared Schedule default is returned, with
   * intervalMillis 0 and multiplier 1.
   */
  public final Schedule getSchedule() {
    return schedule == null ? Schedule.getDefaultInstance() : schedule;
  }

  public final boolean hasSecondSchedule() {
    return ((presenceBits & 4) == 4)
    ;
  }
  /**
   * Uses the same fallback as getSchedule, applied to the independent secondSchedule field.
   */
  public final Schedule getSecondSchedule() {
    return secondSchedule == null ? Schedule.getDefaultInstance() : secondSchedule;
  }

  public final boolean hasRatio() {
    return ((presenceBits & 8) == 8)
    ;
  }
  public final double getRatio() {
    return ratio;
  }

  public final boolean hasLabel() {
    return ((presenceBits & 16) == 16)
    ;
  }
  public final java.lang.String getLabel() {
    return label;
  }

  /**
   * When params holds the other type or nothing, returns the default UserComebackParams instead of
   * casting, so a mismatched case cannot cause a ClassCastException here.
   */
  public final UserComebackParams getUserComebackParams() {
    if (paramsCase == 2) {
       return (UserComebackParams) params;
    }
    return UserComebackParams.getDefaultInstance();
  }

  public final ActivityStartedParams getActivityStartedParams() {
    if (paramsCase == 7) {
       return (ActivityStartedParams) params;
    }
    return ActivityStartedParams.getDefaultInstance();
  }

  public final boolean hasCount() {
    return ((presenceBits & 128) == 128)
    ;
  }
  public final int getCount() {
    return count;
  }

  public static ComebackParams getDefaultInstance() {
    return defaultInstance;
  }
  public static com.appbrain.f.u getParser() {
    return defaultInstance.l();
  }

  // Cases: new instance, default instance, make immutable, new builder,
  // visit, parse from stream, default instance, parser.
  @java.lang.Override
  public final java.lang.Object a(
      int method,
      java.lang.Object arg0, java.lang.Object arg1) {
    switch (SwitchMaps.methodCases[method - 1]) {
      case 1: {
        return new ComebackParams();
      }
      case 2: {
        return defaultInstance;
      }
      case 3: {
        return null;
      }
      case 4: {
        return new ComebackParamsBuilder((byte) 0);
      }
      // Plain fields are visited with their presence flags. schedule and secondSchedule are passed
      // as objects without flags, and the visitor's result is cast back to Schedule.
      case 5: {
        com.appbrain.f.l.j visitor = (com.appbrain.f.l.j) arg0;
        ComebackParams other = (ComebackParams) arg1;
        trigger = visitor.a(
            hasTrigger(), trigger,
            other.hasTrigger(), other.trigger);
        schedule = (Schedule) visitor.a(schedule, other.schedule);
        secondSchedule = (Schedule) visitor.a(secondSchedule, other.secondSchedule);
        ratio = visitor.a(
            hasRatio(), ratio,
            other.hasRatio(), other.ratio);
        label = visitor.a(
            hasLabel(), label,
            other.hasLabel(), other.label);
        count = visitor.a(
            hasCount(), count,
            other.hasCount(), other.count);
        // The branch is chosen by other's case, while this instance's case is passed as a boolean.
        // For example, when other holds case 7 and this holds case 2, visitor.a receives false,
        // this params and other params.
        switch (ParamsCase.forNumber(other.paramsCase)) {
          case USER_COMEBACK_PARAMS:
            params = visitor.a(
                paramsCase == 2, params, other.params);
            break;
          case ACTIVITY_STARTED_PARAMS:
            params = visitor.a(
                paramsCase == 7, params, other.params);
            break;
          case PARAMS_NOT_SET:
            visitor.a(paramsCase != 0);
            break;
          default:
            break;
        }
        // Under h.a, other's paramsCase is copied only when it is nonzero, so if other holds no
        // params, this instance keeps its own case.
        if (visitor == com.appbrain.f.l.h.a) {
          if (other.paramsCase != 0) {
            paramsCase = other.paramsCase;
          }
          presenceBits |= other.presenceBits;
        }
        return this;
      }
      case 6: {
        com.appbrain.f.f input = (com.appbrain.f.f) arg0;
        // arg1 is passed on to the nested parsers for fields 2, 3, 4 and 7; in case 5, arg1 is
        // instead the other instance.
        com.appbrain.f.i extensionRegistry = (com.appbrain.f.i) arg1;
        boolean done = false;
        while (!done) {
          try {
            int tag = input.a();
            switch (tag) {
              case 0:
                done = true;
                break;
              default: {
                if (!a(tag, input)) {
                  done = true;
                }
                break;
              }
              // Tag 8 is field 1, and the number is checked before it is stored. For 3, forNumber
              // returns null, so 3 goes to super.a(1, 3) while trigger and bit 1 keep their
              // previous state.
              case 8: {
                int value = input.k();
                if (Trigger.forNumber(value) == null) {
                  super.a(1, value);
                } else {
                  presenceBits |= 1;
                  trigger = value;
                }
                break;
              }
              // Tag 18 is field 2. When params already holds a UserComebackParams, a builder from
              // its p() is given the newly parsed value through a(), and the builder's f() result
              // is stored; otherwise the parsed value is stored directly. paramsCase 2 is set
              // last, which also displaces any ActivityStartedParams.
              case 18: {
                UserComebackParams.UserComebackParamsBuilder builderForValue = null;
                if (paramsCase == 2) {
                  builderForValue = (UserComebackParams.UserComebackParamsBuilder)
                      ((UserComebackParams) params).p();
                }
                params = input.a(UserComebackParams.getParser(), extensionRegistry);
                if (builderForValue != null) {
                  builderForValue.a((UserComebackParams) params);
                  params = builderForValue.f();
                }
                paramsCase = 2;
                break;
              }
              // Tag 26 is field 3. It follows the field 2 pattern but is keyed on bit 2 rather
              // than on a case number, because schedule has a field of its own.
              case 26: {
                Schedule.ScheduleBuilder subBuilder = null;
                if (((presenceBits & 2) == 2)) {
                  subBuilder = (Schedule.ScheduleBuilder) schedule.p();
                }
                schedule = (Schedule) input.a(
                    Schedule.getParser(), extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.a(schedule);
                  schedule = (Schedule) subBuilder.f();
                }
                presenceBits |= 2;
                break;
              }
              // Tag 34 is field 4, handled like field 3 but with bit 4 and secondSchedule.
              case 34: {
                Schedule.ScheduleBuilder subBuilder = null;
                if (((presenceBits & 4) == 4)) {
                  subBuilder = (Schedule.ScheduleBuilder) secondSchedule.p();
                }
                secondSchedule = (Schedule) input.a(
                    Schedule.getParser(), extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.a(secondSchedule);
                  secondSchedule = (Schedule) subBuilder.f();
                }
                presenceBits |= 4;
                break;
              }
              // Tag 41 is field 5 (41 / 8 = 5, remainder 1). It has the same low code as
              // Schedule's tag 17 and is read by the same input.b().
              case 41: {
                presenceBits |= 8;
                ratio = input.b();
                break;
              }
              // Tag 50 is field 6. The string is read before bit 16 is set, so a failed read
              // leaves label unchanged.
              case 50: {
                java.lang.String s = input.i();
                presenceBits |= 16;
                label = s;
                break;
              }
              // Tag 58 is field 7, handled like tag 18 but with case 7 and ActivityStartedParams.
              case 58: {
                ActivityStartedParams.ActivityStartedParamsBuilder builderForValue = null;
                if (paramsCase == 7) {
                  builderForValue = (ActivityStartedParams.ActivityStartedParamsBuilder)
                      ((ActivityStartedParams) params).p();
                }
                params = input.a(ActivityStartedParams.getParser(), extensionRegistry);
                if (builderForValue != null) {
                  builderForValue.a((ActivityStartedParams) params);
                  params = builderForValue.f();
                }
                paramsCase = 7;
                break;
              }
              // Tag 64 is field 8 and sets bit 128.
              case 64: {
                presenceBits |= 128;
                count = input.e();
                break;
              }
            }
          } catch (com.appbrain.f.o e) {
            e.a(this);
            throw new RuntimeException(e);
          } catch (java.io.IOException e) {
            com.appbrain.f.o wrapped =
                new com.appbrain.f.o(e.getMessage());
            wrapped.a(this);
            throw new RuntimeException(wrapped);
          }
        }
        break;
      }
      case 7: {
        break;
      }
      case 8: {
        // Lazily initialize the parser.
        if (parser == null) {
          synchronized (ComebackParams.class) {
            if (parser == null) {
              parser =
                  new com.appbrain.f.l.b(
                      defaultInstance);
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

  /**
   * Writes fields in ascending field number from 1 to 8, placing params at 2 or 7 according to
   * paramsCase, and writes b_3 last. The two schedules are written through their getters.
   */
  @java.lang.Override
  public final void a(com.appbrain.f.g output)
      throws java.io.IOException {
    if (((presenceBits & 1) == 1)) {
      output.b(1, trigger);
    }
    if (paramsCase == 2) {
      output.a(2, (UserComebackParams) params);
    }
    if (((presenceBits & 2) == 2)) {
      output.a(3, getSchedule());
    }
    if (((presenceBits & 4) == 4)) {
      output.a(4, getSecondSchedule());
    }
    if (((presenceBits & 8) == 8)) {
      output.a(5, ratio);
    }
    if (((presenceBits & 16) == 16)) {
      output.a(6, label);
    }
    if (paramsCase == 7) {
      output.a(7, (ActivityStartedParams) params);
    }
    if (((presenceBits & 128) == 128)) {
      output.b(8, count);
    }
    b_3.a(output);
  }

  /**
   * Checks the same conditions in the same order as a(output), so a field added to one of the two
   * methods needs the same change in the other.
   */
  @java.lang.Override
  public final int d() {
    int size = c_2;
    if (size != -1) return size;

    size = 0;
    if (((presenceBits & 1) == 1)) {
      size += com.appbrain.f.g
        .e(1, trigger);
    }
    if (paramsCase == 2) {
      size += com.appbrain.f.g
        .b(2, (UserComebackParams) params);
    }
    if (((presenceBits & 2) == 2)) {
      size += com.appbrain.f.g
        .b(3, getSchedule());
    }
    if (((presenceBits & 4) == 4)) {
      size += com.appbrain.f.g
        .b(4, getSecondSchedule());
    }
    // The ratio's size comes from g(5), which takes no value, so it is the same for every double.
    if (((presenceBits & 8) == 8)) {
      size += com.appbrain.f.g
        .g(5);
    }
    if (((presenceBits & 16) == 16)) {
      size += com.appbrain.f.g
        .b(6, label);
    }
    if (paramsCase == 7) {
      size += com.appbrain.f.g
        .b(7, (ActivityStartedParams) params);
    }
    if (((presenceBits & 128) == 128)) {
      size += com.appbrain.f.g
        .d(8, count);
    }
    size += b_3.d();
    this.c_2 = size;
    return size;
  }

}
