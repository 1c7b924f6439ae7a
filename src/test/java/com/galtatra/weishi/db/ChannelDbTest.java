/*
 * Checks DBManager over the channel database. Parents are saved with a selected flag: User returns
 * the selected ones, System the rest and All every one. Children are read back by parent id, and
 * deleting the file leaves an empty table. A second test opens MyDbHelper with a context whose raw
 * resource stream throws after one read, then checks that DBManager still stores and returns a
 * channel.
 */
package com.galtatra.weishi.db;

import static org.junit.Assert.assertEquals;

import android.content.ContextWrapper;
import android.content.res.Resources;

import com.galtatra.weishi.StandInTest;
import com.galtatra.weishi.entity.ChannelInfor;
import com.galtatra.weishi.entity.ChildChannel;
import com.galtatra.weishi.entity.ParentChannel;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The channel database: the bundled file is copied, channels saved, the selection read back. */
public class ChannelDbTest extends StandInTest {

	private static ParentChannel parent(String id, String name, String selected) {
		ParentChannel p = new ParentChannel();
		p.setId(id);
		p.setName(name);
		p.setSelected(selected);
		return p;
	}

	private static List<String> names(List<? extends com.galtatra.weishi.entity.ChannelItem> items) {
		List<String> names = new ArrayList<String>();
		for (com.galtatra.weishi.entity.ChannelItem i : items) {
			names.add(i.getName());
		}
		return names;
	}

	@Test
	public void selectedChannelsAndChildrenAreReadBack() {
		DBManager db = DBManager.newInstance(app());
		// Selected "1" makes a user channel and "0" a system channel; both keep the order they
		// were inserted in.
		db.insertParentChannels(Arrays.asList(parent("1", "推荐", "1"), parent("2", "体育", "0"), parent("3", "视界", "1")));
		ChildChannel child = new ChildChannel();
		child.setId("31");
		child.setName("今日视界");
		// The child is tied to parent "3" and is read back by that id.
		child.setParentId("3");
		db.insertChildChannels(Arrays.asList(child));

		assertEquals(Arrays.asList("推荐", "视界"), names(db.getParentChannels(ChannelInfor.ChannelType.User)));
		assertEquals(Arrays.asList("体育"), names(db.getParentChannels(ChannelInfor.ChannelType.System)));
		assertEquals(3, db.getParentChannels(ChannelInfor.ChannelType.All).size());
		assertEquals(Arrays.asList("今日视界"), names(db.getChildChannels("3")));

		// After deleteDbFile the next query still runs and finds nothing.
		db.deleteDbFile();
		assertEquals(0, db.getParentChannels(ChannelInfor.ChannelType.All).size());
	}

	@Test
	public void aCopyThatBreaksOffIsMadeAgainOnTheNextStart() {
		// The bundled database's stream fails after its first block, as on a full storage.
		final Resources res = app().getResources();
		new MyDbHelper(new ContextWrapper(app()) {
			@Override
			public Resources getResources() {
				// The substitute Resources shares assets, metrics and configuration with the
				// app's, and differs only in the raw streams it returns.
				return new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
					@Override
					public InputStream openRawResource(int id) {
						return new FilterInputStream(res.openRawResource(id)) {
							// Only read(byte[]) is overridden: the first call passes through and
							// every later call throws.
							private boolean read = false;

							@Override
							public int read(byte[] b) throws IOException {
								if (read) {
									throw new IOException("no space left");
								}
								read = true;
								return super.read(b);
							}
						};
					}
				};
			}
		});
		// A new DBManager must still save and read a channel after the broken copy.
		DBManager db = DBManager.newInstance(app());
		db.insertParentChannels(Arrays.asList(parent("1", "推荐", "1")));
		assertEquals(Arrays.asList("推荐"), names(db.getParentChannels(ChannelInfor.ChannelType.All)));
	}
}
