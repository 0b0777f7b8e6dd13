/*
 * Defines three protocol-buffer (lite runtime) message types and the code that builds, reads and
 * writes them. WXChatUpPoint holds one float x/y pair. WXChatUpStageInfo is one posted entry: an
 * id, two point lists, text fields, a counter, class fields and an anonymity flag. WXChatUpData
 * wraps at most one WXChatUpStageInfo with a list of deleted entry ids and two area dimensions.
 * Every message keeps a frozen shared default instance and a Builder that copies its working
 * instance before each change. The library drives parsing, merging and freezing through each
 * class's dynamicMethod; writeTo and getSerializedSize produce bytes and omit fields that hold
 * their default value.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.chatupstage.entity;

/**
 * Only groups the three message types as static members; it holds no state of its own.
 */
public final class WXChatUpDataOuterClass {
  /**
   * Nothing creates the holder itself, since every member is static.
   */
  private WXChatUpDataOuterClass() {}

  /**
   * Does nothing because none of these messages declares extensions; the parse overloads still
   * accept a registry and pass it on when reading nested messages.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }

  /**
   * Read-only view shared by WXChatUpPoint and its Builder, so code that only reads x and y can
   * take either one.
   */
  public interface WXChatUpPointOrBuilder extends
      // @@protoc_insertion_point(interface_extends:WXChatUpPoint)
      com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <pre>
     * x坐标
     * </pre>
     *
     * <code>float x = 2;</code>
     */
    float getX();

