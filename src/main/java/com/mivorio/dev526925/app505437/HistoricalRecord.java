/*
 * Immutable value for one share-chooser choice; HistoryLoader builds these from the history file,
 * and HistoryPersister writes the three fields back as attributes.
 */
package com.mivorio.dev526925.app505437;

import android.content.ComponentName;

/**
 * One choice of an activity in the share chooser: which activity, when, and how much it weighs
 * in the ranking.
 */
final class HistoricalRecord {
	final ComponentName componentName;
	final long time;
	final float weight;

	HistoricalRecord(ComponentName componentName, long time, float weight) {
		this.componentName = componentName;
		this.time = time;
		this.weight = weight;
	}
}
