/*
 * Holds what a login returns: the session key, user rights, server addresses and ports, plus the
 * user's catalog and device lists, which later code edits in place. Lookups scan the lists in
 * order and match on ids, giving null or -1 when nothing matches. updateLoginResultDeviceList
 * merges DeviceState updates into the devices, and the add, delete and rename methods change the
 * lists directly. getAlistDevices and getAlistCatalogs return the live lists, so callers see and
 * make the same changes.
 */
package com.galtatra.weishi.entity;

import android.text.TextUtils;

import com.zalrezo.DeviceState;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.LinkedList;

public class LoginResult {
	
	private int intLoginResult = -1; // 登陆结果，默认为-1。
	private String strSessionKey = ""; // 会话Key
	private String strUserPrio = ""; // 用户权限。
	private String strIdentity = ""; // 身份
	/**
	 * A new result counts as an administrator until setUserType is called with ORDINARY.
	 */
	private UserType userType = UserType.ADMIN;
	
	public void setUserType(UserType userType) {
		this.userType = userType;
	}

	public UserType getUserType() {
		return userType;
	}

	public boolean isAdmin() {
		return userType == UserType.ADMIN;
	}

	private ArrayList<Catalog> alistCatalogs = new ArrayList<Catalog>(); // 目录
	private ArrayList<Device> alistDevices = new ArrayList<Device>(); // 设备
	private String strUserId = ""; //用户ID
	private String strPsw = "";	 // 密码
	
	private String strCenterIP = ""; // 用户管理中心Ip
	private int intCenterPort = 0; // 用户管理中心端口
	private String strMediaIP = ""; // 视频中心服务Ip
	/**
	 * Media port starts at 60037 and keeps it unless setIntMediaPort is called.
	 */
	private int intMediaPort = 60037; // 视频中心服务端口

	public String getStrIdentity() {
		return strIdentity;
	}

	public void setStrIdentity(String strIdentity) {
		this.strIdentity = strIdentity;
	}

	public String getStrMediaIP() {
		// When no media address was set, a fixed host name is stored into the field and returned,
		// so later calls skip this check.
		if (TextUtils.isEmpty(strMediaIP)) {
			strMediaIP = "media.streamhub.example";
		}
		return strMediaIP;
	}

	public void setStrMediaIP(String strMediaIP) {
		this.strMediaIP = strMediaIP;
	}

	public int getIntMediaPort() {
		return intMediaPort;
	}

	public void setIntMediaPort(int intMediaPort) {
		this.intMediaPort = intMediaPort;
	}

	public String getStrUserId() {
		return strUserId;
	}

	public void setStrUserId(String strUserId) {
		this.strUserId = strUserId;
	}

	public String getStrPsw() {
		return strPsw;
	}

	public void setStrPsw(String strPsw) {
		this.strPsw = strPsw;
	}

	public String getStrCenterIP() {
		return strCenterIP;
	}

	public void setStrCenterIP(String strCenterIP) {
		// InetAddress.getByName turns a host name into its numeric address text, and a literal IP
		// comes back as given. When the name cannot be resolved, the raw input is stored instead,
		// so the field is never left unchanged by this call.
		try {
			InetAddress address = InetAddress.getByName(strCenterIP);
			this.strCenterIP = address.getHostAddress();
			System.out.println(address.getHostAddress());
		} catch (UnknownHostException e) {
			this.strCenterIP = strCenterIP;
			e.printStackTrace();
		}
	}

	public int getIntCenterPort() {
		return intCenterPort;
	}

	public void setIntCenterPort(int intCenterPort) {
		this.intCenterPort = intCenterPort;
	}

	public int getIntLoginResult() {
		return intLoginResult;
	}

	public void setIntLoginResult(int intLoginResult) {
		this.intLoginResult = intLoginResult;
	}

	public String getStrSessionKey() {
		return strSessionKey;
	}

	public void setStrSessionKey(String strSessionKey) {
		this.strSessionKey = strSessionKey;
	}

	public String getStrUserPrio() {
		return strUserPrio;
	}

	public void setStrUserPrio(String strUserPrio) {
		this.strUserPrio = strUserPrio;
	}
	
	public ArrayList<Catalog> getAlistCatalogs() {
		return alistCatalogs;
	}

	public ArrayList<Device> getAlistDevices() {
		return alistDevices;
	}
	
	// 根据设备ID获取设备
	public Device getDeviceByDevID(String strDevID) {
		// Null or empty ids return null at once; otherwise the first device whose id equals
		// strDevID is returned, so with duplicate ids only the earliest one is found.
		if (strDevID == null || "".equals(strDevID)) {
			return null;
		}
		if (getAlistDevices() != null) {
			for (int i = 0; i < getAlistDevices().size(); i++) {
				if (strDevID.equals(getAlistDevices().get(i).getDevice_id())) {
					return getAlistDevices().get(i);
				}
			}
			return null;
		} else {
			return null;
		}
	}

