package com.zenlanor.cma.clauncher.theme.collections.api;

import com.zenlanor.cma.clauncher.theme.collections.bean.DirectTheFlowResponse;
import com.zenlanor.cma.clauncher.theme.collections.bean.HomeBean;
import com.zenlanor.cma.clauncher.theme.collections.bean.PicksBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * The app server's calls, relative to the base URL in R.string.api_base_url.
 */
public interface ApiService {

    /**
     * Themes of the collection named by name: the package name or "new_user_recommend".
     */
    @GET("api/home")
    Call<HomeBean> getHomeThemes(@Query("name") String name);

    @GET("api/picks")
    Call<PicksBean> getPicks();

    @GET("api/config")
    Call<DirectTheFlowResponse> getDirectTheFlowConfig(@QueryMap Map<String, String> params);
}
