/*
 * Fetches one food record by id through a signed OAuth 1.0 HMAC-SHA1 GET request, returning the
 * raw response body, or an empty string when the fetch throws.
 */
package selrobex;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import app.recipes.AppConstants;
import app.recipes.AppUtils;
import app.recipes.HttpUtils;

public class FoodDetails {

	public String fetchFood(int food_id) {
		String response = "";
		// 1. Key-value pairs to sign - includes all of the request parameters that you will send to the server
		List<String> params = new ArrayList<String>();
		
		// Seconds since the epoch; for example, 5999 ms gives ts "5" and nonce "fs5".
		long tsLong = System.currentTimeMillis()/1000;
		String ts = Long.toString(tsLong);
		String nonce = "fs" + ts;
		
		
		params.add("format=json");
		params.add("method=" + AppConstants.foodGetMethod);
		params.add("oauth_consumer_key=" + AppConstants.apiKey);	
		params.add("oauth_nonce=" + nonce);
		params.add("oauth_signature_method=HMAC-SHA1");
		params.add("oauth_timestamp=" + ts);
		params.add("oauth_version=1.0");
		params.add("food_id=" + food_id );

		// Computed over the parameters gathered so far, so oauth_signature is added only
		// afterwards; no try surrounds this call, so an unchecked exception from signing reaches
		// the caller.
		String signature = AppUtils.signRequest(AppConstants.httpGetMethod,AppConstants.apiUrl, params.toArray(new String[]{}));
		Log.e("TAG","Signature : "+signature);
		params.add("oauth_signature="+signature);
		// 3. Construct the request URL
		
		try {
			response = HttpUtils.fetch(AppConstants.apiUrl + "?" + AppUtils.sortAndJoin(params.toArray(new String[]{})));
		} catch (Exception e){
			Log.e("SelroBex Error",e.toString());
			e.printStackTrace();
		}

		return response;
	}
}
