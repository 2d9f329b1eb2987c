package raltarex.lib.wsq;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The part every server answer shares: a negative code is a failure, explained by msg. The session
 * carries the caller's token and the ids of their topics with likes or replies not yet seen.
 */
class BaseEntity implements Serializable {

    @SerializedName("code")
    private int code;

    @SerializedName("msg")
    private String msg;

    @SerializedName("session")
    private Session session;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Session getSession() {
        return session;
    }

    public static class Session implements Serializable {
        @SerializedName("token")
        private String token;

        @SerializedName("liked")
        private List<Integer> liked;

        @SerializedName("replied")
        private List<Integer> replied;

        public String getToken() {
            return token;
        }

        public List<Integer> getLiked() {
            return liked;
        }

        public List<Integer> getReplied() {
            return replied;
        }
    }
}
