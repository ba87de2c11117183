/*
 * Abstracts opening a named asset as an input stream.
 */
package thong.sdk;

import java.io.InputStream;

public interface IAsssetSDK {
	public InputStream load(String asset);
}
