/*
 * Maps a view type to the RViewHolder class used for its items.
 */
package com.star.livecloud.adapter;

public interface RAdapterDelegate<T> {

    public Class<? extends RViewHolder<T>> getViewHolderClass(int viewType);

}
