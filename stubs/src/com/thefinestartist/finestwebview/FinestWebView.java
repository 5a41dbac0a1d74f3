/*
 * Small working replacement for FinestWebView (not served): the Builder keeps the options it is
 * given, and show(url) opens FinestWebViewActivity on that url.
 */
package com.thefinestartist.finestwebview;

import android.content.Context;
import android.content.Intent;

public class FinestWebView {
    public static class Builder {
        private final Context context;
        /**
         * FinestWebViewActivity reads only the theme, titleDefault, toolbarColorRes,
         * titleColorRes, url and the first two animations; every other option kept here, such as
         * showUrl, the status bar and progress colours, the menu and the string resources, has no
         * effect, whereas FinestWebView applies them.
         */
        final Intent options;

        public Builder(Context context) {
            this.context = context;
            options = new Intent(context, FinestWebViewActivity.class);
        }

        private Builder option(String name, int value) {
            options.putExtra(name, value);
            return this;
        }

        public Builder theme(int theme) {
            return option("theme", theme);
        }

        public Builder titleDefault(String title) {
            options.putExtra("titleDefault", title);
            return this;
        }

        public Builder showUrl(boolean showUrl) {
            options.putExtra("showUrl", showUrl);
            return this;
        }

        public Builder statusBarColorRes(int color) {
            return option("statusBarColorRes", color);
        }

        public Builder toolbarColorRes(int color) {
            return option("toolbarColorRes", color);
        }

        public Builder titleColorRes(int color) {
            return option("titleColorRes", color);
        }

        public Builder urlColorRes(int color) {
            return option("urlColorRes", color);
        }

        public Builder iconDefaultColorRes(int color) {
            return option("iconDefaultColorRes", color);
        }

        public Builder progressBarColorRes(int color) {
            return option("progressBarColorRes", color);
        }

        public Builder showSwipeRefreshLayout(boolean show) {
            options.putExtra("showSwipeRefreshLayout", show);
            return this;
        }

        public Builder swipeRefreshColorRes(int color) {
            return option("swipeRefreshColorRes", color);
        }

        public Builder menuSelector(int selector) {
            return option("menuSelector", selector);
        }

        public Builder menuTextGravity(int gravity) {
            return option("menuTextGravity", gravity);
        }

        public Builder menuTextPaddingRightRes(int padding) {
            return option("menuTextPaddingRightRes", padding);
        }

        public Builder dividerHeight(int height) {
            return option("dividerHeight", height);
        }

        public Builder gradientDivider(boolean gradient) {
            options.putExtra("gradientDivider", gradient);
            return this;
        }

        public Builder setCustomAnimations(int enter, int exit, int closeEnter, int closeExit) {
            options.putExtra("animations", new int[]{enter, exit, closeEnter, closeExit});
            return this;
        }

        public Builder stringResCopiedToClipboard(int string) {
            return option("stringResCopiedToClipboard", string);
        }

        public Builder stringResRefresh(int string) {
            return option("stringResRefresh", string);
        }

        public Builder stringResShareVia(int string) {
            return option("stringResShareVia", string);
        }

        public Builder stringResCopyLink(int string) {
            return option("stringResCopyLink", string);
        }

        public Builder stringResOpenWith(int string) {
            return option("stringResOpenWith", string);
        }

        public Builder stringResFind(int string) {
            return option("stringResFind", string);
        }

        public void show(String url) {
            options.putExtra("url", url);
            context.startActivity(options);
        }
    }
}
