/*
 * Central table of numeric message codes exchanged with the server and devices, result codes for
 * login and playback, PTZ commands, and a few sizes, paths and the center server endpoint. Codes
 * are plain ints, not an enum, so the same value appears in more than one group: 0, -1, -2, -4 and
 * 100 each do. A received number must therefore be compared only against the group it was sent
 * for. The two mutable static flags at the end are shared by every user of the class.
 */
package com.gartadex;

public class ConstValue {

    /**
     * Session codes for login and logoff; 6003 for password reset sits in the same range.
     */
    public static final int INT_LOGIN_MESSAGE_REQ = 6001;       //用户登陆;
    public static final int INT_LOGOFF_MESSAGE_REQ = 6002;      //用户登出;
    public static final int INT_REQ_AUDIO = 201;
    public static final int INT_REQ_VIDEO = 210;
    /**
     * Account and sub-account codes share the 100xx range with the device, catalog, video and
     * picture requests below.
     */
    public static final int INT_USER_REGISTER = 10055;          //用户注册
    public static final int INT_EDITSUBUSERS = 10067;          //用户编辑子账户信息
    public static final int INT_ADDSUBUSERS = 10065;          //用户增加子账户信息
    public static final int INT_DELETESUBUSERS = 10066;          //删除子账号信息
    public static final int INT_SUBUSERLIST = 10068;          //查询子账号信息
    public static final int INT_USER_RESETPWD = 6003;           //用户重置密码
    /**
     * Stop codes written in hex; 0xDE and 0xE0 are 222 and 224, near the audio and video request
     * codes 201 and 210.
     */
    public static final int INT_STOP_VIDEO_AND_AUDIO = 0xDE;
    public static final int INT_STOP_AUDIO = 0xE0;
    public static final int INT_DEVICE_REGISTER = 10056;        //设备注册
    public static final String STR_VERSION = "v0.08";
    public static final int INT_DEVICE_EDIT = 10057;            //编辑设备
    public static final int INT_CATALOG_EDIT = 10059;           //目录管理
    /**
     * Login outcome values: 1 is success and 0 a wrong name or password, so this zero must not be
     * read as one of the PTZ, state or P2P zero codes.
     */
    public static final int INT_LOGIN_SUCCESS = 1;
    public static final int INT_NAME_OR_PSW_ERR = 0;
    public static final int INT_DEVICE_DELETE = 10058;          //删除设备
    /**
     * Negative play results; -5 and -6 extend the -1, -2 and -4 failure codes declared further
     * down.
     */
    public static final int INT_EXIT_P2P_PLAY = -6;
    //-5特殊情况下的穿透
    public static final int INT_PIERCE_DEVICE_FAILED = -5;
    public static final int INT_IPC_CONFIG_REQUEST = 10039; //向设备请求配置信息
    public static final int INT_SET_IPC_CONF = 10004;           //发送IPC配置
    public static final int INT_DEVICESTATE = 40001;            //设备端发送当前信息给用户端
    public static final int INT_VIDEO_MESSAGE_REQ = 10001;      //进入监控画面或从监控画面返回
    public static final int INT_DEVICE_STATE_CHANGE = 0;        //设备状态改变
    public static final int INT_VIDEO_SETTING_GET = 10032;      //获取设备视频参数
    public static final int INT_VIDEO_SETTING_REQUIRE = 10033;
    public static final int INT_CONTROL_PTZ = 10003;            //控制云台
    public static final int INT_ALARM_MESSAGE_REQ = 10046;      //报警消息
    public static final int INT_ALARM_MESSAGE_RESULT = 10047;   //报警消息反馈
    public static final int P2P_PIERCE_MESSAGE_REQ = 10060;
    public static final int INT_VIDEO_REQUEST_TCP = 10036;

    public static final int INT_VIDEO_SETTING_BACK = 10034;
    /**
     * Player state values 100, 101 and 102; 100 also equals INT_PTZ_CTL_ZOOM_STOP.
     */
    public static final int INT_PLAYING = 100;
    public static final int INT_CONN_SERVER_FAILED = -1;
    public static final int INT_RECV_FAILED = -2;
    public static final int INT_NOT_BINDING_PHONE = -4;        //播放地址尚未设备注册手机号码

