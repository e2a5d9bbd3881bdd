/*
 * Volley JSON request used by HttpClient.sendGet with a null body, so the base JsonObjectRequest
 * sends it as GET. It changes two things. A 201 reply is delivered as an error to the error
 * listener, and every header fetch writes uid and app identity values from Preferences into the
 * caller's map.
 */
package cn.sydazo.fanli.common.http;

import cn.sydazo.fanli.common.config.Preferences;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.Map;

import org.apache.http.HttpStatus;
import org.json.JSONObject;

class GetRequest extends JsonObjectRequest{
	
	final HttpClient client;
	
	private final Map headers;
	
	GetRequest(HttpClient client, String url, JSONObject jsonRequest, 
			Response.Listener listener, Response.ErrorListener errorListener, Map headers) {
        super(url, jsonRequest, listener, errorListener);
        this.client = client;
        this.headers = headers;
	}

    @Override  
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
    	
    	// A 201 reaches the ErrorListener as a VolleyError carrying the response, so
    	// callback.onError receives 201 and the body instead of onSuccess; every other status gets
    	// the normal JSON parse.
    	if (response.statusCode == HttpStatus.SC_CREATED){
    		return Response.error(new VolleyError(response));
    	} else {
    		return super.parseNetworkResponse(response);
    	}
    	
    }
    
    @Override  
    public Map<String, String> getHeaders() throws AuthFailureError {  
    	// The returned instance is discarded; the call comes before the static getters below are
    	// read.
    	Preferences.getInstance(client.context);
    	// Writes into the caller's own map, so these values replace any same-named headers the
    	// caller passed, and the map stays changed after the request.
    	headers.put("uid", Preferences.getUid());
    	headers.put("App-Id", Preferences.getAppId());
    	headers.put("App-Version", Preferences.getVersion());
    	headers.put("App-Channel", Preferences.getUmengChannel());
        return headers;  
    }  
}
