/*
 * Retrofit route table for the app's API: each method builds a GET Call, relative to the client's
 * base URL, typed with one of the response classes. Ids are put into the URL path, so
 * getDetails("abc") requests details/abc, and search sends its text as the q parameter. A Call
 * sends nothing until it is executed or enqueued.
 */
package com.obteno.music.api.routes;

import com.obteno.music.api.responses.ConfigResponse;
import com.obteno.music.api.responses.DetailsResponse;
import com.obteno.music.api.responses.DownloadDataRespone;
import com.obteno.music.api.responses.PlaylistDetailsResponse;
import com.obteno.music.api.responses.PlaylistsResponse;
import com.obteno.music.api.responses.SearchResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiRoutes {
    @GET("config")
    Call<ConfigResponse> getConfig();

    @GET("search")
    Call<SearchResponse> getSearchResults(@Query("q") String query);

    @GET("details/{id}")
    Call<DetailsResponse> getDetails(@Path("id") String videoId);

    @GET("playlists")
    Call<PlaylistsResponse> getPlaylistResults();

    @GET("playlist/{id}")
    Call<PlaylistDetailsResponse> getPlaylistDetails(@Path("id") String playlistId);

    @GET("download/{id}")
    Call<DownloadDataRespone> getDownloadDataResults(@Path("id") String videoId);
}
