/*
 * Concrete steps info event, distinct by type from OnRegisterDriverRefreshStepsInfo.
 */
package dorronia.app.android.services.events;

public class OnRegisterDriverGetStepsInfo extends OnRegisterDriverBaseStepsInfo {
}
