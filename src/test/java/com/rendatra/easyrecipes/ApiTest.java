/*
 * Exercises the four selrobex request classes end to end against a local HTTP server that
 * TestSupport starts before each test and stops after it. Each call returns a JSON string, which
 * the test parses with org.json. It then checks that the reply holds the records the server's data
 * holds: a search hit, a recipe with two images, a food with two servings and two autocomplete
 * suggestions.
 */
package com.rendatra.easyrecipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import selrobex.FoodAutocomplete;
import selrobex.FoodDetails;
import selrobex.FoodSearch;
import selrobex.RecipeDetails;

/** The four signed calls of selrobex/, each accepted and answered by the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ApiTest {
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // Each test gets a fresh server, and stopServer's stop(0) closes it at once without
        // waiting for open exchanges.
        server = TestSupport.startServer();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void signedCallsAreAcceptedAndAnswered() throws Exception {
        JSONObject search = new JSONObject(new FoodSearch().searchFoods("main dish", 0));
        // Passing the whole reply as the message shows the error body if the search is refused.
        assertFalse(search.toString(), search.has("error"));
        assertEquals("Beef Stew", search.getJSONObject("recipes").getJSONObject("recipe").getString("recipe_name"));

        JSONObject recipe = new JSONObject(new RecipeDetails().fetchRecipe(2)).getJSONObject("recipe");
        assertEquals("Buttermilk Pancakes", recipe.getString("recipe_name"));
        assertEquals(2, recipe.getJSONObject("recipe_images").getJSONArray("recipe_image").length());

        JSONObject food = new JSONObject(new FoodDetails().fetchFood(101)).getJSONObject("food");
        assertEquals(2, food.getJSONObject("servings").getJSONArray("serving").length());

        JSONObject suggestions = new JSONObject(new FoodAutocomplete().fetchAutocomplete("pot", 0));
        assertEquals("[\"Potato\",\"Potato Chips\"]",
                suggestions.getJSONObject("suggestions").getJSONArray("suggestion").toString());
    }
}
