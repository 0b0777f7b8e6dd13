/*
 * Holds settings for a chat input menu: voice length bounds, maximum input length, whether sending
 * clears the input, voice upload and recognition switches, and per panel whether it takes the
 * keyboard height and whether it animates. Values are set on an InputMenuBuilder and read through
 * InputMenu getters, which read the builder's fields on every call.
 */
package com.evrirex.parentsmeeting.modules.personals.widget.inputmenu;

/**
 * 输入菜单配置：语音时长、输入长度、各面板是否用键盘高度、是否动画，由 InputMenuBuilder 设置
 */
public class InputMenu {

    /**
     * The builder itself, not a copy, so setters called on it after builder(...) change what this
     * menu reports.
     */
    private final InputMenuBuilder builder;

    /**
     * Private; instances come only from the static builder method.
     */
    private InputMenu(InputMenuBuilder builder) {
        this.builder = builder;
    }

    /**
     * Wraps a configured builder; e.g. InputMenu.builder(new
     * InputMenuBuilder().maxInputLength(200)).maxInputLength() returns 200.
     */
    public static InputMenu builder(InputMenuBuilder builder) {
        return new InputMenu(builder);
    }

    /**
     * Returns whatever was set, 0 if never set; nothing checks it against getVoiceLenghtMax.
     */
    public int getVoiceLenghtMin() {
        return builder.voiceLenghtMin;
    }

    public int getVoiceLenghtMax() {
        return builder.voiceLenghtMax;
    }

    /**
     * 0 when maxInputLength was never called on the builder.
     */
    public int maxInputLength() {
        return builder.maxInputLength;
    }

    /**
     * False unless sendClearInputNow(true) was set, like every flag here.
     */
    public boolean sendClearInputNow() {
        return builder.sendClearInputNow;
    }

    /**
     * False unless voiceOssUpload(true) was set on the builder.
     */
    public boolean isVoiceOssUpload() {
        return builder.voiceOssUpload;
    }

    public boolean isVoiceRecoginzer() {
        return builder.voiceRecoginzer;
    }

    /**
     * The three keyboard-height flags are independent, one each for the voice, emoji and picture
     * panels.
     */
    public boolean voiceUseKeyboardHeight() {
        return builder.voiceUseKeyboardHeight;
    }

    public boolean emojiUseKeyboardHeight() {
        return builder.emojiUseKeyboardHeight;
    }

    public boolean picUseKeyboardHeight() {
        return builder.picUseKeyboardHeight;
    }

    /**
     * The three animation flags are likewise one per panel and default to false.
     */
    public boolean voiceUseAnim() {
        return builder.voiceUseAnim;
    }

    public boolean emojiUseAnim() {
        return builder.emojiUseAnim;
    }

    public boolean picUseAnim() {
        return builder.picUseAnim;
    }

    /**
     * Each setter stores one value and returns this so calls chain; unset numbers stay 0 and unset
     * flags false.
     */
    public static class InputMenuBuilder {
        private int voiceLenghtMin;
        private int voiceLenghtMax;
        private int maxInputLength;
        private boolean sendClearInputNow;
        private boolean voiceOssUpload;
        private boolean voiceRecoginzer;
        private boolean voiceUseKeyboardHeight;
        private boolean emojiUseKeyboardHeight;
        private boolean picUseKeyboardHeight;
        private boolean voiceUseAnim;
        private boolean emojiUseAnim;
        private boolean picUseAnim;

        public InputMenuBuilder voiceLenghtMin(int voiceLenghtMin) {
            this.voiceLenghtMin = voiceLenghtMin;
            return this;
        }

        public InputMenuBuilder voiceLenghtMax(int voiceLenghtMax) {
            this.voiceLenghtMax = voiceLenghtMax;
            return this;
        }

        public InputMenuBuilder maxInputLength(int maxInputLength) {
            this.maxInputLength = maxInputLength;
            return this;
        }

        public InputMenuBuilder sendClearInputNow(boolean sendClearInputNow) {
            this.sendClearInputNow = sendClearInputNow;
            return this;
        }

        public InputMenuBuilder voiceOssUpload(boolean voiceOssUpload) {
            this.voiceOssUpload = voiceOssUpload;
            return this;
        }

        public InputMenuBuilder voiceRecoginzer(boolean voiceRecoginzer) {
            this.voiceRecoginzer = voiceRecoginzer;
            return this;
        }

        public InputMenuBuilder voiceUseKeyboardHeight(boolean voiceUseKeyboardHeight) {
            this.voiceUseKeyboardHeight = voiceUseKeyboardHeight;
            return this;
        }

        public InputMenuBuilder emojiUseKeyboardHeight(boolean emojiUseKeyboardHeight) {
            this.emojiUseKeyboardHeight = emojiUseKeyboardHeight;
            return this;
        }

        public InputMenuBuilder picUseKeyboardHeight(boolean picUseKeyboardHeight) {
            this.picUseKeyboardHeight = picUseKeyboardHeight;
            return this;
        }

        public InputMenuBuilder voiceUseAnim(boolean voiceUseAnim) {
            this.voiceUseAnim = voiceUseAnim;
            return this;
        }

        public InputMenuBuilder emojiUseAnim(boolean emojiUseAnim) {
            this.emojiUseAnim = emojiUseAnim;
            return this;
        }

        public InputMenuBuilder picUseAnim(boolean picUseAnim) {
            this.picUseAnim = picUseAnim;
            return this;
        }
    }
}
