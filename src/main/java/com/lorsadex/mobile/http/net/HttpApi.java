/*
 * Asks the server for an order's state, sending the id unencoded as a form field.
 */
package com.lorsadex.mobile.http.net;

import com.lorsadex.mobile.constant.URLConstant;
import com.lorsadex.mobile.http.Processor.HttpCallResult;

public class HttpApi {
    public HttpCallResult payResult(String orderid) {
        return CallHttpRequest.post(URLConstant.BASE_URL + "pay/result", "order_id=" + orderid);
    }
}
