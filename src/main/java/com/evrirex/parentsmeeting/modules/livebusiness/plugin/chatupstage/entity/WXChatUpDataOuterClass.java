/*
 * Three protocol buffer lite messages carry stage data: a point of two floats, a stage-info record
 * of strings, a counter, a flag and two point lists, and a top-level record holding at most one
 * stage-info, a list of removed IDs and two float dimensions. Each message keeps its fields
 * private, and its public Builder calls copyOnWrite before a private setter, so a message handed
 * out by build is not altered. The protobuf runtime drives creation, merging, stream parsing and
 * parser lookup through dynamicMethod. writeTo and getSerializedSize encode fields in number order
 * and skip default values, and each type keeps an immutable DEFAULT_INSTANCE built in a static
 * block.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity;

/**
 * Serves only as a namespace: the private constructor below blocks instances, and every message
 * type is a static nested class reached as WXChatUpDataOuterClass.WXChatUpPoint and so on.
 */
public final class WXChatUpDataOuterClass {
    private WXChatUpDataOuterClass() {
    }

    /**
     * Does nothing because none of the messages here declare extensions; the parse overloads that
     * take a registry accept one, but it has no effect on these fields.
     */
    public static void registerAllExtensions(
            com.google.protobuf.ExtensionRegistryLite registry) {
    }

    /**
     * Read-only accessor contract shared by WXChatUpPoint and its Builder, so code that only reads
     * coordinates can accept either a finished message or one still being built.
     */
    public interface WXChatUpPointOrBuilder extends
            // @@protoc_insertion_point(interface_extends:WXChatUpPoint)
            com.google.protobuf.MessageLiteOrBuilder {

        /**
         * <pre>
         * 横坐标
         * </pre>
         *
         * <code>float x = 2;</code>
         */
        float getX();

        /**
         * <pre>
         * 纵坐标
         * </pre>
         *
         * <code>float y = 3;</code>
         */
        float getY();
    }

