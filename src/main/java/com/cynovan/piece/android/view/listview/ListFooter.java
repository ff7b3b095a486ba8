package com.cynovan.piece.android.view.listview;

import android.view.View;
import android.widget.TextView;

import com.cynovan.piece.android.R;

/**
 * Holds the list-footer states, so that BaseCommenFragmentActivity and BaseTABAFragment (which
 * both implement it) and their subclasses share one FooterView type.
 */
public interface ListFooter {

    enum FooterView {
        LOADING, MORE, HIDE_ALL, NO_MORE_DATA, NO_DATA;

        /**
         * Shows this state in a footer inflated from view_list_view_loading: the spinner only
         * while LOADING, no text for HIDE_ALL (the footer then has no height), else the state's
         * text, or the given text when it is not null.
         */
        public void showIn(View footer, String text) {
            if (footer == null) {
                return;
            }
            View progress = footer.findViewById(R.id.footer_progress);
            TextView footerText = (TextView) footer.findViewById(R.id.footer_text);
            if (progress != null) {
                progress.setVisibility(this == LOADING ? View.VISIBLE : View.GONE);
            }
            if (footerText != null) {
                if (this == HIDE_ALL) {
                    footerText.setVisibility(View.GONE);
                } else {
                    footerText.setVisibility(View.VISIBLE);
                    footerText.setText(text != null ? text : defaultText());
                }
            }
        }

        private String defaultText() {
            switch (this) {
                case LOADING:
                    return "正在加载...";
                case MORE:
                    return "加载更多";
                case NO_MORE_DATA:
                    return "没有更多了";
                case NO_DATA:
                    return "暂无数据";
                default:
                    return "";
            }
        }
    }
}
