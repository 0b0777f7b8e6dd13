/*
 * Immutable pair of icon resource ids for the parent and student identities, made through Builder.
 * build copies the builder's current values, so later builder calls do not change configs already
 * built.
 */
package com.garrora.user.fusion.config;

/**
 * 身份切换配置：家长、学生身份图标
 */
public class TalIdentityChangeConfig {
    private final int parentIdentityIconId;
    private final int studentIdentityIconId;

    private TalIdentityChangeConfig(Builder builder) {
        parentIdentityIconId = builder.parentIdentityIconId;
        studentIdentityIconId = builder.studentIdentityIconId;
    }

    public int getParentIdentityIconId() {
        return parentIdentityIconId;
    }

    public int getStudentIdentityIconId() {
        return studentIdentityIconId;
    }

    public static class Builder {
        /**
         * Ids left unset stay 0, which is what the getters then return.
         */
        private int parentIdentityIconId;
        private int studentIdentityIconId;

        public Builder parentIdentityIconId(int id) {
            parentIdentityIconId = id;
            return this;
        }

        public Builder studentIdentityIconId(int id) {
            studentIdentityIconId = id;
            return this;
        }

        public TalIdentityChangeConfig build() {
            return new TalIdentityChangeConfig(this);
        }
    }
}
