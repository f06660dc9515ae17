/*
 * Runs a paged search through a signed OAuth 1.0 HMAC-SHA1 GET request and returns the raw
 * response body, or an empty string if any step throws.
 */
package selrobex;

import android.util.Log;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import app.recipes.AppConstants;
import app.recipes.AppUtils;
import app.recipes.HttpUtils;

public class FoodSearch {

	public String searchFoods(String search_expression, int page_number) {
		String response = "";
		try{
		List<String> params = new ArrayList<String>();
		
		long tsLong = System.currentTimeMillis()/1000;
		String ts = Long.toString(tsLong);
		String nonce = "fs" + ts;
		
		params.add("format=json");
		params.add("max_results=50");
		params.add("method=" + AppConstants.recipesSearchMethod);
		params.add("oauth_consumer_key=" + AppConstants.apiKey);	
		params.add("oauth_nonce=" + nonce);
		params.add("oauth_signature_method=HMAC-SHA1");
		params.add("oauth_timestamp=" + ts);
		params.add("oauth_version=1.0");
		// The page number is sent exactly as given; the int is not range-checked here.
		params.add("page_number=" + page_number);
		// Spaces are sent as "%20" rather than URLEncoder's "+", so "green tea" becomes
		// "green%20tea".
		params.add("search_expression=" + URLEncoder.encode(search_expression, "utf-8").replace("+","%20"));

		String signature = AppUtils.signRequest(AppConstants.httpGetMethod,AppConstants.apiUrl, params.toArray(new String[]{}));
		Log.e("TAG","Signature : "+signature);
		// Added after signing, because the signature is computed over the other parameters.
		params.add("oauth_signature="+signature);
		// 3. Construct the request URL
		
		try {
			response = HttpUtils.fetch(AppConstants.apiUrl + "?" + AppUtils.sortAndJoin(params.toArray(new String[]{})));
		} catch (Exception e){
			Log.e("SelroBex Error",e.toString());
			e.printStackTrace();
		}
		}
		catch (Exception e){
			// The outer catch covers the checked encoding exception and anything thrown while
			// signing.
			e.printStackTrace();
		}
		return response;
	}
}
