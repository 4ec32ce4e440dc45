package com.zenlanor.cma.clauncher.theme.collections.api;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Turns Retrofit's callback into onSuccess for a successful reply; a failed call or an
 * unsuccessful HTTP status goes to onFailure(Call, Throwable).
 */
public abstract class ApiCallback<T> implements Callback<T> {

    public abstract void onSuccess(T body);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            onSuccess(response.body());
        } else {
            onFailure(call, new HttpException(response));
        }
    }
}
