/*
 * Stand-in for GeeTest OneLogin's authorization-page theme (com.geetest.onelogin.config). It keeps
 * the settings the account SDK gives; the stand-in shows no authorization page.
 */
package com.geetest.onelogin.config;

import java.util.LinkedHashMap;
import java.util.Map;

public class OneLoginThemeConfig {
    public final Map<String, Object[]> settings;

    private OneLoginThemeConfig(Builder builder) {
        this.settings = builder.settings;
    }

    public static class Builder {
        private final Map<String, Object[]> settings = new LinkedHashMap<>();

        /**
         * Each setter only records its arguments under one name, and a repeated call replaces the
         * earlier ones; nothing is checked or filled with a default, so an unset item is simply
         * absent from settings, unlike the real builder, whose unset items keep defaults.
         */
        private Builder put(String name, Object... values) {
            settings.put(name, values);
            return this;
        }

        public Builder setDialogTheme(boolean dialog, int width, int height, int x, int y, boolean bottom, boolean webDialog) {
            return put("dialogTheme", dialog, width, height, x, y, bottom, webDialog);
        }

        public Builder setAuthBGImgPath(String path) {
            return put("authBGImgPath", path);
        }

        public Builder setAuthNavReturnImgView(String path, int width, int height, boolean hidden, int offsetX) {
            return put("authNavReturnImgView", path, width, height, hidden, offsetX);
        }

        public Builder setAuthNavLayout(int color, int height, boolean transparent, boolean hidden) {
            return put("authNavLayout", color, height, transparent, hidden);
        }

        public Builder setSloganView(int color, int size, int offsetY, int offsetBottomY, int offsetX) {
            return put("sloganView", color, size, offsetY, offsetBottomY, offsetX);
        }

        public Builder setNumberView(int color, int size, int offsetY, int offsetBottomY, int offsetX) {
            return put("numberView", color, size, offsetY, offsetBottomY, offsetX);
        }

        public Builder setSwitchView(String text, int color, int size, boolean hidden, int offsetY, int offsetBottomY, int offsetX) {
            return put("switchView", text, color, size, hidden, offsetY, offsetBottomY, offsetX);
        }

        public Builder setLogBtnLayout(String path, int width, int height, int offsetY, int offsetBottomY, int offsetX) {
            return put("logBtnLayout", path, width, height, offsetY, offsetBottomY, offsetX);
        }

        public Builder setLogBtnTextView(String text, int color, int size) {
            return put("logBtnTextView", text, color, size);
        }

        public Builder setLogBtnLoadingView(String path, int width, int height, int offsetRightX) {
            return put("logBtnLoadingView", path, width, height, offsetRightX);
        }

        public Builder setPrivacyCheckBox(String unchecked, String checked, boolean defaultChecked, int width, int height, int offsetX, int offsetY) {
            return put("privacyCheckBox", unchecked, checked, defaultChecked, width, height, offsetX, offsetY);
        }

        public Builder setPrivacyLayout(int width, int offsetY, int offsetBottomY, int offsetX, boolean bottom) {
            return put("privacyLayout", width, offsetY, offsetBottomY, offsetX, bottom);
        }

        public Builder setPrivacyClauseView(int baseColor, int clauseColor, int size) {
            return put("privacyClauseView", baseColor, clauseColor, size);
        }

        public Builder setPrivacyClauseTextStrings(String... texts) {
            return put("privacyClauseTextStrings", (Object[]) texts);
        }

        public OneLoginThemeConfig build() {
            return new OneLoginThemeConfig(this);
        }
    }
}
