/*
 * Accepts calls from the web page and wraps the first argument object in a JsonRequest. It hands
 * that request, with the action and callbackId, to a PerformCallTask run on the UI thread, and
 * answers at once with f.NO_RESULT. Replies come back through sendMessage, which posts a
 * SendMessageTask holding the response and the same callbackId to ServiceHolder.mainHandler.
 */
package com.belsavik.app.android.services.plugins;

import android.util.Log;

import com.belsavik.app.android.services.JsonRequest;
import com.belsavik.app.core.bridge.MessageSender;
import com.belsavik.common.core.platform.services.Response;
import com.belsavik.common.core.platform.services.ServiceHolder;

import org.apache.cordova.b.f;
import org.apache.cordova.b.i;
import org.apache.cordova.b.j;
import org.json.JSONArray;
import org.json.JSONException;

public class JavaScriptBridge extends i implements MessageSender {

    @Override
    public final j a(final String action, final JSONArray args, final String callbackId) {
        Log.d("JavaScriptBridge", "Performing call " + action);

        JsonRequest request;
        try {
            // A missing or non-object first argument throws here, and f.ERROR is returned before
            // anything is queued.
            request = new JsonRequest(args.getJSONObject(0));
        } catch (JSONException e) {
            return new j(f.ERROR);
        }

        e.a().runOnUiThread(new PerformCallTask(this, action, request, callbackId));

        // The actual result is delivered later through the kept callback
        j result = new j(f.NO_RESULT);
        result.a(true);
        return result;
    }

    @Override
    public final void sendMessage(final Response response, final String callbackId) {
        // The callbackId passed in here must be the one given to the original call for the reply
        // to match it.
        ServiceHolder.mainHandler.post(new SendMessageTask(this, response, callbackId));
    }
}