    /**
     * P2P play results reuse 0, -1, -2 and -4, the same numbers as INT_NAME_OR_PSW_ERR,
     * INT_CONN_SERVER_FAILED, INT_RECV_FAILED and INT_NOT_BINDING_PHONE.
     */
    public static final int INT_P2PRESULT_OK = 0;               //播放操作成功
    public static final int INT_P2PRESULT_P2P_PLAYING = -1;     //p2p正忙
    public static final int INT_P2PRESULT_VIDEO_PLAYING = -2;   //正在视频播放
    public static final int INT_P2PRESULT_HISTORY_PLAYING = -3; //正在回放
    public static final int INT_P2PRESULT_BEGIN = -4;           //开始
    public static final int INT_P2P_PASS_MSG_RETURN = 10061;    //重要信息返回
    public static final int INT_DVS_VIDEO_CHANGE = 10035;
    public static final int INT_PLAY_BACKING = 101;
    public static final int INT_STOPED = 102;
    /**
     * PTZ command values: movement runs 10 to 17, scan tasks are 21 and 22, and alert and
     * detection settings are 97 to 100.
     */
    public static final int INT_PTZ_CTL_STOP = 10;              //云台停止
    public static final int INT_PTZ_CTL_UP = 11;                //云台向上
    public static final int INT_PTZ_CTL_DOWN = 12;              //云台向下
    public static final int INT_PTZ_CTL_LEFT = 13;              //PTZ向左
    public static final int INT_PTZ_CTL_RIGHT = 14;             //PTZ向右
    public static final int INT_PTZ_CTL_ZOOM_IN = 15;
    public static final int INT_PTZ_CTL_ZOOM_OUT = 16;
    public static final int INT_PTZ_START_AUTO_RUN = 17;        //PTZ停电恢复后自行恢复设定值命令
    public static final int INT_PTZ_CTL_AUTO_SCAN = 21;         //自动扫描任务
    public static final int INT_PTZ_CTL_FRAME_SCAN = 22;        //框架扫描任务
    public static final int INT_PTZ_DO_CMD = 0;                 //预期动作结果
    public static final int INT_PTZ_CTL_ZOOM_STOP = 100;
    public static final int INT_PTZ_SET_MOTION_MODE = 98;       //设置移动侦测模式
    public static final int INT_PTZ_SET_IIR_MODE = 99;          //设置感应红外报警模式
    public static final int INT_PTZ_CTL_ALERT = 97;             //设置报警/框架扫描功能
    public static final int INT_DVS_DEVICE_MSG = 188;           //服务器转发设备端的消息
    public static final int INT_RTP_PACKET_LENGTH = 12;         //rtp包头长度
    /**
     * Defined from INT_RTP_PACKET_LENGTH, so changing that value changes both names.
     */
    public static final int INT_RTP_LENGTH = INT_RTP_PACKET_LENGTH;
    public static final int INT_DVS_TOTAL_PORTS = 8;
    public static final int INT_DVS_CHANGE_ORDER_LENGTH = 16;
    public static final int INT_AUDIO_BROADCAST_REQUIRE = 10020;
    public static final int INT_AUDIO_BROADCAST_STOP = 10022;
    public static final int INT_AUDIO_NOTIFYSIZE = 480;
    /**
     * Endpoint of the center server; CENTER_PORT is the TCP port used with it.
     */
    public static final String CENTER_IPADDRESS = "center.example";
    public static final int CENTER_PORT = 30001;
    public static final int PICTURE_UPLOAD = 10023;            //图片上传
    public static final int PHOTO_DOWNLOAD = 10024;            //图片下载
    public static final int DELETE_PICTURE = 10025;            //删除图片
    public static final int GET_PICTURE_LIST = 10026;          //图片列表请求
    /**
     * Directory names for cached data, images and videos, each starting with a slash.
     */
    public static final String LOCAL_CACHE_DIR = "/cache";
    public static final String LOCAL_IMAGE_DIR = "/image";
    public static final String LOCAL_VIDEO_DIR = "/video";

    /**
     * Non-final statics shared across the process; nothing in this class sets or reads them.
     */
    public static boolean isVideoUpdate = false;
    public static boolean isPicUpdate = false;
}
