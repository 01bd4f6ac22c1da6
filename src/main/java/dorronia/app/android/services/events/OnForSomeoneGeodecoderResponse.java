/*
 * Reuses OnGeodecoderResponse's validation unchanged under a separate event type.
 */
package dorronia.app.android.services.events;

public class OnForSomeoneGeodecoderResponse extends OnGeodecoderResponse{
}
