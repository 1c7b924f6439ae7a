package com.galtatra.weishi.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galtatra.weishi.R;
import com.galtatra.weishi.Rgb565Bitmap;
import com.galtatra.weishi.StandInTest;
import com.galtatra.weishi.entity.LoginResult;
import com.galtatra.weishi.entity.MediaInfor;
import com.galtatra.weishi.utils.Md5Encode;
import com.galtatra.weishi.utils.SystemUtils;
import com.galtatra.weishi.view.common.H264PlayView;
import com.galtatra.weishi.view.common.VideoControllView;
import com.gartadex.Internation;
import com.zalrezo.ZalreZoTools;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Base of the tests that open a camera's live video: the app state WelcomActivity leaves (save
 * folder, center login), a device with free storage, and a screen that gets redrawn.
 */
@Config(shadows = Rgb565Bitmap.class)
public abstract class LiveTest extends StandInTest {

	protected String savePath;

	@Before
	public void startLikeTheApp() {
		// a phone with its storage mounted and 1 GB free
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 262144, 262144);
		// what WelcomActivity sets up and its center login
		savePath = SystemUtils.getAvailableDir(app(), "") + "/QHVIDEO";
		app().getmSettingInfo().setSavePath(savePath);
		LoginResult r = app().getLoginResult();
		r.setStrCenterIP("center.example");
		r.setStrMediaIP("center.example");
		r.setIntCenterPort(30001);
		ZalreZoTools.parseForLoginResult(new Internation("center.example", 30001).sendRequestAndRecvFromServer(
				ZalreZoTools.buildLoginRequestXml("YOUR_USER_NAME", Md5Encode.generatePassword("YOUR_PASSWORD"), "860000000000001")), r);
	}

	private final List<ActivityController<VideoStreamActivity>> opened = new ArrayList<ActivityController<VideoStreamActivity>>();

	/** Closes the screens a test left open, which stops their streams. */
	@After
	public void closeScreens() {
		for (ActivityController<VideoStreamActivity> c : opened) {
			if (!c.get().isFinishing()) {
				c.pause().stop().destroy();
			}
		}
	}

	/** Opens video 1 (camera 100001, 176x144) as the video lists do. */
	protected ActivityController<VideoStreamActivity> open(boolean land) {
		MediaInfor m = new MediaInfor();
		m.setMediaId("1");
		m.setMediaName("城市广场实况");
		m.setVodTag("zhibo");
		m.setChannelId("301");
		Intent i = new Intent(app(), VideoStreamActivity.class).putExtra("MEDIA_INFOR", m).putExtra("IS_LAND", land);
		ActivityController<VideoStreamActivity> c = Robolectric.buildActivity(VideoStreamActivity.class, i).setup();
		opened.add(c);
		return c;
	}

	protected static H264PlayView player(Activity a) {
		return (H264PlayView) ((ViewGroup) a.findViewById(R.id.view_video_play)).getChildAt(0);
	}

	protected static VideoControllView bar(Activity a) {
		return (VideoControllView) a.findViewById(R.id.view_video_play_controll_bottom);
	}

	/** Redraws the screen, as the display does after the player invalidates itself. */
	protected static void draw(Activity a) {
		View d = a.getWindow().getDecorView();
		d.draw(new Canvas(Bitmap.createBitmap(Math.max(d.getWidth(), 1), Math.max(d.getHeight(), 1), Bitmap.Config.ARGB_8888)));
	}

	/** The picture the player shows, or null (also before the video detail has made the player). */
	protected static Bitmap shown(Activity a) {
		ImageView v = (ImageView) a.findViewById(R.id.iv_h264);
		Drawable d = v == null ? null : v.getDrawable();
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
	}

	/** Waits, redrawing, until the player shows a picture of camera 100001's clip (yellow in the middle). */
	protected static void awaitFrame(final Activity a) throws Exception {
		until("a frame", () -> {
			draw(a);
			Bitmap b = shown(a);
			int c = b == null ? 0 : b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
			return (c >> 16 & 0xff) > 200 && (c >> 8 & 0xff) > 200 && (c & 0xff) < 60;
		});
	}
}
