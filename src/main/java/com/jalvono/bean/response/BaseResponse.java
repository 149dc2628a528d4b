package com.jalvono.bean.response;

/**
 * The web service's plain answer: result is "ok" on success; msg carries the error text, or the
 * new record's id on a create.
 */
public class BaseResponse {
    private String result;
    private String msg;

    public String getResult() {
        return result;
    }

    /**
     * On a create the new id comes back as this text; callers needing a number must parse it.
     */
    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "BaseResponse{result='" + result + "', msg='" + msg + "'}";
    }
}
