/*
 * Wraps three Retrofit clients, one for the app's own API, one for search suggestions and one for
 * a conversion service, and exposes static methods that enqueue a request and report through a
 * callback interface. The main and suggestion route objects are built when the class loads, so
 * Config.API_BASE_URL and Config.SUGGESTION_BASE_URL must be settled by then; the conversion
 * routes are built lazily on the first getData after Config.CONVERT_BASE_URL is set. Most API
 * methods share one shape: a null body reports the HTTP message, a true success flag forwards
 * chosen content fields, and otherwise the server message goes to the error callback. Only getData
 * keeps state between calls.
 */
package com.obteno.music.api;

import com.obteno.music.Config;
import com.obteno.music.api.callbacks.AutoCompleteCallback;
import com.obteno.music.api.callbacks.ConfigCallback;
import com.obteno.music.api.callbacks.DataCallback;
import com.obteno.music.api.callbacks.DetailsCallback;
import com.obteno.music.api.callbacks.DownloadDataCallback;
import com.obteno.music.api.callbacks.PlaylistDetailsCallback;
import com.obteno.music.api.callbacks.PlaylistsCallback;
import com.obteno.music.api.callbacks.SearchCallback;
import com.obteno.music.api.responses.ConfigResponse;
import com.obteno.music.api.responses.DataRespone;
import com.obteno.music.api.responses.DetailsResponse;
import com.obteno.music.api.responses.DownloadDataRespone;
import com.obteno.music.api.responses.PlaylistDetailsResponse;
import com.obteno.music.api.responses.PlaylistsResponse;
import com.obteno.music.api.responses.SearchResponse;
import com.obteno.music.api.routes.ApiRoutes;
import com.obteno.music.api.routes.ConvertRoutes;
import com.obteno.music.api.routes.SuggestionRoutes;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/*********
 * static access to api routes
 */

public class ApiClient {
    
    /**
     * Each of these cached Retrofit instances is built by its getter on first use. They must stay
     * declared above the route fields: static initializers run in textual order, so an = null
     * placed after them would wipe a client that the route fields had already built.
     */
    private static Retrofit apiUrl = null;
    private static Retrofit suggestionUrl = null;
    private static Retrofit convertMp3Url = null;
    
    // Create an interface object to access routes
    private static ApiRoutes apiRoutes = getApiClient().create(ApiRoutes.class);
    /**
     * Built at class load like apiRoutes, so an error while building the client, such as an
     * invalid base URL, surfaces as a failure to initialize ApiClient itself.
     */
    private static SuggestionRoutes suggestionRoutes = getSuggestionClient().create(
        SuggestionRoutes.class);
    /**
     * Stays null until getData finds a conversion base URL; only getData creates or uses it.
     */
    private static ConvertRoutes convertRoutes = null;
    
    /**
     * Returns the single route object built at class load; it is never rebuilt.
     */
    public static ApiRoutes apiRoutes() {
        return apiRoutes;
    }
    
