/*
 * Gson binds a reply-list answer to nested holders: the outer data object, its replys array, and
 * for each reply the content text, the create string and the poster as a UserInfoEntity.
 */
package raltarex.lib.wsq;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A page of a topic's replies, from data.replys.
 */
class ReplyInfo extends BaseEntity {

    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {

        @SerializedName("replys")
        private List<Replys> replys;

        /**
         * Null, not an empty list, when the answer has no replys key, since Gson leaves absent
         * fields unset.
         */
        public List<Replys> getReplys() {
            return replys;
        }

        public static class Replys implements Serializable {
            @SerializedName("content")
            private String content;
            @SerializedName("create")
            private String create;
            @SerializedName("user_info")
            private UserInfoEntity userInfo;

            public String getContent() {
                return content;
            }

            public String getCreate() {
                return create;
            }

            public UserInfoEntity getUserInfo() {
                return userInfo;
            }
        }
    }
}
