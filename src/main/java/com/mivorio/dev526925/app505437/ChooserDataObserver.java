/*
 * Relays data-set notifications to the adapter held by an ActivityChooserView. Each callback runs
 * the superclass handling first and then tells the chooser's adapter to refresh or invalidate its
 * views.
 */
package com.mivorio.dev526925.app505437;

import android.database.DataSetObserver;

final class ChooserDataObserver extends DataSetObserver {
    final ActivityChooserView chooser;

    ChooserDataObserver(ActivityChooserView chooser) {
        this.chooser = chooser;
    }

    @Override
    public final void onChanged() {
        super.onChanged();
        this.chooser.adapter.notifyDataSetChanged();
    }

    @Override
    public final void onInvalidated() {
        super.onInvalidated();
        this.chooser.adapter.notifyDataSetInvalidated();
    }
}
