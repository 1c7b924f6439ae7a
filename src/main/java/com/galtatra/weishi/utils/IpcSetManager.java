/*
 * Fetches a camera device's supported resolutions over the network, narrows them by network type
 * and SIM operator, and sends a chosen resolution back with preset bitrate and frame values. The
 * constructor records the network state and operator once. startGetIpConfig then queries the
 * device on a worker thread and hands the reply to getIpcConfig, which fills the resolution list
 * and current selection and posts GET_RESOLV_SUCCESS or GET_RESOLV_FAIL to the caller's Handler.
 * To change the setting, call initSelectSetting with a label first, then sendIpcConfig, which
 * blocks while it applies that index through preSetDevParm and sends the request.
 */
package com.galtatra.weishi.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.gartadex.Internation;
import com.galtatra.weishi.entity.AppGlobalConfig;
import com.galtatra.weishi.entity.VideoParams;
import com.zalrezo.ZalreZoTools;

import java.util.ArrayList;
import java.util.List;

/*
 * 摄像头分辨率参数设置管理器
 */
public class IpcSetManager
{
	public static final int GET_RESOLV_SUCCESS = 1001;
	public static final int GET_RESOLV_FAIL = 1002;

	/**
	 * Captured only in the constructor, so a network or SIM change afterwards does not affect the
	 * filtering in getIpcConfig.
	 */
	private NetworkInfo activeNetInfo;
	private String operator;
	private AppGlobalConfig mAppGlobalConfig;
	private String ChoosedDeviceId;
	/**
	 * Index into strResolution used by sendIpcConfig; stays 0 until initSelectSetting finds a
	 * matching label.
	 */
	private int selectSetting = 0;
	private Internation internat;
	private Handler handler = null;

	/**
	 * Null until the first non-empty device reply is parsed; each parse replaces it with a new
	 * list.
	 */
	private List<String> temp;
	private String resolvSelected;
	/**
	 * Position matters: bit i of the device's supported mask and the device's current resolution
	 * value both index this table, so entries must not be reordered.
	 */
	private static final String[] strResolution =
	{ "高清", "HD1", "BCIF", "标清", "QCIF", "VGA", "QVGA", "SVCD", "QQVGA", "ND1",
			"650TVL", "720P", "1_3M", "UXGA", "1080P", "WUXGA", "2_5M", "3M", "5M",
			"NR", };

	public IpcSetManager(Activity context,
			String ChoosedDeviceId, Handler handler)
	{
		// 获取网络工具类
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		activeNetInfo = connectivityManager.getActiveNetworkInfo();

		// 获取运营商信息
		TelephonyManager telManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		operator = telManager.getSimOperator();

		mAppGlobalConfig = (AppGlobalConfig) context.getApplicationContext();
		internat = new Internation(mAppGlobalConfig.getLoginResult()
				.getStrCenterIP(), mAppGlobalConfig.getLoginResult()
				.getIntCenterPort());

		// 外部传入Handler用于接受消息
		this.handler = handler;
		this.ChoosedDeviceId = ChoosedDeviceId;
	}

