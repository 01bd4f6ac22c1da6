/*
 * Concrete steps info event, kept separate by type from OnRegisterDriverGetStepsInfo.
 */
package dorronia.app.android.services.events;

public class OnRegisterDriverRefreshStepsInfo extends OnRegisterDriverBaseStepsInfo {
}
