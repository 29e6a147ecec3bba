/*
 * Builds the request that reports an account and its type. The constructor maps the AccountType
 * enum to a short lowercase string, and putParams writes the user agent plus a nested reg object
 * holding the account and that string into the outgoing JSON.
 */
package com.tencent.stat.request;

import android.content.Context;

import com.tencent.stat.StatConfig.AccountType;
import com.tencent.stat.common.JsonUtil;
import com.tencent.stat.common.StatUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报注册账号及其类型的请求。
 */
public final class AccountRegistrationRequest extends StatRequest {

    private String accountType = "";
    private String account = "";

    public AccountRegistrationRequest(Context context, int id, String account, AccountType accountType) {
        super(context, id, null);
        // A null accountType throws NullPointerException here, because switching on a null enum
        // does; the default branch covers only constants not listed.
        switch (accountType) {
            case QQ:
                this.accountType = "qq";
                break;
            case MOBILE:
                this.accountType = "mobile";
                break;
            case MAIL:
                this.accountType = "mail";
                break;
            case WX:
                this.accountType = "wx";
                break;
            case ELSE:
                this.accountType = "else";
                break;
            default:
                this.accountType = "";
                break;
        }
        this.account = account;
    }

    @Override
    public RequestType getType() {
        return RequestType.REG_ACCOUNT;
    }

    @Override
    public boolean putParams(JSONObject json) throws JSONException {
        JsonUtil.put(json, "ua", StatUtil.getUa(context));

		JSONObject reg = new JSONObject();
		JsonUtil.put(reg, "acct", account);
		JsonUtil.put(reg, "type", accountType);
		json.put("reg", reg);
        return true;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality is identity only, so two requests for the same account are never equal.
        return obj != null && this == obj;
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

}
