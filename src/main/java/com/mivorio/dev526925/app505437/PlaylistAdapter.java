/*
 * Adapts a Playlist to a list view: getCount and getItem read the playlist held in the field, and
 * getView fills a recycled or freshly inflated row from the item at that position. setPlaylist
 * swaps the playlist and tells the list to redraw, so every later call sees the new items and the
 * new current index.
 */
package com.mivorio.dev526925.app505437;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The screens' list adapter: one row of the screen's row layout per playlist item, its title in
 * text1 and its description in text2. The current item's title is bold.
 */
public class PlaylistAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final int rowLayoutId;
    /**
     * Replaced through setPlaylist; while it is null the list shows no rows, because getCount
     * returns 0.
     */
    private Playlist playlist;

    public PlaylistAdapter(Context context, Playlist playlist, int rowLayoutId) {
        this.inflater = LayoutInflater.from(context);
        this.playlist = playlist;
        this.rowLayoutId = rowLayoutId;
    }

    public void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return playlist != null ? playlist.size() : 0;
    }

    @Override
    public AudioItem getItem(int position) {
        return playlist != null ? playlist.getItem(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow positions rather than items.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already has text1 and text2, so only a new row is inflated; parent is
        // passed for its layout params, with attachToRoot false because the list attaches the row
        // itself.
        View row = convertView != null ? convertView : inflater.inflate(rowLayoutId, parent, false);
        AudioItem item = getItem(position);
        TextView title = (TextView) row.findViewById(android.R.id.text1);
        TextView description = (TextView) row.findViewById(android.R.id.text2);
        title.setText(item.getTitle());
        // The typeface is set both ways because a recycled row may still be bold from the item it
        // showed before.
        title.setTypeface(null, playlist.isCurrentIndex(position) ? Typeface.BOLD : Typeface.NORMAL);
        description.setText(item.getDescription());
        return row;
    }
}
