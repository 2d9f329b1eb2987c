package raltarex.lib.mall;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The part every server answer shares: a negative code is a failure, explained by msg.
 */
class BaseEntity implements Serializable {

    @SerializedName("code")
    private int code;

    @SerializedName("msg")
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
