/*
 * Retrofit interface to the app's REST server, turned into an implementation by
 * ApiClient.getInstance. Each call returns a cold Observable of the ApiResponse envelope, so
 * nothing is sent until a subscriber, usually an ApiCallback, subscribes. Relative paths resolve
 * against the client's base URL.
 */
package com.lanvador.wtzjzxj.retrofit;

import com.alibaba.fastjson.JSONObject;
import com.lanvador.wtzjzxj.bean.customserver.ServerMessageBean;
import com.lanvador.wtzjzxj.bean.login.ResultBean;
import com.lanvador.wtzjzxj.bean.message.FeedBackListBean;
import com.lanvador.wtzjzxj.bean.order.Order;
import com.lanvador.wtzjzxj.bean.pay.PrePayInfoBean;
import com.lanvador.wtzjzxj.bean.picture.ImageUrlBean;
import com.lanvador.wtzjzxj.bean.preview.PreviewPhotoListBean;
import com.lanvador.wtzjzxj.bean.share.ShareAppBean;
import com.lanvador.wtzjzxj.bean.size.SelectSizeListBean;
import com.lanvador.wtzjzxj.retrofit.callback.ApiResponse;

import java.util.List;

import okhttp3.MultipartBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import rx.Observable;

/**
 * The app's REST server. Every answer is {"status":0,"message":"...","data":...}; status 0 is success.
 * The user's token travels in the "token" header (added by ApiClient).
 */
public interface ApiService {

    /**
     * The size list, wrapped in SelectSizeListBean.
     */
    @GET("spec/list")
    Observable<ApiResponse<SelectSizeListBean>> getSizeList();

    /** body: {"file": base64 image, "specId": "id"} */
    @POST("photo/preview")
    Observable<ApiResponse<PreviewPhotoListBean>> getPreviewPhotos(@Body String body);

    /** body: {"photoNumber": ["..."], "selectAllColorMeal": bool} */
    @POST("order/create")
    Observable<ApiResponse<Order>> postOrder(@Body JSONObject body);

    /**
     * Fetches one order by its id and number, both sent as query parameters.
     */
    @GET("order/detail")
    Observable<ApiResponse<Order>> getOrderDetail(@Query("id") int id, @Query("orderNumber") String orderNumber);

    /**
     * All orders of the user identified by the token header; the data is a JSON array of orders.
     */
    @GET("order/list")
    Observable<ApiResponse<List<Order>>> getOrderList();

    /** payType "1" WeChat, "2" Alipay */
    @GET("order/prepay")
    Observable<ApiResponse<PrePayInfoBean>> getPrePayInfo(@Query("orderNumber") String orderNumber, @Query("payType") String payType);

    /**
     * Unlike getPrePayInfo, payType is sent here as an int query value.
     */
    @GET("order/status")
    Observable<ApiResponse<Order>> queryOrderStatus(@Query("id") int id, @Query("orderNumber") String orderNumber, @Query("payType") int payType);

    /**
     * A POST with only a query parameter and no body.
     */
    @POST("order/confirm")
    Observable<ApiResponse<ResultBean>> confirmReceipt(@Query("orderNumber") String orderNumber);

    /**
     * Paged by page size and a cursor value, which the server reads as query parameters.
     */
    @GET("feedback/list")
    Observable<ApiResponse<FeedBackListBean>> getFeedBackList(@Query("pageSize") int pageSize, @Query("cursor") int cursor);

    /** body: {"content": "...", "images": "url", "feedbackType": "3"} */
    @POST("feedback/post")
    Observable<ApiResponse<String>> post(@Body String body);

    /**
     * One multipart part per call; the caller builds the part, including its name and file body.
     */
    @Multipart
    @POST("upload")
    Observable<ApiResponse<ImageUrlBean>> upload(@Part MultipartBody.Part file);

    @POST("login/code")
    Observable<ApiResponse<String>> getVerifyCode(@Query("mobile") String mobile);

    @POST("login")
    Observable<ApiResponse<ResultBean>> login(@Query("mobile") String mobile, @Query("code") String code);

    /**
     * The token is passed by hand here, but TokenInterceptor replaces the header with the stored
     * token whenever one is stored.
     */
    @POST("login/exit")
    Observable<ApiResponse<String>> exitLogin(@Header("token") String token);

    @GET("server/message")
    Observable<ApiResponse<ServerMessageBean>> getServerMessage();

    /**
     * The data for sharing the app, wrapped in ShareAppBean.
     */
    @GET("share/app")
    Observable<ApiResponse<ShareAppBean>> getShareApp();
}
