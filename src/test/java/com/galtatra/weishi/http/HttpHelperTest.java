/*
 * Runs each HttpHelper request type and checks the Message it sends to the test handler, plus any
 * stored side effect. http() turns alternating strings into name/value pairs, clears received,
 * starts the request and awaits whichever of the two given what codes arrives. Tests then check
 * msg.what and msg.obj, and read changes back through LocalDataEntity, DBManager, Constant.isLogin
 * or the StandIns users() and videos() tables. Channel video requests go through
 * startGetChannelVideo instead, filling the ChildChannel objects passed in.
 */
package com.galtatra.weishi.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import com.galtatra.weishi.StandInTest;
import com.galtatra.weishi.db.DBManager;
import com.galtatra.weishi.entity.ChannelInfor;
import com.galtatra.weishi.entity.ChildChannel;
import com.galtatra.weishi.entity.CommentInfor;
import com.galtatra.weishi.entity.Constant;
import com.galtatra.weishi.entity.LocalDataEntity;
import com.galtatra.weishi.entity.MediaInfor;
import com.galtatra.weishi.entity.ParentChannel;
import com.galtatra.weishi.entity.UserInfor;
import com.galtatra.weishi.utils.Md5Encode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;

import stubs.StandIns;

/** Each request the screens start, through HttpHelper and a Handler, against the portal stand-in. */
public class HttpHelperTest extends StandInTest {