    /**
     * <pre>
     *   单个坐标
     * </pre>
     * <p>
     * <p>
     * Protobuf type {@code WXChatUpPoint}
     */
    public static final class WXChatUpPoint extends
            com.google.protobuf.GeneratedMessageLite<
                    WXChatUpPoint, WXChatUpPoint.Builder> implements
            // @@protoc_insertion_point(message_implements:WXChatUpPoint)
            WXChatUpPointOrBuilder {
        /**
         * Both coordinates start at 0F from Java field defaults, which is also the protobuf
         * default, so the constructor has nothing to assign; new instances come from the static
         * block, NEW_MUTABLE_INSTANCE and parsing.
         */
        private WXChatUpPoint() {
        }

        /**
         * Wire number of x; combined with the fixed 32-bit wire type 5 it gives the tag (2 << 3) |
         * 5 = 21, which MERGE_FROM_STREAM matches and writeTo emits.
         */
        public static final int X_FIELD_NUMBER = 2;
        /**
         * Stored x coordinate; 0F doubles as "absent", so a point at x = 0 sends no bytes for this
         * field and reads back as 0F.
         */
        private float x_;

        /**
         * <pre>
         * 横坐标
         * </pre>
         *
         * <code>float x = 2;</code>
         */
        @java.lang.Override
        public float getX() {
            // Returns the stored value directly; a point parsed from bytes without tag 21 yields
            // 0F, which cannot be told apart from an explicit zero.
            return x_;
        }

        /**
         * <pre>
         * 横坐标
         * </pre>
         *
         * <code>float x = 2;</code>
         */
        private void setX(float value) {

            // Reached only from Builder.setX after copyOnWrite. Any float is accepted: NaN is
            // later written because NaN != 0F is true, while -0.0F is not written because -0.0F !=
            // 0F is false, so it reads back as positive 0F.
            x_ = value;
        }

        /**
         * <pre>
         * 横坐标
         * </pre>
         *
         * <code>float x = 2;</code>
         */
        private void clearX() {

            // Resetting to 0F is enough to drop x from the encoding, since writeTo and
            // getSerializedSize both test against 0F.
            x_ = 0F;
        }

        /**
         * Wire number of y; with wire type 5 the tag is (3 << 3) | 5 = 29.
         */
        public static final int Y_FIELD_NUMBER = 3;
        /**
         * Stored y coordinate, under the same zero-means-absent rule as x_.
         */
        private float y_;

        /**
         * <pre>
         * 纵坐标
         * </pre>
         *
         * <code>float y = 3;</code>
         */
        @java.lang.Override
        public float getY() {
            // Returns 0F when tag 29 was missing from parsed input.
            return y_;
        }

        /**
         * <pre>
         * 纵坐标
         * </pre>
         *
         * <code>float y = 3;</code>
         */
        private void setY(float value) {

            // Same rules as setX, including NaN being written and -0.0F being dropped.
            y_ = value;
        }

        /**
         * <pre>
         * 纵坐标
         * </pre>
         *
         * <code>float y = 3;</code>
         */
        private void clearY() {

            // Zero removes y from the serialized form.
            y_ = 0F;
        }

        @java.lang.Override
        public void writeTo(com.google.protobuf.CodedOutputStream output)
                throws java.io.IOException {
            // Fields go out in field-number order, x then y; this condition must stay identical to
            // the one in getSerializedSize, because the runtime sizes the output from that method
            // before calling writeTo.
            if (x_ != 0F) {
                // Writes one tag byte (21) followed by the float as four little-endian bytes, five
                // bytes in all.
                output.writeFloat(2, x_);
            }
            if (y_ != 0F) {
                // Tag byte 29 plus four data bytes; a point with both coordinates non-zero, such
                // as (1.5, 2.0), encodes to exactly 10 bytes.
                output.writeFloat(3, y_);
            }
        }

        @java.lang.Override
        public int getSerializedSize() {
            // memoizedSerializedSize holds -1 until a size has been computed; any other value is
            // the size already counted for this instance and is returned without recounting.
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }

            // Recount from zero; each non-zero coordinate adds computeFloatSize, which is 1 tag
            // byte plus 4 data bytes, so 5.
            size = 0;
            if (x_ != 0F) {
                size += com.google.protobuf.CodedOutputStream
                        .computeFloatSize(2, x_);
            }
            if (y_ != 0F) {
                size += com.google.protobuf.CodedOutputStream
                        .computeFloatSize(3, y_);
            }
            // The cache relies on a message's fields not changing once its size has been read;
            // fields here change only through Builder methods that call copyOnWrite first.
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Each parseFrom overload hands the input to the runtime together with DEFAULT_INSTANCE,
         * which supplies the type to create through dynamicMethod; malformed bytes surface as
         * InvalidProtocolBufferException.
         */
        public static WXChatUpPoint parseFrom(
                com.google.protobuf.ByteString data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static WXChatUpPoint parseFrom(
                com.google.protobuf.ByteString data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        /**
         * Parses the whole array as one point; an empty array is valid input and yields a point at
         * (0, 0).
         */
        public static WXChatUpPoint parseFrom(byte[] data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static WXChatUpPoint parseFrom(
                byte[] data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        /**
         * Reads the stream to its end as a single message, so it cannot pull several points from
         * one stream; parseDelimitedFrom handles that case.
         */
        public static WXChatUpPoint parseFrom(java.io.InputStream input)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static WXChatUpPoint parseFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Expects a varint length before the message bytes and reads only that many, leaving the
         * stream at the next message; at end of stream it returns null instead of throwing.
         */
        public static WXChatUpPoint parseDelimitedFrom(java.io.InputStream input)
                throws java.io.IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static WXChatUpPoint parseDelimitedFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Reads from the caller's CodedInputStream at its current position and advances it past
         * the message.
         */
        public static WXChatUpPoint parseFrom(
                com.google.protobuf.CodedInputStream input)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static WXChatUpPoint parseFrom(
                com.google.protobuf.CodedInputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * toBuilder on the default instance yields a builder whose fields all start at their
         * defaults; the cast narrows the runtime's general builder type to this Builder.
         */
        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        /**
         * Starts empty and merges the prototype in; because merging keeps only non-zero values and
         * the builder starts at zero, the outcome matches a plain copy of both coordinates.
         */
        public static Builder newBuilder(WXChatUpPoint prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * <pre>
         *   单个坐标
         * </pre>
         * <p>
         * <p>
         * Protobuf type {@code WXChatUpPoint}
         */
        public static final class Builder extends
                com.google.protobuf.GeneratedMessageLite.Builder<
                        WXChatUpPoint, Builder> implements
                // @@protoc_insertion_point(builder_implements:WXChatUpPoint)
                WXChatUpPointOrBuilder {
            /**
             * Passes DEFAULT_INSTANCE to the runtime's builder base, which uses it as the template
             * for this builder's working instance.
             */
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            /**
             * <pre>
             * 横坐标
             * </pre>
             *
             * <code>float x = 2;</code>
             */
            @java.lang.Override
            public float getX() {
                // Reads from the builder's current instance, so the value reflects every setter
                // called so far.
                return instance.getX();
            }

            /**
             * <pre>
             * 横坐标
             * </pre>
             *
             * <code>float x = 2;</code>
             */
            public Builder setX(float value) {
                // copyOnWrite must run before the private setter: once build has handed out the
                // current instance, it is copied first so the returned message keeps its values.
                copyOnWrite();
                instance.setX(value);
                return this;
            }

            /**
             * <pre>
             * 横坐标
             * </pre>
             *
             * <code>float x = 2;</code>
             */
            public Builder clearX() {
                // Same copy-before-change rule as setX; clearing returns x to 0F.
                copyOnWrite();
                instance.clearX();
                return this;
            }

            /**
             * <pre>
             * 纵坐标
             * </pre>
             *
             * <code>float y = 3;</code>
             */
            @java.lang.Override
            public float getY() {
                // Reads y from the current instance.
                return instance.getY();
            }

            /**
             * <pre>
             * 纵坐标
             * </pre>
             *
             * <code>float y = 3;</code>
             */
            public Builder setY(float value) {
                // Each setter returns this for chaining, e.g.
                // newBuilder().setX(1f).setY(2f).build() gives the point (1, 2).
                copyOnWrite();
                instance.setY(value);
                return this;
            }

            /**
             * <pre>
             * 纵坐标
             * </pre>
             *
             * <code>float y = 3;</code>
             */
            public Builder clearY() {
                // Resets y to 0F after making sure the instance may be changed.
                copyOnWrite();
                instance.clearY();
                return this;
            }
        }

        /**
         * Single dispatch point the protobuf lite runtime calls for every type-specific operation;
         * arg0 and arg1 carry the operation's inputs, and the result type depends on the case.
         */
        @java.lang.Override
        @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
        protected final java.lang.Object dynamicMethod(
                com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
                java.lang.Object arg0, java.lang.Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    // Returns a blank point for the runtime to fill, for example as a builder's
                    // working instance or as the target of a parse.
                    return new WXChatUpPoint();
                }
                case IS_INITIALIZED: {
                    // A non-null result reports the message as initialized; the point has no
                    // required fields, so every instance passes.
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    // Nothing to freeze: the point holds only primitive floats, unlike the other
                    // messages, whose lists are made immutable in this case.
                    return null;
                }
                case NEW_BUILDER: {
                    // Builder's constructor is private, so this case is how the runtime obtains
                    // one.
                    return new Builder();
                }
                case VISIT: {
                    // arg0 is the visitor that decides how each pair of values combines and arg1
                    // is the other point.
                    Visitor visitor = (Visitor) arg0;
                    WXChatUpPoint other = (WXChatUpPoint) arg1;
                    // The boolean arguments say whether each side holds a value; with the merge
                    // visitor other's value replaces this one only when it is non-zero, so merging
                    // (0, 5) into (3, 0) yields (3, 5).
                    x_ = visitor.visitFloat(x_ != 0F, x_,
                            other.x_ != 0F, other.x_);
                    y_ = visitor.visitFloat(y_ != 0F, y_,
                            other.y_ != 0F, other.y_);
                    if (visitor == com.google.protobuf.GeneratedMessageLite.MergeFromVisitor
                            .INSTANCE) {

                    }
                    // Returns this instance, now holding the visited values.
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    // arg0 is the input positioned at this message's bytes and arg1 the registry
                    // passed through from parseFrom.
                    com.google.protobuf.CodedInputStream input =
                            (com.google.protobuf.CodedInputStream) arg0;
                    com.google.protobuf.ExtensionRegistryLite extensionRegistry =
                            (com.google.protobuf.ExtensionRegistryLite) arg1;
                    try {
                        boolean done = false;
                        // Reads tag after tag until end of input or an end-group tag; a repeated
                        // tag simply overwrites, so the last x in the bytes wins.
                        while (!done) {
                            int tag = input.readTag();
                            switch (tag) {
                                // readTag returns 0 at the end of the input, or of the current
                                // length limit for a nested point, which ends the loop normally.
                                case 0:
                                    done = true;
                                    break;
                                // Unknown fields are skipped so senders with extra fields still
                                // parse; skipField returns false on an end-group tag, which also
                                // ends the loop. Where default sits among the labels does not
                                // affect matching.
                                default: {
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                                }
                                // Tag 21 is field 2 with wire type 5; an x sent under any other
                                // wire type has a different tag and takes the skip branch.
                                case 21: {

                                    // Reads four little-endian bytes as a float.
                                    x_ = input.readFloat();
                                    break;
                                }
                                // Tag 29 is field 3 with wire type 5.
                                case 29: {

                                    y_ = input.readFloat();
                                    break;
                                }
                            }
                        }
                        // Falls through to GET_DEFAULT_INSTANCE.
                    } catch (com.google.protobuf.InvalidProtocolBufferException e) {
                        // Attaches this partly filled point to the exception and wraps it in an
                        // unchecked exception, since dynamicMethod declares no checked exceptions.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (java.io.IOException e) {
                        // Other I/O failures are turned into InvalidProtocolBufferException first,
                        // so callers see one exception type with the unfinished message attached.
                        throw new RuntimeException(
                                new com.google.protobuf.InvalidProtocolBufferException(
                                        e.getMessage()).setUnfinishedMessage(this));
                    } finally {
                    }
                }
                case GET_DEFAULT_INSTANCE: {
                    // Returns the shared immutable default.
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    // Double-checked locking: the volatile PARSER lets later calls skip the lock,
                    // and the second null test inside the lock stops two threads from each
                    // creating a parser.
                    if (PARSER == null) {
                        synchronized (WXChatUpPoint.class) {
                            if (PARSER == null) {
                                // The parser makes new points from DEFAULT_INSTANCE and fills them
                                // through MERGE_FROM_STREAM.
                                PARSER = new DefaultInstanceBasedParser(
                                        DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
            }
            // Reached for any operation not listed above, so the runtime gets an explicit failure
            // rather than a null.
            throw new UnsupportedOperationException();
        }


        // @@protoc_insertion_point(class_scope:WXChatUpPoint)
        private static final WXChatUpPoint DEFAULT_INSTANCE;

        static {
            // Created once when the class loads; makeImmutable runs MAKE_IMMUTABLE, which for the
            // point has nothing to freeze. Builders, parsers and clear methods all take their
            // defaults from this object.
            DEFAULT_INSTANCE = new WXChatUpPoint();
            DEFAULT_INSTANCE.makeImmutable();
        }

        /**
         * Returns the one shared (0, 0) point; callers get the same object on every call.
         */
        public static WXChatUpPoint getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Created lazily under GET_PARSER; volatile so a parser published by one thread is fully
         * visible to others.
         */
        private static volatile com.google.protobuf.Parser<WXChatUpPoint> PARSER;

        public static com.google.protobuf.Parser<WXChatUpPoint> parser() {
            // Goes through getParserForType, which reaches GET_PARSER, so all callers share one
            // lazily created parser.
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read-only view shared by WXChatUpStageInfo and its Builder; each string getter has a Bytes
     * twin returning the same text as UTF-8, and each point list has whole-list, indexed and count
     * accessors.
     */
    public interface WXChatUpStageInfoOrBuilder extends
            // @@protoc_insertion_point(interface_extends:WXChatUpStageInfo)
            com.google.protobuf.MessageLiteOrBuilder {

        /**
         * <code>string upStageId = 1;</code>
         */
        String getUpStageId();

        /**
         * <code>string upStageId = 1;</code>
         */
        com.google.protobuf.ByteString getUpStageIdBytes();

        /**
         * <pre>
         * 位置坐标
         * </pre>
         *
         * <code>repeated .WXChatUpPoint locations = 2;</code>
         */
        java.util.List<WXChatUpPoint>
        getLocationsList();

        /**
         * <pre>
         * 位置坐标
         * </pre>
         *
         * <code>repeated .WXChatUpPoint locations = 2;</code>
         */
        WXChatUpPoint getLocations(int index);

        /**
         * <pre>
         * 位置坐标
         * </pre>
         *
         * <code>repeated .WXChatUpPoint locations = 2;</code>
         */
        int getLocationsCount();

        /**
         * <pre>
         * 用户信息（头像）
         * </pre>
         *
         * <code>string avatar = 3;</code>
         */
        String getAvatar();

        /**
         * <pre>
         * 用户信息（头像）
         * </pre>
         *
         * <code>string avatar = 3;</code>
         */
        com.google.protobuf.ByteString getAvatarBytes();

        /**
         * <pre>
         * 用户信息（姓名）
         * </pre>
         *
         * <code>string name = 4;</code>
         */
        String getName();

        /**
         * <pre>
         * 用户信息（姓名）
         * </pre>
         *
         * <code>string name = 4;</code>
         */
        com.google.protobuf.ByteString getNameBytes();

        /**
         * <pre>
         * 信息内容
         * </pre>
         *
         * <code>string content = 5;</code>
         */
        String getContent();

        /**
         * <pre>
         * 信息内容
         * </pre>
         *
         * <code>string content = 5;</code>
         */
        com.google.protobuf.ByteString getContentBytes();

        /**
         * <code>uint32 continouous = 6;</code>
         */
        int getContinouous();

        /**
         * <pre>
         * 班级名字
         * </pre>
         *
         * <code>string className = 7;</code>
         */
        String getClassName();

        /**
         * <pre>
         * 班级名字
         * </pre>
         *
         * <code>string className = 7;</code>
         */
        com.google.protobuf.ByteString getClassNameBytes();

        /**
         * <pre>
         * 是否是匿名
         * </pre>
         *
         * <code>bool isAnonymous = 8;</code>
         */
        boolean getIsAnonymous();

        /**
         * <pre>
         * 班级ID
         * </pre>
         *
         * <code>string classId = 9;</code>
         */
        String getClassId();

        /**
         * <pre>
         * 班级ID
         * </pre>
         *
         * <code>string classId = 9;</code>
         */
        com.google.protobuf.ByteString getClassIdBytes();

        /**
         * <pre>
         * 匿名的位置
         * </pre>
         *
         * <code>repeated .WXChatUpPoint anonymousLocations = 10;</code>
         */
        java.util.List<WXChatUpPoint>
        getAnonymousLocationsList();

        /**
         * <pre>
         * 匿名的位置
         * </pre>
         *
         * <code>repeated .WXChatUpPoint anonymousLocations = 10;</code>
         */
        WXChatUpPoint getAnonymousLocations(int index);

        /**
         * <pre>
         * 匿名的位置
         * </pre>
         *
         * <code>repeated .WXChatUpPoint anonymousLocations = 10;</code>
         */
        int getAnonymousLocationsCount();
    }

    /**
     * <pre>
     *   上台数据的详细数据
     * </pre>
     * <p>
     * <p>
     * Protobuf type {@code WXChatUpStageInfo}
     */
    public static final class WXChatUpStageInfo extends
            com.google.protobuf.GeneratedMessageLite<
                    WXChatUpStageInfo, WXChatUpStageInfo.Builder> implements
            // @@protoc_insertion_point(message_implements:WXChatUpStageInfo)
            WXChatUpStageInfoOrBuilder {
        /**
         * Strings start as "" and both point lists as the shared immutable empty list, so no
         * getter returns null and the first add copies the list before changing it.
         */
        private WXChatUpStageInfo() {
            upStageId_ = "";
            locations_ =
                    emptyProtobufList();
            avatar_ = "";
            name_ = "";
            content_ = "";
            className_ = "";
            classId_ = "";
            anonymousLocations_ =
                    emptyProtobufList();
        }

        private int bitField0_;
        /**
         * Field 1 with the length-delimited wire type 2, giving the tag (1 << 3) | 2 = 10.
         */
        public static final int UPSTAGEID_FIELD_NUMBER = 1;
        /**
         * Never null: the constructor sets "", and every setter rejects null.
         */
        private String upStageId_;

        /**
         * <code>string upStageId = 1;</code>
         */
        @java.lang.Override
        public String getUpStageId() {
            // Returns the stored string; an ID absent from the input reads back as "".
            return upStageId_;
        }

        /**
         * <code>string upStageId = 1;</code>
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
        getUpStageIdBytes() {
            // Encodes the string afresh on each call, so callers that need the bytes repeatedly
            // can keep the result.
            return com.google.protobuf.ByteString.copyFromUtf8(upStageId_);
        }

        /**
         * <code>string upStageId = 1;</code>
         */
        private void setUpStageId(
                String value) {
            // Null is rejected here rather than stored, since writeTo and getSerializedSize call
            // isEmpty on the field.
            if (value == null) {
                throw new NullPointerException();
            }

            upStageId_ = value;
        }

        /**
         * <code>string upStageId = 1;</code>
         */
        private void clearUpStageId() {

            // Takes the value from the default instance, which is "", so the field drops out of
            // the encoding.
            upStageId_ = getDefaultInstance().getUpStageId();
        }

        /**
         * <code>string upStageId = 1;</code>
         */
        private void setUpStageIdBytes(
                com.google.protobuf.ByteString value) {
            // Same null rule as setUpStageId.
            if (value == null) {
                throw new NullPointerException();
            }
            // Throws IllegalArgumentException if the bytes are not valid UTF-8, so a bad value
            // fails here before anything is stored.
            checkByteStringIsUtf8(value);

            // Decoded once and kept as a String; the ByteString itself is not retained.
            upStageId_ = value.toStringUtf8();
        }

        /**
         * Field 2, tag (2 << 3) | 2 = 18; each point in the list is written as its own
         * length-delimited entry under this tag.
         */
        public static final int LOCATIONS_FIELD_NUMBER = 2;
        /**
         * Holds points in order; it starts as the immutable empty list and is frozen again by
         * MAKE_IMMUTABLE, so every change goes through ensureLocationsIsMutable.
         */
        private com.google.protobuf.Internal.ProtobufList<WXChatUpPoint> locations_;

        /**
         * <pre>
         * 位置坐标
         * </pre>
         *
         * <code>repeated .WXChatUpPoint locations = 2;</code>
         */
        @java.lang.Override
        public java.util.List<WXChatUpPoint> getLocationsList() {
            // Returns the internal list itself, not a copy; on a built message it has been frozen
            // and add or set calls on it throw.
            return locations_;
        }

        /**
         * <pre>
         * 位置坐标
         * </pre>
         *
         * <code>repeated .WXChatUpPoint locations = 2;</code>
         */
        public java.util.List<?
                extends WXChatUpPointOrBuilder>
        getLocationsOrBuilderList() {
            // The same list typed as the read-only interface; no copy is made.
            return locations_;
        }

        /**
         * <pre>
         * 位置坐标
         * </pre>
         *
         * <code>repeated .WXChatUpPoint locations = 2;</code>
         */
        @java.lang.Override
        public int getLocationsCount() {
            // Number of points; 0 for the initial empty list.
            return locations_.size();
        }

        /**
         * <pre>
         * 位置坐标
         * </pre>
         *
         * <code>repeated .WXChatUpPoint locations = 2;</code>
         */
        @java.lang.Override
        public WXChatUpPoint getLocations(int index) {
            // Throws IndexOutOfBoundsException for an index outside 0 to count - 1.
            return locations_.get(index);
        }

        /**
         * <pre>
         * 位置坐标
         * </pre>
         *
         * <code>repeated .WXChatUpPoint locations = 2;</code>
         */
        public WXChatUpPointOrBuilder getLocationsOrBuilder(
                int index) {
            // Returns the same element as getLocations.
            return locations_.get(index);
        }

        /**
         * Empty and frozen lists report isModifiable() as false; replacing the field with a
         * mutable copy leaves the original list untouched for any message that still holds it.
         */
        private void ensureLocationsIsMutable() {
            if (!locations_.isModifiable()) {
                locations_ =
                        com.google.protobuf.GeneratedMessageLite.mutableCopy(locations_);
            }
        }

        /**
         * <pre>
         * 位置坐标
         * </pre>
         *
         * <code>repeated .WXChatUpPoint locations = 2;</code>
         */
        private void setLocations(
                int index, WXChatUpPoint value) {
            // Null is rejected before the copy, so a failed call leaves the list as it was.
            if (value == null) {
                throw new NullPointerException();
            }
            ensureLocationsIsMutable();
            locations_.set(index, value);
        }

        /**
         * <pre>
         * 位置坐标
         * </pre>
         *
         * <code>repeated .WXChatUpPoint locations = 2;</code>
         */
        private void setLocations(
                int index, WXChatUpPoint.Builder builderForValue) {
            // The point is built before it is stored, so later changes to builderForValue do not
            // reach the stored element.
            ensureLocationsIsMutable();
            locations_.set(index, builderForValue.build());
        }

        /**
         * <pre>
         * 位置坐标
         * </pre>
         *
         * <code>repeated .WXChatUpPoint locations = 2;</code>
         */
        private void addLocations(WXChatUpPoint value) {
            // Appends at the end; duplicates are kept, so the same point may appear several times
            // and is written once per entry.
            if (value == null) {
                throw new NullPointerException();
            }
            ensureLocationsIsMutable();
            locations_.add(value);
        }

        /**
         * <pre>
         * 位置坐标
         * </pre>
         *
         * <code>repeated .WXChatUpPoint locations = 2;</code>
         */
        private void addLocations(
                int index, WXChatUpPoint value) {
            // Inserts at index and shifts later points right; index may equal the count to append,
            // and anything outside 0 to count throws.
            if (value == null) {
                throw new NullPointerException();
            }
            ensureLocationsIsMutable();
            locations_.add(index, value);
        }

        /**
         * <pre>
         * 位置坐标
         * </pre>
         *
         * <code>repeated .WXChatUpPoint locations = 2;</code>
         */
        private void addLocations(
                WXChatUpPoint.Builder builderForValue) {
            // Appends the point built from the builder.
            ensureLocationsIsMutable();
            locations_.add(builderForValue.build());
        }

        /**
         * <pre>
         * 位置坐标
         * </pre>
         *
         * <code>repeated .WXChatUpPoint locations = 2;</code>
         */
        private void addLocations(
                int index, WXChatUpPoint.Builder builderForValue) {
            // Inserts the built point at index, with the same bounds as addLocations(int,
            // WXChatUpPoint).
            ensureLocationsIsMutable();
            locations_.add(index, builderForValue.build());
        }

        /**
         * <pre>
         * 位置坐标
         * </pre>
         *
         * <code>repeated .WXChatUpPoint locations = 2;</code>
         */
        private void addAllLocations(
                Iterable<? extends WXChatUpPoint> values) {
            // Appends every element in iteration order; null elements are rejected with
            // NullPointerException.
            ensureLocationsIsMutable();
            com.google.protobuf.AbstractMessageLite.addAll(
                    values, locations_);
        }

        /**
         * <pre>
         * 位置坐标
         * </pre>
         *
         * <code>repeated .WXChatUpPoint locations = 2;</code>
         */
        private void clearLocations() {
            // Swaps in the shared empty list instead of clearing in place, so a frozen list held
            // by another message is not touched.
            locations_ = emptyProtobufList();
        }

        /**
         * <pre>
         * 位置坐标
         * </pre>
         *
         * <code>repeated .WXChatUpPoint locations = 2;</code>
         */
        private void removeLocations(int index) {
            // Removes one point and shifts the rest left; an invalid index throws.
            ensureLocationsIsMutable();
            locations_.remove(index);
        }

        /**
         * Field 3, tag (3 << 3) | 2 = 26.
         */
        public static final int AVATAR_FIELD_NUMBER = 3;
        /**
         * Stored avatar text; "" means absent and is not written.
         */
        private String avatar_;

        /**
         * <pre>
         * 用户信息（头像）
         * </pre>
         *
         * <code>string avatar = 3;</code>
         */
        @java.lang.Override
        public String getAvatar() {
            // Returns "" when tag 26 was missing from parsed input.
            return avatar_;
        }

        /**
         * <pre>
         * 用户信息（头像）
         * </pre>
         *
         * <code>string avatar = 3;</code>
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
        getAvatarBytes() {
            // Builds a new UTF-8 ByteString on every call.
            return com.google.protobuf.ByteString.copyFromUtf8(avatar_);
        }

        /**
         * <pre>
         * 用户信息（头像）
         * </pre>
         *
         * <code>string avatar = 3;</code>
         */
        private void setAvatar(
                String value) {
            // Rejects null; "" is allowed and removes the field from the encoding.
            if (value == null) {
                throw new NullPointerException();
            }

            avatar_ = value;
        }

        /**
         * <pre>
         * 用户信息（头像）
         * </pre>
         *
         * <code>string avatar = 3;</code>
         */
        private void clearAvatar() {

            // Returns the field to the default "".
            avatar_ = getDefaultInstance().getAvatar();
        }

        /**
         * <pre>
         * 用户信息（头像）
         * </pre>
         *
         * <code>string avatar = 3;</code>
         */
        private void setAvatarBytes(
                com.google.protobuf.ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // Invalid UTF-8 throws IllegalArgumentException before the field changes.
            checkByteStringIsUtf8(value);

            avatar_ = value.toStringUtf8();
        }

        /**
         * Field 4, tag (4 << 3) | 2 = 34.
         */
        public static final int NAME_FIELD_NUMBER = 4;
        /**
         * Stored name; "" means absent, same as the other string fields.
         */
        private String name_;

        /**
         * <pre>
         * 用户信息（姓名）
         * </pre>
         *
         * <code>string name = 4;</code>
         */
        @java.lang.Override
        public String getName() {
            // Returns "" when tag 34 was absent.
            return name_;
        }

        /**
         * <pre>
         * 用户信息（姓名）
         * </pre>
         *
         * <code>string name = 4;</code>
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
        getNameBytes() {
            // Fresh UTF-8 encoding per call.
            return com.google.protobuf.ByteString.copyFromUtf8(name_);
        }

        /**
         * <pre>
         * 用户信息（姓名）
         * </pre>
         *
         * <code>string name = 4;</code>
         */
        private void setName(
                String value) {
            // Null rejected; the stored value is never null.
            if (value == null) {
                throw new NullPointerException();
            }

            name_ = value;
        }

        /**
         * <pre>
         * 用户信息（姓名）
         * </pre>
         *
         * <code>string name = 4;</code>
         */
        private void clearName() {

            // Back to "", so the name is not written.
            name_ = getDefaultInstance().getName();
        }

        /**
         * <pre>
         * 用户信息（姓名）
         * </pre>
         *
         * <code>string name = 4;</code>
         */
        private void setNameBytes(
                com.google.protobuf.ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // Validates UTF-8 before decoding into name_.
            checkByteStringIsUtf8(value);

            name_ = value.toStringUtf8();
        }

        /**
         * Field 5, tag (5 << 3) | 2 = 42.
         */
        public static final int CONTENT_FIELD_NUMBER = 5;
        /**
         * Stored content text; "" is treated as absent on the wire.
         */
        private String content_;

        /**
         * <pre>
         * 信息内容
         * </pre>
         *
         * <code>string content = 5;</code>
         */
        @java.lang.Override
        public String getContent() {
            // Returns "" when tag 42 was absent.
            return content_;
        }

        /**
         * <pre>
         * 信息内容
         * </pre>
         *
         * <code>string content = 5;</code>
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
        getContentBytes() {
            // New ByteString each call, encoded from content_.
            return com.google.protobuf.ByteString.copyFromUtf8(content_);
        }

        /**
         * <pre>
         * 信息内容
         * </pre>
         *
         * <code>string content = 5;</code>
         */
        private void setContent(
                String value) {
            // Null rejected so writeTo can call isEmpty safely on content_.
            if (value == null) {
                throw new NullPointerException();
            }

            content_ = value;
        }

        /**
         * <pre>
         * 信息内容
         * </pre>
         *
         * <code>string content = 5;</code>
         */
        private void clearContent() {

            // Back to "".
            content_ = getDefaultInstance().getContent();
        }

        /**
         * <pre>
         * 信息内容
         * </pre>
         *
         * <code>string content = 5;</code>
         */
        private void setContentBytes(
                com.google.protobuf.ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // Bad UTF-8 throws before content_ changes.
            checkByteStringIsUtf8(value);

            content_ = value.toStringUtf8();
        }

        /**
         * Field 6 with the varint wire type 0, tag (6 << 3) | 0 = 48.
         */
        public static final int CONTINOUOUS_FIELD_NUMBER = 6;
        /**
         * Holds an unsigned 32-bit value in a signed int; values above 2147483647 appear negative
         * in Java but keep the same 32 bits on the wire.
         */
        private int continouous_;

        /**
         * <code>uint32 continouous = 6;</code>
         */
        @java.lang.Override
        public int getContinouous() {
            // Returns the raw int; Integer.toUnsignedLong reads it as the unsigned value.
            return continouous_;
        }

        /**
         * <code>uint32 continouous = 6;</code>
         */
        private void setContinouous(int value) {

            // Any int is accepted; -1 stands for 4294967295 and encodes as a five-byte varint.
            continouous_ = value;
        }

        /**
         * <code>uint32 continouous = 6;</code>
         */
        private void clearContinouous() {

            // 0 drops the counter from the encoding.
            continouous_ = 0;
        }

        /**
         * Field 7, tag (7 << 3) | 2 = 58.
         */
        public static final int CLASSNAME_FIELD_NUMBER = 7;
        /**
         * Stored class name; "" means absent.
         */
        private String className_;

        /**
         * <pre>
         * 班级名字
         * </pre>
         *
         * <code>string className = 7;</code>
         */
        @java.lang.Override
        public String getClassName() {
            // Returns "" when tag 58 was absent.
            return className_;
        }

        /**
         * <pre>
         * 班级名字
         * </pre>
         *
         * <code>string className = 7;</code>
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
        getClassNameBytes() {
            // Encodes className_ anew on every call.
            return com.google.protobuf.ByteString.copyFromUtf8(className_);
        }

        /**
         * <pre>
         * 班级名字
         * </pre>
         *
         * <code>string className = 7;</code>
         */
        private void setClassName(
                String value) {
            // Null rejected; "" allowed.
            if (value == null) {
                throw new NullPointerException();
            }

            className_ = value;
        }

        /**
         * <pre>
         * 班级名字
         * </pre>
         *
         * <code>string className = 7;</code>
         */
        private void clearClassName() {

            // Back to "".
            className_ = getDefaultInstance().getClassName();
        }

        /**
         * <pre>
         * 班级名字
         * </pre>
         *
         * <code>string className = 7;</code>
         */
        private void setClassNameBytes(
                com.google.protobuf.ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // Invalid UTF-8 throws before className_ changes.
            checkByteStringIsUtf8(value);

            className_ = value.toStringUtf8();
        }

        /**
         * Field 8 with varint wire type 0, tag (8 << 3) | 0 = 64.
         */
        public static final int ISANONYMOUS_FIELD_NUMBER = 8;
        /**
         * false is the default and is never written, so only true travels on the wire.
         */
        private boolean isAnonymous_;

        /**
         * <pre>
         * 是否是匿名
         * </pre>
         *
         * <code>bool isAnonymous = 8;</code>
         */
        @java.lang.Override
        public boolean getIsAnonymous() {
            // Returns false when tag 64 was absent.
            return isAnonymous_;
        }

        /**
         * <pre>
         * 是否是匿名
         * </pre>
         *
         * <code>bool isAnonymous = 8;</code>
         */
        private void setIsAnonymous(boolean value) {

            // true later encodes as tag 64 followed by the byte 1, two bytes in all.
            isAnonymous_ = value;
        }

        /**
         * <pre>
         * 是否是匿名
         * </pre>
         *
         * <code>bool isAnonymous = 8;</code>
         */
        private void clearIsAnonymous() {

            // false removes the flag from the encoding.
            isAnonymous_ = false;
        }

        /**
         * Field 9, tag (9 << 3) | 2 = 74.
         */
        public static final int CLASSID_FIELD_NUMBER = 9;
        /**
         * Stored class ID; "" means absent.
         */
        private String classId_;

        /**
         * <pre>
         * 班级ID
         * </pre>
         *
         * <code>string classId = 9;</code>
         */
        @java.lang.Override
        public String getClassId() {
            // Returns "" when tag 74 was absent.
            return classId_;
        }

        /**
         * <pre>
         * 班级ID
         * </pre>
         *
         * <code>string classId = 9;</code>
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
        getClassIdBytes() {
            // Encodes classId_ anew on every call.
            return com.google.protobuf.ByteString.copyFromUtf8(classId_);
        }

        /**
         * <pre>
         * 班级ID
         * </pre>
         *
         * <code>string classId = 9;</code>
         */
        private void setClassId(
                String value) {
            // Null rejected; the stored value is never null.
            if (value == null) {
                throw new NullPointerException();
            }

            classId_ = value;
        }

        /**
         * <pre>
         * 班级ID
         * </pre>
         *
         * <code>string classId = 9;</code>
         */
        private void clearClassId() {

            // Back to "".
            classId_ = getDefaultInstance().getClassId();
        }

        /**
         * <pre>
         * 班级ID
         * </pre>
         *
         * <code>string classId = 9;</code>
         */
        private void setClassIdBytes(
                com.google.protobuf.ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // Invalid UTF-8 throws before classId_ changes.
            checkByteStringIsUtf8(value);

            classId_ = value.toStringUtf8();
        }

        /**
         * Field 10, tag (10 << 3) | 2 = 82; a second point list kept apart from locations_ even
         * though both hold WXChatUpPoint.
         */
        public static final int ANONYMOUSLOCATIONS_FIELD_NUMBER = 10;
        /**
         * Same lifecycle as locations_: starts as the shared empty list, is frozen by
         * MAKE_IMMUTABLE and is copied before any change.
         */
        private com.google.protobuf.Internal.ProtobufList<WXChatUpPoint> anonymousLocations_;

        /**
         * <pre>
         * 匿名的位置
         * </pre>
         *
         * <code>repeated .WXChatUpPoint anonymousLocations = 10;</code>
         */
        @java.lang.Override
        public java.util.List<WXChatUpPoint> getAnonymousLocationsList() {
            // Returns the internal list itself; it is frozen on a built message.
            return anonymousLocations_;
        }

        /**
         * <pre>
         * 匿名的位置
         * </pre>
         *
         * <code>repeated .WXChatUpPoint anonymousLocations = 10;</code>
         */
        public java.util.List<?
                extends WXChatUpPointOrBuilder>
        getAnonymousLocationsOrBuilderList() {
            return anonymousLocations_;
        }

        /**
         * <pre>
         * 匿名的位置
         * </pre>
         *
         * <code>repeated .WXChatUpPoint anonymousLocations = 10;</code>
         */
        @java.lang.Override
        public int getAnonymousLocationsCount() {
            // Number of anonymous points; 0 initially.
            return anonymousLocations_.size();
        }

        /**
         * <pre>
         * 匿名的位置
         * </pre>
         *
         * <code>repeated .WXChatUpPoint anonymousLocations = 10;</code>
         */
        @java.lang.Override
        public WXChatUpPoint getAnonymousLocations(int index) {
            // Throws IndexOutOfBoundsException for an index outside 0 to count - 1.
            return anonymousLocations_.get(index);
        }

        /**
         * <pre>
         * 匿名的位置
         * </pre>
         *
         * <code>repeated .WXChatUpPoint anonymousLocations = 10;</code>
         */
        public WXChatUpPointOrBuilder getAnonymousLocationsOrBuilder(
                int index) {
            return anonymousLocations_.get(index);
        }

        /**
         * Copies the list when it is empty-shared or frozen, so other messages holding the old
         * list keep it unchanged.
         */
        private void ensureAnonymousLocationsIsMutable() {
            if (!anonymousLocations_.isModifiable()) {
                anonymousLocations_ =
                        com.google.protobuf.GeneratedMessageLite.mutableCopy(anonymousLocations_);
            }
        }

        /**
         * <pre>
         * 匿名的位置
         * </pre>
         *
         * <code>repeated .WXChatUpPoint anonymousLocations = 10;</code>
         */
        private void setAnonymousLocations(
                int index, WXChatUpPoint value) {
            // Null is checked before the copy, so a failed call leaves the list unchanged.
            if (value == null) {
                throw new NullPointerException();
            }
            ensureAnonymousLocationsIsMutable();
            anonymousLocations_.set(index, value);
        }

        /**
         * <pre>
         * 匿名的位置
         * </pre>
         *
         * <code>repeated .WXChatUpPoint anonymousLocations = 10;</code>
         */
        private void setAnonymousLocations(
                int index, WXChatUpPoint.Builder builderForValue) {
            ensureAnonymousLocationsIsMutable();
            // Builds the point first; later builder changes do not reach the stored element.
            anonymousLocations_.set(index, builderForValue.build());
        }

        /**
         * <pre>
         * 匿名的位置
         * </pre>
         *
         * <code>repeated .WXChatUpPoint anonymousLocations = 10;</code>
         */
        private void addAnonymousLocations(WXChatUpPoint value) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureAnonymousLocationsIsMutable();
            // Appends at the end; duplicates are kept.
            anonymousLocations_.add(value);
        }

        /**
         * <pre>
         * 匿名的位置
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
            // index may equal the count to append; anything outside 0 to count throws.
            anonymousLocations_.add(index, value);
        }

        /**
         * <pre>
         * 匿名的位置
         * </pre>
         *
         * <code>repeated .WXChatUpPoint anonymousLocations = 10;</code>
         */
        private void addAnonymousLocations(
                WXChatUpPoint.Builder builderForValue) {
            ensureAnonymousLocationsIsMutable();
            // Appends the point built from the builder.
            anonymousLocations_.add(builderForValue.build());
        }

        /**
         * <pre>
         * 匿名的位置
         * </pre>
         *
         * <code>repeated .WXChatUpPoint anonymousLocations = 10;</code>
         */
        private void addAnonymousLocations(
                int index, WXChatUpPoint.Builder builderForValue) {
            ensureAnonymousLocationsIsMutable();
            // Inserts the built point, shifting later points right.
            anonymousLocations_.add(index, builderForValue.build());
        }

        /**
         * <pre>
         * 匿名的位置
         * </pre>
         *
         * <code>repeated .WXChatUpPoint anonymousLocations = 10;</code>
         */
        private void addAllAnonymousLocations(
                Iterable<? extends WXChatUpPoint> values) {
            ensureAnonymousLocationsIsMutable();
            // Appends in iteration order; null elements are rejected with NullPointerException.
            com.google.protobuf.AbstractMessageLite.addAll(
                    values, anonymousLocations_);
        }

        /**
         * <pre>
         * 匿名的位置
         * </pre>
         *
         * <code>repeated .WXChatUpPoint anonymousLocations = 10;</code>
         */
        private void clearAnonymousLocations() {
            // Swaps in the shared empty list rather than clearing in place.
            anonymousLocations_ = emptyProtobufList();
        }

        /**
         * <pre>
         * 匿名的位置
         * </pre>
         *
         * <code>repeated .WXChatUpPoint anonymousLocations = 10;</code>
         */
        private void removeAnonymousLocations(int index) {
            ensureAnonymousLocationsIsMutable();
            // Removes one point and shifts the rest left; an invalid index throws.
            anonymousLocations_.remove(index);
        }

        @java.lang.Override
        public void writeTo(com.google.protobuf.CodedOutputStream output)
                throws java.io.IOException {
            // Fields go out in number order 1 to 10; empty strings, zero, false and empty lists
            // produce no bytes. Each test here must match getSerializedSize exactly.
            if (!upStageId_.isEmpty()) {
                output.writeString(1, getUpStageId());
            }
            // One entry per point, so a list of three points writes tag 18 three times, in list
            // order.
            for (int i = 0; i < locations_.size(); i++) {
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
            // writeUInt32 treats the int as unsigned, so negative values take five varint bytes.
            if (continouous_ != 0) {
                output.writeUInt32(6, continouous_);
            }
            if (!className_.isEmpty()) {
                output.writeString(7, getClassName());
            }
            // Only true is written.
            if (isAnonymous_) {
                output.writeBool(8, isAnonymous_);
            }
            if (!classId_.isEmpty()) {
                output.writeString(9, getClassId());
            }
            // Anonymous points come last, each under tag 82.
            for (int i = 0; i < anonymousLocations_.size(); i++) {
                output.writeMessage(10, anonymousLocations_.get(i));
            }
        }

        @java.lang.Override
        public int getSerializedSize() {
            // -1 means not yet computed; any other value is reused as is.
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }

            size = 0;
            // computeStringSize is 1 tag byte plus a varint length plus the UTF-8 bytes; for
            // upStageId "s1" that is 1 + 1 + 2 = 4.
            if (!upStageId_.isEmpty()) {
                size += com.google.protobuf.CodedOutputStream
                        .computeStringSize(1, getUpStageId());
            }
            // Each point costs 1 tag byte, a length varint and its own size; a point (10, 20) of
            // 10 bytes adds 1 + 1 + 10 = 12.
            for (int i = 0; i < locations_.size(); i++) {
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
            // A counter of 300 needs a two-byte varint, so it adds 1 + 2 = 3 bytes.
            if (continouous_ != 0) {
                size += com.google.protobuf.CodedOutputStream
                        .computeUInt32Size(6, continouous_);
            }
            if (!className_.isEmpty()) {
                size += com.google.protobuf.CodedOutputStream
                        .computeStringSize(7, getClassName());
            }
            // Adds 2 bytes whenever the flag is true.
            if (isAnonymous_) {
                size += com.google.protobuf.CodedOutputStream
                        .computeBoolSize(8, isAnonymous_);
            }
            if (!classId_.isEmpty()) {
                size += com.google.protobuf.CodedOutputStream
                        .computeStringSize(9, getClassId());
            }
            // Same per-point cost as locations, under tag 82.
            for (int i = 0; i < anonymousLocations_.size(); i++) {
                size += com.google.protobuf.CodedOutputStream
                        .computeMessageSize(10, anonymousLocations_.get(i));
            }
            // A record with only upStageId "s1" and one point (10, 20) caches 4 + 12 = 16.
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Each parseFrom overload passes the input and DEFAULT_INSTANCE to the runtime, which
         * creates a record and fills it through MERGE_FROM_STREAM; malformed bytes raise
         * InvalidProtocolBufferException.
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
         * An empty array parses to a record with every string "", counter 0, flag false and both
         * lists empty.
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
         * Consumes the stream to its end as one record.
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
         * Reads a varint length prefix and then exactly that many bytes; returns null when the
         * stream is already at its end.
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
         * Reads from the caller's CodedInputStream at its current position and advances it.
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
         * Builder with every field at its default.
         */
        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        /**
         * Merges the prototype into an empty builder; since merging appends lists and keeps
         * non-empty strings, the builder ends with the prototype's values and both of its point
         * lists.
         */
        public static Builder newBuilder(WXChatUpStageInfo prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * <pre>
         *   上台数据的详细数据
         * </pre>
         * <p>
         * <p>
         * Protobuf type {@code WXChatUpStageInfo}
         */
        public static final class Builder extends
                com.google.protobuf.GeneratedMessageLite.Builder<
                        WXChatUpStageInfo, Builder> implements
                // @@protoc_insertion_point(builder_implements:WXChatUpStageInfo)
                WXChatUpStageInfoOrBuilder {
            /**
             * Hands DEFAULT_INSTANCE to the runtime's builder base as the template for the working
             * instance.
             */
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            /**
             * <code>string upStageId = 1;</code>
             */
            @java.lang.Override
            public String getUpStageId() {
                // Reads from the current working instance.
                return instance.getUpStageId();
            }

            /**
             * <code>string upStageId = 1;</code>
             */
            @java.lang.Override
            public com.google.protobuf.ByteString
            getUpStageIdBytes() {
                // Encodes the current value anew on each call.
                return instance.getUpStageIdBytes();
            }

            /**
             * <code>string upStageId = 1;</code>
             */
            public Builder setUpStageId(
                    String value) {
                // copyOnWrite runs before the change so a message already returned by build keeps
                // its value; a null argument then throws from the instance setter.
                copyOnWrite();
                instance.setUpStageId(value);
                return this;
            }

            /**
             * <code>string upStageId = 1;</code>
             */
            public Builder clearUpStageId() {
                // Resets upStageId to "" on the working instance.
                copyOnWrite();
                instance.clearUpStageId();
                return this;
            }

            /**
             * <code>string upStageId = 1;</code>
             */
            public Builder setUpStageIdBytes(
                    com.google.protobuf.ByteString value) {
                // Invalid UTF-8 throws IllegalArgumentException from the instance setter.
                copyOnWrite();
                instance.setUpStageIdBytes(value);
                return this;
            }

            /**
             * <pre>
             * 位置坐标
             * </pre>
             *
             * <code>repeated .WXChatUpPoint locations = 2;</code>
             */
            @java.lang.Override
            public java.util.List<WXChatUpPoint> getLocationsList() {
                // Wraps the list the instance holds at this moment in a read-only view; later adds
                // may replace that list with a copy, so fetch the list again after changing the
                // builder.
                return java.util.Collections.unmodifiableList(
                        instance.getLocationsList());
            }

            /**
             * <pre>
             * 位置坐标
             * </pre>
             *
             * <code>repeated .WXChatUpPoint locations = 2;</code>
             */
            @java.lang.Override
            public int getLocationsCount() {
                // Count from the working instance.
                return instance.getLocationsCount();
            }
            /**
             * <pre>
             * 位置坐标
             * </pre>
             *
             * <code>repeated .WXChatUpPoint locations = 2;</code>
             */
            @java.lang.Override
            public WXChatUpPoint getLocations(int index) {
                // Throws IndexOutOfBoundsException for a bad index.
                return instance.getLocations(index);
            }

            /**
             * <pre>
             * 位置坐标
             * </pre>
             *
             * <code>repeated .WXChatUpPoint locations = 2;</code>
             */
            public Builder setLocations(
                    int index, WXChatUpPoint value) {
                // Replaces the point at index; null and out-of-range indexes throw.
                copyOnWrite();
                instance.setLocations(index, value);
                return this;
            }

            /**
             * <pre>
             * 位置坐标
             * </pre>
             *
             * <code>repeated .WXChatUpPoint locations = 2;</code>
             */
            public Builder setLocations(
                    int index, WXChatUpPoint.Builder builderForValue) {
                // Stores builderForValue.build() at index.
                copyOnWrite();
                instance.setLocations(index, builderForValue);
                return this;
            }

            /**
             * <pre>
             * 位置坐标
             * </pre>
             *
             * <code>repeated .WXChatUpPoint locations = 2;</code>
             */
            public Builder addLocations(WXChatUpPoint value) {
                // Chainable; addLocations(p).addLocations(p) stores p twice.
                copyOnWrite();
                instance.addLocations(value);
                return this;
            }

            /**
             * <pre>
             * 位置坐标
             * </pre>
             *
             * <code>repeated .WXChatUpPoint locations = 2;</code>
             */
            public Builder addLocations(
                    int index, WXChatUpPoint value) {
                // Inserts at index, shifting later points right.
                copyOnWrite();
                instance.addLocations(index, value);
                return this;
            }

            /**
             * <pre>
             * 位置坐标
             * </pre>
             *
             * <code>repeated .WXChatUpPoint locations = 2;</code>
             */
            public Builder addLocations(
                    WXChatUpPoint.Builder builderForValue) {
                // Appends the built point.
                copyOnWrite();
                instance.addLocations(builderForValue);
                return this;
            }

            /**
             * <pre>
             * 位置坐标
             * </pre>
             *
             * <code>repeated .WXChatUpPoint locations = 2;</code>
             */
            public Builder addLocations(
                    int index, WXChatUpPoint.Builder builderForValue) {
                // Inserts the built point at index.
                copyOnWrite();
                instance.addLocations(index, builderForValue);
                return this;
            }

            /**
             * <pre>
             * 位置坐标
             * </pre>
             *
             * <code>repeated .WXChatUpPoint locations = 2;</code>
             */
            public Builder addAllLocations(
                    Iterable<? extends WXChatUpPoint> values) {
                // Appends all values in order; any null element throws.
                copyOnWrite();
                instance.addAllLocations(values);
                return this;
            }

            /**
             * <pre>
             * 位置坐标
             * </pre>
             *
             * <code>repeated .WXChatUpPoint locations = 2;</code>
             */
            public Builder clearLocations() {
                // Empties the list, so field 2 is no longer written.
                copyOnWrite();
                instance.clearLocations();
                return this;
            }

            /**
             * <pre>
             * 位置坐标
             * </pre>
             *
             * <code>repeated .WXChatUpPoint locations = 2;</code>
             */
            public Builder removeLocations(int index) {
                copyOnWrite();
                // Removes the point at index; later points move down by one.
                instance.removeLocations(index);
                return this;
            }

            /**
             * <pre>
             * 用户信息（头像）
             * </pre>
             *
             * <code>string avatar = 3;</code>
             */
            @java.lang.Override
            public String getAvatar() {
                // Reads avatar from the working instance.
                return instance.getAvatar();
            }

            /**
             * <pre>
             * 用户信息（头像）
             * </pre>
             *
             * <code>string avatar = 3;</code>
             */
            @java.lang.Override
            public com.google.protobuf.ByteString
            getAvatarBytes() {
                // Fresh UTF-8 bytes each call.
                return instance.getAvatarBytes();
            }

            /**
             * <pre>
             * 用户信息（头像）
             * </pre>
             *
             * <code>string avatar = 3;</code>
             */
            public Builder setAvatar(
                    String value) {
                // Copy-before-change, then set; null throws.
                copyOnWrite();
                instance.setAvatar(value);
                return this;
            }

            /**
             * <pre>
             * 用户信息（头像）
             * </pre>
             *
             * <code>string avatar = 3;</code>
             */
            public Builder clearAvatar() {
                // Resets avatar to "".
                copyOnWrite();
                instance.clearAvatar();
                return this;
            }

            /**
             * <pre>
             * 用户信息（头像）
             * </pre>
             *
             * <code>string avatar = 3;</code>
             */
            public Builder setAvatarBytes(
                    com.google.protobuf.ByteString value) {
                // Validates UTF-8 and stores the decoded text.
                copyOnWrite();
                instance.setAvatarBytes(value);
                return this;
            }

            /**
             * <pre>
             * 用户信息（姓名）
             * </pre>
             *
             * <code>string name = 4;</code>
             */
            @java.lang.Override
            public String getName() {
                // Reads name from the working instance.
                return instance.getName();
            }

            /**
             * <pre>
             * 用户信息（姓名）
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
             * 用户信息（姓名）
             * </pre>
             *
             * <code>string name = 4;</code>
             */
            public Builder setName(
                    String value) {
                // Copy-before-change, then set; null throws.
                copyOnWrite();
                instance.setName(value);
                return this;
            }

            /**
             * <pre>
             * 用户信息（姓名）
             * </pre>
             *
             * <code>string name = 4;</code>
             */
            public Builder clearName() {
                // Resets name to "".
                copyOnWrite();
                instance.clearName();
                return this;
            }

            /**
             * <pre>
             * 用户信息（姓名）
             * </pre>
             *
             * <code>string name = 4;</code>
             */
            public Builder setNameBytes(
                    com.google.protobuf.ByteString value) {
                // Invalid UTF-8 throws.
                copyOnWrite();
                instance.setNameBytes(value);
                return this;
            }

            /**
             * <pre>
             * 信息内容
             * </pre>
             *
             * <code>string content = 5;</code>
             */
            @java.lang.Override
            public String getContent() {
                // Reads content from the working instance.
                return instance.getContent();
            }

            /**
             * <pre>
             * 信息内容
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
             * 信息内容
             * </pre>
             *
             * <code>string content = 5;</code>
             */
            public Builder setContent(
                    String value) {
                // Copy-before-change, then set; null throws.
                copyOnWrite();
                instance.setContent(value);
                return this;
            }

            /**
             * <pre>
             * 信息内容
             * </pre>
             *
             * <code>string content = 5;</code>
             */
            public Builder clearContent() {
                // Resets content to "".
                copyOnWrite();
                instance.clearContent();
                return this;
            }

            /**
             * <pre>
             * 信息内容
             * </pre>
             *
             * <code>string content = 5;</code>
             */
            public Builder setContentBytes(
                    com.google.protobuf.ByteString value) {
                // Invalid UTF-8 throws.
                copyOnWrite();
                instance.setContentBytes(value);
                return this;
            }

            /**
             * <code>uint32 continouous = 6;</code>
             */
            @java.lang.Override
            public int getContinouous() {
                // Raw int; values above 2147483647 come back negative.
                return instance.getContinouous();
            }

            /**
             * <code>uint32 continouous = 6;</code>
             */
            public Builder setContinouous(int value) {
                // Any int accepted, read on the wire as unsigned 32-bit.
                copyOnWrite();
                instance.setContinouous(value);
                return this;
            }

            /**
             * <code>uint32 continouous = 6;</code>
             */
            public Builder clearContinouous() {
                // Resets the counter to 0, removing field 6 from the encoding.
                copyOnWrite();
                instance.clearContinouous();
                return this;
            }

            /**
             * <pre>
             * 班级名字
             * </pre>
             *
             * <code>string className = 7;</code>
             */
            @java.lang.Override
            public String getClassName() {
                // Reads className from the working instance.
                return instance.getClassName();
            }

            /**
             * <pre>
             * 班级名字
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
             * 班级名字
             * </pre>
             *
             * <code>string className = 7;</code>
             */
            public Builder setClassName(
                    String value) {
                copyOnWrite();
                // Null throws from the instance setter.
                instance.setClassName(value);
                return this;
            }

            /**
             * <pre>
             * 班级名字
             * </pre>
             *
             * <code>string className = 7;</code>
             */
            public Builder clearClassName() {
                copyOnWrite();
                // Resets className to "".
                instance.clearClassName();
                return this;
            }

            /**
             * <pre>
             * 班级名字
             * </pre>
             *
             * <code>string className = 7;</code>
             */
            public Builder setClassNameBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                // Invalid UTF-8 throws.
                instance.setClassNameBytes(value);
                return this;
            }

            /**
             * <pre>
             * 是否是匿名
             * </pre>
             *
             * <code>bool isAnonymous = 8;</code>
             */
            @java.lang.Override
            public boolean getIsAnonymous() {
                // false when never set.
                return instance.getIsAnonymous();
            }

            /**
             * <pre>
             * 是否是匿名
             * </pre>
             *
             * <code>bool isAnonymous = 8;</code>
             */
            public Builder setIsAnonymous(boolean value) {
                copyOnWrite();
                // Setting false is the same as clearing, since false is never written.
                instance.setIsAnonymous(value);
                return this;
            }

            /**
             * <pre>
             * 是否是匿名
             * </pre>
             *
             * <code>bool isAnonymous = 8;</code>
             */
            public Builder clearIsAnonymous() {
                copyOnWrite();
                // Resets the flag to false.
                instance.clearIsAnonymous();
                return this;
            }

            /**
             * <pre>
             * 班级ID
             * </pre>
             *
             * <code>string classId = 9;</code>
             */
            @java.lang.Override
            public String getClassId() {
                // Reads classId from the working instance.
                return instance.getClassId();
            }

            /**
             * <pre>
             * 班级ID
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
             * 班级ID
             * </pre>
             *
             * <code>string classId = 9;</code>
             */
            public Builder setClassId(
                    String value) {
                copyOnWrite();
                // Null throws from the instance setter.
                instance.setClassId(value);
                return this;
            }

            /**
             * <pre>
             * 班级ID
             * </pre>
             *
             * <code>string classId = 9;</code>
             */
            public Builder clearClassId() {
                copyOnWrite();
                // Resets classId to "".
                instance.clearClassId();
                return this;
            }

            /**
             * <pre>
             * 班级ID
             * </pre>
             *
             * <code>string classId = 9;</code>
             */
            public Builder setClassIdBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                // Invalid UTF-8 throws.
                instance.setClassIdBytes(value);
                return this;
            }

            /**
             * <pre>
             * 匿名的位置
             * </pre>
             *
             * <code>repeated .WXChatUpPoint anonymousLocations = 10;</code>
             */
            @java.lang.Override
            public java.util.List<WXChatUpPoint> getAnonymousLocationsList() {
                // Read-only view over the list held at this moment; re-fetch after changes, since
                // an add may replace the list with a copy.
                return java.util.Collections.unmodifiableList(
                        instance.getAnonymousLocationsList());
            }

            /**
             * <pre>
             * 匿名的位置
             * </pre>
             *
             * <code>repeated .WXChatUpPoint anonymousLocations = 10;</code>
             */
            @java.lang.Override
            public int getAnonymousLocationsCount() {
                // Count from the working instance.
                return instance.getAnonymousLocationsCount();
            }
            /**
             * <pre>
             * 匿名的位置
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
             * 匿名的位置
             * </pre>
             *
             * <code>repeated .WXChatUpPoint anonymousLocations = 10;</code>
             */
            public Builder setAnonymousLocations(
                    int index, WXChatUpPoint value) {
                copyOnWrite();
                // Replaces the anonymous point at index; null and bad indexes throw.
                instance.setAnonymousLocations(index, value);
                return this;
            }

            /**
             * <pre>
             * 匿名的位置
             * </pre>
             *
             * <code>repeated .WXChatUpPoint anonymousLocations = 10;</code>
             */
            public Builder setAnonymousLocations(
                    int index, WXChatUpPoint.Builder builderForValue) {
                copyOnWrite();
                instance.setAnonymousLocations(index, builderForValue);
                return this;
            }

            /**
             * <pre>
             * 匿名的位置
             * </pre>
             *
             * <code>repeated .WXChatUpPoint anonymousLocations = 10;</code>
             */
            public Builder addAnonymousLocations(WXChatUpPoint value) {
                copyOnWrite();
                // Appends; duplicates kept.
                instance.addAnonymousLocations(value);
                return this;
            }

            /**
             * <pre>
             * 匿名的位置
             * </pre>
             *
             * <code>repeated .WXChatUpPoint anonymousLocations = 10;</code>
             */
            public Builder addAnonymousLocations(
                    int index, WXChatUpPoint value) {
                copyOnWrite();
                instance.addAnonymousLocations(index, value);
                return this;
            }

            /**
             * <pre>
             * 匿名的位置
             * </pre>
             *
             * <code>repeated .WXChatUpPoint anonymousLocations = 10;</code>
             */
            public Builder addAnonymousLocations(
                    WXChatUpPoint.Builder builderForValue) {
                copyOnWrite();
                instance.addAnonymousLocations(builderForValue);
                return this;
            }

            /**
             * <pre>
             * 匿名的位置
             * </pre>
             *
             * <code>repeated .WXChatUpPoint anonymousLocations = 10;</code>
             */
            public Builder addAnonymousLocations(
                    int index, WXChatUpPoint.Builder builderForValue) {
                copyOnWrite();
                instance.addAnonymousLocations(index, builderForValue);
                return this;
            }

            /**
             * <pre>
             * 匿名的位置
             * </pre>
             *
             * <code>repeated .WXChatUpPoint anonymousLocations = 10;</code>
             */
            public Builder addAllAnonymousLocations(
                    Iterable<? extends WXChatUpPoint> values) {
                copyOnWrite();
                // Appends all values in order; null elements throw.
                instance.addAllAnonymousLocations(values);
                return this;
            }

            /**
             * <pre>
             * 匿名的位置
             * </pre>
             *
             * <code>repeated .WXChatUpPoint anonymousLocations = 10;</code>
             */
            public Builder clearAnonymousLocations() {
                copyOnWrite();
                // Empties the list, so field 10 is no longer written.
                instance.clearAnonymousLocations();
                return this;
            }

            /**
             * <pre>
             * 匿名的位置
             * </pre>
             *
             * <code>repeated .WXChatUpPoint anonymousLocations = 10;</code>
             */
            public Builder removeAnonymousLocations(int index) {
                copyOnWrite();
                // Removes one anonymous point; later ones shift down.
                instance.removeAnonymousLocations(index);
                return this;
            }
        }

        /**
         * Runtime dispatch for this record: creation, initialization check, freezing, builder
         * creation, merging, stream parsing and parser lookup, chosen by method.
         */
        @java.lang.Override
        @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
        protected final java.lang.Object dynamicMethod(
                com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
                java.lang.Object arg0, java.lang.Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    // Blank record for the runtime to fill.
                    return new WXChatUpStageInfo();
                }
                case IS_INITIALIZED: {
                    // Non-null means initialized; there are no required fields, so every record
                    // passes.
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    // Freezes both point lists so a built record cannot be changed through
                    // getLocationsList or getAnonymousLocationsList; builder edits copy a list
                    // before touching it.
                    locations_.makeImmutable();
                    anonymousLocations_.makeImmutable();
                    return null;
                }
                case NEW_BUILDER: {
                    // The runtime obtains Builder here, as its constructor is private.
                    return new Builder();
                }
                case VISIT: {
                    // arg0 is the visitor and arg1 the other record whose values are combined into
                    // this one.
                    Visitor visitor = (Visitor) arg0;
                    WXChatUpStageInfo other = (WXChatUpStageInfo) arg1;
                    // With the merge visitor a string in other replaces this one only when other's
                    // is non-empty, so merging never blanks a string.
                    upStageId_ = visitor.visitString(!upStageId_.isEmpty(), upStageId_,
                            !other.upStageId_.isEmpty(), other.upStageId_);
                    // Lists are combined rather than replaced; with the merge visitor other's
                    // points follow this record's, so [a] merged with [b, c] gives [a, b, c].
                    locations_= visitor.visitList(locations_, other.locations_);
                    avatar_ = visitor.visitString(!avatar_.isEmpty(), avatar_,
                            !other.avatar_.isEmpty(), other.avatar_);
                    name_ = visitor.visitString(!name_.isEmpty(), name_,
                            !other.name_.isEmpty(), other.name_);
                    content_ = visitor.visitString(!content_.isEmpty(), content_,
                            !other.content_.isEmpty(), other.content_);
                    // A counter of 0 in other leaves this counter unchanged.
                    continouous_ = visitor.visitInt(continouous_ != 0, continouous_,
                            other.continouous_ != 0, other.continouous_);
                    className_ = visitor.visitString(!className_.isEmpty(), className_,
                            !other.className_.isEmpty(), other.className_);
                    // The flag is passed as its own presence bit, so false never counts as set:
                    // merging a false into a true leaves true.
                    isAnonymous_ = visitor.visitBoolean(isAnonymous_, isAnonymous_,
                            other.isAnonymous_, other.isAnonymous_);
                    classId_ = visitor.visitString(!classId_.isEmpty(), classId_,
                            !other.classId_.isEmpty(), other.classId_);
                    // Anonymous points are joined the same way as locations.
                    anonymousLocations_= visitor.visitList(anonymousLocations_, other.anonymousLocations_);
                    if (visitor == com.google.protobuf.GeneratedMessageLite.MergeFromVisitor
                            .INSTANCE) {
                        bitField0_ |= other.bitField0_;
                    }
                    // Returns this record with the combined values.
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    // arg0 is the input at this record's bytes and arg1 the registry passed to
                    // nested point parsing.
                    com.google.protobuf.CodedInputStream input =
                            (com.google.protobuf.CodedInputStream) arg0;
                    com.google.protobuf.ExtensionRegistryLite extensionRegistry =
                            (com.google.protobuf.ExtensionRegistryLite) arg1;
                    try {
                        boolean done = false;
                        // Reads tags until end of input or an end-group tag; for a single-valued
                        // field a later occurrence replaces an earlier one.
                        while (!done) {
                            int tag = input.readTag();
                            switch (tag) {
                                // 0 marks end of input or of the current length limit.
                                case 0:
                                    done = true;
                                    break;
                                // Unknown tags are skipped; skipField returns false on an
                                // end-group tag, which also ends the loop.
                                default: {
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                                }
                                // Tag 10; readStringRequireUtf8 throws
                                // InvalidProtocolBufferException on invalid UTF-8, failing the
                                // whole parse.
                                case 10: {
                                    String s = input.readStringRequireUtf8();

                                    upStageId_ = s;
                                    break;
                                }
                                case 18: {
                                    // The list starts as the frozen empty list, so the first point
                                    // forces a mutable copy and later points reuse it.
                                    if (!locations_.isModifiable()) {
                                        locations_ =
                                                com.google.protobuf.GeneratedMessageLite.mutableCopy(locations_);
                                    }
                                    // readMessage reads a length prefix, limits input to that many
                                    // bytes and parses a point with the point's own parser; points
                                    // keep the order they appear in.
                                    locations_.add(
                                            input.readMessage(WXChatUpPoint.parser(), extensionRegistry));
                                    break;
                                }
                                case 26: {
                                    // Tag 26 carries the avatar.
                                    String s = input.readStringRequireUtf8();

                                    avatar_ = s;
                                    break;
                                }
                                case 34: {
                                    // Tag 34 carries the name.
                                    String s = input.readStringRequireUtf8();

                                    name_ = s;
                                    break;
                                }
                                case 42: {
                                    // Tag 42 carries the content.
                                    String s = input.readStringRequireUtf8();

                                    content_ = s;
                                    break;
                                }
                                case 48: {

                                    // Tag 48; readUInt32 returns the 32 bits as an int, so a high
                                    // bit becomes the sign.
                                    continouous_ = input.readUInt32();
                                    break;
                                }
                                case 58: {
                                    // Tag 58 carries the class name.
                                    String s = input.readStringRequireUtf8();

                                    className_ = s;
                                    break;
                                }
                                case 64: {

                                    // Tag 64; readBool gives true for any non-zero varint.
                                    isAnonymous_ = input.readBool();
                                    break;
                                }
                                case 74: {
                                    // Tag 74 carries the class ID.
                                    String s = input.readStringRequireUtf8();

                                    classId_ = s;
                                    break;
                                }
                                case 82: {
                                    // Tag 82; the same copy-on-first-add rule as for locations.
                                    if (!anonymousLocations_.isModifiable()) {
                                        anonymousLocations_ =
                                                com.google.protobuf.GeneratedMessageLite.mutableCopy(anonymousLocations_);
                                    }
                                    // Each anonymous point is parsed from its own length-limited
                                    // slice and appended.
                                    anonymousLocations_.add(
                                            input.readMessage(WXChatUpPoint.parser(), extensionRegistry));
                                    break;
                                }
                            }
                        }
                        // Falls through to GET_DEFAULT_INSTANCE.
                    } catch (com.google.protobuf.InvalidProtocolBufferException e) {
                        // Wraps the partly filled record in an unchecked exception, since
                        // dynamicMethod declares no checked exceptions.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (java.io.IOException e) {
                        // Other I/O failures become InvalidProtocolBufferException carrying the
                        // unfinished record.
                        throw new RuntimeException(
                                new com.google.protobuf.InvalidProtocolBufferException(
                                        e.getMessage()).setUnfinishedMessage(this));
                    } finally {
                    }
                }
                case GET_DEFAULT_INSTANCE: {
                    // Returns the shared immutable default.
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    // Double-checked locking on the volatile PARSER so only one parser is ever
                    // created.
                    if (PARSER == null) {
                        synchronized (WXChatUpStageInfo.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser(
                                        DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
            }
            // Any operation not handled above fails explicitly.
            throw new UnsupportedOperationException();
        }


        // @@protoc_insertion_point(class_scope:WXChatUpStageInfo)
        private static final WXChatUpStageInfo DEFAULT_INSTANCE;

        static {
            // Built once at class load; makeImmutable freezes its two empty lists so the shared
            // default cannot gain points.
            DEFAULT_INSTANCE = new WXChatUpStageInfo();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static WXChatUpStageInfo getDefaultInstance() {
            // Returns the one shared empty record; getChatUpStageInfo in the top-level record
            // falls back to it.
            return DEFAULT_INSTANCE;
        }

        /**
         * Filled lazily under GET_PARSER; volatile for safe publication.
         */
        private static volatile com.google.protobuf.Parser<WXChatUpStageInfo> PARSER;

        public static com.google.protobuf.Parser<WXChatUpStageInfo> parser() {
            // Reaches GET_PARSER, so every call shares one parser.
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read-only view shared by WXChatUpData and its Builder; the nested record has a has-method
     * because, unlike the scalar fields, its absence is stored.
     */
    public interface WXChatUpDataOrBuilder extends
            // @@protoc_insertion_point(interface_extends:WXChatUpData)
            com.google.protobuf.MessageLiteOrBuilder {

        /**
         * <pre>
         * 上台数据
         * </pre>
         *
         * <code>.WXChatUpStageInfo chatUpStageInfo = 1;</code>
         */
        boolean hasChatUpStageInfo();

        /**
         * <pre>
         * 上台数据
         * </pre>
         *
         * <code>.WXChatUpStageInfo chatUpStageInfo = 1;</code>
         */
        WXChatUpStageInfo getChatUpStageInfo();

        /**
         * <code>repeated string deletedChatUpStageInfos = 2;</code>
         */
        java.util.List<String>
        getDeletedChatUpStageInfosList();

        /**
         * <code>repeated string deletedChatUpStageInfos = 2;</code>
         */
        int getDeletedChatUpStageInfosCount();

        /**
         * <code>repeated string deletedChatUpStageInfos = 2;</code>
         */
        String getDeletedChatUpStageInfos(int index);

        /**
         * <code>repeated string deletedChatUpStageInfos = 2;</code>
         */
        com.google.protobuf.ByteString
        getDeletedChatUpStageInfosBytes(int index);

        /**
         * <code>float coursewareAreaWidth = 3;</code>
         */
        float getCoursewareAreaWidth();

        /**
         * <code>float coursewareAreaHeight = 4;</code>
         */
        float getCoursewareAreaHeight();
    }

    /**
     * <pre>
     *集体上台的数据类
     * </pre>
     * <p>
     * <p>
     * Protobuf type {@code WXChatUpData}
     */
    public static final class WXChatUpData extends
            com.google.protobuf.GeneratedMessageLite<
                    WXChatUpData, WXChatUpData.Builder> implements
            // @@protoc_insertion_point(message_implements:WXChatUpData)
            WXChatUpDataOrBuilder {
        /**
         * Only the ID list needs setup; chatUpStageInfo_ stays null until set, which is how
         * absence is recorded, and both floats start at 0F.
         */
        private WXChatUpData() {
            deletedChatUpStageInfos_ = emptyProtobufList();
        }

        private int bitField0_;
        /**
         * Field 1, tag (1 << 3) | 2 = 10.
         */
        public static final int CHATUPSTAGEINFO_FIELD_NUMBER = 1;
        /**
         * null means absent; unlike the strings and floats, this field has real presence.
         */
        private WXChatUpStageInfo chatUpStageInfo_;

        /**
         * <pre>
         * 上台数据
         * </pre>
         *
         * <code>.WXChatUpStageInfo chatUpStageInfo = 1;</code>
         */
        @java.lang.Override
        public boolean hasChatUpStageInfo() {
            // Presence check on the reference; true even when the stored record is empty, in which
            // case writeTo still emits tag 10 with length 0, two bytes.
            return chatUpStageInfo_ != null;
        }

        /**
         * <pre>
         * 上台数据
         * </pre>
         *
         * <code>.WXChatUpStageInfo chatUpStageInfo = 1;</code>
         */
        @java.lang.Override
        public WXChatUpStageInfo getChatUpStageInfo() {
            // Never returns null: absence yields the shared empty record, so use
            // hasChatUpStageInfo to tell absent from empty.
            return chatUpStageInfo_ == null ? WXChatUpStageInfo.getDefaultInstance() : chatUpStageInfo_;
        }

        /**
         * <pre>
         * 上台数据
         * </pre>
         *
         * <code>.WXChatUpStageInfo chatUpStageInfo = 1;</code>
         */
        private void setChatUpStageInfo(WXChatUpStageInfo value) {
            // Null is rejected; clearChatUpStageInfo is the way to remove the field.
            if (value == null) {
                throw new NullPointerException();
            }
            // Stores the given record itself, without copying it.
            chatUpStageInfo_ = value;

        }

        /**
         * <pre>
         * 上台数据
         * </pre>
         *
         * <code>.WXChatUpStageInfo chatUpStageInfo = 1;</code>
         */
        private void setChatUpStageInfo(
                WXChatUpStageInfo.Builder builderForValue) {
            // Builds immediately, so later changes to builderForValue are not reflected here.
            chatUpStageInfo_ = builderForValue.build();

        }

        /**
         * <pre>
         * 上台数据
         * </pre>
         *
         * <code>.WXChatUpStageInfo chatUpStageInfo = 1;</code>
         */
        private void mergeChatUpStageInfo(WXChatUpStageInfo value) {
            // When a non-default record is already set, value's fields are merged on top of it;
            // otherwise value simply replaces it.
            if (chatUpStageInfo_ != null &&
                    chatUpStageInfo_ != WXChatUpStageInfo.getDefaultInstance()) {
                // Follows the stage-info merge rules: non-empty strings in value win and lists are
                // appended, so current locations [a] plus value's [b] give [a, b].
                chatUpStageInfo_ =
                        WXChatUpStageInfo.newBuilder(chatUpStageInfo_).mergeFrom(value).buildPartial();
            } else {
                // Nothing to merge into, so value is stored as it is.
                chatUpStageInfo_ = value;
            }

        }

        /**
         * <pre>
         * 上台数据
         * </pre>
         *
         * <code>.WXChatUpStageInfo chatUpStageInfo = 1;</code>
         */
        private void clearChatUpStageInfo() {
            // null marks absent; writeTo then skips field 1 entirely.
            chatUpStageInfo_ = null;

        }

        /**
         * Field 2, tag (2 << 3) | 2 = 18; each ID is written as its own entry.
         */
        public static final int DELETEDCHATUPSTAGEINFOS_FIELD_NUMBER = 2;
        /**
         * List of removed IDs in order; duplicates are kept.
         */
        private com.google.protobuf.Internal.ProtobufList<String> deletedChatUpStageInfos_;

        /**
         * <code>repeated string deletedChatUpStageInfos = 2;</code>
         */
        @java.lang.Override
        public java.util.List<String>
        getDeletedChatUpStageInfosList() {
            // Returns the internal list; frozen on a built record.
            return deletedChatUpStageInfos_;
        }

        /**
         * <code>repeated string deletedChatUpStageInfos = 2;</code>
         */
        @java.lang.Override
        public int getDeletedChatUpStageInfosCount() {
            // Number of IDs; 0 initially.
            return deletedChatUpStageInfos_.size();
        }

        /**
         * <code>repeated string deletedChatUpStageInfos = 2;</code>
         */
        @java.lang.Override
        public String getDeletedChatUpStageInfos(int index) {
            // Throws IndexOutOfBoundsException for a bad index.
            return deletedChatUpStageInfos_.get(index);
        }

        /**
         * <code>repeated string deletedChatUpStageInfos = 2;</code>
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
        getDeletedChatUpStageInfosBytes(int index) {
            // UTF-8 encoding of one element, created on each call.
            return com.google.protobuf.ByteString.copyFromUtf8(
                    deletedChatUpStageInfos_.get(index));
        }

        /**
         * Copies the list when it is the shared empty list or frozen, leaving any other holder's
         * list unchanged.
         */
        private void ensureDeletedChatUpStageInfosIsMutable() {
            if (!deletedChatUpStageInfos_.isModifiable()) {
                deletedChatUpStageInfos_ =
                        com.google.protobuf.GeneratedMessageLite.mutableCopy(deletedChatUpStageInfos_);
            }
        }

        /**
         * <code>repeated string deletedChatUpStageInfos = 2;</code>
         */
        private void setDeletedChatUpStageInfos(
                int index, String value) {
            // Null is rejected before copying; a bad index throws from the list.
            if (value == null) {
                throw new NullPointerException();
            }
            ensureDeletedChatUpStageInfosIsMutable();
            deletedChatUpStageInfos_.set(index, value);
        }

        /**
         * <code>repeated string deletedChatUpStageInfos = 2;</code>
         */
        private void addDeletedChatUpStageInfos(
                String value) {
            // Appends; an empty string is allowed and is still written as its own entry.
            if (value == null) {
                throw new NullPointerException();
            }
            ensureDeletedChatUpStageInfosIsMutable();
            deletedChatUpStageInfos_.add(value);
        }

        /**
         * <code>repeated string deletedChatUpStageInfos = 2;</code>
         */
        private void addAllDeletedChatUpStageInfos(
                Iterable<String> values) {
            // Appends in iteration order; null elements throw NullPointerException.
            ensureDeletedChatUpStageInfosIsMutable();
            com.google.protobuf.AbstractMessageLite.addAll(
                    values, deletedChatUpStageInfos_);
        }

        /**
         * <code>repeated string deletedChatUpStageInfos = 2;</code>
         */
        private void clearDeletedChatUpStageInfos() {
            // Swaps in the shared empty list instead of clearing in place.
            deletedChatUpStageInfos_ = emptyProtobufList();
        }

        /**
         * <code>repeated string deletedChatUpStageInfos = 2;</code>
         */
        private void addDeletedChatUpStageInfosBytes(
                com.google.protobuf.ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // Invalid UTF-8 throws IllegalArgumentException before the list changes.
            checkByteStringIsUtf8(value);
            ensureDeletedChatUpStageInfosIsMutable();
            deletedChatUpStageInfos_.add(value.toStringUtf8());
        }

        /**
         * Field 3 with wire type 5, tag (3 << 3) | 5 = 29.
         */
        public static final int COURSEWAREAREAWIDTH_FIELD_NUMBER = 3;
        /**
         * Width value; 0F means absent and is not written.
         */
        private float coursewareAreaWidth_;

        /**
         * <code>float coursewareAreaWidth = 3;</code>
         */
        @java.lang.Override
        public float getCoursewareAreaWidth() {
            return coursewareAreaWidth_;
        }

        /**
         * <code>float coursewareAreaWidth = 3;</code>
         */
        private void setCoursewareAreaWidth(float value) {

            // NaN is written, while -0.0F compares equal to 0F and is dropped.
            coursewareAreaWidth_ = value;
        }

        /**
         * <code>float coursewareAreaWidth = 3;</code>
         */
        private void clearCoursewareAreaWidth() {

            // 0F removes the width from the encoding.
            coursewareAreaWidth_ = 0F;
        }

        /**
         * Field 4 with wire type 5, tag (4 << 3) | 5 = 37.
         */
        public static final int COURSEWAREAREAHEIGHT_FIELD_NUMBER = 4;
        /**
         * Height value, same zero-means-absent rule as the width.
         */
        private float coursewareAreaHeight_;

        /**
         * <code>float coursewareAreaHeight = 4;</code>
         */
        @java.lang.Override
        public float getCoursewareAreaHeight() {
            return coursewareAreaHeight_;
        }

        /**
         * <code>float coursewareAreaHeight = 4;</code>
         */
        private void setCoursewareAreaHeight(float value) {

            // Same NaN and -0.0F behaviour as the width setter.
            coursewareAreaHeight_ = value;
        }

        /**
         * <code>float coursewareAreaHeight = 4;</code>
         */
        private void clearCoursewareAreaHeight() {

            // 0F removes the height from the encoding.
            coursewareAreaHeight_ = 0F;
        }

        @java.lang.Override
        public void writeTo(com.google.protobuf.CodedOutputStream output)
                throws java.io.IOException {
            // Writes the nested record as tag 10, a length varint and its bytes whenever it is
            // set, even if empty; the order here must match getSerializedSize.
            if (chatUpStageInfo_ != null) {
                output.writeMessage(1, getChatUpStageInfo());
            }
            // One tag per ID in list order; empty strings are included and cost two bytes each.
            for (int i = 0; i < deletedChatUpStageInfos_.size(); i++) {
                output.writeString(2, deletedChatUpStageInfos_.get(i));
            }
            // Tag 29 plus four bytes when the width is non-zero.
            if (coursewareAreaWidth_ != 0F) {
                output.writeFloat(3, coursewareAreaWidth_);
            }
            // Tag 37 plus four bytes when the height is non-zero.
            if (coursewareAreaHeight_ != 0F) {
                output.writeFloat(4, coursewareAreaHeight_);
            }
        }

        @java.lang.Override
        public int getSerializedSize() {
            // -1 means not computed yet; any other value is reused.
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }

            size = 0;
            // A nested record of 16 bytes adds 1 tag byte + 1 length byte + 16 = 18.
            if (chatUpStageInfo_ != null) {
                size += com.google.protobuf.CodedOutputStream
                        .computeMessageSize(1, getChatUpStageInfo());
            }
            {
                // computeStringSizeNoTag counts a varint length plus the UTF-8 bytes; for ["a",
                // "bc"] that is (1 + 1) + (1 + 2) = 5.
                int dataSize = 0;
                for (int i = 0; i < deletedChatUpStageInfos_.size(); i++) {
                    dataSize += com.google.protobuf.CodedOutputStream
                            .computeStringSizeNoTag(deletedChatUpStageInfos_.get(i));
                }
                // Tag 18 needs one byte because field numbers below 16 fit in a single-byte tag;
                // for ["a", "bc"] the total becomes 5 + 2 = 7.
                size += dataSize;
                // One tag byte per element.
                size += 1 * getDeletedChatUpStageInfosList().size();
            }
            // Five bytes when the width is non-zero.
            if (coursewareAreaWidth_ != 0F) {
                size += com.google.protobuf.CodedOutputStream
                        .computeFloatSize(3, coursewareAreaWidth_);
            }
            // Five bytes when the height is non-zero.
            if (coursewareAreaHeight_ != 0F) {
                size += com.google.protobuf.CodedOutputStream
                        .computeFloatSize(4, coursewareAreaHeight_);
            }
            // Example: the 18-byte nested record, ["a", "bc"] and a non-zero width give 18 + 7 + 5
            // = 30.
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Each parseFrom overload passes the input and DEFAULT_INSTANCE to the runtime; malformed
         * bytes raise InvalidProtocolBufferException.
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
         * An empty array yields no nested record, no IDs and zero width and height.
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
         * Reads the stream to its end as one record.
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
         * Reads a varint length prefix and then that many bytes; null when the stream is already
         * at its end.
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
         * Reads from the caller's CodedInputStream and advances it past the record.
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
         * Builder with no nested record, no IDs and zero dimensions.
         */
        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        /**
         * Merges the prototype into an empty builder, which ends up with its nested record, its
         * IDs and its non-zero dimensions.
         */
        public static Builder newBuilder(WXChatUpData prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * <pre>
         *集体上台的数据类
         * </pre>
         * <p>
         * <p>
         * Protobuf type {@code WXChatUpData}
         */
        public static final class Builder extends
                com.google.protobuf.GeneratedMessageLite.Builder<
                        WXChatUpData, Builder> implements
                // @@protoc_insertion_point(builder_implements:WXChatUpData)
                WXChatUpDataOrBuilder {
            /**
             * Hands DEFAULT_INSTANCE to the runtime's builder base as the template for the working
             * instance.
             */
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            /**
             * <pre>
             * 上台数据
             * </pre>
             *
             * <code>.WXChatUpStageInfo chatUpStageInfo = 1;</code>
             */
            @java.lang.Override
            public boolean hasChatUpStageInfo() {
                // Presence as stored in the working instance.
                return instance.hasChatUpStageInfo();
            }

            /**
             * <pre>
             * 上台数据
             * </pre>
             *
             * <code>.WXChatUpStageInfo chatUpStageInfo = 1;</code>
             */
            @java.lang.Override
            public WXChatUpStageInfo getChatUpStageInfo() {
                // Falls back to the empty stage-info record when none is set.
                return instance.getChatUpStageInfo();
            }

            /**
             * <pre>
             * 上台数据
             * </pre>
             *
             * <code>.WXChatUpStageInfo chatUpStageInfo = 1;</code>
             */
            public Builder setChatUpStageInfo(WXChatUpStageInfo value) {
                // Copy-before-change, then store; null throws.
                copyOnWrite();
                instance.setChatUpStageInfo(value);
                return this;
            }

            /**
             * <pre>
             * 上台数据
             * </pre>
             *
             * <code>.WXChatUpStageInfo chatUpStageInfo = 1;</code>
             */
            public Builder setChatUpStageInfo(
                    WXChatUpStageInfo.Builder builderForValue) {
                // Stores the record built from builderForValue at this moment.
                copyOnWrite();
                instance.setChatUpStageInfo(builderForValue);
                return this;
            }

            /**
             * <pre>
             * 上台数据
             * </pre>
             *
             * <code>.WXChatUpStageInfo chatUpStageInfo = 1;</code>
             */
            public Builder mergeChatUpStageInfo(WXChatUpStageInfo value) {
                // Merges into an existing record or stores value when none is set.
                copyOnWrite();
                instance.mergeChatUpStageInfo(value);
                return this;
            }

            /**
             * <pre>
             * 上台数据
             * </pre>
             *
             * <code>.WXChatUpStageInfo chatUpStageInfo = 1;</code>
             */
            public Builder clearChatUpStageInfo() {
                // Removes the nested record; hasChatUpStageInfo then returns false.
                copyOnWrite();
                instance.clearChatUpStageInfo();
                return this;
            }

            /**
             * <code>repeated string deletedChatUpStageInfos = 2;</code>
             */
            @java.lang.Override
            public java.util.List<String>
            getDeletedChatUpStageInfosList() {
                // Read-only view over the list held at this moment; re-fetch after adding, since
                // an add may replace the list with a copy.
                return java.util.Collections.unmodifiableList(
                        instance.getDeletedChatUpStageInfosList());
            }

            /**
             * <code>repeated string deletedChatUpStageInfos = 2;</code>
             */
            @java.lang.Override
            public int getDeletedChatUpStageInfosCount() {
                // Count from the working instance.
                return instance.getDeletedChatUpStageInfosCount();
            }
            /**
             * <code>repeated string deletedChatUpStageInfos = 2;</code>
             */
            @java.lang.Override
            public String getDeletedChatUpStageInfos(int index) {
                // Throws IndexOutOfBoundsException for a bad index.
                return instance.getDeletedChatUpStageInfos(index);
            }
            /**
             * <code>repeated string deletedChatUpStageInfos = 2;</code>
             */
            @java.lang.Override
            public com.google.protobuf.ByteString
            getDeletedChatUpStageInfosBytes(int index) {
                // UTF-8 bytes of one ID, built per call.
                return instance.getDeletedChatUpStageInfosBytes(index);
            }
            /**
             * <code>repeated string deletedChatUpStageInfos = 2;</code>
             */
            public Builder setDeletedChatUpStageInfos(
                    int index, String value) {
                // Replaces the ID at index; null and bad indexes throw.
                copyOnWrite();
                instance.setDeletedChatUpStageInfos(index, value);
                return this;
            }

            /**
             * <code>repeated string deletedChatUpStageInfos = 2;</code>
             */
            public Builder addDeletedChatUpStageInfos(
                    String value) {
                // Appends one ID; duplicates kept.
                copyOnWrite();
                instance.addDeletedChatUpStageInfos(value);
                return this;
            }

            /**
             * <code>repeated string deletedChatUpStageInfos = 2;</code>
             */
            public Builder addAllDeletedChatUpStageInfos(
                    Iterable<String> values) {
                // Appends all IDs in order; null elements throw.
                copyOnWrite();
                instance.addAllDeletedChatUpStageInfos(values);
                return this;
            }

            /**
             * <code>repeated string deletedChatUpStageInfos = 2;</code>
             */
            public Builder clearDeletedChatUpStageInfos() {
                // Empties the list, so field 2 is no longer written.
                copyOnWrite();
                instance.clearDeletedChatUpStageInfos();
                return this;
            }

            /**
             * <code>repeated string deletedChatUpStageInfos = 2;</code>
             */
            public Builder addDeletedChatUpStageInfosBytes(
                    com.google.protobuf.ByteString value) {
                // Validates UTF-8, then appends the decoded text.
                copyOnWrite();
                instance.addDeletedChatUpStageInfosBytes(value);
                return this;
            }

            /**
             * <code>float coursewareAreaWidth = 3;</code>
             */
            @java.lang.Override
            public float getCoursewareAreaWidth() {
                // 0F when never set.
                return instance.getCoursewareAreaWidth();
            }

            /**
             * <code>float coursewareAreaWidth = 3;</code>
             */
            public Builder setCoursewareAreaWidth(float value) {
                // Copy-before-change, then store the width.
                copyOnWrite();
                instance.setCoursewareAreaWidth(value);
                return this;
            }

            /**
             * <code>float coursewareAreaWidth = 3;</code>
             */
            public Builder clearCoursewareAreaWidth() {
                copyOnWrite();
                // Resets the width to 0F.
                instance.clearCoursewareAreaWidth();
                return this;
            }

            /**
             * <code>float coursewareAreaHeight = 4;</code>
             */
            @java.lang.Override
            public float getCoursewareAreaHeight() {
                // 0F when never set.
                return instance.getCoursewareAreaHeight();
            }

            /**
             * <code>float coursewareAreaHeight = 4;</code>
             */
            public Builder setCoursewareAreaHeight(float value) {
                // Copy-before-change, then store the height.
                copyOnWrite();
                instance.setCoursewareAreaHeight(value);
                return this;
            }

            /**
             * <code>float coursewareAreaHeight = 4;</code>
             */
            public Builder clearCoursewareAreaHeight() {
                copyOnWrite();
                // Resets the height to 0F.
                instance.clearCoursewareAreaHeight();
                return this;
            }
        }

        /**
         * Runtime dispatch for the top-level record, selecting creation, checks, freezing,
         * merging, parsing or parser lookup by method.
         */
        @java.lang.Override
        @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
        protected final java.lang.Object dynamicMethod(
                com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
                java.lang.Object arg0, java.lang.Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    // Blank record: no nested record, empty ID list, zero dimensions.
                    return new WXChatUpData();
                }
                case IS_INITIALIZED: {
                    // Non-null means initialized; there are no required fields.
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    // Only the ID list needs freezing here; the nested record is a separate
                    // message object.
                    deletedChatUpStageInfos_.makeImmutable();
                    return null;
                }
                case NEW_BUILDER: {
                    // The runtime obtains Builder here, as its constructor is private.
                    return new Builder();
                }
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    WXChatUpData other = (WXChatUpData) arg1;
                    // With the merge visitor, when both sides hold a record other's is merged into
                    // this one's; when only one side does, that record is kept.
                    chatUpStageInfo_ = visitor.visitMessage(chatUpStageInfo_, other.chatUpStageInfo_);
                    // IDs from other are appended after this record's IDs.
                    deletedChatUpStageInfos_= visitor.visitList(deletedChatUpStageInfos_, other.deletedChatUpStageInfos_);
                    // A non-zero width in other replaces this width; 0F leaves it.
                    coursewareAreaWidth_ = visitor.visitFloat(coursewareAreaWidth_ != 0F, coursewareAreaWidth_,
                            other.coursewareAreaWidth_ != 0F, other.coursewareAreaWidth_);
                    // Same rule for the height.
                    coursewareAreaHeight_ = visitor.visitFloat(coursewareAreaHeight_ != 0F, coursewareAreaHeight_,
                            other.coursewareAreaHeight_ != 0F, other.coursewareAreaHeight_);
                    if (visitor == com.google.protobuf.GeneratedMessageLite.MergeFromVisitor
                            .INSTANCE) {
                        bitField0_ |= other.bitField0_;
                    }
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    // arg0 is the input at this record's bytes and arg1 the registry forwarded to
                    // the nested parse.
                    com.google.protobuf.CodedInputStream input =
                            (com.google.protobuf.CodedInputStream) arg0;
                    com.google.protobuf.ExtensionRegistryLite extensionRegistry =
                            (com.google.protobuf.ExtensionRegistryLite) arg1;
                    try {
                        boolean done = false;
                        // Reads tags until end of input or an end-group tag; floats take the last
                        // value seen, while field 1 merges across occurrences.
                        while (!done) {
                            int tag = input.readTag();
                            switch (tag) {
                                // 0 marks end of input or of the current length limit.
                                case 0:
                                    done = true;
                                    break;
                                // Unknown tags are skipped; skipField returns false on an
                                // end-group tag, ending the loop.
                                default: {
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                                }
                                case 10: {
                                    // If tag 10 appears twice, the second record is layered on the
                                    // first instead of replacing it: first {upStageId "a", points
                                    // [p]} and second {points [q]} give {upStageId "a", points [p,
                                    // q]}.
                                    WXChatUpStageInfo.Builder subBuilder = null;
                                    if (chatUpStageInfo_ != null) {
                                        subBuilder = chatUpStageInfo_.toBuilder();
                                    }
                                    // Parses the nested record from a length-limited slice of the
                                    // input.
                                    chatUpStageInfo_ = input.readMessage(WXChatUpStageInfo.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(chatUpStageInfo_);
                                        // buildPartial keeps the merged record without an
                                        // initialization check.
                                        chatUpStageInfo_ = subBuilder.buildPartial();
                                    }

                                    break;
                                }
                                case 18: {
                                    // The string is decoded and UTF-8 checked before the list is
                                    // made mutable.
                                    String s = input.readStringRequireUtf8();
                                    if (!deletedChatUpStageInfos_.isModifiable()) {
                                        deletedChatUpStageInfos_ =
                                                com.google.protobuf.GeneratedMessageLite.mutableCopy(deletedChatUpStageInfos_);
                                    }
                                    // IDs keep the order they appear in the bytes.
                                    deletedChatUpStageInfos_.add(s);
                                    break;
                                }
                                case 29: {

                                    // Tag 29; four little-endian bytes as a float.
                                    coursewareAreaWidth_ = input.readFloat();
                                    break;
                                }
                                case 37: {

                                    // Tag 37; four little-endian bytes as a float.
                                    coursewareAreaHeight_ = input.readFloat();
                                    break;
                                }
                            }
                        }
                        // Falls through to GET_DEFAULT_INSTANCE.
                    } catch (com.google.protobuf.InvalidProtocolBufferException e) {
                        // Wraps the partly filled record in an unchecked exception, since
                        // dynamicMethod declares no checked exceptions.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (java.io.IOException e) {
                        // Other I/O failures become InvalidProtocolBufferException carrying the
                        // unfinished record.
                        throw new RuntimeException(
                                new com.google.protobuf.InvalidProtocolBufferException(
                                        e.getMessage()).setUnfinishedMessage(this));
                    } finally {
                    }
                }
                case GET_DEFAULT_INSTANCE: {
                    // Returns the shared immutable default.
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    // Double-checked locking on the volatile PARSER so only one parser is ever
                    // created.
                    if (PARSER == null) {
                        synchronized (WXChatUpData.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser(
                                        DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
            }
            // Any operation not handled above fails explicitly.
            throw new UnsupportedOperationException();
        }


        // @@protoc_insertion_point(class_scope:WXChatUpData)
        private static final WXChatUpData DEFAULT_INSTANCE;

        static {
            // Built once at class load; makeImmutable freezes its empty ID list so the shared
            // default cannot gain entries.
            DEFAULT_INSTANCE = new WXChatUpData();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static WXChatUpData getDefaultInstance() {
            // Returns the one shared empty top-level record.
            return DEFAULT_INSTANCE;
        }

        /**
         * Filled lazily under GET_PARSER; volatile for safe publication.
         */
        private static volatile com.google.protobuf.Parser<WXChatUpData> PARSER;

        public static com.google.protobuf.Parser<WXChatUpData> parser() {
            // Reaches GET_PARSER, so every call shares one parser.
            return DEFAULT_INSTANCE.getParserForType();
        }
    }


    // @@protoc_insertion_point(outer_class_scope)
}
