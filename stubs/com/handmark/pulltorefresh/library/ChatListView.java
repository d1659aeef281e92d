/* Stand-in for the chat list of the Android-PullToRefresh fork (not served here): a ListView that keeps
   the newest row in view when rows are added while it is scrolled to the end. */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ChatListView extends ListView {
    public ChatListView(Context context) {
        this(context, null);
    }

    public ChatListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTranscriptMode(TRANSCRIPT_MODE_NORMAL);
    }
}
