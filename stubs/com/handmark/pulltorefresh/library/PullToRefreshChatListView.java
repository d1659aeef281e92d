/* Stand-in for the Android-PullToRefresh fork (not served here): pull-to-refresh around a ChatListView;
   pulling down at the top loads older messages. */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

public class PullToRefreshChatListView extends PullToRefreshAdapterViewBase<ChatListView> {
    public PullToRefreshChatListView(Context context) {
        this(context, null);
    }

    public PullToRefreshChatListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ChatListView createRefreshableView(Context context, AttributeSet attrs) {
        return new ChatListView(context, attrs);
    }
}