	/** Starts the request with the name/value pairs and returns its success or failure message. */
	private Message http(HttpType type, int success, int failure, String... kv) {
		// The strings are read as key then value, so ("action", "points", "uid", "1") gives two
		// pairs, and an odd count throws ArrayIndexOutOfBoundsException on the last key.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		for (int i = 0; i < kv.length; i += 2) {
			params.add(new BasicNameValuePair(kv[i], kv[i + 1]));
		}
		// Clearing first means a second http() call in the same test starts with no messages left
		// from the first.
		received.clear();
		new HttpHelper(handler, app()).startHttp(type, params);
		return await(success, failure);
	}

	@SuppressWarnings("unchecked")
	private List<MediaInfor> medias(Message msg) {
		return (List<MediaInfor>) msg.obj;
	}

	/**
	 * Returns the named column of the row whose u_id matches, or null if no row matches.
	 */
	private static String user(String id, String key) {
		for (java.util.Map<String, String> u : StandIns.users()) {
			if (u.get("u_id").equals(id)) {
				return u.get(key);
			}
		}
		return null;
	}

	@Test
	public void loginStoresTheUser() {
		Message msg = http(HttpType.Login, 261, 262, "action", "userLogin", "username", "zhangsan",
				"password", Md5Encode.generatePassword("123456"));
		// 261 is the success code; the login also sets Constant.isLogin and stores the user with
		// account and id 1.
		assertEquals(261, msg.what);
		assertTrue(Constant.isLogin);
		UserInfor stored = LocalDataEntity.newInstance(app()).getUserInfor();
		assertEquals("zhangsan", stored.getUserAccount());
		assertEquals("1", stored.getUserId());
	}

	@Test
	public void loginWithAWrongPasswordFailsWithTheServersMessage() {
		Message msg = http(HttpType.Login, 261, 262, "action", "userLogin", "username", "zhangsan",
				"password", Md5Encode.generatePassword("654321"));
		// The failure code carries the server's message as a non-empty String in obj.
		assertEquals(262, msg.what);
		assertFalse(((String) msg.obj).isEmpty());
	}

	@Test
	public void resetPasswordChangesIt() {
		String md5 = Md5Encode.generatePassword("newpass1");
		assertEquals(264, http(HttpType.ResetPwd, 264, 265, "action", "updatePwd", "uid", "1",
				"password", md5, "password2", md5).what);
		// The new hash is stored as the user's password.
		assertEquals(md5, user("1", "u_password"));
	}

	@Test
	public void pointsAreRead() {
		Message msg = http(HttpType.UploadScroe, 280, 281, "action", "points", "uid", "1");
		assertEquals(280, msg.what);
		// The success message carries the user's u_points value.
		assertEquals(user("1", "u_points"), msg.obj);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void channelsAreSavedWithTheFirstFiveSelected() {
		Message msg = http(HttpType.MainPageChannel, 770, 771);
		// Five parent channels come back; the database keeps the five in the User type and three
		// in the System type.
		assertEquals(5, ((List<ParentChannel>) msg.obj).size());
		DBManager db = DBManager.newInstance(app());
		List<ParentChannel> selected = db.getParentChannels(ChannelInfor.ChannelType.User);
		assertEquals(5, selected.size());
		assertEquals(3, db.getParentChannels(ChannelInfor.ChannelType.System).size());
		// The second selected parent has two child channels.
		assertEquals(2, db.getChildChannels(selected.get(1).getId()).size());
	}

	@Test
	public void channelVideosFillEachChild() {
		ChildChannel child = new ChildChannel();
		child.setId("402");
		received.clear();
		// The fetched videos are set on the ChildChannel passed in, not returned in the message;
		// 547 is success and 8740 is failure.
		new HttpHelper(handler, app()).startGetChannelVideo(HttpType.ChannelVideos, Arrays.asList(child));
		assertEquals(547, await(547, 8740).what);
		assertEquals(2, child.getMedias().size());
		// Each fetched video is tagged with its child's id, 402 here.
		assertEquals("402", child.getMedias().get(0).getChannelId());
	}

	@Test
	public void hotAndFollowedVideosAreListed() {
		assertFalse(medias(http(HttpType.HotVideos, 520, 521)).isEmpty());
		List<MediaInfor> followed = medias(http(HttpType.ConcernVideos, 529, 530));
		// The first followed video has id 6.
		assertEquals("6", followed.get(0).getMediaId());
	}

	@Test
	public void searchFindsByKeyword() {
		List<MediaInfor> found = medias(http(HttpType.SearchVideos, 532, 533, "key", "古镇"));
		// The keyword matches exactly one video.
		assertEquals(1, found.size());
		assertEquals("古镇夜色", found.get(0).getMediaName());
	}

	@Test
	public void detailOfAStreamCarriesItsDevice() {
		MediaInfor detail = (MediaInfor) http(HttpType.GetVideoDetail, 544, 545, "video_id", "1").obj;
		assertTrue(detail.isStream());
		// For a stream, getMediaUrl holds the device value rather than a link.
		assertEquals("100001", detail.getMediaUrl());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aPostedCommentIsListed() {
		// The comment is posted for video 5 of type 101, then the same pair is used to list
		// comments, whose first entry is the new one.
		assertEquals(550, http(HttpType.CommentVideo, 550, 551, "action", "comment", "username", "zhangsan",
				"nickname", "张三", "photo", "", "vid", "5", "vtype", "101", "comment", "好看").what);
		Message msg = http(HttpType.GetVideoComment, 565, 566, "action", "commentlist", "vid", "5", "vtype", "101");
		CommentInfor comment = ((List<CommentInfor>) msg.obj).get(0);
		assertEquals("好看", comment.getContent());
		assertEquals("张三", comment.getUserName());
		// The time is checked only by its leading year, which is whatever the current year is.
		assertTrue(comment.getTime().startsWith(java.time.Year.now().toString()));
	}

	@Test
	public void praiseRaisesTheCount() {
		// Row 4 of videos() is the one the request for vid 5 changes, and its vod_up is read
		// before and after.
		String before = StandIns.videos().get(4).get("vod_up");
		assertEquals(562, http(HttpType.PraiseVideo, 562, 563, "action", "uassd", "ud", "up", "vid", "5", "judge", "y").what);
		assertEquals(Integer.parseInt(before) + 1, Integer.parseInt(StandIns.videos().get(4).get("vod_up")));
	}

	@Test
	public void aCollectedVideoIsInTheCollection() {
		// Collecting video 9 for user 1 brings the collection to three, with video 9 last.
		assertEquals(553, http(HttpType.CollectVideo, 553, 560, "action", "Focus", "uid", "1", "vid", "9").what);
		List<MediaInfor> collected = medias(http(HttpType.GetCollectVideo, 568, 569, "action", "Focuslist", "uid", "1"));
		assertEquals(3, collected.size());
		assertEquals("9", collected.get(2).getMediaId());
	}

	@Test
	public void posterComesFromTheRssReply() {
		MediaInfor poster = (MediaInfor) http(HttpType.PlayBill, 514, 515).obj;
		// The poster's media URL starts with the expected image host and its link is not empty.
		assertTrue(poster.getMediaUrl().startsWith("http://www.media-host.example/"));
		assertFalse(poster.getLinkUrl().isEmpty());
	}

	@Test
	public void tokenLoginLogsTheWeChatUserIn() {
		// The flag is cleared first, so the later assertTrue shows that the token login set it;
		// the reply is user 3.
		Constant.isLogin = false;
		Message msg = http(HttpType.LoginByToken, 261, 262, "action", "externalLogin", "openid", "oWX_UNIONID_DEMO");
		assertEquals(261, msg.what);
		assertEquals("3", ((UserInfor) msg.obj).getUserId());
		assertTrue(Constant.isLogin);
	}

	@Test
	public void findPasswordIsSentAndAnswered() {
		// The portal stand-in has no password recovery, so the request comes back with its 404.
		Message msg = http(HttpType.FindPwd, 264, 265, "email", "zhangsan@example.com");
		assertEquals(265, msg.what);
		// The failure message carries the HTTP status line as obj.
		assertEquals("HTTP/1.1 404 Not Found", msg.obj);
	}

	@Test
	public void channelVideosOfNoChannelFail() {
		received.clear();
		new HttpHelper(handler, app()).startGetChannelVideo(HttpType.ChannelVideos, new ArrayList<ChildChannel>());
		// An empty channel list ends in the failure code 8740.
		assertEquals(8740, await(547, 8740).what);
	}

	@Test
	public void aKeywordWithAPercentSignIsSearched() {
		// A keyword containing a percent sign still returns the success code, with an empty list.
		assertTrue(medias(http(HttpType.SearchVideos, 532, 533, "key", "100% 古镇")).isEmpty());
	}
}
