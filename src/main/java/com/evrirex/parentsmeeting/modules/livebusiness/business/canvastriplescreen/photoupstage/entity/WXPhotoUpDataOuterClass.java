/*
 * Holds a protobuf-lite message of three values (a float scale, a float rotation and a boolean
 * show) and converts it to and from the protobuf wire format. Callers build one through
 * WXPhotoUpData.Builder, whose setters copy on write and then call the message's private setters.
 * They read one through the static parseFrom overloads, which all hand DEFAULT_INSTANCE to
 * GeneratedMessageLite. The library then drives dynamicMethod to create instances, builders and
 * the parser, and to read fields from a stream. writeTo and getSerializedSize both skip fields
 * left at their default, so the two must be changed together.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.photoupstage.entity;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;

public final class WXPhotoUpDataOuterClass {
    /**
     * Private so the class only groups the message type and its read interface.
     */
    private WXPhotoUpDataOuterClass() {
    }

    /**
     * Registers nothing, since no extensions are declared here.
     */
    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    /**
     * Immutable once built; every change goes through Builder, which works on a private copy.
     */
    public static final class WXPhotoUpData extends
            GeneratedMessageLite<WXPhotoUpData, WXPhotoUpData.Builder> implements
            WXPhotoUpDataOrBuilder {
        /**
         * Field numbers used on the wire; each tag is the field number shifted left by three and
         * joined with the wire type, so field 1 as a 32-bit float becomes tag 13.
         */
        public static final int SCALE_FIELD_NUMBER = 1;
        public static final int ROTATION_FIELD_NUMBER = 2;
        public static final int SHOW_FIELD_NUMBER = 3;
        /**
         * Shared prototype with all fields at zero or false; parsing and every builder start from
         * it.
         */
        private static final WXPhotoUpData DEFAULT_INSTANCE;
        /**
         * Created lazily in dynamicMethod; volatile so the double-checked lock there publishes a
         * fully built parser.
         */
        private static volatile Parser<WXPhotoUpData> PARSER;

        static {
            // Made immutable right away so no caller can alter the shared default.
            DEFAULT_INSTANCE = new WXPhotoUpData();
            DEFAULT_INSTANCE.makeImmutable();
        }

        /**
         * No range check: negative, infinite or NaN values are stored and written as given.
         */
        private float scale_;
        private float rotation_;
        private boolean show_;

        private WXPhotoUpData() {
        }

        @Override
        public float getScale() {
            return scale_;
        }

        /**
         * <code>float scale = 1;</code>
         */
        private void setScale(float value) {

            // Only the Builder calls this, after copyOnWrite, so an already built message is not
            // changed.
            scale_ = value;
        }

        private void clearScale() {

            // Resetting to 0 makes writeTo omit the field, so a cleared value reads back the same
            // as one never set.
            scale_ = 0F;
        }

        @Override
        public float getRotation() {
            return rotation_;
        }

        /**
         * <code>float rotation = 2;</code>
         */
        private void setRotation(float value) {

            rotation_ = value;
        }

        private void clearRotation() {

            rotation_ = 0F;
        }

        @Override
        public boolean getShow() {
            return show_;
        }

        /**
         * <code>bool show = 3;</code>
         */
        private void setShow(boolean value) {

            show_ = value;
        }

        private void clearShow() {

            show_ = false;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            // Negative zero compares equal to 0F, so -0.0 is not written and a reader gets 0.
            if (scale_ != 0F) {
                output.writeFloat(1, scale_);
            }
            if (rotation_ != 0F) {
                output.writeFloat(2, rotation_);
            }
            // False is never written, so a missing field and an explicit false cannot be told
            // apart after parsing.
            if (show_ != false) {
                output.writeBool(3, show_);
            }
        }

        @Override
        public int getSerializedSize() {
            // -1 marks a size not yet computed; after the first call the cached value is returned.
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            // Each float field costs one tag byte plus four data bytes, and the bool costs two, so
            // a message with all three set is 5 + 5 + 2 = 12 bytes, and one with nothing set is 0.
            if (scale_ != 0F) {
                size += CodedOutputStream
                        .computeFloatSize(1, scale_);
            }
            if (rotation_ != 0F) {
                size += CodedOutputStream
                        .computeFloatSize(2, rotation_);
            }
            if (show_ != false) {
                size += CodedOutputStream
                        .computeBoolSize(3, show_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static WXPhotoUpData parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            // Every parseFrom overload throws InvalidProtocolBufferException on malformed input;
            // fields absent from the data keep their defaults.
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static WXPhotoUpData parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static WXPhotoUpData parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static WXPhotoUpData parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static WXPhotoUpData parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static WXPhotoUpData parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static WXPhotoUpData parseDelimitedFrom(InputStream input)
                throws IOException {
            // Reads a varint length prefix first, then that many bytes; returns null when the
            // stream is already at its end.
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static WXPhotoUpData parseDelimitedFrom(InputStream input,
                                                       ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static WXPhotoUpData parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static WXPhotoUpData parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            // A fresh builder starts from the all-default instance.
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(WXPhotoUpData prototype) {
            // Merging copies the prototype's non-default fields onto the fresh builder, so a zero
            // or false in the prototype leaves the default in place.
            return (Builder) ((Builder) DEFAULT_INSTANCE.toBuilder()).mergeFrom(prototype);
        }

        @Override
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            // The library calls this single dispatcher for creation, merging, parsing and freezing
            // instead of separate overridable methods.
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new WXPhotoUpData();
                }
                case IS_INITIALIZED: {
                    // A non-null result means initialized; the message has no required fields to
                    // check.
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    // Nothing to freeze, since every field is a primitive.
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    WXPhotoUpData other = (WXPhotoUpData) arg1;
                    // Each visit passes whether a side holds a non-default value, using the same
                    // non-zero test as writeTo.
                    scale_ = visitor.visitFloat(scale_ != 0F, scale_,
                            other.scale_ != 0F, other.scale_);
                    rotation_ = visitor.visitFloat(rotation_ != 0F, rotation_,
                            other.rotation_ != 0F, other.rotation_);
                    boolean show = show_;
                    boolean otherShow = other.show_;
                    show_ = visitor.visitBoolean(show, show, otherShow, otherShow);
                    MergeFromVisitor mergeFromVisitor = MergeFromVisitor.INSTANCE;
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            // readTag returns 0 at the end of the input, which ends the loop.
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                default: {
                                    // Unknown fields are skipped so newer senders do not break
                                    // this reader; skipField returns false on an end-group tag,
                                    // which also stops reading.
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                                }
                                // 13 is field 1 with wire type 5 (32-bit), 21 is field 2 with type
                                // 5, and 24 is field 3 with type 0 (varint).
                                case 13: {

                                    // A repeated occurrence overwrites the earlier one, so the
                                    // last value in the stream wins.
                                    scale_ = input.readFloat();
                                    break;
                                }
                                case 21: {

                                    rotation_ = input.readFloat();
                                    break;
                                }
                                case 24: {

                                    show_ = input.readBool();
                                    break;
                                }
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // The error is rethrown unchecked, carrying this partly filled
                            // message.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            throw new RuntimeException(
                                    new InvalidProtocolBufferException(
                                            e.getMessage()).setUnfinishedMessage(this));
                        } finally {
                        }
                    }
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    // The outer null check avoids locking once the parser exists; the inner one
                    // stops two threads from each creating one.
                    if (PARSER == null) {
                        synchronized (WXPhotoUpData.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<WXPhotoUpData>(
                                        DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
            }
            throw new UnsupportedOperationException();
        }

        public static WXPhotoUpData getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<WXPhotoUpData> parser() {
            // Goes through getParserForType, which reaches the GET_PARSER case above.
            return DEFAULT_INSTANCE.getParserForType();
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        WXPhotoUpData, Builder> implements
                WXPhotoUpDataOrBuilder {
            private Builder() {
                // The builder begins on DEFAULT_INSTANCE; copyOnWrite replaces it with a private
                // copy before the first change.
                super(DEFAULT_INSTANCE);
            }

            @Override
            public float getScale() {
                return instance.getScale();
            }

            /**
             * <code>float scale = 1;</code>
             */
            public Builder setScale(float value) {
                // Copies the held message first so a message already returned by build() keeps its
                // old values.
                copyOnWrite();
                instance.setScale(value);
                return this;
            }

            public Builder clearScale() {
                copyOnWrite();
                instance.clearScale();
                return this;
            }

            @Override
            public float getRotation() {
                return instance.getRotation();
            }

            /**
             * <code>float rotation = 2;</code>
             */
            public Builder setRotation(float value) {
                copyOnWrite();
                instance.setRotation(value);
                return this;
            }

            public Builder clearRotation() {
                copyOnWrite();
                instance.clearRotation();
                return this;
            }

            @Override
            public boolean getShow() {
                return instance.getShow();
            }

            /**
             * <code>bool show = 3;</code>
             */
            public Builder setShow(boolean value) {
                copyOnWrite();
                instance.setShow(value);
                return this;
            }

            public Builder clearShow() {
                copyOnWrite();
                instance.clearShow();
                return this;
            }
        }
    }

    /**
     * Shared by the message and its builder so reading code can accept either.
     */
    public interface WXPhotoUpDataOrBuilder extends
            MessageLiteOrBuilder {

        /**
         * <code>float scale = 1;</code>
         */
         float getScale();

        /**
         * <code>float rotation = 2;</code>
         */
         float getRotation();

        /**
         * <code>bool show = 3;</code>
         */
         boolean getShow();
    }
}
