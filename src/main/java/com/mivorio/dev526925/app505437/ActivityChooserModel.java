package com.mivorio.dev526925.app505437;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.DataSetObservable;
import android.os.Handler;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Data model for choosing a component to handle a given {@link Intent}. The
 * model queries the activities that can handle the intent and orders them
 * using the historical records of previous choices.
 * <p>
 * There is one shared instance for each history file name.
 * </p>
 */
class ActivityChooserModel extends DataSetObservable {

	/**
	 * Guards sDataModelRegistry; each model's own data is guarded by its mInstanceLock.
	 */
	private static final Object sRegistryLock = new Object();
	private static final Map sDataModelRegistry = new HashMap();
	/**
	 * One thread runs history loads and persists one at a time, in the order they were submitted.
	 */
	private static final Executor sExecutor = Executors.newSingleThreadExecutor();
	static final String TAG = ActivityChooserModel.class.getSimpleName();

	/** The context. */
	final Context mContext;

	/** Lock to guard the data. */
	final Object mInstanceLock = new Object();
	final String mHistoryFileName;
	private Intent mIntent;
	private Availability mOnChooseActivityListener;

	/** List of activities that can handle the current intent. */
	private final List mActivities = new ArrayList();
	final List mHistoricalRecords = new ArrayList();
	private ListsCallback mActivitySorter = new RankedAppSorter(this);
	/**
	 * trimHistory drops the oldest records beyond this count.
	 */
	private int mHistoryMaxSize = 50;
	private boolean mCanReadHistoricalData = true;
	/**
	 * Set by getInstance when it schedules a load; addHistoricalRecord throws while this is still
	 * false.
	 */
	private boolean mReadShareHistoryCalled = false;

	/** Flag whether the backing historical data was modified since the last
	 * persist operation.*/
	boolean mHistoryChanged = true;
	final Handler mHandler = new Handler();

	/**
	 * Returns an instance of this class, specifying the backing storage file to use.
	 *
	 * @param context the context
	 * @param fileName the filename
	 * @return an instance of this class backed by the given file
	 */
	public static ActivityChooserModel getInstance(Context context, String fileName) {
		// Takes the registry lock before the instance lock; acquiring them in the other order
		// elsewhere could deadlock.
		synchronized (sRegistryLock) {
			ActivityChooserModel dataModel = (ActivityChooserModel) sDataModelRegistry.get(fileName);
			if (dataModel == null) {
				dataModel = new ActivityChooserModel(context, fileName);
				sDataModelRegistry.put(fileName, dataModel);
			}
			synchronized (dataModel.mInstanceLock) {
				if (dataModel.mCanReadHistoricalData && dataModel.mHistoryChanged) {
					// Stops later getInstance calls from scheduling another load until a persist
					// sets this back to true.
					dataModel.mCanReadHistoricalData = false;
					dataModel.mReadShareHistoryCalled = true;
					// With an empty file name, the model stays in memory only and no load or
					// persist is ever scheduled.
					if (!TextUtils.isEmpty(dataModel.mHistoryFileName)) {
						sExecutor.execute(new HistoryLoader(dataModel));
					}
				}
			}
			return dataModel;
		}
	}

	/**
	 * Constructor.
	 *
	 * @param context the context
	 * @param fileName the history file
	 */
	private ActivityChooserModel(Context context, String fileName) {
		mContext = context.getApplicationContext();
		// Adds ".xml" once, so "share" and "share.xml" use the same file but different registry
		// entries, because the registry is keyed by the raw name.
		if (!TextUtils.isEmpty(fileName)
				&& !fileName.endsWith(".xml")) {
			mHistoryFileName = fileName + ".xml";
		} else {
			mHistoryFileName = fileName;
		}
	}

	/**
	 * Adds a historical record.
	 *
	 * @param record the historical record
	 * @return true if call results in the model data set being updated
	 */
	private boolean addHistoricalRecord(HistoricalRecord record) {
		// Java monitors are reentrant, so the nested synchronized on mInstanceLock below does not
		// block.
		synchronized (mInstanceLock) {
			final boolean added = mHistoricalRecords.add(record);
			if (added) {
				mHistoryChanged = true;
				// Trimming first keeps the persisted history at no more than mHistoryMaxSize
				// records.
				trimHistory();
				// Persist the changed history on the executor.
				synchronized (mInstanceLock) {
					if (!mReadShareHistoryCalled) {
						// The first getInstance call for a model always sets this flag, so this
						// fires only on a model that getInstance has not handed out.
						throw new IllegalStateException("No preceding call to #readHistoricalData");
					} else if (mHistoryChanged) {
						mHistoryChanged = false;
						// Re-arms reading so the next getInstance call schedules a reload.
						mCanReadHistoricalData = true;
						if (!TextUtils.isEmpty(mHistoryFileName)) {
							sExecutor.execute(new HistoryPersister(this));
						}
					}
				}
				sortActivities();
			}
			return added;
		}
	}

	/**
	 * Sorts the activities using the historical records and notifies observers.
	 */
	void sortActivities() {
		synchronized (mInstanceLock) {
			// With no activities, nothing is sorted and observers are not notified.
			if (mActivitySorter != null && !mActivities.isEmpty()) {
				mActivitySorter.sort(mActivities, Collections.unmodifiableList(mHistoricalRecords));
				notifyChanged();
			}
		}
	}

