/*
 * Java bindings for the native H264Android library, loaded once when the class initializes;
 * Gprocess calls InitParser, AvParser and CloseParser in that order and reads info[0] and info[1].
 */
package h264.com;

public class h264Decoder 
{
	static
	{
		System.loadLibrary("H264Android");		
	}
	public native int InitDecoder();
	public native int DecoderNal(byte nal[],int	nalSize,int first,byte[] out_rgb,int[] size);
	public native int UninitDecoder();
	public native int InitParser();
	public native int CloseParser();
	public native int AvParser(byte[] nal,int	nalSize,int[] info);
	public native int GetCurrentTime();
	public native int GetDuration();
	public native int SeekPos(int pos);

	public native int initffplaycom();
	public native int closeffplaycom();
	public native int openffplaycom(byte[] filename);
}
