/*
 * Fetches one recipe by id through a signed OAuth 1.0 HMAC-SHA1 GET request and returns the raw
 * response body.
 */
package selrobex;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import app.recipes.AppConstants;
import app.recipes.AppUtils;
import app.recipes.HttpUtils;

public class RecipeDetails {

	public String fetchRecipe(int recipe_id) {
		String response = "";
		List<String> params = new ArrayList<String>();
		
		// Timestamp in whole seconds; the nonce is "fs" followed by it, for example "fs5" at 5999
		// ms.
		long tsLong = System.currentTimeMillis()/1000;
		String ts = Long.toString(tsLong);
		String nonce = "fs" + ts;
		
		
		params.add("format=json");
		params.add("method=" + AppConstants.recipeGetMethod);
		params.add("oauth_consumer_key=" + AppConstants.apiKey);	
		params.add("oauth_nonce=" + nonce);
		params.add("oauth_signature_method=HMAC-SHA1");
		params.add("oauth_timestamp=" + ts);
		params.add("oauth_version=1.0");
		params.add("recipe_id=" + recipe_id );

		String signature = AppUtils.signRequest(AppConstants.httpGetMethod,AppConstants.apiUrl, params.toArray(new String[]{}));
		Log.e("TAG","Signature : "+signature);
		// Appended only after signing, since the signature covers the other parameters.
		params.add("oauth_signature="+signature);
		// 3. Construct the request URL
		
		try {
			response = HttpUtils.fetch(AppConstants.apiUrl + "?" + AppUtils.sortAndJoin(params.toArray(new String[]{})));
		} catch (Exception e){
			Log.e("SelroBex Error",e.toString());
			e.printStackTrace();
		}

		// Stays an empty string if the fetch throws; errors from signing propagate, as there is no
		// outer catch.
		return response;
	}
}
