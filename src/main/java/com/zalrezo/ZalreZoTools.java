/*
 * Static helpers that turn request parameters into XML message strings and turn the server's XML
 * replies back into objects or numbers. Every builder uses Android's XmlSerializer to write into a
 * StringWriter, under a MESSAGEREQ root that holds VERSION, MESSAGETYPE, a MESSAGESEQ of 1 and, in
 * most cases, a SESSIONKEY, followed by fields specific to that request. The parsers feed the
 * reply bytes to a pull parser and walk its events until END_DOCUMENT, matching element names and
 * copying text or attributes into a result. Lists of addresses or values are mostly sent as
 * numbered attributes C0, C1, … on a single element whose text holds the attribute count. No state
 * is kept between calls, and most failures are printed and turned into null, 0, -1 or a partial
 * result.
 */
package com.zalrezo;

import android.util.Log;
import android.util.Xml;

import com.galtatra.weishi.entity.Catalog;
import com.galtatra.weishi.entity.Device;
import com.galtatra.weishi.entity.LoginResult;
import com.galtatra.weishi.entity.VideoParams;
import com.gartadex.ConstValue;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.LinkedList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Holds only static methods and no fields. Each call creates its own serializer or parser and its
 * own writer, so calls do not depend on one another.
 */
public class ZalreZoTools
{
	/**
	 * 创建报警连接请求数据包
	 * 
	 * @return 数据包
	 */
	public static String buildAlarmConnectRequestXML(String strSessionkey)
	{
		// The StringWriter collects the serialized text. utf8XML stays null unless every
		// serializer call succeeds, so any exception thrown while writing makes the method return
		// null.
		Writer writer = new StringWriter();
		String utf8XML = null;

		XmlSerializer serializer = Xml.newSerializer();

		try { 
			serializer.setOutput(writer);
			// Passing true makes the serializer declare the document standalone. That attribute is
			// removed again after writing, which leaves a plain declaration with UTF-8 encoding.
			serializer.startDocument("UTF-8", true);
			
			// The braces below only group the root's children visually. Element nesting comes
			// solely from the order of startTag and endTag, and those calls must pair up or the
			// serializer throws and the result is null.
			serializer.startTag("", "MESSAGEREQ");
			{
				serializer.startTag("", "VERSION");
				serializer.text("v0.08");
				serializer.endTag("", "VERSION");
				
				serializer.startTag("", "MESSAGETYPE");
				// The type number is fixed by a shared constant here, unlike the builders that
				// take the message type as an argument.
				serializer.text(String.valueOf(ConstValue.INT_ALARM_MESSAGE_REQ));
				serializer.endTag("", "MESSAGETYPE");
				
				serializer.startTag("", "MESSAGESEQ");
				// The sequence number is the literal 1, as in every builder in this class.
				serializer.text("1");
				serializer.endTag("", "MESSAGESEQ");

				serializer.startTag("", "SESSIONKEY");
				serializer.text(strSessionkey);
				serializer.endTag("", "SESSIONKEY");
			}
			serializer.endTag("", "MESSAGEREQ");
			// endDocument closes any tags still open and flushes the output, so the writer holds
			// the complete text only after this call.
			serializer.endDocument();
			
			utf8XML = writer.toString();
			// With startDocument(…, true) the serializer writes standalone='yes' into the
			// declaration, and this replace cuts it out. If that exact text is not present, the
			// string is left unchanged.
			utf8XML = utf8XML.replace("standalone='yes' ?>", "?>");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return utf8XML;
	}
	
	/**
	 * Returns the integer text of the first MESSAGETYPE element anywhere in the document and stops
	 * the walk there. It returns 0 when no such element exists, when its text is not a number, or
	 * when the XML is malformed, so 0 cannot be told apart from a real type 0. strXml must not be
	 * null, because getBytes runs outside the try.
	 */
	public static int parseForMessageType(String strXml)
	{
		XmlPullParser pullParser = Xml.newPullParser();
		ByteArrayInputStream is = new ByteArrayInputStream(strXml.getBytes());
		
		try
		{ 
			// After setInput the parser's current event is START_DOCUMENT, so the loop below
			// starts before the first tag.
			pullParser.setInput(is,"UTF-8");
	        
	        int eventCode = pullParser.getEventType();
	        while (eventCode != XmlPullParser.END_DOCUMENT)
	        {
	         	switch (eventCode)
	         	{
	         		case XmlPullParser.START_TAG:
	         			// nextText reads the element's text and leaves the parser on its END_TAG.
	         			// For example, <MESSAGETYPE>12</MESSAGETYPE> returns 12 at once.
	         			if("MESSAGETYPE".equals(pullParser.getName()))
	         				return Integer.parseInt(pullParser.nextText());
	         			break;
	         	 }
	         	eventCode = pullParser.next();
	        }
		}
		catch (NumberFormatException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (XmlPullParserException e)
		{
			e.printStackTrace();
		}
	    // Reached when the document ends without a MESSAGETYPE or after a caught error.
	    return 0;
	}
	
	/**
	 * Fills an AlarmInfo from DEVID, NUMBER, ALARMDATE and ARLARMINFO elements wherever they
	 * appear in the tree, and a later element of the same name overwrites an earlier one. On a
	 * number-format or parse error the partly filled object is returned, holding the fields read
	 * before the error.
	 */
	public static AlarmInfo parseForAlarmInfo(String strXml)
	{
		AlarmInfo alarmInfo = null;

		XmlPullParser pullParser = Xml.newPullParser();
		ByteArrayInputStream is = new ByteArrayInputStream(strXml.getBytes());
		
		try
		{
			pullParser.setInput(is,"UTF-8");
	        
	        int eventCode = pullParser.getEventType();
	        while (eventCode != XmlPullParser.END_DOCUMENT)
	        {
	         	switch (eventCode)
	         	{
	         		case XmlPullParser.START_DOCUMENT:
	         			// The object is created on START_DOCUMENT, which is always the first event
	         			// after setInput, so the setters below never see null. The method returns
	         			// null only if setInput itself fails.
	         			alarmInfo = new AlarmInfo();
	         			break;
					case XmlPullParser.START_TAG:
		         		// These four checks are separate ifs, not else-ifs. After nextText the
		         		// parser sits on the matching END_TAG, whose getName is still the same
		         		// element name, so at most one check can match per event.
		         		if("DEVID".equals(pullParser.getName()))
		         			alarmInfo.setStrDevid(pullParser.nextText());
		         		// NUMBER and ALARMDATE are parsed as int. Non-numeric text throws
		         		// NumberFormatException, which ends the walk and returns what has been
		         		// filled so far.
		         		if("NUMBER".equals(pullParser.getName()))
		         			alarmInfo.setIntAlarmType(Integer.parseInt(pullParser.nextText()));
		         		if("ALARMDATE".equals(pullParser.getName()))
		         			alarmInfo.setIntAlarmTime(Integer.parseInt(pullParser.nextText()));
		         		if("ARLARMINFO".equals(pullParser.getName()))
		         			alarmInfo.setStrAlarmTips(pullParser.nextText());
	         			break;
	         		// No end tag needs handling, because there is only one object and it is
	         		// complete when the document ends.
	         		case XmlPullParser.END_TAG:
	             		break;
	         	 }
	         	eventCode = pullParser.next();
	        }
		}
		catch (NumberFormatException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (XmlPullParserException e)
		{
			e.printStackTrace();
		}
		return alarmInfo;
	}
	
	/**
	 * 解析设备状态查询请求返回的数据包
	 * @param strXml 返回的XML数据包
	 * @return 设备状态列表
	 */
	public static LinkedList<DeviceState> parseForDeviceState(String strXml)
	{
		// Builds one DeviceState per DEVICE element. A DEVICE start tag opens a current object,
		// DEVID, DEVSTATE and DEVIP fill it, and the DEVICE end tag appends it to the list and
		// clears it. Fields met outside a DEVICE are ignored because the current object is null
		// then. The list itself is created on START_DOCUMENT, so it is null only if setInput
		// fails.
		LinkedList<DeviceState> linkedList_DeviceState = null;
		DeviceState deviceState = null;

		XmlPullParser pullParser = Xml.newPullParser();
		ByteArrayInputStream is = new ByteArrayInputStream(strXml.getBytes());
		
		try
		{
			pullParser.setInput(is,"UTF-8");
	        
	        int eventCode = pullParser.getEventType();
	        while (eventCode != XmlPullParser.END_DOCUMENT)
	        {
	         	switch (eventCode)
	         	{
	         		case XmlPullParser.START_DOCUMENT:
	         			linkedList_DeviceState = new LinkedList<DeviceState>();
	         			break;
					case XmlPullParser.START_TAG:
		         		if("DEVICE".equals(pullParser.getName()))
		         		{
		         			// A repeated DEVICE start before the matching end tag keeps filling
		         			// the same object instead of starting a new one.
		         			if(deviceState == null)
		         				deviceState = new DeviceState();
		         		}
		         		else if("DEVID".equals(pullParser.getName()))
		         		{
		         			if(deviceState != null)
		         				deviceState.setStrDevId(pullParser.nextText());
		         		}
		         		else if("DEVSTATE".equals(pullParser.getName()))
		         		{
		         			if(deviceState != null)
		         				deviceState.setStrDevState(pullParser.nextText());
		         		}
		         		else if("DEVIP".equals(pullParser.getName()))
		         		{
		         			if(deviceState != null)
		         			{
		         				IPAddress ipAdrress;
		         				// DEVIP carries address and port pairs as attributes read by
		         				// position: even positions hold the IP as a decimal long and odd
		         				// positions hold the port. Four attributes give two addresses (0
		         				// with 1, 2 with 3). With five attributes, integer division gives
		         				// two pairs and the fifth is ignored. Attribute names play no
		         				// part.
		         				int intSize = pullParser.getAttributeCount ()/2;
		         				for (int i = 0; i < intSize; i++)
		         				{
		         					ipAdrress = new IPAddress();
		         					String strIp = pullParser.getAttributeValue(i*2);
		         					// Long.valueOf and Integer.valueOf throw NumberFormatException
		         					// on non-numeric text, which aborts the whole parse, not just
		         					// this device.
		         					ipAdrress.setLongIP(Long.valueOf(strIp));
		         	         		ipAdrress.setIntPort(Integer.valueOf(pullParser.getAttributeValue(i*2+1)));
		         	         		// Addresses are appended to the list returned by the
		         	         		// DeviceState getter, so that getter must return a non-null
		         	         		// list; a NullPointerException here is not caught.
		         	         		deviceState.getLinkedListIPAdrresses().add(ipAdrress);
								}
		         			}
		         		}
	         			break;
	         		case XmlPullParser.END_TAG:
	         			// Closing DEVICE is the only point where a device enters the result, so a
	         			// device whose end tag never arrives is dropped.
	         			if("DEVICE".equals(pullParser.getName()))
	         			{
	         				if(linkedList_DeviceState != null)
		         				linkedList_DeviceState.add(deviceState);
	         				// Clearing the current object lets the next DEVICE start a fresh one.
	         				// It also keeps stray DEVID or DEVSTATE tags between devices from
	         				// changing a device already added.
	         				deviceState = null;
	         			}
	         			else if("DEVICELIST".equals(pullParser.getName()))
		         		{
	         				// Returning when DEVICELIST closes stops parsing there, and content
	         				// after it is never examined.
	         				return linkedList_DeviceState;
		         		}
	         			break;
	         	 }
	         	eventCode = pullParser.next();
	        }
		}
		catch (NumberFormatException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (XmlPullParserException e)
		{
			e.printStackTrace();
		}
		// Reached after a caught error or when the document ends without a closing DEVICELIST. The
		// list then holds only devices whose DEVICE end tag was seen.
		return linkedList_DeviceState;
	}

	/**
	 * Fills the caller's LoginResult in place from a login reply. It copies the session key,
	 * identity, priority and numeric result flag, and builds catalogs and devices; each catalog or
	 * device is appended when its end tag is seen. The reply counts as complete only when
	 * DEVICELIST closes. Otherwise, including after any caught error, the login result code is
	 * overwritten with -2.
	 */
	public static void parseForLoginResult(String strXml,LoginResult loginResult)
	{
		// XML字符串或结果对象为空时直接返回
		if(strXml==null || "".equals(strXml) || loginResult==null)
			return;
		//清空设备和目录列表
		loginResult.getAlistCatalogs().clear();
		loginResult.getAlistDevices().clear();
		
		Catalog catalog = null;
		Device device = null;
		Boolean boolXmlHasEndFlagBoolean = false;
		
		//开始XML解析
		XmlPullParser pullParser = Xml.newPullParser();
		ByteArrayInputStream is = new ByteArrayInputStream(strXml.getBytes());
		try
		{
			pullParser.setInput(is,"UTF-8");
	        int eventCode = pullParser.getEventType();

	        while (eventCode != XmlPullParser.END_DOCUMENT)
	        {
	         	switch (eventCode)
	         	{
					case XmlPullParser.START_TAG:
						// The branches form one else-if chain, so each start tag fills at most one
						// field. Names that match none of them, such as MESSAGEREQ or DEVICELIST,
						// are passed over.
						if("SESSIONKEY".equals(pullParser.getName()))
			         	{
							loginResult.setStrSessionKey(pullParser.nextText());
						}
						else if("USERIDENTITY".equals(pullParser.getName()))
			         	{
							loginResult.setStrIdentity(pullParser.nextText());
						}
						else if("USERPRIO".equals(pullParser.getName()))
			         	{
			         		loginResult.setStrUserPrio(pullParser.nextText());
			         	}
						else if("FLAG".equals(pullParser.getName()))
			         	{
			         		// A non-numeric FLAG throws NumberFormatException. It is caught
			         		// outside the loop and ends in the -2 result.
			         		loginResult.setIntLoginResult(Integer.parseInt(pullParser.nextText()));
			         	}
						else if("CATALOG".equals(pullParser.getName()))
			         	{
			         		// As with devices, a CATALOG start creates an object only when none is
			         		// open. CATALOGID, CATALOGNAME and SUPERID are ignored outside a
			         		// CATALOG.
			         		if(catalog==null)
			         			catalog = new Catalog();
			         	}
						else if("CATALOGID".equals(pullParser.getName()))
			         	{
			         		if(catalog!=null)
			         			catalog.catalog_id = pullParser.nextText();
			         	}
						else if("CATALOGNAME".equals(pullParser.getName()))
			         	{
			         		if(catalog!=null)
			         			catalog.catalog_name = pullParser.nextText();
			         	}
						else if("SUPERID".equals(pullParser.getName()))
			         	{
			         		if(catalog!=null)
			         			catalog.parent_id = pullParser.nextText();
			         	}
			         	else if("DEVICE".equals(pullParser.getName()))
			         	{
			         		if(device==null)
			         			device = new Device();
			         	}
			         	else if("RESOURCEID".equals(pullParser.getName()))
			         	{
			         		// RESOURCEID is stored in the device's catalog_id field, not in a
			         		// field of its own.
			         		if(device!=null)
			         			device.catalog_id = pullParser.nextText();
			         	}
			         	else if("DEVID".equals(pullParser.getName()))
			         	{
			         		if(device!=null)
			         			device.device_id = pullParser.nextText();
			         	}
			         	else if("RESOURCENAME".equals(pullParser.getName()))
			         	{
			         		if(device!=null)
			         			device.device_name = pullParser.nextText();
			         	}
			         	else if("DEVSTATE".equals(pullParser.getName()))
			         	{
			         		if(device!=null)
			         			device.dev_state = pullParser.nextText();
			         	}
			         	else if("DEVTYPE".equals(pullParser.getName()))
			         	{
			         		if(device!=null)
			         			device.device_type = pullParser.nextText();
			         	}
			         	else if("DEVUSERNAME".equals(pullParser.getName()))
			         	{
			         		if(device!=null)
			         			device.login_name = pullParser.nextText();
			         	}
			         	else if("DEVPSW".equals(pullParser.getName()))
			         	{
			         		if(device!=null)
			         			device.login_password = pullParser.nextText();
			         	}
			         	else if("DEVIP".equals(pullParser.getName()))
		         		{
		         			if(device != null)
		         			{
		         				IPAddress ipAdrress;
		         				// DEVIP uses the same even/odd attribute pairing as the device
		         				// state parser. With four attributes, positions 0 and 2 are IPs as
		         				// longs and positions 1 and 3 are ports, giving two addresses.
		         				int intSize = pullParser.getAttributeCount ()/2;
		         				for (int i = 0; i < intSize; i++)
		         				{
		         					ipAdrress = new IPAddress();
		         					String strIp = pullParser.getAttributeValue(i*2);
		         					ipAdrress.setLongIP(Long.valueOf(strIp));
		         	         		ipAdrress.setIntPort(Integer.valueOf(pullParser.getAttributeValue(i*2+1)));
		         	         		device.getDevIpLinkedList().add(ipAdrress);
								}
		         			}
		         		}
			         	else if("DEV_RTP_RTMP".equals(pullParser.getName()))
			         	{
			         		if(device!=null)
			         		{
			         			// Only this field has its own catch. A non-numeric value leaves
			         			// is_rtmp at whatever it held and parsing continues, instead of
			         			// aborting with -2.
			         			try
			         			{
			         				device.is_rtmp = Integer.parseInt(pullParser.nextText());
			         			}
			         			catch (NumberFormatException e)
			         			{}
			         		}
			         	}
		         		break;
		         	case XmlPullParser.END_TAG:
		         		// Appends the open catalog and clears it so the next CATALOG start builds
		         		// a new one.
		         		if("CATALOG".equals(pullParser.getName()))
		         		{
			         		loginResult.getAlistCatalogs().add(catalog);
			         		catalog = null;
		         		}
		         		else if("DEVICE".equals(pullParser.getName()))
		         		{
		         			// Devices are appended in document order, after the clearing at the
		         			// top, so the list reflects this reply only.
		         			loginResult.getAlistDevices().add(device);
		         			device = null;
		         		}
		         		else if("DEVICELIST".equals(pullParser.getName()))
		         		{
			         		boolXmlHasEndFlagBoolean = true;
			         		// Returning here skips the -2 check below and keeps the FLAG value as
			         		// parsed. Anything after DEVICELIST is not read.
			         		return;
		         		}
		         		break;
	         	}
	         	eventCode = pullParser.next();
	        }
		}

		catch (NumberFormatException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (XmlPullParserException e)
		{
            e.printStackTrace();
		}
		
		// Reached when the document ends, or when a parse, IO or number error is caught, before
		// DEVICELIST closes. The code -2 then replaces whatever FLAG set, while the fields and
		// lists already filled are kept.
		if(!boolXmlHasEndFlagBoolean)
			loginResult.setIntLoginResult(-2);
	}
	

	/**
	 * Reads DEVID and the numeric STATE of a peer-to-peer request reply into a DevP2PReqResult
	 * created at START_DOCUMENT, with later occurrences overwriting earlier ones. A non-numeric
	 * STATE or malformed XML ends the walk and returns the object with whatever was set. Only a
	 * setInput failure returns null.
	 */
	public static DevP2PReqResult parseForDevP2PReqResult(String strXml)
	{
		DevP2PReqResult devP2PReqResult = null;

		XmlPullParser pullParser = Xml.newPullParser();
		ByteArrayInputStream is = new ByteArrayInputStream(strXml.getBytes());
		try
		{
			pullParser.setInput(is,"UTF-8");
	        int eventCode = pullParser.getEventType();

	        while (eventCode != XmlPullParser.END_DOCUMENT)
	        {
	         	switch (eventCode)
	         	{
		         	case XmlPullParser.START_DOCUMENT:
		         		devP2PReqResult = new DevP2PReqResult();
		         		break;
		         	case XmlPullParser.START_TAG:
		         		if("DEVID".equals(pullParser.getName()))
			         	{
			         		if(devP2PReqResult!=null)
			         			devP2PReqResult.setStrDevId(pullParser.nextText());
			         	}
		         		else if("STATE".equals(pullParser.getName()))
		         		{
		         			if(devP2PReqResult!=null)
		         				devP2PReqResult.setIntP2PResult(Integer.parseInt(pullParser.nextText()));
		         		}
		         		break;
	         		 	
		         	case XmlPullParser.END_TAG:
		         		break;
	         	}
	         	eventCode = pullParser.next();
	        }
		}
		catch (NumberFormatException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (XmlPullParserException e)
		{
            e.printStackTrace();
		}
		return devP2PReqResult;
	}

	
	/**
	 * Builds a pierce request for one device and lists the client's own addresses on CLIENTIP.
	 * Each address becomes two attributes: C(2i) holds the IP as a long and C(2i+1) holds the
	 * port. The element text is the attribute count. For two addresses the result is C0=ip0,
	 * C1=port0, C2=ip1, C3=port1 and text 4, the same pair layout the DEVIP parsers read back by
	 * position.
	 */
	public static String buildP2PPierceRequestXML(
			String strSessionkey,String strDeviceID, LinkedList<IPAddress> listClientIPAddress)
	{
		Writer writer = new StringWriter();
		String utf8XML = null;

		XmlSerializer serializer = Xml.newSerializer();
		try
		{ 
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			
			serializer.startTag("", "MESSAGEREQ");
			{
				serializer.startTag("", "VERSION");
				serializer.text("v0.08");
				serializer.endTag("", "VERSION");
				
				serializer.startTag("", "MESSAGETYPE");
				serializer.text(String.valueOf(ConstValue.P2P_PIERCE_MESSAGE_REQ));
				serializer.endTag("", "MESSAGETYPE");
				
				serializer.startTag("", "MESSAGESEQ");
				serializer.text("1");
				serializer.endTag("", "MESSAGESEQ");

				serializer.startTag("", "SESSIONKEY");
				serializer.text(strSessionkey);
				serializer.endTag("", "SESSIONKEY");
				
				serializer.startTag("", "DEVID");
				serializer.text(strDeviceID);
				serializer.endTag("", "DEVID");
		
				serializer.startTag("", "CLIENTIP");
				// All attributes must be written before the text. Once text is written the start
				// tag is closed and the serializer rejects further attributes, which would end in
				// a null result.
				for (int i = 0; i < listClientIPAddress.size(); i++)
				{
					serializer.attribute("", "C".concat(String.valueOf(i*2)), String.valueOf(listClientIPAddress.get(i).getLongIP()));
					serializer.attribute("", "C".concat(String.valueOf(i*2+1)), String.valueOf(listClientIPAddress.get(i).getIntPort()));
				}
				// The text is twice the list size because each address takes two attributes; an
				// empty list gives no attributes and text 0.
				serializer.text(String.valueOf(listClientIPAddress.size()*2));
				serializer.endTag("", "CLIENTIP");
			}
			serializer.endTag("", "MESSAGEREQ");
			serializer.endDocument();
			
			utf8XML = writer.toString();
			utf8XML = utf8XML.replace("standalone='yes' ?>", "?>");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return utf8XML;

	}
	
	
	/**
	 * Builds a management request entirely from a P2PManagementMsg. Type, session key, operation
	 * type, object and id are copied as text. Each info entry becomes an attribute C0, C1, … on
	 * INFO, with the entry count as text. Unlike most builders it sends VERSION 1.0 and takes the
	 * message type as a string. A null message object makes the first getter throw, which is
	 * caught and gives null.
	 */
	public static String buildP2PManagementMsg(P2PManagementMsg p2pManagementMsg)

	{
		Writer writer = new StringWriter();
		String utf8XML = null;

		XmlSerializer serializer = Xml.newSerializer();
		try
		{ 
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			
			serializer.startTag("", "MESSAGEREQ");
			{
				serializer.startTag("", "VERSION");
				serializer.text("1.0");
				serializer.endTag("", "VERSION");
				
				serializer.startTag("", "MESSAGETYPE");
				serializer.text(p2pManagementMsg.getStrMsgType());
				serializer.endTag("", "MESSAGETYPE");
				
				serializer.startTag("", "MESSAGESEQ");
				serializer.text("1");
				serializer.endTag("", "MESSAGESEQ");

				serializer.startTag("", "SESSIONKEY");
				serializer.text(p2pManagementMsg.getStrSessionKey());
				serializer.endTag("", "SESSIONKEY");
				
				serializer.startTag("", "OPRTYPE");
				serializer.text(p2pManagementMsg.getStrOprType());
				serializer.endTag("", "OPRTYPE");
				
				serializer.startTag("", "OPROBJ");
				serializer.text(p2pManagementMsg.getStrOprObj());
				serializer.endTag("", "OPROBJ");
				
				serializer.startTag("", "OPRID");
				serializer.text(p2pManagementMsg.getStrOprId());
				serializer.endTag("", "OPRID");
		
				serializer.startTag("", "INFO");
				for (int i = 0; i < p2pManagementMsg.getLinkedListInfo().size(); i++)
				{
					// Indexes are not doubled here, since there is one attribute per info entry.
					// Three entries give C0, C1, C2 and text 3.
					serializer.attribute("", "C".concat(String.valueOf(i)), p2pManagementMsg.getLinkedListInfo().get(i));
				}
				serializer.text(String.valueOf(p2pManagementMsg.getLinkedListInfo().size()));
				serializer.endTag("", "INFO");
			}
			serializer.endTag("", "MESSAGEREQ");
			serializer.endDocument();
			
			utf8XML = writer.toString();
			utf8XML = utf8XML.replace("standalone='yes' ?>", "?>");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return utf8XML;
	}
	
	/**
	 * Returns the value of the last attribute of the first INFO element that has attributes,
	 * parsed as an int. With attributes C0, C1, C2, the one at position 2 is used. INFO elements
	 * without attributes are skipped and the search goes on. It returns -1 if no INFO has
	 * attributes, the value is not numeric, or the XML is malformed.
	 */
	public static int parseForP2PManageResult(String strXml)
	{
		XmlPullParser pullParser = Xml.newPullParser();
		ByteArrayInputStream is = new ByteArrayInputStream(strXml.getBytes());
		try
		{
			pullParser.setInput(is,"UTF-8");
	        int eventCode = pullParser.getEventType();

	        while (eventCode != XmlPullParser.END_DOCUMENT)
	        {
	         	switch (eventCode)
	         	{
		         	case XmlPullParser.START_TAG:
		         		if("INFO".equals(pullParser.getName()))
		         		{
		         			int intSize = pullParser.getAttributeCount ();
		         			if(intSize>0)
		         			{
		         				String strValue = pullParser.getAttributeValue(intSize-1);
		         				return Integer.parseInt(strValue);
		         			}
		         		}
		         		break;
		         	case XmlPullParser.END_TAG:
		         		break;
	         	}
	         	eventCode = pullParser.next();
	        }
		}
		catch (NumberFormatException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (XmlPullParserException e)
		{
            e.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * Builds a PTZ control request: the standard envelope with session key, then DEVID, then the
	 * caller's state value as decimal text in STATE. The message type is a fixed shared constant.
	 */
	public static String buildPTZOrderRequestXml(String strSessionkey, String strDeviceID, int intState)
	{
		StringWriter writer = new StringWriter();
		XmlSerializer serializer = Xml.newSerializer();//获得XML序列器 
		String utf8XML = null;
		try
		{
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);

			serializer.startTag("", "MESSAGEREQ");
	        {
	        	serializer.startTag("", "VERSION");
	        	serializer.text("v0.08");
	        	serializer.endTag("", "VERSION");
	        	
	        	serializer.startTag("", "MESSAGETYPE");
	        	serializer.text(String.valueOf(ConstValue.INT_CONTROL_PTZ));
	        	serializer.endTag("", "MESSAGETYPE");
	        	
	        	serializer.startTag("", "MESSAGESEQ");
	        	serializer.text("1");
	        	serializer.endTag("", "MESSAGESEQ");
	        	
	        	serializer.startTag("", "SESSIONKEY");
	        	serializer.text(strSessionkey);
	        	serializer.endTag("", "SESSIONKEY");
	        	
	        	serializer.startTag("", "DEVID");
	        	serializer.text(strDeviceID);
	        	serializer.endTag("", "DEVID");
	        	
	        	serializer.startTag("", "STATE");
	        	serializer.text(String.valueOf(intState));
	        	serializer.endTag("", "STATE");
	        }
	        serializer.endTag("", "MESSAGEREQ");
	        serializer.endDocument();
	        
	        utf8XML = writer.toString();
	        utf8XML = utf8XML.replace("standalone='yes' ?>", "?>");
		}
		catch(Exception e)
		{
			e.printStackTrace();

		}
        return utf8XML;
	}
	
	/**
	 * 创建DVS命令请求报文
	 * @param strSessionkey 会话KEY
	 * @param strDeviceID 设备ID
	 * @param strOrder DVS命令
	 * @return XML字符串
	 */
	public static String buildDvsOrderRequestXml(String strSessionkey, String strDeviceID,String strOrder)
	{
		StringWriter writer = new StringWriter();
		XmlSerializer serializer = Xml.newSerializer();//获得XML序列器 
		String utf8XML = null;
		try
		{
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);

			serializer.startTag("", "MESSAGEREQ");
	        {
	        	serializer.startTag("", "VERSION");
	        	serializer.text("v0.08");
	        	serializer.endTag("", "VERSION");
	        	
	        	serializer.startTag("", "MESSAGETYPE");
	        	serializer.text(String.valueOf(ConstValue.INT_DVS_VIDEO_CHANGE));
	        	serializer.endTag("", "MESSAGETYPE");
	        	
	        	serializer.startTag("", "MESSAGESEQ");
	        	serializer.text("1");
	        	serializer.endTag("", "MESSAGESEQ");
	        	
	        	serializer.startTag("", "SESSIONKEY");
	        	serializer.text(strSessionkey);
	        	serializer.endTag("", "SESSIONKEY");
	        	
	        	serializer.startTag("", "DEVID");
	        	serializer.text(strDeviceID);
	        	serializer.endTag("", "DEVID");
	        	
	        	// The order string is written as given, and the serializer escapes markup
	        	// characters in it, so pre-escaped text would be escaped twice.
	        	serializer.startTag("", "DVSORDER");
	        	serializer.text(strOrder);
	        	serializer.endTag("", "DVSORDER");
	        }
	        serializer.endTag("", "MESSAGEREQ");
	        serializer.endDocument();
	        
	        utf8XML = writer.toString();
	        utf8XML = utf8XML.replace("standalone='yes' ?>", "?>");
		}
		catch(Exception e)
		{
			e.printStackTrace();

		}
        return utf8XML;
	}
	
	
	/**
	 * Builds a video stream request with a caller-chosen message type, so one builder serves
	 * several request kinds. It carries no SESSIONKEY and sends the video port, audio port and
	 * state as decimal text. TIMEPORT is fixed at 0 and CLIENTTYPE at 1.
	 */
	public static String buildVideoRequestXml(String strSessionkey, String strDeviceID,
			int intMsgType,int intVideoPort,int intAudioPort,int intState)
	{
		StringWriter writer = new StringWriter();
		XmlSerializer serializer = Xml.newSerializer();//获得XML序列器 
		String utf8XML = null;
		try
		{
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);

			serializer.startTag("", "MESSAGEREQ");
	        {
	        	serializer.startTag("", "VERSION");
	        	serializer.text("v0.08");
	        	serializer.endTag("", "VERSION");
	        	
	        	serializer.startTag("", "MESSAGETYPE");
	        	serializer.text(String.valueOf(intMsgType));
	        	serializer.endTag("", "MESSAGETYPE");
	        	
	        	serializer.startTag("", "MESSAGESEQ");
	        	serializer.text("1");
	        	serializer.endTag("", "MESSAGESEQ");
	        	
	        	serializer.startTag("", "DEVID");
	        	serializer.text(strDeviceID);
	        	serializer.endTag("", "DEVID");
	        	
	        	serializer.startTag("", "VIDEOPORT");
	        	serializer.text(String.valueOf(intVideoPort));
	        	serializer.endTag("", "VIDEOPORT");
	        	
	        	serializer.startTag("", "AUDIOPORT");
	        	serializer.text(String.valueOf(intAudioPort));
	        	serializer.endTag("", "AUDIOPORT");
	        	
	        	serializer.startTag("", "TIMEPORT");
	        	serializer.text("0");
	        	serializer.endTag("", "TIMEPORT");
	        	
	        	serializer.startTag("", "CLIENTTYPE");
	        	serializer.text("1");//安卓客户端类型要写1!!!!
	        	serializer.endTag("", "CLIENTTYPE");
	        	
	        	serializer.startTag("", "STATE");
	        	serializer.text(String.valueOf(intState));
	        	serializer.endTag("", "STATE");
	        }
	        serializer.endTag("", "MESSAGEREQ");
	        serializer.endDocument();
	        
	        utf8XML = writer.toString();
	        utf8XML = utf8XML.replace("standalone='yes' ?>", "?>");
		}
		catch(Exception e)
		{
			e.printStackTrace();

		}
        return utf8XML;
	}
	
	/**
	 * 组登陆数据制作
	 * @param strUserId 用户名
	 * @param strPsw 密码
	 * @param strImei 设备唯一标识
	 * @return XML字符串
	 */
	public static String buildLoginRequestXml(String strUserId,String strPsw,String strImei)
	{
		Writer writer = new StringWriter();
		String utf8XML = null;
		
		try
		{
			// The serializer is created inside the try here, so even a failure to create it is
			// caught and yields null.
			XmlSerializer serializer = Xml.newSerializer();
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			
			//加入一级标签
			serializer.startTag("", "MESSAGEREQ");
			{
				serializer.startTag("", "VERSION");
				serializer.text("v0.08");
				serializer.endTag("", "VERSION");
				
				serializer.startTag("", "MESSAGETYPE");
				serializer.text(String.valueOf(ConstValue.INT_LOGIN_MESSAGE_REQ));
				serializer.endTag("", "MESSAGETYPE");
				
				serializer.startTag("", "MESSAGESEQ");
				serializer.text("1");
				serializer.endTag("", "MESSAGESEQ");
				
				// The credentials sit in a nested USER element instead of directly under the root.
				serializer.startTag("", "USER");
				{
					serializer.startTag("", "USERNAME");
					serializer.text(strUserId);
					serializer.endTag("", "USERNAME");
					
					serializer.startTag("", "PASSWORD");
					serializer.text(strPsw);
					serializer.endTag("", "PASSWORD");
					
					serializer.startTag("", "CLIENTTYPE");
					serializer.text("1");//安卓客户端类型要写1!!!!
					serializer.endTag("", "CLIENTTYPE");
					
					serializer.startTag("", "CLIENTMODEL");
					// CLIENTMODEL is always 0, whatever the arguments.
					serializer.text("0");
					serializer.endTag("", "CLIENTMODEL");
					
					serializer.startTag("", "UNIQUEID");
					serializer.text(strImei);
					serializer.endTag("", "UNIQUEID");
				}
				serializer.endTag("", "USER");
			}
			serializer.endTag("", "MESSAGEREQ");
			serializer.endDocument();
			
			utf8XML = writer.toString();
			utf8XML = utf8XML.replace("standalone='yes' ?>", "?>");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return utf8XML;
	}

	
	/**
	 * Builds a logoff request that carries only the session key. ORDER repeats the same constant
	 * used for MESSAGETYPE.
	 */
	public static String buildLogoffRequestXml(String strSessionKey)
	{
		Writer writer = new StringWriter();
		String utf8XML = null;
		
		try
		{
			XmlSerializer serializer = Xml.newSerializer();
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			
			//加入一级标签
			serializer.startTag("", "MESSAGEREQ");
			{
				serializer.startTag("", "VERSION");
				serializer.text("v0.08");
				serializer.endTag("", "VERSION");
				
				serializer.startTag("", "MESSAGETYPE");
				serializer.text(String.valueOf(ConstValue.INT_LOGOFF_MESSAGE_REQ));
				serializer.endTag("", "MESSAGETYPE");
				
				serializer.startTag("", "MESSAGESEQ");
				serializer.text("1");
				serializer.endTag("", "MESSAGESEQ");
				
				serializer.startTag("", "SESSIONKEY");
				serializer.text(strSessionKey);
				serializer.endTag("", "SESSIONKEY");
				
				serializer.startTag("", "ORDER");
				serializer.text(String.valueOf(ConstValue.INT_LOGOFF_MESSAGE_REQ));
				serializer.endTag("", "ORDER");
			}
			serializer.endTag("", "MESSAGEREQ");
			serializer.endDocument();
			
			utf8XML = writer.toString();
			utf8XML = utf8XML.replace("standalone='yes' ?>", "?>");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return utf8XML;
	}
	
	
	/**
	 * Builds a request that names a list of devices. Each id becomes its own DEVICE child inside
	 * DEVICES, in list order, with no attributes or count. An empty list gives an empty DEVICES
	 * element, and a null list throws inside the try so the method returns null. The message type
	 * and protocol number come from the caller.
	 */
	public static String buildBrocastRequestXml(int intMsgType,String strSessionKey, LinkedList<String> llistDevId,int intProtocol)
	{
		Writer writer = new StringWriter();
		String utf8XML = null;
		
		try
		{
			XmlSerializer serializer = Xml.newSerializer();
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			
			//加入一级标签
			serializer.startTag("", "MESSAGEREQ");
			{
				serializer.startTag("", "VERSION");
				serializer.text("v0.08");
				serializer.endTag("", "VERSION");
				
				serializer.startTag("", "MESSAGETYPE");
				serializer.text(String.valueOf(intMsgType));
				serializer.endTag("", "MESSAGETYPE");
				
				serializer.startTag("", "MESSAGESEQ");
				serializer.text("1");
				serializer.endTag("", "MESSAGESEQ");
				
				serializer.startTag("", "SESSIONKEY");
				serializer.text(strSessionKey);
				serializer.endTag("", "SESSIONKEY");
				
				serializer.startTag("", "PROTOCOL");
				// PROTOCOL and MESSAGETYPE are written as the decimal text of the caller's ints.
				serializer.text(String.valueOf(intProtocol));
				serializer.endTag("", "PROTOCOL");
				
				serializer.startTag("", "DEVICES");
				for (int i = 0; i < llistDevId.size(); i++) 
				{
					serializer.startTag("", "DEVICE");
					{
						// The id is the element's only content, and the serializer escapes it.
						serializer.text(llistDevId.get(i));
					}
					serializer.endTag("", "DEVICE");
				}
				serializer.endTag("", "DEVICES");
			}
			serializer.endTag("", "MESSAGEREQ");
			serializer.endDocument();
			
			utf8XML = writer.toString();
			utf8XML = utf8XML.replace("standalone='yes' ?>", "?>");

		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return utf8XML;
	}
	
	/**
	 * Sends a list of values on COLRESULT as attributes C0, C1, … with their count as text, under
	 * a caller-supplied message type and with no session key. For values a and b the element
	 * carries C0=a and C1=b, with text 2.
	 */
	public static String buildDBResultXml(int intMsgType, LinkedList<String> DBResult)
	{
		Writer writer = new StringWriter();
		String utf8XML = null;
		
		try
		{
			XmlSerializer serializer = Xml.newSerializer();
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			
			//加入一级标签
			serializer.startTag("", "MESSAGEREQ");
			{
				serializer.startTag("", "VERSION");
				serializer.text("v0.08");
				serializer.endTag("", "VERSION");
				
				serializer.startTag("", "MESSAGETYPE");
				serializer.text(String.valueOf(intMsgType));
				serializer.endTag("", "MESSAGETYPE");
				
				serializer.startTag("", "MESSAGESEQ");
				serializer.text("1");
				serializer.endTag("", "MESSAGESEQ");
				
				serializer.startTag("", "COLRESULT");
				for (int i = 0; i < DBResult.size(); i++)
				{
					// Each value goes through the serializer's attribute escaping, so quotes or
					// ampersands in a value do not break the document.
					serializer.attribute("", "C".concat(String.valueOf(i)), DBResult.get(i));
				}
				serializer.text(String.valueOf(DBResult.size()));	
				serializer.endTag("", "COLRESULT");
				
			}
			serializer.endTag("", "MESSAGEREQ");
			serializer.endDocument();
			
			utf8XML = writer.toString();
			utf8XML = utf8XML.replace("standalone='yes' ?>", "?>");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return utf8XML;
	}
	
	/**
	 * Requests a device's IPC configuration with only the fixed message type and the id in
	 * DEVICEID, a different tag from the DEVID written by the other builders.
	 */
	public static String buildIpcSettingResultXml(String strDeviceID)
	{
		Writer writer = new StringWriter();
		String utf8XML = null;
		
		try
		{
			XmlSerializer serializer = Xml.newSerializer();
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "MESSAGEREQ");
			{
				serializer.startTag("", "VERSION");
				serializer.text("v0.08");
				serializer.endTag("", "VERSION");
				
				serializer.startTag("", "MESSAGETYPE");
					serializer.text(String.valueOf(ConstValue.INT_IPC_CONFIG_REQUEST));
					serializer.endTag("", "MESSAGETYPE");
				
				serializer.startTag("", "MESSAGESEQ");
				serializer.text("1");
				serializer.endTag("", "MESSAGESEQ");
				
				serializer.startTag("", "DEVICEID");
				serializer.text(strDeviceID);
				serializer.endTag("", "DEVICEID");
			}
			serializer.endTag("", "MESSAGEREQ");
			serializer.endDocument();
			
			utf8XML = writer.toString();
			utf8XML = utf8XML.replace("standalone='yes' ?>", "?>");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return utf8XML;
	}
	
	/**
	 * Reads a device parameter reply into the caller's VideoParams. Only ALARMAREA, RESOLUTION and
	 * SUPPORTRESLUTION change the object, each parsed as an int; the other listed tags are written
	 * to the debug log by name, and unknown tags are passed over. Only parser and IO exceptions
	 * are caught, so a non-numeric value in one of the three fields throws NumberFormatException
	 * to the caller, after earlier fields have been set.
	 */
	public static void parseForDevParams(String strXml,VideoParams videoParams)
	{
		XmlPullParser pullParser = Xml.newPullParser();
		ByteArrayInputStream is = new ByteArrayInputStream(strXml.getBytes());
		try
		{
			pullParser.setInput(is,"UTF-8");
	        int eventCode = pullParser.getEventType();

	        while (eventCode != XmlPullParser.END_DOCUMENT)
	        {
	         	switch (eventCode)
	         	{
					case XmlPullParser.START_TAG:
						if("STRDEVID".equals(pullParser.getName()))
			         	{
							Log.d("Resolution", "STRDEVID");
						}
						else if("ISNIGHTVISION".equals(pullParser.getName()))
			         	{
							Log.d("Resolution", "ISNIGHTVISION");
						}
						else if("ISFAN".equals(pullParser.getName()))
						{
							Log.d("Resolution", "ISFAN");
						}
						else if("SENSITY".equals(pullParser.getName()))
						{
							Log.d("Resolution", "SENSITY");
						}
						
						else if("ALARMAREA".equals(pullParser.getName()))
						{
							// Each store is guarded separately, so a null target still lets the
							// walk reach the end. nextText runs only when storing, so with a null
							// target the element's text is simply stepped over as ordinary events.
							if(videoParams != null)
							{
								String temp = pullParser.nextText();
								int num = Integer.parseInt(temp);
								videoParams.setAlarm(num);
								Log.d("Alarm", "ALARM="+videoParams.getAlarm());
							}
						}
						
						else if("MAXIFRAMEINTERVAL".equals(pullParser.getName()))
						{
							Log.d("Resolution", "MAXIFRAMEINTERVAL");
						}
						
						else if("CHANNEL".equals(pullParser.getName()))
						{
							Log.d("Resolution", "CHANNEL");
						}
						
						else if("BITSTREAMFLAG".equals(pullParser.getName()))
						{
							Log.d("Resolution", "BITSTREAMFLAG");
						}
						
						else if("BITRATE".equals(pullParser.getName()))
						{
							Log.d("Resolution", "BITRATE");
						}
						
						else if("FRAME".equals(pullParser.getName()))
						{
							Log.d("Resolution", "FRAME");
						}
						
						else if("IFRAMEINTERVAL".equals(pullParser.getName()))
						{
							Log.d("Resolution", "IFRAMEINTERVAL");
						}
						
						else if("CBRFLAG".equals(pullParser.getName()))
						{
							Log.d("Resolution", "CBRFLAG");
						}
						
						else if("IMGQUALITY".equals(pullParser.getName()))
						{
							Log.d("Resolution", "IMGQUALITY");
						}
					
						else if("RESOLUTION".equals(pullParser.getName()))
						{
							if(videoParams != null)
							{
								String temp = pullParser.nextText();
								int nReslution = Integer.parseInt(temp);
								// RESOLUTION1 never reaches this branch, because equals compares
								// the whole tag name.
								videoParams.seteResolution(nReslution);
							}
						}
						
						else if("CHANNEL1".equals(pullParser.getName()))
						{
							Log.d("Resolution", "CHANNEL1");
						}
						
						else if("BITSTREAMFLAG1".equals(pullParser.getName()))
						{
							Log.d("Resolution", "BITSTREAMFLAG1");
						}
						
						else if("BITRATE1".equals(pullParser.getName()))
						{
							Log.d("Resolution", "BITRATE1");
						}
						
						else if("FRAME1".equals(pullParser.getName()))
						{
							Log.d("Resolution", "FRAME1");
						}
					
						else if("IFRAMEINTERVAL1".equals(pullParser.getName()))
						{
							Log.d("Resolution", "IFRAMEINTERVAL1");
						}
					
						else if("CBRFLAG1".equals(pullParser.getName()))
						{
							Log.d("Resolution", "CBRFLAG1");
						}
					
						else if("IMGQUALITY1".equals(pullParser.getName()))
						{
							Log.d("Resolution", "IMGQUALITY1");
						}
					
						else if("RESOLUTION1".equals(pullParser.getName()))
						{
							Log.d("Resolution", "RESOLUTION1");
						}
					
						else if("BTIGHTNESS".equals(pullParser.getName()))
						{
							Log.d("Resolution", "BTIGHTNESS");
						}
					
						else if("SATURATION".equals(pullParser.getName()))
						{
							Log.d("Resolution", "SATURATION");
						}
												
						else if("CONTRAST".equals(pullParser.getName()))
						{
							Log.d("Resolution", "CONTRAST");
						}
					
						else if("HUE".equals(pullParser.getName()))
						{
							Log.d("Resolution", "HUE");
						}
					
						else if("SUPPORTOPERATION".equals(pullParser.getName()))
						{
							Log.d("Resolution", "SUPPORTOPERATION");
						}
					
						else if("SUPPORTRESLUTION".equals(pullParser.getName()))
						{
							if(videoParams != null)
							{
								String temp = pullParser.nextText();
								int num = Integer.parseInt(temp);
								// The value is logged right after being stored, so the log shows
								// what the VideoParams getter returns. SUPPORTRESLUTION1 is
								// handled by a separate branch.
								videoParams.setU32Reslution(num);
								Log.d("Resolution", "="+videoParams.getU32Reslution());
							}
						}
						
						else if("SUPPORTRESLUTION1".equals(pullParser.getName()))
						{
							Log.d("Resolution", "SUPPORTRESLUTION1");
						}
					
						else if("MAXFRAME".equals(pullParser.getName()))
						{
							Log.d("Resolution", "MAXFRAME");
						}
					
						else if("MINBITRATE".equals(pullParser.getName()))
						{
							Log.d("Resolution", "MINBITRATE");
						}
					
						else if("MAXBITRATE".equals(pullParser.getName()))
						{
							Log.d("Resolution", "MAXBITRATE");
						}
					
						else if("MINBITRATE1".equals(pullParser.getName()))
						{
							Log.d("Resolution", "MINBITRATE1");
						}
					
						else if("MAXBITRATE1".equals(pullParser.getName()))
						{
							Log.d("Resolution", "MAXBITRATE1");
						}
			         	
		         		break;
	         	}
	         	eventCode = pullParser.next();
	        }
		}
		catch (XmlPullParserException e)
		{
            e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Builds a request that sets an IPC's image and encoding settings from videoParams:
	 * brightness, SITURATION, contrast, camera status, resolution, bitrate, frame rate and I-frame
	 * value, all as decimal text. STATE -1, BITSTREAMFLAG 1, IMGQUALITY 1, CBRFLAG 0 and CHANNEL 1
	 * are fixed, and the session key comes last. It sends VERSION v0.07. A null videoParams throws
	 * on the first getter and the method returns null.
	 */
	public static String buildIpcConfXml(String strDeviceID, String strSessionkey,VideoParams videoParams )

	{
		Writer writer = new StringWriter();
		String utf8XML = null;
		
		try
		{
			XmlSerializer serializer = Xml.newSerializer();
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "MESSAGEREQ");
			{
				serializer.startTag("", "VERSION");
				serializer.text("v0.07");
				serializer.endTag("", "VERSION");
				
				serializer.startTag("", "MESSAGETYPE");
					serializer.text(String.valueOf(ConstValue.INT_SET_IPC_CONF));
					serializer.endTag("", "MESSAGETYPE");
				
				serializer.startTag("", "MESSAGESEQ");
				serializer.text("1");
				serializer.endTag("", "MESSAGESEQ");
				
				serializer.startTag("", "DEVID");
				serializer.text(strDeviceID);
				serializer.endTag("", "DEVID");

				serializer.startTag("", "STATE");
				serializer.text("-1");
				serializer.endTag("", "STATE");
				
				serializer.startTag("", "BRIGHTNESS");
				serializer.text(String.valueOf(videoParams.getBrightness()));
				serializer.endTag("", "BRIGHTNESS");
				
				serializer.startTag("", "SITURATION");
				serializer.text(String.valueOf(videoParams.getSituration()));
				serializer.endTag("", "SITURATION");
				
				
				serializer.startTag("", "CONTRAST");
				serializer.text(String.valueOf(videoParams.getContrast()));
				serializer.endTag("", "CONTRAST");
				
				serializer.startTag("", "CAMERA_STATUS");
				serializer.text(String.valueOf(videoParams.getCamera()));
				serializer.endTag("", "CAMERA_STATUS");
				
				serializer.startTag("", "RESOLUTION");
				serializer.text(String.valueOf(videoParams.geteResolution()));
				serializer.endTag("", "RESOLUTION");
				
				serializer.startTag("", "BITSTREAMFLAG");
				serializer.text("1");
				serializer.endTag("", "BITSTREAMFLAG");
				
				serializer.startTag("", "BITRATE");
				serializer.text(String.valueOf(videoParams.getU32Bitrate()));
				serializer.endTag("", "BITRATE");
				
				serializer.startTag("", "FRAMERATE");
				serializer.text(String.valueOf(videoParams.getU32Frame()));
				serializer.endTag("", "FRAMERATE");
				
				serializer.startTag("", "IMGQUALITY");
				serializer.text("1");
				serializer.endTag("", "IMGQUALITY");
				
				serializer.startTag("", "IFRAME");
				serializer.text(String.valueOf(videoParams.getU32Iframe()));
				serializer.endTag("", "IFRAME");
				
				serializer.startTag("", "CBRFLAG");
				serializer.text("0");
				serializer.endTag("", "CBRFLAG");
				
				serializer.startTag("", "CHANNEL");
				serializer.text("1");
				serializer.endTag("", "CHANNEL");
				
				serializer.startTag("", "SESSIONKEY");
				serializer.text(strSessionkey);
				serializer.endTag("", "SESSIONKEY");
			}
			serializer.endTag("", "MESSAGEREQ");
			serializer.endDocument();
			utf8XML = writer.toString();
			utf8XML = utf8XML.replace("standalone='yes' ?>", "?>");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return utf8XML;
	}

	public static String parseForIpcConfig(String strXml)
	{
		XmlPullParser pullParser = Xml.newPullParser();
		ByteArrayInputStream is = new ByteArrayInputStream(strXml.getBytes());
		try
		{
			pullParser.setInput(is,"UTF-8");
	        int eventCode = pullParser.getEventType();
			// 仅遍历到文档结束，不读取任何内容
			while (eventCode != XmlPullParser.END_DOCUMENT)
			{
				// next() alone advances the walk. An XmlPullParserException or IOException ends it
				// early and is only printed.
				eventCode = pullParser.next();
			}
		}
		catch (XmlPullParserException e)
		{
	         e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
        return null;
	}
	
	/**
	 * Builds a video setting query for one device under the fixed get constant, with VERSION
	 * v0.07. LIGHTNESS is sent as -1 and SHARPNESS as 1. CONTRAST and CHROMA are written as empty
	 * elements by pairing startTag and endTag with no text between them.
	 */
	public static String buildVideoParaXML(String strDeviceID, String strSessionkey)
	{
		Writer writer = new StringWriter();
		String utf8XML = null;
		
		try
		{
			XmlSerializer serializer = Xml.newSerializer();
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "MESSAGEREQ");
			{
				serializer.startTag("", "VERSION");
				serializer.text("v0.07");
				serializer.endTag("", "VERSION");
				
				serializer.startTag("", "MESSAGETYPE");
					serializer.text(String.valueOf(ConstValue.INT_VIDEO_SETTING_GET));
				serializer.endTag("", "MESSAGETYPE");
				
				serializer.startTag("", "MESSAGESEQ");
				serializer.text("1");
				serializer.endTag("", "MESSAGESEQ");
				
				serializer.startTag("", "SESSIONKEY");
				serializer.text(strSessionkey);
				serializer.endTag("", "SESSIONKEY");
				
				serializer.startTag("", "DEVID");
				serializer.text(strDeviceID);
				serializer.endTag("", "DEVID");
				
				serializer.startTag("", "LIGHTNESS");
				serializer.text("-1");
				serializer.endTag("", "LIGHTNESS");
				
				serializer.startTag("", "CONTRAST");
				serializer.endTag("", "CONTRAST");
				
				serializer.startTag("", "SHARPNESS");
				serializer.text("1");
				serializer.endTag("", "SHARPNESS");
				
				serializer.startTag("", "CHROMA");
				serializer.endTag("", "CHROMA");
			}
			serializer.endTag("", "MESSAGEREQ");
			serializer.endDocument();
			
			utf8XML = writer.toString();
			utf8XML = utf8XML.replace("standalone='yes' ?>", "?>");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return utf8XML;
	}
}
