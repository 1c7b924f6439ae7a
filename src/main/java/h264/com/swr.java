/*
 * Bindings to native audio functions in the swr library, which is loaded when the class first
 * initializes.
 */
package h264.com;

public class swr 
{
	static
	{
		System.loadLibrary("swr");		
	}
	public native int InitAudioSWR(int out_sample_rate,int channels,int out_channels);
	public native int RunAudioSWR(byte[] audio_buf,byte[] out_buf);
	public native int CloseAudioSWR();

}
