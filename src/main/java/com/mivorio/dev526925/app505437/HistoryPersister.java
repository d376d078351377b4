/*
 * Serializes a snapshot of the model's history to its private file as XML, one historical-record
 * element per record. The list is copied under the model's lock and written outside it. Choices
 * made during the write are therefore not blocked, and they appear in the next save. The tag and
 * attribute names below are shared with HistoryLoader, so renaming one stops earlier files from
 * being read.
 */
package com.mivorio.dev526925.app505437;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlSerializer;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes a model's historical records to its history file, oldest first. Runs on the model's
 * executor.
 */
final class HistoryPersister implements Runnable {
	/**
	 * Root element; HistoryLoader does not check for it and looks only for the record tag.
	 */
	static final String TAG_HISTORICAL_RECORDS = "historical-records";
	static final String TAG_HISTORICAL_RECORD = "historical-record";
	static final String ATTRIBUTE_ACTIVITY = "activity";
	static final String ATTRIBUTE_TIME = "time";
	static final String ATTRIBUTE_WEIGHT = "weight";

	final ActivityChooserModel model;

	HistoryPersister(ActivityChooserModel model) {
		this.model = model;
	}

	@Override
	public void run() {
		final List records;
		synchronized (model.mInstanceLock) {
			// Copy under the lock so the loop below iterates a list that no other thread changes.
			records = new ArrayList(model.mHistoricalRecords);
		}
		try {
			// MODE_PRIVATE replaces the existing file, so after each run it holds exactly this
			// snapshot.
			FileOutputStream out = model.mContext.openFileOutput(model.mHistoryFileName, Context.MODE_PRIVATE);
			try {
				XmlSerializer serializer = Xml.newSerializer();
				serializer.setOutput(out, "UTF-8");
				serializer.startDocument("UTF-8", Boolean.TRUE);
				serializer.startTag(null, TAG_HISTORICAL_RECORDS);
				for (int i = 0; i < records.size(); i++) {
					HistoricalRecord record = (HistoricalRecord) records.get(i);
					serializer.startTag(null, TAG_HISTORICAL_RECORD);
					// flattenToString gives the form that ComponentName.unflattenFromString in
					// HistoryLoader parses.
					serializer.attribute(null, ATTRIBUTE_ACTIVITY, record.componentName.flattenToString());
					serializer.attribute(null, ATTRIBUTE_TIME, String.valueOf(record.time));
					serializer.attribute(null, ATTRIBUTE_WEIGHT, String.valueOf(record.weight));
					serializer.endTag(null, TAG_HISTORICAL_RECORD);
				}
				serializer.endTag(null, TAG_HISTORICAL_RECORDS);
				serializer.endDocument();
			} finally {
				out.close();
			}
		} catch (IOException e) {
			Log.e(ActivityChooserModel.TAG, "Error writing historical record file: " + model.mHistoryFileName, e);
		}
	}
}
