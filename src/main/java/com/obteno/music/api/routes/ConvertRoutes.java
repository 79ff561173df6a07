/*
 * One GET to the base URL itself ("."), with format and video as query parameters, answered as
 * DataRespone.
 */
package com.obteno.music.api.routes;

import com.obteno.music.api.responses.DataRespone;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ConvertRoutes {
    @GET(".")
    Call<DataRespone> getData(@Query("format") String format, @Query("video") String video);
}
