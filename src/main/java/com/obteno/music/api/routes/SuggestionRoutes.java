/*
 * Asks complete/search for suggestions with four query parameters and returns the raw
 * ResponseBody, unparsed, so the caller reads and parses the text itself.
 */
package com.obteno.music.api.routes;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface SuggestionRoutes {
    @GET("complete/search")
    Call<ResponseBody> getAutoComplete(@Query("client") String client, @Query("hl") String hl,
                                       @Query("ds") String ds, @Query("q") String query);
}
