package cn.cd100.com.daliyuan.comm.retrofit;

import cn.cd100.com.daliyuan.fun.model.LoginBean;
import cn.cd100.com.daliyuan.fun.model.VersionBean;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * api访问
 */

public interface ApiStores {

    /**
     * App版本更新查询接口
     *
     * @param sysCount       系统编号(必填)
     */
    @GET("appVersionInfo/getAppVersionInfo")
    Observable<HttpResult<VersionBean>> checkUpDate(@Query("sysAccount") String sysCount);
    /**
     * 发送验证码
     * @param tel 手机号
     */
    @FormUrlEncoded
    @POST("api/tldIdentifyCode/getByMobile")
    Observable<HttpResult<Object>> sendSmS(@Field("sysAccount") String code, @Field("mobile") String tel);
    /**
     * 登录
     * @param tel 手机号
     * @param code 验证码
     */

    @GET("api/basCustomer/selectCustomer/{mobile}/{sysAccount}/{code}")
    Observable<HttpResult<LoginBean>> login(@Path("mobile") String tel,
                                            @Path("code") String code, @Path("sysAccount") String account);


 }