	/** 外部调用用于获取设备参数设置,启动线程 */
	public void startGetIpConfig()
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				String strIpcSetting = internat
						.sendRequestAndRecvFromServer(ZalreZoTools
								.buildIpcSettingResultXml(ChoosedDeviceId));
				getIpcConfig(strIpcSetting);
			}
		}).start();
	}

	public List<String> getResolvList()
	{
		// Returns the list object itself, so it reflects the latest parse; null before any
		// successful reply.
		return temp;
	}

	public String getSelectedResolv()
	{
		return resolvSelected;
	}

	public void setSelectedResolv(String resolvSelected)
	{
		this.resolvSelected = resolvSelected;
	}

	/** 解析设备返回的设置信息 */
	public void getIpcConfig(String strIpcSetting)
	{

		Log.d("strIpcSetting", "" + strIpcSetting);
		// A null or empty reply skips parsing and reports GET_RESOLV_FAIL, leaving the list and
		// selection as they were.
		if (strIpcSetting != null && !"".equals(strIpcSetting))
		{
			VideoParams videoParams = new VideoParams();
			ZalreZoTools.parseForDevParams(strIpcSetting, videoParams);

			temp = new ArrayList<String>();
			temp.clear();

			for (int i = 0; i < strResolution.length; i++)
			{
				// Each set bit i adds strResolution[i]; for example a mask of 0x21 sets bits 0 and
				// 5 and adds "高清" and "VGA".
				if ((videoParams.getU32Reslution() & (1 << i)) != 0)
				{
					Log.d("videoparams", "videoparams="
							+ strResolution[i]);
					temp.add(strResolution[i]);

					// Runs after every addition, so each newly added label is checked against the
					// exclusions for the current network: on Wi-Fi or unknown network, or with
					// another operator, QCIF, 720P and QQVGA are dropped. Continuing the 0x21
					// example on mobile with operator 46000, "VGA" is removed and only "高清"
					// remains.
					for (int l = 0; l < temp.size(); l++)
					{
						if (operator == null || activeNetInfo == null
								|| activeNetInfo
										.getType() != ConnectivityManager.TYPE_MOBILE)
						{
							if (temp.get(l).equals("QCIF"))
							{
								temp.remove(l);
							} else if (temp.get(l).equals("720P"))
							{
								temp.remove(l);
							} else if (temp.get(l).equals("QQVGA"))
							{
								temp.remove(l);
							}
						}

						else
						{
							if (operator.equals("46000")
									|| operator.equals("46002"))
							{
								Log.d("运营商", "中国移动");
								if (temp.get(l).equals("D1"))
								{
									temp.remove(l);
								} else if (temp.get(l).equals("720P"))
								{
									temp.remove(l);
								} else if (temp.get(l).equals("VGA"))
								{
									temp.remove(l);
								}
							} else
							{
								if (temp.get(l).equals("QCIF"))
								{
									temp.remove(l);
									Log.d("temp", "here=" + operator);
								} else if (temp.get(l).equals("720P"))
								{
									temp.remove(l);
								} else if (temp.get(l).equals("QQVGA"))
								{
									temp.remove(l);
								}
							}
						}

					}
				}
				// Sets the current selection from the device's reported resolution index, looked
				// up in the same label table.
				resolvSelected = strResolution[videoParams.geteResolution()];
			}
			// Reached only after parsing, so the receiver can read getResolvList and
			// getSelectedResolv when it gets this message.
			if (handler != null)
				ViewUtils.sendMessage(handler, GET_RESOLV_SUCCESS);
		} else
		{
			if (handler != null)
				ViewUtils.sendMessage(handler, GET_RESOLV_FAIL);
		}
	}

	public void initSelectSetting(String strSelected)
	{
		// Leaves selectSetting unchanged when no label matches strSelected.
		for (int k = 0; k < strResolution.length; k++)
		{
			if (strResolution[k].equals(strSelected))
			{
				selectSetting = k;
			}
		}
	}

	/** 阻塞调用 前提是调用了上面方法 用于设置分辨率 */
	public boolean sendIpcConfig(VideoParams videoParams)
	{
		Boolean sendRes = false;
		// Writes the preset values into the caller's videoParams before it is serialised.
		preSetDevParm(videoParams, selectSetting);
		// Sends the same request twice; only the second send's result is returned.
		for (int i = 0; i < 2; i++)
		{
			String xmlStr = ZalreZoTools.buildIpcConfXml(ChoosedDeviceId,
					mAppGlobalConfig.getLoginResult().getStrSessionKey(),
					videoParams);
			sendRes = internat.sendRequest(xmlStr, true);
			Log.d("Success", "" + xmlStr);
		}
		return sendRes;
	}

	/**
	 * Indexes 0, 3, 5, 6, 8 and 11 come with a bitrate; any other index sets only the resolution.
	 * Indexes 5 and 6 set only resolution and bitrate, so frame and I-frame keep their earlier
	 * values.
	 */
	public void preSetDevParm(VideoParams videoParams, int resolution)
	{
		if (resolution == 0)// 高清
		{
			videoParams.seteResolution(resolution);
			videoParams.setU32Bitrate(256);
			videoParams.setU32Frame(20);
			videoParams.setU32Iframe(18);
		} else if (resolution == 3)// 标清
		{
			videoParams.seteResolution(resolution);
			videoParams.setU32Bitrate(128);
			videoParams.setU32Frame(15);
			videoParams.setU32Iframe(15);
		} else if (resolution == 5)
		{
			videoParams.seteResolution(resolution);
			videoParams.setU32Bitrate(256);
		} else if (resolution == 6)
		{
			videoParams.seteResolution(resolution);
			videoParams.setU32Bitrate(100);
		} else if (resolution == 8)
		{
			videoParams.seteResolution(resolution);
			videoParams.setU32Bitrate(64);
			videoParams.setU32Frame(10);
			videoParams.setU32Iframe(10);
		} else if (resolution == 11)// 720P
		{
			videoParams.seteResolution(resolution);
			videoParams.setU32Bitrate(512);
			videoParams.setU32Frame(25);
			videoParams.setU32Iframe(20);
		} else {
			videoParams.seteResolution(resolution);
		}
	}
}
