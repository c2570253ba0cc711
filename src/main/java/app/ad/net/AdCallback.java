package app.ad.net;

import app.result.ResultBean;

/**
 * Parse failures reach onError, while request errors and "error:" bodies reach onSuccess.
 */
public interface AdCallback {
	void onAdData(ResultBean result);
	void onSuccess(String result);
    void onError(String error);
}
