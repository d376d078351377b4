package com.mivorio.dev526925.app505437;

import java.util.List;

public interface ListsCallback
{
	/**
	 * Sorts the activities in place, weighing them by the historical records.
	 */
	void sort(List<WeightedResolveInfo> activities, List<HistoricalRecord> historicalRecords);
}