	/**
	 * 通过设备ID获取索引
	 * 
	 *@param strDevID 设备ID
	 *@return 返回设备的索引
	 */
	public int getDeviceIndexByDevId(String strDevID) {
		
		// -1 means no match, also for an empty id; callers test index >= 0 before using it.
		int intIndex = -1;
		if (TextUtils.isEmpty(strDevID) || alistDevices == null) {
			return intIndex;
		}
		int nSize = alistDevices.size();
		for (int i = 0; i < nSize; i++) {
			if (strDevID.equals(alistDevices.get(i).getDevice_id())) {
				intIndex = i;
				break;
			}
		}
		return intIndex;
	}
	
	/** 通过Catalog Id 获取Catalog 索引 */
	public int getCatalogIndexById(String catalogId) {
		
		// Scans alistCatalogs in order and returns the first matching index, or -1 for an empty id
		// or no match.
		int intIndex = -1;
		if (TextUtils.isEmpty(catalogId) || getAlistDevices() == null) {
			return intIndex;
		}
		int nSize = alistCatalogs.size();
		for (int i = 0; i < nSize; i++) {
			if (catalogId.equals(alistCatalogs.get(i).getCatalog_id())) {
				intIndex = i;
				break;
			}
		}
		return intIndex;
	}	
	
	public Boolean updateLoginResultDeviceList(LinkedList<DeviceState> listDeviceState) {
		// Returns true when at least one device changed state. For each update the device list is
		// scanned by id; only a changed state copies the new state and IP list and stops that
		// inner scan, and an unchanged state leaves the IP list as it was. Any exception is
		// printed and the flag gathered so far is returned.
		Boolean boolIsUpdate = false;

		try {
			for (int j = 0; j < listDeviceState.size(); j++) {
				DeviceState objDevState = listDeviceState.get(j);
				for (int i = 0; i < getAlistDevices().size(); i++) {
					if (objDevState.getStrDevId().equals(getAlistDevices().get(i).getDevice_id())) {
						if (!getAlistDevices().get(i).getDev_state().equals(objDevState.getStrDevState())) {
							getAlistDevices().get(i).setDev_state(objDevState.getStrDevState());
							getAlistDevices().get(i).setDevIpLinkedList(objDevState.getLinkedListIPAdrresses());
							boolIsUpdate = true;
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return boolIsUpdate;
	}
	
	
	//根据catalogId查询相应的catalog
	public Catalog getCatalogByID(String catalogId){
		
		if (catalogId == null || "".equals(catalogId)) {
			return null;
		}
		// Each catalog must have a non-null id, as equals is called on it; the first match wins.
		for (int i = 0; i < getAlistCatalogs().size(); i++) {
			if (getAlistCatalogs().get(i).getCatalog_id().equals(catalogId)) {
				return getAlistCatalogs().get(i);
			}
		}
		return null;
	}
	
	//添加一个设备到设备列表（若该设备在设备列表中已存在，更新其所属目录）
	public void addDeviceToList(String devId,String catalogId){
		// A known device only gets its catalog moved. An unknown id, including an empty one, adds
		// a new device with its id as the name and state "0".
		if (getDeviceByDevID(devId) != null) {
			getDeviceByDevID(devId).setCatalog_id(catalogId);
		} else {
			Device item = new Device();
			item.setDevice_id(devId);
			item.setDevice_name(devId);
			item.setDev_state("0");
			item.setCatalog_id(catalogId);
			alistDevices.add(item);
		}
	}
	
	public void deleteDeviceFromList(String devId){
		try{
			int index = getDeviceIndexByDevId(devId);
			if (index >= 0) {
				// The removed Device gets id "-1", so any copy still held elsewhere no longer
				// matches its old id in these lookups.
				Device itemDev = alistDevices.remove(index);
				itemDev.setDevice_id("-1");
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void modifyDeviceName(String devId,String newDevName){
		try{
			// An unknown id gives -1 and nothing changes; the Device object is renamed in place.
			int index = getDeviceIndexByDevId(devId);
			if (index >= 0) {
				Device tempDev = alistDevices.get(index);
				tempDev.setDevice_name(newDevName);
				alistDevices.set(index, tempDev);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void modifyCatalogName(String catalogId, String newClgName) {
		try{
			// Same pattern as modifyDeviceName, but over the catalog list: unknown ids leave
			// everything unchanged.
			int index = getCatalogIndexById(catalogId);
			if (index >= 0) {
				Catalog tempCatalog = alistCatalogs.get(index);
				tempCatalog.setCatalog_name(newClgName);
				alistCatalogs.set(index, tempCatalog);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Only two kinds of user; isAdmin checks for ADMIN.
	 */
	public enum UserType {
		ADMIN, ORDINARY;
	}
}
