/*
 * Loads the saved choices from the model's private file without holding the model's lock. It then
 * merges and trims them under that lock, and finally posts a sort to the model's handler. Only the
 * merge blocks other users of the history list, because parsing happens outside the lock. A parse
 * or read error is logged and returns before the merge, so the history is left as it was.
 */
package com.mivorio.dev526925.app505437;

import android.content.ComponentName;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a model's history file on the model's executor and puts its records before any chosen
 * since, then has the model re-rank its activities on the main thread. A missing file is an
 * empty history.
 */
final class HistoryLoader implements Runnable {
	final ActivityChooserModel model;

	HistoryLoader(ActivityChooserModel model) {
		this.model = model;
	}

	@Override
	public void run() {
		// Records go into a local list first, so a failure part-way through never leaves half a
		// file in the model.
		final List loaded = new ArrayList();
		try {
			FileInputStream in = model.mContext.openFileInput(model.mHistoryFileName);
			try {
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(in, "UTF-8");
				// Only historical-record start tags are read; the root element and any other tags
				// are skipped.
				for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
					if (type == XmlPullParser.START_TAG
							&& HistoryPersister.TAG_HISTORICAL_RECORD.equals(parser.getName())) {
						// Reads back the flattened form that HistoryPersister writes with
						// flattenToString.
						ComponentName activity = ComponentName.unflattenFromString(
								parser.getAttributeValue(null, HistoryPersister.ATTRIBUTE_ACTIVITY));
						long time = Long.parseLong(parser.getAttributeValue(null, HistoryPersister.ATTRIBUTE_TIME));
						float weight = Float.parseFloat(parser.getAttributeValue(null, HistoryPersister.ATTRIBUTE_WEIGHT));
						loaded.add(new HistoricalRecord(activity, time, weight));
					}
				}
			} finally {
				in.close();
			}
		} catch (FileNotFoundException e) {
			// No file means nothing has been saved yet: return without merging or sorting.
			return;
		} catch (XmlPullParserException | IOException e) {
			Log.e(ActivityChooserModel.TAG, "Error reading historical record file: " + model.mHistoryFileName, e);
			return;
		}
		synchronized (model.mInstanceLock) {
			// Inserting at index 0 places the file's records ahead of entries already in the list.
			model.mHistoricalRecords.addAll(0, loaded);
			// Trimming under the same lock means no other thread sees the merged list before it is
			// trimmed.
			model.trimHistory();
		}
		model.mHandler.post(new Runnable() {
			@Override
			public void run() {
				model.sortActivities();
			}
		});
	}
}
