/*
 * Defines a message with seven scalar fields and a repeated item list. Static setters write the
 * fields and record each one's presence by OR-ing its own bit into bitField. The static block
 * creates a single default instance and registers it once at class load; builders, the parser and
 * schema info are all produced from it. dynamicMethod dispatches on a method kind to return the
 * initialized flag, a schema description, a new instance, a builder, the default, or a lazily
 * created shared parser.
 */
package app.core;

import android.os.Build;

import java.util.ArrayList;

public final class GeneratedMessage2 extends GeneratedMessage {
  private static final GeneratedMessage2 DEFAULT_INSTANCE;
  private static volatile MessageParser parser;
  /**
   * Presence bits: 1 type, 2 count, 4 startTime, 8 label, 16 deviceModel, 32 endTime, 64 status;
   * items has no bit.
   */
  private int bitField;
  private int count;
  private long endTime;
  private ProtoList items;
  private String label;
  private long startTime;
  private int status;
  private String deviceModel;
  private int type;
  public static final int TYPE_DOUBLE = 1;

  public static final int TYPE_BOOL = 8;
  public static final int TYPE_FLOAT = 2;
  public static final int TYPE_UINT64 = 4;
  public static final int TYPE_FIXED64 = 6;
  public static final int TYPE_FIXED32 = 7;

  public static final int TYPE_INT32 = 5;
  public static final int TYPE_INT64 = 3;

  public static void addAllItems(GeneratedMessage2 message, ArrayList values) {
    ProtoList current = message.items;
    // A list that is not mutable is not written in place but replaced by a mutable copy whose
    // capacity is twice its size, e.g. 3 elements give capacity 6, and an empty list gives 0.
    if (!((MutableList) current).mutable) {
      int size = current.size();
      message.items = current.mutableCopyWithCapacity(size + size);
    }
    Lists.addAll(values, message.items);
  }

  public static void setCount(GeneratedMessage2 message, int value) {
    message.bitField |= 2;
    message.count = value;
  }

  public static void setDeviceModel(GeneratedMessage2 message) {
    String model = Build.MODEL;
    // The getClass calls throw NullPointerException for a null message or model before any field
    // changes, so bitField is never set for a rejected value.
    message.getClass();
    model.getClass();
    message.bitField |= 16;
    message.deviceModel = model;
  }

  public static void setEndTime(GeneratedMessage2 message, long value) {
    message.bitField |= 32;
    message.endTime = value;
  }

  public static void setLabel(GeneratedMessage2 message, String value) {
    // As with the device model, a null message or label throws here before bit 8 or the field is
    // touched.
    message.getClass();
    value.getClass();
    message.bitField |= 8;
    message.label = value;
  }

  public static void setStartTime(GeneratedMessage2 message, long value) {
    message.bitField |= 4;
    message.startTime = value;
  }

  public static void setStatus(GeneratedMessage2 message, int value) {
    message.bitField |= 64;
    message.status = value;
  }

  public static void setType(GeneratedMessage2 message, int value) {
    message.bitField |= 1;
    message.type = value;
  }

  public static Builder3 newBuilder() {
    // Every builder starts from the shared default instance.
    return (Builder3) DEFAULT_INSTANCE.createBuilder();
  }

  public GeneratedMessage2() {
    // Fields start as the empty list and empty strings, so none is null on a fresh message.
    this.items = EmptyProtoList.EMPTY_LIST;
    String empty = "";
    this.label = empty;
    this.deviceModel = empty;
  }

  @Override
  public final Object dynamicMethod(int method, GeneratedMessage other) {
    // Kind 0 returns this byte 1; the same variable also serves as index 1 when the object array
    // is filled.
    byte initialized = 1;
    int kind = ProtoUtil.getMethodKind(method);
    switch (kind) {
      case 0:
        return initialized;
      case 2:
        // Kind 2 describes the schema from the default instance and a ten-slot array whose slot 2
        // holds the OfflineSignal class.
        Object[] objects = new Object[10];
        GeneratedMessage2 instance = DEFAULT_INSTANCE;
        String emptyName = "";
        objects[0] = emptyName;
        objects[initialized] = emptyName;
        Class signalClass = OfflineSignal.class;
        objects[2] = signalClass;
        String emptyEntry = "";
        objects[3] = emptyEntry;
        objects[4] = emptyEntry;
        objects[5] = emptyEntry;
        objects[6] = emptyEntry;
        objects[7] = emptyEntry;
        objects[8] = emptyEntry;
        objects[9] = emptyEntry;
        return new RawMessageInfo(instance, "", objects);
      case 3:
        // Kinds 3, 4 and 5 give a fresh message, a builder over the default and the shared default
        // itself.
        return new GeneratedMessage2();
      case 4:
        return new Builder3(DEFAULT_INSTANCE);
      case 5:
        return DEFAULT_INSTANCE;
      case 6:
        // The volatile parser is read once without the lock, then checked again inside it, so
        // racing threads end up sharing a single ProtoParserImpl.
        MessageParser result = parser;
        if (result != null) return result;
        synchronized (GeneratedMessage2.class) {
          result = parser;
          if (result == null) {
            result = new ProtoParserImpl();
            parser = result;
          }
        }
        return result;
      default:
        throw null;
    }
  }

  static {
    DEFAULT_INSTANCE = new GeneratedMessage2();
    GeneratedMessage.registerDefaultInstance(GeneratedMessage2.class, DEFAULT_INSTANCE);
  }
}