	/**
	 * Prunes the history records.
	 */
	void trimHistory() {
		// The caller must hold mInstanceLock. Records are appended, so index 0 is the oldest; for
		// example, 53 records with a maximum of 50 removes the first 3.
		final List historicalRecords = mHistoricalRecords;
		final int pruneCount = historicalRecords.size() - mHistoryMaxSize;
		if (pruneCount <= 0) {
			return;
		}
		mHistoryChanged = true;
		for (int i = 0; i < pruneCount; i++) {
			historicalRecords.remove(0);
		}
	}

	/**
	 * Returns the count of activities the data model knows.
	 *
	 * @return the activity count
	 */
	public int getActivityCount() {
		synchronized (mInstanceLock) {
			return mActivities.size();
		}
	}

	/**
	 * Returns the index of an activity.
	 *
	 * @param info
	 * @return the index of the resolveInfo in data model entries
	 * or <code>-1</code> if no such activity exists
	 */
	public int getActivityIndex(ResolveInfo info) {
		final List activities = mActivities;
		final int activityCount = activities.size();
		for (int i = 0; i < activityCount; i++) {
			WeightedResolveInfo activity = (WeightedResolveInfo) activities.get(i);
			// Compares by reference, so an equal but separate ResolveInfo yields -1.
			if (activity.resolveInfo == info) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Returns an activity at a given index.
	 *
	 * @param index
	 * @return the entry at this index
	 */
	public ResolveInfo getActivity(int index) {
		synchronized (mInstanceLock) {
			// Throws IndexOutOfBoundsException for an index outside 0 to count-1.
			return ((WeightedResolveInfo) mActivities.get(index)).resolveInfo;
		}
	}

	/**
	 * Sets the intent for which the handling activities are listed.
	 *
	 * @param intent the Intent
	 */
	public void setIntent(Intent intent) {
		synchronized (mInstanceLock) {
			// Compares by reference: passing the same instance again keeps the current list
			// without querying again.
			if (mIntent == intent) {
				return;
			}
			mIntent = intent;
			mActivities.clear();
			if (mIntent != null) {
				final PackageManager pm = mContext.getPackageManager();
				List resolveInfos = pm.queryIntentActivities(
						mIntent, 0);

				final int resolveInfoCount = resolveInfos.size();
				for (int i = 0; i < resolveInfoCount; i++) {
					ResolveInfo resolveInfo = (ResolveInfo) resolveInfos.get(i);
					mActivities.add(new WeightedResolveInfo(this, resolveInfo));
				}
				sortActivities();
			} else {
				// A null intent empties the list and notifies observers here, because
				// sortActivities skips notifying when the list is empty.
				notifyChanged();
			}
		}
	}

	/**
	 * Sets the OnChooseActivityListener.
	 *
	 * @param listener the OnChooseActivityListener
	 */
	public void setOnChooseActivityListener(Availability listener) {
		mOnChooseActivityListener = listener;
	}

	/**
	 * Chooses an activity to handle the current {@link Intent}. This will result in
	 * adding a historical record for that component.
	 *
	 * @param index
	 * @return the intent for launching the activity or null if the listener has handled the choice
	 */
	public Intent chooseActivity(int index) {
		final WeightedResolveInfo chosenActivity = (WeightedResolveInfo)
				mActivities.get(index);
		final ComponentName chosenName = new ComponentName(
				chosenActivity.resolveInfo.activityInfo.packageName,
				chosenActivity.resolveInfo.activityInfo.name);
		final Intent choiceIntent = new Intent(mIntent);
		choiceIntent.setComponent(chosenName);
		if (mOnChooseActivityListener != null) {
			// When the listener reports true, returns null and records no history.
			final boolean handled = mOnChooseActivityListener.isAvailable();
			if (handled) {
				return null;
			}
		}
		final HistoricalRecord historicalRecord = new HistoricalRecord(chosenName,
				System.currentTimeMillis(), 1.0f);
		addHistoricalRecord(historicalRecord);
		return choiceIntent;
	}

	/**
	 * Gets the default activity.
	 *
	 * @return the default activity
	 */
	public ResolveInfo getDefaultActivity() {
		synchronized (mInstanceLock) {
			if (!mActivities.isEmpty()) {
				return ((WeightedResolveInfo) mActivities.get(0)).resolveInfo;
			}
		}
		return null;
	}

	/**
	 * Sets the default activity.
	 *
	 * @param index the new default activity index
	 */
	public void setDefaultActivity(int index) {
		final WeightedResolveInfo newDefaultActivity = (WeightedResolveInfo) mActivities.get(index);
		final WeightedResolveInfo oldDefaultActivity = (WeightedResolveInfo) mActivities.get(0);
		final float weight;
		if (oldDefaultActivity != null) {
			// For example, an old default weighing 3.0 and a new one weighing 1.0 give a record
			// weight of 3.0 - 1.0 + 5.0 = 7.0.
			weight = oldDefaultActivity.weight - newDefaultActivity.weight + 5.0f;
		} else {
			weight = 1.0f;
		}
		final ComponentName defaultName = new ComponentName(
				newDefaultActivity.resolveInfo.activityInfo.packageName,
				newDefaultActivity.resolveInfo.activityInfo.name);
		final HistoricalRecord historicalRecord = new HistoricalRecord(defaultName,
				System.currentTimeMillis(), weight);
		addHistoricalRecord(historicalRecord);
	}
}
