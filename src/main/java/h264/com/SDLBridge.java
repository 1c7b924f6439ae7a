package h264.com;
public class SDLBridge { public void setRtmpView(com.galtatra.weishi.view.common.rtmpView v){} public void clearRtmpView(){} }
