/*
 * Declares the Retrofit calls that the network layer can make. Every method takes a full @Url, so
 * one interface can serve any endpoint, and every one returns an untyped Call<Object>. Methods
 * whose DELETE carries a body use @HTTP with hasBody, because Retrofit's @DELETE does not accept a
 * body.
 */
package nl.brabetor.app.network.service;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.HeaderMap;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.QueryMap;
import retrofit2.http.Tag;
import retrofit2.http.Url;

public interface NetworkService {

    @GET
    Call<Object> getNonBody(@Url String url);

    @HTTP(method = "DELETE", hasBody = true)
    Call<Object> deleteWithBody(@Url String url, @Body Object object);

    // A GET carries no body, so the request model's body object is kept only as the call's tag.
    @GET
    Call<Object> get(@Url String url, @Tag Object object);

    @HTTP(method = "DELETE", hasBody = true)
    Call<Object> delete(@Url String url, @Body Object object);

    @DELETE
    Call<Object> deleteNonBody(@Url String url);

    @POST
    Call<Object> post(@Url String url, @Body Object object);

    @PUT
    Call<Object> put(@Url String url, @Body Object object);

    @PATCH
    Call<Object> patch(@Url String url);

    /**
     * The map becomes query-string pairs, and the object is still sent as the POST body.
     */
    @POST
    Call<Object> postWithParams(@Url String url, @QueryMap Map<String, String> params, @Body Object object);

    /**
     * Sends the map entries as request headers on a POST that has no body.
     */
    @POST
    Call<Object> postWithHeaders(@Url String url, @HeaderMap Map<String, String> params);
}
