/*
 * Wraps three login requests to ApiClient. Each runs on the io scheduler and answers on the main
 * thread; login and getVerifyCode report to a LoginCallback, and exitLogin reports to no one. A
 * failure shows a toast before onError: the server's message on a refusal, or the NetException's
 * toastMsg on a network error. A successful login is the only place that writes session state, the
 * login flag and token in AppStatus and the nickname and avatar in CacheManager. The presenter
 * holds no state, so one instance can handle repeated calls.
 */
package com.lanvador.wtzjzxj.module.login;

import com.lanvador.wtzjzxj.bean.login.ResultBean;
import com.lanvador.wtzjzxj.config.Constants;
import com.lanvador.wtzjzxj.retrofit.ApiClient;
import com.lanvador.wtzjzxj.retrofit.callback.ApiCallback;
import com.lanvador.wtzjzxj.retrofit.callback.ApiResponse;
import com.lanvador.wtzjzxj.retrofit.exception.NetException;
import com.lanvador.wtzjzxj.utils.AppStatus;
import com.lanvador.wtzjzxj.utils.CacheManager;
import com.lanvador.wtzjzxj.utils.ToastUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * SMS code, login and exit login against the server. A login stores the token and the user's
 * nickname and avatar.
 */
public class LoginPresenter {

    /**
     * Success only means the server accepted the request; the String data of the answer is
     * ignored, and the user enters the code later for login.
     */
    public void getVerifyCode(String mobile, final LoginCallback callback) {
        ApiClient.getInstance().getVerifyCode(mobile).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<String>() {
                    @Override
                    public void onResponse(ApiResponse<String> response) {
                        if (response.isSuccess()) {
                            callback.onSuccess();
                        } else {
                            ToastUtils.showToast(response.getMessage());
                            // onError follows the toast, so the caller can end its own waiting
                            // state after the message shows.
                            callback.onError();
                        }
                    }

                    @Override
                    public void onError(NetException exception) {
                        ToastUtils.showToast(exception.toastMsg);
                        callback.onError();
                    }
                });
    }

    public void login(String mobile, String code, final LoginCallback callback) {
        ApiClient.getInstance().login(mobile, code).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<ResultBean>() {
                    @Override
                    public void onResponse(ApiResponse<ResultBean> response) {
                        if (response.isSuccess()) {
                            ResultBean result = response.getData();
                            // The flag, the token and then the profile are all written before
                            // onSuccess, so the callback already sees a logged-in state.
                            AppStatus.getInstance().setLogin(true);
                            AppStatus.getInstance().putString(Constants.TOKEN, result.getToken());
                            CacheManager.getInstance().setNickName(result.getNickName());
                            CacheManager.getInstance().setAvatar(result.getAvatar());
                            callback.onSuccess();
                        } else {
                            ToastUtils.showToast(response.getMessage());
                            callback.onError();
                        }
                    }

                    @Override
                    public void onError(NetException exception) {
                        ToastUtils.showToast(exception.toastMsg);
                        callback.onError();
                    }
                });
    }

    /**
     * Tells the server the user left. The token is read at the call, so the caller may clear AppStatus right after.
     */
    public void exitLogin() {
        ApiClient.getInstance().exitLogin(AppStatus.getInstance().getString(Constants.TOKEN)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<String>() {
                    // Neither outcome reaches the caller, so the caller cannot learn whether the
                    // server recorded the exit.
                    @Override
                    public void onResponse(ApiResponse<String> response) {

                    }

                    @Override
                    public void onError(NetException exception) {

                    }
                });
    }

    /**
     * Both methods run on the main thread, since the subscriptions observe there, and each call to
     * login or getVerifyCode ends in exactly one of them.
     */
    public interface LoginCallback {
        void onSuccess();

        void onError();
    }
}
