/*
 * Defines a lite Protocol Buffers message with four string fields, Content, PraiseStatStr,
 * Business and PraiseTextType (field numbers 1 to 4), along with a Builder and static parse
 * methods. Every field starts as the empty string, is never null, and is left out of the encoded
 * form when empty, so an empty field and an absent one decode the same. The message's own setters
 * are private, so changes go through Builder, which copies its instance before each write. Parsing
 * hands the shared, immutable DEFAULT_INSTANCE to the protobuf runtime, which drives dynamicMethod
 * to create a fresh instance and merge the stream into it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.ywpraise.entity;

public final class WXCommonPraiseDataOuterClass {
  /**
   * Holds only nested types and is never instantiated.
   */
  private WXCommonPraiseDataOuterClass() {}
  /**
   * Does nothing because no extensions are declared here, so the registry is left unchanged.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }
  /**
   * Read-only view shared by the message and its Builder, so callers can read the four fields from
   * either one.
   */
  public interface WXCommonPraiseDataOrBuilder extends
      // @@protoc_insertion_point(interface_extends:com.evrirex.parentsmeeting.modules.livebusiness.business.ywpraise.entity.WXCommonPraiseData)
      com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <pre>
     *内容
     * </pre>
     *
     * <code>string Content = 1;</code>
     */
    java.lang.String getContent();
    /**
     * <pre>
     *内容
     * </pre>
     *
     * <code>string Content = 1;</code>
     */
    com.google.protobuf.ByteString
        getContentBytes();

    /**
     * <pre>
     *赞次数
     * </pre>
     *
     * <code>string PraiseStatStr = 2;</code>
     */
    java.lang.String getPraiseStatStr();
    /**
     * <pre>
     *赞次数
     * </pre>
     *
     * <code>string PraiseStatStr = 2;</code>
     */
    com.google.protobuf.ByteString
        getPraiseStatStrBytes();

    /**
     * <pre>
     *业务类型
     * </pre>
     *
     * <code>string Business = 3;</code>
     */
    java.lang.String getBusiness();
    /**
     * <pre>
     *业务类型
     * </pre>
     *
     * <code>string Business = 3;</code>
     */
    com.google.protobuf.ByteString
        getBusinessBytes();

    /**
     * <pre>
     *文字类型
     * </pre>
     *
     * <code>string PraiseTextType = 4;</code>
     */
    java.lang.String getPraiseTextType();
    /**
     * <pre>
     *文字类型
     * </pre>
     *
     * <code>string PraiseTextType = 4;</code>
     */
    com.google.protobuf.ByteString
        getPraiseTextTypeBytes();
  }
  /**
   * <pre>
   *赞专用消息类型
   * </pre>
   *
   * Protobuf type {@code com.evrirex.parentsmeeting.modules.livebusiness.business.ywpraise.entity.WXCommonPraiseData}
   */
  public  static final class WXCommonPraiseData extends
      com.google.protobuf.GeneratedMessageLite<
          WXCommonPraiseData, WXCommonPraiseData.Builder> implements
      // @@protoc_insertion_point(message_implements:com.evrirex.parentsmeeting.modules.livebusiness.business.ywpraise.entity.WXCommonPraiseData)
      WXCommonPraiseDataOrBuilder {
    /**
     * Every field starts as the empty string, so getters never return null. The shared default
     * instance built in the static block has exactly these values.
     */
    private WXCommonPraiseData() {
      content_ = "";
      praiseStatStr_ = "";
      business_ = "";
      praiseTextType_ = "";
    }
    /**
     * A field number combines with wire type 2 (length-delimited) to form the tag read in
     * MERGE_FROM_STREAM: field 1 gives (1 << 3) | 2 = 10.
     */
    public static final int CONTENT_FIELD_NUMBER = 1;
    /**
     * Never null: the constructor sets it to empty and both setters refuse null.
     */
    private java.lang.String content_;
    /**
     * <pre>
     *内容
     * </pre>
     *
     * <code>string Content = 1;</code>
     */
    public java.lang.String getContent() {
      // Returns the stored String as is; an unset field reads as the empty string.
      return content_;
    }
    /**
     * <pre>
     *内容
     * </pre>
     *
     * <code>string Content = 1;</code>
     */
    public com.google.protobuf.ByteString
        getContentBytes() {
      // Encodes to UTF-8 on every call and returns a new ByteString each time; nothing is cached.
      return com.google.protobuf.ByteString.copyFromUtf8(content_);
    }
    /**
     * <pre>
     *内容
     * </pre>
     *
     * <code>string Content = 1;</code>
     */
    private void setContent(
        java.lang.String value) {
      if (value == null) {
    // Refusing null keeps content_ non-null, which writeTo, getSerializedSize and VISIT rely on
    // when they call isEmpty.
    throw new NullPointerException();
  }
  
      content_ = value;
    }
    /**
     * <pre>
     *内容
     * </pre>
     *
     * <code>string Content = 1;</code>
     */
    private void clearContent() {
      
      // The default instance's value is the empty string set in the constructor, so clearing makes
      // the field count as absent when encoding.
      content_ = getDefaultInstance().getContent();
    }
    /**
     * <pre>
     *内容
     * </pre>
     *
     * <code>string Content = 1;</code>
     */
    private void setContentBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  // Throws on bytes that are not valid UTF-8, before the field is touched, so bad input leaves the
  // old value in place.
  checkByteStringIsUtf8(value);
      content_ = value.toStringUtf8();
      
    }

    /**
     * Tag for this field is (2 << 3) | 2 = 18.
     */
    public static final int PRAISESTATSTR_FIELD_NUMBER = 2;
    private java.lang.String praiseStatStr_;
    /**
     * <pre>
     *赞次数
     * </pre>
     *
     * <code>string PraiseStatStr = 2;</code>
     */
    public java.lang.String getPraiseStatStr() {
      // Returns the stored String; empty when the field was never set.
      return praiseStatStr_;
    }
    /**
     * <pre>
     *赞次数
     * </pre>
     *
     * <code>string PraiseStatStr = 2;</code>
     */
    public com.google.protobuf.ByteString
        getPraiseStatStrBytes() {
      // Builds a fresh UTF-8 ByteString from the stored String on each call.
      return com.google.protobuf.ByteString.copyFromUtf8(praiseStatStr_);
    }
    /**
     * <pre>
     *赞次数
     * </pre>
     *
     * <code>string PraiseStatStr = 2;</code>
     */
    private void setPraiseStatStr(
        java.lang.String value) {
      if (value == null) {
    // Null is refused so praiseStatStr_ stays safe for the isEmpty checks used when encoding.
    throw new NullPointerException();
  }
  
      praiseStatStr_ = value;
    }
    /**
     * <pre>
     *赞次数
     * </pre>
     *
     * <code>string PraiseStatStr = 2;</code>
     */
    private void clearPraiseStatStr() {
      
      // Resets to the empty string held by the default instance.
      praiseStatStr_ = getDefaultInstance().getPraiseStatStr();
    }
    /**
     * <pre>
     *赞次数
     * </pre>
     *
     * <code>string PraiseStatStr = 2;</code>
     */
    private void setPraiseStatStrBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  // Invalid UTF-8 is rejected before assignment, leaving the previous value.
  checkByteStringIsUtf8(value);
      praiseStatStr_ = value.toStringUtf8();
      
    }

    /**
     * Tag for this field is (3 << 3) | 2 = 26.
     */
    public static final int BUSINESS_FIELD_NUMBER = 3;
    private java.lang.String business_;
    /**
     * <pre>
     *业务类型
     * </pre>
     *
     * <code>string Business = 3;</code>
     */
    public java.lang.String getBusiness() {
      // Returns the stored String; empty when never set.
      return business_;
    }
    /**
     * <pre>
     *业务类型
     * </pre>
     *
     * <code>string Business = 3;</code>
     */
    public com.google.protobuf.ByteString
        getBusinessBytes() {
      // Re-encodes to UTF-8 on every call.
      return com.google.protobuf.ByteString.copyFromUtf8(business_);
    }
    /**
     * <pre>
     *业务类型
     * </pre>
     *
     * <code>string Business = 3;</code>
     */
    private void setBusiness(
        java.lang.String value) {
      if (value == null) {
    // Null is refused so business_ is never null.
    throw new NullPointerException();
  }
  
      business_ = value;
    }
    /**
     * <pre>
     *业务类型
     * </pre>
     *
     * <code>string Business = 3;</code>
     */
    private void clearBusiness() {
      
      // Resets to the default instance's empty string.
      business_ = getDefaultInstance().getBusiness();
    }
    /**
     * <pre>
     *业务类型
     * </pre>
     *
     * <code>string Business = 3;</code>
     */
    private void setBusinessBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  // Invalid UTF-8 is rejected before business_ changes.
  checkByteStringIsUtf8(value);
      business_ = value.toStringUtf8();
      
    }

    /**
     * Tag for this field is (4 << 3) | 2 = 34.
     */
    public static final int PRAISETEXTTYPE_FIELD_NUMBER = 4;
    private java.lang.String praiseTextType_;
    /**
     * <pre>
     *文字类型
     * </pre>
     *
     * <code>string PraiseTextType = 4;</code>
     */
    public java.lang.String getPraiseTextType() {
      // Returns the stored String; empty when never set.
      return praiseTextType_;
    }
    /**
     * <pre>
     *文字类型
     * </pre>
     *
     * <code>string PraiseTextType = 4;</code>
     */
    public com.google.protobuf.ByteString
        getPraiseTextTypeBytes() {
      // Re-encodes to UTF-8 on every call.
      return com.google.protobuf.ByteString.copyFromUtf8(praiseTextType_);
    }
    /**
     * <pre>
     *文字类型
     * </pre>
     *
     * <code>string PraiseTextType = 4;</code>
     */
    private void setPraiseTextType(
        java.lang.String value) {
      if (value == null) {
    // Null is refused so praiseTextType_ is never null.
    throw new NullPointerException();
  }
  
      praiseTextType_ = value;
    }
    /**
     * <pre>
     *文字类型
     * </pre>
     *
     * <code>string PraiseTextType = 4;</code>
     */
    private void clearPraiseTextType() {
      
      // Resets to the default instance's empty string.
      praiseTextType_ = getDefaultInstance().getPraiseTextType();
    }
    /**
     * <pre>
     *文字类型
     * </pre>
     *
     * <code>string PraiseTextType = 4;</code>
     */
    private void setPraiseTextTypeBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  // Invalid UTF-8 is rejected before praiseTextType_ changes.
  checkByteStringIsUtf8(value);
      praiseTextType_ = value.toStringUtf8();
      
    }

    @java.lang.Override
    public void writeTo(com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      // Fields are written in field-number order and any empty string is skipped, so a message
      // with all four fields empty writes zero bytes. The cached size is not consulted here.
      if (!content_.isEmpty()) {
        output.writeString(1, getContent());
      }
      if (!praiseStatStr_.isEmpty()) {
        output.writeString(2, getPraiseStatStr());
      }
      if (!business_.isEmpty()) {
        output.writeString(3, getBusiness());
      }
      if (!praiseTextType_.isEmpty()) {
        output.writeString(4, getPraiseTextType());
      }
    }

    @java.lang.Override
    public int getSerializedSize() {
      // A value of -1 means the size has not been computed yet. Once computed, it is stored on
      // this instance and returned as is on later calls.
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      if (!content_.isEmpty()) {
        // A non-empty field costs one tag byte, a varint length and its UTF-8 bytes. For example,
        // Content "ab" adds 1 + 1 + 2 = 4.
        size += com.google.protobuf.CodedOutputStream
          .computeStringSize(1, getContent());
      }
      if (!praiseStatStr_.isEmpty()) {
        size += com.google.protobuf.CodedOutputStream
          .computeStringSize(2, getPraiseStatStr());
      }
      if (!business_.isEmpty()) {
        size += com.google.protobuf.CodedOutputStream
          .computeStringSize(3, getBusiness());
      }
      if (!praiseTextType_.isEmpty()) {
        size += com.google.protobuf.CodedOutputStream
          .computeStringSize(4, getPraiseTextType());
      }
      // Cached only after all four fields are summed, so a partial total is never stored.
      memoizedSerializedSize = size;
      return size;
    }

    public static com.evrirex.parentsmeeting.modules.livebusiness.business.ywpraise.entity.WXCommonPraiseDataOuterClass.WXCommonPraiseData parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      // Parses one complete message from the bytes. Malformed input surfaces as
      // InvalidProtocolBufferException.
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static com.evrirex.parentsmeeting.modules.livebusiness.business.ywpraise.entity.WXCommonPraiseDataOuterClass.WXCommonPraiseData parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      // Same as the plain ByteString form, but the registry is passed through to the runtime.
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static com.evrirex.parentsmeeting.modules.livebusiness.business.ywpraise.entity.WXCommonPraiseDataOuterClass.WXCommonPraiseData parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      // Parses the whole array as one message.
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static com.evrirex.parentsmeeting.modules.livebusiness.business.ywpraise.entity.WXCommonPraiseDataOuterClass.WXCommonPraiseData parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    /**
     * Reads the stream to its end as one message.
     */
    public static com.evrirex.parentsmeeting.modules.livebusiness.business.ywpraise.entity.WXCommonPraiseDataOuterClass.WXCommonPraiseData parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static com.evrirex.parentsmeeting.modules.livebusiness.business.ywpraise.entity.WXCommonPraiseDataOuterClass.WXCommonPraiseData parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static com.evrirex.parentsmeeting.modules.livebusiness.business.ywpraise.entity.WXCommonPraiseDataOuterClass.WXCommonPraiseData parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      // Reads a varint length prefix and then exactly that many bytes, so several messages can be
      // read one after another from the same stream.
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static com.evrirex.parentsmeeting.modules.livebusiness.business.ywpraise.entity.WXCommonPraiseDataOuterClass.WXCommonPraiseData parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static com.evrirex.parentsmeeting.modules.livebusiness.business.ywpraise.entity.WXCommonPraiseDataOuterClass.WXCommonPraiseData parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      // Parses from an already positioned CodedInputStream until its end or an end-group tag.
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static com.evrirex.parentsmeeting.modules.livebusiness.business.ywpraise.entity.WXCommonPraiseDataOuterClass.WXCommonPraiseData parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      // A new builder starts from the shared default instance, so every field begins empty.
      return (Builder) DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(com.evrirex.parentsmeeting.modules.livebusiness.business.ywpraise.entity.WXCommonPraiseDataOuterClass.WXCommonPraiseData prototype) {
      // Starts from the empty default and merges the prototype, where only non-empty fields are
      // copied, so the builder ends up with the prototype's values.
      return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * <pre>
     *赞专用消息类型
     * </pre>
     *
     * Protobuf type {@code com.evrirex.parentsmeeting.modules.livebusiness.business.ywpraise.entity.WXCommonPraiseData}
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          com.evrirex.parentsmeeting.modules.livebusiness.business.ywpraise.entity.WXCommonPraiseDataOuterClass.WXCommonPraiseData, Builder> implements
        // @@protoc_insertion_point(builder_implements:com.evrirex.parentsmeeting.modules.livebusiness.business.ywpraise.entity.WXCommonPraiseData)
        com.evrirex.parentsmeeting.modules.livebusiness.business.ywpraise.entity.WXCommonPraiseDataOuterClass.WXCommonPraiseDataOrBuilder {
      // Construct using com.evrirex.parentsmeeting.modules.livebusiness.business.ywpraise.entity.WXCommonPraiseDataOuterClass.WXCommonPraiseData.newBuilder()
      private Builder() {
        // The builder begins by sharing DEFAULT_INSTANCE; its first change copies it through
        // copyOnWrite, so the shared default is never modified.
        super(DEFAULT_INSTANCE);
      }


      /**
       * <pre>
       *内容
       * </pre>
       *
       * <code>string Content = 1;</code>
       */
      public java.lang.String getContent() {
        // Reads from the builder's current instance without copying it.
        return instance.getContent();
      }
      /**
       * <pre>
       *内容
       * </pre>
       *
       * <code>string Content = 1;</code>
       */
      public com.google.protobuf.ByteString
          getContentBytes() {
        // Delegates to the instance, which encodes anew on each call.
        return instance.getContentBytes();
      }
      /**
       * <pre>
       *内容
       * </pre>
       *
       * <code>string Content = 1;</code>
       */
      public Builder setContent(
          java.lang.String value) {
        // copyOnWrite must come before the change, so a message already returned by build is not
        // altered by later setter calls.
        copyOnWrite();
        // The message's private setter throws NullPointerException on null, before anything is
        // assigned.
        instance.setContent(value);
        // Returning the builder lets setter calls be chained.
        return this;
      }
      /**
       * <pre>
       *内容
       * </pre>
       *
       * <code>string Content = 1;</code>
       */
      public Builder clearContent() {
        // Copy first, then reset the field to the empty default.
        copyOnWrite();
        instance.clearContent();
        return this;
      }
      /**
       * <pre>
       *内容
       * </pre>
       *
       * <code>string Content = 1;</code>
       */
      public Builder setContentBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        // Throws on invalid UTF-8; the builder's copy keeps its old value.
        instance.setContentBytes(value);
        return this;
      }

      /**
       * <pre>
       *赞次数
       * </pre>
       *
       * <code>string PraiseStatStr = 2;</code>
       */
      public java.lang.String getPraiseStatStr() {
        // Reads through to the current instance.
        return instance.getPraiseStatStr();
      }
      /**
       * <pre>
       *赞次数
       * </pre>
       *
       * <code>string PraiseStatStr = 2;</code>
       */
      public com.google.protobuf.ByteString
          getPraiseStatStrBytes() {
        return instance.getPraiseStatStrBytes();
      }
      /**
       * <pre>
       *赞次数
       * </pre>
       *
       * <code>string PraiseStatStr = 2;</code>
       */
      public Builder setPraiseStatStr(
          java.lang.String value) {
        // Copy before writing so messages already built stay unchanged.
        copyOnWrite();
        instance.setPraiseStatStr(value);
        return this;
      }
      /**
       * <pre>
       *赞次数
       * </pre>
       *
       * <code>string PraiseStatStr = 2;</code>
       */
      public Builder clearPraiseStatStr() {
        // Copy first, then reset PraiseStatStr to empty.
        copyOnWrite();
        instance.clearPraiseStatStr();
        return this;
      }
      /**
       * <pre>
       *赞次数
       * </pre>
       *
       * <code>string PraiseStatStr = 2;</code>
       */
      public Builder setPraiseStatStrBytes(
          com.google.protobuf.ByteString value) {
        // Copy first; null or invalid UTF-8 throws from the instance setter.
        copyOnWrite();
        instance.setPraiseStatStrBytes(value);
        return this;
      }

      /**
       * <pre>
       *业务类型
       * </pre>
       *
       * <code>string Business = 3;</code>
       */
      public java.lang.String getBusiness() {
        // Reads through to the current instance.
        return instance.getBusiness();
      }
      /**
       * <pre>
       *业务类型
       * </pre>
       *
       * <code>string Business = 3;</code>
       */
      public com.google.protobuf.ByteString
          getBusinessBytes() {
        return instance.getBusinessBytes();
      }
      /**
       * <pre>
       *业务类型
       * </pre>
       *
       * <code>string Business = 3;</code>
       */
      public Builder setBusiness(
          java.lang.String value) {
        // Copy before writing so messages already built stay unchanged.
        copyOnWrite();
        instance.setBusiness(value);
        return this;
      }
      /**
       * <pre>
       *业务类型
       * </pre>
       *
       * <code>string Business = 3;</code>
       */
      public Builder clearBusiness() {
        // Copy first, then reset Business to empty.
        copyOnWrite();
        instance.clearBusiness();
        return this;
      }
      /**
       * <pre>
       *业务类型
       * </pre>
       *
       * <code>string Business = 3;</code>
       */
      public Builder setBusinessBytes(
          com.google.protobuf.ByteString value) {
        // Copy first; null or invalid UTF-8 throws from the instance setter.
        copyOnWrite();
        instance.setBusinessBytes(value);
        return this;
      }

      /**
       * <pre>
       *文字类型
       * </pre>
       *
       * <code>string PraiseTextType = 4;</code>
       */
      public java.lang.String getPraiseTextType() {
        // Reads through to the current instance.
        return instance.getPraiseTextType();
      }
      /**
       * <pre>
       *文字类型
       * </pre>
       *
       * <code>string PraiseTextType = 4;</code>
       */
      public com.google.protobuf.ByteString
          getPraiseTextTypeBytes() {
        return instance.getPraiseTextTypeBytes();
      }
      /**
       * <pre>
       *文字类型
       * </pre>
       *
       * <code>string PraiseTextType = 4;</code>
       */
      public Builder setPraiseTextType(
          java.lang.String value) {
        // Copy before writing so messages already built stay unchanged.
        copyOnWrite();
        instance.setPraiseTextType(value);
        return this;
      }
      /**
       * <pre>
       *文字类型
       * </pre>
       *
       * <code>string PraiseTextType = 4;</code>
       */
      public Builder clearPraiseTextType() {
        // Copy first, then reset PraiseTextType to empty.
        copyOnWrite();
        instance.clearPraiseTextType();
        return this;
      }
      /**
       * <pre>
       *文字类型
       * </pre>
       *
       * <code>string PraiseTextType = 4;</code>
       */
      public Builder setPraiseTextTypeBytes(
          com.google.protobuf.ByteString value) {
        // Copy first; null or invalid UTF-8 throws from the instance setter.
        copyOnWrite();
        instance.setPraiseTextTypeBytes(value);
        return this;
      }

      // @@protoc_insertion_point(builder_scope:com.evrirex.parentsmeeting.modules.livebusiness.business.ywpraise.entity.WXCommonPraiseData)
    }
    /**
     * Single entry point the protobuf lite runtime calls for per-type operations, chosen by
     * method. The meaning of arg0 and arg1 depends on the case.
     */
    @java.lang.Override
    @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
    protected final java.lang.Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        java.lang.Object arg0, java.lang.Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          // A fresh instance with all fields empty, which MERGE_FROM_STREAM or VISIT then fills.
          return new com.evrirex.parentsmeeting.modules.livebusiness.business.ywpraise.entity.WXCommonPraiseDataOuterClass.WXCommonPraiseData();
        }
        case IS_INITIALIZED: {
          // A non-null result means the message is initialized. No field here is required, so the
          // answer is always yes.
          return DEFAULT_INSTANCE;
        }
        case MAKE_IMMUTABLE: {
          // Nothing to freeze, since every field is an immutable String.
          return null;
        }
        case NEW_BUILDER: {
          // Backs the builders that toBuilder hands out.
          return new Builder();
        }
        case VISIT: {
          // arg0 is the visitor and arg1 the other message; every field is passed through the same
          // visitor.
          Visitor visitor = (Visitor) arg0;
          com.evrirex.parentsmeeting.modules.livebusiness.business.ywpraise.entity.WXCommonPraiseDataOuterClass.WXCommonPraiseData other = (com.evrirex.parentsmeeting.modules.livebusiness.business.ywpraise.entity.WXCommonPraiseDataOuterClass.WXCommonPraiseData) arg1;
          // Each field is handed to the visitor along with whether it is non-empty on each side.
          // In a merge, a non-empty other value replaces this one and an empty one leaves it: this
          // "x" merged with other "" stays "x", and merged with other "y" becomes "y".
          content_ = visitor.visitString(
              !content_.isEmpty(), content_,
              !other.content_.isEmpty(), other.content_);
          praiseStatStr_ = visitor.visitString(
              !praiseStatStr_.isEmpty(), praiseStatStr_,
              !other.praiseStatStr_.isEmpty(), other.praiseStatStr_);
          business_ = visitor.visitString(
              !business_.isEmpty(), business_,
              !other.business_.isEmpty(), other.business_);
          praiseTextType_ = visitor.visitString(
              !praiseTextType_.isEmpty(), praiseTextType_,
              !other.praiseTextType_.isEmpty(), other.praiseTextType_);
          if (visitor == com.google.protobuf.GeneratedMessageLite.MergeFromVisitor
              .INSTANCE) {
          }
          // Returns this instance, which has been changed in place.
          return this;
        }
        // Fills this instance in place. Fields found in the stream overwrite current values;
        // fields not found are left as they were.
        case MERGE_FROM_STREAM: {
          com.google.protobuf.CodedInputStream input =
              (com.google.protobuf.CodedInputStream) arg0;
          com.google.protobuf.ExtensionRegistryLite extensionRegistry =
              (com.google.protobuf.ExtensionRegistryLite) arg1;
          try {
            boolean done = false;
            while (!done) {
              // readTag returns 0 at the end of input, which ends the loop below.
              int tag = input.readTag();
              // The position of default among the cases has no effect on which case matches a tag.
              switch (tag) {
                case 0:
                  done = true;
                  break;
                default: {
                  // Unknown tags are skipped and their data dropped. skipField returns false on an
                  // end-group tag, which also ends the loop.
                  if (!input.skipField(tag)) {
                    done = true;
                  }
                  break;
                }
                // Tag 10 is field 1, length-delimited. If the field appears twice, the later value
                // wins because each read overwrites the last.
                case 10: {
                  // Throws InvalidProtocolBufferException if the bytes are not valid UTF-8.
                  java.lang.String s = input.readStringRequireUtf8();

                  content_ = s;
                  break;
                }
                // Tag 18 is field 2, PraiseStatStr; as with every field, a repeat overwrites the
                // earlier value.
                case 18: {
                  java.lang.String s = input.readStringRequireUtf8();

                  praiseStatStr_ = s;
                  break;
                }
                // Tag 26 is field 3, Business.
                case 26: {
                  java.lang.String s = input.readStringRequireUtf8();

                  business_ = s;
                  break;
                }
                // Tag 34 is field 4, PraiseTextType.
                case 34: {
                  java.lang.String s = input.readStringRequireUtf8();

                  praiseTextType_ = s;
                  break;
                }
              }
            }
          } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            // dynamicMethod declares no checked exceptions, so parse errors are wrapped in
            // RuntimeException, with the partly filled message attached through
            // setUnfinishedMessage.
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (java.io.IOException e) {
            // Other I/O failures are first turned into InvalidProtocolBufferException carrying the
            // same message text, so one exception type reaches the wrap.
            throw new RuntimeException(
                new com.google.protobuf.InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this));
          } finally {
          }
        }
        // MERGE_FROM_STREAM has no return of its own; after the loop ends normally, control falls
        // through to this case and returns DEFAULT_INSTANCE.
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          // Double-checked locking: the volatile PARSER field lets other threads see a fully built
          // parser, and the lock ensures only one is created.
          if (PARSER == null) {    synchronized (com.evrirex.parentsmeeting.modules.livebusiness.business.ywpraise.entity.WXCommonPraiseDataOuterClass.WXCommonPraiseData.class) {
              if (PARSER == null) {
                // The parser builds new instances from DEFAULT_INSTANCE for each parse, so parse
                // results never share state with the default.
                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
        }
      }
      // Reached only for a method value that none of the cases above handle.
      throw new UnsupportedOperationException();
    }


    // @@protoc_insertion_point(class_scope:com.evrirex.parentsmeeting.modules.livebusiness.business.ywpraise.entity.WXCommonPraiseData)
    private static final com.evrirex.parentsmeeting.modules.livebusiness.business.ywpraise.entity.WXCommonPraiseDataOuterClass.WXCommonPraiseData DEFAULT_INSTANCE;
    static {
      // Runs once when the class loads, before any builder, parser or clear call can use the
      // default.
      WXCommonPraiseData defaultInstance = new WXCommonPraiseData();
      DEFAULT_INSTANCE = defaultInstance;
      // Must stay unchanged: every builder, parser and clear method reads from this one shared
      // instance.
      DEFAULT_INSTANCE.makeImmutable();
    }

    public static com.evrirex.parentsmeeting.modules.livebusiness.business.ywpraise.entity.WXCommonPraiseDataOuterClass.WXCommonPraiseData getDefaultInstance() {
      // Always the same shared instance with all four fields empty.
      return DEFAULT_INSTANCE;
    }

    /**
     * Created lazily in the GET_PARSER case; volatile for the double-checked locking there.
     */
    private static volatile com.google.protobuf.Parser<WXCommonPraiseData> PARSER;

    public static com.google.protobuf.Parser<WXCommonPraiseData> parser() {
      // getParserForType leads into the GET_PARSER case, so the parser is created once, on first
      // use.
      return DEFAULT_INSTANCE.getParserForType();
    }
  }


  // @@protoc_insertion_point(outer_class_scope)
}
