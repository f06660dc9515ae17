/*
 * Builds a signed OAuth 1.0 (HMAC-SHA1) GET request for food autocompletion and returns the raw
 * response body. Parameters are signed first, then the signature is appended and the sorted query
 * is fetched.
 */
package selrobex;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import app.recipes.AppConstants;
import app.recipes.AppUtils;
import app.recipes.HttpUtils;

public class FoodAutocomplete {

	public String fetchAutocomplete(String expression, int max_results) {
		String response = "";
		try {
		
		// 1. Key-value pairs to sign - includes all of the request parameters that you will send to the server	
		
		List<String> params = new ArrayList<String>();
		
		long tsLong = System.currentTimeMillis()/1000;
		String ts = Long.toString(tsLong);
		String nonce = "fs" + ts;
		
		// URLEncoder writes spaces as "+", which are rewritten here to "%20": "apple pie" becomes
		// "apple%20pie".
		params.add("expression=" + URLEncoder.encode(expression, "utf-8").replace("+", "%20"));
		params.add("format=json");
		params.add("max_results=5");
		params.add("method=" + AppConstants.foodsAutocompleteMethod);
		params.add("oauth_consumer_key=" + AppConstants.apiKey);
		params.add("oauth_nonce=" + nonce);
		params.add("oauth_signature_method=HMAC-SHA1");
		params.add("oauth_timestamp=" + ts);
		params.add("oauth_version=1.0");
		

		
		String signature = AppUtils.signRequest(AppConstants.httpGetMethod,AppConstants.apiUrl, params.toArray(new String[]{}));
		// Appended after signing, because the signature covers every other parameter.
		params.add("oauth_signature=" + signature);
		// 3. Construct the request URL
		
		try {
			response = HttpUtils.fetch(AppConstants.apiUrl + "?" + AppUtils.sortAndJoin(params.toArray(new String[]{})));
		} catch (Exception e){
			e.printStackTrace();
		}
		}
		catch (Exception e){
			e.printStackTrace();
		}
		
		// Stays an empty string if encoding, signing or fetching threw.
		return response;

	}
}
