/*
 * Controls one sound: set its loop count, start, stop and close it.
 */
package thong.sdk;

public interface ISoundSDK {
	public void setLoopCount(int count);
	
	public void start();
	
	public void stop();
	
	public void close();
}
