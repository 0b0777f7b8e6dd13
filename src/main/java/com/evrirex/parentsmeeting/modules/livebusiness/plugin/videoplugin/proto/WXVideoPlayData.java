/*
 * Defines a small protobuf-lite message that carries one video action, together with the enum of
 * action types. The action is a type plus a url, a time, four float geometry values, a volume and
 * a version. WXVideoData holds the values, and its private setters are reached only through
 * WXVideoData.Builder, which copies on write so that built messages stay unchanged. Output goes
 * through writeTo and getSerializedSize, and both skip any field still at its zero default. Input
 * goes through the parseFrom family into the MERGE_FROM_STREAM loop in dynamicMethod. A shared
 * immutable DEFAULT_INSTANCE seeds builders, parsers and cleared fields.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.proto;

import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;

public final class WXVideoPlayData {
  /**
   * Only a holder for the nested types; it is never instantiated.
   */
  private WXVideoPlayData() {}
  /**
   * Nothing is registered because no extensions are declared here; callers may still pass any
   * registry.
   */
  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }
  /**
   * Read-only view shared by WXVideoData and its Builder, so code can read either one the same
   * way; getTypeValue gives the raw stored number and getType maps that number onto
   * WXVideoActionType.
   */
  public interface WXVideoDataOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <pre>
     * 动作类型
     * </pre>
     */
    int getTypeValue();
    /**
     * <pre>
     * 动作类型
     * </pre>
     */
    com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.proto.WXVideoPlayData.WXVideoActionType getType();

    /**
     * <pre>
     * 链接地址
     * </pre>
     *
     * <code>string url = 2;</code>
     */
    String getUrl();
    /**
     * <pre>
     * 链接地址
     * </pre>
     *
     * <code>string url = 2;</code>
     */
    com.google.protobuf.ByteString
        getUrlBytes();

    /**
     * <pre>
     * 播放时间(s)
     * </pre>
     *
     * <code>int32 time = 3;</code>
     */
    int getTime();

    /**
     * <pre>
     * x坐标百分比
     * </pre>
     *
     * <code>float x = 4;</code>
     */
    float getX();

    /**
     * <pre>
     * y坐标百分比
     * </pre>
     *
     * <code>float y = 5;</code>
     */
    float getY();

    /**
     * <pre>
     * 视频宽度百分比(是照片宽度百分比)
     * </pre>
     *
     * <code>float width = 6;</code>
     */
    float getWidth();

    /**
     * <pre>
     * 视频高度百分比/照片高度百分比
     * </pre>
     *
     * <code>float height = 7;</code>
     */
    float getHeight();

    /**
     * <pre>
     * 音量
     * </pre>
     *
     * <code>float volume = 8;</code>
     */
    float getVolume();

    /**
     * <pre>
     * 播放时间version
     * </pre>
     *
     * <code>float version = 9;</code>
     */
    float getVersion();
  }
  /**
   * Immutable once built: every setter is private and is called only by the Builder after
   * copyOnWrite. A field at zero, at the empty string or at the WXVideoActionPlay number is
   * treated as absent and not written, so a field set to its default and a field never set produce
   * the same bytes.
   */
  public static final class WXVideoData extends
      GeneratedMessageLite<
          WXVideoData, WXVideoData.Builder> implements
      WXVideoDataOrBuilder {
    /**
     * url_ must start non-null because writeTo, getSerializedSize and the VISIT merge call isEmpty
     * on it; the numeric fields need no setup, since Java zeroes them and zero matches the
     * protobuf defaults.
     */
    private WXVideoData() {
      url_ = "";
    }

    /**
     * Each field number must match the tag used in writeTo, getSerializedSize and the parse
     * switch; changing one without the others makes old and new bytes disagree.
     */
    public static final int TYPE_FIELD_NUMBER = 1;
    /**
     * Stored as a raw int rather than the enum, so numbers that WXVideoActionType does not know
     * survive a parse and are written back unchanged.
     */
    private int type_;
    /**
     * <pre>
     * 动作类型
     * </pre>
     */
    @Override
    public int getTypeValue() {
      return type_;
    }
    /**
     * <pre>
     * 动作类型
     * </pre>
     */
    @Override
    public com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.proto.WXVideoPlayData.WXVideoActionType getType() {
      // forNumber returns null for anything outside 0 to 4, and the next line turns that null into
      // UNRECOGNIZED so callers never get null; a parsed type of 7 gives UNRECOGNIZED here while
      // getTypeValue still returns 7.
      com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.proto.WXVideoPlayData.WXVideoActionType result = com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.proto.WXVideoPlayData.WXVideoActionType.forNumber(type_);
      return result == null ? com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.proto.WXVideoPlayData.WXVideoActionType.UNRECOGNIZED : result;
    }
    /**
     * <pre>
     * 动作类型
     * </pre>
     */
    private void setTypeValue(int value) {
      // No range check: any int is accepted, including one without a matching constant, and is
      // later serialized as is.
      type_ = value;
    }
    /**
     * <pre>
     * 动作类型
     * </pre>
     */
    private void setType(com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.proto.WXVideoPlayData.WXVideoActionType value) {
      // A null action is refused with NullPointerException; clearType is the way back to the
      // default.
      if (value == null) {
        throw new NullPointerException();
      }
      // Only the number is kept, so getType later rebuilds the constant through forNumber.
      type_ = value.getNumber();
    }
    /**
     * <pre>
     * 动作类型
     * </pre>
     */
    private void clearType() {

      // Zero is the WXVideoActionPlay number, so after clearing, getType reports WXVideoActionPlay
      // and the field drops out of the serialized output.
      type_ = 0;
    }

    public static final int URL_FIELD_NUMBER = 2;
    private String url_;
    /**
     * <pre>
     * 链接地址
     * </pre>
     *
     * <code>string url = 2;</code>
     */
    @Override
    public String getUrl() {
      return url_;
    }
    /**
     * <pre>
     * 链接地址
     * </pre>
     *
     * <code>string url = 2;</code>
     */
    @Override
    public com.google.protobuf.ByteString
        getUrlBytes() {
      // Encodes url_ as UTF-8 on every call and returns a new ByteString; nothing is cached, so
      // repeated calls pay the encoding cost each time.
      return com.google.protobuf.ByteString.copyFromUtf8(url_);
    }
    /**
     * <pre>
     * 链接地址
     * </pre>
     *
     * <code>string url = 2;</code>
     */
    private void setUrl(
        String value) {
      // Null is refused; the empty string is the way to express no url, and it is what clearUrl
      // restores.
      if (value == null) {
        throw new NullPointerException();
      }

      url_ = value;
    }
    /**
     * <pre>
     * 链接地址
     * </pre>
     *
     * <code>string url = 2;</code>
     */
    private void clearUrl() {

      // The default instance's url is the empty string set in the constructor, so this equals
      // assigning "" and leaves the field out of writeTo.
      url_ = getDefaultInstance().getUrl();
    }
    /**
     * <pre>
     * 链接地址
     * </pre>
     *
     * <code>string url = 2;</code>
     */
    private void setUrlBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }
      // Invalid UTF-8 is rejected before decoding, so url_ never holds text decoded from malformed
      // bytes.
      checkByteStringIsUtf8(value);

      url_ = value.toStringUtf8();
    }

    public static final int TIME_FIELD_NUMBER = 3;
    private int time_;
    /**
     * <pre>
     * 播放时间(s)
     * </pre>
     *
     * <code>int32 time = 3;</code>
     */
    @Override
    public int getTime() {
      return time_;
    }
    /**
     * <pre>
     * 播放时间(s)
     * </pre>
     *
     * <code>int32 time = 3;</code>
     */
    private void setTime(int value) {

      // Any int is accepted; a negative value is legal but, as an int32 varint, takes ten bytes on
      // the wire.
      time_ = value;
    }
    /**
     * <pre>
     * 播放时间(s)
     * </pre>
     *
     * <code>int32 time = 3;</code>
     */
    private void clearTime() {

      time_ = 0;
    }

    public static final int X_FIELD_NUMBER = 4;
    private float x_;
    /**
     * <pre>
     * x坐标百分比
     * </pre>
     *
     * <code>float x = 4;</code>
     */
    @Override
    public float getX() {
      return x_;
    }
    /**
     * <pre>
     * x坐标百分比
     * </pre>
     *
     * <code>float x = 4;</code>
     */
    private void setX(float value) {

      x_ = value;
    }
    /**
     * <pre>
     * x坐标百分比
     * </pre>
     *
     * <code>float x = 4;</code>
     */
    private void clearX() {

      // After clearing, x_ equals 0F and is therefore omitted from writeTo and getSerializedSize;
      // the other float clears below behave the same way.
      x_ = 0F;
    }

    public static final int Y_FIELD_NUMBER = 5;
    private float y_;
    /**
     * <pre>
     * y坐标百分比
     * </pre>
     *
     * <code>float y = 5;</code>
     */
    @Override
    public float getY() {
      return y_;
    }
    /**
     * <pre>
     * y坐标百分比
     * </pre>
     *
     * <code>float y = 5;</code>
     */
    private void setY(float value) {

      y_ = value;
    }
    /**
     * <pre>
     * y坐标百分比
     * </pre>
     *
     * <code>float y = 5;</code>
     */
    private void clearY() {

      y_ = 0F;
    }

    public static final int WIDTH_FIELD_NUMBER = 6;
    private float width_;
    /**
     * <pre>
     * 视频宽度百分比(是照片宽度百分比)
     * </pre>
     *
     * <code>float width = 6;</code>
     */
    @Override
    public float getWidth() {
      return width_;
    }
    /**
     * <pre>
     * 视频宽度百分比(是照片宽度百分比)
     * </pre>
     *
     * <code>float width = 6;</code>
     */
    private void setWidth(float value) {

      width_ = value;
    }
    /**
     * <pre>
     * 视频宽度百分比(是照片宽度百分比)
     * </pre>
     *
     * <code>float width = 6;</code>
     */
    private void clearWidth() {

      width_ = 0F;
    }

    public static final int HEIGHT_FIELD_NUMBER = 7;
    private float height_;
    /**
     * <pre>
     * 视频高度百分比/照片高度百分比
     * </pre>
     *
     * <code>float height = 7;</code>
     */
    @Override
    public float getHeight() {
      return height_;
    }
    /**
     * <pre>
     * 视频高度百分比/照片高度百分比
     * </pre>
     *
     * <code>float height = 7;</code>
     */
    private void setHeight(float value) {

      height_ = value;
    }
    /**
     * <pre>
     * 视频高度百分比/照片高度百分比
     * </pre>
     *
     * <code>float height = 7;</code>
     */
    private void clearHeight() {

      height_ = 0F;
    }

    public static final int VOLUME_FIELD_NUMBER = 8;
    private float volume_;
    /**
     * <pre>
     * 音量
     * </pre>
     *
     * <code>float volume = 8;</code>
     */
    @Override
    public float getVolume() {
      return volume_;
    }
    /**
     * <pre>
     * 音量
     * </pre>
     *
     * <code>float volume = 8;</code>
     */
    private void setVolume(float value) {

      volume_ = value;
    }
    /**
     * <pre>
     * 音量
     * </pre>
     *
     * <code>float volume = 8;</code>
     */
    private void clearVolume() {

      volume_ = 0F;
    }

    public static final int VERSION_FIELD_NUMBER = 9;
    private float version_;
    /**
     * <pre>
     * 播放时间version
     * </pre>
     *
     * <code>float version = 9;</code>
     */
    @Override
    public float getVersion() {
      return version_;
    }
    /**
     * <pre>
     * 播放时间version
     * </pre>
     *
     * <code>float version = 9;</code>
     */
    private void setVersion(float value) {

      version_ = value;
    }
    /**
     * <pre>
     * 播放时间version
     * </pre>
     *
     * <code>float version = 9;</code>
     */
    private void clearVersion() {

      version_ = 0F;
    }

    @Override
    public void writeTo(com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      // Fields go out in ascending field-number order. The type is written only when it differs
      // from the WXVideoActionPlay number 0, which matches the zero that type_ keeps when tag 8
      // never appears in the input.
      if (type_ != com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.proto.WXVideoPlayData.WXVideoActionType.WXVideoActionPlay.getNumber()) {
        output.writeEnum(1, this.type_);
      }
      // An empty url is skipped; getUrl returns url_ directly, so the written text is exactly the
      // stored string.
      if (!url_.isEmpty()) {
        output.writeString(2, getUrl());
      }
      // A time of 0 is not written and reads back as 0, because the field starts at zero.
      if (time_ != 0) {
        output.writeInt32(3, this.time_);
      }
      // The float checks use !=, under which -0.0F equals 0F, so -0.0F is dropped and reads back
      // as +0.0F; NaN differs from 0F and is written.
      if (x_ != 0F) {
        output.writeFloat(4, this.x_);
      }
      if (y_ != 0F) {
        output.writeFloat(5, this.y_);
      }
      if (width_ != 0F) {
        output.writeFloat(6, this.width_);
      }
      if (height_ != 0F) {
        output.writeFloat(7, this.height_);
      }
      if (volume_ != 0F) {
        output.writeFloat(8, this.volume_);
      }
      if (version_ != 0F) {
        output.writeFloat(9, this.version_);
      }
    }

    @Override
    public int getSerializedSize() {
      // memoizedSerializedSize holds -1 until the first call, then the cached total; the cache
      // stays valid because a built message is never changed afterwards.
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      // Each present field adds its tag size plus its value size. With type WXVideoActionPause
      // (1), url "ab" and x 0.5 the result is 2 + 4 + 5 = 11 bytes: the enum takes one tag byte
      // and one varint byte, the string one tag byte, one length byte and two data bytes, and the
      // float one tag byte and four data bytes.
      size = 0;
      // These conditions must stay identical to those in writeTo, otherwise the cached size and
      // the bytes actually written disagree.
      if (type_ != com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.proto.WXVideoPlayData.WXVideoActionType.WXVideoActionPlay.getNumber()) {
        size += com.google.protobuf.CodedOutputStream
          .computeEnumSize(1, this.type_);
      }
      if (!url_.isEmpty()) {
        size += com.google.protobuf.CodedOutputStream
          .computeStringSize(2, getUrl());
      }
      if (time_ != 0) {
        size += com.google.protobuf.CodedOutputStream
          .computeInt32Size(3, this.time_);
      }
      if (x_ != 0F) {
        size += com.google.protobuf.CodedOutputStream
          .computeFloatSize(4, this.x_);
      }
      if (y_ != 0F) {
        size += com.google.protobuf.CodedOutputStream
          .computeFloatSize(5, this.y_);
      }
      if (width_ != 0F) {
        size += com.google.protobuf.CodedOutputStream
          .computeFloatSize(6, this.width_);
      }
      if (height_ != 0F) {
        size += com.google.protobuf.CodedOutputStream
          .computeFloatSize(7, this.height_);
      }
      if (volume_ != 0F) {
        size += com.google.protobuf.CodedOutputStream
          .computeFloatSize(8, this.volume_);
      }
      if (version_ != 0F) {
        size += com.google.protobuf.CodedOutputStream
          .computeFloatSize(9, this.version_);
      }
      // Stored before returning so the next call takes the early exit above.
      memoizedSerializedSize = size;
      return size;
    }

    /**
     * Every parseFrom overload passes DEFAULT_INSTANCE as the prototype, and the runtime fills a
     * new instance through dynamicMethod; malformed input ends in InvalidProtocolBufferException.
     */
    public static com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.proto.WXVideoPlayData.WXVideoData parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.proto.WXVideoPlayData.WXVideoData parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.proto.WXVideoPlayData.WXVideoData parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.proto.WXVideoPlayData.WXVideoData parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.proto.WXVideoPlayData.WXVideoData parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.proto.WXVideoPlayData.WXVideoData parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix and then exactly that many bytes, so several messages can be
     * read one after another from one stream; the plain InputStream overloads instead read the
     * stream to its end.
     */
    public static com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.proto.WXVideoPlayData.WXVideoData parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.proto.WXVideoPlayData.WXVideoData parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.proto.WXVideoPlayData.WXVideoData parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.proto.WXVideoPlayData.WXVideoData parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      // Each builder starts on DEFAULT_INSTANCE, and nothing is copied until the first setter
      // runs.
      return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.proto.WXVideoPlayData.WXVideoData prototype) {
      // Only the non-default fields of prototype are merged in, which still yields prototype's
      // values because every starting value is already a default.
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.proto.WXVideoPlayData.WXVideoData, Builder> implements
        com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.proto.WXVideoPlayData.WXVideoDataOrBuilder {
      // Construct using com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.proto.WXVideoPlayData.WXVideoData.newBuilder()
      private Builder() {
        // The builder's instance starts as the shared default; copyOnWrite in each setter replaces
        // it with a private mutable copy before the first change.
        super(DEFAULT_INSTANCE);
      }


      /**
       * <pre>
       * 动作类型
       * </pre>
       */
      @Override
      public int getTypeValue() {
        // Getters read straight from the current instance without copying.
        return instance.getTypeValue();
      }
      /**
       * <pre>
       * 动作类型
       * </pre>
       */
      public Builder setTypeValue(int value) {
        // copyOnWrite must come before the instance setter; without it the change would land on
        // the shared default or on a message already returned by build.
        copyOnWrite();
        instance.setTypeValue(value);
        return this;
      }
      /**
       * <pre>
       * 动作类型
       * </pre>
       */
      @Override
      public com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.proto.WXVideoPlayData.WXVideoActionType getType() {
        return instance.getType();
      }
      /**
       * <pre>
       * 动作类型
       * </pre>
       */
      public Builder setType(com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.proto.WXVideoPlayData.WXVideoActionType value) {
        copyOnWrite();
        instance.setType(value);
        return this;
      }
      /**
       * <pre>
       * 动作类型
       * </pre>
       */
      public Builder clearType() {
        copyOnWrite();
        instance.clearType();
        return this;
      }

      /**
       * <pre>
       * 链接地址
       * </pre>
       *
       * <code>string url = 2;</code>
       */
      @Override
      public String getUrl() {
        return instance.getUrl();
      }
      /**
       * <pre>
       * 链接地址
       * </pre>
       *
       * <code>string url = 2;</code>
       */
      @Override
      public com.google.protobuf.ByteString
          getUrlBytes() {
        return instance.getUrlBytes();
      }
      /**
       * <pre>
       * 链接地址
       * </pre>
       *
       * <code>string url = 2;</code>
       */
      public Builder setUrl(
          String value) {
        copyOnWrite();
        // A null url still throws NullPointerException here, after copyOnWrite has run, and the
        // builder's values stay unchanged.
        instance.setUrl(value);
        return this;
      }
      /**
       * <pre>
       * 链接地址
       * </pre>
       *
       * <code>string url = 2;</code>
       */
      public Builder clearUrl() {
        copyOnWrite();
        instance.clearUrl();
        return this;
      }
      /**
       * <pre>
       * 链接地址
       * </pre>
       *
       * <code>string url = 2;</code>
       */
      public Builder setUrlBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        // Invalid UTF-8 throws from the instance setter, leaving url as it was.
        instance.setUrlBytes(value);
        return this;
      }

      /**
       * <pre>
       * 播放时间(s)
       * </pre>
       *
       * <code>int32 time = 3;</code>
       */
      @Override
      public int getTime() {
        return instance.getTime();
      }
      /**
       * <pre>
       * 播放时间(s)
       * </pre>
       *
       * <code>int32 time = 3;</code>
       */
      public Builder setTime(int value) {
        copyOnWrite();
        instance.setTime(value);
        return this;
      }
      /**
       * <pre>
       * 播放时间(s)
       * </pre>
       *
       * <code>int32 time = 3;</code>
       */
      public Builder clearTime() {
        copyOnWrite();
        instance.clearTime();
        return this;
      }

      /**
       * <pre>
       * x坐标百分比
       * </pre>
       *
       * <code>float x = 4;</code>
       */
      @Override
      public float getX() {
        return instance.getX();
      }
      /**
       * <pre>
       * x坐标百分比
       * </pre>
       *
       * <code>float x = 4;</code>
       */
      public Builder setX(float value) {
        copyOnWrite();
        instance.setX(value);
        return this;
      }
      /**
       * <pre>
       * x坐标百分比
       * </pre>
       *
       * <code>float x = 4;</code>
       */
      public Builder clearX() {
        copyOnWrite();
        instance.clearX();
        return this;
      }

      /**
       * <pre>
       * y坐标百分比
       * </pre>
       *
       * <code>float y = 5;</code>
       */
      @Override
      public float getY() {
        return instance.getY();
      }
      /**
       * <pre>
       * y坐标百分比
       * </pre>
       *
       * <code>float y = 5;</code>
       */
      public Builder setY(float value) {
        copyOnWrite();
        instance.setY(value);
        return this;
      }
      /**
       * <pre>
       * y坐标百分比
       * </pre>
       *
       * <code>float y = 5;</code>
       */
      public Builder clearY() {
        copyOnWrite();
        instance.clearY();
        return this;
      }

      /**
       * <pre>
       * 视频宽度百分比(是照片宽度百分比)
       * </pre>
       *
       * <code>float width = 6;</code>
       */
      @Override
      public float getWidth() {
        return instance.getWidth();
      }
      /**
       * <pre>
       * 视频宽度百分比(是照片宽度百分比)
       * </pre>
       *
       * <code>float width = 6;</code>
       */
      public Builder setWidth(float value) {
        copyOnWrite();
        instance.setWidth(value);
        return this;
      }
      /**
       * <pre>
       * 视频宽度百分比(是照片宽度百分比)
       * </pre>
       *
       * <code>float width = 6;</code>
       */
      public Builder clearWidth() {
        copyOnWrite();
        instance.clearWidth();
        return this;
      }

      /**
       * <pre>
       * 视频高度百分比/照片高度百分比
       * </pre>
       *
       * <code>float height = 7;</code>
       */
      @Override
      public float getHeight() {
        return instance.getHeight();
      }
      /**
       * <pre>
       * 视频高度百分比/照片高度百分比
       * </pre>
       *
       * <code>float height = 7;</code>
       */
      public Builder setHeight(float value) {
        copyOnWrite();
        instance.setHeight(value);
        return this;
      }
      /**
       * <pre>
       * 视频高度百分比/照片高度百分比
       * </pre>
       *
       * <code>float height = 7;</code>
       */
      public Builder clearHeight() {
        copyOnWrite();
        instance.clearHeight();
        return this;
      }

      /**
       * <pre>
       * 音量
       * </pre>
       *
       * <code>float volume = 8;</code>
       */
      @Override
      public float getVolume() {
        return instance.getVolume();
      }
      /**
       * <pre>
       * 音量
       * </pre>
       *
       * <code>float volume = 8;</code>
       */
      public Builder setVolume(float value) {
        copyOnWrite();
        instance.setVolume(value);
        return this;
      }
      /**
       * <pre>
       * 音量
       * </pre>
       *
       * <code>float volume = 8;</code>
       */
      public Builder clearVolume() {
        copyOnWrite();
        instance.clearVolume();
        return this;
      }

      /**
       * <pre>
       * 播放时间version
       * </pre>
       *
       * <code>float version = 9;</code>
       */
      @Override
      public float getVersion() {
        return instance.getVersion();
      }
      /**
       * <pre>
       * 播放时间version
       * </pre>
       *
       * <code>float version = 9;</code>
       */
      public Builder setVersion(float value) {
        copyOnWrite();
        instance.setVersion(value);
        return this;
      }
      /**
       * <pre>
       * 播放时间version
       * </pre>
       *
       * <code>float version = 9;</code>
       */
      public Builder clearVersion() {
        copyOnWrite();
        instance.clearVersion();
        return this;
      }
    }

    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        Object arg0, Object arg1) {
      // Single entry point through which the protobuf-lite runtime asks for instances, builders,
      // merging, parsing and the parser; any operation without a case reaches the
      // UnsupportedOperationException at the end.
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          // Fresh mutable instance with default values, used as the target for parsing and for
          // builder copies.
          return new com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.proto.WXVideoPlayData.WXVideoData();
        }
        case IS_INITIALIZED: {
          // The message has no required fields, so this check gets the non-null default instance
          // back in every case.
          return DEFAULT_INSTANCE;
        }
        case MAKE_IMMUTABLE: {
          // Nothing needs freezing: the fields are only primitives and an immutable String.
          return null;
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case VISIT: {
          // arg0 is the visitor and arg1 the other message. Each call below passes whether this
          // message and the other one hold a non-default value; under a merge the other's value is
          // taken only when it is non-default, so zeros in the other message never erase values
          // here.
          Visitor visitor = (Visitor) arg0;
          com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.proto.WXVideoPlayData.WXVideoData other = (com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.proto.WXVideoPlayData.WXVideoData) arg1;
          type_ = visitor.visitInt(type_ != 0, type_,
              other.type_ != 0, other.type_);
          url_ = visitor.visitString(!url_.isEmpty(), url_,
              !other.url_.isEmpty(), other.url_);
          time_ = visitor.visitInt(time_ != 0, time_,
              other.time_ != 0, other.time_);
          x_ = visitor.visitFloat(x_ != 0F, x_,
              other.x_ != 0F, other.x_);
          y_ = visitor.visitFloat(y_ != 0F, y_,
              other.y_ != 0F, other.y_);
          width_ = visitor.visitFloat(width_ != 0F, width_,
              other.width_ != 0F, other.width_);
          height_ = visitor.visitFloat(height_ != 0F, height_,
              other.height_ != 0F, other.height_);
          volume_ = visitor.visitFloat(volume_ != 0F, volume_,
              other.volume_ != 0F, other.volume_);
          version_ = visitor.visitFloat(version_ != 0F, version_,
              other.version_ != 0F, other.version_);
          // Nothing extra is done for a merge, because every field is a single scalar handled by
          // the visits above.
          if (visitor == com.google.protobuf.GeneratedMessageLite.MergeFromVisitor
              .INSTANCE) {

          }
          return this;
        }
        case MERGE_FROM_STREAM: {
          com.google.protobuf.CodedInputStream input =
              (com.google.protobuf.CodedInputStream) arg0;
          com.google.protobuf.ExtensionRegistryLite extensionRegistry =
              (com.google.protobuf.ExtensionRegistryLite) arg1;
          try {
            boolean done = false;
            while (!done) {
              // A tag packs the field number and the wire type as number << 3 | type. So 8 is
              // field 1 as a varint, 18 is field 2 length-delimited and 24 is field 3 as a varint.
              // 37, 45, 53, 61, 69 and 77 are fields 4 to 9 as fixed32 floats.
              int tag = input.readTag();
              switch (tag) {
                // readTag returns 0 at the end of input, which ends the loop.
                case 0:
                  done = true;
                  break;
                default: {
                  // Unknown fields are skipped and dropped, not kept; skipField returns false on
                  // an end-group tag, which also stops the loop.
                  if (!input.skipField(tag)) {
                    done = true;
                  }
                  break;
                }
                case 8: {
                  // The enum number is stored without checking it against WXVideoActionType. If a
                  // tag appears twice, the later value overwrites the earlier one, here and in
                  // every case below.
                  int rawValue = input.readEnum();

                  type_ = rawValue;
                  break;
                }
                case 18: {
                  // Invalid UTF-8 in the url fails the parse with InvalidProtocolBufferException
                  // instead of being replaced.
                  String s = input.readStringRequireUtf8();

                  url_ = s;
                  break;
                }
                case 24: {

                  // A value sent with the wrong wire type for its field number has a different
                  // tag, so it falls to the default branch and is skipped instead of read.
                  time_ = input.readInt32();
                  break;
                }
                case 37: {

                  x_ = input.readFloat();
                  break;
                }
                case 45: {

                  y_ = input.readFloat();
                  break;
                }
                case 53: {

                  width_ = input.readFloat();
                  break;
                }
                case 61: {

                  height_ = input.readFloat();
                  break;
                }
                case 69: {

                  volume_ = input.readFloat();
                  break;
                }
                case 77: {

                  version_ = input.readFloat();
                  break;
                }
              }
            }
          } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            // The partly filled message is attached to the exception, which is then wrapped in an
            // unchecked RuntimeException because dynamicMethod declares no checked exceptions.
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (java.io.IOException e) {
            // Other I/O errors are turned into InvalidProtocolBufferException carrying the same
            // message, so callers see one exception type.
            throw new RuntimeException(
                new com.google.protobuf.InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this));
          }
        }
        // After a normal parse, control falls through from MERGE_FROM_STREAM into this case, so
        // that path also returns DEFAULT_INSTANCE; the parsed values stay in this instance.
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          // Double-checked locking: PARSER is volatile, so the unlocked read is only a fast path,
          // and the inner check keeps the parser to a single creation even when several threads
          // make the first call at once.
          if (PARSER == null) {
            synchronized (com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.proto.WXVideoPlayData.WXVideoData.class) {
              if (PARSER == null) {
                PARSER = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
        }
      }
      throw new UnsupportedOperationException();
    }


    private static final WXVideoData DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new WXVideoData();
      // Freezing the default instance lets all builders and parsers share it; builders copy it
      // before any change.
      DEFAULT_INSTANCE.makeImmutable();
    }

    public static WXVideoData getDefaultInstance() {
      // Shared singleton with every field at its default: empty url, zero numbers and type
      // WXVideoActionPlay.
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<WXVideoData> PARSER;

    public static com.google.protobuf.Parser<WXVideoData> parser() {
      // Obtained through the GET_PARSER case of dynamicMethod, so every call returns the same
      // lazily created parser.
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  /**
   * <pre>
   * 动作类型
   * </pre>
   */
  public enum WXVideoActionType
      implements com.google.protobuf.Internal.EnumLite {
    /**
     * <pre>
     *播放
     * </pre>
     *
     * <code>WXVideoActionPlay = 0;</code>
     */
    WXVideoActionPlay(0),
    /**
     * <pre>
     *暂停
     * </pre>
     *
     * <code>WXVideoActionPause = 1;</code>
     */
    WXVideoActionPause(1),
    /**
     * <pre>
     *停止
     * </pre>
     *
     * <code>WXVideoActionStop = 2;</code>
     */
    WXVideoActionStop(2),
    /**
     * <pre>
     *播放视频音量改变
     * </pre>
     *
     * <code>WXVideoActionPlayVolumeChange = 3;</code>
     */
    WXVideoActionPlayVolumeChange(3),
    /**
     * <pre>
     *暂停视频音量改变
     * </pre>
     *
     * <code>WXVideoActionPauseVolumeChange = 4;</code>
     */
    WXVideoActionPauseVolumeChange(4),
    /**
     * UNRECOGNIZED has no constant in forNumber, so lookups never return it; getType returns it
     * for any stored number without a constant.
     */
    UNRECOGNIZED(-1),
    ;

    /**
     * <pre>
     *播放
     * </pre>
     *
     * <code>WXVideoActionPlay = 0;</code>
     */
    public static final int WXVideoActionPlay_VALUE = 0;
    /**
     * <pre>
     *暂停
     * </pre>
     *
     * <code>WXVideoActionPause = 1;</code>
     */
    public static final int WXVideoActionPause_VALUE = 1;
    /**
     * <pre>
     *停止
     * </pre>
     *
     * <code>WXVideoActionStop = 2;</code>
     */
    public static final int WXVideoActionStop_VALUE = 2;
    /**
     * <pre>
     *播放视频音量改变
     * </pre>
     *
     * <code>WXVideoActionPlayVolumeChange = 3;</code>
     */
    public static final int WXVideoActionPlayVolumeChange_VALUE = 3;
    /**
     * <pre>
     *暂停视频音量改变
     * </pre>
     *
     * <code>WXVideoActionPauseVolumeChange = 4;</code>
     */
    public static final int WXVideoActionPauseVolumeChange_VALUE = 4;


    @Override
    public final int getNumber() {
      // Returns the number given to the constructor; for UNRECOGNIZED that is -1.
      return value;
    }

    /**
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static WXVideoActionType valueOf(int value) {
      // Same lookup as forNumber, including null for unknown numbers.
      return forNumber(value);
    }

    public static WXVideoActionType forNumber(int value) {
      // Only 0 to 4 have constants; every other number, -1 included, yields null rather than
      // UNRECOGNIZED.
      switch (value) {
        case 0: return WXVideoActionPlay;
        case 1: return WXVideoActionPause;
        case 2: return WXVideoActionStop;
        case 3: return WXVideoActionPlayVolumeChange;
        case 4: return WXVideoActionPauseVolumeChange;
        default: return null;
      }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<WXVideoActionType>
        internalGetValueMap() {
      return internalValueMap;
    }
    /**
     * Lookup table the protobuf runtime uses to turn enum numbers into constants; it delegates to
     * forNumber and so also gives null for unknown numbers.
     */
    private static final com.google.protobuf.Internal.EnumLiteMap<
        WXVideoActionType> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<WXVideoActionType>() {
            @Override
            public WXVideoActionType findValueByNumber(int number) {
              return WXVideoActionType.forNumber(number);
            }
          };

    /**
     * The wire number; WXVideoData stores this int, not the constant.
     */
    private final int value;

    WXVideoActionType(int value) {
      this.value = value;
    }
  }
}