    /**
     * <pre>
     * y坐标
     * </pre>
     *
     * <code>float y = 3;</code>
     */
    float getY();
  }
  /**
   * <pre>
   * 坐标
   * </pre>
   *
   * Protobuf type {@code WXChatUpPoint}
   */
  public  static final class WXChatUpPoint extends
      com.google.protobuf.GeneratedMessageLite<
          WXChatUpPoint, WXChatUpPoint.Builder> implements
      // @@protoc_insertion_point(message_implements:WXChatUpPoint)
      WXChatUpPointOrBuilder {
    /**
     * Leaves both floats at 0F, the value writeTo treats as unset. Instances come from
     * dynamicMethod NEW_MUTABLE_INSTANCE, from the static initializer, or indirectly from
     * newBuilder and the parsers.
     */
    private WXChatUpPoint() {
    }
    /**
     * The number is part of the wire format: it is shifted into tag 21 in the parse loop and
     * passed to writeFloat, so changing it would stop old bytes from reading into x.
     */
    public static final int X_FIELD_NUMBER = 2;
    /**
     * There is no presence flag for this field, so an x that was stored as 0F looks the same to
     * readers and on the wire as one never set.
     */
    private float x_;
    /**
     * <pre>
     * x坐标
     * </pre>
     *
     * <code>float x = 2;</code>
     */
    @java.lang.Override
    public float getX() {
      return x_;
    }
    /**
     * <pre>
     * x坐标
     * </pre>
     *
     * <code>float x = 2;</code>
     */
    private void setX(float value) {

      // Private: in this code only the Builder calls it, and always after copyOnWrite, so a
      // message that was already built is not changed through this path. Any float is accepted,
      // including negative values and NaN.
      x_ = value;
    }
    /**
     * <pre>
     * x坐标
     * </pre>
     *
     * <code>float x = 2;</code>
     */
    private void clearX() {

      // Resets x to 0F, the same value writeTo leaves out, so after clearing x is not written at
      // all.
      x_ = 0F;
    }

    /**
     * Field number 3 becomes tag 29 in the parse loop and is passed to writeFloat, so it must stay
     * in step with both places.
     */
    public static final int Y_FIELD_NUMBER = 3;
    /**
     * Like x_, it has no presence flag: 0F means both unset and zero.
     */
    private float y_;
    /**
     * <pre>
     * y坐标
     * </pre>
     *
     * <code>float y = 3;</code>
     */
    @java.lang.Override
    public float getY() {
      return y_;
    }
    /**
     * <pre>
     * y坐标
     * </pre>
     *
     * <code>float y = 3;</code>
     */
    private void setY(float value) {

      // Reached only through Builder.setY, after the builder's copyOnWrite.
      y_ = value;
    }
    /**
     * <pre>
     * y坐标
     * </pre>
     *
     * <code>float y = 3;</code>
     */
    private void clearY() {

      // A cleared y is written as nothing, the same as a y that was never set.
      y_ = 0F;
    }

    /**
     * Writes the fields in field-number order and skips any field equal to 0F. Example: x = 1.5, y
     * = 0 gives one record of 5 bytes, a one-byte tag 21 followed by the 4-byte float. With both
     * at zero, nothing is written.
     */
    @java.lang.Override
    public void writeTo(com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      // Java float comparison treats -0.0F as equal to 0F, so negative zero is not written and
      // reads back as positive zero. NaN compares unequal, so it is written.
      if (x_ != 0F) {
        output.writeFloat(2, x_);
      }
      if (y_ != 0F) {
        output.writeFloat(3, y_);
      }
    }

    /**
     * The size is computed once and cached in memoizedSerializedSize, where -1 means not yet
     * computed. Later calls return the cached number. Example: x = 1.5 and y = 2 give 5 + 5 = 10
     * bytes, and the all-zero point gives 0.
     */
    @java.lang.Override
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      // Returns early on the cached value, so this result is only correct while the fields stay as
      // they were when it was first computed.
      if (size != -1) return size;

      size = 0;
      if (x_ != 0F) {
        // The size of a float record is the tag varint plus 4 fixed bytes. Field 2 has a one-byte
        // tag, so the record is 5 bytes.
        size += com.google.protobuf.CodedOutputStream
          .computeFloatSize(2, x_);
      }
      if (y_ != 0F) {
        size += com.google.protobuf.CodedOutputStream
          .computeFloatSize(3, y_);
      }
      // Stores the total so writeTo callers and enclosing messages that ask again skip the
      // recount.
      memoizedSerializedSize = size;
      return size;
    }

    /**
     * All parse overloads hand DEFAULT_INSTANCE to the library as the prototype. The library
     * creates a fresh instance through NEW_MUTABLE_INSTANCE, fills it through MERGE_FROM_STREAM
     * and then freezes it. Malformed bytes raise InvalidProtocolBufferException, and empty input
     * gives a point with both fields 0F.
     */
    public static WXChatUpPoint parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    /**
     * The registry is passed on, but this message has no nested message fields, so nothing here
     * reads it.
     */
    public static WXChatUpPoint parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    /**
     * The whole array is read as one message. If x appears twice in the bytes, the later value
     * wins because the parse loop simply reassigns x_.
     */
    public static WXChatUpPoint parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    /**
     * Same as the plain byte-array overload; the registry has no effect on a point.
     */
    public static WXChatUpPoint parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    /**
     * Reads until the stream ends, so only one message can be taken from the stream this way. Use
     * parseDelimitedFrom for a stream that holds several messages.
     */
    public static WXChatUpPoint parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    /**
     * Stream form with a registry; it reads to the end of the stream just like the overload above.
     */
    public static WXChatUpPoint parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix first, then exactly that many bytes, so several points can
     * follow one another on one stream. Returns null when the stream is already at its end.
     */
    public static WXChatUpPoint parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    /**
     * Delimited form with a registry. A null result still means the stream had no bytes left
     * before the prefix.
     */
    public static WXChatUpPoint parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Reads from the current position until the input reports tag 0 (end of input) or an end-group
     * tag.
     */
    public static WXChatUpPoint parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    /**
     * Same as the overload above, with the registry passed through.
     */
    public static WXChatUpPoint parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * Starts from the frozen default, so the builder's first setter copies it before writing.
     */
    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }
    /**
     * Merges the prototype into a fresh builder. Zero fields in the prototype are skipped, but
     * they are zero in the default as well, so the builder ends up equal to the prototype field
     * for field.
     */
    public static Builder newBuilder(WXChatUpPoint prototype) {
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * <pre>
     * 坐标
     * </pre>
     *
     * Protobuf type {@code WXChatUpPoint}
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          WXChatUpPoint, Builder> implements
        // @@protoc_insertion_point(builder_implements:WXChatUpPoint)
        WXChatUpPointOrBuilder {
      // Construct using WXChatUpDataOuterClass.WXChatUpPoint.newBuilder()
      private Builder() {
        // The library base takes the default instance as the template for the builder's working
        // object, which it exposes as instance.
        super(DEFAULT_INSTANCE);
      }


      /**
       * <pre>
       * x坐标
       * </pre>
       *
       * <code>float x = 2;</code>
       */
      @java.lang.Override
      public float getX() {
        // Reads the builder's current working instance, so the value reflects every setter called
        // so far.
        return instance.getX();
      }
      /**
       * <pre>
       * x坐标
       * </pre>
       *
       * <code>float x = 2;</code>
       */
      public Builder setX(float value) {
        // copyOnWrite must come first. Once build() has handed out the working instance, the next
        // change has to go to a private copy, or the message already returned would change under
        // its holder.
        copyOnWrite();
        instance.setX(value);
        // Returning the builder allows calls to be chained, for example
        // newBuilder().setX(1).setY(2).build().
        return this;
      }
      /**
       * <pre>
       * x坐标
       * </pre>
       *
       * <code>float x = 2;</code>
       */
      public Builder clearX() {
        // Copies before clearing, for the same reason as in setX.
        copyOnWrite();
        instance.clearX();
        return this;
      }

      /**
       * <pre>
       * y坐标
       * </pre>
       *
       * <code>float y = 3;</code>
       */
      @java.lang.Override
      public float getY() {
        // Reads y from the working instance, not from a snapshot.
        return instance.getY();
      }
      /**
       * <pre>
       * y坐标
       * </pre>
       *
       * <code>float y = 3;</code>
       */
      public Builder setY(float value) {
        // Copies first, then stores the value; any float is accepted.
        copyOnWrite();
        instance.setY(value);
        return this;
      }
      /**
       * <pre>
       * y坐标
       * </pre>
       *
       * <code>float y = 3;</code>
       */
      public Builder clearY() {
        // After this call, y is 0F and is omitted when the message is written.
        copyOnWrite();
        instance.clearY();
        return this;
      }

      // @@protoc_insertion_point(builder_scope:WXChatUpPoint)
    }
    /**
     * The single entry point through which the lite base class asks this type to create an
     * instance, report initialization, freeze, make a builder, visit fields, parse, or return its
     * default or parser. Each branch below answers one such request.
     */
    @java.lang.Override
    @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
    protected final java.lang.Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        java.lang.Object arg0, java.lang.Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          // Gives the library a blank, mutable point to fill while parsing or to use as a
          // builder's working copy.
          return new WXChatUpPoint();
        }
        case IS_INITIALIZED: {
          // Any non-null answer tells the library the message is initialized. There are no
          // required fields, so no check is made.
          return DEFAULT_INSTANCE;
        }
        case MAKE_IMMUTABLE: {
          // There is nothing to freeze, because both fields are primitive floats.
          return null;
        }
        case NEW_BUILDER: {
          // Used by toBuilder and therefore by both newBuilder overloads.
          return new Builder();
        }
        case VISIT: {
          // The visitor carries the operation, such as a merge. Each field's flag is whether it is
          // non-zero, and a merge keeps this side's value when the other side's flag is false.
          // Example: this (1, 2) merged with other (0, 5) gives (1, 5).
          Visitor visitor = (Visitor) arg0;
          WXChatUpPoint other = (WXChatUpPoint) arg1;
          x_ = visitor.visitFloat(x_ != 0F, x_,
              other.x_ != 0F, other.x_);
          y_ = visitor.visitFloat(y_ != 0F, y_,
              other.y_ != 0F, other.y_);
          if (visitor == com.google.protobuf.GeneratedMessageLite.MergeFromVisitor
              .INSTANCE) {
          }
          return this;
        }
        // Reads tags until the end of input and assigns each known field as it appears. arg0 is
        // the input and arg1 the registry, as supplied by the library.
        case MERGE_FROM_STREAM: {
          com.google.protobuf.CodedInputStream input =
              (com.google.protobuf.CodedInputStream) arg0;
          com.google.protobuf.ExtensionRegistryLite extensionRegistry =
              (com.google.protobuf.ExtensionRegistryLite) arg1;
          try {
            boolean done = false;
            while (!done) {
              // A return value of 0 means the input has no more bytes, which ends the loop.
              int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                default: {
                  // Tags this type does not know are read past and discarded, so they are lost if
                  // the message is written out again. skipField returns false on an end-group tag,
                  // which also ends the loop.
                  if (!input.skipField(tag)) {
                    done = true;
                  }
                  break;
                }
                // 21 = (2 << 3) | 5: field 2 with the 32-bit fixed wire type used for floats.
                // Writing the same field again later replaces the earlier value.
                case 21: {

                  x_ = input.readFloat();
                  break;
                }
                // 29 = (3 << 3) | 5, that is, field 3 as a 32-bit fixed float.
                case 29: {

                  y_ = input.readFloat();
                  break;
                }
              }
            }
          } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            // dynamicMethod declares no checked exceptions, so the parse error is wrapped in a
            // RuntimeException. The partly filled message goes along through setUnfinishedMessage,
            // for callers that want whatever was read before the error.
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (java.io.IOException e) {
            // Other I/O failures are turned into InvalidProtocolBufferException with the same
            // message text, so callers see a single kind of parse failure.
            throw new RuntimeException(
                new com.google.protobuf.InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this));
          } finally {
          }
        }
        // When the parse loop above finishes normally, control falls through into this case, which
        // the fallthrough suppression on the method allows. Direct requests for the default
        // instance are answered here as well.
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          // Double-checked locking: the first null check avoids taking the class lock once the
          // parser exists, and the second check inside the lock stops two threads from each
          // creating a parser.
          if (PARSER == null) {    synchronized (WXChatUpPoint.class) {
              if (PARSER == null) {
                // The parser uses DEFAULT_INSTANCE as the prototype for each new message it reads.
                PARSER = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
        }
      }
      // Reached for any request this switch does not handle.
      throw new UnsupportedOperationException();
    }


    // @@protoc_insertion_point(class_scope:WXChatUpPoint)
    private static final WXChatUpPoint DEFAULT_INSTANCE;
    static {
      // The default is created and frozen when the class loads, before any builder or parser can
      // use it as a template.
      DEFAULT_INSTANCE = new WXChatUpPoint();
      DEFAULT_INSTANCE.makeImmutable();
    }

    /**
     * Returns the shared all-zero point. It is frozen, so changes must go through newBuilder.
     */
    public static WXChatUpPoint getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    /**
     * volatile makes a parser assigned by one thread inside the lock visible to other threads that
     * check it without the lock.
     */
    private static volatile com.google.protobuf.Parser<WXChatUpPoint> PARSER;

    public static com.google.protobuf.Parser<WXChatUpPoint> parser() {
      // Goes through the default instance to the GET_PARSER branch, which creates the parser on
      // first use.
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  /**
   * Read-only view shared by WXChatUpStageInfo and its Builder. Each string field has both a
   * String getter and a UTF-8 bytes getter, and each point list has list, index and count getters.
   */
  public interface WXChatUpStageInfoOrBuilder extends
      // @@protoc_insertion_point(interface_extends:WXChatUpStageInfo)
      com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <pre>
     * 发言id
     * </pre>
     *
     * <code>string upStageId = 1;</code>
     */
    java.lang.String getUpStageId();
    /**
     * <pre>
     * 发言id
     * </pre>
     *
     * <code>string upStageId = 1;</code>
     */
    com.google.protobuf.ByteString
        getUpStageIdBytes();

    /**
     * <pre>
     * 发言坐标
     * </pre>
     *
     * <code>repeated .WXChatUpPoint locations = 2;</code>
     */
    java.util.List<WXChatUpPoint> 
        getLocationsList();
    /**
     * <pre>
     * 发言坐标
     * </pre>
     *
     * <code>repeated .WXChatUpPoint locations = 2;</code>
     */
    WXChatUpPoint getLocations(int index);
    /**
     * <pre>
     * 发言坐标
     * </pre>
     *
     * <code>repeated .WXChatUpPoint locations = 2;</code>
     */
    int getLocationsCount();

    /**
     * <pre>
     * 发言人头像
     * </pre>
     *
     * <code>string avatar = 3;</code>
     */
    java.lang.String getAvatar();
    /**
     * <pre>
     * 发言人头像
     * </pre>
     *
     * <code>string avatar = 3;</code>
     */
    com.google.protobuf.ByteString
        getAvatarBytes();

    /**
     * <pre>
     * 发言人昵称
     * </pre>
     *
     * <code>string name = 4;</code>
     */
    java.lang.String getName();
    /**
     * <pre>
     * 发言人昵称
     * </pre>
     *
     * <code>string name = 4;</code>
     */
    com.google.protobuf.ByteString
        getNameBytes();

    /**
     * <pre>
     * 发言内容
     * </pre>
     *
     * <code>string content = 5;</code>
     */
    java.lang.String getContent();
    /**
     * <pre>
     * 发言内容
     * </pre>
     *
     * <code>string content = 5;</code>
     */
    com.google.protobuf.ByteString
        getContentBytes();

    /**
     * <pre>
     * 连击数
     * </pre>
     *
     * <code>uint32 continouous = 6;</code>
     */
    int getContinouous();

    /**
     * <pre>
     * 班级名称
     * </pre>
     *
     * <code>string className = 7;</code>
     */
    java.lang.String getClassName();
    /**
     * <pre>
     * 班级名称
     * </pre>
     *
     * <code>string className = 7;</code>
     */
    com.google.protobuf.ByteString
        getClassNameBytes();

    /**
     * <pre>
     * 是否匿名发言
     * </pre>
     *
     * <code>bool isAnonymous = 8;</code>
     */
    boolean getIsAnonymous();

    /**
     * <pre>
     * 班级id
     * </pre>
     *
     * <code>string classId = 9;</code>
     */
    java.lang.String getClassId();
    /**
     * <pre>
     * 班级id
     * </pre>
     *
     * <code>string classId = 9;</code>
     */
    com.google.protobuf.ByteString
        getClassIdBytes();

    /**
     * <pre>
     * 匿名后坐标
     * </pre>
     *
     * <code>repeated .WXChatUpPoint anonymousLocations = 10;</code>
     */
    java.util.List<WXChatUpPoint> 
        getAnonymousLocationsList();
    /**
     * <pre>
     * 匿名后坐标
     * </pre>
     *
     * <code>repeated .WXChatUpPoint anonymousLocations = 10;</code>
     */
    WXChatUpPoint getAnonymousLocations(int index);
    /**
     * <pre>
     * 匿名后坐标
     * </pre>
     *
     * <code>repeated .WXChatUpPoint anonymousLocations = 10;</code>
     */
    int getAnonymousLocationsCount();
  }
  /**
   * <pre>
   * 发言信息
   * </pre>
   *
   * Protobuf type {@code WXChatUpStageInfo}
   */
  public  static final class WXChatUpStageInfo extends
      com.google.protobuf.GeneratedMessageLite<
          WXChatUpStageInfo, WXChatUpStageInfo.Builder> implements
      // @@protoc_insertion_point(message_implements:WXChatUpStageInfo)
      WXChatUpStageInfoOrBuilder {
    /**
     * Every string starts as "" and every list as the shared empty list, so no field is ever null.
     * writeTo, getSerializedSize and the VISIT branch call isEmpty() and size() on these fields
     * without null checks.
     */
    private WXChatUpStageInfo() {
      upStageId_ = "";
      locations_ = emptyProtobufList();
      avatar_ = "";
      name_ = "";
      content_ = "";
      className_ = "";
      classId_ = "";
      anonymousLocations_ = emptyProtobufList();
    }
    private int bitField0_;
    /**
     * Field 1 becomes tag 10 in the parse loop: (1 << 3) | 2, where 2 is the length-delimited wire
     * type.
     */
    public static final int UPSTAGEID_FIELD_NUMBER = 1;
    /**
     * Kept non-null by the constructor and by the null checks in both setters.
     */
    private java.lang.String upStageId_;
    /**
     * <pre>
     * 发言id
     * </pre>
     *
     * <code>string upStageId = 1;</code>
     */
    @java.lang.Override
    public java.lang.String getUpStageId() {
      return upStageId_;
    }
    /**
     * <pre>
     * 发言id
     * </pre>
     *
     * <code>string upStageId = 1;</code>
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getUpStageIdBytes() {
      // Encodes to UTF-8 on every call and returns a new ByteString, so the cost grows with the
      // length of the string each time.
      return com.google.protobuf.ByteString.copyFromUtf8(upStageId_);
    }
    /**
     * <pre>
     * 发言id
     * </pre>
     *
     * <code>string upStageId = 1;</code>
     */
    private void setUpStageId(
        java.lang.String value) {
      // Rejecting null keeps the non-null rule that the writer and the size code depend on. An
      // empty string is accepted and is then simply not written.
      if (value == null) {
    throw new NullPointerException();
  }
  
      upStageId_ = value;
    }
    /**
     * <pre>
     * 发言id
     * </pre>
     *
     * <code>string upStageId = 1;</code>
     */
    private void clearUpStageId() {
      
      // The default instance's value is the "" set by the constructor, so clearing makes the field
      // empty again and writeTo omits it.
      upStageId_ = getDefaultInstance().getUpStageId();
    }
    /**
     * <pre>
     * 发言id
     * </pre>
     *
     * <code>string upStageId = 1;</code>
     */
    private void setUpStageIdBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  // Throws before the assignment when the bytes are not valid UTF-8, so on failure the field keeps
  // its old value.
  checkByteStringIsUtf8(value);
      upStageId_ = value.toStringUtf8();
    }

    /**
     * Field 2 becomes tag 18. Each element is written as its own length-delimited record carrying
     * this tag.
     */
    public static final int LOCATIONS_FIELD_NUMBER = 2;
    /**
     * It can hold a frozen list: the shared empty one, or a list frozen by MAKE_IMMUTABLE. Every
     * mutator therefore goes through ensureLocationsIsMutable first.
     */
    private com.google.protobuf.Internal.ProtobufList<WXChatUpPoint> locations_;
    /**
     * <pre>
     * 发言坐标
     * </pre>
     *
     * <code>repeated .WXChatUpPoint locations = 2;</code>
     */
    @java.lang.Override
    public java.util.List<WXChatUpPoint> getLocationsList() {
      // Returns the field's own list, not a copy. On a built message the list is frozen, so
      // changing it through this reference throws UnsupportedOperationException.
      return locations_;
    }
    /**
     * <pre>
     * 发言坐标
     * </pre>
     *
     * <code>repeated .WXChatUpPoint locations = 2;</code>
     */
    public java.util.List<? extends WXChatUpPointOrBuilder> 
        getLocationsOrBuilderList() {
      // The same list object, typed as the read-only interface of its elements.
      return locations_;
    }
    /**
     * <pre>
     * 发言坐标
     * </pre>
     *
     * <code>repeated .WXChatUpPoint locations = 2;</code>
     */
    @java.lang.Override
    public int getLocationsCount() {
      // Zero for a new instance, since the list starts out empty.
      return locations_.size();
    }
    /**
     * <pre>
     * 发言坐标
     * </pre>
     *
     * <code>repeated .WXChatUpPoint locations = 2;</code>
     */
    @java.lang.Override
    public WXChatUpPoint getLocations(int index) {
      // An index outside 0..size-1 throws IndexOutOfBoundsException.
      return locations_.get(index);
    }
    /**
     * <pre>
     * 发言坐标
     * </pre>
     *
     * <code>repeated .WXChatUpPoint locations = 2;</code>
     */
    public WXChatUpPointOrBuilder getLocationsOrBuilder(
        int index) {
      // The same element as getLocations; here it is typed as the read-only interface.
      return locations_.get(index);
    }
    /**
     * Replaces a frozen list with a modifiable copy and leaves an already modifiable list alone.
     * Example: the first add on a new instance swaps out the shared empty list for a private copy.
     */
    private void ensureLocationsIsMutable() {
      if (!locations_.isModifiable()) {
        locations_ =
            com.google.protobuf.GeneratedMessageLite.mutableCopy(locations_);
       }
    }

    /**
     * <pre>
     * 发言坐标
     * </pre>
     *
     * <code>repeated .WXChatUpPoint locations = 2;</code>
     */
    private void setLocations(
        int index, WXChatUpPoint value) {
      // The null check comes before the copy, so a rejected call leaves the list as it was.
      if (value == null) {
        throw new NullPointerException();
      }
      ensureLocationsIsMutable();
      // Replaces one element in place; the index must already exist.
      locations_.set(index, value);
    }
    /**
     * <pre>
     * 发言坐标
     * </pre>
     *
     * <code>repeated .WXChatUpPoint locations = 2;</code>
     */
    private void setLocations(
        int index, WXChatUpPoint.Builder builderForValue) {
      ensureLocationsIsMutable();
      // build() captures the builder's current state, so later changes to that builder do not
      // reach the stored element. A null builder throws at build(), after the list may already
      // have been copied.
      locations_.set(index, builderForValue.build());
    }
    /**
     * <pre>
     * 发言坐标
     * </pre>
     *
     * <code>repeated .WXChatUpPoint locations = 2;</code>
     */
    private void addLocations(WXChatUpPoint value) {
      if (value == null) {
        throw new NullPointerException();
      }
      ensureLocationsIsMutable();
      // Appends at the end. Duplicates are kept, and elements are written in list order.
      locations_.add(value);
    }
    /**
     * <pre>
     * 发言坐标
     * </pre>
     *
     * <code>repeated .WXChatUpPoint locations = 2;</code>
     */
    private void addLocations(
        int index, WXChatUpPoint value) {
      if (value == null) {
        throw new NullPointerException();
      }
      ensureLocationsIsMutable();
      // Inserts at the index and shifts later elements right. The index may be from 0 to size
      // inclusive.
      locations_.add(index, value);
    }
    /**
     * <pre>
     * 发言坐标
     * </pre>
     *
     * <code>repeated .WXChatUpPoint locations = 2;</code>
     */
    private void addLocations(
        WXChatUpPoint.Builder builderForValue) {
      ensureLocationsIsMutable();
      // Appends a snapshot of the builder's current state.
      locations_.add(builderForValue.build());
    }
    /**
     * <pre>
     * 发言坐标
     * </pre>
     *
     * <code>repeated .WXChatUpPoint locations = 2;</code>
     */
    private void addLocations(
        int index, WXChatUpPoint.Builder builderForValue) {
      ensureLocationsIsMutable();
      // Inserts a snapshot at the index, which may be from 0 to size inclusive.
      locations_.add(index, builderForValue.build());
    }
    /**
     * <pre>
     * 发言坐标
     * </pre>
     *
     * <code>repeated .WXChatUpPoint locations = 2;</code>
     */
    private void addAllLocations(
        java.lang.Iterable<? extends WXChatUpPoint> values) {
      ensureLocationsIsMutable();
      // Appends each value in iteration order. Null elements are rejected with
      // NullPointerException.
      com.google.protobuf.AbstractMessageLite.addAll(
          values, locations_);
    }
    /**
     * <pre>
     * 发言坐标
     * </pre>
     *
     * <code>repeated .WXChatUpPoint locations = 2;</code>
     */
    private void clearLocations() {
      // Assigns the shared empty list instead of emptying the current one. The next add then
      // copies it through ensureLocationsIsMutable.
      locations_ = emptyProtobufList();
    }
    /**
     * <pre>
     * 发言坐标
     * </pre>
     *
     * <code>repeated .WXChatUpPoint locations = 2;</code>
     */
    private void removeLocations(int index) {
      ensureLocationsIsMutable();
      // Removes the element and shifts later ones left; a bad index throws.
      locations_.remove(index);
    }

    /**
     * Field 3 becomes tag 26 in the parse loop.
     */
    public static final int AVATAR_FIELD_NUMBER = 3;
    /**
     * Never null, by the same rule as upStageId_.
     */
    private java.lang.String avatar_;
    /**
     * <pre>
     * 发言人头像
     * </pre>
     *
     * <code>string avatar = 3;</code>
     */
    @java.lang.Override
    public java.lang.String getAvatar() {
      return avatar_;
    }
    /**
     * <pre>
     * 发言人头像
     * </pre>
     *
     * <code>string avatar = 3;</code>
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getAvatarBytes() {
      // Creates a new UTF-8 ByteString on each call.
      return com.google.protobuf.ByteString.copyFromUtf8(avatar_);
    }
    /**
     * <pre>
     * 发言人头像
     * </pre>
     *
     * <code>string avatar = 3;</code>
     */
    private void setAvatar(
        java.lang.String value) {
      // Null is rejected; an empty string is allowed and is left out of the output.
      if (value == null) {
    throw new NullPointerException();
  }
  
      avatar_ = value;
    }
    /**
     * <pre>
     * 发言人头像
     * </pre>
     *
     * <code>string avatar = 3;</code>
     */
    private void clearAvatar() {
      
      // Goes back to the constructor's "", so the field is no longer written.
      avatar_ = getDefaultInstance().getAvatar();
    }
    /**
     * <pre>
     * 发言人头像
     * </pre>
     *
     * <code>string avatar = 3;</code>
     */
    private void setAvatarBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  // Invalid UTF-8 throws here and leaves avatar_ unchanged.
  checkByteStringIsUtf8(value);
      avatar_ = value.toStringUtf8();
    }

    /**
     * Field 4 becomes tag 34.
     */
    public static final int NAME_FIELD_NUMBER = 4;
    private java.lang.String name_;
    /**
     * <pre>
     * 发言人昵称
     * </pre>
     *
     * <code>string name = 4;</code>
     */
    @java.lang.Override
    public java.lang.String getName() {
      return name_;
    }
    /**
     * <pre>
     * 发言人昵称
     * </pre>
     *
     * <code>string name = 4;</code>
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getNameBytes() {
      // Encodes on each call, as with the other bytes getters.
      return com.google.protobuf.ByteString.copyFromUtf8(name_);
    }
    /**
     * <pre>
     * 发言人昵称
     * </pre>
     *
     * <code>string name = 4;</code>
     */
    private void setName(
        java.lang.String value) {
      if (value == null) {
    throw new NullPointerException();
  }
  
      // Stored only after the null check above has passed.
      name_ = value;
    }
    /**
     * <pre>
     * 发言人昵称
     * </pre>
     *
     * <code>string name = 4;</code>
     */
    private void clearName() {
      
      // Restores the default "", which writeTo skips.
      name_ = getDefaultInstance().getName();
    }
    /**
     * <pre>
     * 发言人昵称
     * </pre>
     *
     * <code>string name = 4;</code>
     */
    private void setNameBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  // The UTF-8 check runs before the assignment, so bad bytes change nothing.
  checkByteStringIsUtf8(value);
      name_ = value.toStringUtf8();
    }

    /**
     * Field 5 becomes tag 42.
     */
    public static final int CONTENT_FIELD_NUMBER = 5;
    private java.lang.String content_;
    /**
     * <pre>
     * 发言内容
     * </pre>
     *
     * <code>string content = 5;</code>
     */
    @java.lang.Override
    public java.lang.String getContent() {
      return content_;
    }
    /**
     * <pre>
     * 发言内容
     * </pre>
     *
     * <code>string content = 5;</code>
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getContentBytes() {
      // Returns a new ByteString each call.
      return com.google.protobuf.ByteString.copyFromUtf8(content_);
    }
    /**
     * <pre>
     * 发言内容
     * </pre>
     *
     * <code>string content = 5;</code>
     */
    private void setContent(
        java.lang.String value) {
      if (value == null) {
    throw new NullPointerException();
  }
  
      // Any non-null string is accepted, including "".
      content_ = value;
    }
    /**
     * <pre>
     * 发言内容
     * </pre>
     *
     * <code>string content = 5;</code>
     */
    private void clearContent() {
      
      // Clears by copying the default instance's empty string.
      content_ = getDefaultInstance().getContent();
    }
    /**
     * <pre>
     * 发言内容
     * </pre>
     *
     * <code>string content = 5;</code>
     */
    private void setContentBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  // Rejects malformed UTF-8 before the value is stored.
  checkByteStringIsUtf8(value);
      content_ = value.toStringUtf8();
    }

    /**
     * Field 6 becomes tag 48: (6 << 3) | 0, the varint wire type.
     */
    public static final int CONTINOUOUS_FIELD_NUMBER = 6;
    /**
     * Holds an unsigned 32-bit field in a signed int. Wire values above Integer.MAX_VALUE read
     * back as negative numbers, and negative ints are written as 5-byte varints.
     */
    private int continouous_;
    /**
     * <pre>
     * 连击数
     * </pre>
     *
     * <code>uint32 continouous = 6;</code>
     */
    @java.lang.Override
    public int getContinouous() {
      return continouous_;
    }
    /**
     * <pre>
     * 连击数
     * </pre>
     *
     * <code>uint32 continouous = 6;</code>
     */
    private void setContinouous(int value) {
      
      // No range check is made, and any int is stored as it is.
      continouous_ = value;
    }
    /**
     * <pre>
     * 连击数
     * </pre>
     *
     * <code>uint32 continouous = 6;</code>
     */
    private void clearContinouous() {
      
      // Zero is the value writeTo omits, so clearing removes the field from the output.
      continouous_ = 0;
    }

    /**
     * Field 7 becomes tag 58.
     */
    public static final int CLASSNAME_FIELD_NUMBER = 7;
    private java.lang.String className_;
    /**
     * <pre>
     * 班级名称
     * </pre>
     *
     * <code>string className = 7;</code>
     */
    @java.lang.Override
    public java.lang.String getClassName() {
      return className_;
    }
    /**
     * <pre>
     * 班级名称
     * </pre>
     *
     * <code>string className = 7;</code>
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getClassNameBytes() {
      // Encodes className_ again on each call.
      return com.google.protobuf.ByteString.copyFromUtf8(className_);
    }
    /**
     * <pre>
     * 班级名称
     * </pre>
     *
     * <code>string className = 7;</code>
     */
    private void setClassName(
        java.lang.String value) {
      if (value == null) {
    throw new NullPointerException();
  }
  
      // Set only once the null check has passed.
      className_ = value;
    }
    /**
     * <pre>
     * 班级名称
     * </pre>
     *
     * <code>string className = 7;</code>
     */
    private void clearClassName() {
      
      // Returns the field to "", which is not written.
      className_ = getDefaultInstance().getClassName();
    }
    /**
     * <pre>
     * 班级名称
     * </pre>
     *
     * <code>string className = 7;</code>
     */
    private void setClassNameBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  checkByteStringIsUtf8(value);
      // Runs after checkByteStringIsUtf8, so only valid UTF-8 reaches the field.
      className_ = value.toStringUtf8();
    }

    /**
     * Field 8 becomes tag 64, a varint.
     */
    public static final int ISANONYMOUS_FIELD_NUMBER = 8;
    /**
     * There is no presence flag: false means both unset and explicitly false.
     */
    private boolean isAnonymous_;
    /**
     * <pre>
     * 是否匿名发言
     * </pre>
     *
     * <code>bool isAnonymous = 8;</code>
     */
    @java.lang.Override
    public boolean getIsAnonymous() {
      return isAnonymous_;
    }
    /**
     * <pre>
     * 是否匿名发言
     * </pre>
     *
     * <code>bool isAnonymous = 8;</code>
     */
    private void setIsAnonymous(boolean value) {
      
      isAnonymous_ = value;
    }
    /**
     * <pre>
     * 是否匿名发言
     * </pre>
     *
     * <code>bool isAnonymous = 8;</code>
     */
    private void clearIsAnonymous() {
      
      // false is the value writeTo skips, so a cleared flag is not written.
      isAnonymous_ = false;
    }

    /**
     * Field 9 becomes tag 74.
     */
    public static final int CLASSID_FIELD_NUMBER = 9;
    private java.lang.String classId_;
    /**
     * <pre>
     * 班级id
     * </pre>
     *
     * <code>string classId = 9;</code>
     */
    @java.lang.Override
    public java.lang.String getClassId() {
      return classId_;
    }
    /**
     * <pre>
     * 班级id
     * </pre>
     *
     * <code>string classId = 9;</code>
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getClassIdBytes() {
      // A new ByteString on each call.
      return com.google.protobuf.ByteString.copyFromUtf8(classId_);
    }
    /**
     * <pre>
     * 班级id
     * </pre>
     *
     * <code>string classId = 9;</code>
     */
    private void setClassId(
        java.lang.String value) {
      if (value == null) {
    throw new NullPointerException();
  }
  
      // Any non-null string, "" included.
      classId_ = value;
    }
    /**
     * <pre>
     * 班级id
     * </pre>
     *
     * <code>string classId = 9;</code>
     */
    private void clearClassId() {
      
      // Clears to the default's empty string.
      classId_ = getDefaultInstance().getClassId();
    }
    /**
     * <pre>
     * 班级id
     * </pre>
     *
     * <code>string classId = 9;</code>
     */
    private void setClassIdBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  checkByteStringIsUtf8(value);
      // Stored only after the UTF-8 check has passed.
      classId_ = value.toStringUtf8();
    }

    /**
     * Field 10 becomes tag 82. This list follows the same copy-before-change rules as locations_.
     */
    public static final int ANONYMOUSLOCATIONS_FIELD_NUMBER = 10;
    /**
     * It may be the shared empty list or a frozen one, so all mutators call
     * ensureAnonymousLocationsIsMutable first.
     */
    private com.google.protobuf.Internal.ProtobufList<WXChatUpPoint> anonymousLocations_;
    /**
     * <pre>
     * 匿名后坐标
     * </pre>
     *
     * <code>repeated .WXChatUpPoint anonymousLocations = 10;</code>
     */
    @java.lang.Override
    public java.util.List<WXChatUpPoint> getAnonymousLocationsList() {
      // The live field list. On a built message it is frozen, and changing it throws
      // UnsupportedOperationException.
      return anonymousLocations_;
    }
    /**
     * <pre>
     * 匿名后坐标
     * </pre>
     *
     * <code>repeated .WXChatUpPoint anonymousLocations = 10;</code>
     */
    public java.util.List<? extends WXChatUpPointOrBuilder> 
        getAnonymousLocationsOrBuilderList() {
      return anonymousLocations_;
    }
    /**
     * <pre>
     * 匿名后坐标
     * </pre>
     *
     * <code>repeated .WXChatUpPoint anonymousLocations = 10;</code>
     */
    @java.lang.Override
    public int getAnonymousLocationsCount() {
      return anonymousLocations_.size();
    }
    /**
     * <pre>
     * 匿名后坐标
     * </pre>
     *
     * <code>repeated .WXChatUpPoint anonymousLocations = 10;</code>
     */
    @java.lang.Override
    public WXChatUpPoint getAnonymousLocations(int index) {
      // Throws IndexOutOfBoundsException when the index is outside the list.
      return anonymousLocations_.get(index);
    }
    /**
     * <pre>
     * 匿名后坐标
     * </pre>
     *
     * <code>repeated .WXChatUpPoint anonymousLocations = 10;</code>
     */
    public WXChatUpPointOrBuilder getAnonymousLocationsOrBuilder(
        int index) {
      return anonymousLocations_.get(index);
    }
    /**
     * Swaps a frozen list for a modifiable copy before the first change.
     */
    private void ensureAnonymousLocationsIsMutable() {
      if (!anonymousLocations_.isModifiable()) {
        anonymousLocations_ =
            com.google.protobuf.GeneratedMessageLite.mutableCopy(anonymousLocations_);
       }
    }

    /**
     * <pre>
     * 匿名后坐标
     * </pre>
     *
     * <code>repeated .WXChatUpPoint anonymousLocations = 10;</code>
     */
    private void setAnonymousLocations(
        int index, WXChatUpPoint value) {
      // Rejects null before any copy, so a failed call leaves the list unchanged.
      if (value == null) {
        throw new NullPointerException();
      }
      ensureAnonymousLocationsIsMutable();
      anonymousLocations_.set(index, value);
    }
    /**
     * <pre>
     * 匿名后坐标
     * </pre>
     *
     * <code>repeated .WXChatUpPoint anonymousLocations = 10;</code>
     */
    private void setAnonymousLocations(
        int index, WXChatUpPoint.Builder builderForValue) {
      ensureAnonymousLocationsIsMutable();
      // Stores a snapshot built from the builder at this moment.
      anonymousLocations_.set(index, builderForValue.build());
    }
    /**
     * <pre>
     * 匿名后坐标
     * </pre>
     *
     * <code>repeated .WXChatUpPoint anonymousLocations = 10;</code>
     */
    private void addAnonymousLocations(WXChatUpPoint value) {
      if (value == null) {
        throw new NullPointerException();
      }
      ensureAnonymousLocationsIsMutable();
      // Appends. Duplicate points are kept in order.
      anonymousLocations_.add(value);
    }
    /**
     * <pre>
     * 匿名后坐标
     * </pre>
     *
     * <code>repeated .WXChatUpPoint anonymousLocations = 10;</code>
     */
    private void addAnonymousLocations(
        int index, WXChatUpPoint value) {
      if (value == null) {
        throw new NullPointerException();
      }
      ensureAnonymousLocationsIsMutable();
      // Inserts at the index, shifting later elements right.
      anonymousLocations_.add(index, value);
    }
    /**
     * <pre>
     * 匿名后坐标
     * </pre>
     *
     * <code>repeated .WXChatUpPoint anonymousLocations = 10;</code>
     */
    private void addAnonymousLocations(
        WXChatUpPoint.Builder builderForValue) {
      ensureAnonymousLocationsIsMutable();
      // Appends the builder's current state as a finished point.
      anonymousLocations_.add(builderForValue.build());
    }
    /**
     * <pre>
     * 匿名后坐标
     * </pre>
     *
     * <code>repeated .WXChatUpPoint anonymousLocations = 10;</code>
     */
    private void addAnonymousLocations(
        int index, WXChatUpPoint.Builder builderForValue) {
      ensureAnonymousLocationsIsMutable();
      // Inserts a built snapshot at the given position.
      anonymousLocations_.add(index, builderForValue.build());
    }
    /**
     * <pre>
     * 匿名后坐标
     * </pre>
     *
     * <code>repeated .WXChatUpPoint anonymousLocations = 10;</code>
     */
    private void addAllAnonymousLocations(
        java.lang.Iterable<? extends WXChatUpPoint> values) {
      ensureAnonymousLocationsIsMutable();
      // Appends in iteration order; null elements throw.
      com.google.protobuf.AbstractMessageLite.addAll(
          values, anonymousLocations_);
    }
    /**
     * <pre>
     * 匿名后坐标
     * </pre>
     *
     * <code>repeated .WXChatUpPoint anonymousLocations = 10;</code>
     */
    private void clearAnonymousLocations() {
      // Points the field at the shared empty list; the next change copies it.
      anonymousLocations_ = emptyProtobufList();
    }
    /**
     * <pre>
     * 匿名后坐标
     * </pre>
     *
     * <code>repeated .WXChatUpPoint anonymousLocations = 10;</code>
     */
    private void removeAnonymousLocations(int index) {
      ensureAnonymousLocationsIsMutable();
      // Removes by position and shifts later points down.
      anonymousLocations_.remove(index);
    }

    /**
     * Writes the fields in field-number order, skipping strings that are "", the counter at 0 and
     * the flag at false. The two lists are written element by element, each element under its own
     * tag followed by its length.
     */
    @java.lang.Override
    public void writeTo(com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      // An empty id produces no bytes, so the reader cannot tell it apart from an id that was
      // never set.
      if (!upStageId_.isEmpty()) {
        output.writeString(1, getUpStageId());
      }
      for (int i = 0; i < locations_.size(); i++) {
        // writeMessage writes the tag, then the element's size, then its fields. The size comes
        // from the point's own getSerializedSize.
        output.writeMessage(2, locations_.get(i));
      }
      if (!avatar_.isEmpty()) {
        output.writeString(3, getAvatar());
      }
      if (!name_.isEmpty()) {
        output.writeString(4, getName());
      }
      if (!content_.isEmpty()) {
        output.writeString(5, getContent());
      }
      // Any non-zero int is written as an unsigned varint, and negative ints take 5 bytes.
      if (continouous_ != 0) {
        output.writeUInt32(6, continouous_);
      }
      if (!className_.isEmpty()) {
        output.writeString(7, getClassName());
      }
      // Only true is written; false produces no bytes.
      if (isAnonymous_ != false) {
        output.writeBool(8, isAnonymous_);
      }
      if (!classId_.isEmpty()) {
        output.writeString(9, getClassId());
      }
      for (int i = 0; i < anonymousLocations_.size(); i++) {
        // The anonymous points are written after every other field, one record per element.
        output.writeMessage(10, anonymousLocations_.get(i));
      }
    }

    /**
     * Cached the same way as in WXChatUpPoint. Example: upStageId "ab" takes 1 tag + 1 length + 2
     * = 4 bytes, and one location (1, 2) takes 1 + 1 + 10 = 12, for a total of 16 with everything
     * else at its default.
     */
    @java.lang.Override
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      // A cached value is returned without a recount.
      if (size != -1) return size;

      size = 0;
      if (!upStageId_.isEmpty()) {
        size += com.google.protobuf.CodedOutputStream
          .computeStringSize(1, getUpStageId());
      }
      for (int i = 0; i < locations_.size(); i++) {
        // Each element adds its tag, a length varint and its own size, which the nested call also
        // caches.
        size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(2, locations_.get(i));
      }
      if (!avatar_.isEmpty()) {
        size += com.google.protobuf.CodedOutputStream
          .computeStringSize(3, getAvatar());
      }
      if (!name_.isEmpty()) {
        size += com.google.protobuf.CodedOutputStream
          .computeStringSize(4, getName());
      }
      if (!content_.isEmpty()) {
        size += com.google.protobuf.CodedOutputStream
          .computeStringSize(5, getContent());
      }
      if (continouous_ != 0) {
        // The varint size depends on the value. Example: 300 needs 2 bytes, plus the one-byte tag,
        // for 3 in all.
        size += com.google.protobuf.CodedOutputStream
          .computeUInt32Size(6, continouous_);
      }
      if (!className_.isEmpty()) {
        size += com.google.protobuf.CodedOutputStream
          .computeStringSize(7, getClassName());
      }
      if (isAnonymous_ != false) {
        // A true flag always costs 2 bytes: the tag and one byte for the value.
        size += com.google.protobuf.CodedOutputStream
          .computeBoolSize(8, isAnonymous_);
      }
      if (!classId_.isEmpty()) {
        size += com.google.protobuf.CodedOutputStream
          .computeStringSize(9, getClassId());
      }
      for (int i = 0; i < anonymousLocations_.size(); i++) {
        size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(10, anonymousLocations_.get(i));
      }
      // Caches the total for later callers, including an enclosing WXChatUpData that computes its
      // own size.
      memoizedSerializedSize = size;
      return size;
    }

    /**
     * Delegates with DEFAULT_INSTANCE as the prototype. Nested points are read with
     * WXChatUpPoint's parser from the loop in dynamicMethod.
     */
    public static WXChatUpStageInfo parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static WXChatUpStageInfo parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    /**
     * The whole array is one message. Repeated occurrences of a list field append, and later
     * string or scalar values replace earlier ones.
     */
    public static WXChatUpStageInfo parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static WXChatUpStageInfo parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    /**
     * Reads to the end of the stream.
     */
    public static WXChatUpStageInfo parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static WXChatUpStageInfo parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Reads a varint length, then that many bytes. Returns null if the stream is already at its
     * end.
     */
    public static WXChatUpStageInfo parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static WXChatUpStageInfo parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Reads until tag 0 or an end-group tag.
     */
    public static WXChatUpStageInfo parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static WXChatUpStageInfo parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * The builder starts from the frozen default, so its first change copies it.
     */
    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }
    /**
     * Merges the prototype in. Its lists are appended to the builder's empty lists, so the result
     * holds copies of the same elements in the same order.
     */
    public static Builder newBuilder(WXChatUpStageInfo prototype) {
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * <pre>
     * 发言信息
     * </pre>
     *
     * Protobuf type {@code WXChatUpStageInfo}
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          WXChatUpStageInfo, Builder> implements
        // @@protoc_insertion_point(builder_implements:WXChatUpStageInfo)
        WXChatUpStageInfoOrBuilder {
      // Construct using WXChatUpDataOuterClass.WXChatUpStageInfo.newBuilder()
      private Builder() {
        // Working state starts from the default instance held by the library base.
        super(DEFAULT_INSTANCE);
      }


      /**
       * <pre>
       * 发言id
       * </pre>
       *
       * <code>string upStageId = 1;</code>
       */
      @java.lang.Override
      public java.lang.String getUpStageId() {
        return instance.getUpStageId();
      }
      /**
       * <pre>
       * 发言id
       * </pre>
       *
       * <code>string upStageId = 1;</code>
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getUpStageIdBytes() {
        return instance.getUpStageIdBytes();
      }
      /**
       * <pre>
       * 发言id
       * </pre>
       *
       * <code>string upStageId = 1;</code>
       */
      public Builder setUpStageId(
          java.lang.String value) {
        // If setUpStageId throws on null, the copy has already been made but the value is
        // unchanged.
        copyOnWrite();
        instance.setUpStageId(value);
        return this;
      }
      /**
       * <pre>
       * 发言id
       * </pre>
       *
       * <code>string upStageId = 1;</code>
       */
      public Builder clearUpStageId() {
        copyOnWrite();
        instance.clearUpStageId();
        return this;
      }
      /**
       * <pre>
       * 发言id
       * </pre>
       *
       * <code>string upStageId = 1;</code>
       */
      public Builder setUpStageIdBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        // Bad UTF-8 throws from the instance after copyOnWrite, leaving the old id in place.
        instance.setUpStageIdBytes(value);
        return this;
      }

      /**
       * <pre>
       * 发言坐标
       * </pre>
       *
       * <code>repeated .WXChatUpPoint locations = 2;</code>
       */
      @java.lang.Override
      public java.util.List<WXChatUpPoint> getLocationsList() {
        // Wraps the working list in a read-only view. Changes must go through the add, set and
        // remove methods, which copy before writing.
        return java.util.Collections.unmodifiableList(
            instance.getLocationsList());
      }
      /**
       * <pre>
       * 发言坐标
       * </pre>
       *
       * <code>repeated .WXChatUpPoint locations = 2;</code>
       */
      @java.lang.Override
      public int getLocationsCount() {
        // Reads the count from the working instance.
        return instance.getLocationsCount();
      }/**
       * <pre>
       * 发言坐标
       * </pre>
       *
       * <code>repeated .WXChatUpPoint locations = 2;</code>
       */
      @java.lang.Override
      public WXChatUpPoint getLocations(int index) {
        return instance.getLocations(index);
      }
      /**
       * <pre>
       * 发言坐标
       * </pre>
       *
       * <code>repeated .WXChatUpPoint locations = 2;</code>
       */
      public Builder setLocations(
          int index, WXChatUpPoint value) {
        copyOnWrite();
        // Index rules are those of the instance method: the position must already exist.
        instance.setLocations(index, value);
        return this;
      }
      /**
       * <pre>
       * 发言坐标
       * </pre>
       *
       * <code>repeated .WXChatUpPoint locations = 2;</code>
       */
      public Builder setLocations(
          int index, WXChatUpPoint.Builder builderForValue) {
        copyOnWrite();
        // The builder argument is built right away, so later changes to it are not seen here.
        instance.setLocations(index, builderForValue);
        return this;
      }
      /**
       * <pre>
       * 发言坐标
       * </pre>
       *
       * <code>repeated .WXChatUpPoint locations = 2;</code>
       */
      public Builder addLocations(WXChatUpPoint value) {
        copyOnWrite();
        // Appends after copyOnWrite. A null value throws, and the list is not changed.
        instance.addLocations(value);
        return this;
      }
      /**
       * <pre>
       * 发言坐标
       * </pre>
       *
       * <code>repeated .WXChatUpPoint locations = 2;</code>
       */
      public Builder addLocations(
          int index, WXChatUpPoint value) {
        copyOnWrite();
        // Index may be from 0 to size inclusive.
        instance.addLocations(index, value);
        return this;
      }
      /**
       * <pre>
       * 发言坐标
       * </pre>
       *
       * <code>repeated .WXChatUpPoint locations = 2;</code>
       */
      public Builder addLocations(
          WXChatUpPoint.Builder builderForValue) {
        copyOnWrite();
        // Appends a snapshot of the given builder.
        instance.addLocations(builderForValue);
        return this;
      }
      /**
       * <pre>
       * 发言坐标
       * </pre>
       *
       * <code>repeated .WXChatUpPoint locations = 2;</code>
       */
      public Builder addLocations(
          int index, WXChatUpPoint.Builder builderForValue) {
        copyOnWrite();
        // Inserts a snapshot at the given index.
        instance.addLocations(index, builderForValue);
        return this;
      }
      /**
       * <pre>
       * 发言坐标
       * </pre>
       *
       * <code>repeated .WXChatUpPoint locations = 2;</code>
       */
      public Builder addAllLocations(
          java.lang.Iterable<? extends WXChatUpPoint> values) {
        copyOnWrite();
        // Appends all values in order after the copy.
        instance.addAllLocations(values);
        return this;
      }
      /**
       * <pre>
       * 发言坐标
       * </pre>
       *
       * <code>repeated .WXChatUpPoint locations = 2;</code>
       */
      public Builder clearLocations() {
        copyOnWrite();
        // Leaves the working instance with the shared empty list.
        instance.clearLocations();
        return this;
      }
      /**
       * <pre>
       * 发言坐标
       * </pre>
       *
       * <code>repeated .WXChatUpPoint locations = 2;</code>
       */
      public Builder removeLocations(int index) {
        copyOnWrite();
        // Removes one element; an out-of-range index throws.
        instance.removeLocations(index);
        return this;
      }

      /**
       * <pre>
       * 发言人头像
       * </pre>
       *
       * <code>string avatar = 3;</code>
       */
      @java.lang.Override
      public java.lang.String getAvatar() {
        return instance.getAvatar();
      }
      /**
       * <pre>
       * 发言人头像
       * </pre>
       *
       * <code>string avatar = 3;</code>
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getAvatarBytes() {
        return instance.getAvatarBytes();
      }
      /**
       * <pre>
       * 发言人头像
       * </pre>
       *
       * <code>string avatar = 3;</code>
       */
      public Builder setAvatar(
          java.lang.String value) {
        copyOnWrite();
        // The null check happens inside the instance setter.
        instance.setAvatar(value);
        return this;
      }
      /**
       * <pre>
       * 发言人头像
       * </pre>
       *
       * <code>string avatar = 3;</code>
       */
      public Builder clearAvatar() {
        copyOnWrite();
        // Resets avatar to the empty default.
        instance.clearAvatar();
        return this;
      }
      /**
       * <pre>
       * 发言人头像
       * </pre>
       *
       * <code>string avatar = 3;</code>
       */
      public Builder setAvatarBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        // UTF-8 is checked before the value is stored.
        instance.setAvatarBytes(value);
        return this;
      }

      /**
       * <pre>
       * 发言人昵称
       * </pre>
       *
       * <code>string name = 4;</code>
       */
      @java.lang.Override
      public java.lang.String getName() {
        return instance.getName();
      }
      /**
       * <pre>
       * 发言人昵称
       * </pre>
       *
       * <code>string name = 4;</code>
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getNameBytes() {
        return instance.getNameBytes();
      }
      /**
       * <pre>
       * 发言人昵称
       * </pre>
       *
       * <code>string name = 4;</code>
       */
      public Builder setName(
          java.lang.String value) {
        copyOnWrite();
        // A null name throws from the instance setter.
        instance.setName(value);
        return this;
      }
      /**
       * <pre>
       * 发言人昵称
       * </pre>
       *
       * <code>string name = 4;</code>
       */
      public Builder clearName() {
        copyOnWrite();
        // Restores "", which is not written.
        instance.clearName();
        return this;
      }
      /**
       * <pre>
       * 发言人昵称
       * </pre>
       *
       * <code>string name = 4;</code>
       */
      public Builder setNameBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        // Invalid UTF-8 is rejected before assignment.
        instance.setNameBytes(value);
        return this;
      }

      /**
       * <pre>
       * 发言内容
       * </pre>
       *
       * <code>string content = 5;</code>
       */
      @java.lang.Override
      public java.lang.String getContent() {
        return instance.getContent();
      }
      /**
       * <pre>
       * 发言内容
       * </pre>
       *
       * <code>string content = 5;</code>
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getContentBytes() {
        return instance.getContentBytes();
      }
      /**
       * <pre>
       * 发言内容
       * </pre>
       *
       * <code>string content = 5;</code>
       */
      public Builder setContent(
          java.lang.String value) {
        copyOnWrite();
        // Non-null content only; "" is allowed and omitted on output.
        instance.setContent(value);
        return this;
      }
      /**
       * <pre>
       * 发言内容
       * </pre>
       *
       * <code>string content = 5;</code>
       */
      public Builder clearContent() {
        copyOnWrite();
        // Clears to the empty default.
        instance.clearContent();
        return this;
      }
      /**
       * <pre>
       * 发言内容
       * </pre>
       *
       * <code>string content = 5;</code>
       */
      public Builder setContentBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        // Throws on bad UTF-8 and leaves the content unchanged.
        instance.setContentBytes(value);
        return this;
      }

      /**
       * <pre>
       * 连击数
       * </pre>
       *
       * <code>uint32 continouous = 6;</code>
       */
      @java.lang.Override
      public int getContinouous() {
        // Returns the raw int, which may be negative for values above the signed range.
        return instance.getContinouous();
      }
      /**
       * <pre>
       * 连击数
       * </pre>
       *
       * <code>uint32 continouous = 6;</code>
       */
      public Builder setContinouous(int value) {
        copyOnWrite();
        // Any int is accepted without range checks.
        instance.setContinouous(value);
        return this;
      }
      /**
       * <pre>
       * 连击数
       * </pre>
       *
       * <code>uint32 continouous = 6;</code>
       */
      public Builder clearContinouous() {
        copyOnWrite();
        // Zero, so the counter disappears from the output.
        instance.clearContinouous();
        return this;
      }

      /**
       * <pre>
       * 班级名称
       * </pre>
       *
       * <code>string className = 7;</code>
       */
      @java.lang.Override
      public java.lang.String getClassName() {
        return instance.getClassName();
      }
      /**
       * <pre>
       * 班级名称
       * </pre>
       *
       * <code>string className = 7;</code>
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getClassNameBytes() {
        return instance.getClassNameBytes();
      }
      /**
       * <pre>
       * 班级名称
       * </pre>
       *
       * <code>string className = 7;</code>
       */
      public Builder setClassName(
          java.lang.String value) {
        copyOnWrite();
        // Rejects null through the instance setter.
        instance.setClassName(value);
        return this;
      }
      /**
       * <pre>
       * 班级名称
       * </pre>
       *
       * <code>string className = 7;</code>
       */
      public Builder clearClassName() {
        copyOnWrite();
        // Clears to "".
        instance.clearClassName();
        return this;
      }
      /**
       * <pre>
       * 班级名称
       * </pre>
       *
       * <code>string className = 7;</code>
       */
      public Builder setClassNameBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        // Stores only valid UTF-8.
        instance.setClassNameBytes(value);
        return this;
      }

      /**
       * <pre>
       * 是否匿名发言
       * </pre>
       *
       * <code>bool isAnonymous = 8;</code>
       */
      @java.lang.Override
      public boolean getIsAnonymous() {
        return instance.getIsAnonymous();
      }
      /**
       * <pre>
       * 是否匿名发言
       * </pre>
       *
       * <code>bool isAnonymous = 8;</code>
       */
      public Builder setIsAnonymous(boolean value) {
        copyOnWrite();
        // Storing false makes the field absent on the wire.
        instance.setIsAnonymous(value);
        return this;
      }
      /**
       * <pre>
       * 是否匿名发言
       * </pre>
       *
       * <code>bool isAnonymous = 8;</code>
       */
      public Builder clearIsAnonymous() {
        copyOnWrite();
        // Resets to false.
        instance.clearIsAnonymous();
        return this;
      }

      /**
       * <pre>
       * 班级id
       * </pre>
       *
       * <code>string classId = 9;</code>
       */
      @java.lang.Override
      public java.lang.String getClassId() {
        return instance.getClassId();
      }
      /**
       * <pre>
       * 班级id
       * </pre>
       *
       * <code>string classId = 9;</code>
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getClassIdBytes() {
        return instance.getClassIdBytes();
      }
      /**
       * <pre>
       * 班级id
       * </pre>
       *
       * <code>string classId = 9;</code>
       */
      public Builder setClassId(
          java.lang.String value) {
        copyOnWrite();
        // Null throws; "" is accepted.
        instance.setClassId(value);
        return this;
      }
      /**
       * <pre>
       * 班级id
       * </pre>
       *
       * <code>string classId = 9;</code>
       */
      public Builder clearClassId() {
        copyOnWrite();
        // Back to the empty default.
        instance.clearClassId();
        return this;
      }
      /**
       * <pre>
       * 班级id
       * </pre>
       *
       * <code>string classId = 9;</code>
       */
      public Builder setClassIdBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        // UTF-8 is validated before storing.
        instance.setClassIdBytes(value);
        return this;
      }

      /**
       * <pre>
       * 匿名后坐标
       * </pre>
       *
       * <code>repeated .WXChatUpPoint anonymousLocations = 10;</code>
       */
      @java.lang.Override
      public java.util.List<WXChatUpPoint> getAnonymousLocationsList() {
        // Read-only view over the working anonymous list.
        return java.util.Collections.unmodifiableList(
            instance.getAnonymousLocationsList());
      }
      /**
       * <pre>
       * 匿名后坐标
       * </pre>
       *
       * <code>repeated .WXChatUpPoint anonymousLocations = 10;</code>
       */
      @java.lang.Override
      public int getAnonymousLocationsCount() {
        // Count taken from the working instance.
        return instance.getAnonymousLocationsCount();
      }/**
       * <pre>
       * 匿名后坐标
       * </pre>
       *
       * <code>repeated .WXChatUpPoint anonymousLocations = 10;</code>
       */
      @java.lang.Override
      public WXChatUpPoint getAnonymousLocations(int index) {
        return instance.getAnonymousLocations(index);
      }
      /**
       * <pre>
       * 匿名后坐标
       * </pre>
       *
       * <code>repeated .WXChatUpPoint anonymousLocations = 10;</code>
       */
      public Builder setAnonymousLocations(
          int index, WXChatUpPoint value) {
        copyOnWrite();
        // Replaces an existing element after copying.
        instance.setAnonymousLocations(index, value);
        return this;
      }
      /**
       * <pre>
       * 匿名后坐标
       * </pre>
       *
       * <code>repeated .WXChatUpPoint anonymousLocations = 10;</code>
       */
      public Builder setAnonymousLocations(
          int index, WXChatUpPoint.Builder builderForValue) {
        copyOnWrite();
        // Builds the given builder immediately and stores the result.
        instance.setAnonymousLocations(index, builderForValue);
        return this;
      }
      /**
       * <pre>
       * 匿名后坐标
       * </pre>
       *
       * <code>repeated .WXChatUpPoint anonymousLocations = 10;</code>
       */
      public Builder addAnonymousLocations(WXChatUpPoint value) {
        copyOnWrite();
        // Appends one point; null throws.
        instance.addAnonymousLocations(value);
        return this;
      }
      /**
       * <pre>
       * 匿名后坐标
       * </pre>
       *
       * <code>repeated .WXChatUpPoint anonymousLocations = 10;</code>
       */
      public Builder addAnonymousLocations(
          int index, WXChatUpPoint value) {
        copyOnWrite();
        // Inserts at the index, shifting later points.
        instance.addAnonymousLocations(index, value);
        return this;
      }
      /**
       * <pre>
       * 匿名后坐标
       * </pre>
       *
       * <code>repeated .WXChatUpPoint anonymousLocations = 10;</code>
       */
      public Builder addAnonymousLocations(
          WXChatUpPoint.Builder builderForValue) {
        copyOnWrite();
        // Appends a built snapshot.
        instance.addAnonymousLocations(builderForValue);
        return this;
      }
      /**
       * <pre>
       * 匿名后坐标
       * </pre>
       *
       * <code>repeated .WXChatUpPoint anonymousLocations = 10;</code>
       */
      public Builder addAnonymousLocations(
          int index, WXChatUpPoint.Builder builderForValue) {
        copyOnWrite();
        // Inserts a built snapshot at the index.
        instance.addAnonymousLocations(index, builderForValue);
        return this;
      }
      /**
       * <pre>
       * 匿名后坐标
       * </pre>
       *
       * <code>repeated .WXChatUpPoint anonymousLocations = 10;</code>
       */
      public Builder addAllAnonymousLocations(
          java.lang.Iterable<? extends WXChatUpPoint> values) {
        copyOnWrite();
        // Appends every value in order.
        instance.addAllAnonymousLocations(values);
        return this;
      }
      /**
       * <pre>
       * 匿名后坐标
       * </pre>
       *
       * <code>repeated .WXChatUpPoint anonymousLocations = 10;</code>
       */
      public Builder clearAnonymousLocations() {
        copyOnWrite();
        // Resets to the shared empty list.
        instance.clearAnonymousLocations();
        return this;
      }
      /**
       * <pre>
       * 匿名后坐标
       * </pre>
       *
       * <code>repeated .WXChatUpPoint anonymousLocations = 10;</code>
       */
      public Builder removeAnonymousLocations(int index) {
        copyOnWrite();
        // Removes by index.
        instance.removeAnonymousLocations(index);
        return this;
      }

      // @@protoc_insertion_point(builder_scope:WXChatUpStageInfo)
    }
    /**
     * Same dispatch as WXChatUpPoint, with extra work for the two lists and the string fields.
     */
    @java.lang.Override
    @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
    protected final java.lang.Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        java.lang.Object arg0, java.lang.Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          // A blank instance with the constructor's empty strings and shared empty lists, ready to
          // be filled.
          return new WXChatUpStageInfo();
        }
        case IS_INITIALIZED: {
          // No field is required, so the non-null answer marks every instance as initialized.
          return DEFAULT_INSTANCE;
        }
        case MAKE_IMMUTABLE: {
          // Freezing both lists is what makes a built message's lists reject changes. The strings
          // need no freezing.
          locations_.makeImmutable();
          anonymousLocations_.makeImmutable();
          return null;
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case VISIT: {
          Visitor visitor = (Visitor) arg0;
          WXChatUpStageInfo other = (WXChatUpStageInfo) arg1;
          // For strings the presence flag is non-emptiness, so a merge replaces this id only when
          // the other id is non-empty.
          upStageId_ = visitor.visitString(
              !upStageId_.isEmpty(), upStageId_,
              !other.upStageId_.isEmpty(), other.upStageId_);
          // A merge appends the other list to this one. Example: [p1] merged with [p2, p3] gives
          // [p1, p2, p3]; nothing is deduplicated.
          locations_= visitor.visitList(locations_, other.locations_);
          avatar_ = visitor.visitString(
              !avatar_.isEmpty(), avatar_,
              !other.avatar_.isEmpty(), other.avatar_);
          name_ = visitor.visitString(
              !name_.isEmpty(), name_,
              !other.name_.isEmpty(), other.name_);
          content_ = visitor.visitString(
              !content_.isEmpty(), content_,
              !other.content_.isEmpty(), other.content_);
          // Presence is non-zero, so merging in a counter of 0 keeps this side's value.
          continouous_ = visitor.visitInt(continouous_ != 0, continouous_,
              other.continouous_ != 0, other.continouous_);
          className_ = visitor.visitString(
              !className_.isEmpty(), className_,
              !other.className_.isEmpty(), other.className_);
          // Here the flag value is also its presence, so merging never turns a true into false.
          // Example: true merged with false stays true, and false merged with true becomes true.
          isAnonymous_ = visitor.visitBoolean(
              isAnonymous_, isAnonymous_,
              other.isAnonymous_, other.isAnonymous_);
          classId_ = visitor.visitString(
              !classId_.isEmpty(), classId_,
              !other.classId_.isEmpty(), other.classId_);
          // Appends the other side's anonymous points after this side's, as for locations_.
          anonymousLocations_= visitor.visitList(anonymousLocations_, other.anonymousLocations_);
          if (visitor == com.google.protobuf.GeneratedMessageLite.MergeFromVisitor
              .INSTANCE) {
            bitField0_ |= other.bitField0_;
          }
          return this;
        }
        // Reads tags until the input ends. Strings and scalars keep the last value seen, and list
        // fields gain one element per occurrence.
        case MERGE_FROM_STREAM: {
          com.google.protobuf.CodedInputStream input =
              (com.google.protobuf.CodedInputStream) arg0;
          com.google.protobuf.ExtensionRegistryLite extensionRegistry =
              (com.google.protobuf.ExtensionRegistryLite) arg1;
          try {
            boolean done = false;
            while (!done) {
              int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                default: {
                  if (!input.skipField(tag)) {
                    done = true;
                  }
                  break;
                }
                case 10: {
                  // readStringRequireUtf8 throws InvalidProtocolBufferException on invalid UTF-8,
                  // which the catch below wraps.
                  java.lang.String s = input.readStringRequireUtf8();

                  upStageId_ = s;
                  break;
                }
                case 18: {
                  // Parsing starts from an instance whose list is the frozen shared empty list, so
                  // the first element forces a modifiable copy.
                  if (!locations_.isModifiable()) {
                    locations_ =
                        com.google.protobuf.GeneratedMessageLite.mutableCopy(locations_);
                  }
                  // Reads one length-prefixed point with WXChatUpPoint's parser and appends it,
                  // keeping the order from the wire.
                  locations_.add(
                      input.readMessage(WXChatUpPoint.parser(), extensionRegistry));
                  break;
                }
                case 26: {
                  // Tag 26, field 3, avatar.
                  java.lang.String s = input.readStringRequireUtf8();

                  avatar_ = s;
                  break;
                }
                case 34: {
                  // Tag 34, field 4, name.
                  java.lang.String s = input.readStringRequireUtf8();

                  name_ = s;
                  break;
                }
                case 42: {
                  // Tag 42, field 5, content.
                  java.lang.String s = input.readStringRequireUtf8();

                  content_ = s;
                  break;
                }
                case 48: {

                  // Tag 48 is read as an unsigned 32-bit varint and kept in the signed int.
                  continouous_ = input.readUInt32();
                  break;
                }
                case 58: {
                  java.lang.String s = input.readStringRequireUtf8();

                  // Tag 58, field 7.
                  className_ = s;
                  break;
                }
                case 64: {

                  // Any non-zero varint reads as true.
                  isAnonymous_ = input.readBool();
                  break;
                }
                case 74: {
                  java.lang.String s = input.readStringRequireUtf8();

                  // Tag 74, field 9.
                  classId_ = s;
                  break;
                }
                case 82: {
                  // Same lazy copy as for locations, applied to the frozen empty anonymous list.
                  if (!anonymousLocations_.isModifiable()) {
                    anonymousLocations_ =
                        com.google.protobuf.GeneratedMessageLite.mutableCopy(anonymousLocations_);
                  }
                  // Appends one parsed point per occurrence of tag 82.
                  anonymousLocations_.add(
                      input.readMessage(WXChatUpPoint.parser(), extensionRegistry));
                  break;
                }
              }
            }
          } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            // Wrapped because dynamicMethod declares no checked exceptions; the partly read
            // message travels with the error.
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (java.io.IOException e) {
            // Plain I/O errors are converted to the protocol-buffer exception type.
            throw new RuntimeException(
                new com.google.protobuf.InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this));
          } finally {
          }
        }
        // Also reached by fallthrough after a normal end of the parse loop above.
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          // Lazy parser creation with double-checked locking on the class object.
          if (PARSER == null) {    synchronized (WXChatUpStageInfo.class) {
              if (PARSER == null) {
                PARSER = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
              }
            }
          }
          // Returns the single parser shared by parser() and the library.
          return PARSER;
        }
      }
      throw new UnsupportedOperationException();
    }


    // @@protoc_insertion_point(class_scope:WXChatUpStageInfo)
    private static final WXChatUpStageInfo DEFAULT_INSTANCE;
    static {
      // Created and frozen at class load, so its shared empty lists can't be altered through the
      // default instance.
      DEFAULT_INSTANCE = new WXChatUpStageInfo();
      DEFAULT_INSTANCE.makeImmutable();
    }

    public static WXChatUpStageInfo getDefaultInstance() {
      // Empty strings, empty lists, a counter of 0 and a false flag.
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<WXChatUpStageInfo> PARSER;

    /**
     * Resolves to the GET_PARSER branch above.
     */
    public static com.google.protobuf.Parser<WXChatUpStageInfo> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  /**
   * Read-only view for WXChatUpData and its Builder. The nested entry has a has-method because an
   * absent message and an empty one are kept apart.
   */
  public interface WXChatUpDataOrBuilder extends
      // @@protoc_insertion_point(interface_extends:WXChatUpData)
      com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <pre>
     * 发言信息
     * </pre>
     *
     * <code>.WXChatUpStageInfo chatUpStageInfo = 1;</code>
     */
    boolean hasChatUpStageInfo();
    /**
     * <pre>
     * 发言信息
     * </pre>
     *
     * <code>.WXChatUpStageInfo chatUpStageInfo = 1;</code>
     */
    WXChatUpStageInfo getChatUpStageInfo();

    /**
     * <pre>
     * 删除的发言id
     * </pre>
     *
     * <code>repeated string deletedChatUpStageInfos = 2;</code>
     */
    java.util.List<java.lang.String>
        getDeletedChatUpStageInfosList();
    /**
     * <pre>
     * 删除的发言id
     * </pre>
     *
     * <code>repeated string deletedChatUpStageInfos = 2;</code>
     */
    int getDeletedChatUpStageInfosCount();
    /**
     * <pre>
     * 删除的发言id
     * </pre>
     *
     * <code>repeated string deletedChatUpStageInfos = 2;</code>
     */
    java.lang.String getDeletedChatUpStageInfos(int index);
    /**
     * <pre>
     * 删除的发言id
     * </pre>
     *
     * <code>repeated string deletedChatUpStageInfos = 2;</code>
     */
    com.google.protobuf.ByteString
        getDeletedChatUpStageInfosBytes(int index);

    /**
     * <pre>
     * 课件区域宽度
     * </pre>
     *
     * <code>float coursewareAreaWidth = 3;</code>
     */
    float getCoursewareAreaWidth();

    /**
     * <pre>
     * 课件区域高度
     * </pre>
     *
     * <code>float coursewareAreaHeight = 4;</code>
     */
    float getCoursewareAreaHeight();
  }
  /**
   * Protobuf type {@code WXChatUpData}
   */
  public  static final class WXChatUpData extends
      com.google.protobuf.GeneratedMessageLite<
          WXChatUpData, WXChatUpData.Builder> implements
      // @@protoc_insertion_point(message_implements:WXChatUpData)
      WXChatUpDataOrBuilder {
    /**
     * chatUpStageInfo_ stays null, meaning absent, and the id list starts as the shared empty
     * list.
     */
    private WXChatUpData() {
      deletedChatUpStageInfos_ = emptyProtobufList();
    }
    private int bitField0_;
    /**
     * Field 1 becomes tag 10 in the parse loop.
     */
    public static final int CHATUPSTAGEINFO_FIELD_NUMBER = 1;
    /**
     * null means not present. A non-null value that is empty still counts as present.
     */
    private WXChatUpStageInfo chatUpStageInfo_;
    /**
     * <pre>
     * 发言信息
     * </pre>
     *
     * <code>.WXChatUpStageInfo chatUpStageInfo = 1;</code>
     */
    @java.lang.Override
    public boolean hasChatUpStageInfo() {
      // True for any non-null value, including the empty default instance, which is then written
      // as a 2-byte record: the tag and a zero length.
      return chatUpStageInfo_ != null;
    }
    /**
     * <pre>
     * 发言信息
     * </pre>
     *
     * <code>.WXChatUpStageInfo chatUpStageInfo = 1;</code>
     */
    @java.lang.Override
    public WXChatUpStageInfo getChatUpStageInfo() {
      // Never returns null. An absent entry reads as the empty default, so callers can chain
      // getters without checks, but must use hasChatUpStageInfo to detect absence.
      return chatUpStageInfo_ == null ? WXChatUpStageInfo.getDefaultInstance() : chatUpStageInfo_;
    }
    /**
     * <pre>
     * 发言信息
     * </pre>
     *
     * <code>.WXChatUpStageInfo chatUpStageInfo = 1;</code>
     */
    private void setChatUpStageInfo(WXChatUpStageInfo value) {
      // Null is rejected; clearChatUpStageInfo is the way to remove the entry.
      if (value == null) {
        throw new NullPointerException();
      }
      chatUpStageInfo_ = value;
      
      }
    /**
     * <pre>
     * 发言信息
     * </pre>
     *
     * <code>.WXChatUpStageInfo chatUpStageInfo = 1;</code>
     */
    private void setChatUpStageInfo(
        WXChatUpStageInfo.Builder builderForValue) {
      // Stores the builder's current build. There is no null check, so a null builder throws at
      // build().
      chatUpStageInfo_ = builderForValue.build();
      
    }
    /**
     * <pre>
     * 发言信息
     * </pre>
     *
     * <code>.WXChatUpStageInfo chatUpStageInfo = 1;</code>
     */
    private void mergeChatUpStageInfo(WXChatUpStageInfo value) {
      // If an existing value is present and not the default, the two are combined field by field;
      // otherwise the argument replaces the field. Example: an existing name "A" merged with
      // content "hi" gives both name "A" and content "hi".
      if (chatUpStageInfo_ != null &&
          chatUpStageInfo_ != WXChatUpStageInfo.getDefaultInstance()) {
        // buildPartial skips the initialization check, which has no effect here because no field
        // is required.
        chatUpStageInfo_ =
          WXChatUpStageInfo.newBuilder(chatUpStageInfo_).mergeFrom(value).buildPartial();
      } else {
        chatUpStageInfo_ = value;
      }
      
    }
    /**
     * <pre>
     * 发言信息
     * </pre>
     *
     * <code>.WXChatUpStageInfo chatUpStageInfo = 1;</code>
     */
    private void clearChatUpStageInfo() {  chatUpStageInfo_ = null;
      
    }

    /**
     * Field 2 becomes tag 18, and each id is written as its own record.
     */
    public static final int DELETEDCHATUPSTAGEINFOS_FIELD_NUMBER = 2;
    /**
     * Starts as the shared frozen empty list, so every mutator copies it first.
     */
    private com.google.protobuf.Internal.ProtobufList<java.lang.String> deletedChatUpStageInfos_;
    /**
     * <pre>
     * 删除的发言id
     * </pre>
     *
     * <code>repeated string deletedChatUpStageInfos = 2;</code>
     */
    @java.lang.Override
    public java.util.List<java.lang.String>
        getDeletedChatUpStageInfosList() {
      // The field's own list. On a built message it is frozen, so changing it throws.
      return deletedChatUpStageInfos_;
    }
    /**
     * <pre>
     * 删除的发言id
     * </pre>
     *
     * <code>repeated string deletedChatUpStageInfos = 2;</code>
     */
    @java.lang.Override
    public int getDeletedChatUpStageInfosCount() {
      return deletedChatUpStageInfos_.size();
    }
    /**
     * <pre>
     * 删除的发言id
     * </pre>
     *
     * <code>repeated string deletedChatUpStageInfos = 2;</code>
     */
    @java.lang.Override
    public java.lang.String getDeletedChatUpStageInfos(int index) {
      // Throws IndexOutOfBoundsException when the index is out of range.
      return deletedChatUpStageInfos_.get(index);
    }
    /**
     * <pre>
     * 删除的发言id
     * </pre>
     *
     * <code>repeated string deletedChatUpStageInfos = 2;</code>
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getDeletedChatUpStageInfosBytes(int index) {
      // Encodes the selected id to UTF-8 on each call.
      return com.google.protobuf.ByteString.copyFromUtf8(
          deletedChatUpStageInfos_.get(index));
    }
    /**
     * Makes the list modifiable, copying it only when it is frozen.
     */
    private void ensureDeletedChatUpStageInfosIsMutable() {
      if (!deletedChatUpStageInfos_.isModifiable()) {
        deletedChatUpStageInfos_ =
            com.google.protobuf.GeneratedMessageLite.mutableCopy(deletedChatUpStageInfos_);
       }
    }

    /**
     * <pre>
     * 删除的发言id
     * </pre>
     *
     * <code>repeated string deletedChatUpStageInfos = 2;</code>
     */
    private void setDeletedChatUpStageInfos(
        int index, java.lang.String value) {
      // Null is rejected before the copy. The index must already exist.
      if (value == null) {
        throw new NullPointerException();
      }
      ensureDeletedChatUpStageInfosIsMutable();
        deletedChatUpStageInfos_.set(index, value);
      
    }
    /**
     * <pre>
     * 删除的发言id
     * </pre>
     *
     * <code>repeated string deletedChatUpStageInfos = 2;</code>
     */
    private void addDeletedChatUpStageInfos(
        java.lang.String value) {
      if (value == null) {
        throw new NullPointerException();
      }
      ensureDeletedChatUpStageInfosIsMutable();
      // Appends. The same id can appear more than once.
      deletedChatUpStageInfos_.add(value);
      
    }
    /**
     * <pre>
     * 删除的发言id
     * </pre>
     *
     * <code>repeated string deletedChatUpStageInfos = 2;</code>
     */
    private void addAllDeletedChatUpStageInfos(
        java.lang.Iterable<java.lang.String> values) {
      ensureDeletedChatUpStageInfosIsMutable();
      // Appends in iteration order; null elements throw.
      com.google.protobuf.AbstractMessageLite.addAll(
          values, deletedChatUpStageInfos_);
    }
    /**
     * <pre>
     * 删除的发言id
     * </pre>
     *
     * <code>repeated string deletedChatUpStageInfos = 2;</code>
     */
    private void clearDeletedChatUpStageInfos() {
      // Swaps in the shared empty list; the next add copies it.
      deletedChatUpStageInfos_ = emptyProtobufList();
    }
    /**
     * <pre>
     * 删除的发言id
     * </pre>
     *
     * <code>repeated string deletedChatUpStageInfos = 2;</code>
     */
    private void addDeletedChatUpStageInfosBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }
      // Validation comes before the copy and the add, so invalid UTF-8 leaves the list unchanged.
      checkByteStringIsUtf8(value);
      ensureDeletedChatUpStageInfosIsMutable();
      deletedChatUpStageInfos_.add(value.toStringUtf8());
    }

    /**
     * Field 3 becomes tag 29, a 32-bit fixed float.
     */
    public static final int COURSEWAREAREAWIDTH_FIELD_NUMBER = 3;
    /**
     * 0F doubles as unset; there is no presence flag.
     */
    private float coursewareAreaWidth_;
    /**
     * <pre>
     * 课件区域宽度
     * </pre>
     *
     * <code>float coursewareAreaWidth = 3;</code>
     */
    @java.lang.Override
    public float getCoursewareAreaWidth() {
      return coursewareAreaWidth_;
    }
    /**
     * <pre>
     * 课件区域宽度
     * </pre>
     *
     * <code>float coursewareAreaWidth = 3;</code>
     */
    private void setCoursewareAreaWidth(float value) {
      
      // No range check: negative values and NaN are stored as given.
      coursewareAreaWidth_ = value;
    }
    /**
     * <pre>
     * 课件区域宽度
     * </pre>
     *
     * <code>float coursewareAreaWidth = 3;</code>
     */
    private void clearCoursewareAreaWidth() {
      
      // 0F is omitted from the output.
      coursewareAreaWidth_ = 0F;
    }

    /**
     * Field 4 becomes tag 37.
     */
    public static final int COURSEWAREAREAHEIGHT_FIELD_NUMBER = 4;
    private float coursewareAreaHeight_;
    /**
     * <pre>
     * 课件区域高度
     * </pre>
     *
     * <code>float coursewareAreaHeight = 4;</code>
     */
    @java.lang.Override
    public float getCoursewareAreaHeight() {
      return coursewareAreaHeight_;
    }
    /**
     * <pre>
     * 课件区域高度
     * </pre>
     *
     * <code>float coursewareAreaHeight = 4;</code>
     */
    private void setCoursewareAreaHeight(float value) {
      
      // Stores any float without checks.
      coursewareAreaHeight_ = value;
    }
    /**
     * <pre>
     * 课件区域高度
     * </pre>
     *
     * <code>float coursewareAreaHeight = 4;</code>
     */
    private void clearCoursewareAreaHeight() {
      
      // A cleared height is not written.
      coursewareAreaHeight_ = 0F;
    }

    /**
     * Writes the nested entry if present, then every id, then the two dimensions when they are
     * non-zero.
     */
    @java.lang.Override
    public void writeTo(com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      if (chatUpStageInfo_ != null) {
        // Writes the tag, the entry's cached size and then its fields.
        output.writeMessage(1, getChatUpStageInfo());
      }
      for (int i = 0; i < deletedChatUpStageInfos_.size(); i++) {
        // Every element is written, including an empty id, which costs 2 bytes: the tag and a zero
        // length.
        output.writeString(2, deletedChatUpStageInfos_.get(i));
      }
      if (coursewareAreaWidth_ != 0F) {
        // As with the point fields, -0.0F is not written and NaN is.
        output.writeFloat(3, coursewareAreaWidth_);
      }
      if (coursewareAreaHeight_ != 0F) {
        output.writeFloat(4, coursewareAreaHeight_);
      }
    }

    /**
     * Cached like the other messages. The size of the nested entry comes from that entry's own
     * cached size.
     */
    @java.lang.Override
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      if (chatUpStageInfo_ != null) {
        size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(1, getChatUpStageInfo());
      }
      {
        // Adds each id's length varint plus its UTF-8 bytes. Example: "a1" and "b22" give 3 + 4 =
        // 7.
        int dataSize = 0;
        for (int i = 0; i < deletedChatUpStageInfos_.size(); i++) {
          dataSize += com.google.protobuf.CodedOutputStream
            .computeStringSizeNoTag(deletedChatUpStageInfos_.get(i));
        }
        size += dataSize;
        // Adds one tag byte per id, because tag 18 fits in one byte. In the example above the
        // total becomes 7 + 2 = 9.
        size += 1 * getDeletedChatUpStageInfosList().size();
      }
      if (coursewareAreaWidth_ != 0F) {
        // Each non-zero dimension costs 5 bytes: a one-byte tag plus 4 bytes.
        size += com.google.protobuf.CodedOutputStream
          .computeFloatSize(3, coursewareAreaWidth_);
      }
      if (coursewareAreaHeight_ != 0F) {
        size += com.google.protobuf.CodedOutputStream
          .computeFloatSize(4, coursewareAreaHeight_);
      }
      // Cached for later calls.
      memoizedSerializedSize = size;
      return size;
    }

    /**
     * Delegates with DEFAULT_INSTANCE as prototype. The nested entry is read through
     * WXChatUpStageInfo's parser.
     */
    public static WXChatUpData parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static WXChatUpData parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    /**
     * The whole array is one message. Repeated occurrences of the entry merge into it rather than
     * replace it.
     */
    public static WXChatUpData parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static WXChatUpData parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    /**
     * Reads until the stream ends.
     */
    public static WXChatUpData parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static WXChatUpData parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Reads a length-prefixed message. Returns null at the end of the stream.
     */
    public static WXChatUpData parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static WXChatUpData parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Reads until tag 0 or an end-group tag.
     */
    public static WXChatUpData parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static WXChatUpData parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * Starts from the frozen default; the first change copies it.
     */
    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }
    /**
     * Merges the prototype in. Its entry is taken over through the message visitor and its ids are
     * appended to the empty list.
     */
    public static Builder newBuilder(WXChatUpData prototype) {
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * Protobuf type {@code WXChatUpData}
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          WXChatUpData, Builder> implements
        // @@protoc_insertion_point(builder_implements:WXChatUpData)
        WXChatUpDataOrBuilder {
      // Construct using WXChatUpDataOuterClass.WXChatUpData.newBuilder()
      private Builder() {
        // The working instance comes from the default through the library base.
        super(DEFAULT_INSTANCE);
      }


      /**
       * <pre>
       * 发言信息
       * </pre>
       *
       * <code>.WXChatUpStageInfo chatUpStageInfo = 1;</code>
       */
      @java.lang.Override
      public boolean hasChatUpStageInfo() {
        // Reports presence on the working instance.
        return instance.hasChatUpStageInfo();
      }
      /**
       * <pre>
       * 发言信息
       * </pre>
       *
       * <code>.WXChatUpStageInfo chatUpStageInfo = 1;</code>
       */
      @java.lang.Override
      public WXChatUpStageInfo getChatUpStageInfo() {
        // Returns the empty default when no entry has been set.
        return instance.getChatUpStageInfo();
      }
      /**
       * <pre>
       * 发言信息
       * </pre>
       *
       * <code>.WXChatUpStageInfo chatUpStageInfo = 1;</code>
       */
      public Builder setChatUpStageInfo(WXChatUpStageInfo value) {
        copyOnWrite();
        // Throws on null after the copy, leaving the old entry in place.
        instance.setChatUpStageInfo(value);
        return this;
      }
      /**
       * <pre>
       * 发言信息
       * </pre>
       *
       * <code>.WXChatUpStageInfo chatUpStageInfo = 1;</code>
       */
      public Builder setChatUpStageInfo(
          WXChatUpStageInfo.Builder builderForValue) {
        copyOnWrite();
        // The given builder is built at once, so later changes to it are not seen here.
        instance.setChatUpStageInfo(builderForValue);
        return this;
      }
      /**
       * <pre>
       * 发言信息
       * </pre>
       *
       * <code>.WXChatUpStageInfo chatUpStageInfo = 1;</code>
       */
      public Builder mergeChatUpStageInfo(WXChatUpStageInfo value) {
        copyOnWrite();
        // Combines with any existing entry field by field, as in the instance method.
        instance.mergeChatUpStageInfo(value);
        return this;
      }
      /**
       * <pre>
       * 发言信息
       * </pre>
       *
       * <code>.WXChatUpStageInfo chatUpStageInfo = 1;</code>
       */
      public Builder clearChatUpStageInfo() {  copyOnWrite();
        // Sets the field back to null, so hasChatUpStageInfo becomes false.
        instance.clearChatUpStageInfo();
        return this;
      }

      /**
       * <pre>
       * 删除的发言id
       * </pre>
       *
       * <code>repeated string deletedChatUpStageInfos = 2;</code>
       */
      @java.lang.Override
      public java.util.List<java.lang.String>
          getDeletedChatUpStageInfosList() {
        // Read-only view over the working list.
        return java.util.Collections.unmodifiableList(
            instance.getDeletedChatUpStageInfosList());
      }
      /**
       * <pre>
       * 删除的发言id
       * </pre>
       *
       * <code>repeated string deletedChatUpStageInfos = 2;</code>
       */
      @java.lang.Override
      public int getDeletedChatUpStageInfosCount() {
        return instance.getDeletedChatUpStageInfosCount();
      }
      /**
       * <pre>
       * 删除的发言id
       * </pre>
       *
       * <code>repeated string deletedChatUpStageInfos = 2;</code>
       */
      @java.lang.Override
      public java.lang.String getDeletedChatUpStageInfos(int index) {
        // Throws IndexOutOfBoundsException when out of range.
        return instance.getDeletedChatUpStageInfos(index);
      }
      /**
       * <pre>
       * 删除的发言id
       * </pre>
       *
       * <code>repeated string deletedChatUpStageInfos = 2;</code>
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getDeletedChatUpStageInfosBytes(int index) {
        return instance.getDeletedChatUpStageInfosBytes(index);
      }
      /**
       * <pre>
       * 删除的发言id
       * </pre>
       *
       * <code>repeated string deletedChatUpStageInfos = 2;</code>
       */
      public Builder setDeletedChatUpStageInfos(
          int index, java.lang.String value) {
        copyOnWrite();
        // Replaces an existing element. Null or a bad index throws after the copy.
        instance.setDeletedChatUpStageInfos(index, value);
        return this;
      }
      /**
       * <pre>
       * 删除的发言id
       * </pre>
       *
       * <code>repeated string deletedChatUpStageInfos = 2;</code>
       */
      public Builder addDeletedChatUpStageInfos(
          java.lang.String value) {
        copyOnWrite();
        // Appends one id, which must be non-null.
        instance.addDeletedChatUpStageInfos(value);
        return this;
      }
      /**
       * <pre>
       * 删除的发言id
       * </pre>
       *
       * <code>repeated string deletedChatUpStageInfos = 2;</code>
       */
      public Builder addAllDeletedChatUpStageInfos(
          java.lang.Iterable<java.lang.String> values) {
        copyOnWrite();
        // Appends all ids in order.
        instance.addAllDeletedChatUpStageInfos(values);
        return this;
      }
      /**
       * <pre>
       * 删除的发言id
       * </pre>
       *
       * <code>repeated string deletedChatUpStageInfos = 2;</code>
       */
      public Builder clearDeletedChatUpStageInfos() {
        copyOnWrite();
        // Resets to the shared empty list.
        instance.clearDeletedChatUpStageInfos();
        return this;
      }
      /**
       * <pre>
       * 删除的发言id
       * </pre>
       *
       * <code>repeated string deletedChatUpStageInfos = 2;</code>
       */
      public Builder addDeletedChatUpStageInfosBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        // Checks the bytes as UTF-8, then appends the decoded string.
        instance.addDeletedChatUpStageInfosBytes(value);
        return this;
      }

      /**
       * <pre>
       * 课件区域宽度
       * </pre>
       *
       * <code>float coursewareAreaWidth = 3;</code>
       */
      @java.lang.Override
      public float getCoursewareAreaWidth() {
        return instance.getCoursewareAreaWidth();
      }
      /**
       * <pre>
       * 课件区域宽度
       * </pre>
       *
       * <code>float coursewareAreaWidth = 3;</code>
       */
      public Builder setCoursewareAreaWidth(float value) {
        copyOnWrite();
        // Any float is accepted; there are no range checks.
        instance.setCoursewareAreaWidth(value);
        return this;
      }
      /**
       * <pre>
       * 课件区域宽度
       * </pre>
       *
       * <code>float coursewareAreaWidth = 3;</code>
       */
      public Builder clearCoursewareAreaWidth() {
        copyOnWrite();
        // Back to 0F, which is not written.
        instance.clearCoursewareAreaWidth();
        return this;
      }

      /**
       * <pre>
       * 课件区域高度
       * </pre>
       *
       * <code>float coursewareAreaHeight = 4;</code>
       */
      @java.lang.Override
      public float getCoursewareAreaHeight() {
        return instance.getCoursewareAreaHeight();
      }
      /**
       * <pre>
       * 课件区域高度
       * </pre>
       *
       * <code>float coursewareAreaHeight = 4;</code>
       */
      public Builder setCoursewareAreaHeight(float value) {
        copyOnWrite();
        // Stores the height as given.
        instance.setCoursewareAreaHeight(value);
        return this;
      }
      /**
       * <pre>
       * 课件区域高度
       * </pre>
       *
       * <code>float coursewareAreaHeight = 4;</code>
       */
      public Builder clearCoursewareAreaHeight() {
        copyOnWrite();
        // Clears the height to 0F.
        instance.clearCoursewareAreaHeight();
        return this;
      }

      // @@protoc_insertion_point(builder_scope:WXChatUpData)
    }
    /**
     * Same dispatch scheme as the other two messages, with a nested entry that can be absent.
     */
    @java.lang.Override
    @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
    protected final java.lang.Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        java.lang.Object arg0, java.lang.Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          // A blank instance with no entry and an empty id list.
          return new WXChatUpData();
        }
        case IS_INITIALIZED: {
          // No required fields, so the non-null answer marks it initialized.
          return DEFAULT_INSTANCE;
        }
        case MAKE_IMMUTABLE: {
          // Only the id list needs freezing here. A nested entry was frozen when it was itself
          // built or parsed.
          deletedChatUpStageInfos_.makeImmutable();
          return null;
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case VISIT: {
          Visitor visitor = (Visitor) arg0;
          WXChatUpData other = (WXChatUpData) arg1;
          // When both entries are non-null, a merge combines them field by field; otherwise it
          // keeps whichever side is non-null.
          chatUpStageInfo_ = visitor.visitMessage(chatUpStageInfo_, other.chatUpStageInfo_);
          // A merge appends the other side's ids after this side's ids, duplicates included.
          deletedChatUpStageInfos_= visitor.visitList(
              deletedChatUpStageInfos_, other.deletedChatUpStageInfos_);
          // Presence is non-zero, so a merge takes the other side's width only when that width is
          // not 0F.
          coursewareAreaWidth_ = visitor.visitFloat(coursewareAreaWidth_ != 0F, coursewareAreaWidth_,
              other.coursewareAreaWidth_ != 0F, other.coursewareAreaWidth_);
          coursewareAreaHeight_ = visitor.visitFloat(coursewareAreaHeight_ != 0F, coursewareAreaHeight_,
              other.coursewareAreaHeight_ != 0F, other.coursewareAreaHeight_);
          if (visitor == com.google.protobuf.GeneratedMessageLite.MergeFromVisitor
              .INSTANCE) {
            bitField0_ |= other.bitField0_;
          }
          return this;
        }
        // Same loop as the other messages. The nested entry is the one field that merges across
        // repeated occurrences.
        case MERGE_FROM_STREAM: {
          com.google.protobuf.CodedInputStream input =
              (com.google.protobuf.CodedInputStream) arg0;
          com.google.protobuf.ExtensionRegistryLite extensionRegistry =
              (com.google.protobuf.ExtensionRegistryLite) arg1;
          try {
            boolean done = false;
            while (!done) {
              int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                default: {
                  if (!input.skipField(tag)) {
                    done = true;
                  }
                  break;
                }
                // If tag 10 appears twice, the second entry is merged into the first instead of
                // replacing it. Example: first name "A", then content "hi", gives both fields set.
                case 10: {
                  WXChatUpStageInfo.Builder subBuilder = null;
                  if (chatUpStageInfo_ != null) {
                    // Keeps the earlier entry in a builder before the field is overwritten by the
                    // new read.
                    subBuilder = chatUpStageInfo_.toBuilder();
                  }
                  // Reads a length-prefixed WXChatUpStageInfo, passing the registry along.
                  chatUpStageInfo_ = input.readMessage(WXChatUpStageInfo.parser(), extensionRegistry);
                  if (subBuilder != null) {
                    subBuilder.mergeFrom(chatUpStageInfo_);
                    // Stores the merged result without an initialization check.
                    chatUpStageInfo_ = subBuilder.buildPartial();
                  }

                  break;
                }
                case 18: {
                  // The string is read and validated before the list is touched, so invalid UTF-8
                  // stops parsing with the list unchanged.
                  java.lang.String s = input.readStringRequireUtf8();
                  if (!deletedChatUpStageInfos_.isModifiable()) {
                    deletedChatUpStageInfos_ =
                        com.google.protobuf.GeneratedMessageLite.mutableCopy(deletedChatUpStageInfos_);
                  }
                  // Appends the id in the order it appears on the wire.
                  deletedChatUpStageInfos_.add(s);
                  break;
                }
                case 29: {

                  // Tag 29: field 3 as a 32-bit fixed float; the last occurrence wins.
                  coursewareAreaWidth_ = input.readFloat();
                  break;
                }
                case 37: {

                  // Tag 37: field 4 as a 32-bit fixed float.
                  coursewareAreaHeight_ = input.readFloat();
                  break;
                }
              }
            }
          } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            // Wrapped for the library to unwrap, with the partly read message attached.
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (java.io.IOException e) {
            // Other I/O failures are reported as the protocol-buffer exception type.
            throw new RuntimeException(
                new com.google.protobuf.InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this));
          } finally {
          }
        }
        // Also reached by fallthrough when the parse loop ends normally.
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          // Creates the parser once, under the class lock, and publishes it through the volatile
          // field.
          if (PARSER == null) {    synchronized (WXChatUpData.class) {
              if (PARSER == null) {
                PARSER = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
        }
      }
      // Any request not handled above throws.
      throw new UnsupportedOperationException();
    }


    // @@protoc_insertion_point(class_scope:WXChatUpData)
    private static final WXChatUpData DEFAULT_INSTANCE;
    static {
      // Frozen at class load, so builders and parsers start from an unchangeable template.
      DEFAULT_INSTANCE = new WXChatUpData();
      DEFAULT_INSTANCE.makeImmutable();
    }

    public static WXChatUpData getDefaultInstance() {
      // Has no entry, no ids and both dimensions at 0F.
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<WXChatUpData> PARSER;

    public static com.google.protobuf.Parser<WXChatUpData> parser() {
      // Resolves through the default instance to GET_PARSER.
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  // @@protoc_insertion_point(outer_class_scope)
}
