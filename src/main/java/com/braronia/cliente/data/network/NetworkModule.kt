/*
 * Builds one shared network stack in the singleton component. Hilt passes the cookie jar into the
 * OkHttp client, then the client and Moshi into Retrofit, and then Retrofit into the ApiService
 * implementation. Every API call therefore shares the same cookies and the same JSON converter.
 */
package com.braronia.cliente.data.network

import com.squareup.moshi.Moshi
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * Network graph: Moshi (the adapters in data/model are found by name), OkHttp carrying the session
 * cookie, Retrofit and ApiService.
 */
@Module
@InstallIn(SingletonComponent::class)
object NetworkModule {

    /**
     * Retrofit resolves each relative endpoint path against this base, and its builder rejects a
     * base URL that does not end with a slash.
     */
    private const val BASE_URL = "https://api.example/"

    @Provides
    @Singleton
    fun provideMoshi(): Moshi = Moshi.Builder().build()

    /**
     * The cookie jar is the client's only customisation. On each response it stores the cookies,
     * and on each request it attaches every stored cookie.
     */
    @Provides
    @Singleton
    fun provideOkHttpClient(cookieJar: SessionCookieJar): OkHttpClient =
        OkHttpClient.Builder().cookieJar(cookieJar).build()

    @Provides
    @Singleton
    fun provideRetrofit(client: OkHttpClient, moshi: Moshi): Retrofit = Retrofit.Builder()
        .baseUrl(BASE_URL)
        .client(client)
        .addConverterFactory(MoshiConverterFactory.create(moshi))
        .build()

    @Provides
    @Singleton
    fun provideApiService(retrofit: Retrofit): ApiService = retrofit.create(ApiService::class.java)
}
