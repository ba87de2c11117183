/*
 * Stand-in for the phone's SMS (the WMA API, javax.wireless.messaging): a text message.
 * Only the members the client calls. See MessageConnection.
 */
package javax.wireless.messaging;

/**
 * Unlike WMA's TextMessage, this extends no Message interface.
 */
public interface TextMessage {
	void setAddress(String address);

	void setPayloadText(String text);
}
