// Stand-in for applidium headerlistview (com.applidium.headerlistview.SectionAdapter), which is not
// served. A sectioned adapter for a plain ListView: each section is an optional header followed by
// its rows, flattened into one list of positions.
package com.applidium.headerlistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

public abstract class SectionAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    /** Flattened count, or -1 until it is computed again. */
    private int count = -1;

    public abstract int numberOfSections();

    public abstract int numberOfRows(int section);

    public abstract View getRowView(int section, int row, View convertView, ViewGroup parent);

    public abstract Object getRowItem(int section, int row);

    public boolean hasSectionHeaderView(int section) {
        return false;
    }

    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        return null;
    }

    public int getRowViewTypeCount() {
        return 1;
    }

    public int getSectionHeaderViewTypeCount() {
        return 1;
    }

    /** Must be below getRowViewTypeCount(). */
    public int getRowItemViewType(int section, int row) {
        return 0;
    }

    /** Must be below getSectionHeaderViewTypeCount(). */
    public int getSectionHeaderItemViewType(int section) {
        return 0;
    }

    /** Called for a click on a row; a header click comes with row -1. */
    public void onRowItemClick(AdapterView<?> parent, View view, int section, int row, long id) {
    }

    @Override
    public int getCount() {
        if (count < 0) {
            int total = 0;
            for (int section = 0; section < numberOfSections(); section++) {
                if (hasSectionHeaderView(section)) {
                    total++;
                }
                total += numberOfRows(section);
            }
            count = total;
        }
        return count;
    }

    @Override
    public void notifyDataSetChanged() {
        count = -1;
        super.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetInvalidated() {
        count = -1;
        super.notifyDataSetInvalidated();
    }

    /**
     * Maps a flat position to {section, row}; row is -1 for a section header. Returns null for a
     * position outside the list.
     */
    private int[] sectionAndRow(int position) {
        if (position < 0) {
            return null;
        }
        int start = 0;
        for (int section = 0; section < numberOfSections(); section++) {
            if (hasSectionHeaderView(section)) {
                if (position == start) {
                    return new int[]{section, -1};
                }
                start++;
            }
            int rows = numberOfRows(section);
            if (position < start + rows) {
                return new int[]{section, position - start};
            }
            start += rows;
        }
        return null;
    }

    @Override
    public Object getItem(int position) {
        int[] sr = sectionAndRow(position);
        if (sr == null || sr[1] < 0) {
            return null;
        }
        return getRowItem(sr[0], sr[1]);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int[] sr = sectionAndRow(position);
        if (sr == null) {
            throw new IndexOutOfBoundsException("position " + position + " of " + getCount());
        }
        if (sr[1] < 0) {
            return getSectionHeaderView(sr[0], convertView, parent);
        }
        return getRowView(sr[0], sr[1], convertView, parent);
    }

    /** Row types come first, header types follow them. */
    @Override
    public int getItemViewType(int position) {
        int[] sr = sectionAndRow(position);
        if (sr == null) {
            return IGNORE_ITEM_VIEW_TYPE;
        }
        if (sr[1] < 0) {
            return getRowViewTypeCount() + getSectionHeaderItemViewType(sr[0]);
        }
        return getRowItemViewType(sr[0], sr[1]);
    }

    @Override
    public int getViewTypeCount() {
        return getRowViewTypeCount() + getSectionHeaderViewTypeCount();
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int[] sr = sectionAndRow(position);
        if (sr == null) {
            return;
        }
        onRowItemClick(parent, view, sr[0], sr[1], id);
    }
}
