/*
 * Listens on the app's web socket, parses each incoming text frame into a WSResponse, validates it
 * where required and hands it to a UI proxy. Connection opens and losses go to the same proxy as
 * WsStatusChange messages, and each disconnect or connect error triggers a reconnect through
 * ServicesApi. Parse and validation failures are logged and the frame is dropped.
 */
package dorronia.app.android.services.ws;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonParseException;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFrame;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import dorronia.app.android.api.ServicesApi;
import dorronia.app.android.model.ConcurrentUser;
import dorronia.app.android.user.UserManager;
import dorronia.app.android.utils.Helper;
import dorronia.app.android.utils.UIMessageProxy;
import dorronia.app.android.utils.UIProxy;
import dorronia.app.android.utils.ValidationException;
import dorronia.app.android.utils.entities.Validator;

public class WebSocketApi extends WebSocketAdapter {

    public static String WS_TAG = "WS_";

    private Context mAppContext;

    /**
     * Every parsed message and every status change goes through this single proxy.
     */
    @SuppressWarnings("unchecked")
    private UIMessageProxy<Object> mHandler = new UIProxy();


    /**
     * The context is used only to look up the cached user when deciding whether to skip data
     * validation.
     */
    public WebSocketApi(Context context) {
        mAppContext = context;
    }


    @Override
    public void onTextMessage(WebSocket websocket, String text) throws Exception {
        // In debug mode, the frame is logged pretty-printed with four-space indentation; if it
        // fails to parse as JSON, the raw text is logged instead.
        if (ServicesApi.getInstance().getDebugMode()) {
            try {
                String pretty;
                if (text.startsWith("[")) {
                    pretty = new JSONArray(text).toString(4);
                } else if (text.startsWith("{")) {
                    pretty = new JSONObject(text).toString(4);
                } else {
                    pretty = text;
                }
                // Splits the text so each line gets its own log entry, under a tag that includes
                // the socket's hash to tell connections apart.
                for (String s : pretty.split("\\n")) {
                    Log.d(WS_TAG + "IN_" + websocket.hashCode(), s);
                }
            } catch (Exception e) {
                Log.d(WS_TAG + "IN_" + websocket.hashCode(), text);
            }
        }

        try {
            WSResponse wsResponse = Helper.getGson().fromJson(text, WSResponse.class);
            // Validation runs only when the object Gson returns implements Validator.
            if (wsResponse instanceof Validator) {
                // validate runs for every Validator response. The data check below is skipped for
                // order status changes received by a driver.
                wsResponse.validate();
                if (!useCancelWorkaround(text)) {
                    Helper.validateData(wsResponse.getData());
                }
            }
            // Reached only when parsing and any validation succeeded.
            mHandler.proxyMessage(wsResponse);
        } catch (JsonParseException e) {
            //trace Exceptions for debugging purposes
            Log.e(WS_TAG, "Error while parsing " + text + "\n:\n " + e.getMessage());
        } catch (ValidationException e) {
            Log.e(WS_TAG, "Error while parsing " + text + "\n:\n " + e.getMessage());
        }  catch (JSONException e) {
            Log.e(WS_TAG, "Error while parsing " + text + "\n:\n " + e.getMessage());
        }
    }

    @Override
    public void onConnected(WebSocket websocket, Map<String, List<String>> headers) throws Exception {
        super.onConnected(websocket, headers);
        mHandler.proxyMessage(new WsStatusChange(WsStatusChange.Status.OPENED));
        Log.e(WS_TAG + websocket.hashCode(), "Connected to  WS ");
    }

    @Override
    public void onDisconnected(WebSocket websocket, WebSocketFrame serverCloseFrame,
                               WebSocketFrame clientCloseFrame, boolean closedByServer) throws Exception {
        super.onDisconnected(websocket, serverCloseFrame, clientCloseFrame, closedByServer);
        Log.e(WS_TAG + websocket.hashCode(), "Disconnected from  WS ");
        onConnectionFailed(websocket);

    }

    @Override
    public void onConnectError(WebSocket websocket, WebSocketException e) throws Exception {
        super.onConnectError(websocket, e);
        Log.e(WS_TAG + websocket.hashCode(), "Connection error" + e.getMessage());
        onConnectionFailed(websocket);
    }

    /**
     * Posts CLOSED first, so the UI sees the loss before ServicesApi starts reconnecting with the
     * same socket.
     */
    private void onConnectionFailed(WebSocket websocket) throws Exception {
        mHandler.proxyMessage(new WsStatusChange(WsStatusChange.Status.CLOSED));
        //and try to reconnect
        ServicesApi.getInstance().reconnect(websocket);
    }

    /**
     * Skips data validation of order status changes received by a driver.
     */
    private boolean useCancelWorkaround(String message) throws JSONException {
        // True only when the cached user exists, its isDriver is non-null and true, and the
        // frame's message field is ORDER_STATUS_CHANGE. A missing message field reads as an empty
        // string and gives false.
        ConcurrentUser cachedMultithreadingUser = UserManager.getInstance().getMultithreadingUser(mAppContext);
        return cachedMultithreadingUser != null && cachedMultithreadingUser.getIsDriver() != null && cachedMultithreadingUser.getIsDriver()
                && "ORDER_STATUS_CHANGE".equals(new JSONObject(message).optString("message"));
    }

}