    // Access main API routes
    private static Retrofit getApiClient() {
        // Returns the cached instance, so every caller shares one OkHttp client and its connection
        // pool.
        if (apiUrl != null) return apiUrl;
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        // BODY level logs headers and full request and response bodies for every call through this
        // client.
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(httpLoggingInterceptor)
            .build();
        apiUrl = new Retrofit
            .Builder()
            .baseUrl(Config.API_BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .client(client)
            .build();
        return apiUrl;
    }
    
    // Get auto suggestion for search
    private static Retrofit getSuggestionClient() {
        if (suggestionUrl != null) return suggestionUrl;
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(httpLoggingInterceptor)
            .build();
        suggestionUrl = new Retrofit
            .Builder()
            .baseUrl(Config.SUGGESTION_BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .client(client)
            .build();
        return suggestionUrl;
    }
    
    // Access to conversion site
    private static Retrofit getConvertClient() {
        if (convertMp3Url != null) return convertMp3Url;
        // No client can be built without a conversion base URL. Returning null here without
        // caching anything lets a later call succeed once Config.setConvertBaseUrl has run.
        if (Config.CONVERT_BASE_URL == null) return null;
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(httpLoggingInterceptor)
            .build();
        // Cached from here on, so changing Config.CONVERT_BASE_URL afterwards has no effect on
        // this client.
        convertMp3Url = new Retrofit
            .Builder()
            .baseUrl(Config.CONVERT_BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .client(client)
            .build();
        return convertMp3Url;
    }
    
    /**
     * perform api requests
     **/
    
    private static Call<DataRespone> dataResponeCall = null;
    
    /**
     * Asks the conversion service for a link for one video and passes the link and its length to
     * dataCallback. Only one such request is tracked, and a newer call cancels it; the cancelled
     * request then reports onCancel instead of onError.
     */
    public static void getData(final String videoId, final DataCallback dataCallback) {
        if (convertRoutes == null && getConvertClient() != null)
            convertRoutes = getConvertClient().create(ConvertRoutes.class);
        // With no conversion URL yet, this returns without calling any callback, so the caller
        // never gets a reply.
        if (convertRoutes == null) return;
        
        // isExecuted is true once a call has been enqueued, so the previous request is cancelled
        // whether or not it is still running.
        if (dataResponeCall != null && dataResponeCall.isExecuted()) {
            dataResponeCall.cancel();
        }
        
        // Passes the constant JSON and a watch-page URL built by appending videoId unchanged.
        dataResponeCall = convertRoutes.getData(
            "JSON",
            "https://www.youtube.com/watch?v=" + videoId
        );
        dataResponeCall.enqueue(new Callback<DataRespone>() {
            @Override
            public void onResponse(Call<DataRespone> call, Response<DataRespone> response) {
                // A missing body, a null link or an empty link all count as failure; for example,
                // a body whose link is "" gets the fixed error message and never reaches onResult.
                if (response.body() == null || response.body().link == null || response.body().link.length() <= 0) {
                    dataCallback.onError("Şarkı kaydedilemiyor.");
                } else {
                    dataCallback.onResult(response.body().link, response.body().length);
                }
            }
            
            @Override
            public void onFailure(Call<DataRespone> call, Throwable t) {
                // Cancellation arrives here as a failure, and checking isCanceled separates a call
                // replaced by a newer getData from a real network error.
                if (call.isCanceled()) {
                    dataCallback.onCancel();
                } else {
                    dataCallback.onError(t.getLocalizedMessage());
                }
            }
        });
        
    }

    /**
     * play url
     */
    public static void getDownloadData(String videoId, final DownloadDataCallback downloadDataCallback) {
        // Forwards the server message and content.urls when the success flag is true.
        apiRoutes.getDownloadDataResults(videoId).enqueue(new Callback<DownloadDataRespone>() {
            @Override
            public void onResponse(
                Call<DownloadDataRespone> call,
                Response<DownloadDataRespone> response
            ) {
                // Retrofit leaves the body null for non-2xx replies, so the HTTP status message is
                // reported in place of a server message.
                if (response.body() == null) downloadDataCallback.onError(response.message());
                else if (response.body().success) downloadDataCallback.onResult(
                    response.body().message,
                    response.body().content.urls
                );
                else downloadDataCallback.onError(response.body().message);
            }
            
            @Override
            public void onFailure(Call<DownloadDataRespone> call, Throwable t) {
                // Network and conversion failures report the throwable's localized message.
                downloadDataCallback.onError(t.getLocalizedMessage());
            }
        });
    }
    
    /**
     * get playlist songs
     */
    public static void getPlaylistDetails(String playlistId, final PlaylistDetailsCallback playlistDetailsCallback) {
        // Same three-way handling as getDownloadData; on success it forwards the message and
        // content.songs.
        apiRoutes.getPlaylistDetails(playlistId).enqueue(new Callback<PlaylistDetailsResponse>() {
            @Override
            public void onResponse(Call<PlaylistDetailsResponse> call, Response<PlaylistDetailsResponse> response) {
                if (response.body() == null) playlistDetailsCallback.onError(response.message());
                else if (response.body().success) playlistDetailsCallback.onResult(
                    response.body().message,
                    response.body().content.songs
                );
                else playlistDetailsCallback.onError(response.body().message);
            }
            
            @Override
            public void onFailure(Call<PlaylistDetailsResponse> call, Throwable t) {
                playlistDetailsCallback.onError(t.getLocalizedMessage());
            }
        });
    }
    
    /**
     * config
     */
    public static void getConfig(final ConfigCallback configCallback) {
        // Fetches remote settings and passes the message plus seventeen content fields
        // positionally, so their order here must match the parameter order of
        // ConfigCallback.onResult. Nothing in this method stores the values in Config; that is
        // left to the callback.
        apiRoutes.getConfig().enqueue(new Callback<ConfigResponse>() {
            @Override
            public void onResponse(Call<ConfigResponse> call, Response<ConfigResponse> response) {
                if (response.body() == null) configCallback.onError(response.message());
                else if (response.body().success) configCallback.onResult(
                    response.body().message,
                    response.body().content.playMode,
                    response.body().content.bannerAdStatus,
                    response.body().content.interstitialAdStatus,
                    response.body().content.proNotificationStatus,
                    response.body().content.dialogNotificationStatus,
                    response.body().content.bannerNotificationStatus,
                    response.body().content.dataFromApiStatus,
                    response.body().content.dialogNotification,
                    response.body().content.bannerNotification,
                    response.body().content.proPackage,
                    response.body().content.rewardedAdStatus,
                    response.body().content.rewardedAdTitle,
                    response.body().content.socialMediaStatus,
                    response.body().content.facebook,
                    response.body().content.instagram,
                    response.body().content.youtube,
                    response.body().content.convertBaseUrl
                );
                else configCallback.onError(response.body().message);
            }
            
            @Override
            public void onFailure(Call<ConfigResponse> call, Throwable t) {
                configCallback.onError(t.getMessage());

            }
        });
    }
    
    /**
     * search suggestion
     */
    private static ArrayList<String> GetAutocompleteOptions(JSONArray jsonArray) throws JSONException {
        // Converts each element with toString, so numbers or nested arrays become their JSON text;
        // a null array gives an empty list, never null.
        ArrayList<String> optionsList = new ArrayList<>();
        if (jsonArray == null) return optionsList;
        for (int l = 0; l < jsonArray.length(); l++)
            optionsList.add(jsonArray.get(l).toString());
        return optionsList;
    }
    
    /**
     * Passes the original query back alongside the results, so each reply can be matched to the
     * text that produced it.
     */
    public static void getSuggestions(final String query, final AutoCompleteCallback autoCompleteCallback) {
        // The first three arguments are fixed for every request; only query varies.
        suggestionRoutes.getAutoComplete("firefox", "tr", "yt", query).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    ResponseBody result = response.body();
                    try {
                        // string() reads the whole body in one go and can only be called once; a
                        // read failure reports the IO error message.
                        String resultString = result.string();
                        JSONArray jsonArray = new JSONArray(resultString);
                        // The reply is a JSON array whose element at index 1 holds the
                        // suggestions; for example ["abc",["abc song","abc live"]] yields the list
                        // abc song, abc live. A reply without that element throws JSONException
                        // and reports the parse error.
                        JSONArray autoCompleteArray = jsonArray.getJSONArray(1);
                        autoCompleteCallback.onResult("Success", query, GetAutocompleteOptions(autoCompleteArray));
                    } catch (IOException e) {
                        e.printStackTrace();
                        autoCompleteCallback.onError("IO exception occured");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        autoCompleteCallback.onError("Json parse is not successfull");
                    }
                } else {
                    // For a non-2xx status the body is never read, and a fixed message is
                    // reported.
                    autoCompleteCallback.onError("Response is not successfull");
                }
            }
            
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Connection failures report the throwable's message unchanged.
                autoCompleteCallback.onError(t.getMessage());
            }
        });
    }
    
    /**
     * details
     */
    public static void getDetails(String videoId, final DetailsCallback detailsCallback) {
        // On success it forwards the channel title, title, duration and the low and high artwork
        // values in that order.
        apiRoutes.getDetails(videoId).enqueue(new Callback<DetailsResponse>() {
            @Override
            public void onResponse(Call<DetailsResponse> call, Response<DetailsResponse> response) {
                if (response.body() == null) detailsCallback.onError(response.message());
                else if (response.body().success) detailsCallback.onResult(
                    response.body().message,
                    response.body().content.channelTitle,
                    response.body().content.title,
                    response.body().content.duration,
                    response.body().content.artLow,
                    response.body().content.artHigh
                );
                else detailsCallback.onError(response.body().message);
            }
            
            @Override
            public void onFailure(Call<DetailsResponse> call, Throwable t) {
                detailsCallback.onError(t.getMessage());
            }
        });
    }
    
    /**
     * search
     */
    public static void getSearchResult(String query, final SearchCallback searchCallback) {
        apiRoutes.getSearchResults(query).enqueue(new Callback<SearchResponse>() {
            @Override
            public void onResponse(Call<SearchResponse> call, Response<SearchResponse> response) {
                // The error method on this callback is named enError, and all three failure paths
                // here call it.
                if (response.body() == null)
                    searchCallback.enError(response.message());
                else if (response.body().success)
                    searchCallback.onResult(
                        response.body().message,
                        response.body().content.query,
                        response.body().content.songs
                    );
                else
                    searchCallback.enError(response.body().message);
            }
            
            @Override
            public void onFailure(Call<SearchResponse> call, Throwable t) {
                searchCallback.enError(t.getMessage());
            }
        });
    }

    /**
     * get playlists from api
     */
    public static void getPlaylists(final PlaylistsCallback playlistsCallback) {
        // Same three-way handling; on success only the message and content.playlists are
        // forwarded.
        apiRoutes.getPlaylistResults().enqueue(new Callback<PlaylistsResponse>() {
            @Override
            public void onResponse(Call<PlaylistsResponse> call, Response<PlaylistsResponse> response) {
                if (response.body() == null) playlistsCallback.onError(response.message());
                else if (response.body().success) playlistsCallback.onResult(
                    response.body().message,
                    response.body().content.playlists
                );
                else playlistsCallback.onError(response.body().message);
            }

            @Override
            public void onFailure(Call<PlaylistsResponse> call, Throwable t) {
                playlistsCallback.onError(t.getMessage());

            }
        });
    }

}
