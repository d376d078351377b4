/*
 * Implements the chooser's sort callback. It zeroes every activity's weight, adds weighted history
 * records to matching activities, then sorts the list in place by WeightedResolveInfo's natural
 * order. byComponent is reused across calls, so it is cleared first.
 */
package com.mivorio.dev526925.app505437;

import android.content.ComponentName;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Scores each activity from the launch history, newest records weighing most.
final class RankedAppSorter implements ListsCallback {

	final ActivityChooserModel owner;
	private final Map byComponent;


	RankedAppSorter(ActivityChooserModel owner) {
		super();
		this.owner = owner;
		this.byComponent = new HashMap();
	}

	@Override
	public final void sort(List activities, List history) {
		byComponent.clear();
		int count = activities.size();

		int index;
		for (index = 0; index < count; ++index) {
			WeightedResolveInfo info = (WeightedResolveInfo) activities.get(index);
			info.weight = 0.0F;
			// Keyed by component, so two activities of one package keep their own weights.
			byComponent.put(new ComponentName(info.resolveInfo.activityInfo.packageName, info.resolveInfo.activityInfo.name), info);
		}

		float factor = 1.0F;

		// Scans from the end of the history: the first match gets factor 1, the next 0.95, then
		// 0.9025. Records for unknown components do not lower the factor.
		for (int recordIndex = history.size() - 1; recordIndex >= 0; --recordIndex) {
			HistoricalRecord record = (HistoricalRecord) history.get(recordIndex);
			WeightedResolveInfo info = (WeightedResolveInfo) byComponent.get(record.componentName);
			if (info != null) {
				info.weight += record.weight * factor;
				factor *= 0.95F;
			}
		}

		Collections.sort(activities);
	}
}
